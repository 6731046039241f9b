/*
 * Drives an eID SDK from static methods: init wires activity tracking and log switches, and
 * openOrGotoEidOrResetPin chains asynchronous card and server checks that end in the eID
 * management page, the reset-PIN page or the card-opening activity. Each step runs inside the
 * previous step's callback: detect the card, read the serial, read the issuer number, check the
 * certificate, read the carrier, query carrier status, and for a pending activation report success
 * with up to three attempts. A failure in that chain either hands a code-prefixed message to the
 * one-shot result callback and clears it, or shows a dialog when no callback is set. Server calls
 * go through a passed IAPPEIDService, or through HttpMethods2 when none is passed.
 */
package com.solvetec.froadeid.base.libs;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import cn.com.solvetec.eid.unify.activity.NotHavaEidCardActivity;
import cn.com.solvetec.eid.unify.base.BaseView2;
import cn.com.solvetec.eid.unify.base.BaseObserver;
import cn.com.solvetec.eid.unify.bean.ConfigInfo;
import cn.com.solvetec.eid.unify.bean.EidCancellationBean;
import cn.com.solvetec.eid.unify.bean.OpeningTwoBean;
import cn.com.solvetec.eid.unify.bean.QueryCarrierBean;
import cn.com.solvetec.eid.unify.http.HttpMethods2;
import cn.com.solvetec.eid.unify.http.HttpParamsInfo2;
import cn.com.solvetec.eid.unify.http.ServiceGenerator2;
import cn.com.solvetec.eid.unify.manager.EidManager;
import cn.com.solvetec.eid.unify.manager.GlobalBeanManager;
import cn.com.solvetec.eid.unify.utils.AppActivityManager;
import cn.com.solvetec.eid.unify.utils.GsonUtils;
import cn.com.solvetec.eid.unify.utils.StringUtil;
import cn.com.solvetec.eid.unify.utils.dialog.BaseDialog;
import cn.com.solvetec.eid.unify.utils.dialog.DialogFragUtil;
import cn.telvotec.mobile.opensdk.authapi.TeIDAuthEngine;

import com.solvetec.ErrorMessage;
import com.solvetec.eid.api.IEIDCardAPIInterface;
import com.solvetec.eid.manager.EIDCardOMAManager;
import com.solvetec.eid.manager.SDKActivityManager;
import com.solvetec.eid.utils.ResourcesUtils;
import com.solvetec.eid.utils.np.TMKeyLog;
import com.solvetec.froadeid.base.libs.core.OperationType;
import com.solvetec.froadeid.base.libs.sdk.DataCallBack;
import com.solvetec.froadeid.base.libs.sdk.IAPPEIDService;
import com.solvetec.froadeid.base.libs.sdk.ReadCardInfoCallBack;
import com.solvetec.froadeid.base.libs.utils.CommonUtils;
import com.solvetec.froadeid.base.libs.utils.SQLog;
import com.solvetec.libreadcard.manager.ReadCardManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SQApplication extends Application {

    /**
     * Request type given to HttpParamsInfo2 when the carrier-status query parameters are built in
     * both entry overloads.
     */
    public static final int QueryEidStatusType = 1214;  //查询eID状态
    /**
     * Request type for the activation-result report built by sendOpenPhase2Success and
     * sendOpenFailed.
     */
    private static final int openingTwoType = 53;  //开卡2期

    private final static String TAG = "SQApplication";

    /**
     * Set by init and read through getAppContext everywhere, including dialog text lookups, so
     * getAppName and the flows dereference null if init has not run.
     */
    private static Context mContext = null;
    /**
     * One-shot receiver of the final outcome: failure paths pass it a message and then clear it
     * with setResultCallBack(null), so a later failure in the same flow shows a dialog instead of
     * calling it a second time.
     */
    private static DataCallBack resultCallBack;
    /**
     * Held only for callers of getReadCardInfoCallBack; this class neither invokes nor clears it.
     */
    private static ReadCardInfoCallBack readCardInfoCallBack;

    /**
     * Reset to false whenever setResultCallBack runs; otherwise only setResult changes it.
     */
    private static boolean result = false;  //是否存在获取到结果

    /**
     * Counts activation-result attempts in the current pending-activation flow;
     * onQueryCarrierSuccess resets it and sendOpenPhase2Success raises it before each send.
     */
    private static int openCardPhase2Count = 0;  //开卡2期失败次数计数，小于3次继续发

    /**
     * Must run before any other method: it keeps the application context, registers lifecycle
     * tracking for both activity managers, and copies isDebug into the log switch of each bundled
     * library.
     */
    public static void init(Context context, boolean isDebug) {
        // Only the application context is kept, so an Activity passed in is not retained by this
        // static field; the cast below needs this to be the Application object.
        mContext = context.getApplicationContext();

        ((Application)mContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                // SDKActivityManager learns of each activity here and forgets it in
                // onActivityDestroyed, so its created list spans creation to destruction.
                SDKActivityManager.getAppManager().addCreatedActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // AppActivityManager is told about each resumed activity here; openCard and the
                // reset-PIN branches later ask it for the current activity.
                AppActivityManager.getAppManager().addResumedActivity(activity);
                SDKActivityManager.getAppManager().addResumedActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Paired with the resume hook so neither manager keeps an activity in its resumed
                // list once it leaves the foreground.
                AppActivityManager.getAppManager().removeResumedActivity(activity);
                SDKActivityManager.getAppManager().removeResumedActivity(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                SDKActivityManager.getAppManager().removeCreatedActivity(activity);
                // Below KITKAT this check is skipped and the reading flag is not reset by
                // destruction of the reading screen.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    //离开读卡页面后重置读卡状态
                    if (activity.getClass() == ReadCardManager.getInstance().getReadActivityClass()) {
                        // Destroying the card-reading screen clears the global reading flag, so
                        // the flag does not stay true after that screen is gone.
                        GlobalBeanManager.getInstance().setReading(false);
                    }
                }
            }
        });

        // 解决sdk运行底层系统API警告的问题
        if (Build.VERSION.SDK_INT >= 28)
            disableAPIDialog();

        // Each library keeps its own log switch, so the single isDebug flag is copied into every
        // one of them.
        SQLog.setDebug(isDebug);
        EIDCardOMAManager.setSDKLogState(isDebug);
        // File writing for TMKeyLog is enabled whatever isDebug is.
        TMKeyLog.setWriteLogFile(true);
        TeIDAuthEngine.eID_EnableLog(isDebug);
        com.cn.solvetec.clouddecodingsdk.utils.np.TMKeyLog.setPrintLog(isDebug);
    }

    /**
     * Setting a callback, or clearing it with null, also resets the result flag to false.
     */
    public static void setResultCallBack(DataCallBack resultCallBack) {
        SQApplication.resultCallBack = resultCallBack;
        result = false;
    }

    public static void setReadCardInfoCallBack(ReadCardInfoCallBack readCardInfoCallBack) {
        SQApplication.readCardInfoCallBack = readCardInfoCallBack;
    }

    public static ReadCardInfoCallBack getReadCardInfoCallBack() {
        return readCardInfoCallBack;
    }

    public static boolean isResult() {
        return result;
    }

    public static void setResult(boolean result) {
        SQApplication.result = result;
    }

    public static DataCallBack getResultCallBack() {
        return resultCallBack;
    }

    public static String getSDKVersion() {
        return "1.3.3";
    }

    /**
     * Reads the label from the package manager; if the package lookup fails it falls back to a
     * string resource named app_name, and to an empty string when that resource id is zero or
     * negative.
     */
    public static String getAppName() {
        try {
            PackageManager packageManager = getAppContext().getApplicationContext().getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getAppContext().getPackageName(), 0);
            return (String) packageManager.getApplicationLabel(applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

            String appNameId = "app_name";
            int stringId = ResourcesUtils.getStringId(appNameId);

            if (stringId > 0) {
                return getAppContext().getString(stringId);
            } else {
                return "";
            }
        }
    }

    public static Context getAppContext() {
        return mContext;
    }

    /**
     * Entry point without a host service: validates configInfo at level 1, stores it globally,
     * points ServiceGenerator2 at its base URL and starts the card checks, passing a null service
     * so later server calls use HttpMethods2. It returns at once; the outcome arrives later
     * through the result callback, a dialog or a page launch.
     */
    public static void openOrGotoEidOrResetPin(final ConfigInfo configInfo, final OperationType operationType) {
        //检查配置参数
        if((operationType == OperationType.OPEN_OR_GOTO_EID && !configInfo.checkInitParams(1))
                || (operationType == OperationType.RESET_PIN && !configInfo.checkResetPinInitParams(1))) {
            // A configuration error is reported as 0204 before the loading dialog appears, so
            // nothing needs hiding; an operationType other than the two tested skips this check.
            final DataCallBack callBack = getResultCallBack();
            if (callBack != null) {
                CommonUtils.normaleIDFailCallBack("0204:ConfigInfo参数配置不正确", null, callBack);
                setResultCallBack(null);
            } else {
                DialogFragUtil.showStaticCommonAlertDlg("ConfigInfo参数配置不正确", getAppContext().getString(R.string.app_confirm), null);
            }
            return;
        }

        // Stored before the checks because the callbacks read the config back from
        // GlobalBeanManager rather than from the parameter.
        GlobalBeanManager.getInstance().setConfigInfo(configInfo);
        // This overload sets the base URL because its requests go to the server through
        // HttpMethods2.
        ServiceGenerator2.getInstance().setBaseUrl(configInfo.getBaseUrl());
        // The loading dialog stays up across the callback chain; failure branches hide it, and the
        // certificate-present path leaves it for queryEidStatus and its follow-ups to hide.
        DialogFragUtil.showLoadingDialog();
        EidManager.getInstance().checkHaveEidCard(new EidManager.CheckEidCardCallBack() {
            @Override
            public void haveEidCard(boolean have) {
                // Saved globally before branching, whatever the answer.
                GlobalBeanManager.getInstance().setHaveEidCard(have);
                TMKeyLog.d(TAG, "checkHaveEidCard>>>have:" + have);
                if(have) { //有eID卡
                    //获取卡号
                    EIDCardOMAManager.getInstance(getAppContext()).getCardEidSN(new IEIDCardAPIInterface.ResultCallback() {
                        @Override
                        public void onResult(int code, Object message) {
                            if (code == 0) {
                                String sn = StringUtil.getNotNullStr(message);
                                // Reads the config stored above through GlobalBeanManager; the
                                // following steps fill in serial, issuer number and carrier on it.
                                final ConfigInfo configInfo2 = GlobalBeanManager.getInstance().getConfigInfo();
                                configInfo2.setSn(sn);

                                //获取发行机构标识
                                EIDCardOMAManager.getInstance(getAppContext()).getEidOrgNo(new IEIDCardAPIInterface.ResultCallback() {
                                    @Override
                                    public void onResult(int code, Object message) {
                                        if (code == 0) {
                                            String orgNo = (String) message;
                                            // Keeps the text after the first '|' and converts it
                                            // from hexadecimal to a decimal string: for example
                                            // "X|1A" gives "26"; a value with no '|' is parsed
                                            // whole, since indexOf returns -1 and the substring
                                            // starts at 0.
                                            configInfo2.setOrgNo("" + Integer.parseInt(orgNo.substring(orgNo.indexOf('|') + 1), 16));

                                            //检查是否开通证书
                                            EidManager.getInstance().checkElectronicCertificate(new EidManager.CheckElectronicCertificateCallBack() {
                                                @Override
                                                public void haveEidElectronicCertificate(boolean have) {
                                                    TMKeyLog.d(TAG, "haveEidElectronicCertificate>>>have:" + have);
                                                    if(have) { //已开通证书
                                                        //获取eID载体信息
                                                        EIDCardOMAManager.getInstance(getAppContext()).getEidCarrierInfo(new IEIDCardAPIInterface.ResultCallback() {
                                                            @Override
                                                            public void onResult(int code, Object message) {
                                                                if (code == 0) {
                                                                    // Unlike the serial and issuer steps, this callback
                                                                    // delivers a Result bean, from which only the
                                                                    // carrier is taken.
                                                                    com.solvetec.eid.bean.Result result = (com.solvetec.eid.bean.Result) message;

                                                                    configInfo2.setIdcarrier(result.getIdcarrier());

                                                                    // raType 10 goes with the status query, while the
                                                                    // activation report in sendOpenPhase2Success sends
                                                                    // 2.
                                                                    HttpParamsInfo2 paramsInfo = new HttpParamsInfo2(QueryEidStatusType, "SQApplication");
                                                                    paramsInfo.putBodyParam("idcarrier",configInfo2.getIdcarrier());
                                                                    paramsInfo.putBodyParam("raType","10");

                                                                    // A null service selects the HttpMethods2 branch of
                                                                    // queryEidStatus.
                                                                    queryEidStatus(null, paramsInfo, operationType);

                                                                } else {
                                                                    DialogFragUtil.hideLoadingDialog();
                                                                    // Card access ends on this failure, so the channel
                                                                    // is closed before reporting.
                                                                    EIDCardOMAManager.getInstance(getAppContext()).closeChannel();
                                                                    final DataCallBack callBack = getResultCallBack();
                                                                    if (callBack != null) {
                                                                        CommonUtils.normaleIDFailCallBack(StringUtil.getNotNullStr(message), ErrorMessage.getShowProductNameMsg("获取eID载体信息失败，请重试 [%1$s] [%2$s]"), callBack);
                                                                        setResultCallBack(null);
                                                                    } else {
                                                                        DialogFragUtil.showStaticCommonAlertDlg(ErrorMessage.getShowProductNameMsg("获取eID载体信息失败，请重试 [%1$s] [%2$s]"), getAppContext().getString(R.string.app_confirm), null);
                                                                    }
                                                                }
                                                            }
                                                        });

                                                    } else {  //未开通证书
                                                        EIDCardOMAManager.getInstance(getAppContext()).closeChannel();

                                                        if(operationType == OperationType.OPEN_OR_GOTO_EID) {  //开卡
                                                            //判断SDK是否支持开卡
                                                            EIDCardOMAManager.getInstance(getAppContext()).isSupportOpen(new IEIDCardAPIInterface.ResultCallback() {
                                                                @Override
                                                                public void onResult(int code, Object message) {
                                                                    DialogFragUtil.hideLoadingDialog();

                                                                    // Code 0 means opening is supported and the
                                                                    // card-opening activity starts; any other code
                                                                    // reports the outdated-version message.
                                                                    if (code == 0) {
                                                                        openCard();
                                                                    } else {
                                                                        final DataCallBack callBack = getResultCallBack();
                                                                        if (callBack != null) {
                                                                            CommonUtils.normaleIDFailCallBack(StringUtil.getNotNullStr(message), ErrorMessage.getShowProductNameMsg("%1$s版本过低，请至签约银行更换最新版%2$s"), callBack);
                                                                            setResultCallBack(null);
                                                                        } else {
                                                                            DialogFragUtil.showStaticCommonAlertDlg(ErrorMessage.getShowProductNameMsg("%1$s版本过低，请至签约银行更换最新版%2$s"), getAppContext().getString(R.string.app_confirm), null);
                                                                        }
                                                                    }
                                                                }
                                                            });
                                                        } else if(operationType == OperationType.RESET_PIN) {
                                                            DialogFragUtil.hideLoadingDialog();
                                                            final DataCallBack callBack = getResultCallBack();
                                                            if (callBack != null) {
                                                                // A PIN reset on a card without a certificate is
                                                                // reported as 0281 rather than opening the
                                                                // card-opening page.
                                                                CommonUtils.normaleIDFailCallBack("0281:SIMeID盾未开通,不能进行签名密码重置", null, callBack);
                                                                setResultCallBack(null);
                                                            } else {
                                                                DialogFragUtil.showStaticCommonAlertDlg("重置签名密码失败，具体原因:SIMeID盾未开通", getAppContext().getString(R.string.app_confirm), null);
                                                            }
                                                        }
                                                    }
                                                }
                                            });
                                        } else {
                                            // A failed issuer-number read is reported with the
                                            // F50003 message; the fallback dialog here has confirm
                                            // and cancel buttons with a plain listener.
                                            DialogFragUtil.hideLoadingDialog();
                                            final DataCallBack callBack = getResultCallBack();
                                            if (callBack != null) {
                                                CommonUtils.normaleIDFailCallBack(StringUtil.getNotNullStr(message), ErrorMessage.getShowMsg("发行机构编号获取失败，请重试[%1$s]", "F50003"), callBack);
                                                setResultCallBack(null);
                                            } else {
                                                DialogFragUtil.showStaticAlertErrorDlg(true, "温馨提示",
                                                        ErrorMessage.getShowMsg("发行机构编号获取失败，请重试[%1$s]", "F50003"),
                                                        "确定", "取消",
                                                        new BaseDialog.DialogListener());
                                            }
                                        }
                                    }
                                });
                            } else {
                                DialogFragUtil.hideLoadingDialog();
                                final DataCallBack callBack = getResultCallBack();
                                if (callBack != null) {
                                    CommonUtils.normaleIDFailCallBack(StringUtil.getNotNullStr(message), ErrorMessage.getShowMsg("卡号获取失败，请重试[%1$s]", "F50013"), callBack);
                                    setResultCallBack(null);
                                } else {
                                    DialogFragUtil.showStaticTitleAlertDlg("温馨提示",
                                            ErrorMessage.getShowMsg("卡号获取失败，请重试[%1$s]", "F50013"),
                                            "确定", null);
                                }
                            }
                        }
                    });
                } else { //未检测到eID卡
                    // No card found: the channel is still closed, then 0001 is reported or shown.
                    EIDCardOMAManager.getInstance(getAppContext()).closeChannel();

                    DialogFragUtil.hideLoadingDialog();
                    final DataCallBack callBack = getResultCallBack();
                    if (callBack != null) {
                        CommonUtils.normaleIDFailCallBack("0001:未检测到SIMeID盾", null, callBack);
                        setResultCallBack(null);
                    } else {
                        DialogFragUtil.showStaticCommonAlertDlg("未检测到SIMeID盾", getAppContext().getString(R.string.app_confirm), null);
                    }
                }
            }
        });
    }

    /**
     * Same chain as the overload above, for a host that relays server traffic: validation uses
     * level 0 of the config checks, no base URL is set, and eidService is passed down so the
     * status query and activation report post encrypted parameters through it.
     */
    public static void openOrGotoEidOrResetPin(final IAPPEIDService eidService, final ConfigInfo configInfo, final OperationType operationType) {
        //检查配置参数
        if((operationType == OperationType.OPEN_OR_GOTO_EID && !configInfo.checkInitParams(0))
                || (operationType == OperationType.RESET_PIN && !configInfo.checkResetPinInitParams(0))) {
            final DataCallBack callBack = getResultCallBack();
            if (callBack != null) {
                CommonUtils.normaleIDFailCallBack("0204:ConfigInfo参数配置不正确", null, callBack);
                setResultCallBack(null);
            } else {
                DialogFragUtil.showStaticCommonAlertDlg("ConfigInfo参数配置不正确", getAppContext().getString(R.string.app_confirm), null);
            }
            return;
        }

        // ServiceGenerator2's base URL is left unchanged here, since requests leave through
        // eidService; ServiceGenerator2 still encrypts the body and decrypts the reply.
        GlobalBeanManager.getInstance().setConfigInfo(configInfo);
        DialogFragUtil.showLoadingDialog();
        EidManager.getInstance().checkHaveEidCard(new EidManager.CheckEidCardCallBack() {
            @Override
            public void haveEidCard(boolean have) {
                GlobalBeanManager.getInstance().setHaveEidCard(have);
                TMKeyLog.d(TAG, "checkHaveEidCard>>>have:" + have);
                if(have) { //有eID卡
                    //获取卡号
                    EIDCardOMAManager.getInstance(getAppContext()).getCardEidSN(new IEIDCardAPIInterface.ResultCallback() {
                        @Override
                        public void onResult(int code, Object message) {
                            if (code == 0) {
                                String sn = StringUtil.getNotNullStr(message);
                                final ConfigInfo configInfo2 = GlobalBeanManager.getInstance().getConfigInfo();
                                configInfo2.setSn(sn);

                                //获取发行机构标识
                                EIDCardOMAManager.getInstance(getAppContext()).getEidOrgNo(new IEIDCardAPIInterface.ResultCallback() {
                                    @Override
                                    public void onResult(int code, Object message) {
                                        if (code == 0) {
                                            String orgNo = (String) message;
                                            // Same hex-to-decimal conversion as the other
                                            // overload: "X|FF" gives "255".
                                            configInfo2.setOrgNo("" + Integer.parseInt(orgNo.substring(orgNo.indexOf('|') + 1), 16));

                                            //检查是否开通证书
                                            EidManager.getInstance().checkElectronicCertificate(new EidManager.CheckElectronicCertificateCallBack() {
                                                @Override
                                                public void haveEidElectronicCertificate(boolean have) {
                                                    TMKeyLog.d(TAG, "haveEidElectronicCertificate>>>have:" + have);
                                                    if(have) { //已开通证书
                                                        //获取eID载体信息
                                                        EIDCardOMAManager.getInstance(getAppContext()).getEidCarrierInfo(new IEIDCardAPIInterface.ResultCallback() {
                                                            @Override
                                                            public void onResult(int code, Object message) {
                                                                if (code == 0) {
                                                                    com.solvetec.eid.bean.Result result = (com.solvetec.eid.bean.Result) message;

                                                                    configInfo2.setIdcarrier(result.getIdcarrier());

                                                                    HttpParamsInfo2 paramsInfo = new HttpParamsInfo2(QueryEidStatusType, "SQApplication");
                                                                    paramsInfo.putBodyParam("idcarrier",configInfo2.getIdcarrier());
                                                                    paramsInfo.putBodyParam("raType","10");

                                                                    // Passing the host service makes queryEidStatus and,
                                                                    // after it, sendOpenPhase2Success post through
                                                                    // eidPost instead of HttpMethods2.
                                                                    queryEidStatus(eidService, paramsInfo, operationType);

                                                                } else {
                                                                    DialogFragUtil.hideLoadingDialog();
                                                                    EIDCardOMAManager.getInstance(getAppContext()).closeChannel();
                                                                    final DataCallBack callBack = getResultCallBack();
                                                                    if (callBack != null) {
                                                                        CommonUtils.normaleIDFailCallBack(StringUtil.getNotNullStr(message), ErrorMessage.getShowProductNameMsg("获取eID载体信息失败，请重试 [%1$s] [%2$s]"), callBack);
                                                                        setResultCallBack(null);
                                                                    } else {
                                                                        DialogFragUtil.showStaticCommonAlertDlg(ErrorMessage.getShowProductNameMsg("获取eID载体信息失败，请重试 [%1$s] [%2$s]"), getAppContext().getString(R.string.app_confirm), null);
                                                                    }
                                                                }
                                                            }
                                                        });

                                                    } else {  //未开通证书
                                                        EIDCardOMAManager.getInstance(getAppContext()).closeChannel();

                                                        if(operationType == OperationType.OPEN_OR_GOTO_EID) {  //开卡
                                                            //判断SDK是否支持开卡
                                                            EIDCardOMAManager.getInstance(getAppContext()).isSupportOpen(new IEIDCardAPIInterface.ResultCallback() {
                                                                @Override
                                                                public void onResult(int code, Object message) {
                                                                    DialogFragUtil.hideLoadingDialog();

                                                                    if (code == 0) {
                                                                        openCard();
                                                                    } else {
                                                                        final DataCallBack callBack = getResultCallBack();
                                                                        if (callBack != null) {
                                                                            CommonUtils.normaleIDFailCallBack(StringUtil.getNotNullStr(message), ErrorMessage.getShowProductNameMsg("%1$s版本过低，请至签约银行更换最新版%2$s"), callBack);
                                                                            setResultCallBack(null);
                                                                        } else {
                                                                            DialogFragUtil.showStaticCommonAlertDlg(ErrorMessage.getShowProductNameMsg("%1$s版本过低，请至签约银行更换最新版%2$s"), getAppContext().getString(R.string.app_confirm), null);
                                                                        }
                                                                    }
                                                                }
                                                            });
                                                        } else if(operationType == OperationType.RESET_PIN) {
                                                            DialogFragUtil.hideLoadingDialog();
                                                            final DataCallBack callBack = getResultCallBack();
                                                            if (callBack != null) {
                                                                CommonUtils.normaleIDFailCallBack("0281:SIMeID盾未开通,不能进行签名密码重置", null, callBack);
                                                                setResultCallBack(null);
                                                            } else {
                                                                DialogFragUtil.showStaticCommonAlertDlg("重置签名密码失败，具体原因:SIMeID盾未开通", getAppContext().getString(R.string.app_confirm), null);
                                                            }
                                                        }
                                                    }
                                                }
                                            });
                                        } else {
                                            DialogFragUtil.hideLoadingDialog();
                                            final DataCallBack callBack = getResultCallBack();
                                            if (callBack != null) {
                                                CommonUtils.normaleIDFailCallBack(StringUtil.getNotNullStr(message), ErrorMessage.getShowMsg("发行机构编号获取失败，请重试[%1$s]", "F50003"), callBack);
                                                setResultCallBack(null);
                                            } else {
                                                DialogFragUtil.showStaticAlertErrorDlg(true, "温馨提示",
                                                        ErrorMessage.getShowMsg("发行机构编号获取失败，请重试[%1$s]", "F50003"),
                                                        "确定", "取消",
                                                        new BaseDialog.DialogListener());
                                            }
                                        }
                                    }
                                });
                            } else {
                                DialogFragUtil.hideLoadingDialog();
                                final DataCallBack callBack = getResultCallBack();
                                if (callBack != null) {
                                    CommonUtils.normaleIDFailCallBack(StringUtil.getNotNullStr(message), ErrorMessage.getShowMsg("卡号获取失败，请重试[%1$s]", "F50013"), callBack);
                                    setResultCallBack(null);
                                } else {
                                    DialogFragUtil.showStaticTitleAlertDlg("温馨提示",
                                            ErrorMessage.getShowMsg("卡号获取失败，请重试[%1$s]", "F50013"),
                                            "确定", null);
                                }
                            }
                        }
                    });
                } else { //未检测到eID卡
                    EIDCardOMAManager.getInstance(getAppContext()).closeChannel();

                    DialogFragUtil.hideLoadingDialog();
                    final DataCallBack callBack = getResultCallBack();
                    if (callBack != null) {
                        CommonUtils.normaleIDFailCallBack("0001:未检测到SIMeID盾", null, callBack);
                        setResultCallBack(null);
                    } else {
                        DialogFragUtil.showStaticCommonAlertDlg("未检测到SIMeID盾", getAppContext().getString(R.string.app_confirm), null);
                    }
                }
            }
        });
    }

    /**
     * Starts NotHavaEidCardActivity from AppActivityManager's current activity with haveApply
     * false and index 2; the meaning of those extras is decided by that activity.
     */
    private static void openCard() {
        Activity activity = AppActivityManager.getAppManager().currentActivity();
        Intent intent = new Intent(activity, NotHavaEidCardActivity.class);
        intent.putExtra("haveApply", false);
        intent.putExtra("index", 2);
        activity.startActivity(intent);
    }

    /**
     * Branches on workFlow: 0, 4 or 5 go straight to the eID page or reset-PIN page; 1 with
     * workFlowPhase 2 reports activation success; 1 with any other phase opens the card-opening
     * page or, for a PIN reset, fails with 0280; any other value fails with 0207.
     */
    private static void onQueryCarrierSuccess(final QueryCarrierBean dataBean, final OperationType operationType, final IAPPEIDService eidService) {
        TMKeyLog.d(TAG, "onQueryCarrierSuccess() called with: bean = [" + dataBean + "], operationType = [" + operationType + "], service = [" + eidService + "]");
        // Putting the constant first means a null workFlow matches nothing and falls through to
        // the 0207 branch instead of throwing.
        if("0".equals(dataBean.getWorkFlow()) || "4".equals(dataBean.getWorkFlow()) || "5".equals(dataBean.getWorkFlow())) {
            DialogFragUtil.hideLoadingDialog();
            if(operationType == OperationType.OPEN_OR_GOTO_EID) { //进入eID管理页面
                EidManager.getInstance().gotoMyEid();
            } else if(operationType == OperationType.RESET_PIN) { //重置签名密码
                Activity activity = AppActivityManager.getAppManager().currentActivity();
                EidManager.getInstance().gotoResetPin(activity);
            }
        } else if("1".equals(dataBean.getWorkFlow())) {
            // The channel is closed for both workFlow 1 cases, before either the report or the
            // page launch.
            EIDCardOMAManager.getInstance(getAppContext()).closeChannel();
            if("2".equals(dataBean.getWorkFlowPhase())) {  //待开卡生效
                // The counter restarts here, so each pending-activation flow gets its own three
                // attempts.
                openCardPhase2Count = 0;

                sendOpenPhase2Success(operationType, eidService);
            } else {//待申请
                DialogFragUtil.hideLoadingDialog();
                if(operationType == OperationType.RESET_PIN) { //重置签名密码
                    final DataCallBack callBack = getResultCallBack();
                    if (callBack != null) {
                        CommonUtils.normaleIDFailCallBack("0280:您的SIMeID尚未激活，请先完成开卡流程", null, callBack);
                        setResultCallBack(null);
                    } else {
                        DialogFragUtil.showStaticCommonAlertDlg("您的SIMeID尚未激活，请先完成开卡流程", getAppContext().getString(R.string.app_confirm), null);
                    }
                } else {
                    openCard();
                }
            }
        } else {  //异常状态
            DialogFragUtil.hideLoadingDialog();
            EIDCardOMAManager.getInstance(getAppContext()).closeChannel();
            final DataCallBack callBack = getResultCallBack();
            if (callBack != null) {
                CommonUtils.normaleIDFailCallBack("0207:eID载体状态异常，请到柜面处理", null, callBack);
                setResultCallBack(null);
            } else {
                DialogFragUtil.showStaticCommonAlertDlg("eID载体状态异常，请到柜面处理", getAppContext().getString(R.string.app_confirm), null);
            }
        }
    }

    /**
     * Sends the carrier-status query either through the host's eidPost, encrypting the body and
     * decrypting the reply here, or through HttpMethods2, whose observer hands over an already
     * parsed bean. Both paths call onQueryCarrierSuccess on success and report 0206 on a server
     * error; the host path also reports 0205 when the post itself fails.
     */
    private static void queryEidStatus(final IAPPEIDService eidService, final HttpParamsInfo2 paramsInfo, final OperationType operationType) {
        if(eidService != null) {
            eidService.eidPost(ServiceGenerator2.getInstance().encryptParams(paramsInfo.getBodyMap()), new DataCallBack(){
                @Override
                public void readResult(boolean isSuccess, String msg) {
                    TMKeyLog.d(TAG, "readResult() called with: isSuccess = [" + isSuccess + "], msg = [" + msg + "]");
                    if (isSuccess) {
                        // Replies from eidPost arrive encrypted, so they are decrypted before Gson
                        // parses them.
                        msg = ServiceGenerator2.getInstance().decryptResponse(msg);
                        TMKeyLog.d(TAG, "msg : " + msg);
                        QueryCarrierBean queryCarrierBean = GsonUtils.fromJson(msg, QueryCarrierBean.class);
                        String code = queryCarrierBean.getCode();
                        TMKeyLog.d(TAG, "readResult: code " + code);
                        // Only code 0000 counts as success; the payload then sits in getData,
                        // whereas the HttpMethods2 path receives the data bean directly.
                        if ("0000".equals(code)) {
                            TMKeyLog.d(TAG, "readResult: HttpApiConst.SUCCESS.equals(code) true");
                            onQueryCarrierSuccess(queryCarrierBean.getData(), operationType, eidService);
                        } else {
                            TMKeyLog.d(TAG, "readResult: HttpApiConst.SUCCESS.equals(code) false");
                            DialogFragUtil.hideLoadingDialog();
                            //关闭读卡通道
                            EIDCardOMAManager.getInstance(getAppContext()).closeChannel();
                            final DataCallBack callBack = getResultCallBack();
                            if (callBack != null) {
                                // Message and server error code are joined, so message "X" with
                                // errCode "E1" gives "0206:X[E1]".
                                CommonUtils.normaleIDFailCallBack("0206:" + queryCarrierBean.getMessage() + "[" + queryCarrierBean.getErrCode() + "]", null, callBack);
                                setResultCallBack(null);
                            } else {
                                DialogFragUtil.showStaticCommonAlertDlg(queryCarrierBean.getMessage(), getAppContext().getString(R.string.app_confirm), null);
                            }
                        }
                    } else {
                        DialogFragUtil.hideLoadingDialog();
                        //关闭读卡通道
                        EIDCardOMAManager.getInstance(getAppContext()).closeChannel();

                        final DataCallBack callBack = getResultCallBack();
                        if (callBack != null) {
                            // 0205 marks a failed post; msg is the host's failure text and is not
                            // decrypted.
                            CommonUtils.normaleIDFailCallBack("0205:" + msg, null, callBack);
                            setResultCallBack(null);
                        } else {
                            DialogFragUtil.showStaticCommonAlertDlg(msg, getAppContext().getString(R.string.app_confirm), null);
                        }
                    }
                }
            });
        } else {
            // With no service, HttpMethods2 sends paramsInfo itself; the BaseView2 onError reports
            // 0206 as "message[code]" and returns true.
            HttpMethods2.getInstance().queryCarrier(new BaseObserver<QueryCarrierBean>(
                    new BaseView2(){
                                @Override
                                public boolean onError(String code, String message, HttpParamsInfo2 paramsInfo) {
                                    DialogFragUtil.hideLoadingDialog();
                                    //关闭读卡通道
                                    EIDCardOMAManager.getInstance(getAppContext()).closeChannel();

                                    final DataCallBack callBack = getResultCallBack();
                                    if (callBack != null) {
                                        CommonUtils.normaleIDFailCallBack("0206:" + message + "[" + code + "]", null, callBack);
                                        setResultCallBack(null);
                                    } else {
                                        DialogFragUtil.showStaticCommonAlertDlg(message, getAppContext().getString(R.string.app_confirm), null);
                                    }

                                    return true;
                                }
                            }, paramsInfo) {
                        @Override
                        public void onNext(QueryCarrierBean baseModel) {
                            TMKeyLog.d(TAG, "queryEidStatus>>>onNext>>>bean:" + baseModel.toString());

                            // null is passed on, so a follow-up activation report also goes
                            // through HttpMethods2.
                            onQueryCarrierSuccess(baseModel, operationType, null);
                        }
                    }, paramsInfo
            );
        }
    }

    /**
     * Reports a successful activation (result 1, raType 2) for the stored carrier; on success it
     * opens the eID page or the reset-PIN page, and any failure goes to sendOpeningTwoFailed,
     * which may call back here.
     */
    private static void sendOpenPhase2Success(final OperationType operationType, final IAPPEIDService eidService) {
        TMKeyLog.d(TAG, "sendOpenPhase2Success>>>operationType:" + operationType);
        final HttpParamsInfo2 paramsInfo = new HttpParamsInfo2(SQApplication.openingTwoType, "SQApplication");
        paramsInfo.putBodyParam("result", "1");
        paramsInfo.putBodyParam("result_detail", "Open Success");
        // Reads the carrier saved by the carrier-info step, so this runs only after that step has
        // filled the global config.
        paramsInfo.putBodyParam("idcarrier",GlobalBeanManager.getInstance().getConfigInfo().getIdcarrier());
        paramsInfo.putBodyParam("raType", "2");

        // Raised before sending, so the count includes the attempt in flight: the first send makes
        // it 1.
        openCardPhase2Count++;
        if (eidService != null) {
            eidService.eidPost(ServiceGenerator2.getInstance().encryptParams(paramsInfo.getBodyMap()), new DataCallBack() {
                @Override
                public void readResult(boolean isSuccess, String msg) {
                    TMKeyLog.d(TAG, "readResult() called with: isSuccess = [" + isSuccess + "], msg = [" + msg + "]");
                    if (isSuccess) {
                        DialogFragUtil.hideLoadingDialog();

                        if(operationType == OperationType.OPEN_OR_GOTO_EID) { //进入eID管理页面
                            EidManager.getInstance().gotoMyEid();
                        } else if(operationType == OperationType.RESET_PIN) { //重置签名密码
                            Activity activity = AppActivityManager.getAppManager().currentActivity();
                            EidManager.getInstance().gotoResetPin(activity);
                        }
                    } else {
                        // The host's failure text is passed on unchanged for the retry decision.
                        sendOpeningTwoFailed(operationType, eidService, msg);
                    }
                }
            });
        } else {
            HttpMethods2.getInstance().activateResult(new BaseObserver<OpeningTwoBean>(
                    new BaseView2(){
                                @Override
                                public boolean onError(String code, String message, HttpParamsInfo2 paramsInfo) {
                                    // Message and code are merged as "message[code]" before the
                                    // retry decision.
                                    sendOpeningTwoFailed(operationType, eidService, message + "[" + code + "]");
                                    return true;
                                }
                            }, paramsInfo) {
                        @Override
                        public void onNext(OpeningTwoBean baseModel) {
                            TMKeyLog.d(TAG, "sendOpenPhase2Success>>>onNext>>>bean:" + baseModel.toString());

                            DialogFragUtil.hideLoadingDialog();

                            if(operationType == OperationType.OPEN_OR_GOTO_EID) { //进入eID管理页面
                                EidManager.getInstance().gotoMyEid();
                            } else if(operationType == OperationType.RESET_PIN) { //重置签名密码
                                Activity activity = AppActivityManager.getAppManager().currentActivity();
                                EidManager.getInstance().gotoResetPin(activity);
                            }
                        }
                    }, paramsInfo
            );
        }
    }

    /**
     * For card opening it retries while fewer than three attempts were made: after attempts 1 and
     * 2 it resends, after attempt 3 (count 3, not below 3) it reports 0206 with the last message.
     * A PIN reset is never retried and reports 0280 at once.
     */
    private static void sendOpeningTwoFailed(OperationType operationType, IAPPEIDService eidService, String message) {
        if (operationType == OperationType.OPEN_OR_GOTO_EID) { //开卡
            if(openCardPhase2Count < 3) {
                sendOpenPhase2Success(operationType, eidService);
            } else {
                DialogFragUtil.hideLoadingDialog();
                final DataCallBack callBack = getResultCallBack();
                if (callBack != null) {
                    CommonUtils.normaleIDFailCallBack("0206:" + message, null, callBack);
                    setResultCallBack(null);
                } else {
                    DialogFragUtil.showStaticCommonAlertDlg("eID开通失败，请重试", getAppContext().getString(R.string.app_confirm), null);
                }
            }
        } else if(operationType == OperationType.RESET_PIN) {  //重置签名密码
            DialogFragUtil.hideLoadingDialog();
            final DataCallBack callBack = getResultCallBack();
            if (callBack != null) {
                CommonUtils.normaleIDFailCallBack("0280:您的SIMeID尚未激活，请先完成开卡流程", null, callBack);
                setResultCallBack(null);
            } else {
                DialogFragUtil.showStaticCommonAlertDlg("您的SIMeID尚未激活，请先完成开卡流程", getAppContext().getString(R.string.app_confirm), null);
            }
        }
    }

    /**
     * Reports a failed activation (result 0, empty detail, no raType) for the stored carrier and
     * opens the card-opening page whether the report succeeds or fails.
     */
    private static void sendOpenFailed() {
        HttpParamsInfo2 paramsInfo = new HttpParamsInfo2(SQApplication.openingTwoType, "SQApplication");
        paramsInfo.putBodyParam("result", "0");
        paramsInfo.putBodyParam("result_detail", "");
        paramsInfo.putBodyParam("idcarrier",GlobalBeanManager.getInstance().getConfigInfo().getIdcarrier());

        HttpMethods2.getInstance().activateResult(new BaseObserver<OpeningTwoBean>(
                new BaseView2(){
                            @Override
                            public boolean onError(String code, String message, HttpParamsInfo2 paramsInfo) {
                                openCard();

                                return true;
                            }
                        }, paramsInfo) {
                    @Override
                    public void onNext(OpeningTwoBean baseModel) {
                        TMKeyLog.d(TAG, "sendOpenFailed>>>onNext>>>bean:" + baseModel.toString());

                        openCard();
                    }
                }, paramsInfo
        );
    }

    /**
     * Reads the carrier from the card and closes the channel whatever the code; on code 0 it saves
     * the carrier into the global config, which sendOpenFailed then reads, and a non-zero code
     * ends without any report.
     */
    private static void sendEidOpenFailed() {
        EIDCardOMAManager.getInstance(getAppContext()).getEidCarrier(new IEIDCardAPIInterface.ResultCallback() {
            @Override
            public void onResult(int code, Object message) {

                EIDCardOMAManager.getInstance(getAppContext()).closeChannel();

                if (code == 0) {
                    String IDCarrier = (String) message;

                    ConfigInfo configInfo = GlobalBeanManager.getInstance().getConfigInfo();
                    configInfo.setIdcarrier(IDCarrier);
                    GlobalBeanManager.getInstance().setConfigInfo(configInfo);

                    sendOpenFailed();
                }
            }
        });
    }

    /**
     * Sends a revoke request with name, ID number and carrier from the stored config; the reply is
     * only logged, and onError does nothing and returns false, unlike the other handlers here,
     * which return true.
     */
    private static void eidCancel() {
        HttpParamsInfo2 paramsInfo = new HttpParamsInfo2(1, "SQApplication");

        ConfigInfo configInfo = GlobalBeanManager.getInstance().getConfigInfo();
        paramsInfo.putBodyParam("name",configInfo.getName());
        paramsInfo.putBodyParam("idnum",configInfo.getIdnum());
        paramsInfo.putBodyParam("idcarrier",configInfo.getIdcarrier());

        HttpMethods2.getInstance().revoke(new BaseObserver<EidCancellationBean>(
                new BaseView2(){
                            @Override
                            public boolean onError(String code, String message, HttpParamsInfo2 paramsInfo) {

                                return false;
                            }
                        }, paramsInfo) {
                    @Override
                    public void onNext(EidCancellationBean baseModel) {
                        TMKeyLog.d(TAG, "eidCancel>>>onNext>>>bean:" + baseModel.toString());

                    }
                }, paramsInfo
        );
    }

    /**
     * 通过反射将ActivityThread的mHiddenApiWarningShown置为true，
     * 屏蔽安卓9.0以上访问隐藏API时的警告提示
     */
    private static void disableAPIDialog() {
        // Any reflection failure lands in the catch and is only printed, so init continues either
        // way.
        try {
            Class clazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            //获取主线程对象
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            // The field is per instance, so it is set on the object returned by the static call
            // above.
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
