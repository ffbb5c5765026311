/*
 * Base for tab fragments that show a WebView. The subclass's initView finds webView, and initViews
 * then configures it through WebViewManager, with page titles sent to the toolbar. The subclass
 * sets url before loadUrl is called. initMenuToolbar holds the shared toolbar setup that opens the
 * notification drawer.
 */
package com.yz.yzoa.fragment;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.yz.yzoa.R;
import com.yz.yzoa.application.MyApplicationLike;

/**
 * 内嵌WebView的栏目基类：子类在 initView 中取得 webView，加载前设置 url
 */
public abstract class WebViewFragment extends BaseMenuFragment {
    protected WebView webView;
    protected String url;

    /**
     * 栏目标题栏：左上角菜单（黑色图标，点击打开抽屉）、标题，右侧按钮隐藏
     */
    static void initMenuToolbar(BaseMenuFragment fragment, int titleRes) {
        View root = fragment.rootView;
        fragment.menuIconView = root.findViewById(R.id.toolbar_left_iv);
        fragment.unreadTextView = root.findViewById(R.id.toolbar_left_tv_read);
        fragment.themeStyle = 1;
        // Applies the current unread count to the views just found, so a count that arrived
        // earlier is shown.
        fragment.setUnreadCount(fragment.unreadCount);
        ((TextView) root.findViewById(R.id.toolbar_title_tv)).setText(titleRes);
        root.findViewById(R.id.toolbar_right_iv).setVisibility(View.GONE);
        // Tapping the left area of the toolbar opens the drawer through the notify manager.
        root.findViewById(R.id.rl_toolbar_left).setOnClickListener(v -> MyApplicationLike.instance.getNotifyManager().showMenu(true));
    }

    @Override
    public void initViews() {
        try {
            // Runs after initView, so webView is already set; titles reported by the page update
            // the toolbar through setTitle.
            MyApplicationLike.instance.getWebViewManager().setup(webView, this::setTitle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadUrl() {
        webView.loadUrl(url);
    }

    // 尚未加载过时按 url 加载
    public void reload() {
        // An empty current URL means nothing has been loaded yet, so url is loaded instead of
        // refreshing.
        if (TextUtils.isEmpty(webView.getUrl())) {
            loadUrl();
        } else {
            webView.reload();
        }
    }

    public void setTitle(String title) {
        ((TextView) rootView.findViewById(R.id.toolbar_title_tv)).setText(title);
    }

    @Override
    public void onDestroyView() {
        // The WebView is released together with the fragment's view.
        webView.destroy();
        super.onDestroyView();
    }
}
