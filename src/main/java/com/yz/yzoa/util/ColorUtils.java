package com.yz.yzoa.util;

import android.graphics.Color;
import android.text.TextUtils;

import com.c.a.g;
import com.github.mikephil.charting.data.Entry;
import com.yz.yzoa.model.MinMaxBean;

import java.util.List;

/**
 * 颜色解析、地址拼接与数值解析工具
 */
public class ColorUtils {

    private ColorUtils() {
    }

    /**
     * 解析颜色字符串（如 "#1A7CF5"、"#801A7CF5"、"red"），为空或格式错误时返回fallback
     */
    public static int parseColor(String color, int fallback) {
        if (TextUtils.isEmpty(color)) {
            return fallback;
        }
        try {
            return Color.parseColor(color.trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fallback;
    }

    /**
     * 获取完整地址：http(s)开头的地址原样返回，相对路径拼接在服务器地址(baseUrl)后面。
     * 例如 baseUrl "http://127.0.0.1:8080/"，"/OAPlus/a.html" 与 "OAPlus/a.html" 都得到
     * "http://127.0.0.1:8080/OAPlus/a.html"。空路径返回""。
     */
    public static String getFullUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String path = url.trim();
        String lower = path.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            return path;
        }
        String baseUrl = g.b("baseUrl", "");
        if (TextUtils.isEmpty(baseUrl)) {
            return path;
        }
        if (baseUrl.endsWith("/") && path.startsWith("/")) {
            return baseUrl + path.substring(1);
        }
        if (!baseUrl.endsWith("/") && !path.startsWith("/")) {
            return baseUrl + "/" + path;
        }
        return baseUrl + path;
    }

    /**
     * 计算一组点Y值的最小值与最大值，列表为空时返回null
     */
    public static MinMaxBean getMinMax(List<Entry> entries) {
        if (entries == null || entries.isEmpty()) {
            return null;
        }
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        boolean found = false;
        for (Entry entry : entries) {
            if (entry == null) {
                continue;
            }
            float y = entry.getY();
            if (y < min) {
                min = y;
            }
            if (y > max) {
                max = y;
            }
            found = true;
        }
        return found ? new MinMaxBean(min, max) : null;
    }

    /**
     * 解析数值字符串（允许前后空格与千分位逗号，如 "1,024.5"），无法解析时返回0
     */
    public static float parseValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0f;
        }
        try {
            return Float.parseFloat(value.trim().replace(",", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0f;
    }
}
