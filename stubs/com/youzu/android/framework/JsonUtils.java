// Stand-in for the SDK framework's JSON parser; it hands on to Android's org.json.
package com.youzu.android.framework;

import com.youzu.android.framework.json.JSONObject;

import org.json.JSONException;

public class JsonUtils {
    public static JSONObject parseObject(String text) {
        try {
            return new JSONObject(new org.json.JSONObject(text));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
