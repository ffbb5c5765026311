/*
 * Binds MessageListBean rows. A message counts as unread unless readState is "1"; unread rows get
 * a dot, a bold title and a darker title color. A row slides open to reveal a delete button.
 * Tapping it closes the open menu on the SlideRecyclerView and passes the row's item to the
 * listener. The load-more methods forward to the library's LoadMoreModule, and formatTime is also
 * used by MeetingListAdapter.
 */
package com.yz.yzoa.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.yz.yzoa.R;
import com.yz.yzoa.model.MessageListBean;
import com.yz.yzoa.ui.SlideRecyclerView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 消息列表：readState不为"1"时未读（红点、标题加粗）；行左滑露出删除按钮（配合SlideRecyclerView）；可加载更多
 */
public class MessageListAdapter extends BaseQuickAdapter<MessageListBean, BaseViewHolder> implements LoadMoreModule {

    public interface OnDeleteClickListener {
        void onDeleteClick(MessageListBean item);
    }

    /**
     * Optional; when it is null, the delete tap only closes the menu.
     */
    private OnDeleteClickListener onDeleteClickListener;

    public MessageListAdapter(Context context) {
        super(R.layout.item_message_list);
        // 删除按钮：先收起侧滑菜单，再回调该行数据
        addChildClickViewIds(R.id.tv_delete);
        setOnItemChildClickListener((adapter, view, position) -> {
            ((SlideRecyclerView) getRecyclerView()).closeMenu();
            if (onDeleteClickListener != null) {
                // The item is fetched by position before the listener can change the list.
                onDeleteClickListener.onDeleteClick(getItem(position));
            }
        });
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, MessageListBean item) {
        // 复用的行恢复为未滑开的状态
        holder.itemView.scrollTo(0, 0);
        boolean unread = !"1".equals(item.getReadState());
        holder.setText(R.id.tv_title, item.getTitle())
                .setText(R.id.tv_content, item.getContent())
                .setGone(R.id.tv_content, TextUtils.isEmpty(item.getContent()))
                .setText(R.id.tv_sender, item.getSendUserName())
                .setText(R.id.tv_time, formatTime(item.getSendTime()))
                .setVisible(R.id.view_unread, unread)
                .setTextColorRes(R.id.tv_title, unread ? R.color.ui_text_33 : R.color.gray_75);
        // Set in both branches so recycled rows do not keep the bold typeface.
        holder.<TextView>getView(R.id.tv_title).setTypeface(unread ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    /**
     * yyyy-MM-dd HH:mm，没有时间时为空
     */
    static String formatTime(long time) {
        // A time of 0 or less gives "", for example for a message with no send time. The value is
        // in milliseconds for Date, and a new formatter is built on each call.
        return time > 0 ? new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time)) : "";
    }

    public void setOnDeleteClickListener(OnDeleteClickListener onDeleteClickListener) {
        this.onDeleteClickListener = onDeleteClickListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener, RecyclerView recyclerView) {
        // Only the listener is registered with the load-more module.
        getLoadMoreModule().setOnLoadMoreListener(listener);
    }

    public void setEnableLoadMore(boolean enable) {
        getLoadMoreModule().setEnableLoadMore(enable);
    }

    public void loadMoreEnd() {
        getLoadMoreModule().loadMoreEnd();
    }

    /**
     * gone为true时不显示“没有更多”
     */
    public void loadMoreEnd(boolean gone) {
        // true ends loading without the "no more" footer; the no-argument form keeps it.
        getLoadMoreModule().loadMoreEnd(gone);
    }

    public void loadMoreComplete() {
        // Marks the current page as done so that the next scroll to the end can load again.
        getLoadMoreModule().loadMoreComplete();
    }

    public void loadMoreFail() {
        getLoadMoreModule().loadMoreFail();
    }
}
