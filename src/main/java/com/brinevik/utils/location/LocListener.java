/*
 * Callback that receives an integer error code for a location result.
 */
package com.brinevik.utils.location;

public interface LocListener {
    void onLocation(int errCode);


}
