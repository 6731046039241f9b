package com.mividex.slotapi;

/** Which bluetooth modes the library uses: BLE scanning and BLE connections, both on unless switched off. */
public class EsBluetoothMode {
    private static boolean enableBleScan = true;
    private static boolean enableBleConnect = true;

    public static boolean isEnableBleScan() {
        return enableBleScan;
    }

    public static boolean isEnableBleConnect() {
        return enableBleConnect;
    }
}
