/*
 * Receives a tapped notification's data after it has been parsed into a JSONObject.
 */
package com.calvolix.android.mmplayer;

import org.json.JSONObject;

public interface actionOnNotification {
    void onData(JSONObject data);
}
