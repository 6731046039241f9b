package com.brinevik.service.param;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters of the bank services, sent as one JSON object. Unless made with
 * addCommonParams false, the common parameters (device, version, bank code, from the listener set
 * at start-up) are added when the body is built; the request's own values win on a clash.
 */
public class YTBaseRequestParams implements YTRequestParams {

    /** The only type the callers use: a JSON body. */
    public static final int TYPE_JSON = 0;

    public interface ParamsInitListener {
        Map<String, Object> getCommonParams();
    }

    private static final Gson GSON = new Gson();

    private static ParamsInitListener paramsInitListener;

    private final Map<String, Object> params = new LinkedHashMap<>();

    private final int type;

    private final boolean addCommonParams;

    public YTBaseRequestParams(int type) {
        this(type, true);
    }

    public YTBaseRequestParams(int type, boolean addCommonParams) {
        this.type = type;
        this.addCommonParams = addCommonParams;
    }

    public static void setParamsInitListener(ParamsInitListener listener) {
        paramsInitListener = listener;
    }

    @Override
    public void put(String name, Object value) {
        if (name != null) {
            params.put(name, value);
        }
    }

    /**
     * SMS factor of the security dialog: the confirm code (transaction password) under confirmKey,
     * the SMS code under smsKey.
     */
    public void addUpdateParams(Map<String, Object> securityMap, String confirmKey, String smsKey) {
        if (securityMap == null) {
            return;
        }
        put(confirmKey, securityMap.get("confirmCode"));
        put(smsKey, securityMap.get("dynamicPass1"));
    }

    /**
     * Key signature (V-key, bluetooth key, soft certificate): the signed text under plainKey, the
     * signature under cipherKey, and the confirm code as addConfrimUpdateParams sends it.
     */
    public void addVdunUpdateParams(Map<String, Object> securityMap, String plainKey, String cipherKey) {
        if (securityMap == null) {
            return;
        }
        put(plainKey, securityMap.get("signSrcDataName"));
        put(cipherKey, securityMap.get("signData"));
        Object confirmCode = securityMap.get("confirmCode");
        if (confirmCode != null && !"".equals(confirmCode)) {
            put("certCntnt02", confirmCode);
        }
    }

    /**
     * Confirm-code factor: the confirm code under confirmKey.
     */
    public void addConfrimUpdateParams(Map<String, Object> securityMap, String confirmKey) {
        if (securityMap == null) {
            return;
        }
        put(confirmKey, securityMap.get("confirmCode"));
    }

    @Override
    public String getContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public String getParamsString() {
        Map<String, Object> all = new LinkedHashMap<>();
        if (addCommonParams && paramsInitListener != null) {
            Map<String, Object> common = paramsInitListener.getCommonParams();
            if (common != null) {
                all.putAll(common);
            }
        }
        all.putAll(params);
        JsonObject json = new JsonObject();
        for (Map.Entry<String, Object> entry : all.entrySet()) {
            json.add(entry.getKey(), toJson(entry.getValue()));
        }
        return json.toString();
    }

    private static JsonElement toJson(Object value) {
        // org.json values (pages and plugins build them) are taken by their text, not by reflection.
        if (value instanceof JSONObject || value instanceof JSONArray) {
            return new JsonParser().parse(value.toString());
        }
        return GSON.toJsonTree(value);
    }

    @Override
    public String toString() {
        return getParamsString();
    }
}
