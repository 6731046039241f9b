package com.solvetec.froadsqbk.base.libs.crypto;

import com.solvetec.froadsqbk.base.libs.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Title: JsonUtils2<br>
 * Description: json tools.<br>
 * <br>
 */
public class JsonUtils2 {

    /**
     * extract the "data" field from a response string.
     *
     * @param src the response string
     * @return the data field, or the source itself if it is not json
     */
    public static String extractData(String src) {
        try {
            if (!StringUtils.isEmptyObject(src)) {
                JSONObject jso = new JSONObject(src);
                src = jso.optString("data");
            }
        } catch (JSONException e) {
            // not json, return the source as is.
        }
        return src;
    }

    /**
     * extract the given fields from the "data" object of a response.
     *
     * @param jso  the response
     * @param keys the field names
     * @return the field values, or null on failure
     */
    public static String[] extractFields(JSONObject jso, String... keys) {
        String[] values = new String[keys.length];
        try {
            JSONObject jsoData = jso.optJSONObject("data");
            if (jsoData == null) {
                String src = jso.optString("data");
                jsoData = new JSONObject(src);
            }
            for (int i = 0; i < keys.length; i++) {
                values[i] = jsoData.optString(keys[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            values = null;
        }
        return values;
    }
}
