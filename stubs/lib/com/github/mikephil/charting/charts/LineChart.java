// Stand-in for MPAndroidChart's LineChart (not served): keeps what it is given; draws noDataText, or
// each line as a polyline scaled to the view and the marker (if set) above the last point.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.*;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.*;
import com.github.mikephil.charting.data.*;
import com.github.mikephil.charting.highlight.Highlight;

public class LineChart extends View {

    private final ComponentBase description = new ComponentBase();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(), axisRight = new YAxis();
    private LineData data = new LineData();
    private MarkerView marker;
    private String noDataText = "No chart data available.";
    private int noDataTextColor = Color.GRAY, gridBackgroundColor, animateXMillis, animateYMillis;
    private boolean drawBorders, drawGridBackground, touchEnabled, dragEnabled, scaleEnabled, pinchZoom;
    private float extraBottomOffset, visibleXMin, visibleXMax;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public void setMarker(MarkerView marker) { this.marker = marker; }
    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    public Legend getLegend() { return legend; }
    public ComponentBase getDescription() { return description; }
    public void setNoDataText(String text) { noDataText = text; }
    public void setNoDataTextColor(int color) { noDataTextColor = color; }
    public void setDrawBorders(boolean v) { drawBorders = v; }
    public void setDrawGridBackground(boolean v) { drawGridBackground = v; }
    public void setGridBackgroundColor(int color) { gridBackgroundColor = color; }
    public void setExtraBottomOffset(float offset) { extraBottomOffset = offset; }
    public void setTouchEnabled(boolean v) { touchEnabled = v; }
    public void setDragEnabled(boolean v) { dragEnabled = v; }
    public void setScaleEnabled(boolean v) { scaleEnabled = v; }
    public void setPinchZoom(boolean v) { pinchZoom = v; }

    /** Visible x range (min, max): the name the app calls. */
    public void b(float min, float max) { visibleXMin = min; visibleXMax = max; }

    /**
     * Only stores the durations; nothing animates, unlike MPAndroidChart.
     */
    public void animateXY(int millisX, int millisY) { animateXMillis = millisX; animateYMillis = millisY; }

    /**
     * Draws only noDataText, or plain polylines and the marker; there are no axes, grid, legend,
     * description, circles, values or fill. Border, grid, touch, zoom, offset and visible-range
     * settings are kept but never read.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float dp = getResources().getDisplayMetrics().density;
        RectF box = null; // extent of the entries
        Entry last = null;
        for (LineDataSet set : data.getDataSets()) {
            for (Entry e : set.getEntries()) {
                box = box == null ? new RectF(e.getX(), e.getY(), e.getX(), e.getY()) : box;
                box.union(e.getX(), e.getY());
                last = e;
            }
        }
        if (last == null) {
            paint.setColor(noDataTextColor);
            paint.setTextSize(12 * dp);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        float pad = 8 * dp, sx = (getWidth() - 2 * pad) / Math.max(box.width(), 1f);
        float sy = (getHeight() - 2 * pad) / Math.max(box.height(), 1f), bottom = getHeight() - pad;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * dp);
        for (LineDataSet set : data.getDataSets()) {
            Path path = new Path();
            for (Entry e : set.getEntries()) {
                float x = pad + (e.getX() - box.left) * sx, y = bottom - (e.getY() - box.top) * sy;
                if (e == set.getEntries().get(0)) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            paint.setColor(set.getColor());
            canvas.drawPath(path, paint);
        }
        // Drawn at the last entry whenever a marker is set; MPAndroidChart draws it only for a
        // highlighted value.
        if (marker != null) {
            marker.refreshContent(last, new Highlight());
            marker.draw(canvas, pad + (last.getX() - box.left) * sx, bottom - (last.getY() - box.top) * sy);
        }
    }
}
