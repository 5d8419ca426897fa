/*
 * Wraps org.json reads so that a missing key, a JSON null or a null object gives an empty or zero
 * value instead of an exception. This lets callers chain lookups without checks.
 */
package com.brileno.ubisyssafety.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json解析工具：取不到的值返回空值，不抛出异常
 */
public class JsonUtils {

    /**
     * @return 解析后的对象，不是json对象时返回空对象
     */
    public static JSONObject parseFromJson(String json) {
        // Null input also gives an empty object.
        if (json != null) {
            try {
                return new JSONObject(json);
            } catch (JSONException e) {
                // 不是json对象（如json数组），按空对象处理
            }
        }
        return new JSONObject();
    }

    public static boolean haskey(JSONObject object, String key) {
        return object != null && object.has(key);
    }

    public static int getJsonInt(JSONObject object, String key) {
        // optInt also converts numeric strings, so "12" gives 12. Non-numeric values give 0.
        return object == null ? 0 : object.optInt(key, 0);
    }

    public static String getJsonString(JSONObject object, String key) {
        // isNull is checked first because optString would turn a JSON null into the text "null".
        return object == null || object.isNull(key) ? "" : object.optString(key, "");
    }

    public static JSONArray getJsonArry(JSONObject object, String key) {
        JSONArray array = object == null ? null : object.optJSONArray(key);
        return array == null ? new JSONArray() : array;
    }

    public static JSONObject getJsonObj(JSONObject object, String key) {
        JSONObject child = object == null ? null : object.optJSONObject(key);
        return child == null ? new JSONObject() : child;
    }
}
