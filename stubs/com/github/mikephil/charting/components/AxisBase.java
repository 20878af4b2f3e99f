/*
 * Stand-in for MPAndroidChart (a chart renderer, not served here): only what the app calls.
 */
package com.github.mikephil.charting.components;

/** An axis: its range and what of it is drawn. */
public abstract class AxisBase extends ComponentBase {

    protected float axisMinimum;
    protected float axisMaximum = 100f;
    protected boolean drawGridLines = true;

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        axisMaximum = max;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawAxisLine(boolean enabled) {
    }

    public void setGranularityEnabled(boolean enabled) {
    }
}
