package com.yz.yzoa.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yz.yzoa.R;

/**
 * 带左上角Menu按钮的Fragment基类
 */
public abstract class BaseMenuFragment extends BaseFragment {
    /**
     * The count is stored even before the views exist, so subclasses can replay it with
     * setUnreadCount(unreadCount) once their views are bound.
     */
    protected int unreadCount = 0;// 未读数量
    protected TextView unreadTextView;// 未读数量文本
    protected ImageView menuIconView;// 左上角Menu图标
    /* 顶部ToolBar样式 */
    protected int themeStyle = 0;// 图标样式，0：默认图标，1：黑色图标

    /**
     * 更新未读数量
     */
    public void setUnreadCount(int count) {
        try {
            unreadCount = count;
            if (unreadTextView != null) {
                /* 更新未读数量 */
                unreadTextView.setVisibility(count > 0 ? View.VISIBLE : (isHideWhenEmpty() ? View.GONE : View.INVISIBLE));
                // Large counts are capped for display, so 150 shows as "99+".
                unreadTextView.setText(count > 99 ? "99+" : String.valueOf(count));
            }

            if (menuIconView != null) {
                /* 更新Menu图标 */
                int id = -1;
                if (count > 0) {
                    // Any themeStyle other than 0 selects the black icons.
                    id = (themeStyle == 0) ? R.drawable.icon_menu_count : R.drawable.icon_menu_count_black;
                } else {
                    id = (themeStyle == 0) ? R.drawable.icon_menu : R.drawable.icon_menu_black;
                }
                if (id > 0) {
                    menuIconView.setImageResource(id);
                }
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    public abstract void onUpdate(Object obj);

    /**
     * 未读数量为0时未读文本是否设为GONE，否则设为INVISIBLE
     */
    public abstract boolean isHideWhenEmpty();

    public abstract String getPageTag();
}
