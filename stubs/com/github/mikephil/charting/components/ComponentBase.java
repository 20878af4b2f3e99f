/*
 * Stand-in for MPAndroidChart (a chart renderer, not served here): only what the app calls.
 */
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

/** What a chart part keeps of its text. */
public abstract class ComponentBase {

    protected boolean enabled = true;
    protected Typeface typeface;
    protected float textSize = 10f;
    protected int textColor;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
