/*
 * Receives the outcome of an eidPost call as a success flag plus response data.
 */
package com.solvetec.eid.http.interf;

public interface ECardHttpResCallBack {
    void onResult(boolean success,String data);
}
