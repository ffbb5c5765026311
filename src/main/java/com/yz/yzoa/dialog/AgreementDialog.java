/*
 * Non-cancelable dialog showing the user agreement and privacy text. The two document names inside
 * the message become tappable links that report to the callback. The agree and disagree buttons
 * dismiss the dialog before reporting. Every listener reads the callback field at click time, so
 * setCallback replaces it for all later clicks.
 */
package com.yz.yzoa.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.yz.yzoa.R;

/**
 * 用户协议与隐私政策对话框，必须选择同意或不同意
 */
public class AgreementDialog extends Dialog {
    private AgreementCallback callback;

    public AgreementDialog(Context context, AgreementCallback callback) {
        super(context);
        this.callback = callback;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_agreement);
        // The back key cannot close the dialog; only the agree and disagree buttons leave it.
        setCancelable(false);
        try {
            // A transparent window background lets the layout's own background shape show through.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            String agreement1 = context.getString(R.string.agreement_1);
            String agreement2 = context.getString(R.string.agreement_2);
            // Both names are inserted into the message format, which is what lets setLink find
            // them in the final text.
            SpannableString content = new SpannableString(context.getString(R.string.agreement_dialog_content, agreement1, agreement2));
            setLink(content, agreement1, () -> this.callback.onServicesClick());
            setLink(content, agreement2, () -> this.callback.onPrivacyClick());
            TextView tvContent = findViewById(R.id.tv_agreement_content);
            tvContent.setText(content);
            // Removes the highlight that would otherwise flash over a link when it is tapped.
            tvContent.setHighlightColor(Color.TRANSPARENT);
            // Without LinkMovementMethod, taps on ClickableSpan ranges are not delivered.
            tvContent.setMovementMethod(LinkMovementMethod.getInstance());
            findViewById(R.id.tv_agree).setOnClickListener(v -> {
                // The dialog is dismissed first, so the callback can open another screen or
                // dialog.
                dismiss();
                this.callback.onAgree();
            });
            findViewById(R.id.tv_disagree).setOnClickListener(v -> {
                dismiss();
                this.callback.onDisagree();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCallback(AgreementCallback callback) {
        this.callback = callback;
    }

    private static void setLink(SpannableString content, String link, Runnable onClick) {
        // Only the first occurrence of the name is linked, with exclusive bounds. The name must
        // appear in the text, because a start of -1 makes setSpan throw.
        int start = content.toString().indexOf(link);
        content.setSpan(new AgreementLinkSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                onClick.run();
            }
        }, start, start + link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public interface AgreementCallback {
        void onAgree();

        void onDisagree();

        void onServicesClick();

        void onPrivacyClick();
    }

    /**
     * 协议链接：不带下划线
     */
    public static abstract class AgreementLinkSpan extends ClickableSpan {
        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // The superclass applies the link color; only the underline is then turned off.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }
}
