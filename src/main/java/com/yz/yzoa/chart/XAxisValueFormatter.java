/*
 * Turns an x-axis float position into a label from a list by rounding to the nearest index.
 */
package com.yz.yzoa.chart;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * 折线图X轴标签：取四舍五入后下标处的标题，越界时为空
 */
public class XAxisValueFormatter extends ValueFormatter {
    private final List<String> xValues;

    public XAxisValueFormatter(List<String> xValues) {
        this.xValues = xValues == null ? new ArrayList<>() : xValues;
    }

    @Override
    public String getFormattedValue(float value) {
        // For example, 1.4 becomes index 1, 1.5 becomes 2, and -0.6 becomes -1, which yields "".
        int index = Math.round(value);
        // Null entries also yield "", so the axis never prints "null".
        if (index < 0 || index >= xValues.size() || xValues.get(index) == null) {
            return "";
        }
        return xValues.get(index);
    }
}
