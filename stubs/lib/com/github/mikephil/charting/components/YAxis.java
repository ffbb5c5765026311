// Stand-in for MPAndroidChart's y axis (not served).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    /**
     * Single values here; MPAndroidChart also has INSIDE_CHART and AxisDependency.RIGHT.
     */
    public enum YAxisLabelPosition { OUTSIDE_CHART }

    public enum AxisDependency { LEFT }

    private YAxisLabelPosition position;

    public void setPosition(YAxisLabelPosition position) {
        this.position = position;
    }
}
