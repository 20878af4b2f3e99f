/*
 * Stand-in for the AdMob SDK (an ad service that is not to be had here): only what the app calls.
 * No ad network is reached, so no ad is ever shown.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {

    /** With no ad network there is never an ad to fill the slot. */
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        // The callback runs before load returns, unlike the SDK.
        callback.onAdFailedToLoad(new LoadAdError(3, "No fill"));
    }

    public abstract void show(Activity activity);
}
