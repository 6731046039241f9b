package com.solvetec.ukey.http.error;

import com.solvetec.eid.http.exception.AuthError;

/**
 * A failed request to the key's server, with its error code.
 */
public class AuthError2 extends AuthError {
    public AuthError2(String code, String errorMessage) {
        super(code, errorMessage);
    }
}
