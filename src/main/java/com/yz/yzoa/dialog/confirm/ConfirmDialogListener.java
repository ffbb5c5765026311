package com.yz.yzoa.dialog.confirm;

import android.app.Dialog;

/**
 * 确认对话框回调
 */
public interface ConfirmDialogListener {
    void onConfirm(Dialog dialog);

    void onCancel();
}
