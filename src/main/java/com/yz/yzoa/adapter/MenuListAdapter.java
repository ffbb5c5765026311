package com.yz.yzoa.adapter;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.yz.yzoa.R;
import com.yz.yzoa.model.RightMenusBean;

/**
 * 右上角菜单列表：菜单文字（文字颜色资源tinColor），行间分割线（颜色资源lineColor，最后一行不显示）
 */
public class MenuListAdapter extends BaseQuickAdapter<RightMenusBean.MenusBean, BaseViewHolder> {

    private final Context context;

    public MenuListAdapter(Context context) {
        super(R.layout.item_menu_list);
        this.context = context;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, RightMenusBean.MenusBean item) {
        try {
            holder.setText(R.id.tv_menu_title, TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle());
            // 颜色为资源ID，0表示未设置，使用默认颜色
            if (item.getTinColor() != 0) {
                holder.setTextColor(R.id.tv_menu_title, context.getResources().getColor(item.getTinColor()));
            }
            if (item.getLineColor() != 0) {
                holder.setBackgroundColor(R.id.view_menu_line, context.getResources().getColor(item.getLineColor()));
            }
            int position = getItemPosition(item);
            holder.setGone(R.id.view_menu_line, position == getData().size() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
