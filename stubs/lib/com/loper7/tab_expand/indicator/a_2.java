// Stand-in for the tab_expand library's indicator gravity (com.loper7.tab_expand.indicator.a_2, not served).
// a_2.a.a() gives the gravity WorkLinearView passes to b_2.b(...): the indicator sits at the bottom of the tab.
package com.loper7.tab_expand.indicator;

import com.google.android.material.tabs.TabLayout;

public final class a_2 {

    /** A TabLayout.INDICATOR_GRAVITY_* value. */
    final int tabLayoutGravity;

    private a_2(int tabLayoutGravity) {
        this.tabLayoutGravity = tabLayoutGravity;
    }

    public static final class a {
        private a() {
        }

        /** Indicator at the bottom of the selected tab. */
        public static a_2 a() {
            return new a_2(TabLayout.INDICATOR_GRAVITY_BOTTOM);
        }
    }
}
