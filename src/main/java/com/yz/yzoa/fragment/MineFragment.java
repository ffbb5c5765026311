/*
 * "Mine" tab showing a web page under the WebViewManager base address. The page loads the first
 * time the tab is visible and reloads on each update.
 */
package com.yz.yzoa.fragment;

import com.yz.yzoa.R;
import com.yz.yzoa.application.MyApplicationLike;

/**
 * 我的：显示网页 OAPlus/view/mine/mine.html，首次可见时加载，更新时重新加载
 */
public class MineFragment extends WebViewFragment {
    @Override
    public void initView() {
        initMenuToolbar(this, R.string.title_mine);
        webView = rootView.findViewById(R.id.wv);
    }

    @Override
    public void onLazyLoad() {
        // The base address is concatenated directly with the page path, so it is expected to end
        // with a slash.
        url = MyApplicationLike.instance.getWebViewManager().getBaseUrl() + "OAPlus/view/mine/mine.html";
        loadUrl();
    }

    @Override
    public void onUpdate(Object obj) {
        // reload() loads url if no page has been loaded yet; otherwise it refreshes the current
        // page.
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
