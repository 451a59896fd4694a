/*
 * Callback pair that receives a JSONObject or a JSONArray.
 */
package com.calvolix.android.mmplayer;

import org.json.JSONArray;
import org.json.JSONObject;

public interface OnEachArray<T> {
     void getObject(JSONObject object);
     void  getArray(JSONArray array);
}
