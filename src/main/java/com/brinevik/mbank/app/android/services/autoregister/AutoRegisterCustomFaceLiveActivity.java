/*
 * Runs the face liveness step of a self-registration flow: it reads the customer's identity data
 * from the launching intent, checks the live face against the server, and then opens a web page
 * with the collected results. initData fetches a transaction serial that supplies both the hour
 * used for the business-hours check and the flow number sent with later comparisons. A confirm
 * click leads, through an optional agreement dialog, a camera-permission request and a time check,
 * to the inherited startLive. The capture result arrives in checkFaceLive(LiveInfo), which fetches
 * the stored customer image and then takes one of two server chains. Each chain ends in
 * loadUrlWithIntent, and onActivityResult passes two result codes of the web page back to the
 * caller.
 */
package com.brinevik.mbank.app.android.services.autoregister;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.lansatec.libproject.entity.LiveInfo;
import cn.com.elvitro.ScreenUtils;
import cn.com.elvitro.click.FastClickCheckManager;
import cn.com.elvitro.permission.PermissionRequestForLow;

import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.SplashDialogUtil;
import com.brinevik.mbank.app.android.activity.WebViewActivity;
import com.brinevik.mbank.app.android.activity.facelive.FaceLiveRecognitionActivity;
import com.brinevik.mbank.app.android.application.MyApplication;
import com.brinevik.mbank.app.android.bean.FacePhotoRespBean;
import com.brinevik.mbank.app.android.bean.QrySnTransRespBean;
import com.brinevik.mbank.app.android.bean.QryUseImgRespBean;
import com.brinevik.mbank.app.android.entity.SmsResult;
import com.brinevik.mbank.app.android.entity.user.LoginResultVo;
import com.brinevik.mbank.app.android.plugin.tools.HtmlTools;
import com.brinevik.mbank.app.utils.UserManager;
import com.brinevik.mbank.app.utils.config.Common;
import com.brinevik.mbank.app.utils.config.Constans;
import com.brinevik.mbank.app.utils.config.DateUtils;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.mbank.app.utils.permission.AskForPermission;
import com.brinevik.mbank.app.utils.permission.PermissionListener;
import com.brinevik.mbank.app.utils.webcache.UrlVersionVo;
import com.brinevik.mbank.app.view.title.na.TitleBarView;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.service.ServiceUrlManager;
import com.brinevik.service.http.APPResponseHandler;
import com.brinevik.service.http.APPRestClient;
import com.brinevik.service.param.YTBaseRequestParams;
import com.brinevik.service.param.YTRequestParams;
import com.brinevik.utils.CommonUtils.DensityUtil;
import com.brinevik.utils.CommonUtils.ImageUtil;
import com.brinevik.utils.DialogTools;
import com.brinevik.utils.ToastTools;
import com.brinevik.utils.properties.On_Off;
import com.brinevik.utils.sputil.SharedPreferenceUtil;

import java.util.ArrayList;

public class AutoRegisterCustomFaceLiveActivity extends FaceLiveRecognitionActivity implements View.OnClickListener {
    private static final String TAG = "AutoRegisterCustomFaceLiveActivity";

    /**
     * Bound to the activity itself, so dialogs opened from the network callbacks use this screen
     * as their context.
     */
    private Context mContext = this;

    private Button bt_confirm;

    private LoginResultVo userInfoVo; // 登录用户信息
    /**
     * headImage is sent as the OCR head image in both comparison chains, and imageFrontPath is the
     * file path of an image that checkFaceLive(String, String) attaches as "fileDatethree".
     */
    private String headImage, imageFrontPath;
    /**
     * Only the values "2" and "3" change behaviour: "2" adds tellerld and custID to the forwarded
     * bundle, and "3" adds the profession fields. Any other non-empty value forwards just the
     * common fields.
     */
    private String strAutoFlag;
    private String strIdNum, strName, strWebSiteCode, strWebSite, tellerld, strProfesion, strProfesionCode, custID, address;
    /**
     * Starts as the full serial from serialNumberGenerate.do and is cut to its last 15 characters
     * once at least 15 are present; it is then sent as "tradingFlowNO".
     */
    private String strTransSn;
    protected ArrayList<String> permissionsList;
    protected MyApplication myApplication;
    private TitleBarView titleBarView;
    private LinearLayout llMainTitleBar;
    private String date;
    /**
     * Hour parsed from the serial. It stays 0 until the serial request succeeds, and 0 fails the
     * 7–19 check in getPerMissionCamera.
     */
    private int resultDate;
    /**
     * Filled by the CBS0005260.do response and sent by request1 as "netCheckFileData".
     */
    private String custImage;
    private ImageView iv_step;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_autoregister_face_recognition;
    }

    /**
     * Gets the application object, registers this activity as its current one, and builds the
     * title bar.
     */
    @Override
    protected void initGui() {
        myApplication = (MyApplication) getApplication();
        myApplication.myActivity = this;
        initTitle();
    }

    /**
     * findViewByIds must run before initData reads iv_step; if iv_step were still null,
     * getLayoutParams would throw a NullPointerException.
     */
    @Override
    public void initAction() {
        initView();
        findViewByIds();
        bt_confirm.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        // Copies the identity and branch data from the extras; the conditional fields are read
        // only for the flag value that later forwards them.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            strAutoFlag = bundle.getString("strAutoFlag");
            headImage = bundle.getString("headImage");
            imageFrontPath = bundle.getString("imageFrontPath");
            strIdNum = bundle.getString("custNb");
            strName = bundle.getString("custNm");
            strWebSiteCode = bundle.getString("strWebSiteCode");
            strWebSite = bundle.getString("strWebSite");
            tellerld = bundle.getString("tellerld");
            address = bundle.getString("address");
            if (!Common.isNullOrEmpty(strAutoFlag) && strAutoFlag.equals("2")) {
                custID = bundle.getString("custID");
            }
            if (!Common.isNullOrEmpty(strAutoFlag) && strAutoFlag.equals("3")) {
                strProfesion = bundle.getString("strProfesion");
                strProfesionCode = bundle.getString("strProfesionCode");
            }
        }
        userInfoVo = UserManager.getInstance().getUserInfo();
        // Sizes the step image to the screen width minus 30 dp and keeps a 454:22 width-to-height
        // ratio. For example, on a 1080 px screen where 30 dp converts to 90 px, the width is 990
        // and the height is 22*990/454 = 47.97, which truncates to 47.
        ViewGroup.LayoutParams params = iv_step.getLayoutParams();
        int screenWidth = DensityUtil.getScreenWidthPx(this);
        double realWidth = screenWidth - DensityUtil.dip2px(mContext, 30);
        double realHeight = (22 * realWidth) / 454;
        int realvHeight = (int) realHeight;
        int realIvWidth = (int) realWidth;
        params.height = realvHeight;
        params.width = realIvWidth;
        iv_step.setLayoutParams(params);
        // Requested on entry so that resultDate and strTransSn are usually set before the user
        // taps confirm.
        getTransSnRequest();
    }

    public void findViewByIds() {
        bt_confirm = (Button) findViewById(R.id.bt_confirm);
        iv_step = (ImageView) findViewById(R.id.iv_step);
    }

    /**
     * Builds the title bar in code and adds it to the layout container. On immersive screens the
     * container grows by the status-bar height on top of 50 dp so that the bar sits below the
     * status bar.
     */
    private void initTitle() {
        llMainTitleBar = (LinearLayout) findViewById(R.id.ll_main_title_bar);
        titleBarView = new TitleBarView(activity);
        // The left button closes this activity.
        titleBarView.setLeft01Btn("{im-xiangzuo}", 23, v -> finish());
        titleBarView.setTitleText("人脸识别");
        titleBarView.setTextColor(Color.WHITE);
        if (ScreenUtils.needImmerse()) {
            titleBarView.setImmersion();
            llMainTitleBar.getLayoutParams().height = ScreenUtils.dpToPx(50, activity.getResources()) + ScreenUtils.getStatusBarHeight(activity);
        }
        titleBarView.setBgImage(R.drawable.ic_title_nomal_icon);
        llMainTitleBar.addView(titleBarView.getView());
    }

    private void initView() {

    }

    /**
     * Only the confirm button is handled. A fast repeat tap is dropped, and when the
     * "FaceAgreement" switch is on the permission request waits until the user accepts the
     * agreement dialog.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_confirm:
                if (Common.isFastDoubleClick()) {
                    return;
                }
                if (On_Off.isOn("FaceAgreement")) {
                    SplashDialogUtil.showFaceAgreementDialog(this, () -> getPerMissionCamera());
                } else {
                    getPerMissionCamera();
                }
                break;
        }
    }

    /**
     * 获取拍照权限
     */
    public void getPerMissionCamera() {
        // A second, tag-based repeat guard, so that a call arriving through the agreement dialog
        // callback is also throttled.
        if (FastClickCheckManager.getInstance().getClickByTAG("AutoRegisterCustomFaceLiveActivity").check()) {
            return;
        }
        String explain = activity.getResources().getString(R.string.PERMISSION_CAMERA);
        String failurePrompt = activity.getResources().getString(R.string.perssion_failure);

        // Once the camera permission is granted, live detection starts only if the time rule
        // passes. Bank "2400" uses DateUtils.getTimeArea on API 23 and above; a true result shows
        // a notice whose button closes the screen. Other banks need the serial hour to be from 7
        // through 18, and 19 is excluded by the strict upper bound.
        AskForPermission.getInstance().start(activity, explain, failurePrompt, new PermissionListener() {  //提示信息了，并且判断申请的权限是否允许
            @Override
            public void success() {
                //打开摄像头
                if (Build.VERSION.SDK_INT >= 23) {
                    if ("2400".equals(Constans.getBankNo(activity))) {
                        boolean timeArea = DateUtils.getTimeArea();
                        if (timeArea) {
                            DialogTools.showDialog(activity, "温馨提示"
                                    , activity.getResources().getString(R.string.face_prompt_ocr)
                                    , "确定"
                                    , l -> finish()
                                    , true);
                        } else {
                            startLive();
                        }
                    } else {
                        // For example, a serial with "18" at characters 8–9 starts detection,
                        // while "19" or an unset value of 0 shows the business-hours hint.
                        if (resultDate >= 7 && resultDate < 19) {
                            startLive();
                        } else {
                            NetUtil.showHintDialog(mContext, "提示", "业务受理时间为7:00-19:00");
                        }
                    }
                } else {
                    if (PermissionRequestForLow.isCameraCanUse()) {
                        if ("2400".equals(Constans.getBankNo(activity))) {
                            startLive();
                        } else {
                            if (resultDate >= 7 && resultDate < 19) {
                                startLive();
                            } else {
                                NetUtil.showHintDialog(mContext, "提示", "业务受理时间为7:00-19:00");
                            }
                        }
                    } else {
                        ToastTools.showShort(activity, getString(R.string.str_note_no_camera_perssition));
                    }
                }
            }

            @Override
            public void failure() {

            }
        }, "android.permission.CAMERA");
    }

    /**
     * 获取交易流水号
     */
    public void getTransSnRequest() {
        // Posts an empty base request. The response handler is built with the same random key that
        // is passed to the post call, which appears to pair the request with the decoding of its
        // reply.
        showProgress("");
        YTRequestParams params = new YTBaseRequestParams(0);
        //生成密钥
        String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("base/serialNumberGenerate.do"), params,
                new APPResponseHandler<QrySnTransRespBean>(QrySnTransRespBean.class, key) {
                    @Override
                    public void onSuccess(QrySnTransRespBean responseBean) {
                        hideProgress();
                        if (responseBean != null) {
                            strTransSn = responseBean.getSerialNumber();
                            // The hour comes from characters 8 and 9, so the length must be at
                            // least 10; a shorter serial leaves resultDate at 0.
                            if (!Common.isNullOrEmpty(strTransSn) && strTransSn.length() >= 10) {
                                date = strTransSn.substring(8, 10);
                                resultDate = Integer.parseInt(date);
                            }
                            // Keeps only the last 15 characters. For example, a 20-character
                            // serial keeps indices 5 to 19.
                            if (!Common.isNullOrEmpty(strTransSn) && strTransSn.length() >= 15) {
                                strTransSn = strTransSn.substring(strTransSn.length() - 15, strTransSn.length());
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        // The serial stays null on failure, and later comparison requests then
                        // send a null flow number.
                        ToastTools.showShort(activity, errorMsg);
                        //关闭LoadingDialog
                        hideProgress();
                    }

                }, key);
    }

    /**
     * 活体识别结果
     *
     * @param liveInfo
     */
    @Override
    protected void checkFaceLive(LiveInfo liveInfo) {

        String imgBestBase64 = Common.encodeFileToBase64(liveInfo.getBestFace());
        /*人脸识别，头像/抓拍照片base64*/
        String bestFaceImageData = imgBestBase64;
        /*人脸识别，活体、场景参数*/
        String strFaceInfo = liveInfo.getHackParams();
        // When "Return_Img" is on, the face image is kept in a static field on HtmlTools so that
        // the later H5 page can show it.
        if (On_Off.isOn("Return_Img")) { //用于H5人脸图片回显
            HtmlTools.Base64ImgFace = bestFaceImageData;
        }
        showProgress("");
        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("certTyp", "01");
        params.put("certNb", strIdNum);
        params.put("custNm", strName);
        params.put("accBrchNo", strWebSiteCode);
        //生成密钥
        String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("register/CBS0005260.do"), params,
                new APPResponseHandler<QryUseImgRespBean>(QryUseImgRespBean.class, key) {
                    @Override
                    public void onSuccess(QryUseImgRespBean responseBean) {
                        if (responseBean != null) {
                            custImage = responseBean.getCustImage();
                            // Bank "6100" uses the single iQ_Cert.do check. All other banks use
                            // the two-step chain of request1 then request2, which both post to
                            // checkOCRCertInfo.do.
                            if (Constans.getBankNo(activity).equals("6100")) {
                                checkFaceLive(strFaceInfo, bestFaceImageData);
                            } else {
                                request1(bestFaceImageData, strFaceInfo);
                            }
                        } else {
                            //关闭LoadingDialog
                            hideProgress();
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        NetUtil.showHintDialog(mContext, "温馨提示", errorMsg);
                        //关闭LoadingDialog
                        hideProgress();
                    }

                }, key);
    }

    /**
     * 人脸识别
     *
     * @param strFaceInfo
     * @param bestFaceImageData
     */
    private void checkFaceLive(String strFaceInfo, String bestFaceImageData) {
        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("certCntnt", "00000000000000001");
        params.put("CertTypNo", "00000000000000001");
        params.put("strFaceInfo", strFaceInfo);
        params.put("bestFaceImageData", bestFaceImageData);
        params.put("OCRImageData", headImage);
        params.put("prodId", "RLusrSgNoIdent");
        params.put("custNm", strName);
        params.put("certNo", strIdNum);
        // The front image is scaled down before Base64 encoding. If the file cannot be loaded,
        // "fileDatethree" is left out entirely, whereas an empty path sends it as an empty string.
        if (!TextUtils.isEmpty(imageFrontPath)) {
            Bitmap bmp = Common.loadBitmap(imageFrontPath);
            //压缩图片，防止OOM
            if (bmp != null) {
                bmp = ImageUtil.compressScale(bmp);
            }
            if (bmp != null) {
                params.put("fileDatethree", Common.bitmapToBase64(bmp));
            }
        } else {
            params.put("fileDatethree", "");
        }
        // "menuUrl" is added only when the stored value is non-empty.
        String menuUrl = SharedPreferenceUtil.getInfoFromShared("menuUrl", "");
        if (!(menuUrl == null || "".equals(menuUrl))) {
            params.put("menuUrl", menuUrl);
        }

        String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("base/iQ_Cert.do"), params,
                new APPResponseHandler<SmsResult>(SmsResult.class, key) {
                    @Override
                    public void onSuccess(SmsResult result) {
                        // Only STATUS "1" continues. For any other status nothing is shown apart
                        // from the progress dialog closing in onFinish.
                        if ("1".equals(result.getSTATUS())) {
                            ToastTools.showLong(activity, "人脸识别成功");
                            Bundle bundle = getIntent().getExtras();
                            // The bundle starts from the launching extras and gains branch,
                            // identity and ocrKey values. Without extras or without a flag,
                            // nothing is opened.
                            if (bundle != null && !Common.isNullOrEmpty(strAutoFlag)) {
                                bundle.putString("strAutoFlag", strAutoFlag);
                                bundle.putString("asscOEcd", Constans.getBankNo(activity));
                                bundle.putString("asscOENm", getResources().getString(R.string.officialAccountsHR));
                                bundle.putString("strWebSite", strWebSite);
                                bundle.putString("strWebSiteCode", strWebSiteCode);
                                bundle.putString("address", address);
                                bundle.putString("certNo", strIdNum);
                                if (strAutoFlag.equals("2")) {
                                    bundle.putString("tellerld", tellerld);
                                    bundle.putString("custID", custID);
                                } else if (strAutoFlag.equals("3")) {
                                    bundle.putString("strProfesion", strProfesion);
                                    bundle.putString("strProfesionCode", strProfesionCode);
                                }
                                String strFrom = getIntent().getStringExtra("strFrom");
                                String h5Url = getIntent().getStringExtra("h5Url");
                                bundle.putString("ocrKey", result.getOcrKey());
                                // For "eleAccount" callers, the ocrKey is also saved to shared
                                // preferences and the page URL is taken from the intent's "h5Url".
                                // Every other caller gets the fixed registration page.
                                if ("eleAccount".equals(strFrom)) {
                                    SharedPreferenceUtil.setInfoToShared("ocrKey", result.getOcrKey());
                                    UrlVersionVo versionVo = new UrlVersionVo(h5Url, "0.01");
                                    loadUrlWithIntent(versionVo, bundle);
                                } else {
                                    UrlVersionVo versionVo = new UrlVersionVo("page/02/04/00/P020400.html", "0.01");
                                    loadUrlWithIntent(versionVo, bundle);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        NetUtil.showHintDialog(mContext, "温馨提示", errorMsg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        //关闭LoadingDialog
                        hideProgress();
                    }
                }, key);
    }


    /**
     * 三方人脸对比接口
     *
     * @param bestFaceImageData
     * @param strFaceInfo
     */

    public void request1(String bestFaceImageData, String strFaceInfo) {
        YTRequestParams params1 = new YTBaseRequestParams(0, false);
        params1.put("flag", "1");
        params1.put("buscode", "checkPersonEx");//服务码
        params1.put("verCode", "ver001");//版本号
        params1.put("orgCode", "0000");
        params1.put("ctfno", strIdNum);//证件校验
        params1.put("ctfname", strName);//证件校验
        params1.put("ctftype", "0200");//证件类型
        params1.put("channel", "0300");//渠道类型
        params1.put("tradingCode", "0601");//交易编码,0600/0601
        params1.put("engineCode", "cyface");//引擎类型cyface
        params1.put("fileDataone", headImage);//一张图片，ocr识别头像照片
        params1.put("dataoneType", "1");//图片格式：0-视频文件，1-图片文件
        params1.put("fileDatatwo", bestFaceImageData);//两张图片，人脸识别filedatatwo
        params1.put("netCheckStatus", "0");//1-联网比对，0-不联网比对
        params1.put("netCheckFileData", custImage);//网上存储头像编码，联网比对
        params1.put("netCheckImgType", "1");//网上存储头像格式(0：文本文件，1：图像文件)，联网比对
        params1.put("tradingFlowNO", strTransSn);//交易流水号
        params1.put("organizationNo", Constans.getBankNo(activity));//机构代码
        String menuUrl = SharedPreferenceUtil.getInfoFromShared("menuUrl", "");
        if (!(menuUrl == null || "".equals(menuUrl))) {
            params1.put("menuUrl", menuUrl);
        }
        //调用网络请求
        String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("register/checkOCRCertInfo.do"), params1,
                new APPResponseHandler<FacePhotoRespBean>(FacePhotoRespBean.class, key) {

                    @Override
                    public void onSuccess(FacePhotoRespBean responseBean) {
                        //关闭LoadingDialog
                        hideProgress();
                        request2(bestFaceImageData, strFaceInfo, responseBean.getSim1Score(), responseBean.getSim2Score());
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        NetUtil.showHintDialog(mContext, "温馨提示", errorMsg);
                        //关闭LoadingDialog
                        hideProgress();
                    }
                }, key);
    }

    /**
     * 获取OCR认证key
     */
    public void request2(String bestFaceImageData, String strFaceInfo, String sim1Score, String sim2Score) {
        showProgress("");
        YTRequestParams params1 = new YTBaseRequestParams(0, false);
        params1.put("flag", "1");
        params1.put("livenessData", strFaceInfo);//活体数据
        params1.put("buscode", "checkLiveness");//服务码
        params1.put("verCode", "ver001");//版本号
        params1.put("channel", "0300");//渠道类型
        params1.put("engineCode", "cyface");//引擎类型cyface
        params1.put("tradingCode", "0600");//交易编码,0600/0601
        params1.put("orgCode", "0000");
        params1.put("organizationNo", Constans.getBankNo(activity));//机构代码
        params1.put("tradingFlowNO", strTransSn);//交易流水号
        params1.put("usrId", "-");
        String menuUrl = SharedPreferenceUtil.getInfoFromShared("menuUrl", "");
        if (!(menuUrl == null || "".equals(menuUrl))) {
            params1.put("menuUrl", menuUrl);
        }

        //调用网络请求
        String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("register/checkOCRCertInfo.do"), params1,
                new APPResponseHandler<FacePhotoRespBean>(FacePhotoRespBean.class, key) {
                    @Override
                    public void onSuccess(FacePhotoRespBean responseBean) {
                        //关闭LoadingDialog
                        hideProgress();
                        // Builds the same bundle as the iQ_Cert path, but adds the similarity
                        // scores instead of certNo. As on that path, nothing opens without extras
                        // or a flag.
                        Bundle bundle = getIntent().getExtras();
                        if (bundle != null && !Common.isNullOrEmpty(strAutoFlag)) {
                            bundle.putString("strAutoFlag", strAutoFlag);
                            bundle.putString("asscOEcd", Constans.getBankNo(activity));
                            bundle.putString("asscOENm", getResources().getString(R.string.officialAccountsHR));
                            bundle.putString("strWebSite", strWebSite);
                            bundle.putString("strWebSiteCode", strWebSiteCode);
                            bundle.putString("address", address);
                            bundle.putString("sim1Score", sim1Score);
                            bundle.putString("sim2Score", sim2Score);
                            if (strAutoFlag.equals("2")) {
                                bundle.putString("tellerld", tellerld);
                                bundle.putString("custID", custID);
                            } else if (strAutoFlag.equals("3")) {
                                bundle.putString("strProfesion", strProfesion);
                                bundle.putString("strProfesionCode", strProfesionCode);
                            }
                            // Bank "2200" also receives the live face image and the serial flow
                            // number.
                            if ("2200".equals(Constans.getBankNo(activity))) {
                                bundle.putString("bestFaceImageData",bestFaceImageData);
                                bundle.putString("tradingFlowNO", strTransSn);
                            }
                            String strFrom = getIntent().getStringExtra("strFrom");
                            String h5Url = getIntent().getStringExtra("h5Url");
                            bundle.putString("ocrKey", responseBean.getOcrKey());
                            if ("eleAccount".equals(strFrom)) {
                                SharedPreferenceUtil.setInfoToShared("ocrKey", responseBean.getOcrKey());
                                UrlVersionVo versionVo = new UrlVersionVo(h5Url, "0.01");
                                loadUrlWithIntent(versionVo, bundle);
                            } else {
                                UrlVersionVo versionVo = new UrlVersionVo("page/02/04/00/P020400.html", "0.01");
                                loadUrlWithIntent(versionVo, bundle);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        NetUtil.showHintDialog(mContext, "温馨提示", errorMsg);
                        //关闭LoadingDialog
                        hideProgress();
                    }
                }, key);
    }

    /**
     * Calls the inherited clearCamareDir after the superclass has finished its own teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearCamareDir();
    }

    /**
     * 启动WebView
     *
     * @param versionVo
     * @param bundle
     */
    public void loadUrlWithIntent(UrlVersionVo versionVo, Bundle bundle) {
        if (versionVo.isNull()) {
            ToastTools.showShort(activity, getString(R.string.str_please_look_forward));
            return;
        }
        Intent intent = new Intent(activity,
                WebViewActivity.class);
        intent.putExtra("bundle", bundle);
        intent.putExtra("ACTION_URL", versionVo);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, 1100);//在h5页面关闭时，返回并关闭人脸识别
    }

    /**
     * The request code is not checked. Result 2222 or 6666 from the web page is passed back to
     * this screen's caller and the screen closes; any other result leaves the user on the face
     * screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == 2222){
            setResult(2222);
            finish();
        }else if(resultCode == 6666){
            setResult(resultCode);
            finish();
        }
    }
}
