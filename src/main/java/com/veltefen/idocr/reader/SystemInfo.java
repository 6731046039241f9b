package com.veltefen.idocr.reader;

/**
 * The terminal's serial number, used as the device code.
 */
public class SystemInfo {
    private static SystemInfo instance;

    public static synchronized SystemInfo getInstance() {
        if (instance == null) {
            instance = new SystemInfo();
        }
        return instance;
    }

    public String getSerialNumber() {
        return DeviceInfo2.getHardwareId();
    }
}
