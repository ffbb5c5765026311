/*
 * Binds the right-hand menu entries. The item supplies the title, a text color resource id and a
 * separator background resource id. The separator is hidden on the last entry.
 */
package com.yz.yzoa.adapter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.yz.yzoa.R;
import com.yz.yzoa.model.RightMenusBean;

/**
 * 右上角菜单：文字颜色tinColor、分割线颜色lineColor（颜色资源ID），最后一行不显示分割线
 */
public class MenuListAdapter extends BaseQuickAdapter<RightMenusBean.MenusBean, BaseViewHolder> {

    public MenuListAdapter(Context context) {
        super(R.layout.item_menu_list);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, RightMenusBean.MenusBean item) {
        // Every property, including the separator's visibility, is set on each bind, so recycled
        // rows never keep stale styling. The item's position is looked up in the data to decide
        // whether it is the last entry.
        holder.setText(R.id.tv_menu_title, item.getTitle())
                .setTextColorRes(R.id.tv_menu_title, item.getTinColor())
                .setBackgroundResource(R.id.view_menu_line, item.getLineColor())
                .setGone(R.id.view_menu_line, getItemPosition(item) == getData().size() - 1);
    }
}
