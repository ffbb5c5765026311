/*
 * Binds card-style workbench rows: title, an optional topic summary, the time, and a red dot when
 * the unread count is positive.
 */
package com.yz.yzoa.adapter;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.yz.yzoa.R;
import com.yz.yzoa.model.GetChannelDataBean;

/**
 * 工作台列表（卡片样式）：标题、摘要topic（没有时隐藏）、时间，有未读时标题前显示红点
 */
public class WorkBusinessLinearAdapter extends BaseQuickAdapter<GetChannelDataBean, BaseViewHolder> {

    public WorkBusinessLinearAdapter(Context context) {
        super(R.layout.item_work_business_linear);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, GetChannelDataBean item) {
        holder.setText(R.id.tv_title, item.getTitle())
                .setText(R.id.tv_topic, item.getTopic())
                .setGone(R.id.tv_topic, TextUtils.isEmpty(item.getTopic()))
                .setText(R.id.tv_time, item.getTime())
                .setGone(R.id.view_unread, item.getUnReadCount() <= 0);
    }
}
