/*
 * Wrapper over Hawk storage for the login flag, the user id, the token, lists and the localStorage
 * injection script. getJavascript reads the stored token, user id and baseUrl and turns them into
 * a javascript: URL that a WebView can load to copy them into the page's localStorage. A key that
 * was never stored gives false or "".
 */
package com.yz.yzoa.manager;

import com.orhanobut.hawk.Hawk;
import com.google.gson.Gson;

import java.util.List;

public class HawkManager {

    /**
     * 写入网页 localStorage 的脚本：token、userId、baseUrl（值用 Gson 转成 JavaScript 字符串）
     */
    public String getJavascript() {
        Gson gson = new Gson();
        // Gson serializes each String as a quoted, escaped JSON string literal, so a token abc
        // becomes "abc" in the script.
        return "javascript:(function(){"
                + "localStorage.setItem('token'," + gson.toJson(getToken()) + ");"
                + "localStorage.setItem('userId'," + gson.toJson(getUserId()) + ");"
                + "localStorage.setItem('baseUrl'," + gson.toJson(Hawk.get("baseUrl", "")) + ");"
                + "})()";
    }

    // 保存了登录状态时自动登录
    public boolean isAutoLogin() {
        return isLogin();
    }

    public boolean isLogin() {
        // Defaults to false when nothing was stored, so a fresh install is not logged in and
        // isAutoLogin is false.
        return Hawk.get("isLogin", false);
    }

    public void setLogin(boolean login) {
        Hawk.put("isLogin", login);
    }

    public boolean shouldSkipNativeUpdate() {
        return Hawk.get("shouldSkipNativeUpdate", false);
    }

    public <T> List<T> getList(String key, List<T> def, Class<T> cls) {
        return Hawk.get(key, def);
    }

    public String getUserId() {
        return Hawk.get("userId", "");
    }

    public String getToken() {
        return Hawk.get("token", "");
    }
}
