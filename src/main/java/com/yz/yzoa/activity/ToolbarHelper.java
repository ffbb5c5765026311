/*
 * Sets up the shared toolbar: a back icon whose tap calls onBackPressed (so overrides such as
 * WebViewCommonActivity's apply), the title text, and a hidden right-hand area. The calling
 * activity's layout must contain these view ids.
 */
package com.yz.yzoa.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yz.yzoa.R;

/**
 * 二级页面标题栏（layout_toolbar）：返回 + 标题，右侧隐藏
 */
final class ToolbarHelper {

    static void setup(Activity activity, CharSequence title) {
        ((ImageView) activity.findViewById(R.id.toolbar_left_iv)).setImageResource(R.drawable.icon_back);
        activity.findViewById(R.id.rl_toolbar_left).setOnClickListener(v -> activity.onBackPressed());
        ((TextView) activity.findViewById(R.id.toolbar_title_tv)).setText(title);
        activity.findViewById(R.id.rl_toolbar_right).setVisibility(View.GONE);
    }
}
