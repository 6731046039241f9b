package com.garbebex.android.ble;

/**
 * GATT UUIDs of the Bluetooth SIG assigned numbers that the service names.
 */
public class GattAttributes {
    public static final String HEART_RATE_MEASUREMENT = "00002a37-0000-1000-8000-00805f9b34fb";
}
