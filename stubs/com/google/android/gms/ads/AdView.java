/*
 * Stand-in for the AdMob SDK (an ad service that is not to be had here): only what the app calls.
 * No ad network is reached, so no ad is ever shown.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    private AdRequest request;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only stores the request, unlike the SDK, which fetches an ad.
     */
    public void loadAd(AdRequest adRequest) {
        this.request = adRequest;
    }
}
