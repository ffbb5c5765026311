/*
 * A tree node that holds an id, a display name and an untyped payload, linked down through its own
 * child list and up through a parent reference that only addChild sets. Depth is not stored but
 * recomputed from the parent chain. Expansion is kept per node, and a collapse is pushed through
 * the whole subtree, so reopening a node shows its children closed.
 */
package com.yz.yzoa.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * 树节点，mData为节点数据（如通讯录的用户或部门）
 */
public class Node {
    private final String id;
    private final String name;
    private final Object mData;
    private final List<Node> children = new ArrayList<>();
    private Node parent;
    private boolean isExpand;

    public Node(String id, String name, Object mData) {
        this.id = id;
        this.name = name;
        this.mData = mData;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Object getmData() {
        return mData;
    }

    public List<Node> getChildren() {
        return children;
    }

    public void addChild(Node child) {
        children.add(child);
        child.parent = this;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    /**
     * 根节点为0层
     */
    public int getLevel() {
        // Walks up the parent chain on every call, so the cost grows with depth: a node under the
        // root and one department returns 2.
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    public boolean isExpand() {
        return isExpand;
    }

    /**
     * 收起时子孙节点一并收起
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
