// Stand-in for the tab_expand library's linear tab indicator (com.loper7.tab_expand.indicator.b_2, not served).
// Draws a plain rounded bar of a fixed width, centred under the selected tab, on a material TabLayout.
package com.loper7.tab_expand.indicator;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.google.android.material.tabs.TabLayout;

public class b_2 {

    private TabLayout tabLayout;
    private int radius;
    private a_2 gravity = a_2.a.a();
    private int width;
    private int height;

    /** Binds the indicator to the tab bar. */
    public void a(TabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

    /** Corner radius in px. */
    public void f(int radius) {
        this.radius = radius;
    }

    /** Where the indicator sits in the tab. */
    public void b(a_2 gravity) {
        this.gravity = gravity;
    }

    /** Indicator width in px; 0 keeps the tab's width. */
    public void c(int width) {
        this.width = width;
    }

    /** Indicator height in px. */
    public void d(int height) {
        this.height = height;
    }

    /** Applies the indicator to the bound tab bar. */
    @SuppressWarnings("deprecation")
    public void f() {
        if (tabLayout == null) {
            return;
        }
        FixedWidthBar bar = new FixedWidthBar(width);
        bar.setShape(GradientDrawable.RECTANGLE);
        bar.setCornerRadius(radius);
        // The TabLayout tints the bar with its tabIndicatorColor.
        bar.setColor(Color.BLACK);
        bar.setSize(width, height);
        tabLayout.setSelectedTabIndicator(bar);
        tabLayout.setSelectedTabIndicatorHeight(height);
        tabLayout.setSelectedTabIndicatorGravity(gravity.tabLayoutGravity);
    }

    /** The TabLayout sets the bounds to the tab's span; this narrows them to the fixed width, centred. */
    private static class FixedWidthBar extends GradientDrawable {
        private final int fixedWidth;

        FixedWidthBar(int fixedWidth) {
            this.fixedWidth = fixedWidth;
        }

        @Override
        public void setBounds(int left, int top, int right, int bottom) {
            if (fixedWidth > 0 && right - left > fixedWidth) {
                left = (left + right - fixedWidth) / 2;
                right = left + fixedWidth;
            }
            super.setBounds(left, top, right, bottom);
        }
    }
}
