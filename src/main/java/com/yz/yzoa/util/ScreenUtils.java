/*
 * Screen width and dp-to-pixel conversion, adding 0.5 to round to the nearest pixel: 10 dp at
 * density 2.75 gives 28.
 */
package com.yz.yzoa.util;

import android.content.Context;

public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dp2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
