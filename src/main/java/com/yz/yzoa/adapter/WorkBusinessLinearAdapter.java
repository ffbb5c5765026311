package com.yz.yzoa.adapter;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.yz.yzoa.R;
import com.yz.yzoa.model.GetChannelDataBean;

/**
 * 工作台列表（卡片样式）：标题、摘要、时间，有未读时标题前显示红点
 */
public class WorkBusinessLinearAdapter extends BaseQuickAdapter<GetChannelDataBean, BaseViewHolder> {

    private final Context context;

    public WorkBusinessLinearAdapter(Context context) {
        super(R.layout.item_work_business_linear);
        this.context = context;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, GetChannelDataBean item) {
        try {
            holder.setText(R.id.tv_title, TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle());
            holder.setText(R.id.tv_topic, TextUtils.isEmpty(item.getTopic()) ? "" : item.getTopic());
            holder.setGone(R.id.tv_topic, TextUtils.isEmpty(item.getTopic()));
            holder.setText(R.id.tv_time, TextUtils.isEmpty(item.getTime()) ? "" : item.getTime());
            holder.setGone(R.id.view_unread, item.getUnReadCount() <= 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
