// Stand-in for the SDK framework's JSON object, over Android's org.json.
package com.youzu.android.framework.json;

public class JSONObject {
    private final org.json.JSONObject json;

    public JSONObject(org.json.JSONObject json) {
        this.json = json;
    }

    /** 0 when absent or not a number. */
    public int getIntValue(String key) {
        return json.optInt(key, 0);
    }

    /** null when absent; an object's JSON text for an object. */
    public String getString(String key) {
        Object value = json.opt(key);
        return value == null || value == org.json.JSONObject.NULL ? null : value.toString();
    }

    /** null when absent or not an object. */
    public JSONObject getJSONObject(String key) {
        org.json.JSONObject value = json.optJSONObject(key);
        return value == null ? null : new JSONObject(value);
    }
}
