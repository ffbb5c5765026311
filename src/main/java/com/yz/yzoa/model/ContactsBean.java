/*
 * Wraps either a contacts user or a department as one tree node with a shared id, parentId and
 * name, so one list can hold both kinds and be linked into a tree by matching parentId to id.
 * Exactly one of uBean and dBean is set, depending on which constructor built the node.
 */
package com.yz.yzoa.model;

/**
 * 通讯录树节点数据：用户（uBean）或部门（dBean）
 * 用户：id = userID，parentId = 所在部门ID；部门：id = deptID，parentId = 上级部门ID
 */
public class ContactsBean {
    private String id;
    private String parentId;
    private String name;
    private boolean expand;     // 是否展开（部门）
    private UserBean uBean;
    private DepartmentBean dBean;

    /**
     * User nodes never set expand, so it stays false for them.
     */
    public ContactsBean(UserBean uBean) {
        this.uBean = uBean;
        this.id = uBean.getUserID();
        this.parentId = uBean.getDeptId();
        this.name = uBean.getUserName();
    }

    public ContactsBean(DepartmentBean dBean, boolean expand) {
        this.dBean = dBean;
        this.expand = expand;
        this.id = dBean.getDeptID();
        this.parentId = dBean.getDeptParentID();
        this.name = dBean.getDeptName();
    }

    public String getId() {
        return id;
    }

    public String getParentId() {
        return parentId;
    }

    public String getName() {
        return name;
    }

    public boolean isExpand() {
        return expand;
    }

    public UserBean getuBean() {
        return uBean;
    }

    public DepartmentBean getdBean() {
        return dBean;
    }
}
