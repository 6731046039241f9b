/*
 * Converts a raw response string into a typed value and signals failure with AuthError.
 */
package com.solvetec.eid.http.interf;

import com.solvetec.eid.http.exception.AuthError;

public interface Parser<T> {

    T parse(String data) throws AuthError;
}
