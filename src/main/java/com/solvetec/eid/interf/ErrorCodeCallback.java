/*
 * Callback reporting a success flag together with a numeric error code and its description.
 */
package com.solvetec.eid.interf;

public interface ErrorCodeCallback {
    void onResult(boolean success, int errCode, String errDesc);
}
