package com.yz.yzoa.dialog.confirm;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.yz.yzoa.R;

/**
 * 确认/提示对话框：singleButton 为 true 时只有“确定”按钮（提示框）
 */
public class ConfirmDialog extends Dialog {
    private ConfirmDialogListener listener;

    public ConfirmDialog(Context context, String message, boolean cancelable, boolean singleButton, ConfirmDialogListener listener) {
        super(context);
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        try {
            if (getWindow() != null) {
                getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            ((TextView) findViewById(R.id.tv_message)).setText(message);
            View cancelView = findViewById(R.id.tv_cancel);
            if (singleButton) {
                cancelView.setVisibility(View.GONE);
                findViewById(R.id.v_button_divider).setVisibility(View.GONE);
            }
            cancelView.setOnClickListener(v -> cancel());
            findViewById(R.id.tv_confirm).setOnClickListener(v -> onConfirmClick());
        } catch (Exception e) {
            e.printStackTrace();
        }
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        // 点击取消、返回键或点击外部都回调 onCancel
        setOnCancelListener(dialog -> {
            if (this.listener != null) {
                this.listener.onCancel();
            }
        });
    }

    private void onConfirmClick() {
        dismiss();
        if (listener != null) {
            listener.onConfirm(this);
        }
    }

    public void setListener(ConfirmDialogListener listener) {
        this.listener = listener;
    }
}
