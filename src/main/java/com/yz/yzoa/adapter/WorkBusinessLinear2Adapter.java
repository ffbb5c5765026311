package com.yz.yzoa.adapter;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.yz.yzoa.R;
import com.yz.yzoa.model.GetChannelDataBean;

/**
 * 工作台列表（简洁样式）：标题、时间；showUnReadCount为true时在右侧显示未读数量（大于0时，超过99显示99+）
 */
public class WorkBusinessLinear2Adapter extends BaseQuickAdapter<GetChannelDataBean, BaseViewHolder> {

    private final Context context;
    private final boolean showUnReadCount;

    public WorkBusinessLinear2Adapter(Context context, boolean showUnReadCount) {
        super(R.layout.item_work_business_linear2);
        this.context = context;
        this.showUnReadCount = showUnReadCount;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, GetChannelDataBean item) {
        try {
            holder.setText(R.id.tv_title, TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle());
            holder.setText(R.id.tv_time, TextUtils.isEmpty(item.getTime()) ? "" : item.getTime());
            int count = item.getUnReadCount();
            boolean showCount = showUnReadCount && count > 0;
            holder.setGone(R.id.tv_unread_count, !showCount);
            holder.setText(R.id.tv_unread_count, count > 99 ? "99+" : String.valueOf(count));
            int position = getItemPosition(item);
            holder.setGone(R.id.view_line, position == getData().size() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
