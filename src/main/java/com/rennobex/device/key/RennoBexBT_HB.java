/*
 * Adapts a Bluetooth key device to the IUKeyInterface operations by driving the inherited
 * AbstractDeviceOps commands and turning their asynchronous results into OnSafeCallback calls.
 * connect prepares the device layer, installs messageHandler for connection-loss messages and
 * starts a scan bounded by a timeout. The other operations need HbDeviceConnector.initialized to
 * be true and otherwise answer code 2 at once. Each operation registers a
 * HbDeviceConnector.ResultCallback first and only then issues its device command, so the result
 * comes back through that callback. Raw device codes pass through errorCodeConvert, and the String
 * operations add text from getErrorMessage.
 */
package com.rennobex.device.key;

import app.bluetooth.AbstractDeviceOps;
import app.bluetooth.HbDeviceConnector;
import app.security.log.Logger2;
import app.security.util.AppConfig;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class RennoBexBT_HB extends AbstractDeviceOps implements IUKeyInterface {
    private Handler messageHandler;
    final int defaultMode = 1;
    /**
     * Written by connect and read by messageHandler, so a connection loss reports to the most
     * recent connect caller; it stays null until connect receives a non-null callback.
     */
    OnSafeCallback<Integer> pendingCallback = null;

    public RennoBexBT_HB() {
        // The no-argument Handler binds to the Looper of the constructing thread, so this object
        // must be created on a thread that has a Looper, or the constructor throws.
        this.messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // Connection lost: report a disconnect to the pending connect callback
                        OnSafeCallback<Integer> callback = RennoBexBT_HB.this.pendingCallback;
                        if (callback != null) {
                            // Code 20 is passed as is, not through errorCodeConvert; it equals
                            // what errorCodeConvert gives for raw 41, and the -1 value matches the
                            // other connect failures.
                            callback.onResult(Integer.valueOf(20), Integer.valueOf(-1));
                        }
                        break;
                }
            }
        };
    }

    public String getSDKVersion() {
        return "1.0.1.8";
    }

    @Override
    public void connect(Context context, final String SN, final int timeoutSeconds, final OnSafeCallback<Integer> connectCallback) {
        // initialize and the version log run even when connectCallback is null; only the steps
        // after the null check are skipped.
        initialize(context);
        Logger2.log(HbDeviceConnector.TAG, "" + getSDKVersion());
        if (connectCallback == null) return;
        // The handler and pendingCallback are installed before the serial check, so even a connect
        // rejected for an empty SN leaves this caller as the one told about later disconnects.
        setCallbackHandler(messageHandler);
        pendingCallback = connectCallback;
        final Context c = context;
        if (SN == null || SN.equalsIgnoreCase("")) {
            // Code 4 is reported unconverted, and neither the device initialization nor the scan
            // is started.
            connectCallback.onResult(4, -1);
            return;
        }
        // A zero or negative timeout falls back to 60, so -5 becomes 60 while 30 stays 30.
        int timeout_ = timeoutSeconds <= 0 ? 60 : timeoutSeconds;
        setProjectParams();
        // Registered before initializeDev and bleScanAndConnect, so the scan's outcome is
        // delivered to this connect call.
        setReurnResultInfterface(new HbDeviceConnector.ResultCallback() {

            @Override
            public void returnResult(int n, String jsonData, String accessToken, String errorMsg) {
                if (n == 0) {
                    // Reject a device whose serial number does not match the requested one
                    if (!matchesSerialNumber(SN)) {
                        // On a serial mismatch the link is closed and code 52 is sent through
                        // mReurnResultInfterface; if that field holds the callback registered just
                        // above, 52 takes the else branch and errorCodeConvert(52) gives 24.
                        disConnect();
                        mReurnResultInfterface.returnResult(52, "", "", "");
                        return;
                    }
                    connectCallback.onResult(errorCodeConvert(0), 0);
                } else {
                    // Here the Bluetooth check runs on the raw code: raw 20 with Bluetooth off
                    // becomes 15 and is reported as errorCodeConvert(15) = 18, while with
                    // Bluetooth on it is reported as 10.
                    if (n == 20) {
                        if (!isEnableBluetooth()) {
                            n = 15;
                        }
                    }
                    connectCallback.onResult(errorCodeConvert(n), -1);
                }
            }
        });
        boolean b = initializeDev(false);
        // If initialization fails the caller gets errorCodeConvert(1) = 1 and no scan is started.
        if (b == false) {
            connectCallback.onResult(errorCodeConvert(1), -1);
            return;
        }
        bleScanAndConnect(c, timeout_, SN);
    }

    @Override
    public void getSn(Context context, final OnSafeCallback<String> snCallback) {
        if (snCallback == null) return;


        // Unlike connect, the query operations never initialize the device themselves; they depend
        // on an earlier connect having set this flag.
        if (!HbDeviceConnector.initialized) {
            snCallback.onResult(Integer.valueOf(2), getErrorMessage(2));
            return;
        }
        final OnSafeCallback<String> oldCallback = snCallback;
        setReurnResultInfterface(new HbDeviceConnector.ResultCallback() {
            @Override
            public void returnResult(int n, String jsonData, String accessToken, String errorMsg) {
                // Conversion happens before the Bluetooth check, so raw 41 becomes 20, and then 15
                // when Bluetooth is switched off.
                n = errorCodeConvert(n);
                if (n == 0) {
                    // On success the serial number text arrives in the errorMsg argument, not in
                    // jsonData.
                    oldCallback.onResult(Integer.valueOf(n), errorMsg);
                } else {
                    if (n == 20) {
                        if (!isEnableBluetooth()) {
                            n = 15;
                        }
                    }

                    String msg = getErrorMessage(n);
                    oldCallback.onResult(Integer.valueOf(n), msg);
                }

            }
        });
        getSN();
    }

    @Override
    public void modifyPIN(Context context, String SN, String decKey, String oldpin, String newpin, final OnSafeCallback<String> changePincallback) {
        if (changePincallback == null) return;

        if (!HbDeviceConnector.initialized) {
            changePincallback.onResult(Integer.valueOf(2), getErrorMessage(2));
            return;
        }
        final OnSafeCallback<String> cb = changePincallback;
        setReurnResultInfterface(new HbDeviceConnector.ResultCallback() {
            @Override
            public void returnResult(int n, String jsonData, String accessToken, String errorMsg) {
                n = errorCodeConvert(n);
                if (n == 0) {
                    cb.onResult(Integer.valueOf(n), errorMsg);
                } else {
                    if (n == 20) {
                        if (!isEnableBluetooth()) {
                            n = 15;
                        }
                    }
                    String msg = getErrorMessage(n);
                    cb.onResult(Integer.valueOf(n), msg);
                }
            }
        });
        modifyPin(context, SN, decKey, oldpin, newpin);
    }

    @Override
    public void getPinRetryTImes(Context context, String SN, final OnSafeCallback<Integer> getPinRetryTimescallback) {
        if (getPinRetryTimescallback == null) return;

        if (!HbDeviceConnector.initialized) {
            getPinRetryTimescallback.onResult(Integer.valueOf(2), Integer.valueOf(-1));
            return;
        }
        final OnSafeCallback<Integer> cb = getPinRetryTimescallback;
        setReurnResultInfterface(new HbDeviceConnector.ResultCallback() {
            @Override
            public void returnResult(int n, String jsonData, String accessToken, String errorMsg) {
                n = errorCodeConvert(n);
                if (n == 0) {
                    // The device reports the retry count as a hex string
                    Integer nRetryTimes = Integer.valueOf(errorMsg, 16);
                    cb.onResult(Integer.valueOf(n), nRetryTimes);
                } else {
                    if (n == 20) {
                        if (!isEnableBluetooth()) {
                            n = 15;
                        }
                    }
                    // A device error reports 0 as the count, whereas the not-initialized path
                    // above reports -1.
                    cb.onResult(Integer.valueOf(n), 0);
                }
            }

        });
        getPinRetryCount(context, SN);
    }

    @Override
    public void getCertCN(Context context, String SN, int CertType, final OnSafeCallback<String> getCertCNcallback) {
        if (getCertCNcallback == null) return;

        if (!HbDeviceConnector.initialized) {
            getCertCNcallback.onResult(Integer.valueOf(2), getErrorMessage(2));
            return;
        }
        final OnSafeCallback<String> cb = getCertCNcallback;
        // CertType 1 maps to device type 0 and 2 maps to 1; any other value also falls through to
        // 0.
        int nType = 0;
        if (CertType == 1) {
            nType = 0;
        } else if (CertType == 2) {
            nType = 1;
        }
        final int nCertType = nType;
        setReurnResultInfterface(new HbDeviceConnector.ResultCallback() {
            @Override
            public void returnResult(int n, String jsonData, String accessToken, String errorMsg) {
                n = errorCodeConvert(n);
                if (n == 0) {
                    // The common name is taken from errorMsg on success.
                    cb.onResult(Integer.valueOf(n), errorMsg);
                } else {
                    if (n == 20) {
                        if (!isEnableBluetooth()) {
                            n = 15;
                        }
                    }
                    String msg = getErrorMessage(n);
                    cb.onResult(Integer.valueOf(n), msg);
                }
            }
        });
        getCertCommonName(context, SN, nCertType);
    }

    @Override
    public void getCertTime(Context context, String SN, int CertType, final OnSafeCallback<String> getCertTimeCallback) {
        if (getCertTimeCallback == null) return;

        if (!HbDeviceConnector.initialized) {
            getCertTimeCallback.onResult(Integer.valueOf(2), getErrorMessage(2));
            return;
        }
        final OnSafeCallback<String> cb = getCertTimeCallback;
        int nType = 0;
        if (CertType == 1) {
            nType = 0;
        } else if (CertType == 2) {
            nType = 1;
        }
        final int nCertType = nType;
        setReurnResultInfterface(new HbDeviceConnector.ResultCallback() {
            @Override
            public void returnResult(int n, String jsonData, String accessToken, String errorMsg) {
                n = errorCodeConvert(n);
                if (n == 0) {
                    // The validity text is taken from errorMsg, as in getCertCN.
                    cb.onResult(Integer.valueOf(n), errorMsg);
                } else {
                    if (n == 20) {
                        if (!isEnableBluetooth()) {
                            n = 15;
                        }
                    }
                    String msg = getErrorMessage(n);
                    cb.onResult(Integer.valueOf(n), msg);
                }
            }
        });
        getCertValidity(context, SN, nCertType);
    }

    @Override
    public void getCert(Context context, String SN, int CertType, final OnSafeCallback<String> getCertCallback) {
        if (getCertCallback == null) return;

        if (!HbDeviceConnector.initialized) {
            getCertCallback.onResult(Integer.valueOf(2), getErrorMessage(2));
            return;
        }
        final OnSafeCallback<String> cb = getCertCallback;
        int nType = 0;
        if (CertType == 1) {
            nType = 0;
        } else if (CertType == 2) {
            nType = 1;
        }
        final int nCertType = nType;
        setReurnResultInfterface(new HbDeviceConnector.ResultCallback() {
            @Override
            public void returnResult(int n, String jsonData, String accessToken, String errorMsg) {
                n = errorCodeConvert(n);
                if (n == 0) {
                    // Unlike getCertCN and getCertTime, the certificate itself is read from
                    // jsonData.
                    cb.onResult(Integer.valueOf(n), jsonData);
                } else {
                    if (n == 20) {
                        if (!isEnableBluetooth()) {
                            n = 15;
                        }
                    }
                    String msg = getErrorMessage(n);
                    cb.onResult(Integer.valueOf(n), msg);
                }
            }
        });
        getCert2(context, SN, nCertType);
    }

    @Override
    public void sign(Context context, String SN, String signData, String decKey, String pin, int signAlg, int hashAlg, final OnSafeCallback<String> signCallback) {
        if (signCallback == null) return;

        if (!HbDeviceConnector.initialized) {
            signCallback.onResult(Integer.valueOf(2), getErrorMessage(2));
            return;
        }
        // Hash algorithms 1, 4 and 5 are not supported by this device
        if (hashAlg == 1 || hashAlg == 4 || hashAlg == 5) {
            signCallback.onResult(Integer.valueOf(25), getErrorMessage(25));
            return;
        }
        // Hash 2, 3 and 6 map to 0, 1 and 2, and sign 1 and 2 map to 0 and 1. Any other value
        // stays 0, so hashAlg 7 with signAlg 3 is sent as 0 and 0.
        int nHashAlg = 0;
        int nSignAlg = 0;
        if (hashAlg == 2) {
            nHashAlg = 0;
        }
        if (hashAlg == 3) {
            nHashAlg = 1;
        }
        if (hashAlg == 6) {
            nHashAlg = 2;
        }
        if (signAlg == 1) {
            nSignAlg = 0;
        }
        if (signAlg == 2) {
            nSignAlg = 1;
        }
        final OnSafeCallback<String> cb = signCallback;
        final int hashAlg_ = nHashAlg;
        final int signAlg_ = nSignAlg;
        setReurnResultInfterface(new HbDeviceConnector.ResultCallback() {
            @Override
            public void returnResult(int n, String jsonData, String accessToken, String errorMsg) {
                n = errorCodeConvert(n);
                if (n == 0) {
                    // The signature result is delivered in the accessToken argument.
                    cb.onResult(Integer.valueOf(n), accessToken);
                } else {
                    if (n == 20) {
                        if (!isEnableBluetooth()) {
                            n = 15;
                        }
                    }
                    String msg = getErrorMessage(n);
                    cb.onResult(Integer.valueOf(n), msg);
                }
            }
        });
        // This calls the inherited seven-argument sign overload with the mapped codes, not this
        // method again.
        sign(context, SN, signData, decKey, pin, signAlg_, hashAlg_);
    }

    @Override
    public void disConnect() {
        // Without prior initialization nothing is closed, and no callback or error is raised.
        if (!HbDeviceConnector.initialized) {
            return;
        }
        // The Bluetooth channel is closed before the base class disconnect runs.
        closeBTH(0);
        super.disconnectDevice();
    }

    @Override
    public void setProjectParams() {
        AppConfig.loadProjectParams();
    }

    @Override
    public boolean checkProjectID(String bankNameStr) {
        // Matches BANK_A as a substring anywhere in bankNameStr; a null argument throws
        // NullPointerException.
        if (bankNameStr.indexOf(AppConfig.BANK_A) != -1) {
            return true;
        }
        return false;
    }

    @Override
    public int errorCodeConvert(int n) {
        // Maps raw device codes to the outward codes that callers see. Unknown codes and raw 6
        // both give 10, raw 11, 48 and 51 all give 2, and raw 18 and 55 both give 21, so the
        // outward code cannot always be traced back to a single raw code.
        switch (n) {
            default: {
                return 10;
            }
            case 0: {
                return 0;
            }
            case 1: {
                return 1;
            }
            case 2: {
                return 11;
            }
            case 3: {
                return 5;
            }
            case 4: {
                return 7;
            }
            case 5: {
                return 4;
            }
            case 6: {
                return 10;
            }
            case 7: {
                return 6;
            }
            case 8: {
                return 13;
            }
            case 9: {
                return 8;
            }
            case 10: {
                return 14;
            }
            case 11:
            case 48:
            case 51: {
                return 2;
            }
            case 13: {
                return 17;
            }
            case 15: {
                return 18;
            }
            case 18: {
                return 21;
            }
            case 41: {
                return 20;
            }
            case 42: {
                return 16;
            }
            case 49: {
                return 15;
            }
            case 52: {
                return 24;
            }
            case 53: {
                return 23;
            }
            case 54: {
                return 19;
            }
            case 55: {
                return 21;
            }
            case 56: {
                return 22;
            }
        }

    }

    private String getErrorMessage(int n) {
        String message = "";
        // Only codes 6, 14, 16, 20 and 23 have text: user cancelled the operation, device battery
        // low, device does not support Bluetooth 4.0, Bluetooth connection lost, and new and old
        // passwords are the same. Every other code, including 15 after the Bluetooth-off rewrite
        // and 25 for an unsupported hash, gives an empty string.
        switch (n) {
            default:
                return "";
            case 0:
                return message;
            case 1:
                return message;
            case 2:
                return message;
            case 3:
                return message;
            case 4:
                return message;
            case 5:
                return message;
            case 6:
                return "用户取消操作";
            case 7:
                return message;
            case 8:
                return message;
            case 9:
                return message;
            case 10:
                return message;
            case 11:
                return message;
            case 12:
                return message;
            case 13:
                return message;
            case 14:
                return "设备电量不足";
            case 15:
                return message;
            case 16:
                return "设备不支持蓝牙4.0";
            case 17:
                return message;
            case 18:
                return message;
            case 19:
                return message;
            case 20:
                return "蓝牙连接断开";
            case 21:
                return message;
            case 22:
                return message;
            case 23:
                return "新旧密码相同";
            case 24:
                return message;
            case 25:
                return message;
        }
    }
}
