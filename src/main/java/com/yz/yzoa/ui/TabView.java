/*
 * Bottom bar that inflates one item per tab, picking which of five title and icon pairs appear
 * from AppConfig.APP_TYPE. A click recolors the bar through setCurrentIndex and then passes the
 * tab's position in the bar to the listener, not its index into TITLES or ICONS.
 */
package com.yz.yzoa.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.yz.yzoa.AppConfig;
import com.yz.yzoa.R;
import com.yz.yzoa.listener.TabItemListener;

/**
 * 底部TabBar，顺序与MainActivity的Fragment一致：APP_TYPE为6时首页、消息、工作、通讯录、我的，否则消息、通讯录、工作、我的。
 * 点击Tab（包括再次点击当前Tab）选中它并通知监听
 */
public class TabView extends LinearLayout {

    /**
     * Parallel with ICONS: one index picks both a tab's title and its icon.
     */
    private static final int[] TITLES = {R.string.tab_home, R.string.tab_message, R.string.tab_work, R.string.tab_contacts, R.string.tab_mine};
    private static final int[] ICONS = {R.drawable.ic_tab_home, R.drawable.ic_tab_message, R.drawable.ic_tab_work, R.drawable.ic_tab_contacts, R.drawable.ic_tab_mine};

    private TabItemListener tabItemListener;

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        // These values index into TITLES and ICONS. Outside type 6, bar position 1 shows entry 3
        // (contacts) and position 2 shows entry 2 (work), so the listener's numbers mean different
        // tabs in the two layouts.
        int[] tabs = AppConfig.APP_TYPE == 6 ? new int[]{0, 1, 2, 3, 4} : new int[]{1, 3, 2, 4};
        for (int i = 0; i < tabs.length; i++) {
            View item = LayoutInflater.from(context).inflate(R.layout.layout_tab_item, this, false);
            ((TextView) item.findViewById(R.id.tv_tab_title)).setText(TITLES[tabs[i]]);
            ((ImageView) item.findViewById(R.id.iv_tab_icon)).setImageResource(ICONS[tabs[i]]);
            int index = i;
            item.setOnClickListener(v -> {
                setCurrentIndex(index);
                if (tabItemListener != null) {
                    tabItemListener.onTabSelected(index);
                }
            });
            addView(item);
        }
        // Runs before any listener can be set, so this first selection reports nothing.
        setCurrentIndex(0);
    }

    public void setTabItemListener(TabItemListener tabItemListener) {
        this.tabItemListener = tabItemListener;
    }

    /**
     * 只改变选中显示，不通知监听
     */
    public void setCurrentIndex(int index) {
        // An index outside 0..childCount-1 leaves every tab unselected and gray.
        for (int i = 0; i < getChildCount(); i++) {
            View item = getChildAt(i);
            int color = ContextCompat.getColor(getContext(), i == index ? R.color.blue : R.color.text_gray_hint);
            item.setSelected(i == index);
            ((TextView) item.findViewById(R.id.tv_tab_title)).setTextColor(color);
            ((ImageView) item.findViewById(R.id.iv_tab_icon)).setColorFilter(color);
        }
    }
}
