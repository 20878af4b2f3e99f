/*
 * Stand-in for the AdMob SDK (an ad service that is not to be had here): only what the app calls.
 * No ad network is reached, so no ad is ever shown.
 */
package com.google.android.gms.ads;

public class LoadAdError {

    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "LoadAdError " + code + ": " + message;
    }
}
