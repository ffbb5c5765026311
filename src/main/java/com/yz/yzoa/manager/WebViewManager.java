package com.yz.yzoa.manager;

import android.text.TextUtils;

import com.c.a.g;
import com.yz.yzoa.application.MyApplicationLike;

/**
 * 网页地址：服务器地址（以 / 结尾）+ OAPlus/，未设置服务器时为 ""
 */
public class WebViewManager {

    public String getBaseUrl() {
        return g.b("baseUrl", "");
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
