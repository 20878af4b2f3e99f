/*
 * Stores the running Application in a static field during onCreate so that other code can reach it
 * through getInstance. It also logs events and screen views to Firebase Analytics. Both tracking
 * methods add nbView, the value most recently passed to setNbView, to every event; nbView is 0
 * until the first call.
 */
package com.zenvovex.android.tracker;

import android.app.Application;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The application: keeps the running instance and sends the app's events and screen views to the
 * analytics service, with the reader's view count.
 */
public class MyApplication extends Application {

    private static MyApplication mInstance;
    private int nbView;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line has run.
        mInstance = this;
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    public void setNbView(int nbView) {
        this.nbView = nbView;
    }

    public void trackEvent(String category, String action, String label) {
        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        bundle.putString("label", label);
        bundle.putInt("nb_view", nbView);
        FirebaseAnalytics.getInstance(this).logEvent(category, bundle);
    }

    public void trackScreenView(String screenName) {
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", screenName);
        bundle.putInt("nb_view", nbView);
        FirebaseAnalytics.getInstance(this).logEvent("screen_view", bundle);
    }
}
