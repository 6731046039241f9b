/*
 * Lets the user change the PIN of a Bluetooth key. Opening the screen configures three secure
 * keyboard fields and asks the server for a random factor, which becomes each field's cipher key.
 * Tapping the change button validates the encrypted input locally. If Bluetooth is off, it blocks
 * on a shared monitor until a state receiver, the cancel button or finish() wakes it. It then
 * hands the ciphertexts and random factor to FTBluetoothManager.changePin and reacts to the
 * success, failure and progress callbacks on the UI thread.
 */
package com.brinevik.mbank.app.android.activity.btooth;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.elvitro.ScreenUtils;
import cn.com.elvitro.text.TextSizeUtil;
import cn.dalrelia.DalreLiaEdit;

import com.rennobex.device.key.BTCallbackWithFailResult;
import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.logs.Logs;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.entity.user.LoginResultVo;
import com.brinevik.mbank.app.utils.UserManager;
import com.brinevik.mbank.app.utils.config.Common;
import com.brinevik.mbank.app.utils.config.Constans;
import com.brinevik.mbank.app.utils.config.StateCode;
import com.brinevik.mbank.app.utils.config.authentication.bluetoothapi.FTBluetoothManager;
import com.brinevik.mbank.app.utils.login.empty.RandomBean;
import com.brinevik.mbank.app.view.title.na.TitleBarView;
import com.brinevik.mbank.util.BKCfgSet;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.service.ServiceUrlManager;
import com.brinevik.service.http.APPResponseHandler;
import com.brinevik.service.http.APPRestClient;
import com.brinevik.service.param.YTBaseRequestParams;
import com.brinevik.service.param.YTRequestParams;
import com.brinevik.utils.CommonUtils.SharedPreferencesUtil;
import com.brinevik.utils.DialogTools;
import com.brinevik.utils.StringUtil;
import com.brinevik.utils.ToastTools;

/**
 * Changes the Bluetooth key PIN. It reads three DalreLia fields and checks their lengths and
 * matching locally. It then passes the old and new ciphertexts, with the server random factor, to
 * FTBluetoothManager.changePin.
 */
public class BTChangePinActivity extends YTBaseActivity implements View.OnClickListener {

    private LinearLayout llMainTitleBar;
    private static final String TAG = BTChangePinActivity.class.getSimpleName();
    private LoginResultVo userInfoVo;
    private TextView tv_note_msg, tvKeyOldpwd, tvKeyNewpwd, tvKeyNewpwdRe;
    private TitleBarView titleBarView;
    private DalreLiaEdit oldpwdInput, newpwdInput, newpwdReinput;
    private Button btn_change;
    private String strRanFctr;
    private String oldPinStr = "", newPinStr = "", newRePinStr = "";

    /**
     * Zero-length array used only as the monitor that onClick waits on and that the cancel button,
     * the Bluetooth state receiver and finish() notify.
     */
    private byte[] waitLock = new byte[0];
    /**
     * Set to true only by the cancel button of the enable-Bluetooth dialog, so the waiting code
     * can tell a cancel from a wake-up after Bluetooth turned on.
     */
    private boolean idReturn = false;

    @Override
    protected int getContentLayout() {

        return R.layout.activity_btchange_pin;
    }

    @Override
    protected void initGui() {
        llMainTitleBar = findViewById(R.id.ll_main_title_bar);
        tvKeyOldpwd = findViewById(R.id.tv_key_oldpwd);
        tvKeyNewpwd = findViewById(R.id.tv_key_newpwd);
        tvKeyNewpwdRe = findViewById(R.id.tv_key_newpwd_re);
        tv_note_msg = findViewById(R.id.tv_note_msg);
        oldpwdInput = findViewById(R.id.et_key_oldpwd_input);
        newpwdInput = findViewById(R.id.et_key_newpwd_input);
        newpwdReinput = findViewById(R.id.et_key_newpwd_reinput);
        btn_change = findViewById(R.id.btn_change);
        initTitle();
        initPwd();
        initDalreLia();
        initSize();
    }

    private void initPwd() {
        disableCopyAndPaste(oldpwdInput);
        disableCopyAndPaste(newpwdInput);
        disableCopyAndPaste(newpwdReinput);
    }

    private void initSize() {
        // Only this bank number gets the relabelled captions and hint; the six text sizes below
        // apply to every bank.
        if (Constans.getBankNo(activity).equals("1600")) {
            tvKeyOldpwd.setText("原蓝牙Key密码：");
            oldpwdInput.setHint("请输入原蓝牙Key密码");
            tvKeyNewpwd.setText("新蓝牙Key密码");
            tvKeyNewpwdRe.setText("确认蓝牙Key密码：");
        }
        tvKeyOldpwd.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextSizeUtil.getSpSize(activity, 26));
        tvKeyNewpwd.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextSizeUtil.getSpSize(activity, 26));
        tvKeyNewpwdRe.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextSizeUtil.getSpSize(activity, 26));
        oldpwdInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextSizeUtil.getSpSize(activity, 26));
        newpwdInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextSizeUtil.getSpSize(activity, 26));
        newpwdReinput.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextSizeUtil.getSpSize(activity, 26));
    }

    private void initDalreLia() {
        // The keyboard license is set before any field is configured or initialised.
        setDalreLiaListen();
        oldpwdInput.setEccKey(BKCfgSet.getInstance().init(activity).KEYBOARD_ECCKEY);
        newpwdInput.setEccKey(BKCfgSet.getInstance().init(activity).KEYBOARD_ECCKEY);
        newpwdReinput.setEccKey(BKCfgSet.getInstance().init(activity).KEYBOARD_ECCKEY);
        oldpwdInput.setMaxLength(8);
        newpwdInput.setMaxLength(8);
        newpwdReinput.setMaxLength(8);
        oldpwdInput.setButtonPress(false);
        newpwdInput.setButtonPress(false);
        newpwdReinput.setButtonPress(false);
        oldpwdInput.needScrollView(false);
        newpwdInput.needScrollView(false);
        newpwdReinput.needScrollView(false);
        oldpwdInput.setWatchOutside(true);
        newpwdInput.setWatchOutside(true);
        newpwdReinput.setWatchOutside(true);
        // The regex accepts 1 to 8 letters or digits, so a 3-character entry is accepted here and
        // only rejected by the 6..8 check in onClick.
        oldpwdInput.setInputRegex("[0-9a-zA-Z]{1,8}");
        newpwdInput.setInputRegex("[0-9a-zA-Z]{1,8}");
        newpwdReinput.setInputRegex("[0-9a-zA-Z]{1,8}");
        oldpwdInput.setClip(false);
        newpwdInput.setClip(false);
        newpwdReinput.setClip(false);
        oldpwdInput.setEncrypt(true);
        newpwdInput.setEncrypt(true);
        newpwdReinput.setEncrypt(true);
        oldpwdInput.setNumberReorder(DalreLiaEdit.KEY_CHAOS_SWITCH_VIEW);
        newpwdInput.setNumberReorder(DalreLiaEdit.KEY_CHAOS_SWITCH_VIEW);
        newpwdReinput.setNumberReorder(DalreLiaEdit.KEY_CHAOS_SWITCH_VIEW);
        oldpwdInput.setShowNumKeyboard(true);
        newpwdInput.setShowNumKeyboard(true);
        newpwdReinput.setShowNumKeyboard(true);
        oldpwdInput.setInputType(0);
        newpwdInput.setInputType(0);
        newpwdReinput.setInputType(0);
        // Without a logged-in user id the random factor is never requested and the keyboards are
        // never initialised, so strRanFctr stays null.
        userInfoVo = UserManager.getInstance().getUserInfo();
        if (null != userInfoVo && null != userInfoVo.getUsrId()) {
            requestRandom(userInfoVo.getUsrId());
            // The keyboards are initialised right after the request is sent, before the
            // asynchronous response sets their cipher keys.
            oldpwdInput.initDalreLiaKeyBoard();
            newpwdInput.initDalreLiaKeyBoard();
            newpwdReinput.initDalreLiaKeyBoard();
        }
    }

    private void requestRandom(String loginNo) {
        showProgress("");
        // Cleared first, so a response without both fields, or a failed request, leaves an empty
        // random factor for changePin.
        strRanFctr = "";
        YTRequestParams p = new YTBaseRequestParams(0);
        p.put("custId", loginNo);
        String randomKey = CryptoUtil.genRandomKey();
        // The same generated randomKey goes to the response handler and to the post call, so the
        // handler can process the reply to this request.
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("core/acqRanFctr.do"), p, new APPResponseHandler<RandomBean>(RandomBean.class, randomKey) {
            @Override
            public void onSuccess(RandomBean result) {
                hideProgress();
                // The cipher key and number type are only applied when both the random factor and
                // its identifying code are present.
                if (Common.isNullOrEmpty(result.getRanFctr()) || Common.isNullOrEmpty(result.getRanIdfygCd())) {

                } else {
                    oldpwdInput.setCipherKey(result.getRanFctr());
                    oldpwdInput.setNumbertype(result.getRanIdfygCd());
                    newpwdInput.setCipherKey(result.getRanFctr());
                    newpwdInput.setNumbertype(result.getRanIdfygCd());
                    newpwdReinput.setCipherKey(result.getRanFctr());
                    newpwdReinput.setNumbertype(result.getRanIdfygCd());
                    strRanFctr = result.getRanFctr();
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                ToastTools.showShort(activity, errorMsg);
                hideProgress();
            }
        }, randomKey);
    }

    private void setDalreLiaListen() {
        DalreLiaEdit.setLicense(BKCfgSet.getInstance().init(activity).KEYBOARD_LICENSE);
    }

    private void initTitle() {
        llMainTitleBar = findViewById(R.id.ll_main_title_bar);
        titleBarView = new TitleBarView(activity);
        titleBarView.setLeft01Btn("{im-xiangzuo}", 23, v -> finish());
        titleBarView.setTitleText("修改密码");
        titleBarView.setTextColor(Color.WHITE);
        if (ScreenUtils.needImmerse()) {
            titleBarView.setImmersion();
            // In immersive mode the bar grows by the status bar height; for example, 50dp at
            // density 3 gives 150px plus the status bar.
            llMainTitleBar.getLayoutParams().height = ScreenUtils.dpToPx(50.0F, activity.getResources()) + ScreenUtils.getStatusBarHeight(activity);
        }
        titleBarView.setBgImage(com.brinevik.mbank.app.R.drawable.ic_title_nomal_icon);
        llMainTitleBar.addView(titleBarView.getView());
    }


    @Override
    public void initAction() {

        oldpwdInput.requestFocus();
        btn_change.setOnClickListener(this);
    }

    @Override
    public void initData() {
        tv_note_msg.setText(StringUtil.ToDBC("温馨提示：\n1.蓝牙Key密码为6到8位数字或字母。\n2.为保证您的账户安全，" +
                "建议您设置长度在6位以上，包括不同大小写字母及数字的复杂密码，并定期更改。"));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_change:
                String showStr = "";
                // The cipher is chosen from the stored equipment number: SM4 when isGmKey is true,
                // AES otherwise.
                if (isGmKey()) {
                    oldPinStr = oldpwdInput.getSM4Ciphertext();
                    newPinStr = newpwdInput.getSM4Ciphertext();
                    newRePinStr = newpwdReinput.getSM4Ciphertext();
                } else {
                    oldPinStr = oldpwdInput.getAESCiphertext();
                    newPinStr = newpwdInput.getAESCiphertext();
                    newRePinStr = newpwdReinput.getAESCiphertext();
                }
                // The first failing check wins and clears only the field or fields it names. For
                // example, if getOutput3 on the old field returns 5, the old field is cleared and
                // the new-PIN checks are skipped.
                if (oldpwdInput.getOutput3() < 6 || oldpwdInput.getOutput3() > 8) {
                    oldpwdInput.clear();
                    showStr = "请输入正确原密码";
                } else if (newpwdInput.getOutput3() < 6 || newpwdInput.getOutput3() > 8) {
                    newpwdInput.clear();
                    showStr = "请输入正确新密码";
                } else if (newpwdReinput.getOutput3() < 6 || newpwdReinput.getOutput3() > 8) {
                    newpwdReinput.clear();
                    showStr = "请输入正确确认密码";
                } else if (!newPinStr.equals(newRePinStr)) {
                    showStr = "两次输入密码不一致";
                    newpwdInput.clear();
                    newpwdReinput.clear();
                } else if (newPinStr.equals(oldPinStr)) {
                    showStr = "新密码不能与原密码相同！";
                    newpwdInput.clear();
                    newpwdReinput.clear();
                }
                if (StringUtil.isNotEmpty(showStr)) {
                    ToastTools.showShort(activity, showStr);
                    return;
                }
                // Reset before every attempt, so a cancel from an earlier attempt does not end
                // this one.
                idReturn = false;
                showProgress("");
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (!bluetoothAdapter.isEnabled()) {
                    DialogTools.showDialog(activity, "温馨提示", "蓝牙未打开,是否开启蓝牙功能",
                            "开启", "取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The receiver is registered before enable() is called so that
                                    // the STATE_ON broadcast reaches it.
                                    startReceiver();
                                    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                                    bluetoothAdapter.enable();
                                }
                            }, cancelView -> {
                                idReturn = true;
                                synchronized (waitLock) {
                                    waitLock.notify();
                                }
                            }, false);
                    // The calling thread blocks here until the receiver sees STATE_ON, the cancel
                    // button sets idReturn, or finish() notifies.
                    synchronized (waitLock) {
                        try {
                            waitLock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // After waking, the attempt stops when the screen is closing or the user
                        // cancelled; otherwise it goes on to the key call.
                        if (activity.isFinishing() || idReturn) {
                            hideProgress();
                            return;
                        }
                    }
                }
                // Falls back to the stored equipment number when no authentication code is cached,
                // and caches it for later calls.
                if (TextUtils.isEmpty(UserManager.getInstance().getAuthenticationCode())) {
                    String sn = SharedPreferencesUtil.getSharePreference(activity, "session_equipNo", "login");
                    if (!TextUtils.isEmpty(sn)) {
                        UserManager.getInstance().setAuthenticationCode(sn);
                    }
                }
                FTBluetoothManager.getInstance().changePin(activity, UserManager.getInstance().getAuthenticationCode(), strRanFctr, oldPinStr, newPinStr
                        , new BTCallbackWithFailResult<String>() {
                            @Override
                            public void onCallBack(String resultStr, String result) {
                                // The success path toasts, hides the progress dialog and closes
                                // the screen on the UI thread.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastTools.showShort(activity, "操作成功");
                                        hideProgress();
                                        finish();
                                    }
                                });
                            }

                            @Override
                            public void onFailed(int showCode, String showMsg) {
                                if (Looper.getMainLooper() == Looper.myLooper()) {

                                }
                                // Failure code 5 clears the old PIN and shows showMsg as the
                                // remaining tries. Code 22 clears both new-PIN fields with a
                                // too-simple message. Other codes only hide the progress dialog.
                                if (showCode == 5) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            oldpwdInput.clear();
                                            ToastTools.showShort(activity, "密码错误，还可以尝试的次数：" + showMsg);
                                            hideProgress();
                                        }
                                    });
                                } else if (showCode == 22) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            newpwdInput.clear();
                                            newpwdReinput.clear();
                                            ToastTools.showShort(activity, "您输入的密码过于简单，请重新输入！");
                                            hideProgress();
                                        }
                                    });
                                }
                                // Runs on the callback's thread for every failure code, in
                                // addition to the hideProgress inside the posted runnables.
                                hideProgress();
                            }

                            @Override
                            public void onProgress(int showCode, String showMsg) {
                                // Each progress report from the key replaces the progress dialog
                                // text with showMsg.
                                showProgress(showMsg);
                            }
                        });
                break;
        }
    }

    private Boolean isGmKey() {
        // Reads the equipment number saved in the "login" preferences and maps its first two
        // characters to a key type through StateCode.
        String sn = SharedPreferencesUtil.getSharePreference(activity, "session_equipNo", "login");
        if (!TextUtils.isEmpty(sn)) {
            String btKeyType = StateCode.getBTKeyType(sn.substring(0, 2));
            // Only the first label returns true; the second label and an empty stored number both
            // return false.
            switch (btKeyType) {
                case "飞天":
                    return true;
                case "握奇":
                    return false;
            }
        }
        return false;
    }


    /**
     * Listens for adapter state changes and wakes the thread waiting in onClick only on STATE_ON.
     * A missing state extra reads as 0 and is ignored.
     */
    private BroadcastReceiver mStatusReceive = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    switch (blueState) {
                        case BluetoothAdapter.STATE_ON:
                            Toast.makeText(context, "蓝牙已开启", Toast.LENGTH_SHORT).show();
                            synchronized (waitLock) {
                                waitLock.notify();
                            }
                            break;
                    }
                    break;
            }
        }
    };

    public void startReceiver() {
        IntentFilter statusFilter = new IntentFilter();
        statusFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        activity.registerReceiver(mStatusReceive, statusFilter);
    }

    /**
     * unregisterReceiver throws when the receiver was never registered, for example when Bluetooth
     * was already on. The exception is only logged.
     */
    public void stopReceiver() {
        try {
            activity.unregisterReceiver(mStatusReceive);
        } catch (Exception e) {
            Logs.e(TAG, e.getMessage());
        }
    }


    @Override
    public void finish() {
        super.finish();
        stopReceiver();
        // Wakes any thread still waiting in onClick; that thread then sees isFinishing() and
        // returns.
        synchronized (waitLock) {
            waitLock.notify();
        }
    }
}
