package com.yz.yzoa.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * 树节点：id/pId描述父子关系，mData保存节点对应的数据（如通讯录的用户或部门）
 */
public class Node {
    /**
     * 节点ID
     */
    private String id;
    /**
     * 父节点ID，根节点为空
     */
    private String pId;
    /**
     * 显示名称
     */
    private String name;
    /**
     * 是否展开
     */
    private boolean isExpand = false;
    /**
     * 节点数据
     */
    private Object mData;
    /**
     * 父节点
     */
    private Node parent;
    /**
     * 子节点
     */
    private final List<Node> children = new ArrayList<>();

    public Node(String id, String pId, String name, Object mData) {
        this.id = id;
        this.pId = pId;
        this.name = name;
        this.mData = mData;
    }

    public String getId() {
        return id;
    }

    public String getpId() {
        return pId;
    }

    public String getName() {
        return name;
    }

    public Object getmData() {
        return mData;
    }

    public Node getParent() {
        return parent;
    }

    public void setParent(Node parent) {
        this.parent = parent;
    }

    public List<Node> getChildren() {
        return children;
    }

    /**
     * 添加子节点，并把自己设为它的父节点
     */
    public void addChild(Node child) {
        if (child == null) {
            return;
        }
        children.add(child);
        child.setParent(this);
    }

    /**
     * 没有子节点的是叶子节点
     */
    public boolean isLeaf() {
        return children.isEmpty();
    }

    /**
     * 层级：根节点为0，每往下一层加1
     */
    public int getLevel() {
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    public boolean isExpand() {
        return isExpand;
    }

    /**
     * 设置展开状态；收起时子孙节点一并收起
     */
    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
        if (!isExpand) {
            for (Node child : children) {
                child.setExpand(false);
            }
        }
    }
}
