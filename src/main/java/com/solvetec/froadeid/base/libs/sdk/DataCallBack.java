package com.solvetec.froadeid.base.libs.sdk;

/**
 * Result of an eID SDK call: success flag and a JSON text ({"data":...} on success,
 * {"errMsg":...} on failure).
 */
public interface DataCallBack {
    void readResult(boolean isSuccess, String msg);
}
