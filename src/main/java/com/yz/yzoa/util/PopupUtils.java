/*
 * Places a popup beside an anchor view. The content is measured at its natural size, and the
 * anchor's screen position and the display size decide above or below and the horizontal
 * alignment. The result comes back in a PopupShowInfo together with the inputs used.
 */
package com.yz.yzoa.util;

import android.util.DisplayMetrics;
import android.view.View;

import com.yz.yzoa.model.PopupShowInfo;

public class PopupUtils {

    /**
     * 锚点下方放不下内容时显示在上方(needShowTop)，否则在下方；锚点中心在屏幕左半边时与锚点左边对齐(needShowLeft)，
     * 否则与右边对齐；不超出屏幕
     */
    public static PopupShowInfo getShowInfo(View anchor, View content) {
        return getInfo(anchor, content, true);
    }

    /**
     * 不做上下判断：位置为紧贴锚点下方、与锚点水平居中
     */
    public static PopupShowInfo getAnchorInfo(View anchor, View content) {
        return getInfo(anchor, content, false);
    }

    private static PopupShowInfo getInfo(View anchor, View content, boolean fitScreen) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        content.measure(spec, spec);
        int width = content.getMeasuredWidth();
        int height = content.getMeasuredHeight();
        int[] loc = new int[2];
        anchor.getLocationOnScreen(loc);
        int anchorWidth = anchor.getWidth();
        int anchorHeight = anchor.getHeight();
        DisplayMetrics dm = anchor.getResources().getDisplayMetrics();
        // Example: on a screen 2000 tall, an anchor at y 1700 that is 100 tall leaves 200 below,
        // so 300-tall content goes above.
        boolean top = fitScreen && dm.heightPixels - loc[1] - anchorHeight < height;
        boolean left = loc[0] + anchorWidth / 2 < dm.widthPixels / 2;
        int x = loc[0] + anchorWidth / 2 - width / 2;
        if (fitScreen) {
            // Example: on a screen 1080 wide, an anchor at x 900 that is 100 wide centers at 950,
            // on the right half, so 400-wide content aligns right at 600, inside 0..680.
            x = Math.max(0, Math.min(left ? loc[0] : loc[0] + anchorWidth - width, dm.widthPixels - width));
        }
        int y = top ? Math.max(0, loc[1] - height) : loc[1] + anchorHeight;
        return new PopupShowInfo(new int[]{x, y}, top, left, loc, anchorWidth, anchorHeight, width);
    }
}
