/*
 * Wraps one Activity for two jobs: turning on Analytics collection, and passing the JSON in its
 * launch intent's "notificationData" extra to a callback.
 */
package com.calvolix.android.mmplayer;

import android.app.Activity;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

public class xFirebase {
    private Activity activity;

    public xFirebase(Activity activity) {
        this.activity = activity;
    }

    public void startAnalytics() {
        FirebaseAnalytics.getInstance(activity).setAnalyticsCollectionEnabled(true);
    }

    /**
     * Hands the data of a tapped notification (extra "notificationData", a JSON object that
     * xFirebaseMessagingService puts there) to the given action.
     */
    public void notificationActions(actionOnNotification action) {
        // Reads the intent the activity holds at call time. When the extra is absent, the method
        // returns without calling the action.
        String data = activity.getIntent().getStringExtra("notificationData");
        if (data == null) {
            return;
        }
        try {
            action.onData(new JSONObject(data));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
