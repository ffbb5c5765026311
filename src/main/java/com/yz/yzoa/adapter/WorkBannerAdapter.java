/*
 * Binds slides of the workbench banner carousel. Each slide's image address from getImg is
 * expanded by ColorUtils.getFullUrl and loaded by Glide, and the background color is shown while
 * loading and after a failure.
 */
package com.yz.yzoa.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.yz.yzoa.R;
import com.yz.yzoa.model.GetChannelDataBean;
import com.yz.yzoa.util.ColorUtils;

import java.util.List;

/**
 * 工作台轮播图：每项的图片地址img（可为相对路径）
 */
public class WorkBannerAdapter extends BannerImageAdapter<GetChannelDataBean> {

    public WorkBannerAdapter(List<GetChannelDataBean> data) {
        super(data);
    }

    @Override
    public void onBindView(BannerImageHolder holder, GetChannelDataBean data, int position, int size) {
        // The scale type is set on every bind because banner holders are reused between slides.
        holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(holder.itemView).load(ColorUtils.getFullUrl(data.getImg()))
                .placeholder(R.color.bg_color).error(R.color.bg_color).into(holder.imageView);
    }
}
