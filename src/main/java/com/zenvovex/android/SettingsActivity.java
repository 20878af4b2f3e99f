package com.zenvovex.android;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen: the zoom check box that ReadItemActivity reads from the default
 * preferences.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences declared in this XML resource are kept in the app's default shared
        // preferences.
        addPreferencesFromResource(R.xml.preferences);
    }
}
