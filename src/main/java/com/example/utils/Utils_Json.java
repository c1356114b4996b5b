package com.example.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the backend's replies: {"code": ..., "msg": ..., "data": ...}.
 */
public class Utils_Json {

    /** The reply's code as text, or "" when the reply is not JSON. */
    public static String getCode_result(String json) {
        try {
            return new JSONObject(json).getString("code");
        } catch (JSONException | NullPointerException e) {
            return "";
        }
    }

    /** The reply's message, or "" when it has none. */
    public static String getCode_msg(String json) {
        try {
            return new JSONObject(json).getString("msg");
        } catch (JSONException | NullPointerException e) {
            return "";
        }
    }

    /**
     * The value under key as text, as getString gives it (a JSON null is "null"), or "" when the
     * object is null or has no such key.
     */
    public static String getStrVal(JSONObject obj, String key) {
        if (obj == null) {
            return "";
        }
        try {
            return obj.getString(key);
        } catch (JSONException e) {
            return "";
        }
    }

    /** The array under key, or an empty array. */
    public static JSONArray getJSONArrayVal(JSONObject obj, String key) {
        if (obj != null) {
            JSONArray array = obj.optJSONArray(key);
            if (array != null) {
                return array;
            }
        }
        return new JSONArray();
    }
}
