package com.solvetec.eid.manager;

import android.content.Context;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.solvetec.eid.annota.VCardMethod;
import com.solvetec.eid.bean.ReadElecCardState;
import com.solvetec.eid.api.IEIDCardAPIInterface;
import com.solvetec.eid.bean.Result;
import com.solvetec.eid.constant.ChannelType;
import com.solvetec.eid.constant.EidConstants;
import com.solvetec.eid.http.interf.ECardHttpPostIntef;
import com.solvetec.eid.interf.BIPTransNetCallback;
import com.solvetec.eid.interf.MyRunnable;
import com.solvetec.eid.interf.ReadElecCardCallBack;
import com.solvetec.eid.manager.keyboard.OP;
import com.solvetec.eid.manager.keyboard.PswdEntity;
import com.solvetec.eid.utils.np.AppExecutors;
import com.solvetec.eid.utils.np.FCharUtils;
import com.solvetec.eid.utils.np.SHAUtil;
import com.solvetec.eid.utils.np.TMKeyLog;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 *
 * eid 卡 OMA SDK 业务工具类
 *
 */

public class EIDCardOMAManager implements IEIDCardAPIInterface {

    /**
     * Message code that mHandler routes to dealHandleMessage and so to the observer of currentOP.
     * The values 0xfa to 0xfc lie above every MSG_ code (0 to 39), which keeps them distinct
     * inside the single switch of handleMessage.
     */
    public static final int FINGERPRINT_SET_PUB_KEY = 0xfc;

    /**
     * Also routed to dealHandleMessage; a caller can pass it as the type of
     * keyboardSignOrResetPinConfirm so the card reply reaches the current operation's observer.
     */
    public static final int KEYBOARD_SIGN = 0xfa;
    /**
     * handleMessage has no case for this value, so a message posted with it returns false there
     * and reaches no observer.
     */
    public static final int KEYBOARD_RESET_PIN = 0xfb;//软键盘重置pin

    public static final int ADD = 0x01;
    public static final int REDUCE = 0x02;

    /**
     * Result codes handed to ResultCallback.onResult; the card operations in this class report
     * SUCCESS (0) or FAIL (-1), and checkCardCosUpdate uses the same two values as literals.
     */
    public static final int SUCCESS = 0x0000;
    public static final int SUCCESS_PWD_ONCE = 99;
    public static final int FAIL = -1;
    public static final int FAIL_PWD_ERROR = -2;
    public static final int FAIL_PWD_TWICE_NOT_EQUALS_ERROR = -3;

    /**
     * Volatile so the double-checked creation in both getInstance overloads publishes a fully
     * built object; releaseChannel sets it back to null.
     */
    private static volatile EIDCardOMAManager instance;
    /**
     * Null until setReadElecCardCallBack is called; readers go through getReadElecCardCallBack,
     * which substitutes a no-op implementation.
     */
    private ReadElecCardCallBack readElecCardCallBack;
    /**
     * Chooses the path in resetPIN and verifyPIN: true routes through the keyboard helpers and the
     * PIN dialog, false sends the caller's data to the card directly.
     */
    private boolean usePwdKeyboard = false;//是否使用密码键盘

    /**
     * Assigned only by init, which only getInstance(Context) calls, so an instance built by the
     * no-argument getInstance holds null here; the setBip and setData setters check for null, but
     * getVCardApi_fft callers do not.
     */
    private VCardApi_FFT mVCardApi_fft = null;
    /**
     * Selects whose observer receives the messages forwarded by dealHandleMessage; it is read when
     * the message is handled, not when it is posted.
     */
    private OP currentOP = OP.STK;

    /**
     * Non-null from openChannel until mHandler handles MSG_GETCHANNEL_END, and openChannel refuses
     * to start another probe while it is set.
     */
    GetChannelThread getChannelThread = null;
    /**
     * Each of these holds the thread most recently started by its method; mHandler clears
     * sendApduThread, setFingerPubKeyThread, verifyFingerThread and openSecondaryCardThread when
     * their END messages arrive.
     */
    private SendApduThread sendApduThread = null;
    private SetFingerPubKeyThread setFingerPubKeyThread = null;
    private VerifyFingerThread verifyFingerThread = null;
    private GetSelectResponseThread getSelectResponseThread = null;
    private OpenSecondaryCardThread openSecondaryCardThread = null;

    /**
     * Only stored by setOpenReadCardChannel and returned by isOpenReadCardChannel; nothing else in
     * this class reads it.
     */
    private boolean openReadCardChannel = false;

    /**
     * Written by the getFCI callback on the worker thread and read by getFCI after its wait, so it
     * carries the select response or the failure text.
     */
    String responseStr = null;

    static String TAG = "EIDCardOMAManager";

    /**
     * Private so the singleton is only made through getInstance; building the instance also runs
     * the mHandler initializer, binding it to the looper of the constructing thread.
     */
    private EIDCardOMAManager() {
    }

    /**
     * Starts a new DealMethodThread for every call, with no queue, so nothing here orders two
     * calls that reach the card at the same time. isMain picks delivery through mHandler, a
     * successArg or endArg of 0 means that progress message is not posted, and a null or empty
     * apdu makes the card method be invoked with the channel alone.
     */
    private void dealMethod(boolean isMain, String methodName, boolean isClose, int successArg, int endArg, byte[] apdu, Handler mHandler, ResultCallback mCallback) {
        TMKeyLog.d(TAG, "dealMethod>>>isMain:" + isMain + ">>>methodName:" + methodName
                + ">>>isClose:" + isClose + ">>>successArg:" + successArg + ">>>endArg:" + endArg
                + ">>>apdu:" + apdu);
        new DealMethodThread(isMain, methodName, isClose, successArg, endArg, apdu, mHandler, mCallback).start();
    }

    /**
     * Lets the caller choose the delivery thread while always closing the channel after a
     * successful card call.
     */
    private void dealMethodClose(boolean isMain,String methodName, int successArg, int endArg, Handler mHandler, ResultCallback mCallback) {
        dealMethod(isMain, methodName, true, successArg, endArg, null, mHandler, mCallback);
    }

    /**
     * Delivers the callback through mHandler and sends no APDU; the caller decides whether the
     * channel is closed on success.
     */
    private void dealMethodMain(String methodName, boolean isClose, int successArg, int endArg, Handler mHandler, ResultCallback mCallback) {
        dealMethod(true, methodName, isClose, successArg, endArg, null, mHandler, mCallback);
    }

    /**
     * Most common form: delivery through mHandler, no APDU, channel closed after success as well
     * as after failure.
     */
    private void dealMethodMainClose(String methodName, int successArg, int endArg, Handler mHandler, ResultCallback mCallback) {
        dealMethod(true, methodName, true, successArg, endArg, null, mHandler, mCallback);
    }

    /**
     * Same as the form above but hands the APDU bytes to the two-argument card method.
     */
    private void dealMethodMainClose(String methodName, int successArg, int endArg, byte[] apdu, Handler mHandler, ResultCallback mCallback) {
        dealMethod(true, methodName, true, successArg, endArg, apdu, mHandler, mCallback);
    }

    /**
     * Package-level accessor used by the worker threads to reach closeChannel and the VCardApi_FFT
     * reference; if no instance exists yet it creates one without calling init, leaving
     * mVCardApi_fft null.
     */
    static EIDCardOMAManager getInstance() {
        TMKeyLog.d(TAG, "getInstance");
        if (instance == null) {
            synchronized (EIDCardOMAManager.class) {
                if (instance == null) {
                    instance = new EIDCardOMAManager();
                }
            }
        }
        return instance;
    }
    /**
     * 获取实例
     * @param appContext
     */
    public static EIDCardOMAManager getInstance(Context appContext) {
        TMKeyLog.d(TAG, "getInstance>>>context");
        if (instance == null) {
            synchronized (EIDCardOMAManager.class) {
                if (instance == null) {
                    instance = new EIDCardOMAManager();
                }
            }
        }
        // init runs on every call, not only on creation, so each call re-fetches VCardApi_FFT and
        // resets data encryption to false, overriding any earlier setDataNeedEnc(true).
        instance.init(appContext.getApplicationContext());
        return instance;
    }

    /**
     * Resolves through the current singleton, so after releaseChannel it returns null until
     * getInstance(Context) runs again.
     */
    static VCardApi_FFT getVCardApi_fft() {
        return getInstance().mVCardApi_fft;
    }

    /**
     * Binds the VCardApi_FFT instance for the application context; the application context is
     * passed so the singleton holds no Activity.
     */
    private void init(Context appContext) {
        mVCardApi_fft = VCardApi_FFT.getInstance(appContext);
        // Encryption of returned data starts disabled; setDataNeedEnc can turn it on until the
        // next getInstance(Context).
        mVCardApi_fft.setDataNeedEnc(false);
    }

    /**
     * Builds a JSON string with startDate and endDate, each six characters, from a tag map that
     * must contain key 47 and may contain key 43, and reports it through mCallback. endDate comes
     * from the 020202 entry inside 43 when that entry holds at least twelve characters; otherwise
     * it is the start date moved three years forward. For example 47 = 230115 with no usable 43
     * gives startDate 230115 and endDate 260115. Missing or short data gives FAIL with a message
     * instead.
     */
    final void parseValidData(Map<String, String> map_47, ResultCallback mCallback){
        JSONObject data = new JSONObject();
        String endDate = "";
        boolean hasEndData = false;
        String value_43;
        if(map_47.containsKey("43")){
            value_43 = map_47.get("43");
            // The 43 value is only parsed when it starts with the 010101 tag and also holds
            // 020202; any other shape leaves hasEndData false and falls back to the computed date.
            if(value_43.startsWith("010101") && value_43.contains("020202")){
                try {
                    Map<String,String> map_43 = FCharUtils.parseDataTLVToMap(3,value_43);
                    if(map_43 != null && map_43.containsKey("010101") && map_43.containsKey("020202")){
                        String value_02 = map_43.get("020202");
                        TMKeyLog.d(TAG,"parseValidData>>>value_02:"+value_02);
                        // An end entry shorter than twelve characters counts as absent; a valid
                        // one contributes its first six characters as the end date.
                        if(TextUtils.isEmpty(value_02) || value_02.length() < 12){
                            hasEndData = false;
                        }else{
                            hasEndData = true;
                            endDate = value_02.substring(0,6);
                        }
                    }else{
                        TMKeyLog.d(TAG,"parseValidData>>>map_43 is null or cant container t1t2");
                    }
                } catch (Exception e) {
                    hasEndData = false;
                    TMKeyLog.d(TAG,"parseValidData>>>SolsaLia cant contain endData,e:"+e.getMessage());
                }
            }else{
                hasEndData = false;
            }
        }else{
            hasEndData = false;
        }
        if(map_47.containsKey("47")){
            String value_47 = map_47.get("47");
            // The start value needs at least six characters; longer values are cut to their first
            // six, so 2301150000 becomes 230115.
            if(value_47.length() < 6){
                mCallback.onResult(FAIL,"凭证有效期有误");
                return;
            }
            value_47 = value_47.substring(0,6);
            try {
                data.put("startDate",value_47);
                TMKeyLog.d(TAG,"parseValidData>>>hasEndData:"+hasEndData);
                // Fallback end date: the start date is parsed as yyMMdd, three is added to its
                // year and the month and day are reused. For 230115 the parsed year is 2023, the
                // new year string is 2026, its last two digits give 26, and the result is 26
                // followed by 0115.
                if(!hasEndData){
                    String subStr = value_47.substring(2);
                    // SimpleDateFormat maps a two-digit yy year into a four-digit year, and a
                    // value that is not a date throws ParseException, which the catch below turns
                    // into FAIL.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
                    Date startDateByUser = sdf.parse(value_47);
                    Calendar c=Calendar.getInstance();
                    c.setTime(startDateByUser);
                    int year = c.get(Calendar.YEAR);
                    String newYear = ""+(year + 3);
                    // Pads an odd-length year string to even length and then keeps its last two
                    // digits, so the year always contributes exactly two characters.
                    if(newYear.length() % 2 != 0){
                        newYear = "0"+newYear;
                    }
                    if(newYear.length() > 2){
                        newYear = newYear.substring(newYear.length()-2);
                    }
                    endDate = newYear + subStr;
                }
                data.put("endDate",endDate);
                mCallback.onResult(SUCCESS,data.toString());
            } catch (Exception e) {
                e.printStackTrace();
                mCallback.onResult(FAIL,"凭证有效期数据错误");
            }
        }else{
            // Without key 47 there is no start date, so no result can be built and the call fails.
            mCallback.onResult(FAIL,"凭证有效期数据解析错误");
        }
    }

    /**
     * 设置日志输出状态
     *
     * @param isLogOpen
     */
    public static void setSDKLogState(boolean isLogOpen) {
        // Static, so logging can be switched before any instance or VCardApi_FFT exists.
        VCardApi_FFT.setSDKLogState(isLogOpen);
    }

    /**
     * 修改pin码信息
     *
     * @param mCallback 回调接口
     */
    @Override
    public void changePIN(ResultCallback mCallback) {
        TMKeyLog.d(TAG, "changePIN");
        // Runs the card method registered as changePin, closes the channel, and maps the status
        // word: 9000 is success, 63Cx is FAIL with x tries left (63C2 gives 2), 6983 means locked,
        // and anything else is a plain failure. Transport errors pass through as FAIL with the
        // error text.
        dealMethodMainClose("changePin", MSG_CHANGE_PIN_SUCCESS, MSG_CHANGE_PIN_END, mHandler, new ResultCallback() {
            @Override
            public void onResult(int retcode, Object result) {
                TMKeyLog.d(TAG, "changePIN>>>onResult>>>retcode:" + retcode + ">>>result:" + result);
                if (retcode == SUCCESS) {
                    String SW1SW2 = String.valueOf(((Result) result).getMessage());
                    if ("9000".equals(SW1SW2)) {
                        mCallback.onResult(SUCCESS, "修改PIN成功");
                    } else if (SW1SW2.toUpperCase().startsWith("63C")) {
                        String num = SW1SW2.toUpperCase().replace("63C", "");
                        mCallback.onResult(FAIL, "修改PIN失败,还可尝试" + num + "次");
                        if ("0".equals(num)) {
                            mCallback.onResult(FAIL, "PIN已锁定,可重置PIN");
                        }
                    } else if ("6983".equals(SW1SW2)) {
                        mCallback.onResult(FAIL, "PIN已锁定");
                    } else {
                        mCallback.onResult(FAIL, "修改PIN失败");
                    }
                } else {
                    mCallback.onResult(FAIL, result);
                }
            }
        });
    }


    /**
     * 检查是否支持电子公章和电子合同等功能
     * @param ecardUrl
     * @param mCallback
     */
    public void checkCardCosUpdate(final ECardHttpPostIntef ecardUrl, final ResultCallback mCallback){
        TMKeyLog.d(TAG, "checkCardCosUpdate");
        // Runs on the scheduled executor and delivers on that worker thread (isMain false). Every
        // branch, including the exception path, closes the channel before reporting.
        AppExecutors.getAppExecutors().postScheduledExecutorThread(new TransferRunnable(mCallback,false) {
            @Override
            public void run() {
                IEIDCardAPIInterface.ResultCallback retCallback = getCallback();
                try {
                    // Opens the fixed application identifier; only the first channel type in the
                    // list is used for the three APDUs that follow.
                    ArrayList<ChannelType> channelTypes = getVCardApi_fft().openChannel("A000000003454944");
                    if( channelTypes != null && channelTypes.size() > 0){
                        // Verification is first switched on with the caller's check value for the
                        // authentication APDU, then switched off with the card's reply as the
                        // verify code before the check APDU, so the second setting depends on the
                        // first APDU succeeding.
                        getVCardApi_fft().setIsNeedVerify(true, ecardUrl.getCheckEcardValue());
                        Result transResult = getVCardApi_fft().sendApdu(channelTypes.get(0), FCharUtils.hexString2ByteArray(ecardUrl.getSendAuthApdu()), TAR_MODEL_NXY);
                        if(transResult.isFlag()){
                            String verifyCode = String.valueOf(transResult.getMessage());
                            getVCardApi_fft().setIsNeedVerify(false, verifyCode);
                            transResult = getVCardApi_fft().sendApdu(channelTypes.get(0), FCharUtils.hexString2ByteArray(ecardUrl.getSendCheckApdu()), TAR_MODEL_NXY);
                            if(transResult.isFlag()){
                                // After both caller APDUs pass, this fixed APDU is sent and its
                                // reply becomes the reported result; the channel is closed before
                                // the result is checked.
                                transResult = getVCardApi_fft().sendApdu(channelTypes.get(0), FCharUtils.hexString2ByteArray("803400c705a000000108"), TAR_MODEL_NXY);
                                EIDCardOMAManager.getInstance().closeChannel();
                                if(transResult.isFlag()){
                                    retCallback.onResult(0, transResult.getMessage());
                                }else{
                                    retCallback.onResult(-1, transResult.getMessage());
                                }
                            }else{
                                EIDCardOMAManager.getInstance().closeChannel();
                                retCallback.onResult(-1, transResult.getMessage());
                            }
                        }else{
                            EIDCardOMAManager.getInstance().closeChannel();
                            retCallback.onResult(-1, transResult.getMessage());
                        }
                    }else{
                        EIDCardOMAManager.getInstance().closeChannel();
                        // The 0001 prefix marks a channel that could not be opened, followed by
                        // the error text VCardApi_FFT recorded.
                        retCallback.onResult(-1, "0001:"+getVCardApi_fft().openChannelErrorMsg);
                    }
                } catch (Exception e) {
                    // Any exception, such as odd-length hex from the caller, closes the channel
                    // and reports the fixed 00A1 error.
                    e.printStackTrace();
                    EIDCardOMAManager.getInstance().closeChannel();
                    retCallback.onResult(-1, "00A1:SDK接口checkCardCosUpdate调用异常");
                }
            }
        });
    }
    /**
     * 检查是否支持电子公章和电子合同等功能
     * @param checkAuthApdu
     * @param mCallback
     */
    public void checkCardCosUpdate(final String checkAuthApdu, final ResultCallback mCallback){
        TMKeyLog.d(TAG, "checkCardCosUpdate");
        // Same flow as the overload above but without the verification setup: the caller's APDU is
        // sent first and the fixed APDU's reply is the result.
        AppExecutors.getAppExecutors().postScheduledExecutorThread(new TransferRunnable(mCallback,false) {
            @Override
            public void run() {
                IEIDCardAPIInterface.ResultCallback retCallback = getCallback();
                try {
                    ArrayList<ChannelType> channelTypes = getVCardApi_fft().openChannel("A000000003454944");
                    if( channelTypes != null && channelTypes.size() > 0){
                        Result transResult = getVCardApi_fft().sendApdu(channelTypes.get(0), FCharUtils.hexString2ByteArray(checkAuthApdu), TAR_MODEL_NXY);
                        if(transResult.isFlag()){
                            transResult = getVCardApi_fft().sendApdu(channelTypes.get(0), FCharUtils.hexString2ByteArray("803400c705a000000108"), TAR_MODEL_NXY);
                            EIDCardOMAManager.getInstance().closeChannel();
                            if(transResult.isFlag()){
                                retCallback.onResult(0, transResult.getMessage());
                            }else{
                                retCallback.onResult(-1, transResult.getMessage());
                            }
                        }else{
                            EIDCardOMAManager.getInstance().closeChannel();
                            retCallback.onResult(-1, transResult.getMessage());
                        }
                    }else{
                        EIDCardOMAManager.getInstance().closeChannel();
                        retCallback.onResult(-1, "0001:"+getVCardApi_fft().openChannelErrorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    EIDCardOMAManager.getInstance().closeChannel();
                    retCallback.onResult(-1, "00A1:SDK接口checkCardCosUpdate调用异常");
                }
            }
        });
    }

    /**
     * 检查读取eid卡
     *
     * @param mCallback 回调接口
     */
    @Override
    public void checkEidCardInfo(final ResultCallback mCallback) {
        TMKeyLog.d(TAG, "checkEidCardInfo");
        // Uses the non-closing form so the callback can close the channel itself after mapping the
        // result; it closes on success and on failure alike.
        dealMethodMain("checkEidCardInfo", false, 0, 0, mHandler, new ResultCallback() {
            @Override
            public void onResult(int retcode, Object result) {
                if (retcode == SUCCESS) {
                    // The decision rests on the Result flag alone, not on a status word.
                    if (((Result) result).isFlag()) {
                        mCallback.onResult(SUCCESS, "eid cos支持");
                        TMKeyLog.d(TAG, "checkEidCardInfo>>>onResult>>>result:" + result);
                    } else {
                        mCallback.onResult(FAIL, "eid cos不支持");
                    }
                } else {
                    mCallback.onResult(FAIL, result);
                }
                EIDCardOMAManager.getInstance().closeChannel();
            }
        });
    }

    /**
     * 校验是否支持指纹信息
     *
     * @param mCallback 回调接口
     */
    @Override
    public void checkFingerSupport(ResultCallback mCallback) {
        TMKeyLog.d(TAG, "checkFingerSupport");
        // Passes the card message through on success and the error text on failure; the channel is
        // closed in both cases by DealMethodThread.
        dealMethodMainClose("checkFingerSupport", MSG_CHECK_FINGER_SUPPORT_SUCCESS, MSG_CHECK_FINGER_SUPPORT_END, mHandler, new ResultCallback() {
            @Override
            public void onResult(int retcode, Object result) {
                TMKeyLog.d(TAG, "checkFingerSupport>>>onResult>>>retcode:" + retcode + ">>>result:" + result);
                if (retcode == SUCCESS) {
                    mCallback.onResult(SUCCESS, ((Result) result).getMessage());
                } else {
                    mCallback.onResult(FAIL, result);
                }
            }
        });
    }


    /**
     * 检查文件参数是否存在
     *
     * @param mCallback 回调接口
     */
    @Override
    public void checkHasEidFileParam(ResultCallback mCallback) {
        TMKeyLog.d(TAG, "checkHasEidFileParam");
        // Every branch reports SUCCESS, including transport failures, so callers must read the
        // payload: 6A88 becomes a not-present message, and any other outcome passes the raw Result
        // or error string unchanged.
        dealMethodMainClose("checkHasEidFileParam", MSG_CHECK_EID_FILE_SUCCESS, MSG_CHECK_EID_FILE_END, mHandler, new ResultCallback() {
            @Override
            public void onResult(int retcode, Object result) {
                TMKeyLog.d(TAG, "checkHasEidFileParam>>>onResult>>>retcode:" + retcode + ">>>result:" + result);
                if (retcode == SUCCESS) {
                    String SW1SW2 = String.valueOf(((Result) result).getMessage());
                    if ("6A88".equals(SW1SW2)) {
                        mCallback.onResult(SUCCESS, "不存在");
                    } else {
                        mCallback.onResult(SUCCESS, result);
                    }
                } else {
                    mCallback.onResult(SUCCESS, result);
                }
            }
        });
    }

    /**
     * 检查文件系统是否存在
     *
     * @param mCallback 回调接口
     */
    @Override
    public void checkHasEidFileSys(ResultCallback mCallback) {
        TMKeyLog.d(TAG, "checkHasEidFileSys");
        // Reports SUCCESS in every branch: 6A88 means the file system is absent, 6982 or the
        // two-character reply 6A means supported, and anything else, including transport errors,
        // is passed through unchanged.
        dealMethodMainClose("checkHasEidFileSys", MSG_CHECK_EID_FILE_SUCCESS, MSG_CHECK_EID_FILE_END, mHandler, new ResultCallback() {
            @Override
            public void onResult(int retcode, Object result) {
                TMKeyLog.d(TAG, "checkHasEidFileSys>>>onResult>>>retcode:" + retcode + ">>>result:" + result);
                if (retcode == SUCCESS) {
                    String SW1SW2 = String.valueOf(((Result) result).getMessage());
                    if ("6A88".equals(SW1SW2)) {
                        mCallback.onResult(SUCCESS, "不存在");
                    } else if ("6982".equals(SW1SW2) || "6A".equalsIgnoreCase(SW1SW2)) {
                        mCallback.onResult(SUCCESS, "支持");
                    } else {
                        mCallback.onResult(SUCCESS, result);
                    }
                } else {
                    mCallback.onResult(SUCCESS, result);
                }
            }
        });
    }

    /**
     * 检查文件系统，文件参数是否存在
     *
     * @param mCallback 回调接口
     */
    @Override
    public void checkIsSupportEidFun(ResultCallback mCallback) {
        TMKeyLog.d(TAG, "checkIsSupportEidFun");
        // Same checks as checkHasEidFileSys but 6A is read the other way: 6A88 and 6A both mean
        // unsupported, 6982 means supported, and everything is reported with SUCCESS.
        dealMethodMainClose("checkIsSupportEidFun", MSG_CHECK_EID_FILE_SUCCESS, MSG_CHECK_EID_FILE_END, mHandler, new ResultCallback() {
            @Override
            public void onResult(int retcode, Object result) {
                TMKeyLog.d(TAG, "checkIsSupportEidFun>>>onResult>>>retcode:" + retcode + ">>>result:" + result);
                if (retcode == SUCCESS) {
                    String SW1SW2 = String.valueOf(((Result) result).getMessage());
                    if ("6A88".equals(SW1SW2)) {
                        mCallback.onResult(SUCCESS, "不支持");//不存在
                    } else if ("6A".equalsIgnoreCase(SW1SW2)) {
                        mCallback.onResult(SUCCESS, "不支持");//不存在
                    } else if ("6982".equals(SW1SW2)) {
                        mCallback.onResult(SUCCESS, "支持");
                    } else {
                        mCallback.onResult(SUCCESS, result);
                    }
                } else {
                    mCallback.onResult(SUCCESS, result);
                }
            }
        });
    }

    /**
     * 重置PIN 获取状态码接口
     *
     * @param mCallback 回调接口
     */
    @Override
    public void checkResetPIN(ResultCallback mCallback) {
        TMKeyLog.d(TAG, "checkResetPIN");
        // Passes 0 for both progress codes, so no handler messages are posted. 9000 allows a
        // reset, 6983 forbids it, 63Cx reports x chances left, other status words give a parse
        // failure, and transport errors are reported as SUCCESS with the error text.
        dealMethodMainClose("checkResetPIN", 0, 0, mHandler, new ResultCallback() {
            @Override
            public void onResult(int retcode, Object result) {
                TMKeyLog.d(TAG, "checkResetPIN>>>onResult>>>retcode:" + retcode + ">>>result:" + result);
                if (retcode == SUCCESS) {
                    String SW1SW2 = String.valueOf(((Result) result).getMessage());
                    if ("9000".equals(SW1SW2)) {
                        mCallback.onResult(SUCCESS, "允许重置PIN");
                    } else if ("6983".equals(SW1SW2)) {
                        mCallback.onResult(FAIL, "不允许重置PIN，PIN3错可重置PIN");
                    } else if (SW1SW2.toUpperCase().startsWith("63C")) {
                        String num = SW1SW2.toUpperCase().replace("63C", "");
                        mCallback.onResult(FAIL, "还有" + num + "次重置机会");
                    } else {
                        mCallback.onResult(FAIL, "状态码解析失败");
                    }
                } else {
                    mCallback.onResult(SUCCESS, result);
                }
            }
        });
    }

    /**
     * 判别开启辅助卡是否成功
     *
     * @param mCallback 回调接口
     */
    @Override
    public void checkSecondaryCard(ResultCallback mCallback) {
        TMKeyLog.d(TAG, "checkSecondaryCard");
        // Uses the non-closing form and closes in the callback after mapping; only the status word
        // 9000 counts as success.
        dealMethodMain("checkSecondaryCard", false, 0, 0, mHandler, new ResultCallback() {
            @Override
            public void onResult(int retcode, Object result) {
                TMKeyLog.d(TAG, "checkSecondaryCard>>>onResult>>>retcode:" + retcode + ">>>result:" + result);
                if (retcode == SUCCESS) {
                    String SW1SW2 = String.valueOf(((Result) result).getMessage());
                    if ("9000".equals(SW1SW2)) {
                        mCallback.onResult(SUCCESS, "允许开启辅助卡");
                    } else {
                        mCallback.onResult(FAIL, "卡状态码错误,请重新尝试");
                    }
                } else {
                    mCallback.onResult(FAIL, result);
                }
                EIDCardOMAManager.getInstance().closeChannel();
            }
        });
    }

    /**
     * 查询卡片主机型
     *
     * @param mCallback 回调接口
     */
    public void checkUpdateEidCardModel(ResultCallback mCallback) {
        TMKeyLog.d(TAG, "checkUpdateEidCardModel");
        // Hands the raw Result (or the error string) to the caller, and the channel stays open
        // after a successful call because isClose is false.
        dealMethodMain("checkUpdateEidCardModel", false, 0, 0, mHandler, mCallback);
    }

    /**
     * 关闭通道
     */
    @Override
    public void closeChannel() {
        TMKeyLog.d(TAG, "closeChannel");
        // Worker threads reach this through getInstance(), so it acts on whatever VCardApi_FFT the
        // current singleton holds.
        getVCardApi_fft().closeChannel();
    }

    /**
     * 关闭Eid卡凭证下载
     *
     * @param mCallback 回调接口
     */
    @Override
    public void closeEidStatus(ResultCallback mCallback) {
        TMKeyLog.d(TAG, "closeEidStatus");
        // Success depends only on the Result flag; the channel is closed by DealMethodThread
        // either way.
        dealMethodMainClose("closeEidStatus", MSG_CLOSE_EID_STATUS_SUCCESS, MSG_CLOSE_EID_STATUS_END, mHandler, new ResultCallback() {
            @Override
            public void onResult(int retcode, Object result) {
                if (retcode == SUCCESS) {
                    if (((Result) result).isFlag()) {
                        mCallback.onResult(SUCCESS, "关闭凭证下载服务成功");
                    } else {
                        mCallback.onResult(FAIL, "关闭凭证下载服务失败");
                    }
                } else {
                    mCallback.onResult(FAIL, result);
                }
            }
        });
    }

    /**
     * 创建 eid 相关文件
     *
     * @param mCallback 回调接口
     */
    @Override
    public void createEidFile(ResultCallback mCallback) {
        TMKeyLog.d(TAG, "createEidFile");
        // Only the exact status word 9000 is treated as a created file system; any other reply
        // gives FAIL.
        dealMethodMainClose("createEidFile", MSG_CREATE_EID_FILE_SUCCESS, MSG_CREATE_EID_FILE_END, mHandler, new ResultCallback() {
            @Override
            public void onResult(int retcode, Object result) {
                TMKeyLog.d(TAG, "createEidFile>>>onResult>>>retcode:" + retcode + ">>>result:" + result);
                if (retcode == SUCCESS) {
                    String SW1SW2 = String.valueOf(((Result) result).getMessage());
                    if ("9000".equals(SW1SW2)) {
                        mCallback.onResult(SUCCESS, "创建文件系统成功");
                    } else {
                        mCallback.onResult(FAIL, "创建文件系统失败");
                    }
                } else {
                    mCallback.onResult(FAIL, result);
                }
            }
        });
    }

    /**
     * 解密短信 eid 文件至 文件系统中
     *
     * @param sendSmsInfo 短信报文
     * @param mCallback   回调接口
     */
    @Override
    public void decEncSmsInfo(final String sendSmsInfo, final ResultCallback mCallback) {
        TMKeyLog.d(TAG, "decEncSmsInfo");
        // Delivers on the main thread through TransferRunnable. Each opened channel type is tried
        // in turn and the first successful decryption is reported; the channel is not closed here.
        AppExecutors.getAppExecutors().postScheduledExecutorThread(new TransferRunnable(mCallback, true) {
            @Override
            public void run() {
                ResultCallback callback = getCallback();
                ArrayList<ChannelType> channelTypes = EIDCardOMAManager.getVCardApi_fft().openChannel("A000000003454944");
                if (channelTypes != null && channelTypes.size() > 0) {
                    for (ChannelType channelType : channelTypes) {
                        Result result = EIDCardOMAManager.getVCardApi_fft().deEncDistributedEid(channelType, sendSmsInfo);
                        if (result.isFlag()) {
                            callback.onResult(SUCCESS, result.getMessage());
                            return;
                        }
                    }
                }
                // Reached when no channel opened or when every channel type failed.
                callback.onResult(FAIL, "解密短信失败");
            }
        });
    }


    /**
     * 删除指定eid 所需的文件系统信息
     *
     * @param mCallback 回调接口
     */
    @Override
    public void deleteEidFile(ResultCallback mCallback) {
        TMKeyLog.d(TAG, "deleteEidFile");
        // Reports the card message on success and the error text on failure, with the channel
        // closed in both cases.
        dealMethodMainClose("deleteEidFile", MSG_DELETE_EID_FILE_SUCCESS, MSG_DELETE_EID_FILE_END, mHandler, new ResultCallback() {
            @Override
            public void onResult(int retcode, Object result) {
                TMKeyLog.d(TAG, "deleteEidFile>>>onResult>>>retcode:" + retcode + ">>>result:" + result);
                if (retcode == SUCCESS) {
                    mCallback.onResult(SUCCESS, ((Result) result).getMessage());
                } else {
                    mCallback.onResult(FAIL, result);
                }
            }
        });
    }

    /**
     * 获取卡片 eid 卡序列号
     *
     * @param mCallback 回调接口
     */
    @Override
    public void getCardEidSN(ResultCallback mCallback) {
        TMKeyLog.d(TAG, "getCardEidSN");
        // The serial number is the raw card message; nothing here checks its length or format.
        dealMethodMainClose("getCardEidSN", MSG_GET_EID_SN_SUCCESS, MSG_GET_EID_SN_END, mHandler, new ResultCallback() {
            @Override
            public void onResult(int retcode, Object result) {
                TMKeyLog.d(TAG, "getCardEidSN>>>onResult>>>retcode:" + retcode + ">>>result:" + result);
                if (retcode == SUCCESS) {
                    mCallback.onResult(SUCCESS, ((Result) result).getMessage());
                } else {
                    mCallback.onResult(FAIL, result);
                }
            }
        });
    }

    /**
     * 获取通道类型
     */
    @Override
    public ArrayList<ChannelType> getChannelType() {
        // Delegates to VCardApi_FFT, so it needs getInstance(Context) to have run first.
        return getVCardApi_fft().getChannelType();
    }

    /**
     * 获取当前操作类型
     */
    public OP getCurrentOP() {
        return currentOP;
    }

    /**
     * 获取EID卡信息
     *
     * @param mCallback 回调接口
     */
    public void getEidCardInfo(ResultCallback mCallback) {
        TMKeyLog.d(TAG, "getEidCardInfo");
        // Passes the raw Result object or the error string to the caller without interpretation,
        // closing the channel afterwards.
        dealMethodMainClose("getEidCardInfo", 0, 0, mHandler, mCallback);
    }

    /**
     * 获取发卡行
     *
     * @param mCallback 回调接口
     */
    @Override
    public void getEidCarrier(ResultCallback mCallback) {
        TMKeyLog.d(TAG, "getEidCarrier");
        // Needs a reply longer than 42 characters and keeps its last 42. In that tail, characters
        // 0 to 9 are the issuer serial, 10 to 15 the issuer code, 16 to 23 the maker code, 24 to
        // 31 and 32 to 39 the hardware and software versions, and 40 to 41 the billing mode; the
        // output puts the serial last, as bankId|supplyId|cardId|softId|feeModel|carrierSN.
        dealMethodMainClose("getEidCarrier", 0, 0, mHandler, new ResultCallback() {
            @Override
            public void onResult(int retcode, Object result) {
                TMKeyLog.d(TAG, "getEidCarrier>>>onResult>>>retcode:" + retcode + ">>>result:" + result);
                if (retcode == SUCCESS) {
                    String SW1SW2 = String.valueOf(((Result) result).getMessage());
                    // Only the tail is used, so a 50-character reply drops its first eight
                    // characters. A reply of exactly 42 characters fails this check.
                    if (SW1SW2.length() > 42) {
                        SW1SW2 = SW1SW2.substring(SW1SW2.length() - 42, SW1SW2.length());
                        String bankId = SW1SW2.substring(10, 16);//发卡行代码
                        String supplyId = SW1SW2.substring(16, 24);//厂商代码
                        String cardId = SW1SW2.substring(24, 32);//硬件版本
                        String softId = SW1SW2.substring(32, 40);//软件版本
                        String feeModel = SW1SW2.substring(40, 42);//计费模式
                        String carrierSN = SW1SW2.substring(0, 10);//发卡行序号
                        mCallback.onResult(SUCCESS, bankId + "|" + supplyId + "|" + cardId + "|"
                                + softId + "|" + feeModel + "|" + carrierSN);
                    } else {
                        mCallback.onResult(FAIL, "数据格式有误");
                    }
                } else {
                    mCallback.onResult(FAIL, result);
                }
            }
        });
    }

    /**
     * 获取发卡行
     *
     * @param mCallback 回调接口
     */
    public void getEidCarrierInfo(ResultCallback mCallback) {
        TMKeyLog.d(TAG, "getEidCarrierInfo");
        // Runs the same card method as getEidCarrier but returns the raw Result without slicing
        // it.
        dealMethodMainClose("getEidCarrier", 0, 0, mHandler, mCallback);
    }

    /**
     * 获取证书有效期
     *
     * @param mCallback 回调接口
     */
    @Override
    public void getEidCertValidData(ResultCallback mCallback) {
        TMKeyLog.d(TAG, "getEidCertValidData");
        // Parses the card reply as TLV and hands a tag map to parseValidData, which sends the
        // final result; parse exceptions turn into FAIL.
        dealMethodMainClose("getEidCertValidData", 0, 0, mHandler, new ResultCallback() {
            @Override
            public void onResult(int retcode, Object result) {
                TMKeyLog.d(TAG, "getEidCertValidData>>>onResult>>>retcode:" + retcode + ">>>result:" + result);
                if (retcode == SUCCESS) {
                    String data47 = String.valueOf(((Result) result).getMessage());
                    try {
                        List<String> dataList = FCharUtils.parseDataTLVToList(data47);
                        if(dataList != null && dataList.size() >= 2){
                            data47 = dataList.get(1);
                            // Both arms of the conditional parse the second list entry, so the map
                            // always comes from that entry, read with one-byte tags.
                            Map<String,String> map_47 = dataList.get(0).equalsIgnoreCase("47")?
                                    FCharUtils.parseDataTLVToMap(1,data47):FCharUtils.parseDataTLVToMap(1,dataList.get(1));
                            parseValidData(map_47, mCallback);
                        }else if(dataList != null && dataList.size() == 1){
                            // With a single entry, a six-character value is used as the start
                            // date; otherwise the whole reply stays as the 47 value and
                            // parseValidData takes its first six characters.
                            if(dataList.get(0).length() == 6){
                                data47 = dataList.get(0);
                            }
                            Map<String,String> map_47 = new HashMap<>(1);
                            map_47.put("47",data47);
                            parseValidData(map_47, mCallback);
                        }else{
                            mCallback.onResult(FAIL,"凭证有效期数据有误");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mCallback.onResult(FAIL,"凭证有效期数据有误");
                    }
                } else {
                    mCallback.onResult(FAIL, result);
                }
            }
        });
    }

    /**
     * 获取机构代码
     *
     * @param mCallback 回调接口
     */
    @Override
    public void getEidOrgNo(ResultCallback mCallback) {
        TMKeyLog.d(TAG, "getEidOrgNo");
        // Reads the same card method as getEidCarrier and slices the same 42-character tail. The
        // slices 10 to 13 and 14 to 17 cover the span getEidCarrier reports as bankId plus the
        // first two characters of supplyId.
        dealMethodMainClose("getEidCarrier", 0, 0, mHandler, new ResultCallback() {
            @Override
            public void onResult(int retcode, Object result) {
                TMKeyLog.d(TAG, "getEidOrgNo>>>onResult>>>retcode:" + retcode + ">>>result:" + result);
                if (retcode == SUCCESS) {
                    String SW1SW2 = String.valueOf(((Result) result).getMessage());
                    if (SW1SW2.length() > 42) {
                        SW1SW2 = SW1SW2.substring(SW1SW2.length() - 42, SW1SW2.length());
                        String organizationCode = SW1SW2.substring(10, 14);//机构代码
                        String orgNum = SW1SW2.substring(14, 18);//机构编号
                        mCallback.onResult(SUCCESS, organizationCode + "|" + orgNum);
                    } else {
                        mCallback.onResult(FAIL, "数据格式有误");
                    }
                } else {
                    mCallback.onResult(FAIL, result);
                }
            }
        });
    }

    /**
     * 获取sim卡的fci信息，阻塞等待结果
     */
    public String getFCI() {
        // Blocks the calling thread until the select response arrives or the timeout passes. It
        // returns the hex response on success, the failure text when the worker fails, and the
        // empty string if nothing arrives in time.
        responseStr = "";
        Thread currentTh = Thread.currentThread();
        TMKeyLog.d(TAG, "getSelectResponse>>>ThreadId:" + currentTh.getId());
        ConditionVariable cv = new ConditionVariable();
        // isMain is false for this thread, so the callback runs on the worker itself and never
        // waits for mHandler's looper, which keeps a caller on that looper from waiting for
        // itself.
        getSelectResponseThread = new GetSelectResponseThread(mHandler, new ResultCallback() {
            @Override
            public void onResult(int retcode, Object result) {
                // Both success and failure payloads from GetSelectResponseThread are strings, so
                // the cast holds for either outcome.
                responseStr = (String) result;
                cv.open();
            }
        });
        getSelectResponseThread.start();
        cv.close();
        // ConditionVariable.block takes milliseconds and returns false on timeout; the result is
        // logged and responseStr is returned either way.
        boolean notTimeOut = cv.block(EidConstants.SELECT_RESPONSE_TIMEOUT);
        TMKeyLog.d(TAG, "getSelectResponse>>>notTimeOut:" + notTimeOut + ">>>responseStr:" + responseStr);
        return responseStr;
    }

    /**
     * 获取指纹随机数
     *
     * @param mCallback 回调接口
     */
    @Override
    public void getFingerRandom(ResultCallback mCallback) {
        TMKeyLog.d(TAG, "getFingerRandom");
        // Passes through the random value from the card, closing the channel after the call.
        dealMethodMainClose("getFingerRandom", MSG_GET_FINGER_RANDOM_SUCCESS, MSG_GET_FINGER_RANDOM_END, mHandler, new ResultCallback() {
            @Override
            public void onResult(int retcode, Object result) {
                TMKeyLog.d(TAG, "getFingerRandom>>>onResult>>>retcode:" + retcode + ">>>result:" + result);
                if (retcode == SUCCESS) {
                    mCallback.onResult(SUCCESS, ((Result) result).getMessage());
                } else {
                    mCallback.onResult(FAIL, result);
                }
            }
        });
    }

    /**
     * 获取软键盘随机数
     *  @param callback
     */
    @Override
    public void getKeyboardRandom(final ResultCallback callback) {
        TMKeyLog.d(TAG, "getKeyboardRandom() called with: callback = [" + callback + "]");
        // Runs on the disk I/O pool and delivers on the main thread. The card must first answer a
        // select with FCI containing both expected markers; only then is the random-number command
        // sent.
        AppExecutors.getAppExecutors().postDiskIOThread(new TransferRunnable(callback, true) {
            @Override
            public void run() {
                Result transResult;
                String SW1SW2;
                Result selectResultFCI = getVCardApi_fft().selectForFCI();
                if(selectResultFCI.isFlag() &&  selectResultFCI.getMessage() != null){
                    String fciInfo = String.valueOf(selectResultFCI.getMessage());
                    // A reply missing the first marker is reported as not an eID card (101EE001);
                    // one with it but not the second is reported as the wrong application
                    // (101EE002).
                    if (fciInfo.contains("4944") && fciInfo.contains("4F4C3031")) {
                        transResult = getVCardApi_fft().getPwdKeyboardRandomNum("80040000");
                    }else{
                        if(!fciInfo.contains("4944")){
                            getCallback().onResult(FAIL,"101EE001:请使用EID卡操作");
                        }else{
                            getCallback().onResult(FAIL,"101EE002:请选择卡内正确的应用");
                        }
                        return;
                    }
                }else{
                    // A failed select or null FCI message is reported as 101EE003 and nothing else
                    // is sent.
                    getCallback().onResult(FAIL,"101EE003:请重新插拔卡并重试");
                    return;
                }
                // transResult is definitely assigned here because every other branch above
                // returns.
                if (transResult.isFlag()) {
                    SW1SW2 = (String) transResult.getMessage();
                    // Success needs a reply ending in 9000; the value passed on is the upper-case
                    // reply with the 9000 text removed.
                    if (SW1SW2 != null && SW1SW2.toUpperCase().endsWith("9000")) {
                        getCallback().onResult(SUCCESS, SW1SW2.toUpperCase().replace("9000", ""));
                    } else {
                        getCallback().onResult(FAIL, "101E8001");
                    }
                } else {
                    getCallback().onResult(FAIL, "101E9003");
                }
            }
        });
    }

    /**
     * 获取读电子卡回调，未设置时返回空实现
     */
    public ReadElecCardCallBack getReadElecCardCallBack() {
        // Returns a fresh do-nothing callback when none is set, so callers never need a null
        // check; what they get then is not the stored field.
        if (readElecCardCallBack == null) {
            return new ReadElecCardCallBack() {
                @Override
                public void showMsg(String msg) {

                }

                @Override
                public void onResult(ReadElecCardState state) {

                }
            };
        }
        return readElecCardCallBack;
    }

    /**
     * 获取SDK当前版本信息
     */
    @Override
    public String getSDKVersion() {
        // Static lookup in VCardApi_FFT; it does not need mVCardApi_fft to be set.
        return VCardApi_FFT.getSDKVersion();
    }

    /**
     * 获取更新EID卡所需信息
     *
     * @param mCallback
     */
    @Override
    public void getUpdateEidCardInfo(ResultCallback mCallback) {
        TMKeyLog.d(TAG, "getUpdateEidCardInfo");
        // Raw pass-through of the card method result, closing the channel afterwards.
        dealMethodMainClose("getUpdateEidCardInfo", 0, 0, mHandler, mCallback);
    }

    /**
     * 获取更新EID卡所需信息
     *
     * @param mCallback
     */
    @Override
    public void getUpdateEidCardInfoStand(ResultCallback mCallback) {
        TMKeyLog.d(TAG, "getUpdateEidCardInfoStand");
        // Same pass-through for the card method registered as getUpdateEidCardInfoStand.
        dealMethodMainClose("getUpdateEidCardInfoStand", 0, 0, mHandler, mCallback);
    }

    @Override
    public boolean isOpenReadCardChannel() {
        // Returns the stored flag only; no channel is checked.
        return openReadCardChannel;
    }

    /**
     * 是否支持密码键盘
     *
     * @param mCallback 回调接口
     */
    @Override
    public void isSupportKeyBoard(ResultCallback mCallback) {
        TMKeyLog.d(TAG, "isSupportKeyBoard");
        // Closes on success and shares its progress codes with isSupportUseEcard, so handler logs
        // cannot tell the two apart.
        dealMethodMain("isSupportKeyBoard", true, MSG_SUPPORT_USE_ECARD_SUCCESS, MSG_SUPPORT_USE_ECARD_END, mHandler, new ResultCallback() {
            @Override
            public void onResult(int retcode, Object result) {
                TMKeyLog.d(TAG, "isSupportKeyBoard>>>onResult>>>retcode:" + retcode + ">>>result:" + result);
                if (retcode == SUCCESS) {
                    mCallback.onResult(SUCCESS, ((Result) result).getMessage());
                } else {
                    mCallback.onResult(FAIL, result);
                }
            }
        });
    }

    /**
     * 是否支持开通
     *
     * @param mCallback 回调接口
     */
    @Override
    public void isSupportOpen(ResultCallback mCallback) {
        TMKeyLog.d(TAG, "isSupportOpen");
        // mHandler has no case for MSG_SUPPORT_OPEN_SUCCESS, so that message returns false there,
        // while the END code is consumed.
        dealMethodMainClose("isSupportOpen", MSG_SUPPORT_OPEN_SUCCESS, MSG_SUPPORT_OPEN_END, mHandler, new ResultCallback() {
            @Override
            public void onResult(int retcode, Object result) {
                TMKeyLog.d(TAG, "isSupportOpen>>>onResult>>>retcode:" + retcode + ">>>result:" + result);
                if (retcode == SUCCESS) {
                    mCallback.onResult(SUCCESS, ((Result) result).getMessage());
                } else {
                    mCallback.onResult(FAIL, result);
                }
            }
        });
    }

    /**
     * 是否支持升级EID COS
     *
     * @param mCallback 回调接口
     */
    @Override
    public void isSupportUpdateEidCos(ResultCallback mCallback) {
        TMKeyLog.d(TAG, "isSupportUpdateEidCos");
        // handleMessage has no case for codes 38 and 39, so the progress messages posted here
        // return false. The channel is left open by DealMethodThread on success and closed in this
        // callback.
        dealMethodMain("isSupportUpdateEidCos", false, MSG_UPdATE_EID_COS_SUCCESS, MSG_UPdATE_EID_COS_END, mHandler, new ResultCallback() {
            @Override
            public void onResult(int retcode, Object result) {
                TMKeyLog.d(TAG, "isSupportUpdateEidCos>>>onResult>>>retcode:" + retcode + ">>>result:" + result);
                if (retcode == SUCCESS) {
                    mCallback.onResult(SUCCESS, ((Result) result).getMessage());
                } else {
                    mCallback.onResult(FAIL, result);
                }
                EIDCardOMAManager.getInstance().closeChannel();
            }
        });
    }

    /**
     * 是否支持使用E卡
     *
     * @param mCallback 回调接口
     */
    @Override
    public void isSupportUseEcard(ResultCallback mCallback) {
        TMKeyLog.d(TAG, "isSupportUseEcard");
        // Uses the non-closing form and closes in the callback, after success or failure.
        dealMethodMain("isSupportUseEcard", false, MSG_SUPPORT_USE_ECARD_SUCCESS, MSG_SUPPORT_USE_ECARD_END, mHandler, new ResultCallback() {
            @Override
            public void onResult(int retcode, Object result) {
                TMKeyLog.d(TAG, "isSupportUseEcard>>>onResult>>>retcode:" + retcode + ">>>result:" + result);
                if (retcode == SUCCESS) {
                    mCallback.onResult(SUCCESS, ((Result) result).getMessage());
                } else {
                    mCallback.onResult(FAIL, result);
                }
                EIDCardOMAManager.getInstance().closeChannel();
            }
        });
    }

    @Override
    public void keyboardCheckPin(ResultCallback mCallback, String checkPin) {
        // Short form that always closes the channel after the APDU.
        keyboardCheckPin(mCallback, checkPin, true);
    }

    /**
     * 密码键盘校验PIN
     *
     * @param mCallback          回调接口
     * @param checkPin           PIN数据
     * @param isNeedCloseChannel 是否关闭通道
     */
    public void keyboardCheckPin(ResultCallback mCallback, final String checkPin, final boolean isNeedCloseChannel) {
        TMKeyLog.d(TAG, "keyboardCheckPin() called with: callback = [" + mCallback + "]");
        // Runs on the disk I/O pool and delivers on the main thread, where any string result may
        // be shortened by TransferRunnable.MyResultCallback.
        AppExecutors.getAppExecutors().postDiskIOThread(new TransferRunnable(mCallback, true) {
            @Override
            public void run() {
                ResultCallback retCallback = getCallback();
                ArrayList<ChannelType> channelTypes = getVCardApi_fft().openChannel("A000000003454944");
                if (channelTypes != null && channelTypes.size() > 0) {
                    // The whole checkPin string is the hex of the APDU, sent with TAR_MODEL_EID on
                    // the first channel type.
                    Result transResult = getVCardApi_fft().sendApdu(channelTypes.get(0), FCharUtils.hexString2ByteArray(checkPin), TAR_MODEL_EID);
                    // The channel is closed before the result is examined, so it is released on
                    // success and failure alike.
                    if (isNeedCloseChannel) {
                        EIDCardOMAManager.getInstance().closeChannel();
                    }
                    if (transResult.isFlag()) {
                        retCallback.onResult(SUCCESS, transResult.getMessage());
                    } else {
                        // Failures carry stateCode:message; when the message has a colon of its
                        // own the text can be shortened before delivery.
                        retCallback.onResult(FAIL, transResult.getStateCode() + ":" + transResult.getMessage());
                    }
                } else {
                    if (isNeedCloseChannel) {
                        EIDCardOMAManager.getInstance().closeChannel();
                    }
                    retCallback.onResult(FAIL, "0001:未找到可用通信通道");
                }
            }
        });
    }

    @Override
    public void keyboardPinChanged(ResultCallback mCallback, String oldPin, String newPin) {
        // Short form that always closes the channel.
        keyboardPinChanged(mCallback, oldPin, newPin, true);
    }

    /**
     * 密码键盘修改PIN
     *
     * @param mCallback          回调接口
     * @param oldPin             旧PIN数据
     * @param newPin             新PIN数据
     * @param isNeedCloseChannel 是否关闭通道
     */
    public void keyboardPinChanged(ResultCallback mCallback, final String oldPin, final String newPin, final boolean isNeedCloseChannel) {
        TMKeyLog.d(TAG, "keyboardPinChanged() called with: callback = [" + mCallback + "]");
        AppExecutors.getAppExecutors().postDiskIOThread(new TransferRunnable(mCallback, true) {
            @Override
            public void run() {
                ResultCallback retCallback = getCallback();
                ArrayList<ChannelType> channelTypes = getVCardApi_fft().openChannel("A000000003454944");
                if (channelTypes != null && channelTypes.size() > 0) {
                    // The two hex strings are joined into one APDU before conversion, so oldPin
                    // AB12 and newPin CD34 become the four bytes AB 12 CD 34.
                    Result transResult = getVCardApi_fft().sendApdu(channelTypes.get(0), FCharUtils.hexString2ByteArray(oldPin + newPin), TAR_MODEL_EID);
                    if (isNeedCloseChannel) {
                        EIDCardOMAManager.getInstance().closeChannel();
                    }
                    if (transResult.isFlag()) {
                        retCallback.onResult(SUCCESS, transResult.getMessage());
                    } else {
                        retCallback.onResult(FAIL, transResult.getStateCode() + ":" + transResult.getMessage());
                    }
                } else {
                    if (isNeedCloseChannel) {
                        EIDCardOMAManager.getInstance().closeChannel();
                    }
                    retCallback.onResult(FAIL, "0001:未找到可用通信通道");
                }
            }
        });
    }

    /**
     * 密码键盘签名或重置PIN
     *
     * @param mCallback 回调接口
     * @param pinInfo   指令数据
     */
    @Override
    public void keyboardSignOrResetPin(ResultCallback mCallback, final String pinInfo) {
        TMKeyLog.d(TAG, "keyboardSignOrResetPin");
        // Only validates the data: it must be non-empty hex text of even length, and it is echoed
        // back unchanged on success. No card access happens here.
        AppExecutors.getAppExecutors().postScheduledExecutorThread(new TransferRunnable(mCallback, true) {
            @Override
            public void run() {
                if (TextUtils.isEmpty(pinInfo) || pinInfo.length() % 2 != 0) {
                    getCallback().onResult(FAIL, "指令数据有误");
                } else {
                    getCallback().onResult(SUCCESS, pinInfo);
                }
            }
        });
    }

    @Override
    public void keyboardSignOrResetPinConfirm(ResultCallback mCallback, String pin, int type) {
        // Short form that always closes the channel.
        keyboardSignOrResetPinConfirm(mCallback, pin, type, true);
    }

    /**
     * 密码键盘签名或重置PIN确认
     *
     * @param mCallback          回调接口
     * @param pin                PIN数据
     * @param type               操作类型
     * @param isNeedCloseChannel 是否关闭通道
     */
    public void keyboardSignOrResetPinConfirm(ResultCallback mCallback, final String pin, final int type, final boolean isNeedCloseChannel) {
        TMKeyLog.d(TAG, "keyboardSignOrResetPinConfirm() called with: callback = [" + mCallback + "], type = [" + type + "]");
        // Sends the PIN APDU with TAR_MODEL_EID and on success also posts the reply to mHandler
        // under the caller's type.
        AppExecutors.getAppExecutors().postDiskIOThread(new TransferRunnable(mCallback, true) {
            @Override
            public void run() {
                ResultCallback retCallback = getCallback();
                ArrayList<ChannelType> channelTypes = getVCardApi_fft().openChannel("A000000003454944");
                if (channelTypes != null && channelTypes.size() > 0) {
                    Result transResult = getVCardApi_fft().sendApdu(channelTypes.get(0), FCharUtils.hexString2ByteArray(pin), TAR_MODEL_EID);
                    if (isNeedCloseChannel) {
                        EIDCardOMAManager.getInstance().closeChannel();
                    }
                    if (transResult.isFlag()) {
                        // Posted before the callback; only FINGERPRINT_SET_PUB_KEY and
                        // KEYBOARD_SIGN are routed on to the observer of currentOP, and any other
                        // type is dropped by handleMessage.
                        mHandler.obtainMessage(type, transResult.getMessage()).sendToTarget();
                        retCallback.onResult(SUCCESS, transResult.getMessage());
                    } else {
                        retCallback.onResult(FAIL, transResult.getStateCode() + ":" + transResult.getMessage());
                    }
                } else {
                    if (isNeedCloseChannel) {
                        EIDCardOMAManager.getInstance().closeChannel();
                    }
                    retCallback.onResult(FAIL, "0001:未找到可用通信通道");
                }
            }
        });
    }

    /**
     * 打开BIP/OMA通道,进行后续操作
     *
     * @param mCallback 回调接口
     */
    @Override
    public void openChannel(ResultCallback mCallback) {
        TMKeyLog.d(TAG, "openChannel>>>isGetChanneling:" + isGetChanneling());
        // While a probe is running this call does nothing, and the new callback is never invoked.
        if (!isGetChanneling()) {
            getChannelThread = new GetChannelThread(mHandler, mCallback);
            getChannelThread.start();
        }
    }

    /**
     * 打开/关闭辅助卡
     *
     * @param isOpen    开启/关闭  true/false
     * @param mCallback 回调接口
     */
    @Override
    public void openSecondaryCard(boolean isOpen, ResultCallback mCallback) {
        TMKeyLog.d(TAG, "openSecondaryCard>>>isOpen:" + isOpen);
        // Replaces the field with the new thread even if an earlier one is still running.
        openSecondaryCardThread = new OpenSecondaryCardThread(isOpen, mHandler, mCallback);
        openSecondaryCardThread.start();
    }

    /**
     * 读取Eid卡所有Pwd文件参数
     *
     * @param mCallback 回调接口
     */
    @Override
    public void readEidCardPwdInfo(ResultCallback mCallback) {
        TMKeyLog.d(TAG, "readEidCardPwdInfo");
        // Parses the reply as TLV, looks for tag 8E and parses its value again with one-byte tags
        // to list tags 09 to 0F; 0D and 0E are decoded from hex to text. Without 8E, or after a
        // transport error, the raw result is passed on with SUCCESS.
        dealMethodMainClose("readEidCardPwdInfo", 0, 0, mHandler, new ResultCallback() {
            @Override
            public void onResult(int retcode, Object result) {
                TMKeyLog.d(TAG, "readEidCardInfo>>>onResult>>>retcode:" + retcode + ">>>result:" + result);
                if (retcode == SUCCESS) {
                    String SW1SW2 = String.valueOf(((Result) result).getMessage());
                    Map<String, String> datamap = FCharUtils.parseDataTLVToMap(1, SW1SW2);
                    if (datamap.containsKey("8E")) {
                        SW1SW2 = datamap.get("8E");
                        Map<String, String> datamap1 = FCharUtils.parseDataTLVToMap(1, SW1SW2);
                        StringBuilder reusltStr = new StringBuilder();
                        reusltStr.append("headerId:").append(datamap1.get("09")).append("\n")
                                .append("subId:").append(datamap1.get("0A")).append("\n")
                                .append("serviceNo:").append(datamap1.get("0B")).append("\n")
                                .append("userNo:").append(datamap1.get("0C")).append("\n")
                                .append("userName:").append(FCharUtils.hexStringToString(datamap1.get("0D"))).append("\n")
                                .append("userCardNo:").append(FCharUtils.hexStringToString(datamap1.get("0E"))).append("\n")
                                .append("cardStatus:").append(datamap1.get("0F"));
                        mCallback.onResult(SUCCESS, reusltStr.toString());
                    } else {
                        mCallback.onResult(SUCCESS, result);
                    }
                } else {
                    mCallback.onResult(SUCCESS, result);
                }
            }
        });
    }

    /**
     * 释放卡通道
     */
    @Override
    public void releaseChannel() {
        // Releases the channel in VCardApi_FFT and then drops the singleton.
        getVCardApi_fft().releaseChannel();
        // The next getInstance call builds a new manager with a new mHandler; getInstance(Context)
        // must run again before card calls, or getVCardApi_fft returns null.
        instance = null;
    }

    /**
     * 重置PIN相关，使用密码键盘时经安全键盘重置
     *
     * @param pinInfo   旧pin码_new 新pin码_new pin确认码 : 12345678_12345678_12345678
     * @param mCallback 回调接口
     */
    @Override
    public void resetPIN(String pinInfo, ResultCallback mCallback) {
        TMKeyLog.d(TAG, "resetPIN");
        // Read without the synchronized accessor.
        if(usePwdKeyboard){
            // The keyboard path first sends pinInfo through keyboardSignOrResetPin, which only
            // checks it is non-empty even-length hex and echoes it back on the main thread.
            keyboardSignOrResetPin(new ResultCallback() {
                @Override
                public void onResult(int type, Object data) {
                    if (type == SUCCESS){
                        String apdu = (String) data;
                        // The validated hex becomes the APDU for the resetPIN card method, and the
                        // channel is closed afterwards.
                        dealMethodMainClose("resetPIN", MSG_RESET_PIN_SUCCESS, MSG_RESET_PIN_END, FCharUtils.hexString2ByteArray(apdu), mHandler, new ResultCallback() {
                            @Override
                            public void onResult(int retcode, Object result) {
                                TMKeyLog.d(TAG, "resetPIN>>>onResult>>>retcode:" + retcode + ">>>result:" + result);
                                if (retcode == SUCCESS) {
                                    String SW1SW2 = String.valueOf(((Result) result).getMessage());
                                    if ("9000".equals(SW1SW2)) {
                                        mCallback.onResult(SUCCESS, "重置PIN成功");
                                    } else if ("6983".equals(SW1SW2) || SW1SW2.toUpperCase().startsWith("63C")) {
                                        mCallback.onResult(FAIL, "没有重置机会，PIN已锁死");
                                    } else {
                                        mCallback.onResult(FAIL, "重置PIN失败");
                                    }
                                } else {
                                    mCallback.onResult(FAIL, result);
                                }
                            }
                        });
                    }else{
                        mCallback.onResult(FAIL, data);
                    }
                }
            }, pinInfo);
        }else{
            // The direct path converts pinInfo to bytes without the even-length check used on the
            // keyboard path.
            dealMethodMainClose("resetPIN", MSG_RESET_PIN_SUCCESS, MSG_RESET_PIN_END, FCharUtils.hexString2ByteArray(pinInfo), mHandler, new ResultCallback() {
                @Override
                public void onResult(int retcode, Object result) {
                    TMKeyLog.d(TAG, "resetPIN>>>onResult>>>retcode:" + retcode + ">>>result:" + result);
                    if (retcode == SUCCESS) {
                        String SW1SW2 = String.valueOf(((Result) result).getMessage());
                        if ("9000".equals(SW1SW2)) {
                            mCallback.onResult(SUCCESS, "重置PIN成功");
                        } else if ("6983".equals(SW1SW2) || SW1SW2.toUpperCase().startsWith("63C")) {
                            mCallback.onResult(FAIL, "没有重置机会，PIN已锁死");
                        } else {
                            mCallback.onResult(FAIL, "重置PIN失败");
                        }
                    } else {
                        mCallback.onResult(FAIL, result);
                    }
                }
            });
        }
    }

    /**
     * 发送APDU指令并确定是否关闭通道
     *
     * @param mCallback            回调接口
     * @param apduCommand          业务指令
     * @param isNeedCloseChannel   是否关闭通道
     */
    @Override
    public void sendApdu(ResultCallback mCallback, byte[] apduCommand, boolean isNeedCloseChannel) {
        TMKeyLog.d(TAG, "sendApdu>>>closeChannel:" + isNeedCloseChannel);
        // Callback runs on the worker thread because SendApduThread passes isMain false;
        // TAR_MODEL_EID selects the target passed to VCardApi_FFT.sendApdu.
        sendApduThread = new SendApduThread(mHandler, mCallback, apduCommand, isNeedCloseChannel,TAR_MODEL_EID);
        sendApduThread.start();
    }
    /**
     * Target selectors handed to VCardApi_FFT.sendApdu: EID for sendApdu and the keyboard calls,
     * NXY for sendNApdu and checkCardCosUpdate, CREATE_EID for sendCEidApdu.
     */
    public static int TAR_MODEL_EID = 0;
    public static int TAR_MODEL_NXY = 1;
    public static int TAR_MODEL_CREATE_EID = 2;
    /**
     * Progress codes for closeEidStatus; they are declared here, apart from the other MSG_ codes,
     * and still need to stay distinct from them.
     */
    private static final int MSG_CLOSE_EID_STATUS_END = 37;
    private static final int MSG_CLOSE_EID_STATUS_SUCCESS = 36;
    @Override
    public void sendCEidApdu(ResultCallback mCallback, byte[] apduCommand, boolean isNeedCloseChannel) {
        TMKeyLog.d(TAG, "sendApdu>>>closeChannel:" + isNeedCloseChannel);
        // Identical to sendApdu except for the TAR_MODEL_CREATE_EID target.
        sendApduThread = new SendApduThread(mHandler, mCallback, apduCommand, isNeedCloseChannel,TAR_MODEL_CREATE_EID);
        sendApduThread.start();
    }

    /**
     * 发送APDU指令并确定是否关闭通道
     *
     * @param mCallback            回调接口
     * @param apduCommand          业务指令
     * @param isNeedCloseChannel   是否关闭通道
     */
    @Override
    public void sendNApdu(ResultCallback mCallback, byte[] apduCommand, boolean isNeedCloseChannel) {
        TMKeyLog.d(TAG, "sendNApdu>>>closeChannel:" + isNeedCloseChannel);
        // Identical to sendApdu except for the TAR_MODEL_NXY target.
        sendApduThread = new SendApduThread(mHandler, mCallback, apduCommand, isNeedCloseChannel,TAR_MODEL_NXY);
        sendApduThread.start();
    }

    /**
     * Like the other setters below, it is skipped silently when mVCardApi_fft is null and returns
     * this so calls can be chained.
     */
    public EIDCardOMAManager setBipBindParam(int bindType, String bindData) {
        TMKeyLog.d(TAG, "setBipBindParam>>>bindType:" + bindType + ">>>bindData:" + bindData);
        if (mVCardApi_fft != null) {
            mVCardApi_fft.setBipBindParam(bindType, bindData);
        }
        return this;
    }

    /**
     * 设置当前BIP通信的环境
     *
     * @param bipEnvType
     */
    public EIDCardOMAManager setBipEnvType(int bipEnvType) {
        // Passed straight to VCardApi_FFT; skipped before getInstance(Context) has run.
        TMKeyLog.d(TAG, "setBipEnvType>>>bipEnvType:" + bipEnvType);
        if (mVCardApi_fft != null) {
            mVCardApi_fft.setBipEnvType(bipEnvType);
        }
        return this;
    }

    /**
     * Only the app key is logged.
     */
    public EIDCardOMAManager setBipKeyParam(String appKey, String appSecret) {
        TMKeyLog.d(TAG, "setDataNeedEnc>>>appKey:" + appKey);
        if (mVCardApi_fft != null) {
            mVCardApi_fft.setBipKeyParam(appKey, appSecret);
        }
        return this;
    }

    /**
     * Stored in VCardApi_FFT, not in this class, so a new VCardApi_FFT reference does not carry it
     * over unless VCardApi_FFT keeps it itself.
     */
    public EIDCardOMAManager setBipTransCallback(BIPTransNetCallback mCallback) {
        TMKeyLog.d(TAG, "setBipTransCallback>>>callback:" + mCallback);
        if (mVCardApi_fft != null) {
            mVCardApi_fft.setBipTransCallback(mCallback);
        }
        return this;
    }

    /**
     * 设置当前操作类型
     *
     * @param currentOP
     */
    public void setCurrentOP(OP currentOP) {
        // Takes effect for handler messages processed after the change, including ones already
        // queued.
        this.currentOP = currentOP;
    }

    /**
     * 设置返回的数据是否需要加密 true 需要，false 不需要
     *
     * @param isNeedEnc
     */
    public EIDCardOMAManager setDataNeedEnc(boolean isNeedEnc) {
        // Overridden back to false by every later getInstance(Context) call, because init resets
        // it.
        TMKeyLog.d(TAG, "setDataNeedEnc>>>mVCardApi_fft:" + mVCardApi_fft);
        if (mVCardApi_fft != null) {
            mVCardApi_fft.setDataNeedEnc(isNeedEnc);
        }
        return this;
    }

    /**
     * 设置指纹公钥
     *
     * @param mCallback   回调接口
     * @param fingerIndex 公钥类型
     * @param fingerKey   指纹公钥
     * @param tmPubKey    PIN数据
     */
    @Override
    public void setFingerPubKey(ResultCallback mCallback, int fingerIndex, byte[] fingerKey,byte[] tmPubKey) {
        TMKeyLog.d(TAG, "setFingerPubKey");
        // Callback goes through mHandler because SetFingerPubKeyThread passes isMain true.
        setFingerPubKeyThread = new SetFingerPubKeyThread(mHandler, mCallback, fingerIndex, fingerKey,tmPubKey);
        setFingerPubKeyThread.start();
    }

    /**
     * 使用外部传递参数是否进行验证
     *
     * @param verify
     * @param pinInfo
     */
    public EIDCardOMAManager setIsNeedVerify(boolean verify, String pinInfo) {
        // checkCardCosUpdate also changes this setting on the shared VCardApi_FFT, so a value set
        // here may not survive that call.
        TMKeyLog.d(TAG, "setIsNeedVerify>>>mVCardApi_fft:" + mVCardApi_fft);
        if (mVCardApi_fft != null) {
            mVCardApi_fft.setIsNeedVerify(verify, pinInfo);
        }
        return this;
    }

    /**
     * 设置是否开启读卡通道
     *
     * @param isOpenReadCardChannel
     */
    @Override
    public void setOpenReadCardChannel(boolean isOpenReadCardChannel) {
        // Only stored; nothing in this class acts on it.
        openReadCardChannel = isOpenReadCardChannel;
    }

    /**
     * 设置读电子卡回调
     *
     * @param callBack
     */
    @Override
    public void setReadElecCardCallBack(ReadElecCardCallBack callBack) {
        // Passing null restores the no-op behaviour of getReadElecCardCallBack.
        readElecCardCallBack = callBack;
    }

    /**
     * 初始化EID卡
     *
     * @param mCallback 回调接口
     */
    @Override
    public void startInitEidCard(ResultCallback mCallback) {
        TMKeyLog.d(TAG, "startInitEidCard");
        // Raw pass-through; the channel is closed afterwards and both progress messages are
        // posted.
        dealMethodMainClose("startInitEidCard", MSG_STARTINITEIDCARD_SUCCESS, MSG_STARTINITEIDCARD_END, mHandler, mCallback);
    }

    /**
     * 更新证书凭证
     *
     * @param mCallback  回调接口
     * @param sendSmsStr 短信整串
     */
    @Override
    public void updateEidCertEvi(ResultCallback mCallback, String sendSmsStr) {
        TMKeyLog.d(TAG, "updateEidCertEvi>>>apdu:" + sendSmsStr);
        // Rejects empty or odd-length hex before any thread starts, so that error is delivered on
        // the caller's thread.
        if (!TextUtils.isEmpty(sendSmsStr) && sendSmsStr.length() % 2 == 0) {
            dealMethodMainClose("updateEidCertEvi", 0, 0, FCharUtils.hexString2ByteArray(sendSmsStr), mHandler, mCallback);
        } else {
            mCallback.onResult(FAIL, "更新证书凭证指令数据有误");
        }
    }

    /**
     * 更新证书凭证，为空时发送 00
     *
     * @param mCallback  回调接口
     * @param sendSmsStr 短信整串
     */
    @Override
    public void updateEidCertEviStand(ResultCallback mCallback, String sendSmsStr) {
        TMKeyLog.d(TAG, "updateEidCertEviStand>>>apdu:" + sendSmsStr);
        // Empty input is replaced by the single byte 00 instead of being rejected; non-empty input
        // must have even length.
        if (TextUtils.isEmpty(sendSmsStr)) {
            dealMethodMainClose("updateEidCertEviStand", 0, 0, FCharUtils.hexString2ByteArray("00"), mHandler, mCallback);
        } else {
            if (sendSmsStr.length() % 2 == 0) {
                dealMethodMainClose("updateEidCertEviStand", 0, 0, FCharUtils.hexString2ByteArray(sendSmsStr), mHandler, mCallback);
            } else {
                mCallback.onResult(FAIL, "更新证书凭证指令数据长度有误");
            }
        }
    }

    /**
     * 校验指纹信息
     *
     * @param mCallback  回调接口
     * @param pubKeyType 公钥类型
     * @param fingerInfo 指纹数据
     */
    @Override
    public void verifyFinger(ResultCallback mCallback, int pubKeyType, byte[] fingerInfo) {
        TMKeyLog.d(TAG, "verifyFinger");
        // Callback goes through mHandler because VerifyFingerThread passes isMain true.
        verifyFingerThread = new VerifyFingerThread(mHandler, mCallback, pubKeyType, fingerInfo);
        verifyFingerThread.start();
    }

    /**
     * 校验PIN
     *
     * @param mCallback 回调接口
     */
    public void verifyPIN(ResultCallback mCallback) {
        TMKeyLog.d(TAG, "verifyPIN");
        // Keyboard path: the PIN dialog supplies the APDU text, which keyboardCheckPin sends with
        // the channel closed afterwards.
        if(usePwdKeyboard){
            UIManager.getInstance().showInputPinDialog("", true, -1, new UIManager.DefaultPwdEntityCallback() {
                @Override
                public void onCallBack(PswdEntity pswdEntity, UIManager.PwdEntityMsgCallback msgCallback) {
                    // Both code and payload are derived from the dialog result: the entered value
                    // on success, the error message otherwise.
                    int retcode = pswdEntity.isFlag() ? SUCCESS : FAIL;
                    Object result = pswdEntity.isFlag() ? pswdEntity.getInputPwd() : pswdEntity.getErrMsg();
                    if (retcode == SUCCESS){
                        if (result != null){
                            keyboardCheckPin(mCallback, String.valueOf(result));
                        }else{
                            mCallback.onResult(FAIL, "请使用密码键盘");
                        }
                    }else{
                        mCallback.onResult(retcode, result);
                    }
                }
            });
        }else{
            // Direct path through the card method registered as verifyPin with isClose false, so a
            // successful check leaves the channel open. Only 9000 is success, and any other status
            // word is reported as FAIL with the raw code.
            dealMethodMain("verifyPin", false, 0, 0, mHandler, new ResultCallback() {
                @Override
                public void onResult(int retcode, Object result) {
                    TMKeyLog.d(TAG, "verifyPIN>>>onResult>>>retcode:" + retcode + ">>>result:" + result);
                    if (retcode == SUCCESS) {
                        String SW1SW2 = String.valueOf(((Result) result).getMessage());
                        if ("9000".equals(SW1SW2)) {
                            mCallback.onResult(SUCCESS, "PIN校验成功");
                        } else {
                            mCallback.onResult(FAIL, SW1SW2);
                        }
                    } else {
                        mCallback.onResult(FAIL, result);
                    }
                }
            });
        }
    }

    /**
     * 写主接口，写主EF文件(先调用checkHasEidFileSys接口确定卡支持)
     *
     * @param mCallback 回调接口
     * @param payload   EID数据
     */
    @Override
    public void writeEidCard(ResultCallback mCallback, byte[] payload) {
        TMKeyLog.d(TAG, "writeEidCard");
        // The payload is passed as the APDU argument; a null or empty payload makes
        // DealMethodThread invoke the card method with the channel alone.
        dealMethodMainClose("writeEidCard", MSG_WRITE_EID_CARD_SUCCESS, MSG_WRITE_EID_CARD_END, payload, mHandler, new ResultCallback() {
            @Override
            public void onResult(int retcode, Object result) {
                TMKeyLog.d(TAG, "writeEidCard>>>onResult>>>retcode:" + retcode + ">>>result:" + result);
                Result transResult;
                if (retcode == SUCCESS) {
                    transResult = (Result) result;
                    if (transResult.isFlag()) {
                        mCallback.onResult(SUCCESS, "写主文件成功");
                    } else {
                        mCallback.onResult(FAIL, "写主文件失败");
                    }
                } else {
                    mCallback.onResult(FAIL, result);
                }
            }
        });
    }

    /**
     * Synchronized accessors; resetPIN and verifyPIN read the field directly.
     */
    public synchronized boolean isUsePwdKeyboard() {
        return usePwdKeyboard;
    }

    public synchronized void setUsePwdKeyboard(boolean usePwdKeyboard) {
        this.usePwdKeyboard = usePwdKeyboard;
    }

    /**
     * All MSG_ codes share one switch in handleMessage, so each value must stay unique among them
     * and below the 0xfa to 0xfc codes.
     */
    private static final int MSG_OPEN_SECONDARY_CARD_END = 23;
    private static final int MSG_OPEN_SECONDARY_CARD_SUCCESS = 22;

    private static final int MSG_SET_FINGER_PUBKEY_SUCCESS = 18;
    private static final int MSG_SET_FINGER_PUBKEY_END = 19;
    private static final int MSG_VERIFY_FINGER_SUCCESS = 20;
    private static final int MSG_VERIFY_FINGER_END = 21;

    private static final int MSG_SUPPORT_OPEN_SUCCESS = 24;
    private static final int MSG_SUPPORT_OPEN_END = 25;

    private static final int MSG_SUPPORT_USE_ECARD_SUCCESS = 26;
    private static final int MSG_SUPPORT_USE_ECARD_END = 27;

    private static final int MSG_DELETE_EID_FILE_SUCCESS = 28;
    private static final int MSG_DELETE_EID_FILE_END = 29;

    private static final int MSG_CHECK_EID_FILE_SUCCESS = 30;
    private static final int MSG_CHECK_EID_FILE_END = 31;

    private static final int MSG_CREATE_EID_FILE_SUCCESS = 32;
    private static final int MSG_CREATE_EID_FILE_END = 33;

    private static final int MSG_GET_EID_SN_SUCCESS = 34;
    private static final int MSG_GET_EID_SN_END = 35;

    /**
     * MSG_NOT is handled but not consumed: handleMessage breaks out and returns false.
     */
    private static final int MSG_NOT = 0x00;
    private static final int MSG_GETCHANNEL_END = 0x01;
    private static final int MSG_OPENCHANNEL_SUCCESS = 0x02;
    private static final int MSG_OPENCHANNEL_FAIL = 0x03;

    private static final int MSG_WRITE_EID_CARD_SUCCESS = 0x04;
    private static final int MSG_WRITE_EID_CARD_END = 0x05;

    private static final int MSG_SENDAPDU_SUCCESS = 0x06;
    private static final int MSG_SENDAPDU_END = 0x07;

    private static final int MSG_STARTINITEIDCARD_SUCCESS = 0x08;
    private static final int MSG_STARTINITEIDCARD_END = 0x09;

    private static final int MSG_CHANGE_PIN_SUCCESS = 0x0A;
    private static final int MSG_CHANGE_PIN_END = 0x0B;

    private static final int MSG_RESET_PIN_SUCCESS = 0x0C;
    private static final int MSG_RESET_PIN_END = 0x0D;

    private static final int MSG_CHECK_FINGER_SUPPORT_SUCCESS = 0x0E;
    private static final int MSG_CHECK_FINGER_SUPPORT_END = 0x0F;

    private static final int MSG_GET_FINGER_RANDOM_SUCCESS = 0x10;
    private static final int MSG_GET_FINGER_RANDOM_END = 0x11;
    //EID升级
    private static final int MSG_UPdATE_EID_COS_SUCCESS = 38;
    private static final int MSG_UPdATE_EID_COS_END = 39;

    /**
     * True from openChannel until mHandler handles MSG_GETCHANNEL_END, since only that message
     * clears the field.
     */
    public boolean isGetChanneling() {
        return getChannelThread != null;
    }

    /**
     * Built during construction with the constructing thread's looper, so every message and every
     * BaseThread callback with isMain true runs on that thread.
     */
    private Handler mHandler = new Handler(Looper.myLooper(), new Handler.Callback() {

        // Turns a forwarded message into a serial number and text for the observer of currentOP. A
        // string with four colon-separated parts keeps its first and third parts, and when the
        // first part has four characters its second character is read as hex; 1A2B:x:y:z becomes
        // 1A2B:y with serial 10. A string without a colon, or a non-string object, is sent with
        // 101.
        private void dealHandleMessage(Message msg){
            TMKeyLog.d(TAG, "handler>>>" + msg.what + ">>>" + msg.obj);
            if(msg.obj != null && msg.obj instanceof String){
                String resp = (String)msg.obj;
                if(resp.contains(":")){
                    // Starts at 100 so a first part that is not four characters, or a character
                    // that is not hex, can still be told apart in the logs.
                    int serial = 100; //给定实例化初始值以便跟踪问题
                    String[] strings = resp.split(":");
                    if(strings != null && strings.length == 4){
                        resp = strings[0] + ":" + strings[2];
                    }
                    String subStr = strings[0];
                    if(subStr.length() == 4){
                        subStr = subStr.substring(1,2);
                        try {
                            serial = Integer.parseInt(subStr,16);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            TMKeyLog.d(TAG, "handler>>>serialCatch>>>e:"+e.getMessage()+">>>serial:" + serial);
                        }
                    }
                    TMKeyLog.d(TAG, "handler>>>serialNumber>>>serial:"+serial+">>>re:"+resp);
                    currentOP.observer().setValue(serial,resp);
                }else{
                    currentOP.observer().setValue(101,resp);//OTHER
                }
            } else {
                currentOP.observer().setValue(101,msg.obj);//OTHER
            }
            // Runs after every branch, so the observer is notified once per forwarded message.
            currentOP.observer().notifyObservers();
        }

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case FINGERPRINT_SET_PUB_KEY:
                    TMKeyLog.d(TAG, "FINGERPRINT_SET_PUB_KEY");
                    dealHandleMessage(msg);
                    return true;
                case KEYBOARD_SIGN:
                    TMKeyLog.d(TAG, "KEYBOARD_SIGN");
                    dealHandleMessage(msg);
                    return true;
                case MSG_GETCHANNEL_END:
                    TMKeyLog.d(TAG, "MSG_GETCHANNEL_END");
                    // Clearing here, on the handler thread, is what lets openChannel start another
                    // probe.
                    getChannelThread = null;
                    return true;
                case MSG_OPENCHANNEL_SUCCESS:
                    TMKeyLog.d(TAG, "MSG_OPENCHANNEL_SUCCESS");
                    return true;
                case MSG_OPENCHANNEL_FAIL:
                    TMKeyLog.d(TAG, "MSG_OPENCHANNEL_FAIL");
                    return true;
                case MSG_WRITE_EID_CARD_SUCCESS:
                    TMKeyLog.d(TAG, "MSG_WRITE_EID_CARD_SUCCESS");
                    return true;
                case MSG_WRITE_EID_CARD_END:
                    TMKeyLog.d(TAG, "MSG_WRITE_EID_CARD_END");
                    return true;
                case MSG_SENDAPDU_SUCCESS:
                    TMKeyLog.d(TAG, "MSG_SENDAPDU_SUCCESS");
                    return true;
                case MSG_SENDAPDU_END:
                    TMKeyLog.d(TAG, "MSG_SENDAPDU_END");
                    // Clears the reference to the most recent send thread; an earlier one may
                    // still have been running when it was replaced.
                    sendApduThread = null;
                    return true;
                case MSG_STARTINITEIDCARD_SUCCESS:
                    TMKeyLog.d(TAG, "MSG_STARTINITEIDCARD_SUCCESS");
                    return true;
                case MSG_STARTINITEIDCARD_END:
                    TMKeyLog.d(TAG, "MSG_STARTINITEIDCARD_END");
                    return true;
                case MSG_CHANGE_PIN_SUCCESS:
                    TMKeyLog.d(TAG, "MSG_CHANGE_PIN_SUCCESS");
                    return true;
                case MSG_CHANGE_PIN_END:
                    TMKeyLog.d(TAG, "MSG_CHANGE_PIN_END");
                    return true;
                case MSG_CHECK_FINGER_SUPPORT_SUCCESS:
                    TMKeyLog.d(TAG, "MSG_CHECK_FINGER_SUPPORT_SUCCESS");
                    return true;
                case MSG_CHECK_FINGER_SUPPORT_END:
                    TMKeyLog.d(TAG, "MSG_CHECK_FINGER_SUPPORT_END");
                    return true;
                case MSG_RESET_PIN_SUCCESS:
                    TMKeyLog.d(TAG, "MSG_RESET_PIN_SUCCESS");
                    return true;
                case MSG_RESET_PIN_END:
                    TMKeyLog.d(TAG, "MSG_RESET_PIN_END");
                    return true;
                case MSG_GET_FINGER_RANDOM_SUCCESS:
                    TMKeyLog.d(TAG, "MSG_GET_FINGER_RANDOM_SUCCESS");
                    return true;
                case MSG_GET_FINGER_RANDOM_END:
                    TMKeyLog.d(TAG, "MSG_GET_FINGER_RANDOM_END");
                    return true;
                case MSG_SET_FINGER_PUBKEY_SUCCESS:
                    TMKeyLog.d(TAG, "MSG_SET_FINGER_PUBKEY_SUCCESS");
                    return true;
                case MSG_SET_FINGER_PUBKEY_END:
                    TMKeyLog.d(TAG, "MSG_SET_FINGER_PUBKEY_END");
                    setFingerPubKeyThread = null;
                    return true;
                case MSG_VERIFY_FINGER_SUCCESS:
                    TMKeyLog.d(TAG, "MSG_VERIFY_FINGER_SUCCESS");
                    return true;
                case MSG_VERIFY_FINGER_END:
                    TMKeyLog.d(TAG, "MSG_VERIFY_FINGER_END");
                    verifyFingerThread = null;
                    return true;
                case MSG_OPEN_SECONDARY_CARD_SUCCESS:
                    TMKeyLog.d(TAG, "MSG_OPEN_SECONDARY_CARD_SUCCESS");
                    return true;
                case MSG_OPEN_SECONDARY_CARD_END:
                    TMKeyLog.d(TAG, "MSG_OPEN_SECONDARY_CARD_END");
                    openSecondaryCardThread = null;
                    return true;
                case MSG_SUPPORT_OPEN_END:
                    TMKeyLog.d(TAG, "MSG_SUPPORT_OPEN_END");
                    return true;
                case MSG_SUPPORT_USE_ECARD_SUCCESS:
                    TMKeyLog.d(TAG, "MSG_SUPPORT_USE_ECARD_SUCCESS");
                    return true;
                case MSG_SUPPORT_USE_ECARD_END:
                    TMKeyLog.d(TAG, "MSG_SUPPORT_USE_ECARD_END");
                    return true;
                case MSG_DELETE_EID_FILE_SUCCESS:
                    TMKeyLog.d(TAG, "MSG_DELETE_EID_FILE_SUCCESS");
                    return true;
                case MSG_DELETE_EID_FILE_END:
                    TMKeyLog.d(TAG, "MSG_DELETE_EID_FILE_END");
                    return true;
                case MSG_CHECK_EID_FILE_SUCCESS:
                    TMKeyLog.d(TAG, "MSG_CHECK_EID_FILE_SUCCESS");
                    return true;
                case MSG_CHECK_EID_FILE_END:
                    TMKeyLog.d(TAG, "MSG_CHECK_EID_FILE_END");
                    return true;
                case MSG_CREATE_EID_FILE_SUCCESS:
                    TMKeyLog.d(TAG, "MSG_CREATE_EID_FILE_SUCCESS");
                    return true;
                case MSG_CREATE_EID_FILE_END:
                    TMKeyLog.d(TAG, "MSG_CREATE_EID_FILE_END");
                    return true;
                case MSG_GET_EID_SN_SUCCESS:
                    TMKeyLog.d(TAG, "MSG_GET_EID_SN_SUCCESS");
                    return true;
                case MSG_GET_EID_SN_END:
                    TMKeyLog.d(TAG, "MSG_GET_EID_SN_END");
                    return true;
                case MSG_CLOSE_EID_STATUS_SUCCESS:
                    TMKeyLog.d(TAG, "MSG_CLOSE_EID_STATUS_SUCCESS");
                    return true;
                case MSG_CLOSE_EID_STATUS_END:
                    TMKeyLog.d(TAG, "MSG_CLOSE_EID_STATUS_END");
                    return true;
                case MSG_NOT:
                    TMKeyLog.d(TAG, "MSG_NOT");
                    // MSG_NOT is logged but left unconsumed by returning false below.
                    break;
            }
            return false;
        }
    });

    /**
     * Base for tasks posted to AppExecutors; it wraps the caller's callback so results become
     * strings and can be posted to the main thread.
     */
    public abstract static class TransferRunnable implements MyRunnable {
        private final ResultCallback mCallback;
        private boolean waitResp;

        /**
         * @param callback 回调接口
         * @param isMain  是否回调在主线程
         */
        public TransferRunnable(ResultCallback callback, boolean isMain) {
            // The wrapper is made once per task, so every result of this task goes through the
            // same delivery rule.
            mCallback = new MyResultCallback(callback, isMain);
        }

        public ResultCallback getCallback() {
            return mCallback;
        }

        public boolean isWaitResp() {
            return waitResp;
        }

        /**
         * Stored and returned only; nothing in this class reads it.
         */
        public void setWaitResp(boolean waitResp) {
           this.waitResp = waitResp;
        }

        /**
         * Converts every payload to a string before delivery, so callers of TransferRunnable tasks
         * never receive a Result object.
         */
        static final class MyResultCallback implements ResultCallback {
            private static final String TAG = "MyResultCallback";
            private boolean isMain;
            final ResultCallback mCallback;

            public MyResultCallback(ResultCallback callback, boolean isMain) {
                this.mCallback = callback;
                this.isMain = isMain;
            }

            @Override
            public void onResult(final int code, Object data) {
                TMKeyLog.e(TAG, "MyResultCallback>>>onResult>>>code:" + code + ">>>data:" + data);
                if (mCallback != null) {
                    // Calls toString on the payload, so a null payload cannot be delivered through
                    // this wrapper.
                    String msgStr = data.toString();
                    if (!TextUtils.isEmpty(msgStr) && msgStr.contains(":")) {
                        String strs[] = msgStr.split(":");
                        // A three-part message whose first two parts both have four characters
                        // loses its middle part: ABCD:1234:text becomes ABCD:text. Messages with
                        // other shapes pass unchanged.
                        if (strs != null && strs.length == 3 && strs[0].length() == 4 && strs[1].length() == 4) {
                            msgStr = strs[0] + ":" + strs[2];
                        }
                    }
                    TMKeyLog.e(TAG, "MyResultCallback>>>onResult>>>msgStr:" + msgStr);
                    final String finalMsgStr = msgStr;
                    // With isMain the callback is posted to AppExecutors.postMainThread; otherwise
                    // it runs on the worker thread that produced the result.
                    if (isMain) {
                        AppExecutors.getAppExecutors().postMainThread(new Runnable() {
                            @Override
                            public void run() {
                                mCallback.onResult(code, finalMsgStr);
                            }
                        });
                    } else {
                        mCallback.onResult(code, finalMsgStr);
                    }
                }
            }
        }
    }

    /**
     * Base for the card worker threads; it keeps the manager's handler for progress messages and
     * wraps the callback to decide the delivery thread.
     */
    public static class BaseThread extends Thread {
        private final Handler mHandler;
        private final ResultCallback mCallback;

        public BaseThread(Handler handler, ResultCallback callback, boolean isMain) {
            mHandler = handler;
            // The same handler is used for progress messages and for posting callbacks when isMain
            // is true.
            mCallback = new MyResultCallback(handler, callback, isMain);
        }

        public ResultCallback getCallback() {
            return mCallback;
        }

        public Handler getHandler() {
            return mHandler;
        }

        /**
         * Unlike the TransferRunnable wrapper it passes the payload unchanged, so Result objects
         * and Boolean values reach the caller as they are.
         */
        static final class MyResultCallback implements ResultCallback {
            private static final String TAG = "MyResultCallback";
            private final Handler mHandler;
            private boolean isMain;
            final ResultCallback mCallback;

            public MyResultCallback(Handler handler, ResultCallback callback, boolean isMain) {
                mHandler = handler;
                mCallback = callback;
                this.isMain = isMain;
            }

            @Override
            public void onResult(final int code, Object data) {
                TMKeyLog.e(TAG, "MyResultCallback>>>onResult>>>code:" + code + ">>>data:" + data);
                if (data instanceof String) {
                    TMKeyLog.e(TAG, "MyResultCallback>>>onResult>>>code:" + code + ">>>data:" + data);
                }
                // Without a handler the result is dropped even when isMain is false, so every
                // BaseThread needs a non-null handler to report anything.
                if (mCallback != null && mHandler != null) {
                    if (isMain) {
                        // Posting to mHandler runs the callback on the looper the manager was
                        // constructed on.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mCallback.onResult(code, data);
                            }
                        });
                    } else {
                        mCallback.onResult(code, data);
                    }
                }
            }
        }
    }

    /**
     * Runs one VCardApi_FFT method chosen by name at run time; the name must match a VCardMethod
     * annotation or the call fails at once.
     */
    private static class DealMethodThread extends BaseThread {
        private String methodName;
        private boolean isClose;
        private int successArg;
        private int endArg;
        private byte[] apdu;

        public DealMethodThread(boolean isMain,String methodName, boolean isClose, int successArg, int endArg, byte[] apdu, Handler handler, ResultCallback callback) {
            super(handler, callback, isMain);
            this.methodName = methodName;
            this.isClose = isClose;
            this.successArg = successArg;
            this.endArg = endArg;
            this.apdu = apdu;
        }

        @Override
        public void run() {
            // 按 VCardMethod 注解名查找要调用的 VCardApi_FFT 方法
            Method randomMethod = null;
            // getDeclaredMethods returns methods in no specified order, so each VCardMethod name
            // has to be unique for the lookup to be predictable.
            Method[] methods = VCardApi_FFT.class.getDeclaredMethods();
            for (Method method : methods) {
                if (method.isAnnotationPresent(VCardMethod.class)) {
                    VCardMethod vCardMethod = method.getAnnotation(VCardMethod.class);
                    String methodName = vCardMethod.name();
                    // Names are compared without regard to case, and the first match ends the
                    // search.
                    if (this.methodName.equalsIgnoreCase(methodName)) {
                        randomMethod = method;
                        break;
                    }
                }
            }
            ResultCallback mCallback = getCallback();
            if (randomMethod != null) {
                // Every card method here works on the first channel type opened for the fixed
                // application identifier.
                ArrayList<ChannelType> channelTypes = getVCardApi_fft().openChannel("A000000003454944");
                if (channelTypes != null && channelTypes.size() > 0) {
                    try {
                        Result transResult;
                        // Chooses between the one-argument and two-argument forms; a card method
                        // whose signature does not match throws, and the catch below turns that
                        // into FAIL with code 002E.
                        if (apdu == null || apdu.length == 0) {
                            transResult = (Result) randomMethod.invoke(getVCardApi_fft(), channelTypes.get(0));
                        } else {
                            transResult = (Result) randomMethod.invoke(getVCardApi_fft(), channelTypes.get(0), apdu);
                        }
                        TMKeyLog.d(TAG, "DealMethodThread>>>transResult:" + transResult.toString());
                        if (transResult.isFlag()) {
                            // On success the channel is closed only when requested, which lets
                            // callers such as verifyPIN keep it open.
                            if (isClose) {
                                EIDCardOMAManager.getInstance().closeChannel();
                            }
                            // Progress messages carry the card message as msg.obj; a successArg of
                            // 0 suppresses the message.
                            if (successArg != 0) {
                                getHandler().obtainMessage(successArg, transResult.getMessage()).sendToTarget();
                            }
                            // Success hands over the whole Result so wrappers can read its flag
                            // and message.
                            mCallback.onResult(SUCCESS, transResult);
                        } else {
                            // Failure always closes the channel, whatever isClose says, and
                            // reports stateCode:message.
                            EIDCardOMAManager.getInstance().closeChannel();
                            mCallback.onResult(FAIL, transResult.getStateCode() + ":" + transResult.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        EIDCardOMAManager.getInstance().closeChannel();
                        // Invocation errors, including a cast failure on the return value, close
                        // the channel and report 002E with the method name.
                        mCallback.onResult(FAIL, "002E:SDK接口" + methodName + "调用异常");
                    }
                } else {
                    TMKeyLog.d(TAG, "DealMethodThread>>>channelTypes.isEmpty");
                    EIDCardOMAManager.getInstance().closeChannel();
                    // The 0001 prefix marks a channel that could not be opened, followed by the
                    // text VCardApi_FFT recorded.
                    mCallback.onResult(FAIL, "0001:" + getVCardApi_fft().openChannelErrorMsg);
                }
                // The end message follows every outcome once the method was found, whether the
                // call succeeded, failed or threw.
                if (endArg != 0) {
                    getHandler().sendEmptyMessage(endArg);
                }
            } else {
                // An unknown method name reports failure without opening a channel and without
                // posting any progress message.
                mCallback.onResult(FAIL, "002E:SDK接口" + methodName + "调用失败");
            }
        }
    }

    /**
     * 发送指令并确定是否关闭通道
     */
    private static class SendApduThread extends BaseThread {
        byte[] apdu;
        boolean closeChannel;
        int tarModel;

        /**
         * Passes isMain false, so results are delivered on this worker thread rather than through
         * mHandler.
         */
        public SendApduThread(Handler mHandler, ResultCallback mCallback, byte[] apdu, boolean closeChannel,int tarModel) {
            super(mHandler, mCallback,false);
            this.apdu = apdu;
            this.closeChannel = closeChannel;
            this.tarModel = tarModel;
        }

        @Override
        public void run() {
            ResultCallback mCallback = getCallback();
            ArrayList<ChannelType> channelTypes = getVCardApi_fft().openChannel("A000000003454944");
            if (channelTypes != null && channelTypes.size() > 0) {
                // The APDU goes out on the first channel type with the target chosen by the
                // caller, such as TAR_MODEL_EID or TAR_MODEL_NXY.
                Result result = getVCardApi_fft().sendApdu(channelTypes.get(0), apdu,tarModel);
                // Closing happens before the result is checked, so a requested close applies to
                // success and failure alike.
                if (closeChannel) {
                    EIDCardOMAManager.getInstance().closeChannel();
                }
                if (result.isFlag()) {
                    // On success the reply is also posted as MSG_SENDAPDU_SUCCESS, which mHandler
                    // only logs.
                    getHandler().obtainMessage(MSG_SENDAPDU_SUCCESS, result.getMessage()).sendToTarget();
                    mCallback.onResult(SUCCESS, result.getMessage());
                } else {
                    mCallback.onResult(FAIL, result.getStateCode() + ":" + result.getMessage());
                }
            } else {
                if (closeChannel) {
                    EIDCardOMAManager.getInstance().closeChannel();
                }
                mCallback.onResult(FAIL, "0001:" + "未找到可用通信通道");
            }
            // Always posted last, so mHandler clears sendApduThread after each send.
            getHandler().sendEmptyMessage(MSG_SENDAPDU_END);
        }
    }

    /**
     * Opens or closes the secondary card and closes the channel right after the card call.
     */
    private static class OpenSecondaryCardThread extends BaseThread {

        boolean isOpen;

        public OpenSecondaryCardThread(boolean isOpenSecondaryCard, Handler mHandler, ResultCallback mCallback) {
            super(mHandler, mCallback, true);
            this.isOpen = isOpenSecondaryCard;
        }

        @Override
        public void run() {
            ResultCallback mCallback = getCallback();
            ArrayList<ChannelType> channelTypes = getVCardApi_fft().openChannel("A000000003454944");
            if (channelTypes != null && channelTypes.size() > 0) {
                // isOpen picks the direction; the card call uses the first channel type.
                Result result = getVCardApi_fft().openSecondaryCard(channelTypes.get(0), isOpen);
                EIDCardOMAManager.getInstance().closeChannel();
                if (result.isFlag()) {
                    getHandler().obtainMessage(MSG_OPEN_SECONDARY_CARD_SUCCESS, result.getMessage()).sendToTarget();
                    // On success the caller receives the isOpen Boolean instead of the card
                    // message, which goes only to the progress message.
                    mCallback.onResult(SUCCESS, isOpen);
                } else {
                    mCallback.onResult(FAIL, result.getStateCode() + ":" + result.getMessage());
                }
            } else {
                EIDCardOMAManager.getInstance().closeChannel();
                mCallback.onResult(FAIL, "0001:" + "未找到可用通信通道");
            }
            // Posted on every path so mHandler clears openSecondaryCardThread.
            getHandler().sendEmptyMessage(MSG_OPEN_SECONDARY_CARD_END);
        }
    }

    /**
     * Probes which channel kind is available: it opens the channel, closes it at once and reports
     * the kind it found.
     */
    static class GetChannelThread extends BaseThread {
        public GetChannelThread(Handler handler, ResultCallback callback) {
            super(handler, callback, true);
        }

        @Override
        public void run() {
            ArrayList<ChannelType> channelTypes = getVCardApi_fft().openChannel("A000000003454944");
            // The channel is closed right after opening because this thread only reports
            // availability and sends no APDU.
            EIDCardOMAManager.getInstance().closeChannel();
            String channelStr = "未知";
            boolean foundOMA = false;
            if (channelTypes == null || channelTypes.isEmpty()) {
                if (getCallback() != null) {
                    getCallback().onResult(FAIL, "30:OMA通道不可用！\n" + getVCardApi_fft().openChannelErrorMsg);
                }
            } else {
                // The first entry of a known kind decides the report, in list order; a list
                // holding only other kinds leaves foundOMA false and reports failure.
                for (ChannelType channelType : channelTypes) {
                    TMKeyLog.d(TAG, "GetChannelThread>>>channel:" + channelType);
                    if (channelType == ChannelType.CHANNEL_UICC) {
                        channelStr = "UICC";
                        foundOMA = true;
                        break;
                    } else if (channelType == ChannelType.CHANNEL_OMA) {
                        channelStr = "OMA";
                        foundOMA = true;
                        break;
                    } else if (channelType == ChannelType.CHANNEL_BIP) {
                        channelStr = "BIP";
                        foundOMA = true;
                        break;
                    } else if (channelType == ChannelType.CHANNEL_SMSP) {
                        channelStr = "SMSP";
                        foundOMA = true;
                        break;
                    } else if (channelType == ChannelType.CHANNEL_SMS) {
                        channelStr = "SMS";
                        foundOMA = true;
                        break;
                    } else if (channelType == ChannelType.CHANNEL_ADN) {
                        channelStr = "ADN";
                        foundOMA = true;
                        break;
                    }
                }
                TMKeyLog.d(TAG, "getChannel>>>foundOMA:" + foundOMA + ">>>channelStr:" + channelStr);
                if (foundOMA) {
                    getHandler().sendEmptyMessage(MSG_OPENCHANNEL_SUCCESS);
                    if (getCallback() != null) {
                        getCallback().onResult(SUCCESS, "通道可用，通道类型:" + channelStr);
                    }
                } else {
                    getHandler().sendEmptyMessage(MSG_OPENCHANNEL_FAIL);
                    if (getCallback() != null) {
                        getCallback().onResult(FAIL, "30:OMA通道不可用！\n" + getVCardApi_fft().openChannelErrorMsg);
                    }
                }
            }
            // Always sent last; handling it clears getChannelThread and re-enables openChannel.
            getHandler().sendMessage(getHandler().obtainMessage(MSG_GETCHANNEL_END));
        }
    }

    /**
     * Writes a fingerprint public key to the card with the given type and PIN data, then closes
     * the channel.
     */
    private static class SetFingerPubKeyThread extends BaseThread {
        private int pubKeyType;
        private byte[] fingerPubKey;
        private byte[] pinData;

        public SetFingerPubKeyThread(Handler mHandler, ResultCallback mCallback, int pubKeyType, byte[] fingerPubKey, byte[] pinData) {
            super(mHandler, mCallback, true);
            this.pubKeyType = pubKeyType;
            this.fingerPubKey = fingerPubKey;
            this.pinData = pinData;
        }

        @Override
        public void run() {
            ResultCallback mCallback = getCallback();
            ArrayList<ChannelType> channelTypes = getVCardApi_fft().openChannel("A000000003454944");
            if (channelTypes != null && channelTypes.size() > 0) {
                // The card call uses the first channel type, and the channel is closed before the
                // result is checked.
                Result setFingerResult = getVCardApi_fft().setFingerPubKey(channelTypes.get(0), pubKeyType, fingerPubKey, pinData);
                EIDCardOMAManager.getInstance().closeChannel();
                if (setFingerResult.isFlag()) {
                    getHandler().obtainMessage(MSG_SET_FINGER_PUBKEY_SUCCESS, setFingerResult.getMessage()).sendToTarget();
                    mCallback.onResult(SUCCESS, setFingerResult.getMessage());
                } else {
                    mCallback.onResult(FAIL, setFingerResult.getStateCode() + ":" + setFingerResult.getMessage());
                }
            } else {
                EIDCardOMAManager.getInstance().closeChannel();
                mCallback.onResult(FAIL, "0001:" + "未找到可用通信通道");
            }
            getHandler().sendEmptyMessage(MSG_SET_FINGER_PUBKEY_END);
        }
    }

    /**
     * Verifies fingerprint data in two card steps, verifyFinger and then verifyFingerPin, on the
     * same channel.
     */
    private static class VerifyFingerThread extends BaseThread {
        private int pubKeyType;
        private byte[] fingerData;

        public VerifyFingerThread(Handler mHandler, ResultCallback mCallback, int pubKeyType, byte[] fingerData) {
            super(mHandler, mCallback, true);
            this.pubKeyType = pubKeyType;
            this.fingerData = fingerData;
        }

        @Override
        public void run() {
            ResultCallback mCallback = getCallback();
            ArrayList<ChannelType> channelTypes = getVCardApi_fft().openChannel("A000000003454944");
            if (channelTypes != null && channelTypes.size() > 0) {
                // Computes SHA1 of a fixed string through SHAUtil; a null digest aborts with FAIL
                // after closing the channel.
                byte selectRespData[] = SHAUtil.getSHA1("21000000");
                if (selectRespData == null) {
                    EIDCardOMAManager.getInstance().closeChannel();
                    mCallback.onResult(FAIL, "指令SHA1计算错误");
                    return;
                }
                // The card receives the fingerprint bytes followed by the digest, joined as hex
                // and converted back to bytes.
                String fingerTotal = FCharUtils.bytesToHexStr(fingerData) + FCharUtils.bytesToHexStr(selectRespData);
                Result verifyFingerrResult = getVCardApi_fft().verifyFinger(channelTypes.get(0), pubKeyType, FCharUtils.hexString2ByteArray(fingerTotal));
                if (verifyFingerrResult.isFlag()) {
                    // The PIN step runs only after the fingerprint step succeeds; a failure at
                    // either step reports that step's stateCode:message.
                    verifyFingerrResult = getVCardApi_fft().verifyFingerPin(channelTypes.get(0));
                    if (verifyFingerrResult.isFlag()) {
                        getHandler().obtainMessage(MSG_VERIFY_FINGER_SUCCESS, verifyFingerrResult.getMessage()).sendToTarget();
                        mCallback.onResult(SUCCESS, verifyFingerrResult.getMessage());
                    } else {
                        mCallback.onResult(FAIL, verifyFingerrResult.getStateCode() + ":" + verifyFingerrResult.getMessage());
                    }
                } else {
                    mCallback.onResult(FAIL, verifyFingerrResult.getStateCode() + ":" + verifyFingerrResult.getMessage());
                }
            } else {
                EIDCardOMAManager.getInstance().closeChannel();
                mCallback.onResult(FAIL, "0001:" + "未找到可用通信通道");
            }
            getHandler().sendEmptyMessage(MSG_VERIFY_FINGER_END);
        }
    }

    /**
     * Fetches the response the card returned when the channel was opened; used by getFCI, which
     * waits for it.
     */
    private static class GetSelectResponseThread extends BaseThread {
        public GetSelectResponseThread(Handler mHandler, ResultCallback mCallback) {
            // isMain is false so getFCI's callback runs here, letting getFCI wait without needing
            // mHandler's looper.
            super(mHandler, mCallback, false);
        }

        @Override
        public void run() {
            ResultCallback mCallback = getCallback();
            ArrayList<ChannelType> channelTypes = getVCardApi_fft().openChannel("A000000003454944");
            if (channelTypes == null || channelTypes.size() <= 0) {
                mCallback.onResult(FAIL, "0001:未找到可用通信通道");
            } else {
                // Reads the stored open response for the first channel type; no APDU is sent and
                // the channel is not closed here.
                byte selectRespData[] = getVCardApi_fft().getOpenChannelResponse(channelTypes.get(0));
                // A response of four bytes or fewer is rejected as empty, so only responses with
                // data beyond that length count.
                if (selectRespData == null || selectRespData.length <= 4) {
                    mCallback.onResult(FAIL, "0004:selectResponse为空");
                } else {
                    // The bytes are converted to text by FCharUtils.showResult16Str and returned
                    // as the getFCI result.
                    String selectRespStr = FCharUtils.showResult16Str(selectRespData);
                    mCallback.onResult(SUCCESS, selectRespStr);
                }
            }
        }
    }
}
