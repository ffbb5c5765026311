package com.yz.yzoa.manager;

import com.c.a.g;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地存储管理（存储在 com.c.a.g 中）
 */
public class HawkManager {

    private final Gson gson = new Gson();

    /**
     * 写入网页 localStorage 的脚本：token、userId、baseUrl
     */
    public String getJavascript() {
        StringBuilder builder = new StringBuilder("javascript:(function(){");
        appendItem(builder, "token", getToken());
        appendItem(builder, "userId", getUserId());
        appendItem(builder, "baseUrl", getString("baseUrl"));
        builder.append("})()");
        return builder.toString();
    }

    private void appendItem(StringBuilder builder, String key, String value) {
        // Gson 把值转成带引号并已转义的 JavaScript 字符串
        builder.append("localStorage.setItem('").append(key).append("',")
                .append(gson.toJson(value == null ? "" : value)).append(");");
    }

    /**
     * 是否自动登录：保存了登录状态时自动登录
     */
    public boolean isAutoLogin() {
        return isLogin();
    }

    public boolean isLogin() {
        return g.b("isLogin", false);
    }

    public void setLogin(boolean login) {
        g.a("isLogin", login);
    }

    /**
     * 是否跳过原生升级检查
     */
    public boolean shouldSkipNativeUpdate() {
        return g.b("shouldSkipNativeUpdate", false);
    }

    /**
     * 读取存储的列表，元素不是 cls 类型时（如 Gson 的 Map）转换成 cls
     */
    public <T> List<T> getList(String key, List<T> def, Class<T> cls) {
        try {
            Object value = g.b(key, null);
            if (!(value instanceof List)) {
                return def;
            }
            List<T> result = new ArrayList<>();
            for (Object item : (List<?>) value) {
                if (item == null) {
                    continue;
                }
                if (cls.isInstance(item)) {
                    result.add(cls.cast(item));
                } else {
                    result.add(gson.fromJson(gson.toJsonTree(item), cls));
                }
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return def;
    }

    public String getUserId() {
        return getString("userId");
    }

    public String getToken() {
        return getString("token");
    }

    private String getString(String key) {
        try {
            Object value = g.b(key, null);
            return value == null ? "" : String.valueOf(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
