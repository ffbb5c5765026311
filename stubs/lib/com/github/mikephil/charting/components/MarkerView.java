// Stand-in for MPAndroidChart's marker view (not served): a layout the chart draws above a point.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public class MarkerView extends RelativeLayout {

    private LineChart chartView;

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    public void setChartView(LineChart chart) { chartView = chart; }

    public void refreshContent(Entry e, Highlight highlight) {
        measure(0, 0); // UNSPECIFIED
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    /** Centred above (posX, posY), kept inside the chart. */
    public void draw(Canvas canvas, float posX, float posY) {
        // Centred above the point here; MPAndroidChart places the top-left at the point plus
        // getOffset(), which is zero by default.
        float x = Math.min(posX - getWidth() / 2f, chartView.getWidth() - getWidth());
        canvas.save();
        canvas.translate(Math.max(0f, x), Math.max(0f, posY - getHeight()));
        draw(canvas);
        canvas.restore();
    }
}
