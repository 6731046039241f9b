/*
 * Receives a single answer: whether the requested permissions are granted.
 */
package com.solvetec.froadsqbk.permission2;

public interface PermissionCallback {
    void onResult(boolean granted);
}
