package com.yz.yzoa.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.yz.yzoa.R;
import com.yz.yzoa.model.MeetingItemBean;
import com.yz.yzoa.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 会议详情
 */
public class MeetingActivity extends BaseActivity {
    private MeetingItemBean meeting;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_meeting;
    }

    @Override
    public void initViews() {
        ToolbarHelper.setup(this, getString(R.string.meeting_detail));
    }

    @Override
    public void initListeners() {
        findViewById(R.id.tv_attachment).setOnClickListener(v -> openAttachment());
    }

    @Override
    public void initData() {
        try {
            meeting = (MeetingItemBean) getIntent().getSerializableExtra("meetingItemBean");
            if (meeting == null) {
                return;
            }
            ((TextView) findViewById(R.id.tv_name)).setText(meeting.getName());
            ((TextView) findViewById(R.id.tv_content)).setText(meeting.getContent());
            if (meeting.getSendTime() > 0) {
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(meeting.getSendTime()));
                ((TextView) findViewById(R.id.tv_time)).setText(time);
            }
            // 附件：显示文件名，没有附件时隐藏
            TextView tvAttachment = findViewById(R.id.tv_attachment);
            if (TextUtils.isEmpty(meeting.getFileUrl())) {
                findViewById(R.id.tv_attachment_label).setVisibility(View.GONE);
                tvAttachment.setVisibility(View.GONE);
            } else {
                String fileName = Uri.parse(meeting.getFileUrl()).getQueryParameter("fileName");
                tvAttachment.setText(TextUtils.isEmpty(fileName) ? getString(R.string.text_attachment) : fileName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openAttachment() {
        try {
            if (meeting == null || TextUtils.isEmpty(meeting.getFileUrl())) {
                return;
            }
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(meeting.getFileUrl())));
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(getString(R.string.text_url_fail));
        }
    }
}
