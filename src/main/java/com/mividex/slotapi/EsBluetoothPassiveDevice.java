package com.mividex.slotapi;

import com.mividex.driver.nativeHelper.BluetoothComm;
import com.mividex.util.LibUtil;

/**
 * The key that connected to the phone in passive mode (the phone listens, the key dials in). There
 * is one at a time, under EsBluetoothPassiveConnector.DEFAULT_BLUETOOTH_ID; its link is the
 * connector's, so connect and disconnect only report the state.
 */
class EsBluetoothPassiveDevice extends EsDevice {

    @Override
    public boolean connect() {
        return isConnected();
    }

    @Override
    public void disconnect() {
        setState(0);
    }

    @Override
    public int sendApdu(byte[] apdu, int apduLen, byte[] resp, int[] respLen) {
        return BluetoothComm.getInstance(LibUtil.getApplicationContext()).sendApdu(apdu, apduLen, resp, respLen);
    }

    @Override
    public int getId() {
        return EsBluetoothPassiveConnector.DEFAULT_BLUETOOTH_ID;
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    protected int getCommunicatorType() {
        return 8;
    }
}
