package com.solvetec.froadsqbk.base.libs.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solvetec.froadsqbk.android.utils.SQLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Flattens one level of a JSON object into a string map: strings stay as they are, nested
 * objects and arrays become their JSON text, numbers and booleans their string form.
 * Blank or malformed input gives an empty map.
 */
public class JsonUtil {
    private static final String TAG = "JsonUtil";

    public static Map<String, String> paseJson(String json) {
        return paseJson(json, true);
    }

    /** @param printLog whether a malformed input is logged */
    public static Map<String, String> paseJson(String json, boolean printLog) {
        Map<String, String> map = new HashMap<>();
        if (json == null || json.trim().length() == 0) {
            return map;
        }
        try {
            JSONObject object = JSON.parseObject(json);
            if (object == null) {
                return map;
            }
            for (Map.Entry<String, Object> entry : object.entrySet()) {
                Object value = entry.getValue();
                if (value == null) {
                    map.put(entry.getKey(), null);
                } else if (value instanceof String) {
                    map.put(entry.getKey(), (String) value);
                } else if (value instanceof Map || value instanceof Iterable) {
                    map.put(entry.getKey(), JSON.toJSONString(value));
                } else {
                    map.put(entry.getKey(), String.valueOf(value));
                }
            }
        } catch (RuntimeException e) {
            if (printLog) {
                SQLog.e(TAG, "paseJson: " + e.getMessage());
            }
        }
        return map;
    }
}
