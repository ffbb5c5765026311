/*
 * Drawer list of received push notifications, read from the notify manager. A listener is
 * registered with the manager when the views are built and removed when the view is destroyed.
 * refresh posts the reload to the main thread, so the manager may report changes from any thread.
 * Tapping an item opens its first message's address, if there is one, and closes the drawer.
 */
package com.yz.yzoa.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.yz.yzoa.R;
import com.yz.yzoa.application.MyApplicationLike;
import com.yz.yzoa.model.PushMessageJcContentBean;
import com.yz.yzoa.util.ColorUtils;

/**
 * 抽屉：收到的推送通知，通知变化时刷新；点击通知打开消息并关闭抽屉
 */
public class DrawerFragment extends BaseFragment {
    private BaseQuickAdapter<PushMessageJcContentBean, BaseViewHolder> adapter;
    /**
     * One Runnable instance is kept, so the same object that was registered can later be removed.
     */
    private final Runnable drawerListener = this::refresh;

    public static DrawerFragment newInstance() {
        return new DrawerFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_drawer;
    }

    @Override
    public void initViews() {
        try {
            RecyclerView recyclerView = rootView.findViewById(R.id.mRecyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            adapter = new BaseQuickAdapter<PushMessageJcContentBean, BaseViewHolder>(R.layout.item_drawer_notification) {
                @Override
                protected void convert(BaseViewHolder holder, PushMessageJcContentBean item) {
                    holder.setText(R.id.tv_title, item.getTitle());
                    holder.setText(R.id.tv_content, item.getContent());
                    holder.setGone(R.id.tv_content, TextUtils.isEmpty(item.getContent()));
                }
            };
            // This view is shown while the notification list is empty.
            adapter.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.layout_empty_view, null, false));
            adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> openMessage(adapter.getItem(position)));
            recyclerView.setAdapter(adapter);
            // The list is filled once before registering; later changes arrive through the
            // listener.
            refresh();
            MyApplicationLike.instance.getNotifyManager().setDrawerListener(drawerListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openMessage(PushMessageJcContentBean item) {
        // An item without messages only closes the drawer.
        if (item.getMsgs() != null && !item.getMsgs().isEmpty()) {
            // Only the first message is opened, after getFullUrl expands a relative address.
            activity.openUrl(ColorUtils.getFullUrl(item.getMsgs().get(0).getMsgUrl()), getString(R.string.text_url_fail));
        }
        // Passing false closes the drawer menu, both after opening a message and when there was
        // nothing to open.
        MyApplicationLike.instance.getNotifyManager().showMenu(false);
    }

    @Override
    public void onDestroyView() {
        // Removed together with the view, so the manager stops triggering refreshes of this
        // adapter.
        MyApplicationLike.instance.getNotifyManager().removeDrawerListener(drawerListener);
        super.onDestroyView();
    }

    /**
     * 重新读取通知列表（可在任意线程调用）
     */
    public void refresh() {
        // Runs later on the main thread; setNewData replaces the whole list with the manager's
        // current notifications.
        handler.post(() -> adapter.setNewData(MyApplicationLike.instance.getNotifyManager().getNotifications()));
    }
}
