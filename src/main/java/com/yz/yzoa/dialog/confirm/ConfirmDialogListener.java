/*
 * Outcomes of ConfirmDialog: confirmation with its dialog, or cancellation.
 */
package com.yz.yzoa.dialog.confirm;

import android.app.Dialog;

public interface ConfirmDialogListener {
    void onConfirm(Dialog dialog);

    void onCancel();
}
