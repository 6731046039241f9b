/*
 * Holds one GpsPoint together with the elapsedRealtime moment it was obtained. isExpired turns
 * true five minutes later, or at once when forced.
 */
package com.solvetec.froadsqbk.base.libs.gps;

import android.os.SystemClock;

import com.solvetec.froadsqbk.base.libs.models.GpsPoint;

public class LocationCache {

    /**
     * 5 * 60 * 1000 = 300000 ms.
     */
    private final static long CACHE_TIMEOUT_MS = 5 * 60 * 1000;

    private long timestamp;

    private GpsPoint location;

    private boolean forceExpired = false;

    public GpsPoint getLocation() {
        return location;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setLocation(GpsPoint location) {
        this.location = location;
    }

    public void setForceExpired(boolean forceExpired) {
        this.forceExpired = forceExpired;
    }

    public boolean isExpired() {
        // The timestamp must come from elapsedRealtime. Stored at 1,000,000 ms, the entry is still
        // fresh at 1,300,000 because the comparison is strict, and expired at 1,300,001.
        return forceExpired || (SystemClock.elapsedRealtime() - timestamp > CACHE_TIMEOUT_MS);
    }

}
