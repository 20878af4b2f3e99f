/*
 * Stand-in for the AdMob SDK (an ad service that is not to be had here): only what the app calls.
 * No ad network is reached, so no ad is ever shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    private final int width;

    private AdSize(int width) {
        this.width = width;
    }

    public static AdSize getCurrentOrientationInlineAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width);
    }
}
