/*
 * Receives bridge results: onResult2 gets a code and text, and onData gets a payload.
 * RESULT_FAILED and RESULT_ERROR share the value 0.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge;

public interface JsResultCallback {

    public static final int RESULT_FAILED = 0;
    public static final int RESULT_ERROR = 0;
    public static final int RESULT_SUCCESS = 1;

    int TIMEOUT_MS = 1500; // JS页面超时时间(毫秒)

    public abstract void onResult2(int i, String result, boolean flag);

    public abstract void onData(String data);

    public abstract int getStatus();

}
