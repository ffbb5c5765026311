package com.yz.yzoa.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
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
 * 消息列表适配器：标题、内容、发送人、发送时间、未读标记；行左滑露出删除按钮（配合SlideRecyclerView）。
 * 支持加载更多。
 */
public class MessageListAdapter extends BaseQuickAdapter<MessageListBean, BaseViewHolder> implements LoadMoreModule {

    /**
     * 删除按钮点击
     */
    public interface OnDeleteClickListener {
        void onDeleteClick(MessageListBean item);
    }

    private final Context context;
    private OnDeleteClickListener onDeleteClickListener;

    public MessageListAdapter(Context context) {
        super(R.layout.item_message_list);
        this.context = context;
    }

    @Override
    protected void onItemViewHolderCreated(@NonNull BaseViewHolder viewHolder, int viewType) {
        super.onItemViewHolderCreated(viewHolder, viewType);
        // 删除按钮：先收起侧滑菜单，再回调当前行的数据
        View deleteView = viewHolder.getViewOrNull(R.id.tv_delete);
        if (deleteView == null) {
            return;
        }
        deleteView.setOnClickListener(v -> {
            try {
                closeSlideMenu();
                int position = viewHolder.getAdapterPosition() - getHeaderLayoutCount();
                if (position < 0 || position >= getData().size()) {
                    return;
                }
                if (onDeleteClickListener != null) {
                    onDeleteClickListener.onDeleteClick(getData().get(position));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, MessageListBean item) {
        try {
            // 复用的行恢复为未滑开的状态
            holder.itemView.scrollTo(0, 0);
            boolean unread = !TextUtils.equals(item.getReadState(), "1");
            holder.setText(R.id.tv_title, TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle());
            holder.setText(R.id.tv_content, TextUtils.isEmpty(item.getContent()) ? "" : item.getContent());
            holder.setGone(R.id.tv_content, TextUtils.isEmpty(item.getContent()));
            holder.setText(R.id.tv_sender, TextUtils.isEmpty(item.getSendUserName()) ? "" : item.getSendUserName());
            holder.setText(R.id.tv_time, formatTime(item.getSendTime()));
            // 未读：显示红点、标题加粗
            holder.setVisible(R.id.view_unread, unread);
            TextView tvTitle = holder.getView(R.id.tv_title);
            tvTitle.setTypeface(unread ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            holder.setTextColor(R.id.tv_title, context.getResources().getColor(unread ? R.color.ui_text_33 : R.color.gray_75));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送时间格式化为 yyyy-MM-dd HH:mm，0或负数显示为空
     */
    private static String formatTime(long time) {
        if (time <= 0) {
            return "";
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }

    private void closeSlideMenu() {
        RecyclerView recyclerView = getRecyclerViewOrNull();
        if (recyclerView instanceof SlideRecyclerView) {
            ((SlideRecyclerView) recyclerView).closeMenu();
        }
    }

    public void setOnDeleteClickListener(OnDeleteClickListener onDeleteClickListener) {
        this.onDeleteClickListener = onDeleteClickListener;
    }

    /**
     * 设置加载更多监听。列表滑到底部时回调；recyclerView是适配器所在的列表（适配器绑定后自动关联，这里不再使用）。
     */
    public void setOnLoadMoreListener(OnLoadMoreListener listener, RecyclerView recyclerView) {
        getLoadMoreModule().setOnLoadMoreListener(listener);
    }

    public void setEnableLoadMore(boolean enable) {
        getLoadMoreModule().setEnableLoadMore(enable);
    }

    /**
     * 没有更多数据
     */
    public void loadMoreEnd() {
        getLoadMoreModule().loadMoreEnd();
    }

    /**
     * 没有更多数据；gone为true时不显示“没有更多”的底部视图
     */
    public void loadMoreEnd(boolean gone) {
        getLoadMoreModule().loadMoreEnd(gone);
    }

    /**
     * 本次加载完成，还可以继续加载
     */
    public void loadMoreComplete() {
        getLoadMoreModule().loadMoreComplete();
    }

    /**
     * 本次加载失败
     */
    public void loadMoreFail() {
        getLoadMoreModule().loadMoreFail();
    }
}
