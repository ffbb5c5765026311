package com.yz.yzoa.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.yz.yzoa.R;
import com.yz.yzoa.model.GetChannelDataBean;
import com.yz.yzoa.util.DrawableUtils;

/**
 * 工作台标签页列表：每行前面显示当前标签名的小标签（颜色随选中的标签变化），后面是标题和时间
 */
public class WorkNewTwoTabAdapter extends BaseQuickAdapter<GetChannelDataBean, BaseViewHolder> {

    /**
     * 各标签的小标签颜色，按标签位置循环使用
     */
    private static final int[] TAG_COLORS = {R.color.blue, R.color.green, R.color.ui_orange, R.color.ui_red_badge};

    private final Context context;
    private String tabTitle = "";
    private int selectedTab = 0;

    public WorkNewTwoTabAdapter(Context context) {
        super(R.layout.item_work_new_two_tab);
        this.context = context;
    }

    /**
     * 当前标签名，显示在每行前面
     */
    public void setTabTitle(String tabTitle) {
        this.tabTitle = tabTitle == null ? "" : tabTitle;
    }

    /**
     * 当前选中的标签位置，决定小标签颜色
     */
    public void setSelectedTab(int selectedTab) {
        this.selectedTab = Math.max(0, selectedTab);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, GetChannelDataBean item) {
        try {
            TextView tvTag = holder.getView(R.id.tv_tab_tag);
            tvTag.setText(tabTitle);
            tvTag.setVisibility(TextUtils.isEmpty(tabTitle) ? android.view.View.GONE : android.view.View.VISIBLE);
            int color = ContextCompat.getColor(context, TAG_COLORS[selectedTab % TAG_COLORS.length]);
            tvTag.setTextColor(color);
            Drawable bg = ContextCompat.getDrawable(context, R.drawable.bg_work_tab_tag);
            if (bg != null) {
                tvTag.setBackground(DrawableUtils.setTint(bg, ContextCompat.getColor(context, R.color.ui_tag_bg)));
            }
            holder.setText(R.id.tv_title, TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle());
            holder.setText(R.id.tv_time, TextUtils.isEmpty(item.getTime()) ? "" : item.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
