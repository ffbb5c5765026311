// Stand-in for MPAndroidChart's line data set (not served): one line. The single-letter setters are the
// names the app calls; each only stores its value.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.components.YAxis;

import java.util.List;

public class LineDataSet {

    /**
     * Drawn as straight lines in any mode; MPAndroidChart also has STEPPED and HORIZONTAL_BEZIER.
     */
    public enum Mode { LINEAR, CUBIC_BEZIER }

    private final List<Entry> entries;
    private final String label;
    /**
     * Color.BLUE by default here, unlike MPAndroidChart; onDraw reads only color, never the other
     * settings.
     */
    private int color = Color.BLUE, circleHoleColor, circleColor, fillColor;
    private float lineWidth, cubicIntensity, circleRadius, circleHoleRadius;
    private boolean drawValues, verticalHighlight, horizontalHighlight, drawCircleHole, drawFilled, drawCircles;
    private float[] highlightDash;
    private Drawable fillDrawable;
    private YAxis.AxisDependency axisDependency;
    private Mode mode = Mode.LINEAR;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public List<Entry> getEntries() { return entries; }
    public int getColor() { return color; }

    public void d(int color) { this.color = color; }
    public void f(float width) { lineWidth = width; }
    public void setFillDrawable(Drawable d) { fillDrawable = d; }
    public void setAxisDependency(YAxis.AxisDependency d) { axisDependency = d; }
    public void setMode(Mode mode) { this.mode = mode; }
    public void e(boolean v) { drawValues = v; }
    public void b(float intensity) { cubicIntensity = intensity; }
    public void a(float line, float space, float phase) { highlightDash = new float[]{line, space, phase}; }
    public void b(boolean v) { verticalHighlight = v; }
    public void c(boolean v) { horizontalHighlight = v; }
    public void e(float radius) { circleRadius = radius; }
    public void h(int color) { circleHoleColor = color; }
    public void i(int color) { circleColor = color; }
    public void d(float radius) { circleHoleRadius = radius; }
    public void d(boolean v) { drawCircleHole = v; }
    public void a(boolean v) { drawFilled = v; }
    public void a(int color) { fillColor = color; }
    public void h(boolean v) { drawCircles = v; }
}
