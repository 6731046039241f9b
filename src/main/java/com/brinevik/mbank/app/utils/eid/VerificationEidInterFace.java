/*
 * Receives the outcome: user info on success, otherwise an error message.
 */
package com.brinevik.mbank.app.utils.eid;

public interface VerificationEidInterFace {
    void success(String faceDataObj);
    void failure(String errMsg);
}
