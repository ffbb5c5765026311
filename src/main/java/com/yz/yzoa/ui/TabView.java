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

import java.util.ArrayList;
import java.util.List;

/**
 * 底部TabBar：每个Tab由图标、文字、未读角标组成。
 * Tab的顺序与MainActivity创建Fragment的顺序一致：
 * APP_TYPE为6时：首页、消息、工作、通讯录、我的；否则：消息、通讯录、工作、我的。
 */
public class TabView extends LinearLayout {

    /**
     * 每个Tab的视图
     */
    private final List<View> tabItems = new ArrayList<>();

    private TabItemListener tabItemListener;

    public TabView(Context context) {
        super(context);
        init();
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        try {
            setOrientation(HORIZONTAL);
            setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
            int[][] tabs;
            if (AppConfig.APP_TYPE != 6) {
                tabs = new int[][]{
                        {R.string.tab_message, R.drawable.ic_tab_message},
                        {R.string.tab_contacts, R.drawable.ic_tab_contacts},
                        {R.string.tab_work, R.drawable.ic_tab_work},
                        {R.string.tab_mine, R.drawable.ic_tab_mine}};
            } else {
                tabs = new int[][]{
                        {R.string.tab_home, R.drawable.ic_tab_home},
                        {R.string.tab_message, R.drawable.ic_tab_message},
                        {R.string.tab_work, R.drawable.ic_tab_work},
                        {R.string.tab_contacts, R.drawable.ic_tab_contacts},
                        {R.string.tab_mine, R.drawable.ic_tab_mine}};
            }
            removeAllViews();
            tabItems.clear();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            for (int i = 0; i < tabs.length; i++) {
                View item = inflater.inflate(R.layout.layout_tab_item, this, false);
                ((TextView) item.findViewById(R.id.tv_tab_title)).setText(tabs[i][0]);
                ((ImageView) item.findViewById(R.id.iv_tab_icon)).setImageResource(tabs[i][1]);
                // 各Tab等分宽度，高度取布局中的高度
                LayoutParams params = new LayoutParams(0, item.getLayoutParams().height, 1f);
                final int index = i;
                item.setOnClickListener(v -> onTabClick(index));
                addView(item, params);
                tabItems.add(item);
            }
            setCurrentIndex(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击Tab：选中它并通知监听（再次点击当前Tab也会通知，由调用方决定是否刷新）
     */
    private void onTabClick(int index) {
        setCurrentIndex(index);
        if (tabItemListener != null) {
            tabItemListener.onTabSelected(index);
        }
    }

    public void setTabItemListener(TabItemListener tabItemListener) {
        this.tabItemListener = tabItemListener;
    }

    /**
     * 设置选中的Tab（只改变显示，不通知监听），超出范围的索引忽略
     */
    public void setCurrentIndex(int index) {
        if (index < 0 || index >= tabItems.size()) {
            return;
        }
        try {
            int selectedColor = ContextCompat.getColor(getContext(), R.color.blue);
            int normalColor = ContextCompat.getColor(getContext(), R.color.text_gray_hint);
            for (int i = 0; i < tabItems.size(); i++) {
                View item = tabItems.get(i);
                boolean selected = i == index;
                int color = selected ? selectedColor : normalColor;
                item.setSelected(selected);
                ((TextView) item.findViewById(R.id.tv_tab_title)).setTextColor(color);
                ((ImageView) item.findViewById(R.id.iv_tab_icon)).setColorFilter(color);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置某个Tab的未读角标：大于0显示（超过99显示99+），否则隐藏
     */
    public void setUnreadCount(int index, int count) {
        if (index < 0 || index >= tabItems.size()) {
            return;
        }
        try {
            TextView badge = tabItems.get(index).findViewById(R.id.tv_tab_badge);
            badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            badge.setText(count > 99 ? "99+" : String.valueOf(count));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
