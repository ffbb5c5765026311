/*
 * Callback for a tap on a tree node, given the node and its position.
 */
package com.yz.yzoa.adapter.tree;

import com.yz.yzoa.tree.Node;

/**
 * 树节点点击
 */
public interface NodeClickListener {
    void onClick(Node node, int position);
}
