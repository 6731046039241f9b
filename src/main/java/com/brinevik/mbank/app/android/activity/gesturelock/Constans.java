/*
 * Holds the string keys "lock" and "lock_key" and a maximum password-input count of 5.
 */
package com.brinevik.mbank.app.android.activity.gesturelock;

public class Constans {
    public static final String LOCK = "lock";
    public static final String LOCK_KEY = "lock_key";

    public static final int MAX_INPUT_PASSWORD = 5;
}
