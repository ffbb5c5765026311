/*
 * Shows one meeting passed in the extra "meetingItemBean": its name, content and send time, plus
 * an attachment label taken from the fileName query parameter of the file URL. Tapping the
 * attachment hands that URL to any app that can view it.
 */
package com.yz.yzoa.activity;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.yz.yzoa.R;
import com.yz.yzoa.model.MeetingItemBean;
import com.yz.yzoa.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 会议详情：名称、时间、内容、附件（显示文件名，点击打开）
 */
public class MeetingActivity extends BaseActivity {

    @Override
    public int getLayoutResId() {
        return R.layout.activity_meeting;
    }

    @Override
    public void initViews() {
        try {
            ToolbarHelper.setup(this, getString(R.string.meeting_detail));
            // A missing extra leaves meeting null. The exception is caught at the outer catch, and
            // the remaining views keep their layout text.
            MeetingItemBean meeting = (MeetingItemBean) getIntent().getSerializableExtra("meetingItemBean");
            ((TextView) findViewById(R.id.tv_name)).setText(meeting.getName());
            ((TextView) findViewById(R.id.tv_content)).setText(meeting.getContent());
            ((TextView) findViewById(R.id.tv_time)).setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(meeting.getSendTime())));
            // The same Uri is used both for the label and for the click intent. A null fileUrl
            // throws and is caught by the outer catch.
            Uri fileUri = Uri.parse(meeting.getFileUrl());
            TextView tvAttachment = findViewById(R.id.tv_attachment);
            // getQueryParameter returns null when fileName is absent, which leaves the label
            // empty.
            tvAttachment.setText(fileUri.getQueryParameter("fileName"));
            tvAttachment.setOnClickListener(v -> {
                try {
                    // Throws when no app handles the URL's scheme; that case shows the failure
                    // toast.
                    startActivity(new Intent(Intent.ACTION_VIEW, fileUri));
                } catch (Exception e) {
                    ToastUtils.show(getString(R.string.text_url_fail));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
