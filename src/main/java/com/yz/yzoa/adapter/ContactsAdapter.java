package com.yz.yzoa.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.yz.yzoa.R;
import com.yz.yzoa.adapter.tree.NodeClickListener;
import com.yz.yzoa.model.ContactsBean;
import com.yz.yzoa.tree.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通讯录树形列表：部门下挂子部门和用户。
 * 部门的ContactsBean标记为展开时初始展开；点击部门切换展开/收起，点击用户回调监听。
 */
public class ContactsAdapter<T extends ContactsBean> extends RecyclerView.Adapter<ContactsAdapter.ViewHolder> {

    private final Context context;
    /**
     * 根节点（没有上级部门或找不到上级部门的节点）
     */
    private final List<Node> rootNodes = new ArrayList<>();
    /**
     * 当前可见的节点（所有祖先都展开的节点），按树的先序排列
     */
    private final List<Node> visibleNodes = new ArrayList<>();
    private NodeClickListener onNodeClickListener;

    /**
     * @param recyclerView   显示该树的列表
     * @param data           通讯录数据（用户与部门）
     * @param maxExpandLevel 初始展开只作用于层级小于该值的部门（ContactsFragment传入数据条数，即不限层级）
     */
    public ContactsAdapter(RecyclerView recyclerView, Context context, List<T> data, int maxExpandLevel) {
        this.context = context;
        buildTree(data, maxExpandLevel);
        refreshVisibleNodes();
    }

    /**
     * 由数据建树：用户挂在所在部门下，部门挂在上级部门下；同一部门下子部门在前、用户在后，各自保持数据顺序
     */
    private void buildTree(List<T> data, int maxExpandLevel) {
        rootNodes.clear();
        if (data == null || data.isEmpty()) {
            return;
        }
        List<Node> allNodes = new ArrayList<>();
        Map<String, Node> departmentNodes = new HashMap<>();
        for (T bean : data) {
            if (bean == null || (bean.getdBean() == null && bean.getuBean() == null)) {
                continue;
            }
            Node node = new Node(bean.getId(), bean.getParentId(), bean.getName(), bean);
            allNodes.add(node);
            if (bean.getdBean() != null && !TextUtils.isEmpty(bean.getId()) && !departmentNodes.containsKey(bean.getId())) {
                departmentNodes.put(bean.getId(), node);
            }
        }
        // 先挂部门，再挂用户，这样每个部门下子部门排在用户前面
        for (int pass = 0; pass < 2; pass++) {
            for (Node node : allNodes) {
                boolean isDepartment = isDepartment(node);
                if ((pass == 0) != isDepartment) {
                    continue;
                }
                Node parent = TextUtils.isEmpty(node.getpId()) ? null : departmentNodes.get(node.getpId());
                // 找不到上级，或者挂上去会形成环时，作为根节点
                if (parent == null || parent == node || isAncestorOf(node, parent)) {
                    rootNodes.add(node);
                } else {
                    parent.addChild(node);
                }
            }
        }
        // 初始展开状态
        for (Node node : allNodes) {
            ContactsBean bean = (ContactsBean) node.getmData();
            if (bean.getdBean() != null && bean.isExpand() && node.getLevel() < maxExpandLevel) {
                node.setExpand(true);
            }
        }
    }

    /**
     * ancestor是否是node的祖先
     */
    private static boolean isAncestorOf(Node ancestor, Node node) {
        Node current = node.getParent();
        while (current != null) {
            if (current == ancestor) {
                return true;
            }
            current = current.getParent();
        }
        return false;
    }

    private static boolean isDepartment(Node node) {
        return node != null && node.getmData() instanceof ContactsBean
                && ((ContactsBean) node.getmData()).getdBean() != null;
    }

    /**
     * 重新计算可见节点
     */
    private void refreshVisibleNodes() {
        visibleNodes.clear();
        for (Node root : rootNodes) {
            addVisible(root);
        }
    }

    private void addVisible(Node node) {
        visibleNodes.add(node);
        if (node.isExpand()) {
            for (Node child : node.getChildren()) {
                addVisible(child);
            }
        }
    }

    public void setOnNodeClickListener(NodeClickListener onNodeClickListener) {
        this.onNodeClickListener = onNodeClickListener;
    }

    /**
     * 顶级部门节点：第一个是部门的根节点；没有部门时为第一个根节点；没有数据时为null
     */
    public Node getRootNode() {
        for (Node node : rootNodes) {
            if (isDepartment(node)) {
                return node;
            }
        }
        return rootNodes.isEmpty() ? null : rootNodes.get(0);
    }

    /**
     * 部门在可见列表中的位置，不可见或不存在时返回-1
     */
    public int findPosition(String departmentId) {
        if (TextUtils.isEmpty(departmentId)) {
            return -1;
        }
        for (int i = 0; i < visibleNodes.size(); i++) {
            Node node = visibleNodes.get(i);
            if (isDepartment(node) && TextUtils.equals(departmentId, node.getId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 点击节点：部门切换展开/收起，用户回调监听
     */
    private void onNodeClick(int position) {
        if (position < 0 || position >= visibleNodes.size()) {
            return;
        }
        Node node = visibleNodes.get(position);
        if (isDepartment(node)) {
            if (!node.isLeaf()) {
                node.setExpand(!node.isExpand());
                refreshVisibleNodes();
                notifyDataSetChanged();
            }
        } else if (onNodeClickListener != null) {
            onNodeClickListener.onClick(node, position);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_contacts_tree, parent, false);
        ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(v -> onNodeClick(holder.getAdapterPosition()));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        try {
            Node node = visibleNodes.get(position);
            ContactsBean bean = (ContactsBean) node.getmData();
            // 按层级缩进
            int basePadding = (int) context.getResources().getDimension(R.dimen.dp_15);
            int indent = (int) context.getResources().getDimension(R.dimen.contacts_level_indent);
            holder.itemView.setPadding(basePadding + node.getLevel() * indent, holder.itemView.getPaddingTop(),
                    holder.itemView.getPaddingRight(), holder.itemView.getPaddingBottom());
            holder.tvName.setText(TextUtils.isEmpty(node.getName()) ? "" : node.getName());
            if (bean.getdBean() != null) {
                holder.ivIcon.setImageResource(R.drawable.ic_contacts_department);
                holder.tvPost.setVisibility(View.GONE);
                // 有下级的部门显示箭头：收起向右，展开向下
                if (node.isLeaf()) {
                    holder.ivArrow.setVisibility(View.INVISIBLE);
                } else {
                    holder.ivArrow.setVisibility(View.VISIBLE);
                    holder.ivArrow.setRotation(node.isExpand() ? 180 : 90);
                }
            } else {
                holder.ivIcon.setImageResource(R.drawable.ic_contacts_user);
                String post = bean.getuBean() != null ? bean.getuBean().getPost() : null;
                holder.tvPost.setVisibility(TextUtils.isEmpty(post) ? View.GONE : View.VISIBLE);
                holder.tvPost.setText(TextUtils.isEmpty(post) ? "" : post);
                holder.ivArrow.setVisibility(View.GONE);
            }
            holder.ivArrow.setColorFilter(ContextCompat.getColor(context, R.color.text_gray_hint));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return visibleNodes.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView tvName;
        TextView tvPost;
        ImageView ivArrow;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_contacts_icon);
            tvName = itemView.findViewById(R.id.tv_contacts_name);
            tvPost = itemView.findViewById(R.id.tv_contacts_post);
            ivArrow = itemView.findViewById(R.id.iv_contacts_arrow);
        }
    }
}
