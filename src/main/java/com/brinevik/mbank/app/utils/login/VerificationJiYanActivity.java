/*
 * Runs an SMS verification screen: the user requests a code for the phone number from the
 * "phoneNo" extra, types it in, and the server checks it. sendCode stores the returned smsSN and
 * starts a 60-second countdown on timeHandler, which keeps the send button disabled meanwhile. The
 * text watcher and changeBtn decide when the next button is enabled. On a successful check the
 * screen returns result 5555, closes, and opens AutoRegisterAuthenticationJiYanActivity with the
 * phone number.
 */
package com.brinevik.mbank.app.utils.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.elvitro.FilterUtil;
import cn.com.elvitro.ScreenUtils;
import cn.com.elvitro.TextUtil;
import cn.com.elvitro.click.FastClickCheckManager;

import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.entity.SmsResult;
import com.brinevik.mbank.app.android.services.autoregister.AutoRegisterAuthenticationJiYanActivity;
import com.brinevik.mbank.app.utils.config.Constans;
import com.brinevik.mbank.app.view.title.na.TitleBarView;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.service.ServiceUrlManager;
import com.brinevik.service.http.APPResponseHandler;
import com.brinevik.service.http.APPRestClient;
import com.brinevik.service.param.YTBaseRequestParams;
import com.brinevik.service.param.YTRequestParams;
import com.brinevik.utils.AndroidUtil;
import com.brinevik.utils.DialogTools;
import com.brinevik.utils.StringUtil;
import com.brinevik.utils.ToastTools;
import com.brinevik.utils.ValidateTools;

public class VerificationJiYanActivity extends YTBaseActivity {
    private EditText inputCode;//验证码
    private TextView sendBtn ;//发送验证码Button
    private EditText actApplyEtPhone ;//手机号
    private Button verificationBtn ;//下一步Button
    private String phoneNo;
    private String verificationCode;//验证码
    /**
     * sendSuccess and lengthEnough together drive changeBtn; initData resets both to false.
     */
    private boolean sendSuccess = false ;//是否发送成功
    private boolean lengthEnough = false ;//输入验证码长度是否大于6位
    /**
     * Serial returned by sendCode; the check request sends it, and the next button refuses to
     * check while it is empty.
     */
    private String smsSN;
    /**
     * Countdown in seconds, shared by the width calculation in initAction and by timeHandler.
     */
    private int second = 60;

    @Override
    protected int getContentLayout() {
        return R.layout.layout_equipment_jiyan_verification;
    }

    @Override
    protected void initGui() {
        Intent getIntent = getIntent();
        if (getIntent == null) {
            DialogTools.showDialog(activity, getString(R.string.str_show_normal_error), v -> {
                finish();
            }, false);
        } else {
            phoneNo = getIntent.getStringExtra("phoneNo");
            initTitleBar();
            inputCode = findViewById(R.id.act_auto_authcode);
            sendBtn = findViewById(R.id.act_auto_getauthcode);
            verificationBtn = findViewById(R.id.act_btn_verification);
            actApplyEtPhone = findViewById(R.id.act_apply_et_phone);
            actApplyEtPhone.setText(phoneNo);
        }
    }

    @Override
    protected void initAction() {
        // 按倒计时文字的宽度固定按钮宽度
        int seconds = TextUtil.getTextWidth(sendBtn.getPaint(), String.format("重新发送(%s)", second))[0] + ScreenUtils.dpToPx(20, getResources());
        sendBtn.getLayoutParams().width = seconds ;
        sendBtn.requestLayout();

        sendBtn.setText("获取验证码");
        sendBtn.setClickable(true);
        sendBtn.setEnabled(true);
        sendBtn.setTextColor(getResources().getColor(R.color.lifht_blue));

        inputCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is left alone and leaves lengthEnough unchanged. When filtering
                // changes the text, it is replaced; that setText fires this watcher again, and the
                // next pass sets the button state. Here enabling depends only on length: six or
                // more characters enable it, and five disable it.
                if (s.length() != 0) {
                    String numberFilter = FilterUtil.filterNumber(s.toString());
                    if (StringUtil.isEmpty(numberFilter) || s.length() != numberFilter.length()) {
                        inputCode.setText(numberFilter);
                    } else {
                        if (numberFilter.length() >= 6) {
                            lengthEnough = true;
                            verificationBtn.setEnabled(true);
                            verificationBtn.setBackgroundResource(R.drawable.btn_bg_blue);
                        } else {
                            lengthEnough = false;
                            verificationBtn.setEnabled(false);
                            verificationBtn.setBackgroundResource(R.drawable.btn_bg_light_blue);
                        }
                    }
                }
            }
        });
        // Both flags are false at this point, so the next button starts out disabled.
        changeBtn() ;
    }

    @Override
    protected void initData() {
        sendBtn.setOnClickListener(v -> {
            // sendCode runs only when FastClickCheckManager's check for TAG returns false. It also
            // needs the phone field to be empty or to hold a valid mobile number; otherwise a
            // toast asks for a correct one.
            if (!FastClickCheckManager.getInstance().getClickByTAG(TAG).check()) {
                if (StringUtil.isEmpty(actApplyEtPhone.getText().toString())
                        || ValidateTools.isMobile(actApplyEtPhone.getText().toString())) {
                    sendCode();
                } else {
                    ToastTools.showLong(activity, activity.getString(R.string.str_note_right_phoneno));
                }
            }
        });
        // Checks run in order: the phone number, then that a code was requested (smsSN set), then
        // the form of the code. The code check rejects only a non-empty, all-digit code shorter
        // than six characters.
        verificationBtn.setOnClickListener(v -> {
            hideInputManager();
            verificationCode = inputCode.getText().toString();
            if (!ValidateTools.isMobile(actApplyEtPhone.getText().toString())) {
                ToastTools.showLong(activity,
                        activity.getString(R.string.str_note_right_phoneno));
            } else if (StringUtil.isEmpty(smsSN)) {
                ToastTools.showShort(activity, "请先获取短信验证码");
            } else if (StringUtil.isNotEmpty(verificationCode) && verificationCode.length() < 6 && StringUtil.isNumber(verificationCode)) {
                ToastTools.showShort(activity, "请输入正确验证码");
            } else {
               checkPatternPassword();
            }
        });
        lengthEnough = false ;
        sendSuccess = false ;
    }

    /**
     * Logs msg in chunks, each Log.i call carrying at most 2001 minus the tag length characters.
     * For example, a one-character tag gives 2000-character chunks, so a 4500-character message is
     * logged as 2000, 2000 and 500.
     */
    public static void i(final String tag, String msg){
        int max_str_length = 2001 - tag.length();
        //大于规定长度，截取打印
        while (msg.length() > max_str_length) {
            Log.i(tag, msg.substring(0, max_str_length));
            msg = msg.substring(max_str_length);
        }
        //打印剩余长度的部分
        Log.i(tag, msg);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishes this screen only for this exact request and result pair; other results are
        // ignored.
        if (requestCode == 210000 && resultCode == 200001 ) {
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Requests an SMS code for the number in the phone field, along with bank code, device serial
     * and scene number. The toast depends on STATUS "1", but smsSN is stored and the countdown
     * starts on any success callback.
     */
    private void sendCode() {
        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("phoneNoAcqMeth", "3");
        params.put("phoneNo", actApplyEtPhone.getText().toString());//手机号
        params.put("asscOEcd", Constans.getBankNo(activity));//银行机构代码
        params.put("eqpSerNo", AndroidUtil.getDeviceNumber(getApplicationContext()));// 设备序列号
        params.put("smsSceNo", "10000046");
        String serviceId = CryptoUtil.genRandomKey();
        showProgress("发送中");
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("core/gnrtSmsIdfygCd.do"), params, new APPResponseHandler<SmsResult>(SmsResult.class, serviceId) {
            @Override
            public void onSuccess(SmsResult result) {
                if ("1".equals(result.getSTATUS())) {
                    ToastTools.showLong(activity, "短信发送成功");
                }
                smsSN = result.getSmsSN();
                sendSuccess = true;
                sendBtn.setEnabled(false);
                sendBtn.setClickable(false);
                sendBtn.setTextColor(getResources().getColor(R.color.hint_color));
                sendBtn.setBackgroundResource(R.drawable.btn_radio_bg_grey);
                // Starts the countdown at once, so the first tick shows 59.
                timeHandler.sendEmptyMessage(0);
                // Re-evaluates the next button now that sendSuccess is true.
                changeBtn();
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                ToastTools.showLong(activity, errorMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgress();
            }
        }, serviceId);
    }

    /**
     * Next is enabled only when a code was sent and lengthEnough is true.
     */
    public void changeBtn() {
        if (sendSuccess && lengthEnough) {
            verificationBtn.setEnabled(true);
            verificationBtn.setBackgroundResource(R.drawable.btn_bg_blue);
        } else {
            verificationBtn.setEnabled(false);
            verificationBtn.setBackgroundResource(R.drawable.btn_bg_light_blue);
        }
    }


    //titleBar初始化
    private void initTitleBar() {
        LinearLayout titleBar = (LinearLayout) findViewById(R.id.act_ll_title_bar);

        TitleBarView titleBarView = new TitleBarView(activity);
        titleBarView.setLeft01Btn("{im-xiangzuo}", 0, v -> {
            finish();
        });

        titleBarView.setTitleText("短信验证");
        titleBarView.setTextColor(Color.WHITE);

        if (ScreenUtils.needImmerse()) {
            titleBarView.setImmersion();
            // Adds the status bar height to 50dp so the title content sits below an immersive
            // status bar.
            titleBar.getLayoutParams().height = ScreenUtils.getStatusBarHeight(activity) + ScreenUtils.dpToPx(50, activity.getResources());
        }
        titleBar.addView(titleBarView.getView());
    }


    public static final String TAG = VerificationJiYanActivity.class.getSimpleName();

    /**
     * Each tick lowers second by one, never below zero, and shows it; while above zero it
     * schedules the next tick one second later. At zero the send button is re-enabled and second
     * is reset to 60 for the next send. Starting from 60, ticks show 59 down to 0, so the button
     * comes back after about 59 seconds.
     */
    private Handler timeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            second--;
            second = Math.max(0, second);
            sendBtn.setText(String.format("重新发送(%s)", second));
            if (second > 0) {
                timeHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                sendBtn.setEnabled(true);
                sendBtn.setClickable(true);
                sendBtn.setText("获取验证码");
                sendBtn.setTextColor(getResources().getColor(R.color.lifht_blue));
                sendBtn.setBackgroundResource(R.drawable.btn_radio_bg_l);
                second = 60;
            }
            return false;
        }
    });//更新时间Handler



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending ticks so the callback, which touches sendBtn, does not run after the
        // screen is destroyed.
        timeHandler.removeMessages(0);

    }

    /**
     * Exceptions are only printed, so a failure here does not stop the verification request that
     * follows.
     */
    private void hideInputManager() {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(inputCode.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends smsSN and the typed code to be checked. On success the result 5555 is set and finish
     * is called before the next screen starts; the start still happens because finish only
     * schedules the close. On failure the progress is hidden and no message is shown.
     */
    private void checkPatternPassword() {
        showProgress("");
        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("smsSN", smsSN);
        params.put("smsCode", verificationCode);
        String serviceId = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("base/iQ_CertFigMsg.do"), params, new APPResponseHandler(serviceId) {
            @Override
            public void onSuccess(Object result) {
                hideProgress();
                VerificationJiYanActivity.this.setResult(5555);
                finish();

                Intent intent = new Intent(VerificationJiYanActivity.this,AutoRegisterAuthenticationJiYanActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("ifzhuce","2");
                bundle.putString("phone", actApplyEtPhone.getText().toString());
                intent.putExtras(bundle);
                startActivity(intent);

            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                hideProgress();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgress();
            }
        }, serviceId);


    }
}
