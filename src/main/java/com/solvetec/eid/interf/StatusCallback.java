/*
 * Single-method callback reporting a success flag with a message string.
 */
package com.solvetec.eid.interf;

public interface StatusCallback {

    void onStatus(boolean success, String msg);
}
