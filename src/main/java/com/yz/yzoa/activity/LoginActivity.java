/*
 * Supplies the concrete look of the shared login screen: the layout, background, accent colour and
 * logo, plus the focused/unfocused and empty/filled variants of the input backgrounds and icons.
 * LoginBaseActivity queries these while it builds and updates its views. After the base setup,
 * this class resizes the bottom image to the screen width. Once login completes, it opens
 * MainActivity.
 */
package com.yz.yzoa.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yz.yzoa.R;
import com.yz.yzoa.util.ScreenUtils;

public class LoginActivity extends LoginBaseActivity {
    @Override
    public void onInitView(Bundle savedInstanceState) {
        // Base setup runs first so the shared views are bound before the extra sizing below.
        super.onInitView(savedInstanceState);
        // 底部背景图高度随屏幕比例变化
        try {
            ImageView iv_login_bottom = findViewById(R.id.iv_login_bottom);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_login_bottom.getLayoutParams();
            layoutParams.width = ScreenUtils.getScreenWidth(this);
            // Keeps a fixed 904:1528 height-to-width ratio using integer division, so a 1080 px
            // wide screen gives 1080*904/1528 = 976320/1528, truncated to 638 px. A missing view
            // or non-RelativeLayout params is swallowed by the catch below.
            layoutParams.height = layoutParams.width * 904 / 1528;
            iv_login_bottom.setLayoutParams(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void goToMain() {
        try {
            // Reached only from the base class's finishToMain, which calls finish right after, so
            // the login screen does not stay under MainActivity.
            startActivity(new Intent(this, MainActivity.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getBackgroundRes() {
        return R.drawable.bg_login_color;
    }

    @Override
    protected int getColorRes() {
        return R.color.green;
    }

    @Override
    protected int getLogoRes() {
        return R.mipmap.ic_launcher;
    }

    @Override
    protected int getInputBackgroundRes(boolean hasFocus) {
        return hasFocus ? R.drawable.login_input_1 : R.drawable.login_input_2;
    }

    @Override
    protected int getAccountIconRes(boolean hasText) {
        return hasText ? R.drawable.login_account_1 : R.drawable.login_account_2;
    }

    @Override
    protected int getPasswordIconRes(boolean hasText) {
        return hasText ? R.drawable.login_password_1 : R.drawable.login_password_2;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_login;
    }
}
