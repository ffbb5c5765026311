// Stand-in for MPAndroidChart (not served): a chart part (or the description), keeps its enabled flag.
package com.github.mikephil.charting.components;

/**
 * Only the flag is kept, and no stub drawing reads it.
 */
public class ComponentBase {

    protected boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
