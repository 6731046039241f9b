/*
 * Callback offering three hooks: a plain result, a result with an extra boolean flag, and an
 * error.
 */
package com.solvetec.eid.interf;

public interface OperationCallback {
    void onResult(boolean success, String msg);
    void onResultWithFlag(boolean success, boolean flag, String msg);

    void onError(boolean success, String msg);
}
