/*
 * Wraps one audios string and turns it into a JSON request body through the RequestBody2 contract;
 * callers call setAudios before requestBody.
 */
package com.solvetec.froadsqbk.base.libs.models.request;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import com.solvetec.froadsqbk.base.libs.net.body.RequestBody2;

public class AudioRequest implements RequestBody2, Serializable {
    private static final long serialVersionUID = 42L;

    private String audios;

    public String getAudios() {
        return audios;
    }

    @Override
    public byte[] requestBody() {
        JSONObject body = new JSONObject();
        try {
            body.put("audios", audios);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A null audios is dropped by org.json, leaving {}; getBytes encodes with the platform
        // default charset.
        return body.toString().getBytes();
    }

    public void setAudios(String audios) {
        this.audios = audios;
    }
}
