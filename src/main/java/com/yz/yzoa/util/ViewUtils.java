/*
 * Enlarges a view's touch area through a TouchDelegate set on its parent.
 */
package com.yz.yzoa.util;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

public class ViewUtils {

    /**
     * 点击区域四周各扩大size像素（父布局的TouchDelegate，布局完成后计算）
     */
    public static void expandTouchArea(View view, int size) {
        View parent = (View) view.getParent();
        // Posted so the hit rect is read after layout; a parent keeps only one delegate, so a
        // second call for another child replaces the first.
        parent.post(() -> {
            Rect rect = new Rect();
            view.getHitRect(rect);
            rect.inset(-size, -size);
            parent.setTouchDelegate(new TouchDelegate(rect, view));
        });
    }
}
