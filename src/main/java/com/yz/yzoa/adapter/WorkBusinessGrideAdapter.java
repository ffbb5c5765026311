/*
 * Binds the workbench statistic cells, with the topic string shown as the value and the title
 * beneath it.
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
 * 工作台统计宫格（两列）：数值topic（没有时为0）+ 名称
 */
public class WorkBusinessGrideAdapter extends BaseQuickAdapter<GetChannelDataBean, BaseViewHolder> {

    public WorkBusinessGrideAdapter(Context context) {
        super(R.layout.item_work_business_gride);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, GetChannelDataBean item) {
        // A null or empty topic is shown as "0" so a cell is never blank. Any other topic is shown
        // exactly as given, not parsed as a number.
        holder.setText(R.id.tv_value, TextUtils.isEmpty(item.getTopic()) ? "0" : item.getTopic())
                .setText(R.id.tv_title, item.getTitle());
    }
}
