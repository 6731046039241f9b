/*
 * Runs the face-liveness step of a registration flow. On start it reads the caller's extras, sizes
 * the step image and requests a serial number; characters 8 and 9 of that serial are read as an
 * hour. Pressing confirm may first show an agreement dialog, then asks for camera permission, and
 * starts capture only when that hour is 7 to 18. The overridden checkFaceLive posts the face data
 * with the caller's identity fields and, on STATUS "1", opens a web page for a result. Result
 * codes 2222 and 6666 from that page also close this screen.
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
import com.brinevik.mbank.app.android.bean.QrySnTransRespBean;
import com.brinevik.mbank.app.android.entity.SmsResult;
import com.brinevik.mbank.app.utils.config.Common;
import com.brinevik.mbank.app.utils.config.Constans;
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
import com.brinevik.utils.ToastTools;
import com.brinevik.utils.properties.On_Off;

import java.util.ArrayList;

public class AutoRegisterCustomFaceLiveJiYanActivity extends FaceLiveRecognitionActivity implements View.OnClickListener {
    private static final String TAG = "AutoRegisterCustomFaceLiveActivity";

    protected MyApplication myApplication;
    /**
     * Two-character slice of the serial number. resultDate stays 0 until a serial of at least 10
     * characters arrives, and 0 fails the 7–18 check, so capture is refused until then.
     */
    private String date; //获取检验流水日期
    private int resultDate; //检验流水日期转化后的数字
    private Button bt_confirm;
    /**
     * The activity itself, used as the context for hint dialogs shown from callbacks.
     */
    private Context mContext = this;
    private ImageView iv_step;

    protected ArrayList<String> permissionsList;
    private String strName;
    private String strIdNum;
    private String strWebSiteCode;
    private String strWebSite;
    private String strAutoFlag;
    /**
     * After the response this holds only the last 15 characters of the serial when it is that
     * long.
     */
    private String strTransSn;
    private String imageFrontPath;
    private String strProfesionCode;
    private String strProfesion;
    private String address;
    /**
     * Forwarded after a successful check only when strAutoFlag is "2".
     */
    private String tellerld;
    private String headImage;
    private String custID;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_autoregister_face_jiyan_recognition;
    }

    @Override
    protected void initGui() {
        myApplication = (MyApplication) getApplication();
        myApplication.myActivity = this;

        initTitle();
    }

    @Override
    public void initAction() {
        findViewByIds();
        bt_confirm.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();

        // custNb and custNm fill strIdNum and strName. custID is read only for flag "2" and the
        // profession fields only for flag "3", matching what is forwarded after a successful
        // check.
        final Bundle bundle = getIntent().getExtras();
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
        /* 动态设置流程进度条 */
        ViewGroup.LayoutParams params = iv_step.getLayoutParams();
        // iv_step must already be set by findViewByIds in initAction. The width is the screen
        // minus 30dp, and the height keeps a 22:454 ratio. For example, a 1080px screen at density
        // 3 gives 1080−90=990 and 22*990/454≈47.97, which the int cast makes 47.
        int screenWidth = DensityUtil.getScreenWidthPx(this);
        // 内容间隔相差
        double realWidth = screenWidth - DensityUtil.dip2px(mContext, 30);
        // 原图内容高宽比例计算实际显示高度
        double realHeight = 22 * realWidth / 454;
        int realvHeight = (int) realHeight;
        int realIvWidth = (int) realWidth;
        params.height = realvHeight;
        params.width = realIvWidth;
        iv_step.setLayoutParams(params);

        // The capture time gate in getPerMissionCamera depends on this response.
        getTransSnRequest();
    }

    public void findViewByIds() {
        bt_confirm = (Button) findViewById(R.id.act_face_bt_confirm);

        iv_step = findViewById(R.id.iv_step);
    }

    private void initTitle() {
        LinearLayout llMainTitleBar = findViewById(R.id.act_face_ll_main_title_bar);
        TitleBarView titleBarView = new TitleBarView(activity);
        titleBarView.setLeft01Btn("{im-xiangzuo}", 23, v -> finish());
        titleBarView.setTitleText("人脸识别");
        titleBarView.setTextColor(Color.WHITE);

        // In immersive mode the bar is made 50dp plus the status bar height, so the title clears
        // the status bar.
        if (cn.com.elvitro.ScreenUtils.needImmerse()) {
            titleBarView.setImmersion(); // 沉浸式模式
            llMainTitleBar.getLayoutParams().height = cn.com.elvitro.ScreenUtils.dpToPx(50, activity.getResources()) + cn.com.elvitro.ScreenUtils.getStatusBarHeight(activity);
        }
        titleBarView.setBgImage(R.drawable.ic_title_nomal_icon);
        llMainTitleBar.addView(titleBarView.getView());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.act_face_bt_confirm:
                if (Common.isFastDoubleClick()) {//防止双击
                    return;
                }
                //显示人脸识别协议
                if (On_Off.o("FaceAgreement")) {
                    // With the FaceAgreement switch on, the permission request waits until the
                    // dialog's callback runs.
                    SplashDialogUtil.showFaceAgreementDialog(this, () -> {
                        getPerMissionCamera();
                    });
                } else {
                    getPerMissionCamera();
                }
                break;
            default:
                break;
        }
    }

    public void getPerMissionCamera() {
        // A second debounce keyed by TAG; the permission flow runs only when check() returns
        // false.
        if (!FastClickCheckManager.getInstance().getClickByTAG(TAG).check()) {
            //申请相机权限
            String explain = activity.getResources().getString(R.string.PERMISSION_CAMERA);
            String failurePrompt = activity.getResources().getString(R.string.perssion_failure);
            AskForPermission.getInstance().start(activity, explain, failurePrompt, new PermissionListener() {
                @Override
                public void success() {
                    // On 6.0 and later a granted permission is enough. Below that,
                    // PermissionRequestForLow.isCameraCanUse must also pass, or a toast is shown.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //>=6.0
                        // The hour must satisfy 7 ≤ h < 19: 18 starts capture, while 19 or 6 shows
                        // the acceptance-hours hint.
                        if (resultDate >= 7 && resultDate < 19) {
                            startLive();
                        } else {
                            NetUtil.showHintDialog(mContext, "提示", "业务受理时间为7:00-19:00");
                        }
                    } else {
                        if (PermissionRequestForLow.isCameraCanUse()) {
                            if (resultDate >= 7 && resultDate < 19) {
                                startLive();
                            } else {
                                NetUtil.showHintDialog(mContext, "提示", "业务受理时间为7:00-19:00");
                            }
                        } else {
                            ToastTools.showShort(activity, getString(R.string.str_note_no_camera_perssition));
                        }
                    }
                }

                // Denial does nothing here beyond what AskForPermission itself shows.
                @Override
                public void failure() {
                }
            }, "android.permission.CAMERA");
        }
    }

    //获取流水号
    public void getTransSnRequest() {
        // Both callbacks hide this progress indicator.
        showProgress("");
        YTRequestParams params = new YTBaseRequestParams(0);
        // The same random key is given to the response handler and to the post call.
        String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("base/serialNumberGenerate.do"), params, new APPResponseHandler<QrySnTransRespBean>(QrySnTransRespBean.class, key) {
            @Override
            public void onSuccess(QrySnTransRespBean responseBean) {
                hideProgress();
                if (responseBean != null) {
                    strTransSn = responseBean.getSerialNumber();
                    // The hour is read from the full serial before trimming, because trimming
                    // would shift the positions. For a 20-character serial, characters 8–9 become
                    // the hour, then characters 5–19 are kept.
                    if (!Common.isNullOrEmpty(strTransSn) && strTransSn.length() >= 10) {
                        date = strTransSn.substring(8, 10);
                        resultDate = Integer.parseInt(date);
                    }
                    // A serial of 10 to 14 characters still yields an hour but is kept whole.
                    if (!Common.isNullOrEmpty(strTransSn) && strTransSn.length() >= 15) {
                        strTransSn = strTransSn.substring(strTransSn.length() - 15, strTransSn.length());
                    }
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                ToastTools.showShort(activity, errorMsg);
                hideProgress();
            }
        }, key);
    }

    @Override
    protected void checkFaceLive(LiveInfo liveInfo) {
        // The best-face file is sent as Base64 and the hack params as a string. The progress shown
        // here is hidden in the post's onFinish.
        String bestFaceImageData = Common.encodeFileToBase64(liveInfo.getBestFace());

        String strFaceInfo = liveInfo.getHackParams();
        showProgress("");
        checkFaceLive(strFaceInfo, bestFaceImageData);
    }

    private void checkFaceLive(String strFaceInfo, String bestFaceImageData) {
        YTRequestParams params = new YTBaseRequestParams(0);
        // certCntnt and CertTypNo are fixed constants, not values from the extras.
        params.put("certCntnt", "00000000000000001");
        params.put("CertTypNo", "00000000000000001");
        params.put("strFaceInfo", strFaceInfo);
        params.put("bestFaceImageData", bestFaceImageData);
        // headImage comes from the extras and is sent as the OCR image.
        params.put("OCRImageData", headImage);
        params.put("prodId", "RLusrSgNoIdent");
        params.put("custNm", strName);
        params.put("certNo", strIdNum);
        // If the path is empty, fileDatethree is sent as "". If a path is set but loading or
        // compression gives null, the key is left out entirely. Otherwise the compressed bitmap is
        // sent as Base64.
        if (!TextUtils.isEmpty(imageFrontPath)) {
            Bitmap bmp = Common.loadBitmap(imageFrontPath);//后返回的Bitmap对象
            if (bmp != null) {
                bmp = ImageUtil.compressScale(bmp);
            }
            if (bmp != null) {
                params.put("fileDatethree", Common.bitmapToBase64(bmp));
            }
        } else {
            params.put("fileDatethree", "");
        }

        String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("base/iQ_Cert.do"), params, new APPResponseHandler<SmsResult>(SmsResult.class, key) {
            @Override
            public void onSuccess(SmsResult result) {
                // Any status other than "1" shows nothing; only the progress is hidden.
                if ("1".equals(result.getSTATUS())) {
                    ToastTools.showLong(activity, "人脸识别成功");
                    // The caller's extras are re-read and extended. With no extras or no
                    // strAutoFlag, the success toast shows but no page opens.
                    Bundle bundle = getIntent().getExtras();
                    if (bundle != null && !Common.isNullOrEmpty(strAutoFlag)) {
                        bundle.putString("strAutoFlag", strAutoFlag);
                        bundle.putString("asscOEcd", Constans.getBankNo(activity));
                        bundle.putString("asscOENm", getResources().getString(R.string.officialAccountsHR));
                        bundle.putString("strWebSite", strWebSite);
                        bundle.putString("strWebSiteCode", strWebSiteCode);
                        bundle.putString("address", address);
                        bundle.putString("certNo", strIdNum);
                        // These flag-specific fields mirror the ones initData reads only for the
                        // same flag.
                        if (strAutoFlag.equals("2")) {
                            bundle.putString("tellerld", tellerld);
                            bundle.putString("custID", custID);
                        } else if (strAutoFlag.equals("3")) {
                            bundle.putString("strProfesion", strProfesion);
                            bundle.putString("strProfesionCode", strProfesionCode);
                        }
                        UrlVersionVo versionVo = new UrlVersionVo("page/02/13/00/P021300.html", "0.01");
                        loadUrlWithIntent(versionVo, bundle);
                    }
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                NetUtil.showHintDialog(mContext, "温馨提示", errorMsg);
            }

            // onFailure does not hide the progress itself; this hides it for both outcomes.
            @Override
            public void onFinish() {
                super.onFinish();
                hideProgress();
            }
        }, key);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deletes the inherited capture directory after the base teardown.
        clearCamareDir();
    }

    public void loadUrlWithIntent(UrlVersionVo versionVo, Bundle bundle) {
        // A null version object shows a toast instead of navigating.
        if (versionVo.isNull()) {
            ToastTools.showShort(activity, getString(R.string.str_please_look_forward));
        } else {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("bundle", bundle);
            intent.putExtra("ACTION_URL", versionVo);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // onActivityResult does not check request code 1100; it acts on the result code alone.
            startActivityForResult(intent, 1100);
        }
    }

    /* *
     * 重写activity返回Resultcode
     * */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2222 and 6666 are passed up to this screen's caller before closing. Any other code
        // leaves the screen open.
        if (resultCode == 2222) {
            setResult(2222);
            finish();
        } else if (resultCode == 6666) {
            setResult(resultCode);
            finish();
        }
    }
}
