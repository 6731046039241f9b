/*
 * Drives a Bluetooth key through an EsIBankDeviceAsync handle that connect stores in a shared
 * field. getSn, modifyPIN, getPinRetryTImes, getCert, sign and disConnect reuse that handle, so
 * connect must have run first. Most operations check their arguments, confirm that the device's
 * media id equals the caller's serial, and report a numeric code plus a result through
 * notifyCallback, which posts to the UI thread. Certificates are read from key-pair containers and
 * returned Base64-encoded; getCertCN and getCertTime parse them. sign passes the device's raw
 * signature, the data and the certificate to EsUtils.P7EncodeSignedData.
 */
package com.mividex.nxykey;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.text.TextUtils;

import com.mividex.ibankdevice.IBankDeviceAsync;
import com.mividex.ibankdevice.IBankDeviceCommon;
import com.mividex.security.EsUtils;
import com.mividex.security.X509CertReader;
import com.mividex.slotapi.EsDevice;
import com.mividex.slotapi.EsException;
import com.mividex.slotapi.EsIBankDeviceAsync;
import com.mividex.slotapi.ext.Base64;
import com.mividex.util.ThreadUtil;
import com.rennobex.device.key.IUKeyInterface;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ocx.AESWithJCE;

public class RennoBexBT_ES implements IUKeyInterface {
        /**
         * Created lazily by getInstance; the same instance and its esDevice field serve every
         * later call in the process.
         */
        private static volatile IUKeyInterface instance = null;
        /**
         * Replaced on each connect run; while it is null, every operation except connect and
         * disConnect reports code 20.
         */
        private EsIBankDeviceAsync esDevice;
         /**
          * Callback of the latest connect call that got past the argument, device and Bluetooth
          * checks; connectListener reports to it.
          */
         private OnSafeCallback<Integer> mConnectCallback = null;

        /**
         * A single worker thread, so connect calls run one at a time and never interleave their
         * setup of esDevice and mConnectCallback.
         */
        private ExecutorService executor = Executors.newSingleThreadExecutor();

    /** One driver per process: the connected device (esDevice) stays with it for the later calls. */
    public static IUKeyInterface getInstance() {
        if (instance == null) instance = new RennoBexBT_ES();
        return instance;
    }

    /**
     * Registered by connect; a change to state 0 sends code 20 with -1 to the stored connect
     * callback, which can therefore get a second call after its connect result.
     */
    private IBankDeviceCommon.OnConnectStatusChangedListener connectListener = new IBankDeviceCommon.OnConnectStatusChangedListener() {
        @Override
        public void onStateChange(int state, Object information) {
            // only state 0 is reported to the connect callback
            if (state != 0) return;

            if (mConnectCallback != null)
                mConnectCallback.onResult(20, -1);
        }
    };

    /**
     * All work runs on the executor, so the caller returns at once. Success reports (0,
     * convertErrorCode(0)); failure reports the mapped code with -1. A timeout of 0 or less falls
     * back to 20 seconds, and 5 becomes 5000 ms.
     */
    @Override
    public void connect(final Context context, final String SN, final int timeout,
                        final OnSafeCallback<Integer> callback) {

        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Checked inside the runnable, so even argument errors reach the callback
                // asynchronously through the UI thread.
                if (SN == null || context == null) {
                    notifyCallback(callback, 4, -1);
                    return;
                }

                    // Fetched on every connect and kept in the field, so later operations use the
                    // handle from the most recent connect.
                    esDevice = EsIBankDeviceAsync.getInstance(context,"RennoBex_ES");
                    if (isDeviceNull(esDevice)) {
                        notifyCallback(callback, 20, -1);
                        return;
                    }

                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    // Bluetooth being off returns code 15 before any listener is registered or
                    // callback stored.
                    if (!adapter.isEnabled()) {
                        notifyCallback(callback, 15, -1);
                        return;
                    }

                    // Stored before connecting so that connectListener can report state changes
                    // that happen while the connection is being set up.
                    mConnectCallback = callback;
                    esDevice.addConnectStatusListener(connectListener);

                    // timeout is given in seconds, the device expects milliseconds
                    if (timeout > 0)
                        esDevice.setConnectTimeout(timeout * 1000);
                    else
                        esDevice.setConnectTimeout(20 * 1000);

                    try {
                        // When the device is already connected to the same serial, success is
                        // reported without reconnecting; a different serial falls through to a new
                        // connect.
                        if (esDevice.isConnected() && SN.equals(esDevice.getEsDevice().getMediaId())) {
                            notifyCallback(callback, 0, EsKeyUtils.convertErrorCode(0));
                            return;
                        }
                    } catch (EsException e) {
                        // An EsException from isConnected or getMediaId is mapped to this
                        // interface's codes by EsKeyUtils.convertErrorCode.
                        notifyCallback(callback, EsKeyUtils.convertErrorCode(e.getErrorCode()), -1);
                        return;
                    }

                // The serial goes to the device as bytes in the platform default charset.
                esDevice.connect(2, SN.getBytes(), new IBankDeviceAsync.DeviceResultListener<Void>() {
                    @Override
                    public void onResult(int resultCode, Void result) {
                        if (resultCode == 0) {
                            notifyCallback(callback, EsKeyUtils.convertErrorCode(0),
                                    EsKeyUtils.convertErrorCode(resultCode));
                        } else {
                            notifyCallback(callback, EsKeyUtils.convertErrorCode(resultCode), -1);
                        }
                    }
                });

            }
        });
    }

    @Override
    public void getSn(Context context, final OnSafeCallback<String> callback) {
        // No serial check here: the media id of whatever device is attached is reported.
        if (isDeviceNull(esDevice)) {
            notifyCallback(callback, 20, null);
            return;
        }

        esDevice.getDeviceInfo(new IBankDeviceAsync.DeviceResultListener<IBankDeviceCommon.DeviceInfo>() {
            @Override
            public void onResult(int resultCode, IBankDeviceCommon.DeviceInfo result) {
                if (resultCode == 0) {
                    notifyCallback(callback, EsKeyUtils.convertErrorCode(0), result.mediaId);
                } else {
                    notifyCallback(callback, EsKeyUtils.convertErrorCode(resultCode), null);
                }
            }
        });
    }

    /**
     * Argument checks and the PIN rule check happen before the device is contacted; the final
     * result string carries the remaining retry count.
     */
    @Override
    public void modifyPIN(Context context, String SN, String decKey, String oldpin, String newpin,
                          final OnSafeCallback<String> callback) {

        if (TextUtils.isEmpty(SN) || TextUtils.isEmpty(oldpin) || TextUtils.isEmpty(newpin)) {
            notifyCallback(callback, 4, null);
            return;
        }

        if (isDeviceNull(esDevice)) {
            notifyCallback(callback, 20, null);
            return;
        }

        // PINs arrive encrypted when a decryption key is supplied
        final String oldPassword = !TextUtils.isEmpty(decKey) ? AESWithJCE.getResult(decKey, oldpin) : oldpin;
        final String newPassword = !TextUtils.isEmpty(decKey) ? AESWithJCE.getResult(decKey, newpin) : newpin;

        // Any nonzero code from checkPin is passed to the callback unchanged, and the device is
        // not touched.
        int code = EsKeyUtils.checkPin(oldPassword, newPassword);
        if (code != 0) {
            notifyCallback(callback, code, null);
            return;
        }

        // Device info is read first so a key with a different serial is rejected with 24 before
        // changePin runs.
        esDevice.getDeviceInfo(new IBankDeviceAsync.DeviceResultListener<IBankDeviceCommon.DeviceInfo>() {
            @Override
            public void onResult(int resultCode, IBankDeviceCommon.DeviceInfo result) {
                if (resultCode != 0) {
                    notifyCallback(callback, EsKeyUtils.convertErrorCode(resultCode), null);
                    return;
                } else if (!SN.equals(result.mediaId)) {
                    notifyCallback(callback, 24, null);
                    return;
                }

                esDevice.changePin(oldPassword, newPassword,
                        new IBankDeviceAsync.DeviceResultEventListener<Void>() {
                            // Starts at 6 and is only overwritten by device events, so a change
                            // that produces no event reports "6".
                            int retry = 6;

                            @Override
                            public void onDeviceEvent(int eventType, int eventCode) {
                                switch (eventType) {
                                    case 3:
                                        // Remaining retries equal eventCode minus 256, so
                                        // eventCode 261 gives 5. This event also sends an interim
                                        // code 17 with a prompt, so the callback fires before the
                                        // final result.
                                        retry = eventCode - 256;
                                        notifyCallback(callback, 17, "按键确认");
                                        break;
                                    // Event 131 updates the retry count without notifying the
                                    // caller.
                                    case 131:
                                        retry = eventCode - 256;
                                        break;
                                }
                            }

                            @Override
                            public void onResult(int resultCode, Void result) {
                                // Sent for success and failure alike, with the last known retry
                                // count as text.
                                notifyCallback(callback, EsKeyUtils.convertErrorCode(resultCode), String.valueOf(retry));
                            }
                        });

            }
        });
    }

    @Override
    public void getPinRetryTImes(Context context, final String SN, final OnSafeCallback<Integer> callback) {

        if (SN == null) {
            notifyCallback(callback, 4, -1);
            return;
        }

        if (isDeviceNull(esDevice)) {
            notifyCallback(callback, 20, -1);
            return;
        }


        esDevice.getDeviceInfo(new IBankDeviceAsync.DeviceResultListener<IBankDeviceCommon.DeviceInfo>() {
            @Override
            public void onResult(int resultCode, IBankDeviceCommon.DeviceInfo result) {
                if (resultCode == 0) {
                    if (!SN.equals(result.mediaId)) {
                        notifyCallback(callback, 24, -1);
                        return;
                    }

                    // The retry value comes from the device info, read only after the serial
                    // matches.
                    notifyCallback(callback, EsKeyUtils.convertErrorCode(0), result.retry);
                } else {
                    notifyCallback(callback, EsKeyUtils.convertErrorCode(resultCode), -1);
                }
            }
        });

    }

    @Override
    public void getCertCN(Context context, String SN, int CertType, final OnSafeCallback<String> callback) {
        // Delegates to getCert with the same arguments; any getCert error code and message pass
        // through unchanged.
        getCert(context, SN, CertType, new OnSafeCallback<String>() {
            @Override
            public void onResult(int MessageCode, String message) {
                if (MessageCode == 0) {
                    X509Certificate x509cert = null;
                    try {
                        CertificateFactory factory = CertificateFactory.getInstance("X.509");
                        // The Base64 string from getCert is decoded back to DER bytes before
                        // parsing.
                        x509cert = (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(Base64.decode(message)));
                    } catch (CertificateException e) {
                        e.printStackTrace();
                    }
                    X509CertReader certReader = new X509CertReader(x509cert);
                    String ma = certReader.getIssuerCn();
                    String ma1 = certReader.getHolderCn();
                    // The reply joins the issuer CN and holder CN with a hyphen, as
                    // "issuerCN-holderCN".
                    notifyCallback(callback, 0, ma + "-" + ma1);
                } else {
                    notifyCallback(callback, MessageCode, message);
                }
            }
        });
    }

    @Override
    public void getCertTime(Context context, String SN, final int CertType, final OnSafeCallback<String> callback) {
        getCert(context, SN, CertType, new OnSafeCallback<String>() {
            @Override
            public void onResult(int MessageCode, String message) {
                if (MessageCode == 0) {
                    X509Certificate x509cert = null;
                    try {
                        CertificateFactory factory = CertificateFactory.getInstance("X.509");

                        x509cert = (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(Base64.decode(message)));
                    } catch (CertificateException e) {
                        e.printStackTrace();
                    }
                    X509CertReader certReader = new X509CertReader(x509cert);
                    // Formats in the default time zone; the reply has the form
                    // yyyy-MM-dd:yyyy-MM-dd, validity start first.
                    SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    String array1 = sDateFormat.format(x509cert.getNotBefore());
                    String array2 = sDateFormat.format(x509cert.getNotAfter());
                    notifyCallback(callback, 0, array1 + ":" + array2);
                } else {
                    notifyCallback(callback, MessageCode, message);
                }
            }
        });
    }

    /**
     * CertType must be 1 or 2, otherwise code 4. The lookup runs through esDevice.execute with
     * synchronous EsDevice calls, and only one certificate is returned.
     */
    @Override
    public void getCert(Context context, final String SN, final int CertType, final OnSafeCallback<String> callback) {

        if (SN == null || (CertType != 1 && CertType != 2)) {
            notifyCallback(callback, 4, null);
            return;
        }

        if (isDeviceNull(esDevice)) {
            notifyCallback(callback, 20, null);
            return;
        }


        esDevice.execute(new Runnable() {
            @Override
            public void run() {
                int[] containerIds;
                int keyID = -1;
                // A null or disconnected underlying device ends with code 2, and a serial mismatch
                // ends with code 24.
                EsDevice esDeviceTemp = esDevice.getEsDevice();
                try {
                    if (esDeviceTemp != null && esDeviceTemp.isConnected()) {

                        if (!SN.equals(esDeviceTemp.getMediaId())) {
                            notifyCallback(callback, 24, null);
                            return;
                        }

                        // CertType 1 lists containers with argument 3 and CertType 2 with argument
                        // 2; the algorithm filter below narrows the list further.
                        if (CertType == 1) {
                            containerIds = esDeviceTemp.getKeyPairList(3);
                        } else {
                            containerIds = esDeviceTemp.getKeyPairList(2);
                        }

                        // No containers at all ends with code 8, the same code used when none
                        // match.
                        if (containerIds.length == 0) {
                            notifyCallback(callback, 8, null);
                            return;
                        }

                        // type 1 takes certificates of key algorithms 1 or 2, type 2 those of algorithm 3
                        List<byte[]> list = new LinkedList<byte[]>();
                        // An EsException for one container is logged and that container skipped,
                        // so one unreadable container does not fail the whole lookup.
                        for (int id : containerIds) {
                            try {
                                int alg = esDeviceTemp.getKeyPairAlg(id);

                                if (CertType == 1 && (alg == 1 || alg == 2) || CertType == 2 && alg == 3) {
                                    // Each matching container's certificate is added in container
                                    // order; keyID ends as the last match.
                                    keyID = id;
                                    byte[] cert = esDeviceTemp.readCert(keyID);
                                    list.add(cert);
                                }
                            } catch (EsException e) {
                                e.printStackTrace();
                            }
                        }


                        if (list.size() == 0) {
                            notifyCallback(callback, 8, null);
                            return;
                        }

                        // Only the first matching certificate is returned, so with containers of
                        // algorithms 1 and then 2 under CertType 1, the algorithm-1 certificate
                        // wins.
                        notifyCallback(callback, 0, Base64.encode(list.get(0)));
                        return;
                    } else {
                        notifyCallback(callback, 2, null);
                        return;
                    }
                } catch (EsException e) {
                    notifyCallback(callback, EsKeyUtils.convertErrorCode(e.getErrorCode()), null);
                    return;
                }
            }
        });
    }


    /**
     * Checks run in this order: arguments, device, algorithm pairing, default PIN, PIN length,
     * then the certificate lookup, so the first failing check decides the code.
     */
    @Override
    public void sign(final Context context, final String SN, final String signData,
                     String decKey, String pin, final int signAlg, final int hashAlg, final OnSafeCallback<String> callback) {
        if (SN == null || signData == null || pin == null || (hashAlg != 1 && hashAlg != 2
                && hashAlg != 3 && hashAlg != 4 && hashAlg != 5 && hashAlg != 6)) {
            notifyCallback(callback, 4, null);
            return;
        }

        if (isDeviceNull(esDevice)) {
            notifyCallback(callback, 20, null);
            return;
        }

        // The PIN is decrypted only when decKey is non-empty; its length is checked after
        // decryption.
        final String password = !TextUtils.isEmpty(decKey) ? AESWithJCE.getResult(decKey, pin) : pin;

        // sign algorithm 2 must go with hash algorithm 6 and only with it
        if ((signAlg == 2 && hashAlg != 6) || (signAlg != 2 && hashAlg == 6)) {
            // For example, signAlg 1 with hashAlg 6, or signAlg 2 with hashAlg 3, ends here with
            // code 4.
            notifyCallback(callback, 4, null);
            return;
        }

        esDevice.getDeviceInfo(new IBankDeviceAsync.DeviceResultListener<IBankDeviceCommon.DeviceInfo>() {
            @Override
            public void onResult(int resultCode, IBankDeviceCommon.DeviceInfo result) {
                if (resultCode != 0) {
                    notifyCallback(callback, EsKeyUtils.convertErrorCode(resultCode), null);
                    return;
                }


                // A key still on its default PIN is refused with 18 before the PIN length is
                // looked at.
                if (result.isDefaultPin) {
                    notifyCallback(callback, 18, null);
                    return;
                } else if (password.length() > 8 || password.length() < 6) {
                    notifyCallback(callback, 21, null);
                    return;
                }

                // signAlg is passed as the CertType, so only signAlg 1 or 2 can get past getCert,
                // which also checks the serial.
                getCert(context, SN, signAlg, new OnSafeCallback<String>() {
                    @Override
                    public void onResult(int MessageCode, String message) {
                        if (MessageCode != 0) {
                            notifyCallback(callback, MessageCode, null);
                            return;
                        }
                        final String cert = message;
                        // XML data is signed as a message, anything else as a hash value
                        final boolean is1GSign = signData.startsWith("<?xml") ? false : true;

                    // Created per call, so remainRetry restarts at 6 for every signature.
                    IBankDeviceAsync.DeviceResultEventListener<byte[]> signListener = new IBankDeviceAsync.DeviceResultEventListener<byte[]>() {
                        int remainRetry = 6;
                        @Override
                        public void onResult(int resultCode, byte[] result) {
                            // Any device error ends the call; on success the raw signature is
                            // combined with the data, certificate and hash algorithm, with 2 for
                            // signAlg 2 and 1 otherwise.
                            int errCode = EsKeyUtils.convertErrorCode(resultCode);
                            if (errCode != 0) {
                                notifyCallback(callback, errCode, null);
                                return;
                            }

                            byte[] certBytes = Base64.decode(cert);
                            byte[] p7Data = EsUtils.P7EncodeSignedData(signData.getBytes(), certBytes, EsKeyUtils.convertHashAlg(hashAlg),
                                    signAlg == 2 ? 2 : 1, result);
                            // The encoded block is returned Base64-encoded with code 0.
                            String signValue = Base64.encode(p7Data);
                            notifyCallback(callback, 0, signValue);
                        }


                        @Override
                        public void onDeviceEvent(int eventType, int eventCode) {
                            switch (eventType) {
                                // The confirm prompt, code 17, is sent only for XML data that goes
                                // through signMessage.
                                case 1:
                                    if (!is1GSign)
                                        notifyCallback(callback, 17, "签名确认");
                                    break;
                                case 2:
                                    // Remaining retries equal eventCode minus 256; eventCode 258
                                    // gives 2 and triggers a warning prompt, while 259 gives 3 and
                                    // stays silent.
                                    remainRetry = eventCode - 256;
                                    if (remainRetry <= 2)
                                        notifyCallback(callback, 17, "密码剩余"+String.valueOf(remainRetry)+"次");

                            }
                        }
                    };

                    // Non-XML data is handed to the device as the hash value itself, and XML data
                    // is signed as a message.
                    if (is1GSign) {
                        esDevice.signHashValue(password, EsKeyUtils.convertHashAlg(hashAlg), signData.getBytes(), signListener);
                    } else {
                        esDevice.signMessage("utf-8", password, EsKeyUtils.convertHashAlg(hashAlg), signData.getBytes(), signListener);
                    }
                    }
                });
            }
        });
    }


    @Override
    public void disConnect() {

        // The handle stays in esDevice afterwards, so later calls get past the null check and
        // depend on the device's own connection state.
        if (!isDeviceNull(esDevice))
            esDevice.disconnect(null);

    }

    private boolean isDeviceNull(EsIBankDeviceAsync esDevice) {
        return esDevice == null;
    }

    /**
     * Every result is posted to the UI thread, including argument errors found on the calling
     * thread; a null callback drops the result.
     */
    private <T> void notifyCallback(final OnSafeCallback<T> callback, final int MessageCode, final T result) {
        if (callback != null) {
            ThreadUtil.UI_THREAD_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(MessageCode, result);
                }
            });
        }
    }

    /**
     * Returns 2 when not connected, 24 on a serial mismatch, the mapped code on an EsException,
     * and otherwise 0.
     */
    private int checkSN(String SN) {
        EsDevice easyDevice = esDevice.getEsDevice();
        try {
            if (easyDevice == null || !easyDevice.isConnected()) {
                return 2;
            } else if (!SN.equals(easyDevice.getMediaId())) {
                return 24;
            }
        } catch (EsException e) {
            return EsKeyUtils.convertErrorCode(e.getErrorCode());
        }
        return 0;
    }
}
