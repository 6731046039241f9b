/*
 * Asynchronous counterpart of IBankDevice. Most operations return void and hand an errCode plus
 * typed content to a DeviceResultListener, with Void as the content type when no data comes back.
 * Operations with device-side confirmation take a DeviceResultEventListener instead, which
 * receives both the progress events of IBankDevice.DeviceEventListener and the final result.
 * getType, isConnected and getConectionState stay synchronous, and connection changes still come
 * through OnConnectStatusChangedListener.
 */
package com.mividex.ibankdevice;

import android.bluetooth.BluetoothDevice;

public interface IBankDeviceAsync extends IBankDeviceCommon {
    interface DeviceResultListener<T> {
        void onResult(int errCode, T content);
    }

    /**
     * Merges the blocking interface's event callback with the result callback, so one object can
     * serve both roles.
     */
    interface DeviceResultEventListener<T> extends IBankDevice.DeviceEventListener, DeviceResultListener<T> {

    }

    void connect(int timeout, byte[] mediaId, DeviceResultListener<Void> listener);

    void connect(BluetoothDevice bluetoothDevice, byte[] mediaId, DeviceResultListener<Void> listener);

    void disconnect(DeviceResultListener<Void> listener);

    int getType();

    boolean isConnected();

    void getDeviceInfo(DeviceResultListener<DeviceInfo> listener);

    void rotateScreen(int degree, DeviceResultListener<Void> listener);

    void changePin(String oldPin, String newPin, DeviceResultEventListener<Void> listener);

    void verifyPin(String pin, DeviceResultEventListener<Void> listener);

    /**
     * Where IBankDevice fills a ByteArrayOutputStream, the listener here gets the bytes as its
     * byte[] content.
     */
    void readCertificate(int keyType, int keyLength, DeviceResultListener<byte[]> listener);

    void writeCertificate(byte[] cert, DeviceResultListener<Void> listener);

    void signHashValue(String certSN, int type, byte[] hash, DeviceResultEventListener<byte[]> listener);

    void signMessage(String certSN, String pin, int type, byte[] message, DeviceResultEventListener<byte[]> listener);

    void generateCompleteP10(String certSN, String dn, boolean isInit, int keyType, int algorithm, int keyLength, DeviceResultEventListener<byte[]> listener);

    void importKeyPair(String certSN, int keyType, int keyLength, byte[] keyPair, DeviceResultListener<Void> listener);

    void asymDecrypt(String certSN, int keyType, int algorithm, byte[] data, DeviceResultEventListener<byte[]> listener);

    void getBatteryStatus(DeviceResultListener<BatteryStatus> listener);

    void addConnectStatusListener(OnConnectStatusChangedListener listener);

    void removeConnectStatusListener(OnConnectStatusChangedListener listener);

    int getConectionState();
}
