package com.solvetec.eid.utils.np;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * JSON helpers over Gson.
 */
public class GsonUtils {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            return GSON.fromJson(json, cls);
        } catch (Exception e) {
            TMKeyLog.e("GsonUtils", "fromJson:" + e.getMessage());
            return null;
        }
    }

    public static String toJSONString(Object obj) {
        return GSON.toJson(obj);
    }

    /** The value of a top-level key as text, or null when absent or the JSON is bad. */
    public static String getValue(String key, String json) {
        try {
            JsonObject object = new JsonParser().parse(json).getAsJsonObject();
            JsonElement e = object.get(key);
            if (e == null || e.isJsonNull()) {
                return null;
            }
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
