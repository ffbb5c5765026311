package com.yz.yzoa.util;

import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Drawable工具
 */
public class DrawableUtils {

    private DrawableUtils() {
    }

    /**
     * 给Drawable着色。先mutate，避免同一资源的其它实例一起变色；
     * mutate返回的是同一个对象，所以调用方拿着原来的引用即可使用着色后的结果。
     */
    public static Drawable setTint(Drawable drawable, int color) {
        if (drawable == null) {
            return null;
        }
        try {
            Drawable mutate = drawable.mutate();
            DrawableCompat.setTint(mutate, color);
            return mutate;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drawable;
    }
}
