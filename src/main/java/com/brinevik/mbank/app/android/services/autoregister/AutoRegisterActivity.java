/*
 * Verifies a phone number for self-registration and routes the user onward. A button tap validates
 * the number and then, depending on the elePlan extra, opens SMS verification or asks AuthHelper
 * for an access token. A token goes with the phone to base/localEqpVerify.do, and on code "0"
 * base/qryCustChnlByPhone.do decides between an already-registered dialog and the registration
 * screen. The loading dialog is shown before the token request, and the callback paths that end
 * the flow hide it through the shared show field.
 */
package com.brinevik.mbank.app.android.services.autoregister;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.com.elvitro.ScreenUtils;

import com.bradevel.htclib.L;
import com.unionpay.mobile.android.hce.service.util.DialogConfirmInterface;
import com.unionpay.mobile.android.hce.service.util.ToastUtils;
import com.ixrenix.jiyansdk.AuthHelper;
import com.ixrenix.jiyansdk.ui.LoadingDialog;
import com.ixrenix.jiyansdk.utils.CompletionCallback;
import com.ixrenix.jiyansdk.utils.JiYanException;
import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.WebViewActivity;
import com.brinevik.mbank.app.android.application.MyApplication;
import com.brinevik.mbank.app.android.bean.UsrChnlQryRespBean;
import com.brinevik.mbank.app.android.services.appserver.bean.LocalEqpVerifyBean;
import com.brinevik.mbank.app.utils.MyUtils;
import com.brinevik.mbank.app.utils.config.Common;
import com.brinevik.mbank.app.utils.config.Constans;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.mbank.app.utils.login.VerificationJiYanActivity;
import com.brinevik.mbank.app.utils.webcache.UrlVersionVo;
import com.brinevik.mbank.app.view.title.na.TitleBarView;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.service.ServiceUrlManager;
import com.brinevik.service.http.APPResponseHandler;
import com.brinevik.service.http.APPRestClient;
import com.brinevik.service.param.YTBaseRequestParams;
import com.brinevik.service.param.YTRequestParams;
import com.brinevik.utils.ToastTools;
import com.brinevik.utils.sputil.SharedPreferenceUtil;

public class AutoRegisterActivity extends YTBaseActivity implements View.OnClickListener {

    private static final String TAG = "AutoRegisterActivity";
    private Button actAutoVerifyButton;
    private EditText actAutoNumber;

    /**
     * Taken from the launching intent. With "01", token or server failure falls back to SMS
     * verification. With "02", SMS verification opens at once. With "03", a token failure offers
     * an app restart.
     */
    private String elePlan;
    private String certPlan;
    /**
     * Holds the current loading dialog. hideLoading dereferences it, so showLoading must have set
     * it before any hide.
     */
    private LoadingDialog show;
    /**
     * Drives the enabled state and style set by changeBtn; it starts true and is set to false on
     * each tap.
     */
    private boolean sendSuccess = true;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_auto_register;
    }

    @Override
    protected void initGui() {
        initTitleBar();
        actAutoNumber = (EditText) findViewById(R.id.act_auto_number);
        actAutoVerifyButton = (Button) findViewById(R.id.act_auto_verify_button);
        Intent intent = getIntent();
        if (intent != null) {
            elePlan = intent.getStringExtra("elePlan");
            certPlan = intent.getStringExtra("certPlan");
        }
        // sendSuccess is still true here, so the button starts enabled with the blue background.
        changeBtn();
    }

    @Override
    protected void initAction() {

    }

    @Override
    protected void initData() {
        actAutoVerifyButton.setOnClickListener(v -> {
            String number = actAutoNumber.getText().toString().trim();
            sendSuccess = false;
            L.i(TAG, "认证方式：" + elePlan);
            isVerifyNumber(number);
        });
    }

    /**
     * Opens WebViewActivity for request 1100 with the single-top flag, or only shows a toast when
     * the URL object reports isNull.
     */
    public void loadUrlWithIntent(UrlVersionVo url, Bundle intentBundle) {
        if (url.isNull()) {
            ToastTools.showShort(activity, getString(R.string.str_please_look_forward));
        } else {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("bundle", intentBundle);
            intent.putExtra("ACTION_URL", url);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(intent, 1100);
        }
    }

    @Override
    public void onClick(View v) {

    }

    private void initTitleBar() {
        LinearLayout titleBar = findViewById(R.id.act_auto_ll_title_bar);
        TitleBarView titleBarView = new TitleBarView(activity);
        titleBarView.setLeft01Btn("{im-xiangzuo}", 0, v -> {
            finish();
        });
        titleBarView.setTitleText("手机验证");
        titleBarView.setTextColor(Color.WHITE);
        if (ScreenUtils.needImmerse()) {
            titleBarView.setImmersion();
            titleBar.getLayoutParams().height = (int) ScreenUtils.dpToPx(50, activity.getResources()) + ScreenUtils.getStatusBarHeight(activity);
        }
        titleBar.addView(titleBarView.getView());
    }

    private void isVerifyNumber(String s) {
        String number = s;
        Intent intentVerification = new Intent(AutoRegisterActivity.this, VerificationJiYanActivity.class);
        intentVerification.putExtra("phoneNo", number);
        L.i(TAG, "认证手机号：" + MyUtils.isPhone(number));
        // An empty number, or one that MyUtils.isPhone rejects, shows the correction hint and
        // stops. A valid number hides the hint with INVISIBLE, which keeps its layout space.
        if (!TextUtils.isEmpty(number) && MyUtils.isPhone(number)) {
            findViewById(R.id.act_auto_correct_number).setVisibility(View.INVISIBLE);
            // For "02" the field is cleared and the SMS screen opens at once; the token request
            // below still runs afterwards.
            if ("02".equals(elePlan)) {
                ToastUtils.showSafeToast(this, "进入短信验证");
                actAutoNumber.setText("");
                startActivity(intentVerification);
            }
            showLoading();
            // In the token callback, an error hides the loading dialog and branches on elePlan,
            // while a token continues to the server check.
            AuthHelper.getAccessToken(new CompletionCallback() {
                @Override
                public <T> void handler(T o, JiYanException error) {
                    if (error != null) {
                        hideLoading();
                        switch (elePlan) {
                            case "01":
                                // Records "0" under tokenVerifyResult before handing over to SMS
                                // verification; a server-accepted token records "1" instead.
                                SharedPreferenceUtil.setInfoToShared("tokenVerifyResult", "0");
                                ToastUtils.showSafeToast(AutoRegisterActivity.this, "进入短信验证");
                                actAutoNumber.setText("");
                                startActivity(intentVerification);
                                break;
                            case "03":
                                actAutoNumber.setText("");
                                getResetAPP();
                                break;
                            default:
                                break;
                        }
                    } else {
                        // The token arrives as the generic result and is cast to String.
                        isBumberToken(number, (String) o);
                    }
                }
            });
        } else {
            findViewById(R.id.act_auto_correct_number).setVisibility(View.VISIBLE);
        }
    }

    private void showLoading() {
        show = LoadingDialog.show(this);
    }

    private void hideLoading() {
        show.destory();
    }

    private void isBumberToken(String phone, String token) {
        // Sends the phone, the token from AuthHelper and the bank number as asscOEcd.
        YTBaseRequestParams params = new YTBaseRequestParams(0);
        params.put("Phone", phone);
        params.put("Token", token);
        params.put("asscOEcd", Constans.getBankNo(activity));

        // A fresh random key is made for each call and handed to both the response handler and the
        // post, so the request and response of one call share it.
        String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("base/localEqpVerify.do"), params, new APPResponseHandler<LocalEqpVerifyBean>(LocalEqpVerifyBean.class, key) {
            @Override
            public void onSuccess(LocalEqpVerifyBean result) {
                // Code "0" means the server accepted the phone and token. Only then does the flow
                // move on to the channel lookup, with the loading dialog still open.
                if ("0".equals(result.getCode())) {
                    ToastUtils.showSafeToast(activity, result.getMessage());
                    SharedPreferenceUtil.setInfoToShared("tokenVerifyResult", "1");
                    qryIsApp(phone);
                } else {
                    // Any other code sends "01" plans to SMS verification and closes the screen
                    // for every other plan.
                    if ("01".equals(elePlan)) { //运行短信验证登录
                        SharedPreferenceUtil.setInfoToShared("tokenVerifyResult", "0");
                        Intent intentVerification = new Intent(AutoRegisterActivity.this, VerificationJiYanActivity.class);
                        intentVerification.putExtra("phoneNo", phone);
                        actAutoNumber.setText("");
                        ToastUtils.showSafeToast(AutoRegisterActivity.this, "进入短信验证");
                        startActivity(intentVerification);
                        hideLoading();
                    } else {
                        SharedPreferenceUtil.setInfoToShared("tokenVerifyResult", "0");
                        ToastUtils.showSafeToast(activity, result.getMessage());
                        finish();
                        hideLoading();
                    }
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                hideLoading();
                ToastUtils.showSafeToast(AutoRegisterActivity.this, errorMsg);
            }
        }, key);
    }

    public void qryIsApp(String phone) {

        // Declared as YTRequestParams but built as YTBaseRequestParams with the same 0 argument as
        // the token check.
        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("asscOEcd", Constans.getBankNo(activity));
        params.put("phone", phone);

        String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("base/qryCustChnlByPhone.do"), params, new APPResponseHandler<UsrChnlQryRespBean>(UsrChnlQryRespBean.class, key) {
            @Override
            public void onSuccess(UsrChnlQryRespBean result) {
                if (result != null) {
                    String chnlNo = result.getChnlNo();
                    // The "7" check runs first, so a channel string holding both digits, such as
                    // "57", counts as already registered.
                    if (!Common.isNullOrEmpty(chnlNo) && chnlNo.contains("7")) {//已经注册，请直接登录
                        hideLoading();
                        NetUtil.showOnlyConfirmDialog(AutoRegisterActivity.this, "温馨提示", "该手机号已经注册请直接登录", new DialogConfirmInterface() {

                            @Override
                            public void confirm() {
                                finish();
                            }

                            @Override
                            public void cancel() {
                                finish();
                            }
                        });
                    } else if (Common.isNullOrEmpty(chnlNo) || chnlNo.contains("5")) {
                        //未注册，跳转页面
                        Intent intent = new Intent(AutoRegisterActivity.this, AutoRegisterAuthenticationJiYanActivity.class);
                        // An empty channel, or one holding "5", opens the registration screen with
                        // ifzhuce "2" and the phone in the extras.
                        Bundle bundle = new Bundle();
                        bundle.putString("ifzhuce", "2");
                        bundle.putString("phone", phone);
                        intent.putExtras(bundle);
                        actAutoNumber.setText("");
                        startActivity(intent);
                        hideLoading();
                    }
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                // A network or server failure ends the flow here with a toast showing the error
                // code and message.
                hideLoading();
                ToastUtils.showSafeToast(AutoRegisterActivity.this, "失败:" + errorCode + "-" + errorMsg);
            }
        }, key);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void getResetAPP() {
        // Confirming finishes this screen, asks ActivityManager to restart the package and then
        // ends the process with System.exit(0). Cancelling only finishes the screen.
        NetUtil.showConfirmDialog(this, "温馨提示", "初始化失败是否重启APP后再试", new DialogConfirmInterface() {
            @Override
            public void confirm() {
                finish();
                ActivityManager am = (ActivityManager) AutoRegisterActivity.this.getSystemService(Context.ACTIVITY_SERVICE);
                if (am != null) {
                    am.restartPackage(AutoRegisterActivity.this.getPackageName());
                }
                System.exit(0);
            }

            @Override
            public void cancel() {
                finish();
            }
        });
    }


    /**
     * Maps sendSuccess to button state: true enables the button with btn_bg_blue, and false
     * disables it with btn_bg_light_blue.
     */
    public void changeBtn() {
        if (sendSuccess == true) {
            actAutoVerifyButton.setEnabled(true);
            actAutoVerifyButton.setBackgroundResource(R.drawable.btn_bg_blue);
        } else {
            actAutoVerifyButton.setEnabled(false);
            actAutoVerifyButton.setBackgroundResource(R.drawable.btn_bg_light_blue);
        }
    }
}
