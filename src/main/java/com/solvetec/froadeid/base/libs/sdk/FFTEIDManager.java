package com.solvetec.froadeid.base.libs.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.solvetec.eid.ProxyApp;
import com.solvetec.eid.api.IEIDCardAPIInterface;
import com.solvetec.eid.manager.EIDCardOMAManager;
import com.solvetec.eid.utils.np.TMKeyLog;
import com.solvetec.eiddemo.utils.EidServiceHolder;
import com.solvetec.froadeid.base.libs.SQApplication;
import com.solvetec.froadeid.base.libs.core.DataJsonObject;
import com.solvetec.libreadcard.constants.HaveEidPhoneConsts;
import com.solvetec.libreadcard.constants.ReadCardStatus;
import com.solvetec.libreadcard.constants.ReadCardType;
import com.solvetec.libreadcard.manager.OnlineReadECardManager;
import com.solvetec.libreadcard.manager.ReadCardManager;
import com.solvetec.libreadcard.ui.NFCReadIDCardActivity;
import com.solvetec.photoeid.EidResultModel;
import com.solvetec.photoeid.EseEidRouterThread;

import cn.telvotec.mobile.opensdk.openapi.TeIDSignEngine;

/**
 * The eID SDK's entry point for the host app: start-up, the available eID channels, the carrier
 * id, signing (SIM eID or the phone's built-in eID, through EseEidRouterThread), the PIN change,
 * the encrypted e-card info and the NFC card reads. Results reach the caller's DataCallBack on the
 * main thread as JSON ({"data":...} or {"errMsg":...}).
 */
public class FFTEIDManager {
    private static final String TAG = "FFTEIDManager";
    private static final int OP_CHANNELS = 20;
    private static final int OP_CARRIER = 18;
    private static final int OP_SIGN = 19;
    private static final int OP_NO_CHANNEL = 17;
    private static volatile FFTEIDManager instance;

    /** 0 production, 1 test: which server settings the SDK uses. */
    private int envType = 0;
    private Context context;
    private EseEidRouterThread routerThread;
    private DataCallBack pendingCallback;
    private final Handler resultHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj instanceof EidResultModel) {
                deliver((EidResultModel) msg.obj);
            }
        }
    };

    public static FFTEIDManager getInstance() {
        if (instance == null) {
            synchronized (FFTEIDManager.class) {
                if (instance == null) {
                    instance = new FFTEIDManager();
                }
            }
        }
        return instance;
    }

    public FFTEIDManager setPropertiesFileEnv(int envType) {
        this.envType = envType;
        return this;
    }

    public int getPropertiesFileEnv() {
        return envType;
    }

    public boolean isInitialized() {
        return context != null;
    }

    /** Starts the SDK: its application hooks and logs, the resources it looks up, the card API. */
    public void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        SQApplication.init(context, envType != 0);
        ProxyApp.getInstance().setContext(context);
        EIDCardOMAManager.getInstance(context);
        TMKeyLog.d(TAG, "init>>>env:" + envType);
    }

    /** The host's relay to the eID server, its face capture and its BIP poster. */
    public FFTEIDManager setIAPPEIDService(IAPPEIDService service) {
        EidServiceHolder.instance.setIAPPEIDService(service);
        return this;
    }

    public FFTEIDManager setCustomSDK(CustomSDK customSDK) {
        EidServiceHolder.instance.setCustomSDK(customSDK);
        return this;
    }

    public FFTEIDManager setIBIPService(IBIPService service) {
        HaveEidPhoneConsts.setIbipService(service);
        return this;
    }

    /** Whether PINs are typed on the SDK's own keyboard; the callback hears {"data":"true"}. */
    public void setUsePwdKeyboard(boolean use, DataCallBack callBack) {
        if (!checkInit(callBack)) {
            return;
        }
        EIDCardOMAManager.getInstance(context).setUsePwdKeyboard(use);
        callBack.readResult(true, DataJsonObject.data(String.valueOf(use)));
    }

    // ---- eID channels, carrier, signing ----

    public void getAvailableChannels(DataCallBack callBack) {
        getAvailableChannels(EIDCheckType.PHONE_INSIDE_EID_FIRST, callBack);
    }

    /** {"data": n}: 0 SIM eID, 1 phone eID, 2 none, 4 phone eID can be created, 5 both. */
    public void getAvailableChannels(EIDCheckType checkType, DataCallBack callBack) {
        post(OP_CHANNELS, checkType, new Object[]{false}, callBack);
    }

    public void getIdCarrier(DataCallBack callBack) {
        post(OP_CARRIER, EIDCheckType.SIM_EID_ONLY, new Object[]{true, false}, callBack);
    }

    /** The carrier id of the phone's eID (created if needed), for an online e-card read. */
    public void getOnlineECardInfo(DataCallBack callBack) {
        post(OP_CARRIER, EIDCheckType.PHONE_INSIDE_EID_FIRST, new Object[]{false, true}, callBack);
    }

    public void getSignData(String signCmd, DataCallBack callBack) {
        post(OP_SIGN, EIDCheckType.PHONE_INSIDE_EID_FIRST, new Object[]{false, signCmd}, callBack);
    }

    /** Signs with the standard (SIM) eID. */
    public void getStandSignData(String signCmd, DataCallBack callBack) {
        post(OP_SIGN, EIDCheckType.SIM_EID_ONLY, new Object[]{true, signCmd}, callBack);
    }

    private synchronized void post(int what, EIDCheckType checkType, Object[] params, DataCallBack callBack) {
        if (!checkInit(callBack)) {
            return;
        }
        if (routerThread != null && !routerThread.isIdle() && pendingCallback != null) {
            callBack.readResult(false, DataJsonObject.error("eID操作进行中，请稍后再试"));
            return;
        }
        pendingCallback = callBack;
        routerThread = new EseEidRouterThread(resultHandler, TeIDSignEngine.eID_GetInstance(context), checkType);
        routerThread.start();
        Handler worker = routerThread.getHandler();
        worker.obtainMessage(what, params).sendToTarget();
    }

    private synchronized void deliver(EidResultModel model) {
        DataCallBack callBack = pendingCallback;
        pendingCallback = null;
        if (routerThread != null) {
            routerThread.shutdown();
            routerThread = null;
        }
        if (callBack == null) {
            return;
        }
        boolean ok = model.getCode() == 1;
        if (model.getOperate() == OP_CHANNELS && ok) {
            callBack.readResult(true, DataJsonObject.data(String.valueOf(model.getResult())));
        } else if (ok) {
            callBack.readResult(true, DataJsonObject.data(model.getBody()));
        } else {
            DataJsonObject error = new DataJsonObject();
            error.put("errCode", String.valueOf(model.getResult()));
            error.put("errMsg", model.getBody() == null ? "" : model.getBody());
            callBack.readResult(false, error.toString());
        }
    }

    /** The encrypted e-card info a page asks for (SM2/SM4 envelope built on the card). */
    public void startReadECardInfo(String onlineOutterCmd, String eseSignCmd, String onlineRandom, DataCallBack callBack) {
        if (!checkInit(callBack)) {
            return;
        }
        OnlineReadECardManager.getInstance().onlineReadECard(onlineOutterCmd, eseSignCmd, onlineRandom, callBack);
    }

    /** Changes the SIM eID's signing PIN (both PINs as typed on the SDK keyboard). */
    public void changeEidPIN(String oldPin, String newPin, final DataCallBack callBack) {
        if (!checkInit(callBack)) {
            return;
        }
        EIDCardOMAManager.getInstance(context).keyboardPinChanged(new IEIDCardAPIInterface.ResultCallback() {
            @Override
            public void onResult(final int code, final Object data) {
                resultHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.readResult(code == 0, code == 0 ? DataJsonObject.data(String.valueOf(data)) : DataJsonObject.error(String.valueOf(data)));
                    }
                });
            }
        }, oldPin, newPin);
    }

    // ---- NFC card reads ----

    public void startReadCard(final ReadCardType type, Activity activity, final ReadCardCallBack callBack) {
        final long start = System.currentTimeMillis();
        startReadCard(type, activity, new ReadCardInfoCallBack() {
            @Override
            public void readResult(ReadCardStatus state, String errcode, String msg) {
                String reqid = DataJsonObject.get(msg, "reqid");
                callBack.readResult(state, reqid, DataJsonObject.get(msg, "cardId"), System.currentTimeMillis() - start);
                // then the outcome: the read's data ({"reqid"} or {"cardNo"}), or the error code
                if (state == ReadCardStatus.SUCCESS || state == ReadCardStatus.FAILED) {
                    callBack.readResult(type, state == ReadCardStatus.SUCCESS, state == ReadCardStatus.SUCCESS ? msg : errcode);
                }
            }
        });
    }

    public void startReadCard(ReadCardType type, Activity activity, ReadCardInfoCallBack callBack) {
        ReadCardManager manager = ReadCardManager.getInstance().setContext(activity).setReadCardInfoCallBack(callBack);
        if (type != ReadCardType.BANK_CARD) {
            manager.enableIdentityRead();
        }
        manager.startReadCard(type);
    }

    /** A travel document: its number, birth date and expiry date open its chip (BAC). */
    public void startReadCard(ReadCardType type, Activity activity, ReadCardCallBack callBack, String cardNumber, String birthDate, String expiryDate) {
        ReadCardManager.getInstance().setTravelInfo(cardNumber, birthDate, expiryDate);
        startReadCard(type, activity, callBack);
    }

    /**
     * Opens the SDK's read screen, with its prompt counts and voice; the result goes to callBack.
     * The travel permit's number, birth and expiry dates are only read for a travel card.
     */
    public void startReadCardUI(ReadCardType type, Activity activity, int startPlayCount, int errAnimCount, int errPlayCount, int sexType, ReadCardInfoCallBack callBack,
                                String travelNumber, String travelBirth, String travelExpiry) {
        SQApplication.setReadCardInfoCallBack(callBack);
        Intent intent = new Intent(activity, NFCReadIDCardActivity.class);
        intent.putExtra(NFCReadIDCardActivity.KEY_READ_TYPE, type.getType());
        intent.putExtra(NFCReadIDCardActivity.KEY_Media_Start_Play_Count, startPlayCount);
        intent.putExtra(NFCReadIDCardActivity.KEY_Media_Err_Anim_Count, errAnimCount);
        intent.putExtra(NFCReadIDCardActivity.KEY_Media_Err_Play_Count, errPlayCount);
        intent.putExtra(NFCReadIDCardActivity.KEY_Media_Sex_Type, sexType);
        intent.putExtra(NFCReadIDCardActivity.KEY_READ_TRAVEL_NUM, travelNumber);
        intent.putExtra(NFCReadIDCardActivity.KEY_READ_TRAVEL_BIR, travelBirth);
        intent.putExtra(NFCReadIDCardActivity.KEY_READ_TRAVEL_DATA, travelExpiry);
        activity.startActivity(intent);
    }

    /** An NFC tag the host activity received (foreground dispatch) goes to the running read. */
    public void nfcReadCard(Intent intent) {
        ReadCardManager.getInstance().nfcReadCard(intent);
    }

    public void stopReadCard() {
        ReadCardManager.getInstance().stopReadCard();
    }

    private boolean checkInit(DataCallBack callBack) {
        if (context == null) {
            if (callBack != null) {
                callBack.readResult(false, DataJsonObject.error("eID SDK未初始化"));
            }
            return false;
        }
        return true;
    }
}
