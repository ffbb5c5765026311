// Stand-in for MPAndroidChart's axis settings (not served). The single-letter setters are the names the
// app calls; each only stores its value.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Nothing stored here is drawn, since the stub chart draws no axes, grid or labels; MPAndroidChart
 * draws them from these settings.
 */
public abstract class AxisBase extends ComponentBase {

    protected boolean drawGridLines = true, drawAxisLine = true, drawLabels = true, granularityEnabled;
    protected int textColor, gridColor, axisLineColor;
    protected float textSize, gridLineWidth, axisLineWidth;
    protected float[] gridDash, axisLineDash;
    protected Float axisMinimum, axisMaximum;
    protected ValueFormatter valueFormatter;

    public void a(boolean v) { drawGridLines = v; }
    public void b(boolean v) { drawAxisLine = v; }
    public void c(boolean v) { drawLabels = v; }
    public void e(boolean v) { granularityEnabled = v; }
    public void d(int color) { textColor = color; }
    public void g(float size) { textSize = size; }
    public void a(int color) { gridColor = color; }
    public void b(float width) { gridLineWidth = width; }
    public void a(float line, float space, float phase) { gridDash = new float[]{line, space, phase}; }
    public void b(int color) { axisLineColor = color; }
    public void a(float width) { axisLineWidth = width; }
    public void b(float line, float space, float phase) { axisLineDash = new float[]{line, space, phase}; }
    public void c(float min) { axisMinimum = min; }
    public void d(float max) { axisMaximum = max; }

    public void setValueFormatter(ValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }
}
