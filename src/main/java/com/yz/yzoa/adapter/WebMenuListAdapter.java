/*
 * Binds the entries of a web page's toolbar menu to a RecyclerView through BaseQuickAdapter. Each
 * row has a title and an optional icon; icon addresses are expanded by ColorUtils.getFullUrl
 * before Glide loads them. Rows without an icon hide the image, and the last row hides its
 * divider.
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
import com.yz.yzoa.model.UpdateNavBarStyleBean;
import com.yz.yzoa.util.ColorUtils;

/**
 * 网页右上角菜单：图标（网页给出的地址，可为相对路径，没有时隐藏）+ 标题，最后一行不显示分割线
 */
public class WebMenuListAdapter extends BaseQuickAdapter<UpdateNavBarStyleBean.MenusBean, BaseViewHolder> {

    public WebMenuListAdapter(Context context) {
        super(R.layout.item_web_menu_list);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, UpdateNavBarStyleBean.MenusBean item) {
        // A null or empty icon string hides the image view and skips the Glide request entirely.
        boolean noIcon = TextUtils.isEmpty(item.getIcon());
        holder.setText(R.id.tv_menu_title, item.getTitle())
                .setGone(R.id.iv_menu_icon, noIcon)
                .setGone(R.id.view_menu_line, getItemPosition(item) == getData().size() - 1);
        if (!noIcon) {
            Glide.with(getContext()).load(ColorUtils.getFullUrl(item.getIcon())).into(holder.<ImageView>getView(R.id.iv_menu_icon));
        }
    }
}
