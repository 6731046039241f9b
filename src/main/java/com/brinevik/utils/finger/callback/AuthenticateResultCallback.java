/*
 * Receives fingerprint authentication outcomes: error with code and message, success with a result
 * string, failure, or fingerprint change.
 */
package com.brinevik.utils.finger.callback;

public interface AuthenticateResultCallback {
    void onAuthenticationError(int errorCode, String errString);
    void onAuthenticationSucceeded(String result);
    void onAuthenticationFailed();
    void onFingerChange();
}
