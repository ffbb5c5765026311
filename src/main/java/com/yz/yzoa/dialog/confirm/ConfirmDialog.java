/*
 * Confirmation dialog, or a single-button alert when singleButton is true. Confirm dismisses the
 * dialog and then reports onConfirm with it. The cancel button, the back key and an outside touch
 * all go through cancel(), so each reports onCancel exactly once.
 */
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
 * 确认对话框；singleButton 为 true 时只有“确定”（提示框）。取消、返回键、点击外部都回调 onCancel
 */
public class ConfirmDialog extends Dialog {

    public ConfirmDialog(Context context, String message, boolean cancelable, boolean singleButton, ConfirmDialogListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        setCancelable(cancelable);
        // The same flag controls both the back key and outside touches.
        setCanceledOnTouchOutside(cancelable);
        try {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            ((TextView) findViewById(R.id.tv_message)).setText(message);
            // Only the cancel button and its divider are hidden; confirm stays and still reports
            // onConfirm.
            if (singleButton) {
                findViewById(R.id.tv_cancel).setVisibility(View.GONE);
                findViewById(R.id.v_button_divider).setVisibility(View.GONE);
            }
            // cancel() rather than dismiss() is used so that the cancel listener below fires.
            findViewById(R.id.tv_cancel).setOnClickListener(v -> cancel());
            findViewById(R.id.tv_confirm).setOnClickListener(v -> {
                // dismiss() does not fire the cancel listener, so confirming never also reports
                // onCancel.
                dismiss();
                listener.onConfirm(this);
            });
            setOnCancelListener(dialog -> listener.onCancel());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
