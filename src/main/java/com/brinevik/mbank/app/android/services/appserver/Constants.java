/*
 * Holds application id, key and secret strings as compile-time constants, one triple for each of
 * the prefixes CTCC, CUCC and CMCC. As interface fields they are implicitly public, static and
 * final, so callers read them by name without an instance.
 */
package com.brinevik.mbank.app.android.services.appserver;

public interface Constants {


    public static final String CTCC_APP_ID = "YOUR_CTCC_APP_ID";
    public static final String CTCC_APP_KEY = "";
    public static final String CTCC_APP_SECRET = "YOUR_CTCC_APP_SECRET";
    public static final String CUCC_APP_ID = "YOUR_CUCC_APP_ID";
    public static final String CUCC_APP_KEY = "YOUR_CUCC_APP_KEY";
    public static final String CUCC_APP_SECRET = "YOUR_CUCC_APP_SECRET";
    public static final String CMCC_APP_ID = "YOUR_CMCC_APP_ID";
    public static final String CMCC_APP_KEY = "YOUR_CMCC_APP_KEY";
    public static final String CMCC_APP_SECRET = "YOUR_CMCC_APP_SECRET";

}
