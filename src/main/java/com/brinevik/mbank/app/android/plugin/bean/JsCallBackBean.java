/*
 * Holds a callback name and an exit flag, parsed from JSON by the static factory.
 */
package com.brinevik.mbank.app.android.plugin.bean;

import com.google.gson.Gson;
import com.brinevik.android.entity.YTBaseVo;

/**
 * js回调bean
 */
public class JsCallBackBean extends YTBaseVo {

    /**
     * Because this is a primitive boolean, it stays false when the JSON omits exit.
     */
    private boolean exit;
    private String callback;

    public static JsCallBackBean objectFromData(String str) {

        return new Gson().fromJson(str, JsCallBackBean.class);
    }

    public boolean isExit() {
        return exit;
    }

    public void setExit(boolean exit) {
        this.exit = exit;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }
}
