package com.yz.yzoa.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.yz.yzoa.R;
import com.yz.yzoa.model.MeetingItemBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 会议列表适配器：会议名称、内容、发送时间、已读/未读（readState "1"已读，"2"未读）
 */
public class MeetingListAdapter extends BaseQuickAdapter<MeetingItemBean, BaseViewHolder> {

    private final Context context;

    public MeetingListAdapter(Context context) {
        super(R.layout.item_meeting_list);
        this.context = context;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, MeetingItemBean item) {
        try {
            boolean unread = !TextUtils.equals(item.getReadState(), "1");
            holder.setText(R.id.tv_name, TextUtils.isEmpty(item.getName()) ? "" : item.getName());
            holder.setText(R.id.tv_content, TextUtils.isEmpty(item.getContent()) ? "" : item.getContent());
            holder.setText(R.id.tv_time, item.getSendTime() > 0
                    ? new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(item.getSendTime())) : "");
            // 未读：显示红点与“未读”，名称加粗
            holder.setVisible(R.id.view_unread, unread);
            holder.setText(R.id.tv_read_state, unread ? R.string.ui_text_unread : R.string.ui_text_read);
            holder.setTextColor(R.id.tv_read_state, context.getResources().getColor(unread ? R.color.ui_red_badge : R.color.text_gray_hint));
            TextView tvName = holder.getView(R.id.tv_name);
            tvName.setTypeface(unread ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
