package com.yz.yzoa.adapter;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.yz.yzoa.R;
import com.yz.yzoa.model.GetChannelDataBean;

/**
 * 工作台统计宫格（两列）：大号数值（topic）+ 名称（title）
 */
public class WorkBusinessGrideAdapter extends BaseQuickAdapter<GetChannelDataBean, BaseViewHolder> {

    private final Context context;

    public WorkBusinessGrideAdapter(Context context) {
        super(R.layout.item_work_business_gride);
        this.context = context;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, GetChannelDataBean item) {
        try {
            holder.setText(R.id.tv_value, TextUtils.isEmpty(item.getTopic()) ? "0" : item.getTopic());
            holder.setText(R.id.tv_title, TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
