package com.yz.yzoa.fragment;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.yz.yzoa.R;

/**
 * 内嵌WebView的栏目基类：子类在 initView 中取得 webView 并设置 url
 */
public abstract class WebViewFragment extends BaseMenuFragment {
    protected WebView webView;
    protected String url;

    @Override
    public void initViews() {
        try {
            if (webView == null) {
                return;
            }
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setDatabaseEnabled(true);
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            // 页面内链接在当前WebView中打开
            webView.setWebViewClient(new WebViewClient());
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    // 标题为空或仅是地址时不显示
                    if (!TextUtils.isEmpty(title) && !title.startsWith("http")) {
                        setTitle(title);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadUrl() {
        try {
            if (webView != null && !TextUtils.isEmpty(url)) {
                webView.loadUrl(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reload() {
        try {
            if (webView == null) {
                return;
            }
            // 尚未加载过时按 url 加载
            if (TextUtils.isEmpty(webView.getUrl())) {
                loadUrl();
            } else {
                webView.reload();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 页面标题变化，默认显示在标题栏
     */
    public void setTitle(String title) {
        try {
            TextView titleView = rootView != null ? rootView.findViewById(R.id.toolbar_title_tv) : null;
            if (titleView != null) {
                titleView.setText(title);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        try {
            if (webView != null) {
                if (webView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) webView.getParent()).removeView(webView);
                }
                webView.destroy();
                webView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }
}
