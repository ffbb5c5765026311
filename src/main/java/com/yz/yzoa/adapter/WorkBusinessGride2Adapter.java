/*
 * Binds the cells of the workbench app grid: title, icon and unread badge. The badge logic in
 * setUnreadCount is package-visible and is reused by WorkBusinessLinear2Adapter, so both lists
 * render counts the same way.
 */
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
 * 工作台应用宫格（四列）：图标（img，可为相对路径，没有时用默认图标）、名称、未读数量
 */
public class WorkBusinessGride2Adapter extends BaseQuickAdapter<GetChannelDataBean, BaseViewHolder> {

    public WorkBusinessGride2Adapter(Context context) {
        super(R.layout.item_work_business_gride2);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, GetChannelDataBean item) {
        holder.setText(R.id.tv_title, item.getTitle());
        setUnreadCount(holder, item.getUnReadCount());
        // An empty img passes null to Glide, which then shows the default app icon set as the
        // error drawable instead of requesting an invalid address.
        Glide.with(getContext()).load(TextUtils.isEmpty(item.getImg()) ? null : ColorUtils.getFullUrl(item.getImg()))
                .placeholder(R.drawable.ic_work_app_default).error(R.drawable.ic_work_app_default)
                .into(holder.<ImageView>getView(R.id.iv_icon));
    }

    /**
     * 未读数量大于0时显示，超过99显示99+
     */
    static void setUnreadCount(BaseViewHolder holder, int count) {
        // Examples: 0 or a negative count hides the badge, 5 shows "5", and 100 shows "99+". The
        // text is written even when the badge is hidden.
        holder.setGone(R.id.tv_unread_count, count <= 0)
                .setText(R.id.tv_unread_count, count > 99 ? "99+" : String.valueOf(count));
    }
}
