package com.yz.yzoa.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.yz.yzoa.R;
import com.yz.yzoa.model.UpdateNavBarStyleBean;
import com.yz.yzoa.util.ColorUtils;

/**
 * 网页右上角快捷菜单列表：图标（网页给出的图片地址，可为相对路径）+ 标题，最后一行不显示分割线
 */
public class WebMenuListAdapter extends BaseQuickAdapter<UpdateNavBarStyleBean.MenusBean, BaseViewHolder> {

    private final Context context;

    public WebMenuListAdapter(Context context) {
        super(R.layout.item_web_menu_list);
        this.context = context;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, UpdateNavBarStyleBean.MenusBean item) {
        try {
            holder.setText(R.id.tv_menu_title, TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle());
            ImageView ivIcon = holder.getView(R.id.iv_menu_icon);
            if (TextUtils.isEmpty(item.getIcon())) {
                ivIcon.setVisibility(android.view.View.GONE);
            } else {
                ivIcon.setVisibility(android.view.View.VISIBLE);
                Glide.with(context).load(ColorUtils.getFullUrl(item.getIcon())).into(ivIcon);
            }
            int position = getItemPosition(item);
            holder.setGone(R.id.view_menu_line, position == getData().size() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
