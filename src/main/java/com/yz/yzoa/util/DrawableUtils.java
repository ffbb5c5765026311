/*
 * Tint helper: the tint goes on the mutated drawable, whose state is no longer shared with other
 * drawables from the same resource.
 */
package com.yz.yzoa.util;

import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

public class DrawableUtils {

    /**
     * 着色前先mutate，同一资源的其它实例不跟着变色；mutate返回的就是传入的对象
     */
    public static Drawable setTint(Drawable drawable, int color) {
        Drawable mutated = drawable.mutate();
        DrawableCompat.setTint(mutated, color);
        return mutated;
    }
}
