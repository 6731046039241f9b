package com.mividex.slotapi;

/** A device's link: connecting, its state (0 disconnected, 1 connecting, 2 connected) and its APDU exchange. */
public interface EsCommunicator {
    int DEVICE_STATE_DISCONNECTED = 0;
    int DEVICE_STATE_CONNECTING = 1;
    int DEVICE_STATE_CONNECTED = 2;
    /** The key's pairing authentication finished (EsBluetoothDevice sets 4 before it and 5 after). */
    int DEVICE_STATE_AUTH_DONE = 5;
    /** The key did not finish its handshake in time. */
    int EVENT_HANDSHAKE_TIMEOUT = 1;

    boolean connect();

    void disconnect();

    int getId();

    int getState();

    boolean isConnected();

    /** One command APDU out, its response and length back; 0 = exchanged. */
    int sendApdu(byte[] apdu, int apduLen, byte[] resp, int[] respLen);

    /** An event of the link; a device that reacts to one overrides this. */
    default void onEvent(int event) {
    }
}
