/*
 * Stand-in for MPAndroidChart (a chart renderer, not served here): only what the app calls.
 */
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

/** A chart part's text settings, which this plain chart does not draw. */
public abstract class ComponentBase {

    public void setEnabled(boolean enabled) {
    }

    public void setTypeface(Typeface typeface) {
    }

    public void setTextSize(float textSize) {
    }

    public void setTextColor(int textColor) {
    }
}
