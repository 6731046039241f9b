/*
 * Runs a face-liveness capture and, once the server accepts it, marks face login as opened for the
 * current user. A confirm tap asks for the camera (runtime request on API 23 and above, a direct
 * probe below), then calls the inherited startLive. The inherited flow hands the captured LiveInfo
 * back to checkFaceLive, which posts to register/openFaceAuth.do. On a non-null reply, a confirm
 * dialog sets the face fields on the LoginMethodBean taken from UserManager, persists it through
 * UserManager and closes the screen. Result codes 2222 and 6666 from screens started here are
 * passed up to the caller, which closes this screen.
 */
package com.brinevik.mbank.app.utils.login.manager;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.lansatec.libproject.entity.LiveInfo;
import cn.com.elvitro.ScreenUtils;
import cn.com.elvitro.click.FastClickCheckManager;
import cn.com.elvitro.permission.PermissionRequestForLow;
import cn.com.elvitro.permission.PermissionRequestManager;
import cn.com.elvitro.permission.ResultCallBack;

import com.unionpay.mobile.android.hce.service.util.DialogConfirmInterface;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.facelive.FaceLiveRecognitionActivity;
import com.brinevik.mbank.app.android.application.MyApplication;
import com.brinevik.mbank.app.android.bean.QryUseImgRespBean;
import com.brinevik.mbank.app.android.entity.LoginMethodBean;
import com.brinevik.mbank.app.android.entity.user.LoginResultVo;
import com.brinevik.mbank.app.utils.UserManager;
import com.brinevik.mbank.app.utils.config.Common;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.mbank.app.view.title.na.TitleBarView;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.service.ServiceUrlManager;
import com.brinevik.service.http.APPResponseHandler;
import com.brinevik.service.http.APPRestClient;
import com.brinevik.service.param.YTBaseRequestParams;
import com.brinevik.service.param.YTRequestParams;
import com.brinevik.utils.CommonUtils.DensityUtil;
import com.brinevik.utils.ToastTools;

import java.util.ArrayList;

public class FaceMangerActivity extends FaceLiveRecognitionActivity implements View.OnClickListener {

    private static final String TAG = "FaceMangerActivity";
    /**
     * Captured at construction so callbacks built later can use this activity as a Context without
     * qualifying the outer instance.
     */
    private Context mContext = this;
    private Button bt_confirm;
    /**
     * 标题
     */
    private TitleBarView titleBarView;
    /**
     * 标题容器
     */
    private LinearLayout llMainTitleBar;
    /**
     * Only written by initGui, where this activity is also stored in the application's myActivity
     * field.
     */
    protected MyApplication myApplication;
    /**
     * Created fresh for each API 23+ permission request and cleared and set to null again in that
     * request's callback.
     */
    protected ArrayList<String> permissionsList;
    private ImageView iv_step;



    /**
     * Shared login-method record from UserManager, loaded in initData; checkFaceLive's confirm
     * handler changes it and then asks UserManager to save it.
     */
    private LoginMethodBean loginMethodBean;
    private UserManager userManager;
    private LoginResultVo userInfoVo;


    @Override
    protected int getContentLayout() {
        return R.layout.activity_autoregister_face_recognition;
    }

    @Override
    protected void initGui() {
        myApplication = (MyApplication) getApplication();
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
        // Loaded before any capture can finish, because the success dialog in checkFaceLive
        // dereferences loginMethodBean and userManager.
        userManager=UserManager.getInstance();
        loginMethodBean = userManager.getLoginMethodBean();
        userInfoVo = UserManager.getInstance().getUserInfo();

        // Relies on iv_step having been bound by findViewByIds (called from initAction); if it is
        // still null, getLayoutParams throws.
        ViewGroup.LayoutParams params = iv_step.getLayoutParams();
        int screenWidth = DensityUtil.getScreenWidthPx(this);
        double realWidth = (screenWidth - DensityUtil.dip2px(mContext, 30f));
        // Keeps the step image at a 454:22 width-to-height ratio across the screen minus 30dp;
        // e.g. a 1080px screen at density 3 gives 1080 - 90 = 990px wide and 990 * 22 / 454 ≈
        // 47.97, truncated to 47px high.
        double realHeight = (realWidth * 22 / 454);
        int realvHeight = (int) realHeight;

        int realIvWidth = (int) realWidth;
        params.height = realvHeight;
        params.width = realIvWidth;
        iv_step.setLayoutParams(params);

    }

    public void findViewByIds() {
        bt_confirm = (Button) findViewById(R.id.bt_confirm);
        iv_step = (ImageView) findViewById(R.id.iv_step);
        // Hidden right after binding, so the sizing done in initData is applied to a view that is
        // not shown.
        iv_step.setVisibility(View.GONE);
    }

    /**
     * 初始化标题栏
     */
    private void initTitle() {
        llMainTitleBar = (LinearLayout) findViewById(R.id.ll_main_title_bar);
        titleBarView = new TitleBarView(activity);
        // The back button only finishes this screen; no result code is set here.
        titleBarView.setLeft01Btn("{im-xiangzuo}", 23, v -> {
            finish();
        });
        titleBarView.setTitleText("人脸识别");
        titleBarView.setTextColor(0xFFFFFFFF);
        // For immersive status bars, the title container is enlarged to 50dp plus the status-bar
        // height so the title sits below the status bar.
        if (ScreenUtils.needImmerse()) {
            titleBarView.setImmersion();
            llMainTitleBar.getLayoutParams().height = ScreenUtils.dpToPx(50, activity.getResources()) + ScreenUtils.getStatusBarHeight(activity);
        }
        titleBarView.setBgImage(R.drawable.ic_title_nomal_icon);
        llMainTitleBar.addView(titleBarView.getView());
    }

    private void initView() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_confirm:
                // First guard against repeated taps; getPerMissionCamera then applies a second,
                // tag-based click check before doing anything.
                if (Common.isFastDoubleClick()) {
                    return;
                }
                getPerMissionCamera();
                break;
        }
    }

    public void getPerMissionCamera() {
        // The permission and capture steps run only when this tag-based check returns false.
        if (!FastClickCheckManager.getInstance().getClickByTAG(TAG).check()) {

            if (Build.VERSION.SDK_INT >= 23) {
                permissionsList = new ArrayList<>();
                permissionsList.add(Manifest.permission.CAMERA);
                PermissionRequestManager.getInstense().createRequestByTAG(activity.getClass().getSimpleName())
                        .request(activity, permissionsList, 1201, new ResultCallBack() {
                            @Override
                            public void callBack(boolean agree) {
                                if (agree) {
                                    FaceMangerActivity.this.startLive();
                                } else {
                                    ToastTools.showShort(activity,activity.getString(R.string.str_perssion_request_fainel));
                                }
                                // Teardown runs for both answers, so each tap builds a new
                                // permission list and request.
                                FaceMangerActivity.this.permissionsList.clear();
                                FaceMangerActivity.this.permissionsList = null;
                                PermissionRequestManager.getInstense().removeByTAG(TAG);
                                PermissionRequestManager.getInstense().destory();
                            }
                        });
            } else {

                // Below API 23 there is no runtime prompt, so camera access is probed directly and
                // only a toast is shown when it fails.
                if (PermissionRequestForLow.isCameraCanUse()) {
                    startLive();

                } else {
                    ToastTools.showShort(activity, getString(R.string.str_note_no_camera_perssition));
                }

            }
        }
    }


    @Override
    protected void checkFaceLive(LiveInfo liveInfo) {

        final String imgbase64 = Common.encodeFileToBase64(liveInfo.getBestFace());
        final String hackParams = liveInfo.getHackParams();
        showProgress("");
        YTRequestParams ytRequestParams = new YTBaseRequestParams(0);
        ytRequestParams.put("reqfileData", "");
        // A new random key is made per request and given both to the response handler and to the
        // post call.
        String tranSeq = CryptoUtil.genRandomKey();
        String url = ServiceUrlManager.getServiceAbsUrl("register/openFaceAuth.do");
        APPRestClient.post(url, ytRequestParams, new APPResponseHandler<QryUseImgRespBean>(QryUseImgRespBean.class, tranSeq) {
            @Override
            public void onSuccess(QryUseImgRespBean responseBean) {
                hideProgress();
                // A null response body only hides the progress indicator, with no message and no
                // change to the login method.
                if (responseBean != null) {
                    NetUtil.showCustomOnlyConfirmDialog(activity, "温馨提示", "人脸开通成功", "确定", new DialogConfirmInterface() {
                        @Override
                        public void confirm() {
                            // The face fields are updated only when the user presses confirm;
                            // cancel leaves the bean unchanged and the screen open.
                            loginMethodBean.setFaceOpenTyte("TYPE_OPEN");
                            loginMethodBean.setHas_face(true);
                            userManager.updateLoginMethodBean();
                            finish();
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                }else{
                    hideProgress();
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                // The server's error message is shown as is, and the screen stays open for another
                // attempt.
                NetUtil.showHintDialog(mContext, "温馨提示", errorMsg);
                hideProgress();
            }
        }, tranSeq);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The inherited camera-directory cleanup runs after the base class has finished its own
        // teardown.
        clearCamareDir();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes are passed up through setResult and this screen closes; any other result code
        // leaves it open.
        if (resultCode == 2222){
            setResult(2222);
            finish();
        }else if (resultCode == 6666) {
            setResult(resultCode);
            finish();
        }
    }
}
