package com.yz.yzoa.fragment;

import android.view.View;
import android.widget.TextView;

import com.yz.yzoa.R;
import com.yz.yzoa.application.MyApplicationLike;

/**
 * 我的界面
 */
public class MineFragment extends WebViewFragment {
    private boolean loaded = false;
    private boolean hidden = true;

    @Override
    public void initView() {
        /* 初始化toolBar信息 */
        menuIconView = rootView.findViewById(R.id.toolbar_left_iv);
        menuIconView.setImageResource(R.drawable.icon_menu_black);
        unreadTextView = rootView.findViewById(R.id.toolbar_left_tv_read);
        ((TextView) rootView.findViewById(R.id.toolbar_title_tv)).setText(R.string.title_mine);
        rootView.findViewById(R.id.toolbar_right_iv).setVisibility(View.GONE);
        themeStyle = 1;
        setUnreadCount(unreadCount);
        webView = rootView.findViewById(R.id.wv);
    }

    @Override
    public void initListener() {
        rootView.findViewById(R.id.rl_toolbar_left).setOnClickListener(v -> {
            try {
                MyApplicationLike.instance.getNotifyManager().showMenu(true);
            } catch (Exception err) {
                err.printStackTrace();
            }
        });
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

    private void loadPage() {
        if (!loaded && !hidden) {
            url = MyApplicationLike.instance.getWebViewManager().getBaseUrl() + "OAPlus/view/mine/mine.html";
            loadUrl();
            loaded = true;
        }
    }

    @Override
    public void onUpdate(Object obj) {
        reload();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public boolean isHideWhenEmpty() {
        return true;
    }

    @Override
    public String getPageTag() {
        return "MINE";
    }
}
