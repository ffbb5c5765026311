/*
 * Builds the web addresses from the stored baseUrl and sets up WebViews. A stored baseUrl ending
 * in / gives web URL base + OAPlus/, and the localStorage page lies under it. Every builder
 * returns "" when its input is empty, so callers can test one value.
 */
package com.yz.yzoa.manager;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.orhanobut.hawk.Hawk;
import com.yz.yzoa.application.MyApplicationLike;

/**
 * 网页地址：服务器地址（以 / 结尾）+ OAPlus/，未设置服务器时为 ""
 */
public class WebViewManager {

    /**
     * 打开脚本与 localStorage，在本 WebView 中打开链接，网页标题交给 titleListener（标题仅是地址时不交）
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void setup(WebView webView, ValueCallback<String> titleListener) {
        // Both are needed for pages that read the token and user id from localStorage.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient makes links load inside this WebView instead of an external
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Titles starting with http are skipped, since a page without a title reports its
                // address.
                if (!TextUtils.isEmpty(title) && !title.startsWith("http")) {
                    titleListener.onReceiveValue(title);
                }
            }
        });
    }

    public String getBaseUrl() {
        return Hawk.get("baseUrl", "");
    }

    public String getWebUrl() {
        return TextUtils.isEmpty(getBaseUrl()) ? "" : getBaseUrl() + "OAPlus/";
    }

    /**
     * 写入 localStorage 用的页面（与网页同源）
     */
    public String getLocalStorageUrl(String webUrl) {
        return TextUtils.isEmpty(webUrl) ? "" : webUrl + "view/login/login.html";
    }

    public String getLoginLocalStorageUrl(String webUrl) {
        return TextUtils.isEmpty(webUrl) ? "" : getLocalStorageUrl(webUrl) + "?isLogin=1";
    }

    public String getCacheDirPath() {
        return MyApplicationLike.instance.getApplication().getCacheDir().getAbsolutePath() + "/WebView";
    }
}
