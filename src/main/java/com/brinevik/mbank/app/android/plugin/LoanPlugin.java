/*
 * Lets the web page start native camera flows. faceRecognitionLN opens a liveness-detection
 * activity after a camera permission check, and OCRLN opens either an ID-card or a bank-card
 * scanning activity. Each launch uses startActivityForResult with a request code that is also
 * stored in CurrentState, so the hosting activity's result handling must use the same codes; no
 * results are handled in this class. Calls arrive from JavaScript and are moved to the UI thread
 * before they touch activities.
 */
package com.brinevik.mbank.app.android.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.com.elvitro.click.FastClickCheckManager;
import cn.com.elvitro.permission.PermissionRequestForLow;

import com.minovel.bank.EtopBankScanActivity;
import com.minovel.idcard.EtopIdcardPortraitScanActivity;
import com.minovel.idcard.utils.EtopStreamUtil;
import com.megvii.livenesslib.LivenessActivity;
import com.brinevik.android.plugin.YTBasePlugin;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.application.MyApplication;
import com.brinevik.mbank.app.android.bean.H5RequestBean;
import com.brinevik.mbank.app.android.bean.QryAccountListgRespBean;
import com.brinevik.mbank.app.android.entity.user.LoginResultVo;
import com.brinevik.mbank.app.android.plugin.tools.HtmlTools;
import com.brinevik.mbank.app.utils.permission.AskForPermission;
import com.brinevik.mbank.app.utils.permission.PermissionListener;
import com.brinevik.utils.ToastTools;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 贷款插件：人脸识别与OCR
 */
public class LoanPlugin extends YTBasePlugin {

    private static final String TAG = "LoanPlugin";

    public static final String NAME = "lnjs";

    public HtmlTools mTools;

    public H5RequestBean mH5Bean;

    public WebView webView;

    public Bundle bundleSp;

    public LoginResultVo userInfoVo;

    public WeakReference<Activity> weakActivity;

    /**
     * Set to the request code of the last flow launched (5192, 5209 or 5208) just before the
     * launch, and kept until another launch.
     */
    public int CurrentState;

    public ArrayList<QryAccountListgRespBean.QryAccountRespBean> accountList;

    public LoanPlugin(Activity activity, WebView webView, Bundle bundleSp) {
        this.weakActivity = new WeakReference(activity);
        this.webView = webView;
        this.bundleSp = bundleSp;
        MyApplication application = (MyApplication) activity.getApplication();
        mTools = new HtmlTools(weakActivity.get(), activity, application);
        // Read from the bundle key "mH5Bean"; the constructor requires a non-null bundle.
        mH5Bean = (H5RequestBean) bundleSp.getSerializable("mH5Bean");
    }

    //-----------------------------------Html 调用-------------------------------------------------

    /**
     *人脸调用
     */
    @JavascriptInterface
    public void faceRecognitionLN(final String recogType, final String callbackHandler) {
        // JavaScript bridge calls run off the UI thread, so the permission request and the
        // activity start are posted to it.
        weakActivity.get().runOnUiThread(() -> getPerMissionCamera(recogType,callbackHandler));
    }

    /**
     * 动态获取权限
     */
    private void getPerMissionCamera(final String type,final String param) {
        // Goes ahead only while the activity still exists and the click check for this TAG returns
        // false; otherwise the call does nothing.
        if (weakActivity.get() != null && !FastClickCheckManager.getInstance().getClickByTAG(TAG).check()) {
            String sText = weakActivity.get().getResources().getString(R.string.PERMISSION_CAMERA);
            String sText2 = weakActivity.get().getResources().getString(R.string.perssion_failure);
            AskForPermission.getInstance().start(weakActivity.get(), sText, sText2, new PermissionListener() {
                @Override
                public void success() {
                    // From Android M on, the granted runtime permission is taken as enough. Below
                    // M, where runtime grants do not apply, PermissionRequestForLow.isCameraCanUse
                    // is checked first, and a toast is shown instead of launching when it fails.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        CurrentState = 5192;
                        Intent intent = new Intent();
                        String mType = type;
                        // A null or empty type falls back to "3", passed to the liveness activity
                        // as the "key" extra.
                        if (TextUtils.isEmpty(type)) {
                            mType = "3";
                        }
                        intent.putExtra("key", mType);
                        intent.setClass(weakActivity.get(), LivenessActivity.class);
                        weakActivity.get().startActivityForResult(intent, 5192);
                    } else {
                        if (PermissionRequestForLow.isCameraCanUse()) {
                            CurrentState = 5192;
                            Intent intent = new Intent();
                            String mType = type;
                            if (TextUtils.isEmpty(type)) {
                                mType = "3";
                            }
                            intent.putExtra("key", mType);
                            intent.setClass(weakActivity.get(), LivenessActivity.class);
                            weakActivity.get().startActivityForResult(intent, 5192);
                        } else {
                            ToastTools.showShort(weakActivity.get(), weakActivity.get().getResources().getString(R.string.str_note_no_camera_perssition));
                        }
                    }
                }

                // A refused permission does nothing here beyond whatever AskForPermission shows.
                @Override
                public void failure() {

                }
            }, Manifest.permission.CAMERA);
        }
    }

    /**
     *OCR方案
     */
    @JavascriptInterface
    public void OCRLN(final String CardType) {
        weakActivity.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the exact, case-sensitive value "ID" starts the ID-card scan; any other
                // value opens the bank-card scan.
                if (CardType.equals("ID")) {
                    CurrentState = 5209;
                    // The ID scan initializes the license file and the three nc model files before
                    // it starts, while the bank-card branch initializes only the license file.
                    EtopStreamUtil.initLicenseFile(weakActivity.get(), "9B6424FA3C57C08F24AA.lic");
                    EtopStreamUtil.initNCFile(weakActivity.get(), "nc.bin");
                    EtopStreamUtil.initNCFile(weakActivity.get(), "nc.dic");
                    EtopStreamUtil.initNCFile(weakActivity.get(), "nc.param");
                    Intent intent = new Intent(weakActivity.get(), EtopIdcardPortraitScanActivity.class);
                    intent.putExtra("recogType", 1);
                    weakActivity.get().startActivityForResult(intent, 5209);
                } else {
                    CurrentState = 5208;
                    EtopStreamUtil.initLicenseFile(weakActivity.get(), "9B6424FA3C57C08F24AA.lic");
                    Intent intent = new Intent(weakActivity.get(), EtopBankScanActivity.class);
                    weakActivity.get().startActivityForResult(intent, 5208);

                }
            }
        });
    }


}
