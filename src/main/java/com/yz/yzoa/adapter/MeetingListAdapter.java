/*
 * Binds MeetingItemBean rows. A meeting counts as unread unless readState is exactly "1", which
 * includes null. Unread rows show the dot, the red "unread" label and a bold name. The time uses
 * MessageListAdapter.formatTime, so a zero or negative time shows blank.
 */
package com.yz.yzoa.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.yz.yzoa.R;
import com.yz.yzoa.model.MeetingItemBean;

/**
 * 会议列表：readState "1"为已读，否则未读（红点、“未读”、名称加粗）
 */
public class MeetingListAdapter extends BaseQuickAdapter<MeetingItemBean, BaseViewHolder> {

    public MeetingListAdapter(Context context) {
        super(R.layout.item_meeting_list);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, MeetingItemBean item) {
        // "1".equals is null-safe, so a missing readState counts as unread.
        boolean unread = !"1".equals(item.getReadState());
        holder.setText(R.id.tv_name, item.getName())
                .setText(R.id.tv_content, item.getContent())
                .setText(R.id.tv_time, MessageListAdapter.formatTime(item.getSendTime()))
                .setVisible(R.id.view_unread, unread)
                .setText(R.id.tv_read_state, unread ? R.string.ui_text_unread : R.string.ui_text_read)
                .setTextColorRes(R.id.tv_read_state, unread ? R.color.ui_red_badge : R.color.text_gray_hint);
        // The typeface is set in both branches because rows are recycled and would otherwise keep
        // a previous row's bold.
        holder.<TextView>getView(R.id.tv_name).setTypeface(unread ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }
}
