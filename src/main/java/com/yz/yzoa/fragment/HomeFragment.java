package com.yz.yzoa.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yz.yzoa.R;
import com.yz.yzoa.application.MyApplicationLike;

/**
 * 首页界面
 */
public class HomeFragment extends WebViewFragment {
    private boolean loaded = false;
    /**
     * This starts as true, so the page loads only after onHiddenChanged(false) reports the
     * fragment visible.
     */
    private boolean hidden = true;
    private TextView titleView;

    @Override
    public void initView() {
        /* 初始化toolBar信息 */
        menuIconView = rootView.findViewById(R.id.toolbar_left_iv);
        menuIconView.setImageResource(R.drawable.icon_menu_black);
        unreadTextView = rootView.findViewById(R.id.toolbar_left_tv_read);
        titleView = rootView.findViewById(R.id.toolbar_title_tv);
        titleView.setText(R.string.home);
        /* 隐藏右侧按钮 */
        ImageView rightBtn = rootView.findViewById(R.id.toolbar_right_iv);
        rightBtn.setVisibility(View.GONE);

        // The black theme is set before replaying the count so the menu icon matches it.
        themeStyle = 1;
        setUnreadCount(unreadCount);

        /* 获取WebView */
        webView = rootView.findViewById(R.id.wv);
    }

    @Override
    public void initListener() {
        /* 设置左上角Menu按钮事件 */
        rootView.findViewById(R.id.rl_toolbar_left).setOnClickListener(v -> openNotifications(v));
    }

    private static void openNotifications(View v) {
        try {
            MyApplicationLike.instance.getNotifyManager().showMenu(true);
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadPage();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        loadPage();
    }

    /**
     * 动态更新标题
     */
    @Override
    public void setTitle(String name) {
        try {
            titleView.setText(name);
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    private void loadPage() {
        // The page is loaded once. Later changes arrive through onUpdate, which reloads.
        if (!loaded && !hidden) {
            // The fixed path is appended directly, so the base URL is expected to end with a
            // slash.
            url = (MyApplicationLike.instance.getWebViewManager().getBaseUrl() + "OAPlus/view/login/login.html");
            loadUrl();
            loaded = true;
        }
    }

    @Override
    public void onUpdate(Object obj) {
        // Any update reloads the current page, whatever obj holds.
        reload();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void onPrepared() {
    }

    @Override
    public boolean isHideWhenEmpty() {
        return true;
    }

    @Override
    public String getPageTag() {
        return "HOME";
    }
}
