/*
 * Asynchronous listener that receives either a typed result or an AuthError.
 */
package com.solvetec.eid.http.interf;

import com.solvetec.eid.http.exception.AuthError;

public interface OnResultListener<T> {

    void onResult(T data);

    void onError(AuthError error);
}
