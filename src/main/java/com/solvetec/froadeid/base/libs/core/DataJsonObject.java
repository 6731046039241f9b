package com.solvetec.froadeid.base.libs.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JSON texts the eID SDK hands to its callbacks ({"data":...} on success, {"errMsg":...} on
 * failure): built with put, read with get.
 */
public class DataJsonObject extends JSONObject {

    public DataJsonObject() {
        super();
    }

    public DataJsonObject(String json) throws JSONException {
        super(json);
    }

    /** The value of key in the JSON text, or "" when absent or not JSON. */
    public static String get(String json, String key) {
        if (json == null) {
            return "";
        }
        try {
            return new JSONObject(json).optString(key, "");
        } catch (JSONException e) {
            return "";
        }
    }

    /** {"data": value} */
    public static String data(Object value) {
        return new DataJsonObject().put("data", value == null ? "" : value).toString();
    }

    /** {"errMsg": msg} */
    public static String error(String msg) {
        return new DataJsonObject().put("errMsg", msg == null ? "" : msg).toString();
    }

    @Override
    public DataJsonObject put(String name, Object value) {
        try {
            super.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    @Override
    public DataJsonObject put(String name, int value) {
        return put(name, (Object) value);
    }

    @Override
    public DataJsonObject put(String name, long value) {
        return put(name, (Object) value);
    }

    @Override
    public DataJsonObject put(String name, boolean value) {
        return put(name, (Object) value);
    }

    /** Drops the key; the object itself, for the next call (the RA envelope's callers chain on it). */
    @Override
    public DataJsonObject remove(String name) {
        super.remove(name);
        return this;
    }
}
