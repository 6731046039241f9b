/*
 * Runs a face check for a customer and reports the outcome to the calling screen through
 * setResult. When its data is set up, it posts a default result with isOk set to 0 and requests a
 * transaction serial number, trimmed to its last 15 characters, into strTransSn. Tapping the
 * confirm button checks camera permission and calls startLive. The checkFaceLive override, given a
 * LiveInfo, starts a chain of four posts: fetch the stored customer photo, compare photos, check
 * liveness, then store the face. Each step starts only from the previous step's onSuccess and
 * reads fields filled earlier; only the last step replaces the result with isOk set to 1 and a
 * score.
 */
package com.brinevik.mbank.app.android.plugin.tools;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.lansatec.libproject.entity.LiveInfo;
import cn.com.elvitro.ScreenUtils;
import cn.com.elvitro.click.FastClickCheckManager;
import cn.com.elvitro.permission.PermissionRequestForLow;
import cn.com.elvitro.permission.PermissionRequestManager;

import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.facelive.FaceLiveRecognitionActivity;
import com.brinevik.mbank.app.android.application.MyApplication;
import com.brinevik.mbank.app.android.bean.FacePhotoRespBean;
import com.brinevik.mbank.app.android.bean.QrySnTransRespBean;
import com.brinevik.mbank.app.android.bean.QryUseImgRespBean;
import com.brinevik.mbank.app.android.entity.user.LoginResultVo;
import com.brinevik.mbank.app.android.plugin.bean.CustStorageRespBean;
import com.brinevik.mbank.app.utils.UserManager;
import com.brinevik.mbank.app.utils.config.Common;
import com.brinevik.mbank.app.utils.config.Constans;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.mbank.app.view.title.na.TitleBarView;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.service.ServiceUrlManager;
import com.brinevik.service.http.APPResponseHandler;
import com.brinevik.service.http.APPRestClient;
import com.brinevik.service.param.YTBaseRequestParams;
import com.brinevik.service.param.YTRequestParams;
import com.brinevik.utils.ToastTools;

import java.util.ArrayList;

/**
 * 人脸识别
 *
 */

public class ECFaceLiveActivity extends FaceLiveRecognitionActivity implements View.OnClickListener {

    /**
     * Key for the fast-click check in getPerMissionCamera and for removeByTAG after a permission
     * answer.
     */
    private static final String TAG = "AutoRegisterCustomFaceLiveActivity";
    /**
     * Used as the context for hint dialogs and for reading the device id.
     */
    private     Context  mContext = this;
    private Button bt_confirm;
    private ImageView iv_step;

    private String     strIdNum;
    private String     strName;
    private String     strTransSn;
    private String     headImage;
    // 查询到的客户照片
    private String     custImage;
    // 用户信息
    private LoginResultVo userInfoVo;

    // 当前activity
    protected MyApplication myApplication;
    /**
     * Rebuilt on each permission request on API 23 and up, and set to null once the user answers.
     */
    protected ArrayList<String> permissionsList;
    //标题
    private LinearLayout llMainTitleBar;
    /**
     * 标题栏布局
     */
    private TitleBarView titleBarView;
    /**
     * Result code used for both the default failure result and the success result, so the caller
     * tells them apart by the isOk extra.
     */
    public final int User_Identity_Authentication = 20199121;// 返回上个界面的结果码

    @Override
    protected int getContentLayout() {
        return R.layout.activity_ec_face_live;
    }

    @Override
    protected void initGui() {
        //当前activity
        myApplication = (MyApplication) getApplication();
        // Records this screen as the application's current activity.
        myApplication.myActivity = this;
        initTitle();
    }

    @Override
    public void initAction() {
        initView();
        findViewByIds();
        bt_confirm.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();

        // A default result is set first, so leaving the screen at any point before custStorage
        // succeeds reports isOk 0 and echoes the caller's callback extra.
        Intent i = new Intent();
        i.putExtra("isOk", "0");
        i.putExtra("callback", getIntent().getStringExtra("callback"));
        setResult(User_Identity_Authentication, i);
        //关联上一个页面传过来的数据
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            headImage = extras.getString("headImage");
            strIdNum = extras.getString("custNb");
            strName = extras.getString("custNm");
        }
        userInfoVo = UserManager.getInstance().getUserInfo();
        // This request is asynchronous; strTransSn stays null until it succeeds, and request1 and
        // request2 send whatever value it holds then.
        getTransSnRequest();
    }

    public void findViewByIds() {
        bt_confirm = (Button) findViewById(R.id.bt_confirm);
        iv_step = (ImageView) findViewById(R.id.iv_step);

    }

    /**
     * 初始化标题栏
     */
    private void initTitle() {
        llMainTitleBar = findViewById(R.id.ll_main_title_bar);
        titleBarView = new TitleBarView(activity);
        // The back button finishes the screen, so the caller gets the isOk 0 result posted in
        // initData unless a later step replaced it.
        titleBarView.setLeft01Btn("{im-xiangzuo}", 23, v -> finish());
        titleBarView.setTitleText("人脸识别");
        titleBarView.setTextColor(Color.WHITE);
        // 设置沉浸式
        if (ScreenUtils.needImmerse()) {
            titleBarView.setImmersion();
            // In immersive mode the title bar container grows to 50dp plus the status bar height,
            // so the bar sits below the status bar.
            llMainTitleBar.getLayoutParams().height = ScreenUtils.dpToPx(50, activity.getResources())
                    + ScreenUtils.getStatusBarHeight(activity);
        }
        titleBarView.setBgImage(R.drawable.ic_title_nomal_icon);
        // 添加到父布局
        llMainTitleBar.addView(titleBarView.getView());
    }

    private void initView(){
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.bt_confirm) {
            // Two debounce guards run in turn: this one here and the TAG-keyed
            // FastClickCheckManager check inside getPerMissionCamera.
            if (Common.isFastDoubleClick()) return;//防止两次点击事件
            getPerMissionCamera();
        }
    }

    //获取相机权限
    public void getPerMissionCamera() {
        if (FastClickCheckManager.getInstance().getClickByTAG(TAG).check()) {
            return;
        }
        // 相机权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 创建权限集合
            permissionsList = new ArrayList<String>();
            // 相机
            permissionsList.add(Manifest.permission.CAMERA);
            // 创建权限请求并请求权限
            PermissionRequestManager.getInstense().createRequestByTAG(activity.getClass().getSimpleName())
                    .request(activity, permissionsList, 1201, isAgree -> {
                if (isAgree) {
                    startLive();
                } else {
                    ToastTools.showShort(activity, activity.getString(R.string.str_perssion_request_fainel));
                }

                // 清除权限集合
                permissionsList.clear();
                permissionsList = null;

                PermissionRequestManager.getInstense().removeByTAG(TAG);

                // 用完释放
                PermissionRequestManager.getInstense().destory();
            });
        }else {
            boolean can = PermissionRequestForLow.isCameraCanUse();
            if (can) {
                startLive();
            }else {
                ToastTools.showShort(activity, getString(R.string.str_note_no_camera_perssition));
            }

        }
    }

    @Override
    protected void checkFaceLive(LiveInfo liveInfo) {


        // The best-face file becomes Base64 for the comparison upload, and the hack params are
        // passed on unchanged as the liveness data for request2.
        final String imgBestBase64 = Common.encodeFileToBase64(liveInfo.getBestFace());
        final String bestFaceImageData = imgBestBase64;
        final String strFaceInfo = liveInfo.getHackParams();

        showProgress("");

        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("certTyp", "01");
        params.put("certNb", strIdNum);
        params.put("custNm", strName);
        String sessionKey = CryptoUtil.genRandomKey();

        // Step one: looks up the stored photo for this id number and name. A null response only
        // hides the progress dialog and ends the chain.
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("register/CBS0005260.do"), params, new APPResponseHandler<QryUseImgRespBean>(QryUseImgRespBean.class, sessionKey) {
            @Override
            public void onSuccess(QryUseImgRespBean responseBean) {
                if (responseBean != null) {
                    // Kept in a field because request1 sends it as the network-check image.
                    custImage = responseBean.getCustImage();
                    request1(bestFaceImageData, strFaceInfo);
                }else {
                    hideProgress();
                }
            }
            @Override
            public void onFailure(String errorCode, String errorMsg) {
                // On any failure in the chain a hint dialog shows the server message and the chain
                // stops there.
                NetUtil.showHintDialog(mContext, "温馨提示",
                        errorMsg);
                hideProgress();
            }
        }, sessionKey);

    }

    public void request1(final String bestFaceImageData, final String strFaceInfo) {
        YTRequestParams params = new YTBaseRequestParams(0, false);
        params.put("flag", "1");
        params.put("buscode", "checkPersonEx");
        params.put("verCode", "ver001");

        params.put("orgCode", "0000");
        params.put("ctfno", strIdNum);
        params.put("ctfname", strName);
        params.put("ctftype", "0200");
        params.put("channel", "0300");
        params.put("tradingCode", "0601");
        params.put("engineCode", "cyface");
        // Three images are compared: the head image from the intent extras, the live best-face
        // capture, and the stored customer photo from step one.
        params.put("fileDataone", headImage);
        params.put("dataoneType", "1");
        params.put("fileDatatwo", bestFaceImageData);
        params.put("netCheckStatus", "0");
        params.put("netCheckFileData", custImage);
        params.put("netCheckImgType", "1");
        // The serial trimmed in getTransSnRequest ties this call to the liveness call in request2.
        params.put("tradingFlowNO", strTransSn);
        params.put("organizationNo", Constans.getBankNo(activity));

        String sessionKey = CryptoUtil.genRandomKey();

        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("register/checkOCRCertInfo.do"), params, new APPResponseHandler<FacePhotoRespBean>(FacePhotoRespBean.class, sessionKey) {
            @Override
            public void onSuccess(FacePhotoRespBean responseBean) {

                hideProgress();
                // The similarity score from this comparison is carried through request2 into
                // custStorage and finally returned to the caller.
                request2(bestFaceImageData, strFaceInfo, responseBean.getSim2Score());

            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                NetUtil.showHintDialog(mContext, "温馨提示", errorMsg);
                hideProgress();
            }
        }, sessionKey);
    }

    public void request2(final String bestFaceImageData, String strFaceInfo, final String sim2Score) {


        // The progress dialog shows again here because request1 hid it before calling this method.
        showProgress("");
        YTRequestParams params = new YTBaseRequestParams(0, false);
        params.put("flag", "1");
        params.put("livenessData", strFaceInfo);
        params.put("buscode", "checkLiveness");
        params.put("verCode", "ver001");
        params.put("channel", "0300");
        params.put("engineCode", "cyface");
        params.put("tradingCode", "0600");
        params.put("orgCode", "0000");
        params.put("organizationNo", Constans.getBankNo(activity));
        params.put("tradingFlowNO", strTransSn);
        params.put("usrId", "-");
        String sessionKey = CryptoUtil.genRandomKey();

        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("register/checkOCRCertInfo.do"), params, new APPResponseHandler<FacePhotoRespBean>(FacePhotoRespBean.class, sessionKey) {
            @Override
            public void onSuccess(FacePhotoRespBean responseBean) {

                hideProgress();
                // The liveness response body is not read; reaching onSuccess alone moves the chain
                // to storage.
                custStorage(bestFaceImageData, sim2Score);

            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                NetUtil.showHintDialog(mContext, "温馨提示", errorMsg);
                hideProgress();
            }
        }, sessionKey);
    }

    /**
     * The headImage parameter hides the field of the same name; it holds the live best-face Base64
     * from checkFaceLive, not the head image from the intent.
     */
    private void custStorage(final String headImage, final String sim2Score){
        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("checkFlag", "2");
        params.put("custFaceImg", headImage);
        params.put("deviceId", NetUtil.getAppIDCode(mContext));
        params.put("usrNm", strName);
        params.put("certNo", strIdNum);
        // The contract number comes from the ctrNbr extra of the launching intent.
        params.put("CONTRACTNO", getIntent().getStringExtra("ctrNbr"));
        String sessionKey = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("ec/custStorage.do"), params, new APPResponseHandler<CustStorageRespBean>(CustStorageRespBean.class,sessionKey) {
            @Override
            public void onSuccess(CustStorageRespBean responseBean) {
                hideProgress();
                // The success result replaces the default from initData, and the screen closes
                // with isOk set to 1, the score and the echoed callback.
                Intent i = new Intent();
                i.putExtra("sim2Score", sim2Score);
                i.putExtra("isOk", "1");
                i.putExtra("callback", getIntent().getStringExtra("callback"));
                setResult(User_Identity_Authentication, i);
                finish();
            }
            @Override
            public void onFailure(String errorCode, String errorMsg) {
                NetUtil.showHintDialog(mContext, "温馨提示", errorMsg);
                hideProgress();
            }
        }, sessionKey);

    }

    //流水号接口
    public void getTransSnRequest() {
        showProgress("");

        YTRequestParams params = new YTBaseRequestParams(0);

        String sessionKey = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("base/serialNumberGenerate.do"), params,
                new APPResponseHandler<QrySnTransRespBean>(QrySnTransRespBean.class, sessionKey) {
                    @Override
                    public void onSuccess(QrySnTransRespBean responseBean) {
                        hideProgress();
                        if (responseBean != null) {
                            strTransSn = responseBean.getSerialNumber();

                            // 只保留流水号的后15位
                            if (!Common.isNullOrEmpty(strTransSn) && strTransSn.length() >= 15) {
                                // Keeps the last 15 characters: a 20-character serial becomes
                                // substring(5, 20), and one of exactly 15 is unchanged. Shorter,
                                // null or empty values are kept as they are.
                                strTransSn = strTransSn.substring(strTransSn.length() - 15, strTransSn.length());
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        // On failure only a toast appears, and strTransSn keeps its earlier value,
                        // which is null on first load.
                        ToastTools.showShort(activity, errorMsg);


                        hideProgress();
                    }
                }, sessionKey);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clearCamareDir runs after the superclass teardown each time the screen is destroyed.
        clearCamareDir();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes 2222 and 6666 from a started activity pass to this screen's caller with no
        // data, replacing the isOk and callback extras, and the screen closes.
        if (resultCode == 2222) {
                setResult(2222);
                finish();

        }else if (resultCode == 6666){
            setResult(resultCode);
            finish();
        }
    }
}
