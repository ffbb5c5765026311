package com.yz.yzoa.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.hawk.Hawk;
import com.yz.yzoa.R;
import com.yz.yzoa.activity.SearchUserActivity;
import com.yz.yzoa.activity.UserInfoNewActivity;
import com.yz.yzoa.adapter.ContactsAdapter;
import com.yz.yzoa.adapter.tree.NodeClickListener;
import com.yz.yzoa.application.MyApplicationLike;
import com.yz.yzoa.model.ContactsBean;
import com.yz.yzoa.model.DepartmentBean;
import com.yz.yzoa.model.UserBean;
import com.yz.yzoa.retrofit.ApiClient;
import com.yz.yzoa.tree.Node;
import com.yz.yzoa.ui.MySwipeRefreshLayout;
import com.yz.yzoa.util.ContactsUtils;
import com.yz.yzoa.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 通讯录界面
 */
public class ContactsFragment extends BaseMenuFragment {
    private ContactsAdapter contactsAdapter;
    private List<ContactsBean> contacts = new ArrayList<>();
    private MySwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private boolean loaded = false;
    /**
     * This starts as true, so the first load waits until onHiddenChanged(false). onResume alone
     * never triggers it.
     */
    private boolean hidden = true;

    @Override
    public void initView() {
        try {
            /* 初始化toolbar信息 */
            menuIconView = rootView.findViewById(R.id.toolbar_left_iv);
            menuIconView.setImageResource(R.drawable.icon_menu_black);
            unreadTextView = rootView.findViewById(R.id.toolbar_left_tv_read);
            TextView titleTv = rootView.findViewById(R.id.toolbar_title_tv);
            titleTv.setText(R.string.contacts);
            ImageView searchBtn = rootView.findViewById(R.id.toolbar_right_iv);
            searchBtn.setImageResource(R.drawable.icon_search_block);
            searchBtn.setVisibility(View.VISIBLE);

            /* 初始化布局控件 */
            refreshLayout = rootView.findViewById(R.id.layout_srl);
            recyclerView = rootView.findViewById(R.id.mRecyclerView);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            layoutManager.setAutoMeasureEnabled(true);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
            // The black theme is set before replaying the count so the icon picks the black
            // variant.
            themeStyle = 1;
            setUnreadCount(unreadCount);
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    @Override
    public void initListener() {
        /* 设置刷新事件 */
        refreshLayout.setOnRefreshListener(() -> this.reload());

        /* 设置左上角Menu按钮事件 */
        rootView.findViewById(R.id.rl_toolbar_left).setOnClickListener(ContactsFragment::openNotifications);

        /* 设置右上角Search按钮事件 */
        rootView.findViewById(R.id.rl_toolbar_right).setOnClickListener(this::openSearchUser);
    }

    private void reload() {
        recyclerView.scrollToPosition(0);
        loadData(false, false);
    }

    private static void openNotifications(View v) {
        try {
            MyApplicationLike.instance.getNotifyManager().showMenu(true);
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    private void openSearchUser(View v) {
        try {
            // Search needs loaded contacts and a root department. Otherwise the tap does nothing.
            if (contacts.isEmpty()) {
                return;
            }

            Node mNode = contactsAdapter.getRootNode();
            if (mNode != null && mNode.getmData() != null && mNode.getmData() instanceof ContactsBean) {
                ContactsBean contactsBean = (ContactsBean)mNode.getmData();
                DepartmentBean department = contactsBean.getdBean();
                if (department != null) {
                    Intent intent = new Intent(getActivity(), SearchUserActivity.class);
                    intent.putExtra("parentdepartment", department.getDeptName());          // 父部门名称
                    intent.putExtra("parentdepartmentId", department.getDeptID());          // 父部门ID
                    intent.putExtra("showAllData", true);                                   // 是否显示所有信息
                    getActivity().startActivity(intent);
                }
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        loadIfVisible();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadIfVisible();
    }

    private void loadIfVisible() {
        // loaded is set right after scheduling, so the automatic load happens once. Later loads
        // come only from pull-to-refresh.
        if (!loaded && !hidden) {
            loadData(true, true);
            loaded = true;
        }
    }

    public void loadData(final boolean fromCache, final boolean showLoading) {
        try {
            // Cache reads and the request run on the thread pool, and UI work is posted back
            // through the handler.
            MyApplicationLike.instance.getThreadPool().execute(() -> loadDataInBackground(fromCache, showLoading));
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    private void loadDataInBackground(boolean fromCache, boolean showLoading) {
        List<UserBean> users = MyApplicationLike.instance.getHawkManager().getList("searchUserBeans", new ArrayList<>(), UserBean.class);
        List<DepartmentBean> departments = MyApplicationLike.instance.getHawkManager().getList("searchDepartmentBeans", new ArrayList<>(), DepartmentBean.class);
        // The cache is used only when asked for and at least one cached list is non-empty. An
        // empty cache falls through to the network request.
        if (fromCache && (!users.isEmpty() || !departments.isEmpty())) {
            bindContacts(users, departments);
        } else {
            if (showLoading) {
                /* 请求通讯录列表数据提示 */
                showLoading(getResources().getString(R.string.loading_get_contacts));
            }
            ApiClient.getContacts((code, msg, usersBean, departmentsBean) -> {
                // Ending the refresh spinner and scrolling go through the handler whatever the
                // result code.
                handler.post(this::finishRefresh);
                dismissLoading();
                if (code == 0) {
                    bindContacts(usersBean, departmentsBean);
                } else {
                    // 401 sends the user to log in again. Any other nonzero code shows the server
                    // message.
                    if (code == 401) {
                        baseActivity.reLogin();
                    } else {
                        ToastUtils.show(msg);
                    }
                }
            });
        }
    }

    private void finishRefresh() {
        refreshLayout.setRefreshing(false);
        recyclerView.scrollToPosition(0);
    }

    /* 绑定通讯录 */
    private void bindContacts(List<UserBean> usersBean, List<DepartmentBean> departmentsBean) {
        // The list is rebuilt on every bind, with users first and departments after.
        contacts.clear();

        /* 转为通用数据 */
        if (usersBean != null && !usersBean.isEmpty()) {
            contacts.addAll(ContactsUtils.convertUsers(usersBean, null));
        }

        /* 当前用户所在部门ID及其上级部门ID */
        Set<String> ids = new HashSet<>();
        // This ends as the department of the last entry matching the current user, or "" if the
        // user is absent.
        String rootDepartmentId = "";
        if (contacts != null && !contacts.isEmpty()) {
            String userId = MyApplicationLike.instance.getHawkManager().getUserId();
            ids.clear();
            for (ContactsBean item : contacts) {
                if (item != null && item.getuBean() != null) {
                    if (TextUtils.equals(userId, item.getuBean().getUserID())) {
                        String departmentId = item.getuBean().getDeptId();   // 部门ID
                        rootDepartmentId = departmentId;
                        ids.add(departmentId);
                    }
                }
            }

            /* 添加上级部门ID */
            Set<String> parentIds = new HashSet<>();
            // The user's department plus all its ancestors are handed to convertDepartments.
            collectDepartmentIds(ids, parentIds, departmentsBean);
            if (!parentIds.isEmpty()) {
                ids.addAll(parentIds);
            }
        }

        if (departmentsBean != null && !departmentsBean.isEmpty()) {
            contacts.addAll(ContactsUtils.convertDepartments(departmentsBean, ids));
        }

        /* 设置适配器 */
        String targetRootDepartmentId = rootDepartmentId;
        // Building the adapter is posted to the handler. The contacts list it reads was filled on
        // the background thread.
        handler.post(() -> {
            setupAdapter(targetRootDepartmentId);
        });
    }

    private void setupAdapter(String rootDepartmentId) {
        try {
            contactsAdapter = new ContactsAdapter<>(recyclerView, getContext(), contacts, contacts.size());
            recyclerView.setAdapter(contactsAdapter);
            contactsAdapter.setOnNodeClickListener(itemClickListener);

            // 滚动到指定节点
            handler.post(() -> {
                scrollToDepartment(rootDepartmentId);
            });

            /* 缓存根节点部门名称 */
            cacheRootDepartment();
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * 滚动到指定的部门节点
     * @param targetRootDepartmentId 部门ID
     */
    private void scrollToDepartment(String targetRootDepartmentId) {
        try {
            int atPos = contactsAdapter.findPosition(targetRootDepartmentId);
            recyclerView.scrollToPosition(atPos);
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(atPos, 0);
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * 缓存部门根节点名称
     */
    private void cacheRootDepartment() {
        // Saving the root name runs on the thread pool.
        MyApplicationLike.instance.getThreadPool().execute(this::saveRootDepartmentName);
    }

    /**
     * 保存顶级部门名称到本地
     */
    private void saveRootDepartmentName() {
        Node rootNode = contactsAdapter.getRootNode();
        if (rootNode != null && !TextUtils.isEmpty(rootNode.getName())) {
            Hawk.put("rootDepartmentName", rootNode.getName());
        }

    }

    /* 收集部门ID及其上级部门ID */
    private void collectDepartmentIds(Set<String> currentDepartments, Set<String> storeIds, List<DepartmentBean> departmentsBeans) {
        if (departmentsBeans == null || departmentsBeans.isEmpty()) {
            return;
        }

        for (DepartmentBean item : departmentsBeans) {
            if (item != null) {
                if (!TextUtils.isEmpty(item.getDeptID())) {
                    if (currentDepartments.contains(item.getDeptID())) {
                        storeIds.add(item.getDeptID());

                        /* 查找父部门ID */
                        if (!TextUtils.isEmpty(item.getDeptParentID())) {
                            Set<String> currentParents = new HashSet<>();
                            currentParents.add(item.getDeptParentID());
                            collectDepartmentIds(currentParents, storeIds, departmentsBeans);
                        }
                    }
                }
            }
        }
    }

    private NodeClickListener itemClickListener = new NodeClickListener() {
        @Override
        public void onClick(Node node, int position) {
            try {
                // Only leaf nodes carrying user data open the user page.
                if (node.isLeaf()) {
                    ContactsBean contactsBean = (ContactsBean) node.getmData();
                    if (contactsBean != null && contactsBean.getuBean() != null) {
                        // 跳转用户信息页面
                        Intent intent = new Intent(getActivity(), UserInfoNewActivity.class);
                        intent.putExtra("userBean", contactsBean.getuBean());
                        getActivity().startActivity(intent);
                    }
                }
            } catch (Exception err) {
                err.printStackTrace();
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_contacts;
    }

    @Override
    public void onUpdate(Object obj) {

    }

    @Override
    public void onPrepared() {

    }

    @Override
    public String getPageTag() {
        return "CONTACTS";
    }

    @Override
    public boolean isHideWhenEmpty() {
        return true;
    }
}
