package com.yz.yzoa.manager;

import android.text.TextUtils;

import com.c.a.g;
import com.yz.yzoa.application.MyApplicationLike;

/**
 * 网页地址管理
 */
public class WebViewManager {

    /**
     * 服务器地址，以 / 结尾
     */
    public String getBaseUrl() {
        return g.b("baseUrl", "");
    }

    /**
     * 网页的根地址：服务器地址 + OAPlus/
     */
    public String getWebUrl() {
        String baseUrl = getBaseUrl();
        if (TextUtils.isEmpty(baseUrl)) {
            return "";
        }
        return baseUrl + "OAPlus/";
    }

    /**
     * 登录前写入 localStorage 的页面（与网页同源）
     */
    public String getLocalStorageUrl(String webUrl) {
        if (TextUtils.isEmpty(webUrl)) {
            return "";
        }
        return webUrl + "view/login/login.html";
    }

    /**
     * 登录后写入 localStorage 的页面，后面接 HawkManager.getJavascript()
     */
    public String getLoginLocalStorageUrl(String webUrl) {
        if (TextUtils.isEmpty(webUrl)) {
            return "";
        }
        return webUrl + "view/login/login.html?isLogin=1";
    }

    /**
     * WebView 缓存目录
     */
    public String getCacheDirPath() {
        return MyApplicationLike.instance.getApplication().getCacheDir().getAbsolutePath() + "/webview_cache";
    }
}
