/*
 * Signal that collected data can now be read; DeviceProbe calls it once its sensor readings are
 * in.
 */
package com.unionpay.mobile.device.util;

public interface DataReadyListener {

    void onDataReady();
}
