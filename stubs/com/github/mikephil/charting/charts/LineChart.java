/*
 * Stand-in for MPAndroidChart (a chart renderer, not served here): only what the app calls.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * Draws each data set as a line in its colour, x from the first to the last entry, y between the
 * left axis' minimum and maximum; a tap reports the nearest entry to the listener. It neither
 * scrolls, zooms nor animates, so those settings are taken and left unused.
 */
public class LineChart extends View {

    private static final float PADDING = 16f;

    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private OnChartValueSelectedListener listener;
    private boolean touchEnabled = true;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDragDecelerationFrictionCoef(float coef) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void animateX(int durationMillis) {
    }

    public void setData(LineData data) {
        this.data = data;
    }

    public LineData getData() {
        return data;
    }

    public void centerViewToAnimated(float x, float y, YAxis.AxisDependency axis, long duration) {
    }

    private float maxX() {
        float max = 1f;
        for (LineDataSet set : data.getDataSets()) {
            for (Entry entry : set.getEntries()) {
                max = Math.max(max, entry.getX());
            }
        }
        return max;
    }

    private float screenX(float x, float maxX) {
        return PADDING + x / maxX * (getWidth() - 2 * PADDING);
    }

    private float screenY(float y) {
        float range = axisLeft.getAxisMaximum() - axisLeft.getAxisMinimum();
        return getHeight() - PADDING - (y - axisLeft.getAxisMinimum()) / range * (getHeight() - 2 * PADDING);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        float maxX = maxX();
        if (axisLeft.isDrawGridLinesEnabled()) {
            paint.setColor(Color.GRAY);
            paint.setStrokeWidth(1f);
            for (int i = 0; i <= 4; i++) {
                float y = PADDING + i * (getHeight() - 2 * PADDING) / 4;
                canvas.drawLine(PADDING, y, getWidth() - PADDING, y, paint);
            }
        }
        float density = getResources().getDisplayMetrics().density;
        for (LineDataSet set : data.getDataSets()) {
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getLineWidth() * density);
            Entry previous = null;
            for (Entry entry : set.getEntries()) {
                float x = screenX(entry.getX(), maxX);
                float y = screenY(entry.getY());
                if (previous != null) {
                    canvas.drawLine(screenX(previous.getX(), maxX), screenY(previous.getY()), x, y, paint);
                }
                canvas.drawCircle(x, y, set.getCircleRadius() * density, paint);
                previous = entry;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            Entry nearest = null;
            int nearestSet = -1;
            double best = Double.MAX_VALUE;
            if (data != null) {
                float maxX = maxX();
                for (int i = 0; i < data.getDataSets().size(); i++) {
                    for (Entry entry : data.getDataSetByIndex(i).getEntries()) {
                        double distance = Math.hypot(screenX(entry.getX(), maxX) - event.getX(), screenY(entry.getY()) - event.getY());
                        if (distance < best) {
                            best = distance;
                            nearest = entry;
                            nearestSet = i;
                        }
                    }
                }
            }
            if (nearest == null) {
                listener.onNothingSelected();
            } else {
                listener.onValueSelected(nearest, new Highlight(nearestSet));
            }
        }
        return true;
    }
}
