package com.solvetec.eid.http.bean;

import com.solvetec.eid.http.interf.RequestParams;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Form fields of a request to the SDK's HTTP services.
 */
public class AuthRequestParams implements RequestParams {
    private final Map<String, String> params = new LinkedHashMap<>();

    public void putParam(String key, String value) {
        params.put(key, value);
    }

    @Override
    public Map<String, String> getStringParams() {
        return params;
    }
}
