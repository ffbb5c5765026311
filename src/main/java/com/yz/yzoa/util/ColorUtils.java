/*
 * Stateless helpers that turn loose text into colors, full URLs and numbers, returning a fallback
 * instead of throwing, plus a helper for the Y range of chart entries.
 */
package com.yz.yzoa.util;

import android.graphics.Color;
import android.text.TextUtils;

import com.orhanobut.hawk.Hawk;
import com.github.mikephil.charting.data.Entry;
import com.yz.yzoa.model.MinMaxBean;

import java.util.List;

/**
 * 颜色解析、地址拼接与数值解析
 */
public class ColorUtils {

    /**
     * 解析颜色（如"#1A7CF5"），为空或格式错误时返回fallback
     */
    public static int parseColor(String color, int fallback) {
        // Null input fails at trim and lands in the catch, the same as a bad format.
        try {
            return Color.parseColor(color.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    /**
     * http(s)地址原样返回，相对路径接在baseUrl后面（中间一个/）；空路径为""
     */
    public static String getFullUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String path = url.trim();
        String baseUrl = Hawk.get("baseUrl", "");
        if (path.toLowerCase().matches("https?://.*") || TextUtils.isEmpty(baseUrl)) {
            return path;
        }
        // Example: base "srv/oa" and path "/a.png" give "srv/oa/a.png", with exactly one slash
        // between them.
        return (baseUrl.endsWith("/") ? baseUrl : baseUrl + "/") + (path.startsWith("/") ? path.substring(1) : path);
    }

    /**
     * 各点Y值的最小值与最大值，没有点时为null
     */
    public static MinMaxBean getMinMax(List<Entry> entries) {
        if (entries == null || entries.isEmpty()) {
            return null;
        }
        float min = Float.MAX_VALUE;
        // Starts at -MAX_VALUE, not Float.MIN_VALUE: MIN_VALUE is the smallest positive float and
        // would lift an all-negative maximum up to it.
        float max = -Float.MAX_VALUE;
        for (Entry entry : entries) {
            min = Math.min(min, entry.getY());
            max = Math.max(max, entry.getY());
        }
        return new MinMaxBean(min, max);
    }

    /**
     * 解析数值，允许千分位逗号（如"1,024.5"），无法解析时为0
     */
    public static float parseValue(String value) {
        try {
            // "1,024.5" becomes 1024.5; null, empty and unparsable text all give 0, which can't be
            // told apart from a real zero.
            return Float.parseFloat(value.trim().replace(",", ""));
        } catch (Exception e) {
            return 0f;
        }
    }
}
