/*
 * Adapts an EsDevice, created through EsDeviceManager, to the IBankDevice interface as one shared
 * instance per process. The connect methods create and connect the device and register
 * onStateChangeListener, which relays state changes to the registered connection listeners. Many
 * of the other operations first check for a present, connected device and then delegate to it.
 * They turn EsException into its error code and other failures into small integer codes, and
 * device operations return 0 on success. Results go back through caller-supplied streams or holder
 * objects. PIN operations read the retry count first and report progress to an optional
 * DeviceEventListener, whose callbacks postEvent runs on the UI thread.
 */
package com.mividex.slotapi;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.mividex.ibankdevice.IBankDevice;
import com.mividex.ibankdevice.IBankDeviceCommon;
import com.mividex.security.EsUtils;
import com.mividex.util.LogUtil;
import com.mividex.util.ThreadUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class EsIBankDevice implements IBankDevice {
    private static final String TAG = EsIBankDevice.class.getSimpleName();
    /**
     * Timeout handed to EsDeviceScanner.getDeviceInfoByData when connect uses way 2. The default
     * is 10000, and setConnectTimeout changes it for later scans only.
     */
    private int mConnectTimeout = 10000;
    /**
     * volatile so that the double-checked locking in getInstance gives threads that read the field
     * without the lock a fully constructed object.
     */
    private static volatile EsIBankDevice instance = null;
    /**
     * Current device, or null before any connect, after a media id mismatch in connect way 1, and
     * after disconnect. Each connect call that creates a device overwrites it without
     * disconnecting the previous one.
     */
    private EsDevice esDevice = null;
    private EsDeviceManager esDeviceManager = null;
    private Context mContext = null;
    /**
     * Receives every device state change through onStateChangeListener. The add and remove methods
     * check contains first, so each listener appears at most once.
     */
    List<IBankDeviceCommon.OnConnectStatusChangedListener> listeners = new ArrayList<>();

    /**
     * Both constructors keep the application context rather than the caller's context, so the
     * long-lived singleton does not hold on to an activity.
     */
    private EsIBankDevice(Context mContext) {
        this.mContext = mContext.getApplicationContext();
        this.esDeviceManager = EsDeviceManager.getInstance(this.mContext);
    }

    private EsIBankDevice(Context mContext, String packageName) {
        this.mContext = mContext.getApplicationContext();
        this.esDeviceManager = EsDeviceManager.getInstance(this.mContext, packageName);
    }

    /**
     * The first caller of either getInstance overload picks the constructor. Later calls return
     * that same object and ignore their arguments.
     */
    public static IBankDevice getInstance(Context aContext) {
        if (instance == null) {
            synchronized (EsIBankDevice.class) {
                if (instance == null) {
                    instance = new EsIBankDevice(aContext);
                }
            }
        }
        return instance;
    }

    /**
     * Same double-checked locking as the one-argument overload, except that the first creation
     * passes packageName on to EsDeviceManager. Once an instance exists, packageName has no
     * effect.
     */
    public static IBankDevice getInstance(Context aContext, String packageName) {
        if (instance == null) {
            synchronized (EsIBankDevice.class) {
                if (instance == null) {
                    instance = new EsIBankDevice(aContext, packageName);
                }
            }
        }
        return instance;
    }

    @Override
    public void addConnectStatusListener(IBankDeviceCommon.OnConnectStatusChangedListener listener) {
        // contains compares with equals, so adding an equal listener twice registers it once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public synchronized int asymDecrypt(String pin, int keyType, int alg, byte[] data,
            ByteArrayOutputStream plainOS) {
        // The condition reduces to a non-null, connected device. Otherwise 4 is returned, the
        // not-connected code used throughout.
        if (esDevice != null && (esDevice == null || esDevice.isConnected())) {
            LogUtil.i(TAG, "start asymDecrypt");
            try {
                byte[] decData = esDevice.asymDecryptWithoutIndex(pin, keyType, alg, data);
                // The decrypted bytes are appended to whatever plainOS already holds. A write
                // failure returns 3, and device errors return the EsException code.
                plainOS.write(decData);
            } catch (EsException e) {
                LogUtil.i(TAG, "asymDecrypt failed");
                return e.getErrorCode();
            } catch (IOException e) {
                LogUtil.i(TAG, "asymDecrypt failed");
                return 3;
            }
            LogUtil.i(TAG, "asymDecrypt success");
            return 0;
        }
        return 4;
    }

    @Override
    public int asymEncrypt(String pin, int keyType, int alg, byte[] data,
            ByteArrayOutputStream encDataOS) {
        // The connection is checked before the arguments, so null data with no device returns 4,
        // not 3.
        if (esDevice == null || (esDevice != null && !esDevice.isConnected())) {
            return 4;
        }

        if (data == null || encDataOS == null) {
            return 3;
        }

        LogUtil.i(TAG, "start asymEncrypt");
        try {
            byte[] encData = esDevice.asymEncryptWithoutIndex(pin, keyType, alg, data);
            encDataOS.write(encData);
        } catch (EsException e) {
            LogUtil.i(TAG, "asymEncrypt failed");
            return e.getErrorCode();
        } catch (IOException e) {
            LogUtil.i(TAG, "asymEncrypt failed");
            return 3;
        }
        LogUtil.i(TAG, "asymEncrypt success");
        return 0;
    }

    @Override
    public synchronized int changePin(String pin, String newPin, DeviceEventListener listener) {
        // Here the arguments are checked before the connection, the reverse of asymEncrypt, so a
        // null pin with no device returns 3.
        if (pin == null || newPin == null) {
            return 3;
        }

        if (esDevice == null || !esDevice.isConnected()) {
            return 4;
        }

        try {
            // Element 0 of the PIN info is the remaining retry count. At 0 the method returns 10
            // without trying the change.
            int[] pinInfo = esDevice.getPinInfo(1);
            if (pinInfo[0] == 0) {
                return 10;
            }
            // event value 256 + remaining retries
            postEvent(listener, 3, pinInfo[0] + 256);
            // A rejected change reports one retry fewer; for example, 3 retries before the attempt
            // gives event code 258, and the method returns 8.
            if (!esDevice.changePin(1, pin, newPin)) {
                postEvent(listener, 131, pinInfo[0] - 1 + 256);
                return 8;
            }
            postEvent(listener, 131, 514);
        } catch (EsException e) {
            // Two specific inner error codes map to event codes 516 and 515, and any other inner
            // code maps to 517. In every case the outer error code is returned.
            if (e.getInnerErrorCode() == -530485255) {
                postEvent(listener, 131, 516);
            } else if (e.getInnerErrorCode() == -530485256) {
                postEvent(listener, 131, 515);
            } else {
                postEvent(listener, 131, 517);
            }
            return e.getErrorCode();
        }

        return 0;
    }

    @Override
    public synchronized int connect(int connectWay, byte[] connectParam) {
        // way 1 connects directly and checks the media id; way 2 scans for the device matching connectParam
        if (connectWay == 1) {
            // A fresh device is created on each call. The state listener is added before connect
            // so that the change to connected reaches the listeners.
            this.esDevice = esDeviceManager.createDevice(
                    new EsDeviceDescriptor(1));
            this.esDevice.addStateListener(onStateChangeListener);
            if (esDevice.connect()) {
                try {
                    // connectParam is decoded with the platform default charset and compared with
                    // the media id. A mismatch disconnects, clears esDevice and returns 14. A null
                    // connectParam accepts any device.
                    if (connectParam != null && !esDevice.getMediaId().equals(new String(connectParam))) {
                        esDevice.disconnect();
                        esDevice = null;
                        return 14;
                    }
                } catch (EsException e) {
                    // Returns 5 without disconnecting, and the device stays in esDevice.
                    return 5;
                }
            } else {
                // The unconnected device also stays in esDevice, so getConectionState reports its
                // state instead of 0.
                return 5;
            }
        } else if (connectWay == 2) {
            if (connectParam == null) {
                return 3;
            } else {
                LogUtil.i(TAG, "start find device");
                // The scan gets getConnectTimeout(), and this call waits for its result while it
                // holds the instance lock.
                EsDeviceScanner scanner = EsDeviceScanner.createScanner(this.mContext);
                EsDeviceInfo info = scanner.getDeviceInfoByData(new String(connectParam), getConnectTimeout());
                LogUtil.i(TAG, "stop find device");
                if (info != null) {
                    this.esDevice = esDeviceManager.createDevice(new EsDeviceDescriptor(2, info));
                    this.esDevice.addStateListener(onStateChangeListener);
                    LogUtil.i(TAG, "start connect device");
                    boolean connectRet = this.esDevice.connect();
                    LogUtil.i(TAG, "stop connect device");
                    if (!connectRet) {
                        return 5;
                    }
                } else {
                    // No device matching connectParam returns 4, the same code as not connected.
                    return 4;
                }
            }
        } else {
            // Any connectWay other than 1 or 2 returns 3 and leaves esDevice unchanged.
            return 3;
        }
        return 0;
    }

    @Override
    public synchronized int connect(BluetoothDevice device, byte[] connectParam) {
        // Connects to the given BluetoothDevice through descriptor way 2 without scanning.
        // connectParam goes into the device info when present, and nothing is compared after
        // connecting.
        if (device == null) {
            return 3;
        } else {
            EsDeviceInfo info = null;
            if (connectParam != null) {
                info = EsDeviceInfo.create(device, 0, connectParam);
            } else {
                info = EsDeviceInfo.create(device);
            }
            this.esDevice = esDeviceManager.createDevice(new EsDeviceDescriptor(2, info));
            this.esDevice.addStateListener(onStateChangeListener);
            if (!this.esDevice.connect()) {
                return 5;
            }
            return 0;
        }
    }

    @Override
    public synchronized int disconnect() {
        // Always clears esDevice and returns 0, so a call with no device or a second call returns
        // 0 as well.
        if (esDevice != null && esDevice.isConnected()) {
            esDevice.disconnect();
        }
        esDevice = null;
        return 0;
    }

    @Override
    public synchronized int generateCompleteP10(String pin, String aCommonName,
            boolean isContainerWithPin,
            int keyType,
            int keyLength, int hashAlg, ByteArrayOutputStream aP10) {
        try {
            // Order: generate the key pair, build request info from its public key, verify the
            // PIN, sign that info with the new pair's index, then assemble the complete request.
            EsDevice.EsKeyPair kp = esDevice.generateKeypair(keyType, 2, keyLength);
            byte[] p10Info = EsUtils.generateP10RequestInfo(kp.publicKey, aCommonName,
                    isContainerWithPin);
            esDevice.verifyPin(1, pin);
            byte[] sig = esDevice.signHashValue(kp.getKeyPairIndex(), hashAlg, p10Info);
            byte[] p10 = EsUtils.generateCompleteP10(p10Info, sig, hashAlg);
            // A null request falls through to the final return of 3, as does an IOException from
            // the write.
            if (p10 != null) {
                aP10.write(p10);
                return 0;
            }
        } catch (EsException e) {
            return e.getErrorCode();
        } catch (IOException e) {
            // falls through to the error return below
        }
        return 3;
    }

    @Override
    public synchronized int getBatteryStatus(IBankDeviceCommon.BatteryStatus batteryStatus) {
        if (batteryStatus == null) {
            return 3;
        }
        if (esDevice != null && esDevice.isConnected()) {
            try {
                // The value goes into the caller's holder, and only a return of 0 means it was
                // set.
                batteryStatus.value = esDevice.getBatteryStatus();
                return 0;
            } catch (EsException e) {
                return e.getErrorCode();
            }
        }
        return 4;
    }

    @Override
    public int getConectionState() {
        // With no device the state is 0; otherwise it is the device's own state. isConnected
        // treats 2 as connected.
        if (esDevice == null) {
            return 0;
        }
        return esDevice.getState();
    }

    public int getConnectTimeout() {
        return mConnectTimeout;
    }

    @Override
    public synchronized int getDeviceInfo(IBankDeviceCommon.DeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            return 3;
        }

        if (esDevice != null && esDevice.isConnected()) {
            try {
                deviceInfo.mediaId = esDevice.getMediaId();
                int[] pinInfo = esDevice.getPinInfo(1);
                // PIN info elements 0, 1 and 2 fill retry, maxRetry and isDefaultPin. isDefaultPin
                // is true only when element 2 equals 1.
                deviceInfo.retry = pinInfo[0];
                deviceInfo.maxRetry = pinInfo[1];
                deviceInfo.isDefaultPin = (pinInfo[2] == 1) ? true : false;
                return 0;
            } catch (EsException e) {
                return e.getErrorCode();
            }
        } else {
            return 4;
        }
    }

    /**
     * Returns the current device, possibly null, for direct calls that this class does not wrap.
     */
    public EsDevice getEsDevice() {
        return esDevice;
    }

    @Override
    public int getType() {
        // Returns 0 when no connected device is present.
        if (esDevice != null && esDevice.isConnected()) {
            return esDevice.getType();
        }
        return 0;
    }

    @Override
    public int importKeyPair(String pin, int keyPairIndex, int keyType, byte[] keyData) {
        // The interface method always uses the SKF import. importKeyPairCFCA is reached only by
        // calling this class directly.
        return importKeyPairSKF(pin, keyPairIndex, keyType, keyData);
    }

    public int importKeyPairCFCA(String pin, int keyPairIndex, int keyType, byte[] keyData) {
        // Delegates with no connection check, and device errors come back as the EsException code.
        try {
            esDevice.importKeyPairCFCA(pin, keyPairIndex, keyType, keyData);
            return 0;
        } catch (EsException e) {
            return e.getErrorCode();
        }
    }

    public int importKeyPairSKF(String pin, int keyPairIndex, int keyType, byte[] keyData) {
        try {
            esDevice.importKeyPairSKF(pin, keyPairIndex, keyType, keyData);
            return 0;
        } catch (EsException e) {
            return e.getErrorCode();
        }
    }

    @Override
    public boolean isConnected() {
        return getConectionState() == 2;
    }

    @Override
    public synchronized int readCertificate(int usage, int type, ByteArrayOutputStream certOS) {
        // usage must share at least one bit with 7, and type must be 1 or 2. For example, usage 8
        // gives 8 & 7 = 0 and returns 3.
        if ((usage & 7) == 0 ||
                (type != 1 && type != 2) || certOS == null) {
            return 3;
        }

        if (esDevice == null || !esDevice.isConnected()) {
            return 4;
        }

        try {
            // Walks the key pairs in the order the device lists them and returns the first
            // certificate that matches and can be read.
            int[] indexList = esDevice.getKeyPairList(7);
            for (int index : indexList) {
                int keyPairUsage = esDevice.getKeyPairUsage(index);
                // A pair qualifies when it has every requested usage bit or has usage 0. For
                // example, requested usage 3 matches pair usage 7 or 0 but not 1.
                if (((keyPairUsage & usage) == usage) || keyPairUsage == 0) {
                    int keyPairAlg = esDevice.getKeyPairAlg(index);
                    // type 1 matches key algs 1 and 2, type 2 matches key alg 3
                    if ((type == 1 && (keyPairAlg == 1 ||
                            keyPairAlg == 2)) ||
                            (type == 2 && keyPairAlg == 3)) {
                        try {
                            byte[] cert = esDevice.readCert(index);
                            certOS.write(cert);
                            return 0;
                        } catch (EsException e) {
                            // A certificate read error is only logged, and the loop moves on.
                            // Running out of pairs returns 11.
                            LogUtil.w(TAG, e.getLocalizedMessage());
                        } catch (IOException e) {
                            // A write failure to certOS returns 1, whereas the encrypt and decrypt
                            // methods return 3 for write failures.
                            return 1;
                        }
                    }
                }
            }
            return 11;
        } catch (EsException e) {
            return e.getErrorCode();
        }
    }

    @Override
    public void removeConnectStatusListener(IBankDeviceCommon.OnConnectStatusChangedListener listener) {
        // Removing a listener that was never added leaves the list unchanged.
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    @Override
    public int removeKeypair(int keyPairType, int usage, int index) {
        // Delegates with no connection check, and errors return the EsException code.
        try {
            esDevice.removeKeypair(keyPairType, usage, index);
            return 0;
        } catch (EsException e) {
            return e.getErrorCode();
        }
    }

    @Override
    public int rotateScreen(int degree) {
        // Only degree values 0, 1 and 2 are accepted. Anything else returns 3 before the device is
        // checked.
        if (degree != 1
                && degree != 0
                && degree != 2) {
            return 3;
        }

        if (esDevice != null && esDevice.isConnected()) {
            try {
                esDevice.reverseScreen(degree);
                return 0;
            } catch (EsException e) {
                return e.getErrorCode();
            }
        }
        return 4;
    }

    public void setConnectTimeout(int timeout) {
        // Takes effect at the next scan in connect way 2; a scan already running keeps its old
        // value.
        this.mConnectTimeout = timeout;
    }

    @Override
    public synchronized int signHashValue(String pin, int hashAlg, byte[] msgHash,
            ByteArrayOutputStream signOS,
            DeviceEventListener listener) {
        if (pin == null || msgHash == null || signOS == null) {
            return 3;
        }

        if (esDevice == null || !esDevice.isConnected()) {
            return 4;
        }

        try {
            int[] pinInfo = esDevice.getPinInfo(1);
            // An exhausted retry count returns 10 before any key lookup or event.
            if (pinInfo[0] == 0) {
                return 10;
            }
            int[] indexList = esDevice.getKeyPairList(7);
            // An empty key pair list returns 11, and a non-empty list with no suitable pair
            // returns 12, both before any PIN event.
            if (indexList.length == 0) {
                return 11;
            }
            int id = -1;
            for (int index : indexList) {
                int keyPairUsage = esDevice.getKeyPairUsage(index);
                int keyPairAlg = esDevice.getKeyPairAlg(index);
                // Here the usage test needs bit 1 or usage 0. A pair is taken only if its
                // certificate reads successfully, and the certificate bytes are discarded.
                if (((keyPairUsage & 1) == 1) ||
                        keyPairUsage == 0) {
                    // algorithm -2147483642 needs key alg 3, every other algorithm a different key alg
                    if ((hashAlg == -2147483642 &&
                            keyPairAlg == 3) ||
                            (hashAlg != -2147483642 &&
                                    keyPairAlg != 3)) {
                        try {
                            @SuppressWarnings("unused")
                            byte[] cert = esDevice.readCert(index);
                            id = index;
                            break;
                        } catch (EsException e) {
                            LogUtil.w(TAG, e.getLocalizedMessage());
                        }
                    }
                }
            }
            if (id == -1) {
                return 12;
            }

            // Event 2 carries 256 plus the retries before verification. Event 130 then reports 517
            // on an exception, the retries less one plus 256 on a wrong PIN, or 514 on success.
            // For example, 5 retries gives 261, then 260 after a wrong PIN.
            postEvent(listener, 2,
                    pinInfo[0] + 256);
            boolean verifyRet;
            try {
                verifyRet = esDevice.verifyPin(1, pin);
            } catch (EsException e) {
                postEvent(listener, 130,
                        517);
                return e.getErrorCode();
            }
            if (!verifyRet) {
                postEvent(listener, 130,
                        pinInfo[0] - 1 + 256);
                return 8;
            }
            postEvent(listener, 130,
                    514);

            byte[] sig = null;
            // The same algorithm value that selects a key with alg 3 also switches the device call
            // from signing a hash to signing the message.
            if (hashAlg == -2147483642) {
                sig = esDevice.signMessage(id, hashAlg, msgHash);
            } else {
                sig = esDevice.signHashValue(id, hashAlg, msgHash);
            }
            signOS.write(sig);
        } catch (EsException e) {
            return e.getErrorCode();
        } catch (IOException e) {
            // A write failure to signOS returns 1.
            return 1;
        }

        return 0;
    }

    @Override
    public synchronized int signMessage(String alias, String pin, int alg, byte[] msgBuf,
            ByteArrayOutputStream signOS, DeviceEventListener listener) {
        if (alias == null || pin == null || msgBuf == null || signOS == null) {
            return 3;
        }

        if (esDevice == null || !esDevice.isConnected()) {
            return 4;
        }

        try {
            int[] verifyPinInfo = esDevice.getPinInfo(1);
            if (verifyPinInfo[0] == 0) {
                return 10;
            }
            // Same checks and codes as signHashValue: 10 for no retries left, 11 for no key pairs,
            // and 12 for no suitable pair.
            int[] keyPaireList = esDevice.getKeyPairList(7);
            if (keyPaireList.length == 0) {
                return 11;
            }
            int keyPairId = -1;
            for (int keyPaire : keyPaireList) {
                int usage = esDevice.getKeyPairUsage(keyPaire);
                // Unlike signHashValue, this requires usage bit 2 (or usage 0) when selecting the
                // pair.
                if (((usage & 2) == 2) ||
                        usage == 0) {
                    int type = esDevice.getKeyPairAlg(keyPaire);
                    if ((alg == -2147483642 &&
                            type == 3) ||
                            (alg != -2147483642 &&
                                    type != 3)) {
                        try {
                            @SuppressWarnings("unused")
                            byte[] cert = esDevice.readCert(keyPaire);
                            keyPairId = keyPaire;
                            break;
                        } catch (EsException e) {
                            LogUtil.w(TAG, e.getLocalizedMessage());
                        }
                    }
                }
            }
            if (keyPairId == -1) {
                return 12;
            }

            // Reads the chosen certificate again before the PIN step. A failure here reaches the
            // outer handler and returns its code without any event.
            esDevice.readCert(keyPairId);
            postEvent(listener, 2,
                    verifyPinInfo[0] + 256);
            boolean verifyRet;
            try {
                verifyRet = esDevice.verifyPin(1, pin);
            } catch (EsException e) {
                postEvent(listener, 130,
                        517);
                return e.getErrorCode();
            }
            if (!verifyRet) {
                postEvent(listener, 130,
                        verifyPinInfo[0] - 1 + 256);
                return 8;
            }

            postEvent(listener, 130,
                    514);
            // After the PIN success event, event 1 with 513 is posted before signing starts.
            postEvent(listener, 1,
                    513);
            String encodingStr = null;
            try {
                // The bytes are decoded as UTF-8 for the device call. The default-charset fallback
                // runs only if UTF-8 were unsupported, and every Java platform must support UTF-8.
                encodingStr = new String(msgBuf, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                LogUtil.i(TAG, e.getLocalizedMessage());
                encodingStr = new String(msgBuf);
            }

            try {
                byte[] signData = esDevice.signMessage(keyPairId, alg, encodingStr, alias);
                byte[] pkcs7 = signData;
                // The success event is posted before the write, so a failing write reports 514 to
                // the listener while the outer handler returns 1.
                postEvent(listener, 129,
                        514);
                signOS.write(pkcs7);
            } catch (EsException e) {
                // Maps the inner error code to event codes in the same way as changePin, but with
                // event type 129, and returns the outer error code.
                if (e.getInnerErrorCode() == -530485255) {
                    postEvent(listener, 129,
                            516);
                } else if (e.getInnerErrorCode() == -530485256) {
                    postEvent(listener, 129,
                            515);
                } else {
                    postEvent(listener, 129,
                            517);
                }
                return e.getErrorCode();
            }
        } catch (EsException e) {
            return e.getErrorCode();
        } catch (IOException e) {
            return 1;
        }

        return 0;
    }

    /**
     * Same argument checks, key selection and PIN events as signMessage. Signing, however, goes
     * through the listener-based signMessage, and this method blocks until its callback delivers
     * the result.
     */
    public synchronized int signMessageInsert(String alias, String pin, int alg, byte[] msgBuf,
            ByteArrayOutputStream signOS, DeviceEventListener listener) {
        // Returned only after the callback has copied its outcome from iResult.
        int result = 1;
        if (alias == null || pin == null || msgBuf == null || signOS == null) {
            return 3;
        }

        if (esDevice == null || !esDevice.isConnected()) {
            return 4;
        }

        try {
            int[] verifyPinInfo = esDevice.getPinInfo(1);
            if (verifyPinInfo[0] == 0) {
                return 10;
            }
            int[] keyPaireList = esDevice.getKeyPairList(7);
            if (keyPaireList.length == 0) {
                return 11;
            }
            int keyPairId = -1;
            for (int keyPaire : keyPaireList) {
                int usage = esDevice.getKeyPairUsage(keyPaire);
                if (((usage & 2) == 2) ||
                        usage == 0) {
                    int type = esDevice.getKeyPairAlg(keyPaire);
                    if ((alg == -2147483642 &&
                            type == 3) ||
                            (alg != -2147483642 &&
                                    type != 3)) {
                        try {
                            @SuppressWarnings("unused")
                            byte[] cert = esDevice.readCert(keyPaire);
                            keyPairId = keyPaire;
                            break;
                        } catch (EsException e) {
                            LogUtil.w(TAG, e.getLocalizedMessage());
                        }
                    }
                }
            }
            if (keyPairId == -1) {
                return 12;
            }

            esDevice.readCert(keyPairId);
            postEvent(listener, 2,
                    verifyPinInfo[0] + 256);
            boolean verifyRet;
            try {
                verifyRet = esDevice.verifyPin(1, pin);
            } catch (EsException e) {
                postEvent(listener, 130,
                        517);
                return e.getErrorCode();
            }
            if (!verifyRet) {
                postEvent(listener, 130,
                        verifyPinInfo[0] - 1 + 256);
                return 8;
            }

            postEvent(listener, 130,
                    514);
            postEvent(listener, 1,
                    513);
            String enCodingStr = null;
            try {
                enCodingStr = new String(msgBuf, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                LogUtil.i(TAG, e.getLocalizedMessage());
                enCodingStr = new String(msgBuf);
            }
            // A one-element array lets the anonymous callback pass its result out. It stays 1
            // unless the callback sets another value.
            final int[] iResult = {1};
            EsLock mLock = new EsLock();
            // the result arrives asynchronously; block until the listener releases the lock
            esDevice.signMessage(keyPairId, alg, enCodingStr, alias, new EsSignListener() {

                @Override
                public void onSignMessageShowOnKey(EsDevice esDevice) {

                }

                @Override
                public void onSignResult(EsDevice esDevice, int errorCode, byte[] signData) {
                    // Code 0 writes the signature and yields 0. The two specific codes yield 7 and
                    // 6 with events 516 and 515, and any other code yields 1 with 517. A write
                    // failure also yields 1 with 517.
                    if (errorCode == 0) {
                        try {
                            byte[] pkcs7 = signData;
                            signOS.write(pkcs7);
                            iResult[0] = 0;
                            postEvent(listener, 129,
                                    514);
                        } catch (IOException e) {
                            iResult[0] = 1;
                            postEvent(listener, 129,
                                    517);
                        }

                    } else if (errorCode == -530485255) {
                        iResult[0] = 7;
                        postEvent(listener, 129,
                                516);
                    } else if (errorCode == -530485256) {
                        iResult[0] = 6;
                        postEvent(listener, 129,
                                515);
                    } else {
                        iResult[0] = 1;
                        postEvent(listener, 129,
                                517);
                    }
                    // Runs after every branch above and releases the caller waiting in mLock.lock.
                    mLock.unlock();
                }
            });
            // Waits while still holding the instance monitor, so other synchronized calls on this
            // object also wait until the callback arrives.
            mLock.lock();
            result = iResult[0];
        } catch (EsException e) {
            // Exceptions from the steps before signing, or from starting it, return their code
            // here. Errors reported through the callback come back through iResult instead.
            return e.getErrorCode();
        }

        return result;
    }

    @Override
    public synchronized int verifyPin(String pin, DeviceEventListener listener) {
        try {
            // Has no null or connection check. The retry count is read first, and 0 returns 10
            // without an attempt.
            int[] pinInfo = esDevice.getPinInfo(1);
            if (pinInfo[0] == 0) {
                return 10;
            }
            postEvent(listener, 2,
                    pinInfo[0] + 256);
            boolean verifyRet;
            try {
                verifyRet = esDevice.verifyPin(1, pin);
            } catch (EsException e) {
                postEvent(listener, 130,
                        517);
                return e.getErrorCode();
            }
            // A single event 130 carries either 514 or the reduced retry count. For example, 2
            // retries and a wrong PIN gives 257, and the method returns 8.
            postEvent(listener, 130,
                    verifyRet ? 514 :
                            pinInfo[0] + 256 - 1);
            if (!verifyRet) {
                return 8;
            }
        } catch (EsException e) {
            return e.getErrorCode();
        }

        return 0;
    }

    @Override
    public synchronized int writeCertificate(byte[] cert) {
        try {
            // Passes the certificate straight to the device, with no check on cert or the
            // connection.
            esDevice.writeCertificate(cert);
        } catch (EsException e) {
            return e.getErrorCode();
        }
        return 0;
    }

    /**
     * Added to each device created in connect. It forwards every state change to each registered
     * listener, with this wrapper as the source, on whatever thread the device calls it.
     */
    EsDevice.OnStateChangeListener onStateChangeListener = new EsDevice.OnStateChangeListener() {
        @Override
        public void onStateChange(int state, EsDevice esDevice) {
            for (IBankDeviceCommon.OnConnectStatusChangedListener listener : listeners) {
                listener.onStateChange(state, EsIBankDevice.this);
            }
        }
    };

    final void postEvent(final DeviceEventListener listener, final int eventType,
            final int eventCode) {
        // A null listener means no events are posted.
        if (listener != null) {
            // Posted to the UI thread handler, so callbacks run later in posting order, possibly
            // after the calling method has returned.
            ThreadUtil.UI_THREAD_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    listener.onDeviceEvent(eventType, eventCode);
                }
            });
        }
    }
}
