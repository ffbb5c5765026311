/*
 * Builds a tree of Node objects from a flat list of ContactsBean and shows the visible part of it
 * as a flat list. The constructor splits the entries into departments (dBean non-null) and users,
 * indexes departments by id, and attaches every node to the department named by its parentId;
 * anything without a match becomes a root. It then applies the initial expansion and calls
 * refresh. refresh rebuilds the visible list from rootNodes whenever an expansion changes, and
 * convert indents each row by its level.
 */
package com.yz.yzoa.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.yz.yzoa.R;
import com.yz.yzoa.adapter.tree.NodeClickListener;
import com.yz.yzoa.model.ContactsBean;
import com.yz.yzoa.tree.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通讯录树：用户挂在所在部门下，部门挂在上级部门下，找不到上级的作为根节点；同一部门下子部门在前、用户在后。
 * 标记为展开的部门初始展开；点击部门展开/收起，点击用户回调监听。
 */
public class ContactsAdapter<T extends ContactsBean> extends BaseQuickAdapter<Node, BaseViewHolder> {

    /**
     * Roots keep input order: departments first, then users.
     */
    private final List<Node> rootNodes = new ArrayList<>();
    private NodeClickListener onNodeClickListener;

    /**
     * @param maxExpandLevel 初始展开只作用于层级小于该值的部门
     */
    public ContactsAdapter(RecyclerView recyclerView, Context context, List<T> data, int maxExpandLevel) {
        super(R.layout.item_contacts_tree);
        Map<String, Node> departmentMap = new HashMap<>();
        List<Node> departments = new ArrayList<>();
        List<Node> users = new ArrayList<>();
        for (T bean : data) {
            Node node = new Node(bean.getId(), bean.getName(), bean);
            if (bean.getdBean() == null) {
                users.add(node);
            } else {
                departments.add(node);
                // putIfAbsent keeps the first department for a repeated id. A later duplicate
                // still becomes a node, but children attach only to the first one.
                departmentMap.putIfAbsent(bean.getId(), node);
            }
        }
        // Departments are attached before users, so each parent receives its sub-departments
        // before its users.
        List<Node> nodes = new ArrayList<>(departments);
        nodes.addAll(users);
        for (Node node : nodes) {
            String pId = ((ContactsBean) node.getmData()).getParentId();
            // An empty parentId or an unknown one makes the node a root. For example, a user whose
            // department is not in data shows at the top level.
            Node parent = TextUtils.isEmpty(pId) ? null : departmentMap.get(pId);
            // A department whose parentId is its own id becomes a root instead of its own child,
            // which would make addVisible recurse forever.
            if (parent == null || parent == node) {
                rootNodes.add(node);
            } else {
                parent.addChild(node);
            }
        }
        // Runs after every node has been linked. Only departments that are flagged expand and
        // whose level is below maxExpandLevel start open; with a value of 1, only level 0 can. An
        // open department under a closed one stays hidden until its ancestor opens.
        for (Node node : departments) {
            if (((ContactsBean) node.getmData()).isExpand() && node.getLevel() < maxExpandLevel) {
                node.setExpand(true);
            }
        }
        // setList replaces the adapter's whole data set.
        refresh();
        setOnItemClickListener((adapter, view, position) -> onNodeClick(position));
    }

    private static boolean isDepartment(Node node) {
        return ((ContactsBean) node.getmData()).getdBean() != null;
    }

    /**
     * 可见节点（所有祖先都展开的节点）按先序排列
     */
    private void refresh() {
        // Pre-order: each node appears right before its visible descendants.
        List<Node> visible = new ArrayList<>();
        for (Node root : rootNodes) {
            addVisible(root, visible);
        }
        setList(visible);
    }

    private static void addVisible(Node node, List<Node> visible) {
        visible.add(node);
        // Children of a collapsed node are skipped whatever their own state.
        if (node.isExpand()) {
            for (Node child : node.getChildren()) {
                addVisible(child, visible);
            }
        }
    }

    public void setOnNodeClickListener(NodeClickListener onNodeClickListener) {
        this.onNodeClickListener = onNodeClickListener;
    }

    /**
     * 第一个部门根节点；没有部门时为第一个根节点；没有数据时为null
     */
    public Node getRootNode() {
        // A department root is preferred over users that ended up at the top level.
        for (Node node : rootNodes) {
            if (isDepartment(node)) {
                return node;
            }
        }
        return rootNodes.isEmpty() ? null : rootNodes.get(0);
    }

    /**
     * 部门在可见列表中的位置，不可见或不存在时为-1
     */
    public int findPosition(String departmentId) {
        // Searches the visible list only, so a department under a collapsed ancestor gives -1, as
        // does an empty id.
        for (int i = 0; i < getData().size(); i++) {
            Node node = getData().get(i);
            if (!TextUtils.isEmpty(departmentId) && isDepartment(node) && departmentId.equals(node.getId())) {
                return i;
            }
        }
        return -1;
    }

    private void onNodeClick(int position) {
        Node node = getItem(position);
        // Users always go to the listener. Departments without children ignore the click.
        if (!isDepartment(node)) {
            if (onNodeClickListener != null) {
                onNodeClickListener.onClick(node, position);
            }
        } else if (!node.isLeaf()) {
            // Toggling rebuilds the entire visible list rather than inserting or removing rows.
            node.setExpand(!node.isExpand());
            refresh();
        }
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, Node node) {
        ContactsBean bean = (ContactsBean) node.getmData();
        View item = holder.itemView;
        // 按层级缩进
        int padding = (int) getContext().getResources().getDimension(R.dimen.dp_15)
                + node.getLevel() * (int) getContext().getResources().getDimension(R.dimen.contacts_level_indent);
        // Only the left padding changes; the other sides keep the values from the layout.
        item.setPadding(padding, item.getPaddingTop(), item.getPaddingRight(), item.getPaddingBottom());
        // Only entries with a uBean have a post. Without one, the post view is hidden.
        String post = bean.getuBean() == null ? null : bean.getuBean().getPost();
        holder.setText(R.id.tv_contacts_name, node.getName())
                .setImageResource(R.id.iv_contacts_icon, bean.getdBean() != null ? R.drawable.ic_contacts_department : R.drawable.ic_contacts_user)
                .setText(R.id.tv_contacts_post, post)
                .setGone(R.id.tv_contacts_post, TextUtils.isEmpty(post));
        // 有下级的部门显示箭头：收起向右，展开向下
        View arrow = holder.getView(R.id.iv_contacts_arrow);
        // Users have no arrow. A childless department keeps an invisible arrow so that department
        // names line up.
        arrow.setVisibility(bean.getdBean() == null ? View.GONE : node.isLeaf() ? View.INVISIBLE : View.VISIBLE);
        // 90 points the arrow right when collapsed; 180 points it down when expanded.
        arrow.setRotation(node.isExpand() ? 180 : 90);
    }
}
