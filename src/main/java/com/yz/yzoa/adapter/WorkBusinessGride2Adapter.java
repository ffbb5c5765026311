package com.yz.yzoa.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.yz.yzoa.R;
import com.yz.yzoa.model.GetChannelDataBean;
import com.yz.yzoa.util.ColorUtils;

/**
 * 工作台应用宫格（四列）：图标（img，可为相对路径）+ 名称，右上角未读数量（大于0时显示）
 */
public class WorkBusinessGride2Adapter extends BaseQuickAdapter<GetChannelDataBean, BaseViewHolder> {

    private final Context context;

    public WorkBusinessGride2Adapter(Context context) {
        super(R.layout.item_work_business_gride2);
        this.context = context;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, GetChannelDataBean item) {
        try {
            holder.setText(R.id.tv_title, TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle());
            ImageView ivIcon = holder.getView(R.id.iv_icon);
            if (TextUtils.isEmpty(item.getImg())) {
                ivIcon.setImageResource(R.drawable.ic_work_app_default);
            } else {
                Glide.with(context).load(ColorUtils.getFullUrl(item.getImg()))
                        .placeholder(R.drawable.ic_work_app_default)
                        .error(R.drawable.ic_work_app_default)
                        .into(ivIcon);
            }
            int count = item.getUnReadCount();
            holder.setGone(R.id.tv_unread_count, count <= 0);
            holder.setText(R.id.tv_unread_count, count > 99 ? "99+" : String.valueOf(count));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
