/*
 * Read-only department as parsed from the server; ContactsBean copies its id, name and parent id
 * into a tree node.
 */
package com.yz.yzoa.model;

/**
 * 通讯录部门，deptParentID 为空的是顶级部门
 */
public class DepartmentBean {
    private String deptID;
    private String deptName;
    private String deptParentID;

    public String getDeptID() {
        return deptID;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getDeptParentID() {
        return deptParentID;
    }
}
