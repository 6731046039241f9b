/*
 * JSON reads that tolerate a null object: it gives null or "", and a missing or mistyped field
 * gives null or "", as the org.json opt methods do.
 */
package com.unionpay.mobile.device.util;

import org.json.JSONObject;

/**
 * 读取JSON字段；对象或字段不存在时返回null或""
 */
public final class JsonFields {

    public static JSONObject getObject(JSONObject json, String name) {
        return json == null ? null : json.optJSONObject(name);
    }

    public static String getString(JSONObject json, String name) {
        return json == null ? "" : json.optString(name);
    }
}
