/*
 * Binds compact workbench list rows with title and time. An unread badge is drawn through
 * WorkBusinessGride2Adapter.setUnreadCount, and the divider is hidden on the last row.
 */
package com.yz.yzoa.adapter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.yz.yzoa.R;
import com.yz.yzoa.model.GetChannelDataBean;

/**
 * 工作台列表（简洁样式）：标题、时间，showUnReadCount为true时显示未读数量；最后一行不显示分割线
 */
public class WorkBusinessLinear2Adapter extends BaseQuickAdapter<GetChannelDataBean, BaseViewHolder> {

    /**
     * Fixed at construction; when it is false, every row's badge stays hidden.
     */
    private final boolean showUnReadCount;

    public WorkBusinessLinear2Adapter(Context context, boolean showUnReadCount) {
        super(R.layout.item_work_business_linear2);
        this.showUnReadCount = showUnReadCount;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, GetChannelDataBean item) {
        holder.setText(R.id.tv_title, item.getTitle())
                .setText(R.id.tv_time, item.getTime())
                .setGone(R.id.view_line, getItemPosition(item) == getData().size() - 1);
        // Passing 0 hides the badge through the count <= 0 rule in setUnreadCount.
        WorkBusinessGride2Adapter.setUnreadCount(holder, showUnReadCount ? item.getUnReadCount() : 0);
    }
}
