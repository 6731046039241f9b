/*
 * Drives a hardware signing key reached over Bluetooth and reports results through
 * OnSafeCallback.onResult as an integer code plus a payload. connect, getCert, getCertCN,
 * getCertTime, getPinRetryTImes, modifyPIN and sign share one sequence: validate deviceName, check
 * Bluetooth, reassign the helper singletons, show a ConnectUIEx dialog when KeyGlobals.connected
 * is false, then open a card session. The certificate, PIN-change and signing operations also
 * require the text from readResponseData to equal deviceName. ReadCert serves certificates from a
 * per-key file cache or from the key, and its calls to parseCert fill the KeyGlobals dates and
 * names that getCertCN and getCertTime report. sign chains InitSign, record lookup, certificate
 * read, PIN key exchange, on-device signing and PKCS#7 packaging, and both sign and modifyPIN keep
 * the remaining PIN retry count in KeyGlobals.statusByte.
 */
package com.rennobex.device.key;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import cn.com.WDSDKLib.WDMobileKeyAPI;
import cn.com.ellazo.ByteUtils;
import cn.com.ellazo.CardSession;
import cn.com.ellazo.CertFileManager;
import cn.com.ellazo.ConnectUIEx;
import cn.com.ellazo.KeyGlobals;
import cn.com.ellazo.PinManager;
import cn.com.ellazo.SecureChannel;
import cn.com.ellazo.WDKeyManager;
import cn.com.selvarel.RsaHelper;
import cn.com.selvarel.SecretEngine;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.garbebex.android.util.ByteUtil;
import com.garbebex.android.util.DebugUtil;

import java.io.ByteArrayInputStream;
import java.io.FileWriter;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;

import ocx.AESWithJCE;

/**
 * Implements IUKeyInterface with one set of helper references per instance. The connecting
 * operations reassign those references from their getInstance factories on every call, so they
 * reflect the Context passed most recently.
 */
public class RennoBexBT_WQ implements IUKeyInterface {
    /**
     * Device manager from WDKeyManager.getInstance(context). The other helpers are built from it,
     * so it must be assigned first in each operation. disConnect closes the session only when this
     * is non-null.
     */
    private WDKeyManager wdaudiokey = null;
    /**
     * Card session used to open sessions, read the response text compared with deviceName, read
     * counters, find records and read certificate records.
     */
    private CardSession wdkeypi = null;
    /**
     * Used by sign through transmitWithKey to obtain the raw signature bytes from the key.
     */
    private SecureChannel wdrsa = null;
    /**
     * PIN helper: InitSign uses checkPinStatus, modifyPIN uses changePin, and sign uses
     * exchangeKey.
     */
    private PinManager wdpin = null;
    /**
     * Certificate file cache, addressed in ReadCert by a four-character root and a counter value.
     */
    private CertFileManager wdcert = null;
    /**
     * Key size set in sign from KeyGlobals.sessionType and passed to ReadCert as the handle and to
     * transmitWithKey. The getCert operations pass it too, but with certificate 0 ReadCert does
     * not read the handle. It is 0 until a sign call sets it.
     */
    private int keybits = 0;
    /**
     * Holds the return value of checkBluetoothEnabled. Only 0 lets an operation continue; any
     * other value is reported as result 15.
     */
    int openBtFlag = 1;

    public RennoBexBT_WQ() {
        Log.d("wdlog", "NXY SDK Version: 1.0.2");
    }

    /**
     * Returns certificate bytes, preferring a cached copy. With certificate 0 the key is read by
     * mode, with an argument chosen from cardStyle; with any other value, the record at handle is
     * read. Returns null when neither cache nor key yields bytes, or when bytes from the key fail
     * parseCert. Each parse also refreshes the KeyGlobals date and name fields as a side effect.
     */
    private byte[] ReadCert(int certificate, int handle, int cardStyle) {
        byte[] signcert;
        boolean ceFlag;
        // This counter value, together with the root below, names the cache directory, so a
        // different counter value on the same key looks in a different directory.
        int value = this.wdkeypi.readCounterValue();
        // The root is the last four characters of the hex text of KeyGlobals.sessionKey. substring
        // throws if that text is shorter than four characters.
        String wdpath = ByteUtils.bytesToHex(KeyGlobals.sessionKey, (long) KeyGlobals.sessionKey.length);
        String root = wdpath.substring(wdpath.length() - 4);
        // Try the locally cached certificate first
        if (this.wdcert.certExists(root, value)) {
            // The file name carries cardStyle, so styles 1 and 2 are cached side by side as
            // SIGNCERT1.bin and SIGNCERT2.bin in the same directory.
            String certFile = "SIGNCERT" + cardStyle;
            String path = new StringBuilder(String.valueOf(this.wdcert.buildFilePath(root, value))).append("/").append(certFile).append(".bin").toString();
            if (this.wdcert.fileExists(path)) {
                signcert = this.wdcert.readFile(path, 1L);
                if (!parseCert(signcert)) {
                    this.wdcert.deleteFiles(root);
                }
            } else {
                signcert = null;
            }
            ceFlag = signcert != null;
        } else {
            // No directory exists for this root and counter, so deleteFiles is called on root
            // before the key is read.
            this.wdcert.deleteFiles(root);
            ceFlag = false;
            signcert = null;
        }
        // Otherwise read it from the key and cache it
        if (!ceFlag) {
            // With certificate 0 the first argument is 1024 for style 1 and 256 for style 2. Any
            // other cardStyle reads nothing, leaves signcert null and makes the method return
            // null.
            if (certificate == 0) {
                if (cardStyle == 1) {
                    signcert = this.wdkeypi.readRecordByTypeAndMode(1024, cardStyle);
                } else if (cardStyle == 2) {
                    signcert = this.wdkeypi.readRecordByTypeAndMode(256, cardStyle);
                }
            } else {
                signcert = this.wdkeypi.readRecordByType(handle);
            }
            if (signcert != null) {
                // Only bytes that parse as a certificate reach the cache. Unparsable data from the
                // key makes the method return null, which the callers report as result 8.
                if (!parseCert(signcert)) {
                    signcert = null;
                } else {
                    String certFile1 = "SIGNCERT" + cardStyle;
                    // The directory is created on first use so that writeFile below has a place to
                    // write into.
                    if (!this.wdcert.certExists(root, value)) {
                        this.wdcert.createDir(root, value);
                    }
                    String file1 = new StringBuilder(String.valueOf(this.wdcert.buildFilePath(root, value))).append("/").append(certFile1).append(".bin").toString();
                    this.wdcert.writeFile(file1, signcert);
                }
            }
        }
        return signcert;
    }

    /**
     * Prepares a signing call and returns a code that sign forwards unchanged when it is nonzero.
     * 0 means ready. 14 is returned when openSession gives 49160. 4 is returned for a missing or
     * short deviceName, or a null signData or password. 18 is returned when checkPinStatus does
     * not return 1. 2 covers other session failures and response text that is absent or differs
     * from deviceName. A match also resets KeyGlobals.pinVerifyState to 0.
     */
    int InitSign(Context context, String deviceName, String signData, String password, int keyType) {
        int result = 2;
        DebugUtil.logInfo("wdlog", "in InitSign");
        int ret = this.wdkeypi.openSession(null, null);
        if (ret != 0) {
            if (ret == 49160) {
                result = 14;
            }
        } else if (deviceName != null && deviceName.length() >= KeyGlobals.pinMaxLength) {
            int[] status = new int[2];
            // readResponseData fills status, which is then handed to checkPinStatus, so this read
            // must come first.
            byte[] data_buf = this.wdkeypi.readResponseData(status);
            if (data_buf != null && new String(data_buf).equals(deviceName)) {
                KeyGlobals.pinVerifyState = 0;
                // Trace: checkPinStatus returning 1 with both strings non-null gives 0; returning
                // 1 with a null password gives 4; any other return gives 18.
                result = this.wdpin.checkPinStatus(status) != 1 ? 18 : password != null && signData != null ? 0 : 4;
            }
        } else {
            result = 4;
        }
        return result;
    }

    /**
     * Checks a signature with java.security.Signature over the bytes of signdata in the platform
     * default charset, against pubkey. Returns 0 when verify accepts param, and 1 when verify
     * rejects it or throws SignatureException. algoType 3, 4 and 5 each pick an algorithm name;
     * any other value passes null to getInstance.
     */
    public int VerifyData(String signdata, PublicKey pubkey, byte[] param, long timeout, byte algoType) {
        String sigAlgID;
        Signature signature;
        if (algoType == 5) {
            sigAlgID = "";
        } else if (algoType == 4) {
            sigAlgID = "";
        } else if (algoType == 3) {
            sigAlgID = "";
        } else {
            sigAlgID = null;
        }
        try {
            signature = Signature.getInstance(sigAlgID);
        } catch (NoSuchAlgorithmException e) {
            ThrowableExtension.printStackTrace(e);
            signature = null;
        }
        try {
            signature.initVerify(pubkey);
        } catch (InvalidKeyException e2) {
            ThrowableExtension.printStackTrace(e2);
        }
        try {
            signature.update(signdata.getBytes());
        } catch (SignatureException e3) {
            ThrowableExtension.printStackTrace(e3);
            e3.getMessage();
        }
        try {
            return signature.verify(param) ? 0 : 1;
        } catch (SignatureException e4) {
            ThrowableExtension.printStackTrace(e4);
            return 1;
        }
    }

    /**
     * For algoType 7 it returns 0 at once without touching the other arguments. Otherwise it
     * parses cert as X.509, transforms param with RsaHelper.rsaEncrypt under the certificate's
     * public key, and computes four digests of signdata with SecretEngine. It logs the hex of all
     * of these and returns 0 when it reaches the end.
     */
    public int VerifyData0(byte[] signdata, byte[] cert, byte[] param, long timeout, byte algoType) {
        new RsaHelper();
        SecretEngine se = new SecretEngine();
        CertificateFactory cf = null;
        if (algoType == 7) {
            return 0;
        }
        DebugUtil.logInfo("mylog", "cert:::::::::::::::" + ByteUtils.bytesToHex(cert, (long) cert.length));
        try {
            cf = CertificateFactory.getInstance("");
        } catch (CertificateException e) {
            ThrowableExtension.printStackTrace(e);
        }
        // generateCertificate reads a single certificate from these bytes; the public key taken
        // from it below feeds rsaEncrypt.
        ByteArrayInputStream bIn = new ByteArrayInputStream(cert);
        X509Certificate certificate = null;
        try {
            certificate = (X509Certificate) cf.generateCertificate(bIn);
        } catch (CertificateException e2) {
            ThrowableExtension.printStackTrace(e2);
        }
        PublicKey cerpkey = certificate.getPublicKey();
        int size = signdata.length;
        String tradedata = ByteUtils.bytesToHex(signdata, (long) signdata.length);
        int size2 = signdata.length;
        byte[] buf2 = RsaHelper.rsaEncrypt(cerpkey, param);
        String sign = ByteUtils.bytesToHex(param, (long) param.length);
        // Digest types 4 to 7 are passed to SecretEngine.digest; the log labels below call them
        // sha, sha256, sha384 and sha512.
        byte[] other1024 = se.digest(4, signdata, signdata.length);
        byte[] other2562 = se.digest(5, signdata, signdata.length);
        byte[] other384$ = se.digest(6, signdata, signdata.length);
        byte[] other5122 = se.digest(7, signdata, signdata.length);
        String other1022 = ByteUtils.bytesToHex(other1024, (long) other1024.length);
        String other2563 = ByteUtils.bytesToHex(other2562, (long) other2562.length);
        String other3842 = ByteUtils.bytesToHex(other384$, (long) other384$.length);
        String other5123 = ByteUtils.bytesToHex(other5122, (long) other5122.length);
        String verifydata = ByteUtils.bytesToHex(buf2, (long) buf2.length);
        DebugUtil.logInfo("mylog", "digestsha:::::::::::::::" + other1022);
        DebugUtil.logInfo("mylog", "digestsha256:::::::::::::::" + other2563);
        DebugUtil.logInfo("mylog", "digestsha384:::::::::::::::" + other3842);
        DebugUtil.logInfo("mylog", "digestsha512:::::::::::::::" + other5123);
        DebugUtil.logInfo("mylog", "tradedata:::::::::::::::" + tradedata);
        DebugUtil.logInfo("mylog", "sign:::::::::::::::" + sign);
        DebugUtil.logInfo("mylog", "verifydata::::::::::::::::" + verifydata);
        return 0;
    }

    @Override // com.rennobex.device.key.IUKeyInterface
    public void connect(Context context, final String deviceName, int timeout, OnSafeCallback<Integer> callback) {
        DebugUtil.logInfo("wdlog", "in connect.......");
        // Looper.prepare throws RuntimeException when the thread already has a Looper, so the
        // empty catch lets repeated calls on the same thread go on. API levels up to 12 try
        // prepareMainLooper instead.
        if (Build.VERSION.SDK_INT > 12) {
            try {
                Looper.prepare();
            } catch (RuntimeException e) {
            }
        } else {
            try {
                Looper.prepareMainLooper();
            } catch (RuntimeException e2) {
            }
        }
        // The minimum length comes from KeyGlobals.pinMaxLength. For example, if it were 10, a
        // 9-character deviceName would fail with result 4 before any device work.
        if (deviceName == null || deviceName.length() < KeyGlobals.pinMaxLength) {
            DebugUtil.logInfo("wdlog", "in sn error ");
            callback.onResult(4, -1);
            return;
        }
        this.wdaudiokey = WDKeyManager.getInstance(context);
        this.openBtFlag = this.wdaudiokey.checkBluetoothEnabled(this.wdaudiokey);
        if (this.openBtFlag != 0) {
            DebugUtil.logInfo("wdlog", "in openBtFlag error " + this.openBtFlag);
            callback.onResult(15, -1);
            return;
        }
        // Both branches end with the new callback stored in KeyGlobals.safeCallback, so any
        // earlier callback is dropped.
        if (KeyGlobals.safeCallback == null) {
            KeyGlobals.safeCallback = callback;
        } else {
            KeyGlobals.safeCallback = null;
            KeyGlobals.safeCallback = callback;
        }
        // timeout is given in seconds: 30 becomes 30000 in KeyGlobals.connectTimeout. Zero or a
        // negative value keeps whatever was stored before.
        if (timeout > 0) {
            KeyGlobals.connectTimeout = timeout * 1000;
        }
        // These singletons are built from wdaudiokey, so they must follow its assignment above.
        this.wdkeypi = CardSession.getInstance(this.wdaudiokey);
        this.wdpin = PinManager.getInstance(this.wdaudiokey);
        this.wdcert = CertFileManager.getInstance(context);
        this.wdrsa = SecureChannel.getInstance(this.wdaudiokey);
        // The remembered name is tested with contains, a substring match. If a name is remembered
        // and does not contain deviceName, the stored address is cleared and the session closed
        // before the new name is saved. A remembered "ABC123" contains "C12", so such a call keeps
        // the current address.
        if (!(KeyGlobals.deviceNameFilter == null || KeyGlobals.deviceNameFilter.contains(deviceName))) {
            KeyGlobals.deviceAddress = null;
            this.wdaudiokey.closeSession();
        }
        KeyGlobals.deviceNameFilter = deviceName;
        ConnectUIEx connectUi = new ConnectUIEx(context);
        String strret = "";
        // When already connected, strret stays empty and no dialog is shown. The cast needs
        // context to be an Activity, or it throws ClassCastException.
        if (!KeyGlobals.connected) {
            connectUi.setDeviceName(deviceName);
            strret = connectUi.connect((Activity) context, null, 0);
        }
        DebugUtil.logInfo("wdlog", "in strret " + strret);
        // A null reply from the dialog is reported as result 2 after getStatus is queried.
        if (strret == null) {
            this.wdaudiokey.getStatus();
            callback.onResult(2, -1);
        } else if (strret.contains("")) {
            // Only an openSession return of 0 gives result 0; any failure here also reports 2.
            if (this.wdkeypi.openSession(null, null) == 0) {
                DebugUtil.logInfo("wdlog", "in connect ok");
                callback.onResult(0, 0);
                return;
            }
            callback.onResult(2, -1);
        } else if (strret.contains("error")) {
            callback.onResult(2, -1);
        } else {
            callback.onResult(2, -1);
        }
    }

    @Override // com.rennobex.device.key.IUKeyInterface
    public void disConnect() {
        if (Build.VERSION.SDK_INT > 12) {
            try {
                Looper.prepare();
            } catch (RuntimeException e) {
            }
        } else {
            try {
                Looper.prepareMainLooper();
            } catch (RuntimeException e2) {
            }
        }
        DebugUtil.logInfo("wdlog", "in disConnect");
        if (this.wdaudiokey != null) {
            this.wdaudiokey.closeSession();
        } else {
            DebugUtil.logInfo("wdlog", "wdaudiokey: is null");
        }
    }

    @Override // com.rennobex.device.key.IUKeyInterface
    public void getCert(Context context, final String deviceName, int cd, OnSafeCallback<String> callback) {
        String strret = "";
        DebugUtil.logInfo("wdlog", "in getCert");
        if (deviceName == null || deviceName.length() < KeyGlobals.pinMaxLength) {
            callback.onResult(4, "NXY_INVALID_PARAMETER");
            return;
        }
        if (Build.VERSION.SDK_INT > 12) {
            try {
                Looper.prepare();
            } catch (RuntimeException e) {
            }
        } else {
            try {
                Looper.prepareMainLooper();
            } catch (RuntimeException e2) {
            }
        }
        this.wdaudiokey = WDKeyManager.getInstance(context);
        this.openBtFlag = this.wdaudiokey.checkBluetoothEnabled(this.wdaudiokey);
        if (this.openBtFlag != 0) {
            callback.onResult(15, "NXY_BLUETOOTH_DISABLE");
            return;
        }
        this.wdkeypi = CardSession.getInstance(this.wdaudiokey);
        this.wdpin = PinManager.getInstance(this.wdaudiokey);
        this.wdcert = CertFileManager.getInstance(context);
        this.wdrsa = SecureChannel.getInstance(this.wdaudiokey);
        // Same rule as in connect: a remembered name that does not contain deviceName clears the
        // stored address and closes the session.
        if (!(KeyGlobals.deviceNameFilter == null || KeyGlobals.deviceNameFilter.contains(deviceName))) {
            KeyGlobals.deviceAddress = null;
            this.wdaudiokey.closeSession();
        }
        KeyGlobals.deviceNameFilter = deviceName;
        ConnectUIEx connectUi = new ConnectUIEx(context);
        if (!KeyGlobals.connected) {
            connectUi.setDeviceName(deviceName);
            strret = connectUi.connect((Activity) context, null, 0);
        }
        if (strret == null) {
            this.wdaudiokey.getStatus();
            callback.onResult(2, "NXY_NO_DEVICE");
        } else if (strret.contains("")) {
            // openSession returning 49160 is reported as 14 with an empty payload; any other
            // nonzero return is reported as 2.
            int ret = this.wdkeypi.openSession(null, null);
            if (ret != 0) {
                if (ret == 49160) {
                    callback.onResult(14, "");
                } else {
                    callback.onResult(2, "NXY_NO_DEVICE");
                }
            } else if (deviceName == null) {
                callback.onResult(4, "NXY_INVALID_PARAMETER");
            } else {
                int[] status = new int[2];
                // readResponseData fills status with the device status. When no data comes back,
                // every status value, including 27013, is reported here as 2.
                byte[] data_buf = this.wdkeypi.readResponseData(status);
                if (data_buf == null) {
                    if (status[0] == 27013) {
                        callback.onResult(2, "NXY_NO_DEVICE");
                    } else if (ret == 49160) {
                        callback.onResult(2, "NXY_NO_DEVICE");
                    } else {
                        callback.onResult(2, "NXY_NO_DEVICE");
                    }
                } else if (!new String(data_buf).equals(deviceName)) {
                    callback.onResult(2, "NXY_NO_DEVICE");
                } else {
                    if (!KeyGlobals.connected) {
                        callback.onResult(2, "NXY_NO_DEVICE");
                    }
                    // With certificate 0 the handle argument is ignored, and cd picks the cache
                    // file and the read mode. A cd other than 1 or 2 reads nothing from the key.
                    byte[] cert = ReadCert(0, this.keybits, cd);
                    if (cert == null) {
                        callback.onResult(8, "");
                        return;
                    }
                    byte[] encodedata = Base64.encode(cert, 2);
                    callback.onResult(0, new String(encodedata));
                }
            }
        } else {
            this.wdaudiokey.getStatus();
            // Replies that fail the first check are sorted by substring in this order: SNERROR
            // gives 2, POWEROFF gives 14, DEVICEBUSY gives 3, and anything else gives 2.
            if (strret.contains("SNERROR")) {
                callback.onResult(2, "NXY_NO_DEVICE");
            } else if (strret.contains("POWEROFF")) {
                callback.onResult(14, "");
            } else if (strret.contains("DEVICEBUSY")) {
                callback.onResult(3, "NXY_DEVICE_BUSY");
            } else {
                callback.onResult(2, "NXY_NO_DEVICE");
            }
        }
    }

    @Override // com.rennobex.device.key.IUKeyInterface
    public void getCertCN(Context context, final String deviceName, int cd, OnSafeCallback<String> callback) {
        String strret = "";
        DebugUtil.logInfo("wdlog", "in getCertCN");
        if (deviceName == null || deviceName.length() < KeyGlobals.pinMaxLength) {
            callback.onResult(4, "NXY_INVALID_PARAMETER");
            return;
        }
        if (Build.VERSION.SDK_INT > 12) {
            try {
                Looper.prepare();
            } catch (RuntimeException e) {
            }
        } else {
            try {
                Looper.prepareMainLooper();
            } catch (RuntimeException e2) {
            }
        }
        this.wdaudiokey = WDKeyManager.getInstance(context);
        this.openBtFlag = this.wdaudiokey.checkBluetoothEnabled(this.wdaudiokey);
        if (this.openBtFlag != 0) {
            callback.onResult(15, "NXY_BLUETOOTH_DISABLE");
            return;
        }
        this.wdkeypi = CardSession.getInstance(this.wdaudiokey);
        this.wdpin = PinManager.getInstance(this.wdaudiokey);
        this.wdcert = CertFileManager.getInstance(context);
        this.wdrsa = SecureChannel.getInstance(this.wdaudiokey);
        if (!(KeyGlobals.deviceNameFilter == null || KeyGlobals.deviceNameFilter.contains(deviceName))) {
            KeyGlobals.deviceAddress = null;
            this.wdaudiokey.closeSession();
        }
        KeyGlobals.deviceNameFilter = deviceName;
        ConnectUIEx connectUi = new ConnectUIEx(context);
        if (!KeyGlobals.connected) {
            connectUi.setDeviceName(deviceName);
            strret = connectUi.connect((Activity) context, null, 0);
        }
        if (strret == null) {
            this.wdaudiokey.getStatus();
            callback.onResult(2, "NXY_NO_DEVICE");
        } else if (strret.contains("")) {
            // The session, identity and status handling from here down mirrors getCert, including
            // 14 for 49160 and 2 for a mismatched name.
            int ret = this.wdkeypi.openSession(null, null);
            if (ret != 0) {
                if (ret == 49160) {
                    callback.onResult(14, "");
                } else {
                    callback.onResult(2, "NXY_NO_DEVICE");
                }
            } else if (deviceName == null) {
                callback.onResult(4, "NXY_INVALID_PARAMETER");
            } else {
                int[] status = new int[2];
                byte[] data_buf = this.wdkeypi.readResponseData(status);
                if (data_buf == null) {
                    if (status[0] == 27013) {
                        callback.onResult(2, "NXY_NO_DEVICE");
                    } else if (ret == 49160) {
                        callback.onResult(2, "NXY_NO_DEVICE");
                    } else {
                        callback.onResult(2, "NXY_NO_DEVICE");
                    }
                } else if (!new String(data_buf).equals(deviceName)) {
                    callback.onResult(2, "NXY_NO_DEVICE");
                } else {
                    if (!KeyGlobals.connected) {
                        callback.onResult(2, "NXY_NO_DEVICE");
                    }
                    // Reading the certificate runs parseCert, which refreshes the KeyGlobals name
                    // fields, so it must come before they are read below. The bytes themselves are
                    // not kept.
                    if (ReadCert(0, this.keybits, cd) == null) {
                        callback.onResult(8, "");
                        return;
                    }
                    callback.onResult(0, KeyGlobals.serialNumber + "-" + KeyGlobals.holderName);
                }
            }
        } else {
            this.wdaudiokey.getStatus();
            // Failed dialog replies map as in getCert: SNERROR 2, POWEROFF 14, DEVICEBUSY 3, and
            // otherwise 2.
            if (strret.contains("SNERROR")) {
                callback.onResult(2, "NXY_NO_DEVICE");
            } else if (strret.contains("POWEROFF")) {
                callback.onResult(14, "");
            } else if (strret.contains("DEVICEBUSY")) {
                callback.onResult(3, "NXY_DEVICE_BUSY");
            } else {
                callback.onResult(2, "NXY_NO_DEVICE");
            }
        }
    }

    @Override // com.rennobex.device.key.IUKeyInterface
    public void getCertTime(Context context, final String deviceName, int cd, OnSafeCallback<String> callback) {
        String strret = "";
        DebugUtil.logInfo("wdlog", "in getCertTime");
        if (deviceName == null || deviceName.length() < KeyGlobals.pinMaxLength) {
            callback.onResult(4, "NXY_INVALID_PARAMETER");
            return;
        }
        if (Build.VERSION.SDK_INT > 12) {
            try {
                Looper.prepare();
            } catch (RuntimeException e) {
            }
        } else {
            try {
                Looper.prepareMainLooper();
            } catch (RuntimeException e2) {
            }
        }
        this.wdaudiokey = WDKeyManager.getInstance(context);
        this.openBtFlag = this.wdaudiokey.checkBluetoothEnabled(this.wdaudiokey);
        if (this.openBtFlag != 0) {
            callback.onResult(15, "NXY_BLUETOOTH_DISABLE");
            return;
        }
        this.wdkeypi = CardSession.getInstance(this.wdaudiokey);
        this.wdpin = PinManager.getInstance(this.wdaudiokey);
        this.wdcert = CertFileManager.getInstance(context);
        this.wdrsa = SecureChannel.getInstance(this.wdaudiokey);
        if (!(KeyGlobals.deviceNameFilter == null || KeyGlobals.deviceNameFilter.contains(deviceName))) {
            KeyGlobals.deviceAddress = null;
            this.wdaudiokey.closeSession();
        }
        KeyGlobals.deviceNameFilter = deviceName;
        ConnectUIEx connectUi = new ConnectUIEx(context);
        if (!KeyGlobals.connected) {
            connectUi.setDeviceName(deviceName);
            strret = connectUi.connect((Activity) context, null, 0);
        }
        if (strret == null) {
            this.wdaudiokey.getStatus();
            callback.onResult(2, "NXY_NO_DEVICE");
        } else if (strret.contains("")) {
            int ret = this.wdkeypi.openSession(null, null);
            if (ret != 0) {
                if (ret == 49160) {
                    callback.onResult(14, "");
                } else {
                    callback.onResult(2, "NXY_NO_DEVICE");
                }
            } else if (deviceName == null) {
                callback.onResult(4, "NXY_INVALID_PARAMETER");
            } else {
                int[] status = new int[2];
                byte[] data_buf = this.wdkeypi.readResponseData(status);
                if (data_buf == null) {
                    if (status[0] == 27013) {
                        callback.onResult(2, "NXY_NO_DEVICE");
                    } else if (ret == 49160) {
                        callback.onResult(2, "NXY_NO_DEVICE");
                    } else {
                        callback.onResult(2, "NXY_NO_DEVICE");
                    }
                } else if (!new String(data_buf).equals(deviceName)) {
                    callback.onResult(2, "NXY_NO_DEVICE");
                } else {
                    if (!KeyGlobals.connected) {
                        callback.onResult(2, "NXY_NO_DEVICE");
                    }
                    // This call sets the KeyGlobals dates through parseCert, so formatting must
                    // follow it.
                    if (ReadCert(0, this.keybits, cd) == null) {
                        callback.onResult(8, "");
                        return;
                    }
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    String certstime = null;
                    // A missing date is formatted as null, and string concatenation turns it into
                    // the text "null".
                    String certetime = KeyGlobals.endTime != null ? sdf.format(KeyGlobals.endTime) : null;
                    if (KeyGlobals.startTime != null) {
                        certstime = sdf.format(KeyGlobals.startTime);
                    }
                    callback.onResult(0, certetime + ":" + certstime);
                }
            }
        } else {
            this.wdaudiokey.getStatus();
            if (strret.contains("SNERROR")) {
                callback.onResult(2, "NXY_NO_DEVICE");
            } else if (strret.contains("POWEROFF")) {
                callback.onResult(14, "");
            } else if (strret.contains("DEVICEBUSY")) {
                callback.onResult(3, "NXY_DEVICE_BUSY");
            } else {
                callback.onResult(2, "NXY_NO_DEVICE");
            }
        }
    }

    @Override // com.rennobex.device.key.IUKeyInterface
    public void getPinRetryTImes(Context context, final String deviceName, OnSafeCallback<Integer> callback) {
        DebugUtil.logInfo("wdlog", "in getPinRetryTImes");
        if (Build.VERSION.SDK_INT > 12) {
            try {
                Looper.prepare();
            } catch (RuntimeException e) {
            }
        } else {
            try {
                Looper.prepareMainLooper();
            } catch (RuntimeException e2) {
            }
        }
        // Unlike getCert, the looper is prepared before the name check, so even a rejected call
        // prepares one.
        if (deviceName == null || deviceName.length() < KeyGlobals.pinMaxLength) {
            callback.onResult(4, -1);
            return;
        }
        this.wdaudiokey = WDKeyManager.getInstance(context);
        this.openBtFlag = this.wdaudiokey.checkBluetoothEnabled(this.wdaudiokey);
        if (this.openBtFlag != 0) {
            callback.onResult(15, -1);
            return;
        }
        this.wdkeypi = CardSession.getInstance(this.wdaudiokey);
        this.wdpin = PinManager.getInstance(this.wdaudiokey);
        this.wdcert = CertFileManager.getInstance(context);
        this.wdrsa = SecureChannel.getInstance(this.wdaudiokey);
        if (!(KeyGlobals.deviceNameFilter == null || KeyGlobals.deviceNameFilter.contains(deviceName))) {
            KeyGlobals.deviceAddress = null;
            this.wdaudiokey.closeSession();
        }
        KeyGlobals.deviceNameFilter = deviceName;
        ConnectUIEx connectUi = new ConnectUIEx(context);
        String strret = "";
        if (!KeyGlobals.connected) {
            connectUi.setDeviceName(deviceName);
            strret = connectUi.connect((Activity) context, null, 0);
        }
        if (strret == null) {
            this.wdaudiokey.getStatus();
            callback.onResult(2, -1);
        } else if (strret.contains("")) {
            int ret = this.wdkeypi.openSession(null, null);
            if (ret != 0) {
                if (ret == 49160) {
                    callback.onResult(14, -1);
                } else {
                    callback.onResult(2, -1);
                }
            } else if (this.wdkeypi.readCounter() == 0) {
                callback.onResult(0, (int) KeyGlobals.statusByte);
            } else {
                callback.onResult(2, -1);
            }
        } else if (strret.contains("error")) {
            callback.onResult(2, -1);
        } else {
            callback.onResult(2, -1);
        }
    }

    @Override // com.rennobex.device.key.IUKeyInterface
    public void getSn(Context context, OnSafeCallback<String> callback) {
        DebugUtil.logInfo("wdlog", "in getSn");
        if (Build.VERSION.SDK_INT > 12) {
            try {
                Looper.prepare();
            } catch (RuntimeException e) {
            }
        } else {
            try {
                Looper.prepareMainLooper();
            } catch (RuntimeException e2) {
            }
        }
        this.wdaudiokey = WDKeyManager.getInstance(context);
        this.openBtFlag = this.wdaudiokey.checkBluetoothEnabled(this.wdaudiokey);
        if (this.openBtFlag != 0) {
            callback.onResult(15, "NXY_BLUETOOTH_DISABLE");
            return;
        }
        this.wdkeypi = CardSession.getInstance(this.wdaudiokey);
        this.wdpin = PinManager.getInstance(this.wdaudiokey);
        this.wdcert = CertFileManager.getInstance(context);
        this.wdrsa = SecureChannel.getInstance(this.wdaudiokey);
        // Without a live link it reports 2 immediately after querying getStatus.
        if (!KeyGlobals.connected) {
            this.wdaudiokey.getStatus();
            callback.onResult(2, "NXY_NO_DEVICE");
        } else if (KeyGlobals.connected) {
            int ret = this.wdkeypi.openSession(null, null);
            if (ret != 0) {
                if (ret == 49160) {
                    callback.onResult(14, "");
                } else {
                    callback.onResult(2, "NXY_NO_DEVICE");
                }
            } else {
                int[] status = new int[2];
                byte[] data_buf = this.wdkeypi.readResponseData(status);
                // When no data comes back, status 27013 gives 2; the remaining cases give 14 or 2
                // depending on the openSession code.
                if (data_buf == null) {
                    if (status[0] == 27013) {
                        callback.onResult(2, "NXY_NO_DEVICE");
                    } else if (ret == 49160) {
                        callback.onResult(14, "");
                    } else {
                        callback.onResult(2, "NXY_NO_DEVICE");
                    }
                } else {
                    // The response bytes are decoded with the platform default charset before
                    // being returned.
                    String sns = new String(data_buf);
                    DebugUtil.logDebug("wdlog", "" + sns);
                    callback.onResult(0, sns);
                }
            }
        } else {
            callback.onResult(2, "NXY_NO_DEVICE");
        }
    }

    @Override // com.rennobex.device.key.IUKeyInterface
    public void modifyPIN(Context context, String deviceName, String decKey, String oldPin, String newPin, OnSafeCallback<String> callback) {
        DebugUtil.logInfo("wdlog", "in modifyPIN");
        if (Build.VERSION.SDK_INT > 12) {
            try {
                Looper.prepare();
            } catch (RuntimeException e) {
            }
        } else {
            try {
                Looper.prepareMainLooper();
            } catch (RuntimeException e2) {
            }
        }
        // When decKey is given, both PINs arrive encrypted and are replaced by the output of
        // AESWithJCE.getResult. The length and equality checks below apply to the decrypted
        // values.
        if (decKey != null) {
            DebugUtil.logInfo("wdlog", "decKey != null, " + decKey.length());
            oldPin = AESWithJCE.getResult(decKey, oldPin);
            newPin = AESWithJCE.getResult(decKey, newPin);
        } else {
            DebugUtil.logInfo("wdlog", "decKey == null");
        }
        // Only whether each PIN is null is logged; any value is masked as asterisks.
        DebugUtil.logInfo("wdlog", "******************************oldpin password = " + (oldPin == null ? null : "******"));
        DebugUtil.logInfo("wdlog", "******************************newpin password = " + (newPin == null ? null : "******"));
        // Checks run in this order, and the first failure decides the result: name length (4), a
        // null PIN (21), each PIN being 6 to 8 characters (21), and identical PINs (23). For
        // example, an oldPin of "12345" fails with 21 before the equality check.
        if (deviceName == null || deviceName.length() < KeyGlobals.pinMaxLength) {
            callback.onResult(4, "NXY_INVALID_PARAMETER");
        } else if (oldPin == null || newPin == null) {
            callback.onResult(21, "NXY_PIN_INVALID_LENGTH");
        } else if (oldPin.length() < 6 || oldPin.length() > 8) {
            callback.onResult(21, "NXY_PIN_INVALID_LENGTH");
        } else if (newPin.length() < 6 || newPin.length() > 8) {
            callback.onResult(21, "NXY_PIN_INVALID_LENGTH");
        } else if (newPin.equals(oldPin)) {
            callback.onResult(23, "NXY_PIN_SAME");
        } else {
            this.wdaudiokey = WDKeyManager.getInstance(context);
            this.openBtFlag = this.wdaudiokey.checkBluetoothEnabled(this.wdaudiokey);
            if (this.openBtFlag != 0) {
                callback.onResult(15, "NXY_BLUETOOTH_DISABLE");
                return;
            }
            this.wdkeypi = CardSession.getInstance(this.wdaudiokey);
            this.wdpin = PinManager.getInstance(this.wdaudiokey);
            this.wdcert = CertFileManager.getInstance(context);
            this.wdrsa = SecureChannel.getInstance(this.wdaudiokey);
            // Same remembered-name rule as in connect before the dialog is shown.
            if (!(KeyGlobals.deviceNameFilter == null || KeyGlobals.deviceNameFilter.contains(deviceName))) {
                KeyGlobals.deviceAddress = null;
                this.wdaudiokey.closeSession();
            }
            KeyGlobals.deviceNameFilter = deviceName;
            ConnectUIEx connectUi = new ConnectUIEx(context);
            String strret = "";
            if (!KeyGlobals.connected) {
                connectUi.setDeviceName(deviceName);
                strret = connectUi.connect((Activity) context, null, 0);
            }
            if (strret == null) {
                this.wdaudiokey.getStatus();
                callback.onResult(2, "NXY_NO_DEVICE");
            } else if (strret.contains("")) {
                int ret = this.wdkeypi.openSession(null, null);
                if (ret != 0) {
                    if (ret == 49160) {
                        callback.onResult(14, "");
                    } else {
                        callback.onResult(2, "NXY_NO_DEVICE");
                    }
                } else if (deviceName == null) {
                    callback.onResult(4, "NXY_INVALID_PARAMETER");
                } else {
                    int[] status = new int[2];
                    // The identity check matches getCert: no data or text different from
                    // deviceName stops the change with 2 or 14.
                    byte[] data_buf = this.wdkeypi.readResponseData(status);
                    if (data_buf == null) {
                        if (status[0] == 27013) {
                            callback.onResult(2, "NXY_NO_DEVICE");
                        } else if (ret == 49160) {
                            callback.onResult(14, "");
                        } else {
                            callback.onResult(2, "NXY_NO_DEVICE");
                        }
                    } else if (!new String(data_buf).equals(deviceName)) {
                        callback.onResult(2, "NXY_NO_DEVICE");
                    } else {
                        if (oldPin == null && oldPin == null) {
                            callback.onResult(4, "NXY_INVALID_PARAMETER");
                        }
                        // Complexity is checked twice, with the connection and lock checks between
                        // the two. IsPinComplexEnough returning 0 gives 22, and so does
                        // PinManager.isWeakPin returning false.
                        if (new WDMobileKeyAPI().IsPinComplexEnough(newPin.getBytes()) == 0) {
                            callback.onResult(22, "NXY_PIN_TOO_SIMPLE");
                        } else if (!KeyGlobals.connected) {
                            callback.onResult(2, "NXY_NO_DEVICE");
                        } else if (KeyGlobals.statusByte == 0) {
                            callback.onResult(11, "NXY_PIN_LOCK");
                        } else if (!PinManager.isWeakPin(newPin.getBytes())) {
                            callback.onResult(22, "NXY_PIN_TOO_SIMPLE");
                        } else {
                            callback.onResult(17, "NXY_PRESS_KEY");
                            // changePin returns 0 on success or a status code, which the branches
                            // below map to results.
                            int ret2 = this.wdpin.changePin(oldPin, newPin);
                            if (ret2 == 0) {
                                // A successful change sets the shared retry count to 6, which
                                // getPinRetryTImes then reports.
                                KeyGlobals.statusByte = 6;
                                callback.onResult(0, "NXY_SUCCESS");
                            } else if (ret2 >> 4 == 1596) {
                                // low nibble carries the remaining retry count
                                KeyGlobals.statusByte = (byte) (ret2 & 15);
                                // Example: ret2 of 25539 is 1596 * 16 + 3, so statusByte becomes 3
                                // and the result is 5 NXY_PASSWORD_INVALID. A remainder of 0 is
                                // reported as lock 11 instead.
                                if (KeyGlobals.statusByte == 0) {
                                    callback.onResult(11, "NXY_PIN_LOCK");
                                } else {
                                    callback.onResult(5, "NXY_PASSWORD_INVALID");
                                }
                            } else if (ret2 == 25536 || ret2 == 27011) {
                                // These two codes set the retry count to 0 and report a lock.
                                KeyGlobals.statusByte = 0;
                                callback.onResult(11, "NXY_PIN_LOCK");
                            } else if (ret2 == 25089 || ret2 == 53511) {
                                // 25089 and 53511 map to timeout 7, and 25090 to cancel 6. 49160
                                // gives 14, and every other code gives 13.
                                callback.onResult(7, "NXY_OPERATION_TIMEOUT");
                            } else if (ret2 == 25090) {
                                callback.onResult(6, "NXY_USER_CANCEL");
                            } else if (ret2 == 49160) {
                                callback.onResult(14, "");
                            } else {
                                callback.onResult(13, "NXY_COMM_FAILED");
                            }
                        }
                    }
                }
            } else {
                // Failed dialog replies map as in getCert: SNERROR 2, POWEROFF 14, DEVICEBUSY 3,
                // and otherwise 2.
                this.wdaudiokey.getStatus();
                if (strret.contains("SNERROR")) {
                    callback.onResult(2, "NXY_NO_DEVICE");
                } else if (strret.contains("POWEROFF")) {
                    callback.onResult(14, "");
                } else if (strret.contains("DEVICEBUSY")) {
                    callback.onResult(3, "NXY_DEVICE_BUSY");
                } else {
                    callback.onResult(2, "NXY_NO_DEVICE");
                }
            }
        }
    }

    /**
     * Writes sLogPrifix as the whole content of a file named by sLog under the external storage
     * root, overwriting earlier content because FileWriter(String) truncates. Any exception, such
     * as missing storage permission, is swallowed.
     */
    public void outputLog(String sLogPrifix, String sLog) {
        try {
            FileWriter fw = new FileWriter(new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getPath())).append("//").append(sLog).toString());
            fw.write(sLogPrifix);
            fw.flush();
            fw.close();
        } catch (Exception e) {
        }
    }

    /**
     * Returns true and fills KeyGlobals.endTime, startTime, serialNumber and holderName when cert
     * parses as X.509. When the parse throws, it scans the hex dump for two dates stored as ASCII
     * year, month and day digits. On that path it returns true once both dates are in range and
     * the current time lies between them.
     */
    public boolean parseCert(byte[] cert) {
        try {
            CertificateFactory cf = null;
            try {
                cf = CertificateFactory.getInstance("");
            } catch (CertificateException e) {
                ThrowableExtension.printStackTrace(e);
            }
            ByteArrayInputStream bIn = new ByteArrayInputStream(cert);
            X509Certificate certificate = null;
            try {
                certificate = (X509Certificate) cf.generateCertificate(bIn);
            } catch (CertificateException e2) {
                ThrowableExtension.printStackTrace(e2);
            }
            if (certificate != null) {
                // endTime receives the notBefore date and startTime the notAfter date; getCertTime
                // prints them in that order.
                KeyGlobals.endTime = certificate.getNotBefore();
                KeyGlobals.startTime = certificate.getNotAfter();
                // serialNumber is taken from the subject DN and holderName from the issuer DN;
                // each is trimmed below to the value of its first attribute.
                KeyGlobals.serialNumber = certificate.getSubjectDN().getName();
                KeyGlobals.holderName = certificate.getIssuerDN().getName();
                // Example: "CN=abc,O=x" is cut at the first comma to "CN=abc", then after the
                // first '=' to "abc". A DN with no comma is kept whole, prefix included.
                if (KeyGlobals.serialNumber.contains(",")) {
                    KeyGlobals.serialNumber = KeyGlobals.serialNumber.substring(0, KeyGlobals.serialNumber.indexOf(","));
                    if (KeyGlobals.serialNumber.contains("=")) {
                        KeyGlobals.serialNumber = KeyGlobals.serialNumber.substring(KeyGlobals.serialNumber.indexOf("=") + 1, KeyGlobals.serialNumber.length());
                    }
                }
                if (KeyGlobals.holderName.contains(",")) {
                    KeyGlobals.holderName = KeyGlobals.holderName.substring(0, KeyGlobals.holderName.indexOf(","));
                    if (KeyGlobals.holderName.contains("=")) {
                        KeyGlobals.holderName = KeyGlobals.holderName.substring(KeyGlobals.holderName.indexOf("=") + 1, KeyGlobals.holderName.length());
                    }
                }
                return true;
            }
        } catch (Exception e3) {
            // Fall back to reading the validity dates from the hex dump of the raw data
            String temp = ByteUtils.bytesToHex(cert, (long) cert.length);
            if (!temp.contains("")) {
                return false;
            }
            String h1915 = temp.substring(temp.indexOf(""), temp.indexOf("") + 60);
            // Each field is 4 hex characters, that is 2 bytes holding ASCII digits: hex "3135"
            // gives "15", and adding 2000 gives 2015. The first date sits at characters 6 to 18 of
            // the window, the second at 36 to 48.
            byte[] phex638 = ByteUtil.hexStringToBytes(h1915.substring(6, 10));
            int iYear1924 = Integer.parseInt(new String(phex638)) + 2000;
            // The range checks reject out-of-range parts. A field that is not digits makes
            // parseInt throw NumberFormatException, which nothing in this method catches.
            if (iYear1924 <= -1 || iYear1924 > 2500) {
                return false;
            }
            int iMonth1924 = Integer.parseInt(new String(ByteUtil.hexStringToBytes(h1915.substring(10, 14))));
            if (iMonth1924 <= -1 || iMonth1924 > 12) {
                return false;
            }
            int iDay1924 = Integer.parseInt(new String(ByteUtil.hexStringToBytes(h1915.substring(14, 18))));
            if (iDay1924 <= -1 || iDay1924 > 31) {
                return false;
            }
            byte[] phex395 = ByteUtil.hexStringToBytes(h1915.substring(36, 40));
            int iYear395 = Integer.parseInt(new String(phex395)) + 2000;
            if (iYear395 <= -1 || iYear395 > 2500) {
                return false;
            }
            int iMonth395 = Integer.parseInt(new String(ByteUtil.hexStringToBytes(h1915.substring(40, 44))));
            if (iMonth395 <= -1 || iMonth395 > 12) {
                return false;
            }
            int iDay395 = Integer.parseInt(new String(ByteUtil.hexStringToBytes(h1915.substring(44, 48))));
            if (iDay395 <= -1 || iDay395 > 31) {
                return false;
            }
            // The deprecated java.util.Date constructor counts years from 1900 and months from 0,
            // hence the adjustments; month 3 becomes index 2.
            Date dates1924 = new Date(iYear1924 - 1900, iMonth1924 - 1, iDay1924);
            Date dates = new Date(iYear395 - 1900, iMonth395 - 1, iDay395);
            // Both dates are stored before the current-time check, so KeyGlobals keeps them even
            // when this returns false.
            KeyGlobals.endTime = dates1924;
            KeyGlobals.startTime = dates;
            Date datec = new Date(System.currentTimeMillis());
            // The first date is treated as the start of validity and the second as the end; a
            // current time outside that span gives false.
            if (datec.before(dates1924) || datec.after(dates)) {
                return false;
            }
        }
        return true;
    }

    @Override // com.rennobex.device.key.IUKeyInterface
    public void sign(Context context, final String deviceName, final String its, final String decKey, final String spin, final int pin, final int signData, OnSafeCallback<String> callback) {
        DebugUtil.logInfo("wdlog", "in sign");
        if (deviceName == null || deviceName.length() < KeyGlobals.pinMaxLength) {
            callback.onResult(4, "NXY_INVALID_PARAMETER");
            return;
        }
        if (Build.VERSION.SDK_INT > 12) {
            try {
                Looper.prepare();
            } catch (RuntimeException e) {
            }
        } else {
            try {
                Looper.prepareMainLooper();
            } catch (RuntimeException e2) {
            }
        }
        DebugUtil.logInfo("wdlog", "" + deviceName + "\t signData = " + its);
        DebugUtil.logInfo("wdlog", "pin == " + (spin == null ? null : "******"));
        String password = spin;
        if (decKey != null) {
            DebugUtil.logInfo("wdlog", "decKey != null, " + decKey.length());
            password = AESWithJCE.getResult(decKey, spin);
        } else {
            DebugUtil.logInfo("wdlog", "decKey == null");
        }
        DebugUtil.logInfo("wdlog", "" + pin + "" + signData);
        DebugUtil.logInfo("wdlog", "******************************password = " + (password == null ? null : "******"));
        // pin and signData must both be positive. The decrypted password must be 6 to 8
        // characters, so a 9-character PIN gives 21.
        if (password == null || its == null || pin <= 0 || signData <= 0 || callback == null) {
            callback.onResult(4, "NXY_INVALID_PARAMETER");
        } else if (password.length() < 6 || password.length() > 8) {
            callback.onResult(21, "NXY_PIN_INVALID_LENGTH");
        } else {
            this.wdaudiokey = WDKeyManager.getInstance(context);
            this.openBtFlag = this.wdaudiokey.checkBluetoothEnabled(this.wdaudiokey);
            if (this.openBtFlag != 0) {
                callback.onResult(15, "NXY_BLUETOOTH_DISABLE");
                return;
            }
            this.wdkeypi = CardSession.getInstance(this.wdaudiokey);
            this.wdpin = PinManager.getInstance(this.wdaudiokey);
            this.wdcert = CertFileManager.getInstance(context);
            this.wdrsa = SecureChannel.getInstance(this.wdaudiokey);
            // Same remembered-name rule as in connect, applied before the dialog.
            if (!(KeyGlobals.deviceNameFilter == null || KeyGlobals.deviceNameFilter.contains(deviceName))) {
                KeyGlobals.deviceAddress = null;
                this.wdaudiokey.closeSession();
            }
            KeyGlobals.deviceNameFilter = deviceName;
            ConnectUIEx connectUi = new ConnectUIEx(context);
            String strret = "";
            if (!KeyGlobals.connected) {
                connectUi.setDeviceName(deviceName);
                strret = connectUi.connect((Activity) context, null, 0);
            }
            if (strret == null) {
                this.wdaudiokey.getStatus();
                callback.onResult(2, "NXY_NO_DEVICE");
            } else if (strret.contains("")) {
                int[] status = new int[2];
                // InitSign opens the session and checks the response text and PIN status. Its
                // nonzero code (2, 4, 14 or 18) is passed on unchanged with an empty payload.
                int ret = InitSign(context, deviceName, its, password, pin);
                if (ret != 0) {
                    callback.onResult(ret, "");
                    return;
                }
                int wdAlgId = 0;
                int type = 1;
                // pin 2 selects record type 2 and a starting algorithm id of 7. The keybits set
                // here is overwritten below by KeyGlobals.sessionType.
                if (pin == 2) {
                    wdAlgId = 7;
                    type = 2;
                    this.keybits = 256;
                }
                // findRecordIndex returning -1 means no record of this type exists, and that is
                // reported as 8.
                int recordix = this.wdkeypi.findRecordIndex(type);
                if (recordix == -1) {
                    callback.onResult(8, "");
                    return;
                }
                // From here the key size follows KeyGlobals.sessionType, whatever pin selected
                // above.
                this.keybits = KeyGlobals.sessionType;
                if (this.keybits == 256) {
                    // For size 256 the record block is loaded into KeyGlobals.keyData, and a null
                    // read stops with 8.
                    KeyGlobals.keyData = this.wdkeypi.readFileBlock(recordix);
                    if (KeyGlobals.keyData == null) {
                        callback.onResult(8, "");
                        return;
                    }
                }
                // certificate 1 makes a cache miss read the record at handle keybits. type chooses
                // the cache file name and the certificate style.
                byte[] cert = ReadCert(1, this.keybits, type);
                if (cert == null) {
                    callback.onResult(8, "");
                    return;
                }
                // Map the requested digest to the device algorithm id for the key size
                if (signData == 2) {
                    // Example: signData 3 gives 1 when the key size is 1024, and 4 for any other
                    // size such as 256. signData 6 gives 7 for every size.
                    if (this.keybits == 1024) {
                        wdAlgId = 2;
                    } else {
                        wdAlgId = 5;
                    }
                } else if (signData == 3) {
                    if (this.keybits == 1024) {
                        wdAlgId = 1;
                    } else {
                        wdAlgId = 4;
                    }
                } else if (signData == 1) {
                    if (this.keybits == 1024) {
                        wdAlgId = 3;
                    } else {
                        wdAlgId = 6;
                    }
                } else if (signData == 4) {
                    if (this.keybits == 1024) {
                        wdAlgId = 8;
                    } else {
                        wdAlgId = 10;
                    }
                } else if (signData == 5) {
                    if (this.keybits == 1024) {
                        wdAlgId = 9;
                    } else {
                        wdAlgId = 11;
                    }
                } else if (signData == 6) {
                    wdAlgId = 7;
                } else {
                    // A signData outside 1 to 6 is reported as 4 NXY_INVALID_PARAMETER.
                    this.wdaudiokey.getStatus();
                    callback.onResult(4, "NXY_INVALID_PARAMETER");
                }
                // Retry counts of 1 or 2 trigger an extra 17 NXY_PRESS_KEY callback. A count of 0
                // stops with lock 11 before the PIN is sent to the key.
                if (KeyGlobals.statusByte == 2 || KeyGlobals.statusByte == 1) {
                    int pins = KeyGlobals.statusByte;
                    callback.onResult(17, "NXY_PRESS_KEY");
                }
                if (KeyGlobals.statusByte == 0) {
                    KeyGlobals.statusByte = 0;
                    callback.onResult(11, "NXY_PIN_LOCK");
                    return;
                }
                // exchangeKey turns the password into the value that transmitWithKey needs. A null
                // return means failure, with the reason in status[0]. Example: 25538 is 1596 * 16
                // + 2, so statusByte becomes 2 and the result is 5.
                byte[] mcacValue = this.wdpin.exchangeKey(password, status);
                if (mcacValue == null) {
                    if (status[0] == 27013) {
                        callback.onResult(2, "NXY_NO_DEVICE");
                    } else if (status[0] == 49160) {
                        callback.onResult(14, "");
                    } else if (status[0] >> 4 == 1596) {
                        KeyGlobals.statusByte = (byte) (status[0] & 15);
                        callback.onResult(5, "NXY_PASSWORD_INVALID");
                    } else if (status[0] == 25090) {
                        callback.onResult(6, "NXY_USER_CANCEL");
                    } else if (status[0] == 25089) {
                        callback.onResult(7, "NXY_OPERATION_TIMEOUT");
                    } else {
                        callback.onResult(13, "NXY_COMM_FAILED");
                    }
                } else {
                    // DeviceOpenHandler carries the same callback into transmitWithKey.
                    DeviceOpenHandler toTransmit = new DeviceOpenHandler();
                    toTransmit.setCallback(callback);
                    // The data signed is its encoded in the platform default charset. recordix,
                    // keybits and wdAlgId come from the steps above.
                    byte[] sign = this.wdrsa.transmitWithKey(recordix, this.keybits, wdAlgId, mcacValue, its.getBytes(), its.getBytes().length, status, toTransmit);
                    DebugUtil.logInfo("", "state[0]=" + status[0] + "g_retryTimes=" + ((int) KeyGlobals.statusByte));
                    if (status[0] == 0) {
                        byte lastRetryTimes = KeyGlobals.statusByte;
                        // A successful signature sets the shared retry count to 6.
                        KeyGlobals.statusByte = 6;
                        // The PKCS#7 structure wraps the certificate, the original data and the
                        // raw signature, using the block size that SecureChannel.blockSizeFor
                        // derives from wdAlgId.
                        byte[] signedData = this.wdaudiokey.createPkcs7(cert, cert.length, its.getBytes(), its.getBytes().length, sign, sign.length, SecureChannel.blockSizeFor(wdAlgId));
                        String signbase64 = Base64.encodeToString(signedData, 2);
                        callback.onResult(0, signbase64);
                        DebugUtil.logInfo("WD_API", "signbase64 = " + signbase64);
                    } else if (status[0] == 49160) {
                        callback.onResult(14, "");
                    } else if (status[0] >> 4 == 1596) {
                        KeyGlobals.statusByte = (byte) (status[0] & 15);
                        callback.onResult(5, "NXY_PASSWORD_INVALID");
                    } else if (status[0] == 27011 || status[0] == 25536) {
                        KeyGlobals.statusByte = 0;
                        callback.onResult(11, "NXY_PIN_LOCK");
                    } else if (status[0] == 37891 || status[0] == 27016 || status[0] == 27012 || status[0] == 27009) {
                        KeyGlobals.statusByte = (byte) (status[0] & 15);
                        callback.onResult(4, "NXY_INVALID_PARAMETER");
                    } else if (status[0] == 25089 || status[0] == 53511) {
                        callback.onResult(7, "NXY_OPERATION_TIMEOUT");
                    } else if (status[0] == 25090 || status[0] == 53506) {
                        callback.onResult(6, "NXY_USER_CANCEL");
                    } else if (status[0] == 53513) {
                        callback.onResult(4, "NXY_INVALID_PARAMETER");
                    } else {
                        callback.onResult(13, "NXY_COMM_FAILED");
                    }
                }
            } else {
                // Replies that fail the first check close the session and report 2, without the
                // SNERROR, POWEROFF and DEVICEBUSY mapping the getCert methods use.
                this.wdaudiokey.closeSession();
                callback.onResult(2, "NXY_NO_DEVICE");
            }
        }
    }
}
