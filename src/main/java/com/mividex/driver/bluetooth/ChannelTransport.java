package com.mividex.driver.bluetooth;

/**
 * A connected BLE key's data channel, found by its connection handle: read(data, length) sends
 * bytes to the key, write(buffer) takes what the key sent back (as many bytes as are there).
 */
public interface ChannelTransport {
    int write(byte[] buffer);

    long getDeviceHandle();

    boolean read(byte[] data, int length);

    /** The key's hardware type from its handshake status. */
    byte readStatus();

    /** The link's kind (mtu field: 1 notify, 2 secure read, 3 secure indicate). */
    int getCode();

    boolean isIdle();

    boolean resetDevice();

    void stop();

    /** The firmware version the key reports in its device information. */
    String getDeviceName();

    /** The software version the key reports in its device information. */
    String getDeviceAddress();
}
