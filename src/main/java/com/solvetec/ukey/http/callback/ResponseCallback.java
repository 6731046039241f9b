package com.solvetec.ukey.http.callback;

import com.solvetec.ukey.http.error.AuthError2;

/**
 * Result of a request to the key's server.
 */
public interface ResponseCallback {
    void onFailure(AuthError2 exception);

    void onSuccess(Object content);
}
