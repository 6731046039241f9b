/*
 * Runs an eID identity check by one of two paths and reports the outcome to a
 * VerificationEidInterFace callback. The eid path gets an id carrier from FFTEIDManager and posts
 * opTyp 5 to coreHB/eidCertDec.do to get a sign command and a relation id. It then has the SDK
 * sign that command and posts opTyp 6 with the signed packet. The nfc path reads an ID card for a
 * reqid, asks for camera permission, runs liveness detection and posts opTyp 4 with the best face
 * image. The single instance holds the activity, callback, uid and relation id for all steps, so a
 * start or startNfc2Face call must set them first, and each later call replaces them.
 */
package com.brinevik.mbank.app.utils.eid;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import cn.lansatec.libproject.Builder;
import cn.lansatec.libproject.LiveStartActivity;
import cn.lansatec.libproject.callback.FrontDetectCallback;
import cn.lansatec.libproject.code.CwLiveCode;
import cn.lansatec.libproject.config.CwLiveConfig;
import cn.lansatec.libproject.entity.ErrorInfo;
import cn.lansatec.libproject.entity.LiveInfo;
import cn.com.elvitro.click.FastClickCheckManager;
import cn.com.elvitro.permission.PermissionRequestForLow;

import com.solvetec.froadeid.base.libs.core.DataJsonObject;
import com.solvetec.froadeid.base.libs.sdk.DataCallBack;
import com.solvetec.froadeid.base.libs.sdk.FFTEIDManager;
import com.solvetec.libreadcard.constants.ReadCardStatus;
import com.solvetec.libreadcard.constants.ReadCardType;
import com.wang.avi.dialog.ProgressDialogUtil;
import com.brinevik.android.newloaddialog.ProgressView;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.facelive.App;
import com.brinevik.mbank.app.android.bean.GetCRECardAutoCMDBean;
import com.brinevik.mbank.app.android.bean.HBEidResponseResult;
import com.brinevik.mbank.app.android.entity.event.CertificationEvent;
import com.brinevik.mbank.app.android.entity.user.LoginResultVo;
import com.brinevik.mbank.app.utils.UserManager;
import com.brinevik.mbank.app.utils.config.Common;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.mbank.app.utils.permission.AskForPermission;
import com.brinevik.mbank.app.utils.permission.PermissionListener;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.service.ServiceUrlManager;
import com.brinevik.service.http.APPResponseHandler;
import com.brinevik.service.http.APPRestClient;
import com.brinevik.service.param.YTBaseRequestParams;
import com.brinevik.service.param.YTRequestParams;
import com.brinevik.utils.DialogTools;
import com.brinevik.utils.StringUtil;
import com.brinevik.utils.ToastTools;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class VerificationEid {

    public static final String TAG  = "VerificationEid";
    /**
     * Receives the final result; every start overload overwrites it, so only the latest caller is
     * notified.
     */
    private VerificationEidInterFace interFace;
    /**
     * Filled from the opTyp 5 response and read by onLineSignECard as relation_id, so it must be
     * set before the sign step posts.
     */
    private String onlineRelationID;

    /**
     * Declared volatile so the double-checked creation in getInstance never hands out a partly
     * built instance.
     */
    private static volatile VerificationEid verificationEid;

    /**
     * Static and shared by the progress dialogs, the permission request and liveness detection; it
     * stays referenced until the next start call replaces it.
     */
    private static Activity activity;
    private VerificationEid() {
    }

    /**
     * Double-checked lazy creation; the lock taken is on AskForPermission.class rather than on
     * this class.
     */
    public static VerificationEid getInstance() {
        if (verificationEid == null) {
            synchronized (AskForPermission.class) {
                if (verificationEid == null) {
                    verificationEid = new VerificationEid();
                }
            }
        }
        return verificationEid;
    }

    /**
     * Leaves uid untouched, so it keeps whatever an earlier overload set, or null on first use.
     */
    public void start(Activity act, VerificationEidInterFace callback) {
        activity = act;
        this.interFace = callback;
        eid();
    }
    /**
     * Sent as user_id_info in every request; null until an overload with usrId sets it, and
     * nothing here resets it.
     */
    private String uid = null;
    public void start(Activity act, String usrId, VerificationEidInterFace callback) {
        activity = act;
        this.interFace = callback;
        uid = usrId;
        eid();
    }

    /**
     * Starts the card-read path, which leads to face liveness and then opTyp 4.
     */
    public void startNfc2Face(Activity act, VerificationEidInterFace callback){
        activity = act;
        this.interFace = callback;
        nfc();
    }
    public void startNfc2Face(Activity act, String usrId, VerificationEidInterFace callback) {
        activity = act;
        this.interFace = callback;
        uid = usrId;
        nfc();
    }


    /**
     * Chains the online steps: the id carrier goes to onlineReadECard4, whose callback later
     * receives the SDK's signing result and passes its data packet to onLineSignECard.
     */
    private void eid() {
        showProgress();
        NetUtil.log("FFTEID-getIdCarrier");
        FFTEIDManager.getInstance().getIdCarrier((isSuccess, result) -> {

            String onlineIdcarrier = DataJsonObject.get(result, "data");
            if (isSuccess) {
                onlineReadECard4(onlineIdcarrier, (issuccess, message) -> {

                    // message参数:
                    // *如果读取成功：JsonObject，其中返回data字段表示的是eid_sign_packet包
                    // *如果读取失败：JsonObject, 其中返回errMsg字段表示读卡错误信息
                    if (issuccess && !TextUtils.isEmpty(message)) {
                        // Shown again because onlineReadECard4 hides the progress before handing
                        // signCmd to the SDK.
                        showProgress();
                        try {
                            JSONObject object = new JSONObject(message);
                            String dataStr = object.getString("data");
                            onLineSignECard(dataStr);
                        } catch (JSONException e) {
                            hideProgress();
                            e.printStackTrace();
                        }
                    } else {
                        hideProgress();
                        // Falls back to the raw message when it has no errMsg field, for example a
                        // plain-text error from onlineReadECard4.
                        String errMsg = DataJsonObject.get(message, "errMsg");
                        if (TextUtils.isEmpty(errMsg)) {
                            errMsg = message;
                        }
                        interFace.failure(errMsg);
                    }
                });
            } else {
                hideProgress();
                String errMsg = DataJsonObject.get(result, "errMsg");
                interFace.failure(errMsg);
            }
        });
    }

    /**
     * 获取签名语句，包括relation_id和signCmd
     *
     * @param onlineIdcarrier 在线idcarrier
     */
    private void onlineReadECard4(String onlineIdcarrier, DataCallBack callback) {
        // opTyp 5 asks the server for the sign command that the SDK must sign for this id carrier.
        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("opTyp", "5");
        params.put("idcarrier", onlineIdcarrier);
        params.put("data_to_be_displayed", "示例银行APP：正在确认您的签名");   //签名显示内容
        params.put("security_class", "00");
        params.put("user_id_info", uid);
        // A new key is made for each request and handed to both the response handler and the post
        // call.
        String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("coreHB/eidCertDec.do"), params, new APPResponseHandler<GetCRECardAutoCMDBean>(GetCRECardAutoCMDBean.class, key) {
            @Override
            public void onSuccess(GetCRECardAutoCMDBean responseBean) {
                // This failure goes through the DataCallBack, so the lambda in eid() turns it into
                // interFace.failure.
                if (responseBean == null || responseBean.getEid_sign() == null) {
                    hideProgress();
                    callback.readResult(false, "获取认证指令参数解析错误");
                    return;
                }

                String eseSign = responseBean.getEid_sign();

                hideProgress();
                // eid_sign is JSON whose data object carries signCmd and relationId.
                String data = DataJsonObject.get(eseSign, "data");
                String signCmd = DataJsonObject.get(data, "signCmd");
                onlineRelationID = DataJsonObject.get(data, "relationId");
                // Passes the caller's callback on, so the SDK's signing result arrives in the
                // lambda inside eid().
                FFTEIDManager.getInstance().getSignData(signCmd, callback);
                NetUtil.log("FFTEID-getSignData");
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                hideProgress();
                // Session-expiry codes are handled by sessionTimeout; any other server failure
                // goes straight to interFace and bypasses the DataCallBack.
                if(!sessionTimeout(errorCode, errorMsg)){
                    interFace.failure(errorMsg);
                }
            }
        }, key);

    }

    /**
     * 提交签名数据，获取用户信息
     *
     * @param eid_sign_packet      签名返回的data
     */
    private void onLineSignECard(String eid_sign_packet) {
        // opTyp 6 submits the signed packet together with the relation id from the opTyp 5 step to
        // get the user info.
        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("opTyp", "6");
        params.put("user_id_info", "");
        params.put("verify_type", "0");
        params.put("eid_sign_packet", eid_sign_packet);
        params.put("relation_id", onlineRelationID);
        params.put("user_id_info", uid);
        String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("coreHB/eidCertDec.do"), params, new APPResponseHandler<HBEidResponseResult>(HBEidResponseResult.class, key) {
            @Override
            public void onSuccess(HBEidResponseResult responseBean) {
                hideProgress();
                if (responseBean == null) {
                    return;
                }
                // The user_info string from the response is what the caller receives on success.
                interFace.success(responseBean.getUser_info());
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                hideProgress();
                if(!sessionTimeout(errorCode, errorMsg)){
                    interFace.failure(errorMsg);
                }
            }
        }, key);
    }


    /**
     * Opens the SDK's card-reading screen for an ID card; the result is posted back onto the UI
     * thread before interFace is called or the permission request starts.
     */
    private void nfc() {
        FFTEIDManager.getInstance().startReadCardUI(ReadCardType.ID_CARD, activity, 1, 4, 1, 0, ((state, errcode, msg) -> {
            activity.runOnUiThread(() -> {
                if (state == ReadCardStatus.SUCCESS) {
                    // The reqid identifies this card read and is later sent as relation_id in the
                    // opTyp 4 request.
                    String reqID = DataJsonObject.get(msg, "reqid");
                    if (TextUtils.isEmpty(reqID)) {
                        interFace.failure("获取reqid失败，请重试");
                    } else {
                        getPerMissionCamera(reqID);
                    }
                } else {
                    // Puts the SDK's code and message into the failure text, because no reqid is
                    // available here.
                    interFace.failure("读卡失败，错误码："+errcode+"，错误描述："+msg);
                }
            });
        }), "", "", "");
    }

    /**
     * Picks the dialog style from the newLoading string resource ("yes" selects ProgressView). The
     * older dialog is tagged with the activity's simple class name so hideProgress can find it.
     * Unlike hideProgress it does not check activity for null, so a start call must come first.
     */
    public void showProgress(){
        if(!activity.isFinishing()) {
            if("yes".equals(activity.getString(R.string.newLoading))){
                ProgressView.showLoadingDialog(activity);
            }else{
                ProgressDialogUtil.getInstense().showDialog(activity, "加载中...", false, false,
                        activity.getClass().getSimpleName(), new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                            }
                        });
            }
        }
    }
    /**
     * If hideDialog throws, the tagged entry is removed directly so a later show under the same
     * tag starts fresh.
     */
    public void hideProgress(){
        if(activity!=null && !activity.isFinishing()) {
            if("yes".equals(activity.getString(R.string.newLoading))){
                ProgressView.cancelLoading();
            }else{
                try {
                    ProgressDialogUtil.getInstense().hideDialog(activity.getClass().getSimpleName());
                }catch (Exception e){
                    e.printStackTrace();
                    ProgressDialogUtil.getInstense().remove(activity.getClass().getSimpleName());
                }
            }
        }
    }

    // 判断session是否超时
    public Boolean sessionTimeout(String errorCode, String errMsg) {
        if (StringUtil.isNotEmpty(errorCode)
                && (errorCode.equals("005") || errorCode.equals("009") || "PCA1111".equals(errorCode))) {
            UserManager.getInstance().setLogin(false);
            UserManager.getInstance().loginOut(activity);
            DialogTools.showDialog(activity, "温馨提示", errMsg, "确定", v -> EventBus.getDefault().post(new CertificationEvent()), false);
            return true;
        }
        return false;
    }

    public void getPerMissionCamera(String reqID) {
        // Returns early when the check for this TAG reports a repeated call.
        if (FastClickCheckManager.getInstance().getClickByTAG(TAG).check()) return;
        String explain = activity.getResources().getString(R.string.PERMISSION_CAMERA_STORAGE);
        String str_explain = activity.getResources().getString(R.string.perssion_failure);
        AskForPermission.getInstance().start(activity, explain, str_explain, new PermissionListener() {
            @Override
            public void success() {
                // From Android M on, the permission result is runtime-granted, so the camera is
                // opened after a 1000 ms delay while the progress dialog is shown and then hidden.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (activity != null)
                        activity.runOnUiThread(() -> showProgress());
                    //延迟1秒后开启人脸识别
                    new Handler().postDelayed(() -> {
                        if (activity != null)
                            activity.runOnUiThread(() -> hideProgress());

                        startLive(reqID);// 开启人脸识别
                    }, 1000);
                } else {
                    // Below M there is no runtime grant to rely on, so the camera is probed
                    // directly and a toast is shown if it can't be used.
                    if (PermissionRequestForLow.isCameraCanUse()) {
                        startLive(reqID);
                    } else {
                        ToastTools.showShort(activity, activity.getResources().getString(R.string.str_note_no_camera_perssition));
                    }
                }
            }

            @Override
            public void failure() {

            }
        }, Manifest.permission.CAMERA);
    }

    /**
     * Builds the liveness configuration from App.cwDemoConfig after initConfig fills it. If it
     * stays null, nothing starts and no callback fires. actionCount 3 and imageCompressionRatio 75
     * are fixed here, while the other settings come from the loaded config.
     */
    public void startLive ( String reqID ) {
        App app = new App();
        app.initConfig(activity);

        if ( App.cwDemoConfig!=null ){
            new CwLiveConfig()
                    //授权码
                    .licence(App.cwDemoConfig.licence)
                    //摄像头朝向
                    .facing(App.cwDemoConfig.cwLiveConfig.getFacing())
                    //防翻拍模式
                    .hackMode(App.cwDemoConfig.cwLiveConfig.getHackMode())
                    //动作组
                    .actionList(App.cwDemoConfig.cwLiveConfig.getActionList())
                    // 检测动作的个数
                    .actionCount(3)
                    // 是否随机检测动作
                    .randomAction(App.cwDemoConfig.cwLiveConfig.isRandomAction())
                    // 准备阶段超时时间
                    .prepareStageTimeout(App.cwDemoConfig.cwLiveConfig.getPrepareStageTimeout())
                    // 设置动作检测时间
                    .actionStageTimeout(App.cwDemoConfig.cwLiveConfig.getActionStageTimeout())
                    //是否打开声音
                    .playSound(App.cwDemoConfig.cwLiveConfig.isPlaySound())
                    //是否展示人脸识别成功/失败结果页
                    .showSuccessResultPage(false)
                    .showFailResultPage(true)
                    .showReadyPage(App.cwDemoConfig.cwLiveConfig.isShowReadyPage())
                    .returnActionPic(false)
                    //人脸结果页Logo
                    .saveLogoPath(App.cwDemoConfig.cwLiveConfig.getSaveLogoPath())
                    .imageCompressionRatio(75)
                    //活体检测结果回调
                    .frontDetectCallback(new FrontDetectCallback() {
                        @Override
                        public void onLivenessSuccess(final LiveInfo liveInfo) {
                            // The SDK is told 2 when there is no result or no best face and 1 on
                            // success; only the success case goes on to the server.
                            if ( liveInfo==null ){
                                Builder.setFaceResult(activity, 2);
                                return;
                            }

                            if ( liveInfo.getBestFace()==null ){
                                Builder.setFaceResult(activity, 2);
                                return;
                            }
                            Builder.setFaceResult(activity, 1);
                            // The best-face file is Base64-encoded and the request is started on
                            // the UI thread.
                            activity.runOnUiThread(() -> {
                                String imgBestBase64 = Common.encodeFileToBase64(liveInfo.getBestFace());
                                getIdentityInfo(reqID, imgBestBase64);
                            });

                        }

                        @Override
                        public void onLivenessFail(ErrorInfo errorInfo) {
                            NetUtil.log("人脸识别失败 errorCode = " + errorInfo.getErrorCode());
                            // Toast needs the main thread, so it is shown directly when already
                            // there and posted otherwise.
                            if ( Thread.currentThread() == Looper.getMainLooper().getThread() ) {
                                Toast.makeText(activity, CwLiveCode.getMessageByCode(errorInfo.getErrorCode()), Toast.LENGTH_SHORT).show();
                            } else {
                                activity.runOnUiThread(() -> {
                                    Toast.makeText(activity, CwLiveCode.getMessageByCode(errorInfo.getErrorCode()), Toast.LENGTH_SHORT).show();
                                });
                            }
                            // The SDK receives the liveness error code itself, unlike the success
                            // case, which passes 1.
                            Builder.setFaceResult(activity, errorInfo.getErrorCode());
                        }
                        @Override
                        public void onLivenessCancel(int resultCode) {
                            // A cancel only shows a toast; interFace is not called.
                            NetUtil.log("人脸识别被取消 resultCode = " + resultCode);
                            activity.runOnUiThread(() -> {
                                Toast.makeText(activity, "人脸识别被取消", Toast.LENGTH_SHORT).show();
                            });
                        }
                    })
                    .bottomTipsString("正在人脸识别")
                    .checkRuntimeEnvironment(false, false)

                    //启动首页，参数：LiveStartActivity或者继承LiveStartActivity的类
                    .startActivty(activity, LiveStartActivity.class);
        }
    }



    /**
     * 获取个人信息
     */
    private void getIdentityInfo(String reqID, String imgBestBase64) {
        // Read up front but used only when uid is null, as the fallback user_id_info.
        LoginResultVo lrv = UserManager.getInstance().getUserInfo();
        YTRequestParams ytParams = new YTBaseRequestParams(0);
        // opTyp 4 sends the card-read reqid as relation_id together with the face image.
        ytParams.put("opTyp", "4");
        ytParams.put("relation_id", reqID);
        ytParams.put("image1", imgBestBase64);
        if(uid == null)
            ytParams.put("user_id_info", lrv.getUsrId());
        else
            ytParams.put("user_id_info", uid);
        String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("coreHB/eidCertDec.do"), ytParams, new APPResponseHandler<HBEidResponseResult>(HBEidResponseResult.class, key) {
            @Override
            public void onSuccess(HBEidResponseResult responseBean) {
                interFace.success(responseBean.getUser_info());
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                // Hides the dialog shown before liveness started, then reports failure unless the
                // session expired.
                hideProgress();
                if(!sessionTimeout(errorCode, errorMsg))
                    interFace.failure(errorMsg);
            }
        }, key);
    }

}
