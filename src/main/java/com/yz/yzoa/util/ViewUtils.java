package com.yz.yzoa.util;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

/**
 * View相关工具
 */
public class ViewUtils {

    private ViewUtils() {
    }

    /**
     * 扩大View的点击区域：四周各扩大size像素。
     * 通过父布局的TouchDelegate实现，需在布局完成后计算，所以放在父布局的post中执行。
     */
    public static void expandTouchArea(final View view, final int size) {
        if (view == null || !(view.getParent() instanceof View)) {
            return;
        }
        final View parentView = (View) view.getParent();
        parentView.post(() -> {
            try {
                Rect rect = new Rect();
                view.getHitRect(rect);
                rect.top -= size;
                rect.bottom += size;
                rect.left -= size;
                rect.right += size;
                parentView.setTouchDelegate(new TouchDelegate(rect, view));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}
