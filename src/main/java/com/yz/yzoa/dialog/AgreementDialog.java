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
 * 用户协议与隐私政策对话框
 */
public class AgreementDialog extends Dialog {
    private AgreementCallback callback;

    public AgreementDialog(Context context, AgreementCallback callback) {
        super(context);
        this.callback = callback;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_agreement);
        // 必须选择同意或不同意
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        try {
            if (getWindow() != null) {
                getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            TextView tvContent = findViewById(R.id.tv_agreement_content);
            String agreement1 = getContext().getString(R.string.agreement_1);
            String agreement2 = getContext().getString(R.string.agreement_2);
            String text = getContext().getString(R.string.agreement_dialog_content, agreement1, agreement2);
            SpannableString content = new SpannableString(text);
            int start1 = text.indexOf(agreement1);
            int start2 = text.indexOf(agreement2, start1 + agreement1.length());
            content.setSpan(new AgreementLinkSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (callback != null) {
                        callback.onServicesClick();
                    }
                }
            }, start1, start1 + agreement1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            content.setSpan(new AgreementLinkSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (callback != null) {
                        callback.onPrivacyClick();
                    }
                }
            }, start2, start2 + agreement2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvContent.setText(content);
            tvContent.setHighlightColor(Color.TRANSPARENT);
            tvContent.setMovementMethod(LinkMovementMethod.getInstance());

            findViewById(R.id.tv_agree).setOnClickListener(v -> {
                dismiss();
                if (callback != null) {
                    callback.onAgree();
                }
            });
            findViewById(R.id.tv_disagree).setOnClickListener(v -> {
                dismiss();
                if (callback != null) {
                    callback.onDisagree();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCallback(AgreementCallback callback) {
        this.callback = callback;
    }

    public interface AgreementCallback {
        void onAgree();

        void onDisagree();

        void onServicesClick();

        void onPrivacyClick();
    }

    /**
     * 协议链接：去掉下划线
     */
    public static abstract class AgreementLinkSpan extends ClickableSpan {
        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }
}
