/*
 * Runs a face liveness capture on top of FaceLiveRecognitionActivity and hands the outcome back to
 * the screen that started it. Setup is split across the overridden hooks: getContentLayout,
 * initGui for the title bar, initAction for views and the click listener, and initData for user
 * info, the step image size and the callBack extra. A confirm tap passes two double-click guards
 * and then a camera permission check, and only a grant calls the inherited startLive. The
 * checkFaceLive override receives the LiveInfo result, packs it into result code 202004 and closes
 * the screen.
 */
package com.brinevik.mbank.app.android.services.autoregister;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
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

import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.WebViewActivity;
import com.brinevik.mbank.app.android.activity.facelive.FaceLiveRecognitionActivity;
import com.brinevik.mbank.app.android.application.MyApplication;
import com.brinevik.mbank.app.android.entity.user.LoginResultVo;
import com.brinevik.mbank.app.utils.UserManager;
import com.brinevik.mbank.app.utils.config.Common;
import com.brinevik.mbank.app.utils.webcache.UrlVersionVo;
import com.brinevik.mbank.app.view.title.na.TitleBarView;
import com.brinevik.utils.CommonUtils.DensityUtil;
import com.brinevik.utils.ToastTools;
import com.brinevik.utils.properties.On_Off;

import java.util.ArrayList;

public class AddAccountFaceActivity extends FaceLiveRecognitionActivity implements View.OnClickListener {

    private static final String TAG = "FaceMangerActivity";
    private Context mContext = this;

    /**
     * Built fresh for each runtime permission request and set back to null in its callback.
     */
    protected ArrayList<String> permissionsList;
    private TitleBarView titleBarView;
    private LinearLayout llMainTitleBar;
    protected MyApplication myApplication;

    private Button bt_confirm;
    private ImageView iv_step;

    private LoginResultVo userInfoVo;

    /**
     * Value read from the launching intent's "callBack" extra and echoed unchanged in the result
     * intent; it stays null when the extra is absent.
     */
    private String callBack;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_autoregister_face_recognition;
    }

    @Override
    protected void initGui() {
        myApplication = (MyApplication) getApplication();
        // Publishes this screen on the application object's myActivity field, where code holding
        // the application can reach it.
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
        userInfoVo = UserManager.getInstance().getUserInfo();

        // iv_step is only assigned in findViewByIds, which is reached through initAction, so this
        // sizing needs initAction to have run first or iv_step is null.
        ViewGroup.LayoutParams params = iv_step.getLayoutParams();
        int screenWidth = DensityUtil.getScreenWidthPx(this);
        double realWidth = screenWidth - DensityUtil.dip2px(mContext, 30);
        // Keeps a 454:22 width-to-height ratio across the screen width minus a 30dp margin. On a
        // 1080 px screen where 30dp is 90 px, the width is 990 and the height is 22 * 990 / 454 ≈
        // 47.97, which the cast cuts to 47.
        double realHeight = 22 * realWidth / 454;
        int realvHeight = (int) realHeight;
        int realIvWidth = (int) realWidth;
        params.height = realvHeight;
        params.width = realIvWidth;
        iv_step.setLayoutParams(params);

        Intent intent = getIntent();
        if (intent != null) {
            callBack = intent.getStringExtra("callBack");
        }

    }

    public void findViewByIds() {

        bt_confirm = (Button) findViewById(R.id.bt_confirm);
        iv_step = (ImageView) findViewById(R.id.iv_step);
        // The step image is hidden right after lookup; initData still sizes it, so showing it
        // later needs no extra layout work.
        iv_step.setVisibility(View.GONE);
    }

    private void initTitle() {
        llMainTitleBar = (LinearLayout) findViewById(R.id.ll_main_title_bar);
        titleBarView = new TitleBarView(activity);
        titleBarView.setLeft01Btn("{im-xiangzuo}", 23, v -> {
            finish();
        });
        titleBarView.setTitleText("人脸识别");
        titleBarView.setTextColor(Color.WHITE);
        if (ScreenUtils.needImmerse()) {
            titleBarView.setImmersion();
            llMainTitleBar.getLayoutParams().height = (int) ScreenUtils.dpToPx(50, activity.getResources()) + ScreenUtils.getStatusBarHeight(activity);
        }
        titleBarView.setBgImage(R.drawable.ic_title_nomal_icon);
        llMainTitleBar.addView(titleBarView.getView());
    }

    private void initView() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_confirm:
                // This is the first of two tap guards; getPerMissionCamera adds a second one keyed
                // by TAG.
                if (!Common.isFastDoubleClick()) {
                    getPerMissionCamera();
                }
                break;
            default:
                break;
        }
    }

    public void getPerMissionCamera() {
        if (FastClickCheckManager.getInstance().getClickByTAG(TAG).check()) {
            return;
        }
        // From API 23 camera access is a runtime permission and must be requested. Older versions
        // grant it at install, so only a probe of the camera is made.
        if (Build.VERSION.SDK_INT >= 23) { // >=6.0 动态请求
            permissionsList = new ArrayList<>();
            permissionsList.add(Manifest.permission.CAMERA);
            // Asks for CAMERA under request code 1201, with a tag taken from the activity's simple
            // class name. startLive runs only when every listed permission is granted.
            PermissionRequestManager.getInstense().createRequestByTAG(activity.getClass().getSimpleName()).request(activity, permissionsList, 1201,
                    new ResultCallBack() {
                        @Override
                        public void callBack(boolean allGranted) {
                            if (allGranted) {
                                startLive();
                            } else {
                                ToastTools.showShort(activity, activity.getString(R.string.str_perssion_request_fainel));
                            }
                            // Per-request state is torn down after either outcome, so a later tap
                            // builds a new list and a new request.
                            permissionsList.clear();
                            permissionsList = null;
                            PermissionRequestManager.getInstense().removeByTAG(TAG);
                            PermissionRequestManager.getInstense().destory();
                        }
                    });
        } else { // <6.0 判断是否能被成功使用
            if (PermissionRequestForLow.isCameraCanUse()) {
                startLive();
            } else {
                ToastTools.showShort(activity, getString(R.string.str_note_no_camera_perssition));
            }
        }
    }

    @Override
    protected void checkFaceLive(LiveInfo liveInfo) {
        // Reads the best-face image file as Base64 and takes the liveness parameter string
        // unchanged from LiveInfo.
        String imgBestBase64 = Common.encodeFileToBase64(liveInfo.getBestFace());
        String strFaceInfo = liveInfo.getHackParams();

        Intent intent = new Intent();
        intent.putExtra("livenessDate", strFaceInfo);
        intent.putExtra("fileDatetwo", imgBestBase64);
        intent.putExtra("callBack", callBack);
        // Result code 202004 carries the extras livenessDate, fileDatetwo and callBack, and the
        // caller must read these exact keys.
        setResult(202004, intent);
        finish();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearCamareDir();
    }

    public void loadUrlWithIntent(UrlVersionVo url, Bundle intentBundle) {
        // An empty UrlVersionVo only shows a toast. Otherwise WebViewActivity opens for request
        // 1100 with the bundle and the URL as extras.
        if (url.isNull()) {
            ToastTools.showShort(activity, getString(R.string.str_please_look_forward));
        } else {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("bundle", intentBundle);
            intent.putExtra("ACTION_URL", url);
            // When the SetActMode switch is on, the single-top flag is used; when it is off, the
            // new-task flag is used.
            if (On_Off.isOn("SetActMode")) {
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            startActivityForResult(intent, 1100);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes 2222 and 6666 from any child screen close this one and pass the same code
        // up without data. The requestCode is not checked, and any other code is ignored.
        if (resultCode == 2222) {
            setResult(2222);
            finish();
        } else if (resultCode == 6666) {
            setResult(resultCode);
            finish();
        }
    }
}
