/*
 * Marker drawn over a tapped point of a line chart. It shows the point's x-axis label, rounded to
 * an index the same way the axis does, and its y value with at most two decimals.
 */
package com.yz.yzoa.chart;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.yz.yzoa.R;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 折线图点击点的提示框：显示该点的X轴标题和Y值
 */
public class MyMarkerView extends MarkerView {
    private final XAxisValueFormatter xLabels;
    private final TextView tvTitle;
    private final TextView tvValue;

    public MyMarkerView(Context context, int layoutResource, List<String> xValues) {
        super(context, layoutResource);
        // This formatter is built over the same label list, so titles match the axis labels
        // exactly, and a null list yields empty titles.
        xLabels = new XAxisValueFormatter(xValues);
        tvTitle = findViewById(R.id.tv_marker_title);
        tvValue = findViewById(R.id.tv_marker_value);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        try {
            // 与X轴标签一致
            tvTitle.setText(xLabels.getFormattedValue(e.getX()));
            // "#.##" drops trailing zeros: 1.5 shows "1.5" and 4.0 shows "4".
            tvValue.setText(new DecimalFormat("#.##").format(e.getY()));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The superclass is called after the text is set, so the marker is measured and laid out
        // with the new content.
        super.refreshContent(e, highlight);
    }
}
