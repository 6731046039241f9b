/*
 * Declares the blocking operations of a bank security device reached over Bluetooth: connecting,
 * PIN handling, certificates, key pairs, signing, asymmetric encryption and battery reading. Each
 * operation returns an int status. Data coming back goes into holders the caller passes in:
 * DeviceInfo, BatteryStatus or a ByteArrayOutputStream. PIN change, PIN check and signing also
 * take a DeviceEventListener, whose nested constants describe its events and codes. Connection
 * changes are reported separately through OnConnectStatusChangedListener from IBankDeviceCommon.
 */
package com.mividex.ibankdevice;

import android.bluetooth.BluetoothDevice;

import java.io.ByteArrayOutputStream;

public interface IBankDevice extends IBankDeviceCommon {
    interface DeviceEventListener {
        int EVENT_SIGN_CONFIRM_BEGIN = 1;
        int EVENT_VERIFY_PIN_CONFIRM_BEGIN = 2;
        int EVENT_CHANGE_PIN_CONFIRM_BEGIN = 3;

        /**
         * Each FINISH event is its BEGIN value plus 128, so EVENT_SIGN_CONFIRM_FINISH is 1 + 128 =
         * 129, and masking with 127 gives back the BEGIN value.
         */
        int EVENT_SIGN_CONFIRM_FINISH = 128 + EVENT_SIGN_CONFIRM_BEGIN;
        int EVENT_VERIFY_PIN_CONFIRM_FINISH = 128 + EVENT_VERIFY_PIN_CONFIRM_BEGIN;
        int EVENT_CHANGE_PIN_CONFIRM_FINISH = 128 + EVENT_CHANGE_PIN_CONFIRM_BEGIN;

        /**
         * PIN codes form a block starting at 256: CODE_PIN_REMAIN1 through CODE_PIN_REMAIN6 run
         * from 257 to 262, one apart, while the result codes from CODE_CONFIRM onward form a
         * separate block starting at 513.
         */
        int CODE_PIN_LOCKED = 256;
        int CODE_PIN_REMAIN1 = 257;
        int CODE_PIN_REMAIN2 = 258;
        int CODE_PIN_REMAIN3 = 259;
        int CODE_PIN_REMAIN4 = 260;
        int CODE_PIN_REMAIN5 = 261;
        int CODE_PIN_REMAIN6 = 262;
        int CODE_CONFIRM = 513;
        int CODE_SUCCESS = 514;
        int CODE_CANCELED = 515;
        int CODE_TIMEOUT = 516;
        int CODE_FAILED = 517;

        /**
         * @param event   {@link #EVENT_SIGN_CONFIRM_BEGIN}, {@link #EVENT_SIGN_CONFIRM_FINISH}
         * @param errCode {@link #CODE_PIN_LOCKED}, {@link #CODE_PIN_REMAIN1}, ..., {@link #CODE_PIN_REMAIN6}
         *                {@link #CODE_CONFIRM}, {@link #CODE_SUCCESS}, {@link #CODE_CANCELED},
         *                {@link #CODE_TIMEOUT}, {@link #CODE_FAILED}
         */
        void onDeviceEvent(int event, int errCode);
    }

    /**
     * Two ways to connect: one takes only a timeout, the other a specific BluetoothDevice; both
     * also take a media id.
     */
    int connect(int timeout, byte[] mediaId);

    int connect(BluetoothDevice bluetoothDevice, byte[] mediaId);

    int disconnect();

    int getType();

    boolean isConnected();

    int getDeviceInfo(DeviceInfo deviceInfo);

    int rotateScreen(int degree);

    int changePin(String oldPin, String newPin, DeviceEventListener listener);

    int verifyPin(String pin, DeviceEventListener listener);

    /**
     * The certificate bytes come back through the caller's ByteArrayOutputStream, and the int is
     * the status.
     */
    int readCertificate(int keyType, int keyLength, ByteArrayOutputStream cert);

    int writeCertificate(byte[] cert);

    int signHashValue(String certSN, int type, byte[] hash, ByteArrayOutputStream sig, DeviceEventListener listener);

    int signMessage(String certSN, String pin, int type, byte[] message, ByteArrayOutputStream sig,
        DeviceEventListener listener);

    int importKeyPair(String certSN, int keyType, int keyLength, byte[] keyPair);

    int removeKeypair(int keyType, int algorithm, int keyLength);

    int generateCompleteP10(String certSN, String dn, boolean isInit, int keyType, int algorithm, int keyLength, ByteArrayOutputStream output);

    int asymEncrypt(String certSN, int keyType, int algorithm, byte[] data, ByteArrayOutputStream output);

    int asymDecrypt(String certSN, int keyType, int algorithm, byte[] data, ByteArrayOutputStream output);

    int getBatteryStatus(BatteryStatus status);

    void addConnectStatusListener(OnConnectStatusChangedListener listener);

    void removeConnectStatusListener(OnConnectStatusChangedListener listener);

    int getConectionState();
}
