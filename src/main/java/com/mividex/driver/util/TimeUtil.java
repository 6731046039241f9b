/*
 * Gives a monotonic millisecond clock that keeps counting through deep sleep.
 */
package com.mividex.driver.util;

import android.os.SystemClock;

public class TimeUtil {

    /** Milliseconds since boot. */
    public static long GetTickCount() {
        return SystemClock.elapsedRealtime();
    }
}
