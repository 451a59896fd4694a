/*
 * Stand-in for Firebase Analytics, which is not served here: there is no analytics service,
 * so turning collection on only logs it and nothing is sent.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.util.Log;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    /**
     * The context is unused here; real Firebase Analytics builds its instance from it.
     */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        Log.i("FirebaseAnalytics", "collection " + (enabled ? "on" : "off") + " (stand-in: nothing is sent)");
    }
}
