/*
 * Shows the user's server messages as a paged, swipe-to-delete list. Each page request sends the
 * stored app UID, a send-time cursor (`lastSendTime`), `pageIndex` and a page size of 10. The
 * callback posts the result to the handler, which replaces or appends rows. Opening a message
 * fetches its details, marks it read and opens a web view. The toolbar's right menu offers
 * mark-all-read and delete-all, and a swipe row offers single delete. `onUpdate` lets other code
 * mark one message read, apply read states from a push, or force a reload. Server replies use code
 * 200 for success and 401 for `activity.onUnauthorized`; other codes show the server message as a
 * toast.
 */
package com.yz.yzoa.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.orhanobut.hawk.Hawk;
import com.yz.yzoa.R;
import com.yz.yzoa.activity.WebViewCommonActivity;
import com.yz.yzoa.adapter.MessageListAdapter;
import com.yz.yzoa.application.MyApplicationLike;
import com.yz.yzoa.dialog.confirm.ConfirmDialogListener;
import com.yz.yzoa.listener.ApiSerivceDataListener;
import com.yz.yzoa.listener.ApiSerivceStringListener;
import com.yz.yzoa.model.DeleteMsgInfoParams;
import com.yz.yzoa.model.GetMessListParams;
import com.yz.yzoa.model.GetMessageInfoBean;
import com.yz.yzoa.model.GetMsgInfoParams;
import com.yz.yzoa.model.MessageListBean;
import com.yz.yzoa.model.PushMessageJcContentBean;
import com.yz.yzoa.model.QueryByUser;
import com.yz.yzoa.model.RightMenusBean;
import com.yz.yzoa.popup.MenuPopupWindow;
import com.yz.yzoa.retrofit.ApiClient;
import com.yz.yzoa.ui.MySwipeRefreshLayout;
import com.yz.yzoa.ui.SlideRecyclerView;
import com.yz.yzoa.util.ColorUtils;
import com.yz.yzoa.util.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * 消息页面
 */
public class MessageListFragment extends BaseMenuFragment {

    private MySwipeRefreshLayout refreshLayout;

    private SlideRecyclerView recyclerView;

    private MessageListAdapter adapter;

    /**
     * 0 asks for the newest page; otherwise it holds the send time of the last loaded row and acts
     * as the cursor for the next page.
     */
    private long lastSendTime;
    /**
     * -1 asks for a first page, which replaces the list; 1 asks for a following page, which is
     * appended. handleListResult branches on the value each request was sent with.
     */
    private int pageIndex = -1;
    /**
     * Together with `hidden`, this ensures the initial request with the loading dialog runs only
     * once, on the first time the fragment is both resumed and shown.
     */
    private boolean loaded = false;
    //默认为不可见
    private boolean hidden = true;

    /**
     * Non-null while a popup is showing. A second tap on the right icon dismisses it instead of
     * stacking another, and `onMenuDismiss` resets it.
     */
    protected MenuPopupWindow menuPopup = null;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    public void initViews() {
        menuIconView = rootView.findViewById(R.id.toolbar_left_iv);
        menuIconView.setImageResource(R.drawable.icon_menu_black);
        unreadTextView = rootView.findViewById(R.id.toolbar_left_tv_read);
        // The dimension arrives in pixels as a float and is truncated to an int. It makes the
        // right icon a 20dp square with no padding.
        int dp_20 = (int) activity.getResources().getDimension(R.dimen.dp_20);

        //右侧图标设置为全部已读图标
        ImageView imageView = rootView.findViewById(R.id.toolbar_right_iv);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        params.width = dp_20;
        params.height = dp_20;
        imageView.setLayoutParams(params);
        imageView.setPadding(0, 0, 0, 0);
        imageView.setImageResource(R.drawable.icon_msg_all_read);

        ((TextView) rootView.findViewById(R.id.toolbar_title_tv)).setText(R.string.message);

        refreshLayout = rootView.findViewById(R.id.layout_srl);
        recyclerView = rootView.findViewById(R.id.mRecyclerView);
        adapter = new MessageListAdapter(getContext());
        //设置当没有数据时展示的页面
        adapter.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.layout_empty_view, null, false));
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        themeStyle = 1;
        setUnreadCount(unreadCount);
    }

    @Override
    public void initListeners() {
        //左侧点击
        rootView.findViewById(R.id.rl_toolbar_left).setOnClickListener(v -> onLeftClick(v));

        //右侧点击
        rootView.findViewById(R.id.rl_toolbar_right).setOnClickListener(v -> onRightClick(v));

        refreshLayout.setOnRefreshListener(this::onRefresh);
        adapter.setOnLoadMoreListener(this::onLoadMore, recyclerView);
        adapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
        adapter.setOnDeleteClickListener(item -> confirmDelete(item));
        // Load-more stays off until a first page returns at least 10 rows (see
        // `handleListResult`).
        adapter.setEnableLoadMore(false);
    }

    private void onLeftClick(View v) {
        // Any open swipe row is closed before the toolbar action runs, and the same happens for
        // the right button.
        closeMenu();
        MyApplicationLike.instance.getNotifyManager().refresh(true);
    }

    private void onRightClick(View v) {
        closeMenu();
        // When no rows are loaded, the menu is not built; a toast explains that there are no
        // messages.
        if (adapter == null || adapter.getData() == null || adapter.getData().isEmpty()) {
            ToastUtils.show(getString(R.string.text_no_history_message));
            return;
        }
        RightMenusBean menusBean = buildMenu();//初始化菜单数据
        showMenu(menusBean, rootView.findViewById(R.id.toolbar_right_iv));
    }

    private void onRefresh() {
        // Resetting the cursor and the page flag makes the next response replace the whole list.
        lastSendTime = 0;
        pageIndex = -1;//重置pageIndex
        recyclerView.scrollToPosition(0);
        requestList();
    }

    private void onLoadMore() {
        if (adapter != null && !adapter.getData().isEmpty()) {
            List<MessageListBean> dataList = adapter.getData();
            // The cursor is the send time of the current last row. For example, if the last row
            // has send time T, the next request carries T with `pageIndex` 1 and its rows are
            // appended.
            lastSendTime = dataList.get(dataList.size() - 1).getSendTime();
        }
        pageIndex = 1;
        requestList();
    }


    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        try {
            // Reads from the fragment's own adapter field rather than from the lambda's adapter
            // parameter.
            MessageListBean item = this.adapter.getData().get(position);
            if (item == null) {
                return;
            }
            openMessage(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void confirmDelete(MessageListBean item) {
        if (item == null) {
            return;
        }
        activity.showConfirmDialog(getString(R.string.prompt_delete_this_message), false, false, new ConfirmDialogListener() {

            @Override
            public void onConfirm(Dialog dialog) {
                // The delete request is started from a thread-pool thread after confirmation, not
                // on the dialog's click thread.
                MyApplicationLike.instance.getThreadPool().execute(() -> deleteMessage(item));
            }

            @Override
            public void onCancel() {

            }

            //删除消息
            private void deleteMessage(MessageListBean item) {
                //删除消息, 参数 operationType：2  msgReceiveIds：1，2，3
                deleteMessages("2", new ArrayList(Arrays.asList(item.getMsgReceiveId())));
            }
        });
    }

    @Override
    public void onResume() {//界面可见的时候调用
        super.onResume();
        loadIfNeeded();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {//界面显示或隐藏时调用
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        loadIfNeeded();
    }

    /**
     * Left empty: loading here is driven by `loadIfNeeded` from `onResume` and `onHiddenChanged`
     * instead.
     */
    @Override
    public void onLazyLoad() {
    }

    private void loadIfNeeded() {
        if (!loaded && !hidden) {
            //获取消息列表数据
            showLoading(getResources().getString(R.string.loading_get_message_list));
            requestList();
            loaded = true;
        }
    }

    private void requestList() {
        // Falls back to an empty app UID when no `QueryByUser` is stored under "queryByUser".
        QueryByUser byUser = Hawk.get("queryByUser", null);
        String appUid = byUser != null ? byUser.getAppUID() : "";
        // The page flag is captured when the request is sent. If a refresh or load-more changes
        // the field before this reply arrives, the reply is still applied by the flag it was
        // requested with.
        int requestPageIndex = pageIndex;
        // The 10 here is the page size that `handleListResult` compares against to decide whether
        // more pages may exist.
        ApiClient.getMessageList(new GetMessListParams(appUid, lastSendTime, pageIndex, 10),
                (code, message, messageList) -> onListResult(requestPageIndex, code, message, messageList));
    }

    private void onListResult(int requestPageIndex, int code, String message, List messageList) {
        // The loading dialog is hidden straight away from the callback; the list changes
        // themselves run later on the handler.
        hideLoading();
        handler.post(() -> handleListResult(requestPageIndex, messageList, code, message));
    }

    //处理上面请求的msg list数据
    private void handleListResult(int requestPageIndex, List messageList, int code, String message) {
        try {
            refreshLayout.setRefreshing(false);
            if (messageList != null && !messageList.isEmpty()) {
                // First page: 10 rows replace the list and enable load-more, while 7 rows replace
                // it and disable load-more because no further page is expected.
                if (requestPageIndex == -1) {
                    adapter.setNewData(messageList);
                    adapter.setEnableLoadMore(messageList.size() >= 10);
                } else {
                    // Following page: 10 appended rows end with `loadMoreComplete`, so another
                    // load may follow. 4 rows end with `loadMoreEnd`, which stops paging.
                    adapter.addData(messageList);
                    if (messageList.size() < 10) {
                        adapter.loadMoreEnd();
                    } else {
                        adapter.loadMoreComplete();
                    }
                }
                adapter.notifyDataSetChanged();
            } else {
                // An empty first page clears the existing rows, so the empty view appears and
                // paging is switched off.
                if (requestPageIndex == -1) {
                    adapter.getData().clear();
                    adapter.loadMoreEnd(true);
                    adapter.setEnableLoadMore(false);
                    adapter.notifyDataSetChanged();
                } else {
                    // An empty following page with an error code marks load-more as failed, while
                    // a 200 reply means the end was reached.
                    if (code != 200) {
                        adapter.loadMoreFail();
                    } else {
                        adapter.loadMoreEnd();
                    }
                }
                // Errors are only reported when no rows came back; a non-empty list is shown
                // whatever the code.
                if (code != 200) {
                    if (code == 401) {
                        activity.onUnauthorized();
                    } else {
                        ToastUtils.show(message);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpdate(Object o) {
        try {
            // A bean marks that one message read, a push payload copies read states onto matching
            // rows, and null forces a full reload from the top.
            if (o != null) {
                //更新消息的状态 为已读
                if (o instanceof MessageListBean) {
                    markRead((MessageListBean) o);
                } else if (o instanceof PushMessageJcContentBean) {//收到新消息通知来更新状态的
                    updateReadStates((PushMessageJcContentBean) o);
                }
            } else {
                //重新加载列表
                lastSendTime = 0;
                pageIndex = -1;//重置pageIndex
                recyclerView.scrollToPosition(0);
                requestList();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openMessage(MessageListBean messageListBean) {
        // The dialog is shown here and hidden in `handleResult`; every branch there calls
        // `hideLoading` first.
        showLoading(getResources().getString(R.string.loading_get_message_info));
        ApiClient.getMessageInfo(new GetMsgInfoParams(messageListBean.getMsgUrl(),
                messageListBean.getCallID(), messageListBean.getCallType()), new ApiSerivceDataListener() {
            @Override
            public void onSubscribe(Disposable disposable) {
                // Keeps the subscription in the inherited `disposable` field; each request that
                // sets it overwrites the previous one.
                MessageListFragment.this.disposable = disposable;
            }

            @Override
            public void onResult(int code, String message, Object o) {
                GetMessageInfoBean messageInfoBean = (GetMessageInfoBean) o;
                handleResult(code, message, messageInfoBean);
            }

            public void handleResult(int code, String message, GetMessageInfoBean messageInfoBean) {
                try {
                    hideLoading();
                    // A 200 code with a null body is also treated as a failure and shows the
                    // server message.
                    if (code != 200 || messageInfoBean == null) {
                        if (code == 401) {
                            activity.onUnauthorized();
                        } else {
                            ToastUtils.show(message);
                        }
                        return;
                    }
                    if (TextUtils.isEmpty(messageInfoBean.getPhoneMsgUrl())) {
                        ToastUtils.show(getString(R.string.text_message_can_not_open));
                        return;
                    }
                    //获取跳转链接
                    String url = ColorUtils.getFullUrl(messageInfoBean.getPhoneMsgUrl());
                    // An empty full URL stops silently, with no toast.
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    //标记消息已读
                    markRead(messageListBean);
                    //跳转到网页页面
                    if (TextUtils.equals(messageInfoBean.getBusType(), "netCall")) {
                        // For "netCall" messages the call id from the list row is copied into the
                        // details bean, so the web page receives it.
                        messageInfoBean.setCallId(messageListBean.getCallID());
                    }
                    openWebView(url, messageInfoBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void openWebView(String url, GetMessageInfoBean messageInfoBean) {
        try {
            Intent intent = new Intent(getContext(), WebViewCommonActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("getMessageInfoBean", messageInfoBean);
            getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新消息读取状态
     */
    private void updateReadStates(PushMessageJcContentBean item) {
        if (item == null) {
            return;
        }
        try {
            List<PushMessageJcContentBean.MsgsBean> msgsList = item.getMsgs();
            if (msgsList == null || msgsList.isEmpty()) {
                return;
            }
            List<MessageListBean> messages = adapter.getData();
            if (messages == null || messages.isEmpty()) {
                return;
            }
            PushMessageJcContentBean.MsgsBean msgsBean = null;
            for (MessageListBean msg : messages) {
                if (msg == null) {
                    continue;
                }
                // A `MsgsBean` built from the row's message id serves as the lookup key.
                // `contains` and `lastIndexOf` match it through `MsgsBean.equals`.
                msgsBean = new PushMessageJcContentBean.MsgsBean(msg.getMsgId());
                if (!msgsList.contains(msgsBean)) {
                    continue;
                }
                // If the push lists the same id more than once, the last entry's read state wins.
                int index = msgsList.lastIndexOf(msgsBean);
                if (index >= 0 && index < msgsList.size()) {
                    //更新消息读取状态
                    msg.setReadState(msgsList.get(index).getReadState());
                }
            }
            // All matching rows are updated first, then a single full redraw is posted.
            handler.post(() -> refreshAdapter());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshAdapter() {
        try {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void markRead(MessageListBean messageListBean) {
        // A message already marked "1" sends no request.
        if (messageListBean != null && TextUtils.equals(messageListBean.getReadState(), "1")) {
            return;
        }
        // All system notifications of the app are cancelled before the server is asked.
        MyApplicationLike.instance.getNotificationManager().cancelAll();
        ApiClient.markMessageRead(messageListBean.getMsgReceiveId(), new ApiSerivceStringListener() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onResult(int code, String message) {
                try {
                    if (code == 200) {
                        //修改当前列表该item状态为已读
                        List<MessageListBean> list = adapter.getData();
                        for (MessageListBean item : list) {
                            if (item == null) {
                                continue;
                            }
                            // Rows are matched by message id, not receive id, so every row sharing
                            // that id becomes read.
                            if (TextUtils.equals(item.getMsgId(), messageListBean.getMsgId())) {
                                item.setReadState("1");
                            }
                        }
                        handler.post(() -> notifyAdapter());
                        //清除通知
                        clearNotification();
                    } else if (code == 401) {
                        activity.onUnauthorized();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private void notifyAdapter() {
                try {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void markReadBefore(long sendTime) {
        //将所有消息标记为已读
        showLoading(getResources().getString(R.string.loading_update_message_status));
        MyApplicationLike.instance.getNotificationManager().cancelAll();
        // The server marks messages by this send time; `onMenuSelected` passes the first row's
        // value. On success, every loaded row is set to "1" locally.
        ApiClient.markAllRead(sendTime, new ApiSerivceStringListener() {
            @Override
            public void onSubscribe(Disposable disposable) {
                MessageListFragment.this.disposable = disposable;
            }

            @Override
            public void onResult(int code, String message) {
                try {
                    hideLoading();

                    if (code == 200) {
                        if (adapter != null) {
                            //遍历界面消息列表
                            List<MessageListBean> list = adapter.getData();
                            for (MessageListBean item : list) {
                                if (item == null) {
                                    continue;
                                }
                                item.setReadState("1");
                            }
                            handler.post(() -> notifyAdapter());
                        }
                        // The server's success message is shown as the confirmation.
                        ToastUtils.show(message);
                        //清除通知
                        clearNotification();
                    } else if (code == 401) {
                        activity.onUnauthorized();
                    } else {
                        ToastUtils.show(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private void notifyAdapter() {
                try {
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Ids are joined with commas: ["a","b","c"] gives "a,b,c" and the delete-all call's ["-1"]
     * gives "-1". A null or empty list sends "".
     */
    private void deleteMessages(String operationType, List<String> data) {
        DeleteMsgInfoParams params = new DeleteMsgInfoParams(MyApplicationLike.instance.getHawkManager().getUserId());
        //删除消息类型：1 删除全部， 2：删除一条或多条
        params.setOperationType(operationType);
        //删除的消息id,多条id用","分割 ,如： 1,2,3。 全部删除传 -1
        StringBuffer msgReceiveIds = new StringBuffer();
        if (data != null && !data.isEmpty()) {
            for (String id : data) {
                msgReceiveIds.append(id).append(",");
            }
            // Drops the trailing comma left by the loop.
            if (msgReceiveIds.length() > 0) {
                msgReceiveIds.deleteCharAt(msgReceiveIds.length() - 1);
            }
        }
        params.setMsgReceiveIds(msgReceiveIds.toString());
        showLoading(getResources().getString(R.string.loading_delete_message));
        MyApplicationLike.instance.getNotificationManager().cancelAll();
        ApiClient.deleteMessages(params, new ApiSerivceStringListener() {
            @Override
            public void onSubscribe(Disposable disposable) {
                MessageListFragment.this.disposable = disposable;
            }

            @Override
            public void onResult(int code, String message) {
                try {
                    hideLoading();
                    if (code == 200) {
                        ToastUtils.show(message);
                        // With no operation type, only the toast is shown and the list is left as
                        // it is.
                        if (TextUtils.isEmpty(operationType)) {

                        } else if (TextUtils.equals(operationType, "1")) {
                            // Type "1" empties the whole list on the handler, so the empty view
                            // appears.
                            handler.post(() -> clearAll());
                        } else if (TextUtils.equals(operationType, "2")) {
                            if (data == null || data.isEmpty()) {
                                return;
                            }
                            if (adapter == null) {
                                return;
                            }
                            //遍历界面消息列表，删除对应的数据项
                            List<MessageListBean> messages = adapter.getData();
                            boolean hasDeleted = false;
                            for (String msgReceiveId : data) {
                                if (TextUtils.isEmpty(msgReceiveId)) {
                                    continue;
                                }
                                // Walks backwards so a removal does not skip a row. Removing index
                                // 3 shifts index 4 down into 3, which has already been visited.
                                for (int i = messages.size() - 1; i >= 0; i--) {
                                    if (messages.get(i) != null && TextUtils.equals(messages.get(i).getMsgReceiveId(), msgReceiveId)) {
                                        messages.remove(i);
                                        hasDeleted = true;
                                    }
                                }
                            }
                            // The list is redrawn only when at least one row was removed.
                            if (hasDeleted) {
                                handler.post(() -> notifyAdapter());
                            }
                        }
                    } else if (code == 401) {
                        activity.onUnauthorized();
                    } else {
                        ToastUtils.show(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private void clearAll() {
                try {
                    if (adapter != null) {
                        adapter.getData().clear();
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private void notifyAdapter() {
                try {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    public void clearNotification() {
        try {
            MyApplicationLike.instance.getNotifyManager().clearNotifications();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isHideWhenEmpty() {
        return true;
    }

    @Override
    public String getPageTag() {
        return "MESSAGE";
    }

    private RightMenusBean buildMenu() {
        RightMenusBean menusBean = new RightMenusBean();
        // The ids 0 and 1 set below are the cases handled in `onMenuSelected`'s switch.
        menusBean.setBackgroundColor(R.color.menu_dialog_color);
        List<RightMenusBean.MenusBean> menus = new ArrayList<>();

        RightMenusBean.MenusBean menu1 = new RightMenusBean.MenusBean();
        menu1.setId(0);
        menu1.setTitle("全部已读");
        menu1.setTinColor(R.color.white);
        menu1.setLineColor(R.color.line_color_60);
        menus.add(menu1);

        RightMenusBean.MenusBean menu2 = new RightMenusBean.MenusBean();
        menu2.setId(1);
        menu2.setTitle("全部删除");
        menu2.setTinColor(R.color.white);
        menu2.setLineColor(R.color.line_color_60);
        menus.add(menu2);

        menusBean.setMenus(menus);
        return menusBean;
    }

    protected void showMenu(RightMenusBean menusBean, View anchorView) {
        if (menusBean == null || anchorView == null) {
            return;
        }
        try {
            // Tapping while the popup is open only closes it; `onMenuDismiss` then clears the
            // field, so the next tap builds a fresh one.
            if (menuPopup != null) {
                menuPopup.dismiss();
                return;
            }
            int dp_10 = (int) activity.getResources().getDimension(R.dimen.dp_10);
            menuPopup = new MenuPopupWindow(getContext(), anchorView, menusBean, dp_10, (menu) -> onMenuSelected(menu));
            menuPopup.setOnDismissListener(() -> onMenuDismiss());
            menuPopup.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onMenuSelected(RightMenusBean.MenusBean menusBean) {
        if (menusBean == null) {
            return;
        }
        switch (menusBean.getId()) {
            case 0://全部已读
                if (adapter != null && adapter.getData() != null && !adapter.getData().isEmpty()) {
                    // The first row's send time is used as the cutoff passed to the mark-all
                    // request.
                    markReadBefore(adapter.getData().get(0).getSendTime());
                } else {
                    ToastUtils.show(getString(R.string.text_no_history_message));
                }
                break;
            case 1://全部删除
                activity.showConfirmDialog(getString(R.string.prompt_delete_all_message), false, false, new ConfirmDialogListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        // The delete-all request is started from a thread-pool thread after the
                        // user confirms.
                        MyApplicationLike.instance.getThreadPool().execute(() -> deleteAll());
                    }

                    @Override
                    public void onCancel() {

                    }

                    //删除全部消息
                    private void deleteAll() {
                        //删除消息, 参数 operationType：1  msgReceiveIds：删除全部数据
                        deleteMessages("1", new ArrayList(Arrays.asList("-1")));
                    }
                });
                break;
        }
    }

    private void onMenuDismiss() {
        menuPopup = null;
    }

    public void closeMenu() {
        try {
            if (recyclerView != null) {
                // Closes any swipe menu left open on the list.
                recyclerView.closeMenu();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
