/*
 * Converts between JSON text and objects, using org.json for single-key lookups and Gson for
 * mapping whole objects and lists. Most Gson calls share one static default instance.
 * toJsonWithNulls builds its own instance so that null fields are written out, and parseJson
 * creates a fresh default instance on every call.
 */
package com.solvetec.froadsqbk.base.libs.utils;

import android.support.annotation.MainThread;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils2 {
    private final static Gson GSON = new Gson();

    /**
     * 根据JSON key，取json数据中的值
     *
     * @param key     JSON Key
     * @param jsonStr JSON字符串
     * @return 与JSON Key匹配的值
     */
    public static String getJsonString(String key, String jsonStr) {
        String value = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // optString returns "" for an absent key. Only malformed JSON leaves value null.
            value = jsonObject.optString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * json转实体类
     */
    public static <T> T parseJson(String json, Class<T> clz) throws JsonSyntaxException {
        // Same mapping as fromJson2, but with a new default Gson per call. Malformed JSON surfaces
        // as JsonSyntaxException.
        Gson gson = new Gson();
        return gson.fromJson(json, clz);
    }

    /**
     * 实体类转json
     */
    public static String toJson2(Object obj) {
        if (obj == null) {
            // A null object gives null rather than the text "null" that Gson would write.
            return null;
        }
        return GSON.toJson(obj);
    }

    /**
     * 实体类转json（保留null字段）
     */
    public static String toJsonWithNulls(Object obj) {
        if (obj == null) {
            return null;
        }
        // serializeNulls makes null fields appear as "field": null; the shared GSON omits them.
        return new GsonBuilder().serializeNulls().create().toJson(obj);
    }

    /**
     * json转实体类
     */
    @MainThread
    public static <T> T fromJson2(String json, Class<T> clz) {
        return GSON.fromJson(json, clz);
    }


    /**
     * json转实体类List
     */
    @MainThread
    public static <T> List<T> fromJsonList(String Json, Class<T> clazz) {
        List<T> lst = new ArrayList<>();
        // Parses in two passes. The text is first read as a list of generic JsonObject trees, then
        // each tree is mapped to clazz, which avoids needing a Type for the erased T. Null or
        // empty input makes Gson return null, which leaves the list empty.
        Type type = new TypeToken<ArrayList<JsonObject>>() {
        }.getType();
        ArrayList<JsonObject> jsonObjs = GSON.fromJson(Json, type);
        if (jsonObjs != null) {
            for (JsonObject jsonObj : jsonObjs) {
                lst.add(GSON.fromJson(jsonObj, clazz));
            }
        }
        return lst;
    }
}
