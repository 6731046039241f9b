/*
 * Public entry point of the reading SDK. Most request methods log, report -13008 when the result
 * listener is null, and otherwise store the listener with setResultListener. They then hand the
 * work to a singleton such as CardReadController, EidCardReader, GenericCardReader, EidCardReader2
 * or SignFlow. The configuration setters write straight into static ReaderSettings fields that
 * those readers read later, so settings must be applied before a read starts. The device-serial
 * setters share one rule: a serial longer than 17 characters is cut to its last 17 and passed to
 * setDeviceSn.
 */
package com.veltefen.idocr.reader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.veltefen.idocr.sdk.VelteFenSE;
import com.veltefen.idocr.sdk.bean.VeltefenInitParams;
import com.veltefen.idocr.sdk.listener.VelteFenReadCardCallBack;
import com.veltefen.idocr.sdk.listener.EidLogCallBack;
import com.veltefen.idocr.sdk.listener.OnEidInitListener;
import com.veltefen.idocr.sdk.listener.OnEidOpenListener;
import com.veltefen.idocr.sdk.listener.OnGetEidStatusListener;
import com.veltefen.idocr.sdk.listener.OnGetResultListener;
import com.veltefen.idocr.sdk.util.UnionpayUtil;
import com.ums.AppHelper;
import com.zkteco.zkmulticardreader.ZKMultiCardReader;

import org.json.JSONObject;

public class EidReader extends ReaderBase {
    public static EidReader instance;

    /**
     * Creates the shared instance on first use; the inner null check inside the lock keeps
     * concurrent first calls from each building one.
     */
    public static EidReader getInstance() {
        if (instance == null) {
            synchronized (EidReader.class) {
                if (instance == null) {
                    instance = new EidReader();
                }
            }
        }
        return instance;
    }


    /**
     * Unpacks the parameter object into the inherited six-argument init, then returns the static
     * instance field rather than this.
     */
    public VelteFenSE init(VeltefenInitParams params, OnEidInitListener initListener) {
        init(params.getContext(), params.getAppid(), params.getIp(), params.getPort(), params.getEnvIdCode(), initListener);
        return instance;
    }

    /**
     * 设置设备码
     */
    public final void setDeviceSn(String code) {
        EidLogger.logMessage("setDeviceSn" + code, EidLogger.logLevel);
        // Accepts a non-empty code of at most 17 characters, storing it in cachedHash and
        // resetting errorIndex to 0. Any other code reports -13004 and clears cachedHash, so a
        // 20-character code is rejected here; the serial setters below trim first.
        if (!TextUtils.isEmpty(code) && code.length() <= 17) {
            ReaderSettings.cachedHash = code;
            ReaderSettings.errorIndex = 0;
        } else {
            notifyInitFailed(-13004);
            ReaderSettings.cachedHash = null;
        }
    }


    /**
     * With a listener present, all five strings go unchanged to SignFlow.readEidSign; the result
     * comes back through the stored listener.
     */
    public final void signAuth(String dataToBeDisplayed, String requestId, String labelInfo, String performanceId, String showData, OnGetResultListener callback) {
        EidLogger.logMessage("eidSignAuth--dataToSign", EidLogger.logCount);
        if (callback == null) {
            onReadFailed(-13008);
        } else {
            setResultListener(callback);
            SignFlow.getInstance().readEidSign(dataToBeDisplayed, requestId, labelInfo, performanceId, showData);
        }
    }

    @Override
    public void eidAuth(String dataToBeDisplayed, OnGetResultListener listener) {
        EidLogger.logMessage("eidAuth--dataToBeDisplayed", EidLogger.logCount);
        eidAuth(null, dataToBeDisplayed, listener);
    }

    @Override
    public void eidAuth(String performanceId, String requestId, OnGetResultListener callback) {
        EidLogger.logMessage("eidAuth--dataToSign", EidLogger.logCount);
        signAuth(performanceId, requestId, null, null, "", callback);
    }

    /**
     * Unlike the other request methods, there is no null check here; the listener is stored as
     * given.
     */
    @Override
    public void eidGetAppeidcode(OnGetResultListener listener) {
        setResultListener(listener);
        EidLogger.logMessage("eidGetAppeidcode", EidLogger.logCount);
        EidCardReader.getInstance().startAppeidRequest();
    }

    @Override
    public void eidIsOpen(Context appContext, OnGetEidStatusListener listener) {
        EidLogger.logMessage("", EidLogger.logCount);
        EidStatusManager.getInstance().queryStatus(appContext.getApplicationContext(), false, listener);
    }

    @Override
    public void eidIsOpen(Context appContext, boolean isSync, OnGetEidStatusListener getIsOpenCallBack) {
        EidLogger.logMessage("", EidLogger.logCount);
        EidStatusManager.getInstance().queryStatus(appContext.getApplicationContext(), isSync, getIsOpenCallBack);
    }

    @Override
    public void eidSign(String dataToBeDisplayed, OnGetResultListener callback) {
        EidLogger.logMessage("eidSign--dataToBeDisplayed", EidLogger.logCount);
        eidSign(null, dataToBeDisplayed, callback);
    }

    @Override
    public void eidSign(String performanceId, String requestId, OnGetResultListener callback) {
        EidLogger.logMessage("", EidLogger.logCount);
        signAuth(performanceId, requestId, null, null, "", callback);
    }

    @Override
    public void eidToOpen(OnEidOpenListener listener) {
        EidLogger.logMessage("", EidLogger.logCount);
        EidStatusManager.getInstance().open(listener);
    }

    /**
     * From here on, log output is also delivered to the given callback; passing null stores null
     * with the flag still enabled.
     */
    @Override
    public void getEidLog(EidLogCallBack callback) {
        EidLogger.logMessage("getEidLog", EidLogger.logCount);
        EidLogger.callbackEnabled = true;
        EidLogger.logCallBack = callback;

    }

    /**
     * Returns null when UnionpayUtil throws; the exception is only logged.
     */
    @Override
    public String getUnionpay_vehicle_sn() {
        EidLogger.logMessage("getUnionpay_vehicle_sn", EidLogger.logCount);

        String sn = null;
        try {
            sn = UnionpayUtil.getVehicleSn();
        } catch (Exception e) {
            EidLogger.logException(e);
        }
        return sn;
    }

    @Override
    public void readCardBT(int mode, VelteFenReadCardCallBack readCardCallback, String deviceCode, OnGetResultListener listener) {
        EidLogger.logMessage("readCardBT--type", EidLogger.logCount);
        if (listener == null) {
            onReadFailed(-13008);
        } else {
            setResultListener(listener);
            CardReadController.getInstance().startReadWithData(mode, readCardCallback, deviceCode);
        }
    }

    @Override
    public void readIDCard(int mode, Intent intent, OnGetResultListener callback) {
        EidLogger.logMessage("readIDCard--type--intent", EidLogger.logCount);
        // Takes the NFC tag from the intent's EXTRA_TAG extra; the tag overload handles a null
        // tag.
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        readIDCard(mode, tag, callback);
    }

    @Override
    public void readIDCard(int mode, Tag tag, OnGetResultListener listener) {
        EidLogger.logMessage("readIDCard--type--tag", EidLogger.logCount);
        // Calls within 500 ms of startTime are dropped without any callback. Example: startTime
        // 1000 and now 1300 gives 300 < 500, so the call is ignored. A startTime of 0 disables the
        // check.
        if (ReaderSettings.startTime != 0 && System.currentTimeMillis() - ReaderSettings.startTime < 500) {
            // called again within 500 ms: ignored
        } else {
            if (listener == null) {
                onReadFailed(-13008);
            } else {
                setResultListener(listener);
                boolean eid = false;
                // Mode 1 forces GenericCardReader and mode 2 forces EidCardReader. Any other mode
                // inspects the tag: an IsoDep entry in its tech list selects EidCardReader, and a
                // null tag falls through to GenericCardReader.
                if (mode == 1) {
                    eid = false;
                } else if (mode == 2) {
                    eid = true;
                } else {
                    if (tag != null) {
                        for (int i = 0; i < tag.getTechList().length; i++) {
                            if (tag.getTechList()[i].equals(IsoDep.class.getName())) {
                                eid = true;
                            }
                        }
                    }
                }
                if (eid) {
                    EidCardReader.getInstance().readNfcCard(null, tag);
                } else {
                    GenericCardReader.getInstance().readCard(null, tag);
                }
            }
        }
    }

    @Override
    public void readIDCard(int mode, VelteFenReadCardCallBack readCardCallback, OnGetResultListener listener) {
        EidLogger.logMessage("readIDCard--type", EidLogger.logCount);
        if (listener == null) {
            onReadFailed(-13008);
        } else {
            setResultListener(listener);
            CardReadController.getInstance().startRead(mode, readCardCallback);
        }
    }

    @Override
    public void readIDCard(Intent intent, OnGetResultListener listener) {
        EidLogger.logMessage("readIDCard--intent", EidLogger.logCount);
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        readIDCard(0, tag, listener);
    }

    @Override
    public void readIDCard(Tag tag, OnGetResultListener listener) {
        readIDCard(0, tag, listener);
    }

    @Override
    public void readTravel(Tag tag, String doc, String dob, String doe, boolean mrz, VelteFenReadCardCallBack callback, OnGetResultListener listener) {
        EidLogger.logMessage("readTravel--tag", EidLogger.logCount);
        if (listener == null) {
            onReadFailed(-13008);
        } else {
            setResultListener(listener);
            EidCardReader2.getInstance().readTravel(callback, doc, dob, doe, mrz);
        }
    }

    @Override
    public void readTravel(Tag tag, String doc, String dob, String doe, boolean mrz, OnGetResultListener listener) {
        EidLogger.logMessage("readTravel--tag", EidLogger.logCount);
        if (listener == null) {
            onReadFailed(-13008);
        } else {
            setResultListener(listener);
            EidCardReader2.getInstance().readCard(tag, doc, dob, doe, mrz);
        }
    }

    @Override
    public void readTravel(VelteFenReadCardCallBack readCardCallBack, String doc, String dob, String doe, boolean mrz, OnGetResultListener listener) {
        EidLogger.logMessage("readTravel", EidLogger.logCount);
        if (listener == null) {
            onReadFailed(-13008);
        } else {
            setResultListener(listener);
            EidCardReader2.getInstance().readTravel(readCardCallBack, doc, dob, doe, mrz);
        }
    }

	@Override
    public void readWalletEC(String sequenceId, OnGetResultListener callback) {
        EidLogger.logMessage("readWalletEC", EidLogger.logCount);
        readWalletEC(null, sequenceId, callback);
    }

    @Override
    public void readWalletEC(String requestData, String sequenceId, OnGetResultListener listener) {
        EidLogger.logMessage("readWalletEC--sequenceId:" + requestData, EidLogger.logCount);
        if (listener == null) {
            onReadFailed(-13008);
        } else {
            setResultListener(listener);
            SignFlow.getInstance().launchWalletPage(requestData, sequenceId);
        }
    }


    @Override
    public void readWalletEC(String dataToSign, String requestData, String sequenceId, OnGetResultListener listener) {
        EidLogger.logMessage("readWalletEC--sequenceId:" + dataToSign, EidLogger.logCount);
        if (listener == null) {
            onReadFailed(-13008);
        } else {
            setResultListener(listener);
            SignFlow.getInstance().readWebEc(dataToSign, requestData, sequenceId);
        }
    }

    @Override
    public void release() {
        EidLogger.logMessage("release", EidLogger.logCount);
        try {
            ReaderSettings.finished = true;
            NfcConnection.getInstance().close();
            resultListener = null;
        } catch (Exception e) {
            EidLogger.logException(e);
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    @Override
    public boolean setDeviceType(int type) {
        EidLogger.logMessage("setDeviceType:"+type, EidLogger.logCount);
        ReaderSettings.errorIndex = type;
        ReaderSettings.cachedHash = null;
        if (type == -1) {
            return true;
        }
        if (type == 1) {
            String model = DeviceIds.getModel();
            // Example: a model of "unknown_x" contains "unknown" and returns false; an empty or
            // null model also returns false.
            return !TextUtils.isEmpty(model) && !model.contains("unknown") && !model.toUpperCase().equals("UNKNOWN");

        }
        if (type == 0) {
            Context ctx = ReaderSettings.appContext;
            if (ctx == null)
                return false;
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = null;
            try {
                if (tm != null) {
                    // Exceptions from the telephony lookup, such as a missing permission, are
                    // swallowed and leave deviceId null, which makes the result false.
                    deviceId = tm.getDeviceId();
                }
            } catch (Exception e) {
            }
            if (TextUtils.isEmpty(deviceId)) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }


    @Override
    public void setDeviceTypeSn(Context context, int deviceType) {
        EidLogger.logMessage("setDeviceSn", EidLogger.logCount);
        try {
            String sn = SystemInfo.getInstance().getSerialNumber();
            // Keeps the last 17 characters of a longer serial; for a 20-character serial,
            // substring(3) drops the first three. Shorter, empty or null serials go to
            // setDeviceSn, which rejects empty or null ones with -13004.
            if (!TextUtils.isEmpty(sn) && sn.length() > 17) {
                setDeviceSn(sn.substring(sn.length() - 17));
            } else {
                setDeviceSn(sn);
            }
        } catch (Exception e) {
            notifyInitFailed(-13004);
            ReaderSettings.cachedHash = null;
        }
    }

    @Override
    public void setGetDataFromSdk(boolean getDataFromSdk) {
        EidLogger.logMessage("setGetDataFromSdk", EidLogger.logCount);
        // The value is passed to the native read as 1 or 0.
        ReaderSettings.running = getDataFromSdk;
    }

    @Override
    public void setNeedAddress(boolean needAddress) {
        ReaderSettings.busy = needAddress;
    }

    @Override
    public void setReadCount(int count) {
        EidLogger.logMessage("setReadCount--count", EidLogger.logCount);
        // Negative counts are ignored. A count of 0 is stored but still gives one attempt, because
        // the loop checks the limit only after an attempt.
        if (count >= 0) {
            ReaderSettings.maxRetries = count;
        }
    }

    @Override
    public void setReadLength(int length) {
        EidLogger.logMessage("setReadLength--length", EidLogger.logCount);
        // Accepts 20 to 250 inclusive. Anything else falls back to 128 and reports -13009, so a
        // bad value still leaves a usable buffer size for the native read.
        if (length >= 20 && length <= 250) {
            ReaderSettings.bufferSize = length;
        } else {
            ReaderSettings.bufferSize = 128;
            notifyInitFailed(-13009);
        }
    }

    @Override
    public void setReadPicture(boolean needPackageVerify) {
        // Passed to the native read as 1 or 0.
        ReaderSettings.verifyEnabled = needPackageVerify;
    }

    @Override
    public void setUnionpaySn(Context context) {
        EidLogger.logMessage("setUnionpaySn", EidLogger.logCount);
        try {
            String baseSysInfo = AppHelper.getBaseSysInfo(context);
            // A missing key or malformed JSON throws and lands in the catch, which reports -13004
            // and clears cachedHash.
            JSONObject obj = new JSONObject(baseSysInfo);
            String sn = obj.getString("");
            if (!TextUtils.isEmpty(sn) && sn.length() > 17) {
                setDeviceSn(sn.substring(sn.length() - 17));
            } else {
                setDeviceSn(sn);
            }
        } catch (Exception e) {
            notifyInitFailed(-13004);
            ReaderSettings.cachedHash = null;
        }
    }

    @Override
    public void setUnionpay_vehicle_sn() {
        EidLogger.logMessage("setUnionpay_vehicle_sn", EidLogger.logCount);
        try {
            // Same trimming rule as the other serial setters, using the UnionpayUtil serial; a
            // thrown exception reports -13004.
            String sn = UnionpayUtil.getVehicleSn();
            if (!TextUtils.isEmpty(sn) && sn.length() > 17) {
                setDeviceSn(sn.substring(sn.length() - 17));
            } else {
                setDeviceSn(sn);
            }
        } catch (Exception e) {
            notifyInitFailed(-13004);
            ReaderSettings.cachedHash = null;
        }
    }

    @Override
    public void setUseNewVersion(boolean useNewVersion) {
        // Chooses between an 18-second and an 8-second value for timeoutSeconds.
        if (useNewVersion) {
            ReaderSettings.timeoutSeconds = 18;
        } else {
            ReaderSettings.timeoutSeconds = 8;
        }
    }

    @Override
    public String setZKSn(ZKMultiCardReader zkMultiCardReader) {
        EidLogger.logMessage("", EidLogger.logCount);
        String zksn = "";
        if (zkMultiCardReader == null) {
            notifyInitFailed(-13004);
            ReaderSettings.cachedHash = null;
        } else {
            try {
                zksn = zkMultiCardReader.queryTerminalCode();
                if (!TextUtils.isEmpty(zksn) && zksn.length() > 17) {
                    zksn = zksn.substring(zksn.length() - 17);
                    setDeviceSn(zksn);
                } else {
                    setDeviceSn(zksn);
                }
            } catch (Exception e) {
                notifyInitFailed(-13004);
                ReaderSettings.cachedHash = null;
                zksn = "";
            }
        }
        return zksn;
    }
}
