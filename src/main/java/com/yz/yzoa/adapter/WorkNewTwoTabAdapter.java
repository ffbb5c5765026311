/*
 * Binds the rows of the currently selected workbench tab. Every row carries the same tag, showing
 * the tab name in a color chosen by tab index. The caller sets the title and index through the
 * setters, and they apply to rows bound afterwards.
 */
package com.yz.yzoa.adapter;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.yz.yzoa.R;
import com.yz.yzoa.model.GetChannelDataBean;

/**
 * 工作台标签页列表：每行前面是当前标签名的小标签（文字颜色按选中标签的位置循环取），后面是标题和时间
 */
public class WorkNewTwoTabAdapter extends BaseQuickAdapter<GetChannelDataBean, BaseViewHolder> {

    /**
     * Colors cycle by tab index: tab 0 is blue, tab 4 wraps back to blue.
     */
    private static final int[] TAG_COLORS = {R.color.blue, R.color.green, R.color.ui_orange, R.color.ui_red_badge};

    private String tabTitle;
    /**
     * Must be non-negative, because a negative remainder would index outside TAG_COLORS. For
     * example, index 5 picks TAG_COLORS[1].
     */
    private int selectedTab;

    public WorkNewTwoTabAdapter(Context context) {
        super(R.layout.item_work_new_two_tab);
    }

    /**
     * Setting these fields does not rebind existing rows; the adapter must be notified afterwards
     * for visible rows to change.
     */
    public void setTabTitle(String tabTitle) {
        this.tabTitle = tabTitle;
    }

    public void setSelectedTab(int selectedTab) {
        this.selectedTab = selectedTab;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, GetChannelDataBean item) {
        // The tag is hidden when the tab title is null or empty.
        holder.setText(R.id.tv_tab_tag, tabTitle)
                .setGone(R.id.tv_tab_tag, TextUtils.isEmpty(tabTitle))
                .setTextColorRes(R.id.tv_tab_tag, TAG_COLORS[selectedTab % TAG_COLORS.length])
                .setText(R.id.tv_title, item.getTitle())
                .setText(R.id.tv_time, item.getTime());
    }
}
