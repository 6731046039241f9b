/*
 * Runs a standalone Bluetooth-key signing step inside a verification flow. A secure password
 * keyboard collects the key PIN, and the phone's Bluetooth and location are checked. The key is
 * then connected by its stored serial, and the transaction fields from the host activity's intent
 * are formatted as XML and signed on the key. Control runs setListener → checkSecurityInputView →
 * processSign → ConnectDev → transInfoSign; connect and sign run on worker threads whose callbacks
 * hop to the UI thread and wait one second before the next step. While Bluetooth or location is
 * off, the isProcessForSign flag lets BluetoothReceiver or onActivityResult resume the connection
 * later. On a successful signature the listener's startVerification is called, and getSecurityMap
 * and getSecurityBean expose the encrypted PIN and the signature.
 */
package com.brinevik.mbank.app.utils.config.authentication.singleverification;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.dalrelia.DalreLiaEdit;

import com.rennobex.device.key.IUKeyInterface;
import com.unionpay.mobile.android.hce.service.util.DialogConfirmInterface;
import com.unionpay.mobile.android.hce.service.util.ToastUtils;
import com.brinevik.android.activity.YTBaseFragmentActivity;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.btooth.BTChangePinActivity;
import com.brinevik.mbank.app.android.entity.user.LoginResultVo;
import com.brinevik.mbank.app.utils.AESUtils;
import com.brinevik.mbank.app.utils.UserManager;
import com.brinevik.mbank.app.utils.config.Common;
import com.brinevik.mbank.app.utils.config.Constans;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.mbank.app.utils.config.StateCode;
import com.brinevik.mbank.app.utils.config.authentication.base.BaseSecurityBean;
import com.brinevik.mbank.app.utils.config.authentication.base.BaseSecurityFragment;
import com.brinevik.mbank.app.utils.config.authentication.bean.ConfigBean;
import com.brinevik.mbank.app.utils.config.authentication.bean.MessageInfo;
import com.brinevik.mbank.app.utils.config.authentication.bean.VKeySecurityBean;
import com.brinevik.mbank.app.utils.config.authentication.bluetoothapi.BTInstanceFactory;
import com.brinevik.mbank.app.utils.login.empty.RandomBean;
import com.brinevik.mbank.app.utils.vdun.SignManager;
import com.brinevik.mbank.util.BKCfgSet;
import com.brinevik.mbank.util.security.Base64Util;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.service.ServiceUrlManager;
import com.brinevik.service.http.APPResponseHandler;
import com.brinevik.service.http.APPRestClient;
import com.brinevik.service.param.YTBaseRequestParams;
import com.brinevik.service.param.YTRequestParams;
import com.brinevik.utils.CommonUtils.SharedPreferencesUtil;
import com.brinevik.utils.ToastTools;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 蓝牙验证方式 - 独立使用
 * <p>
 * 1.进入页面初始化密码键盘、随机因子、蓝牙key实例
 * 2.点击确定按钮，上层调用setListener，校验密码后通知蓝牙key进行连接操作
 * 3.连接完成->通知蓝牙key进行交易签名
 * 4.签名完成->通知上层开始验证
 */
public class SingleBlueToothKeyVerificationFragment extends BaseSecurityFragment {

    /**
     * Request code passed to startActivityForResult by setLocationService and matched in
     * onActivityResult to recognise the return from the location settings screen.
     */
    private final static int REQUEST_CODE_LOCATION_SETTINGS = 2;

    /**
     * Secure password field for the Bluetooth key PIN; only its ciphertext forms (AES, or SM4 when
     * isGmKey says so) are handed to the key and to the security map and bean.
     */
    private DalreLiaEdit confirmCode;
    private LinearLayout ll_fragment_verification_bluetoothkey;
    private LinearLayout mLl_verification_above;
    private LinearLayout mLl_verification_below;
    /**
     * Rebuilt from scratch on every getSecurityBean call.
     */
    private VKeySecurityBean mVKeySecurityBean;
    private View fragmentView;
    private SignManager signManager = new SignManager();
    private String qrFlag = "";
    private String flag = "";

    /**
     * Filled with the exact XML text that was signed, and only when the key reports state code 0;
     * getSecurityMap Base64-encodes it.
     */
    private String signSrcDataName = "";
    /**
     * Signature string returned by the key on success, passed on unchanged.
     */
    private String signData = "";
    /**
     * Set in setListener; transInfoSign calls its startVerification after a successful signature,
     * so setListener must have run before signing completes.
     */
    private BaseSecurityFragment.OnSecurityListener mOnSecurityListener;

    public Intent mIntent;
    /**
     * Transaction fields to sign, taken from the intent extra "signDataList" or, when that is
     * absent, "dataList"; reloaded by resetData on each confirm.
     */
    private ArrayList<MessageInfo> dataList;
    private ArrayList<String> dataStringList;
    /**
     * Only its isShowVerificationLayout value is used here, to show or hide the key layout.
     */
    private ConfigBean configBean;

    /**
     * Host-supplied button whose clickable state doubles as a busy flag: setListener disables it,
     * and the failure paths re-enable it and restore the normal background.
     */
    private Button confirmButton;

    //蓝牙key
    private IUKeyInterface btKeyInstance = null;
    /**
     * Key serial read from shared preferences in initData; ConnectDev and transInfoSign refuse to
     * run unless it is at least 5 characters long.
     */
    private String g_sn = "";//key序列号
    /**
     * -1 until initBlueToothAdapter assigns the fixed values that transInfoSign passes to every
     * sign call.
     */
    private int g_hashalg = -1;//哈希算法
    private int g_bocalg = -1;//签名算法
    /**
     * Last XML payload built by transInfoSign; read in the sign callback to fill signSrcDataName.
     */
    private String signContentStr = "";//签名的报文信息
    // 随机因子
    private String strRanFctr;


    /**
     * Factory that stores the given type in the arguments bundle under the key "type".
     */
    public static SingleBlueToothKeyVerificationFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        SingleBlueToothKeyVerificationFragment fragment = new SingleBlueToothKeyVerificationFragment();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public View initView() {
        // The inflated layout is kept in fragmentView so initData can look up its child views.
        fragmentView = View.inflate(mContext, R.layout.fragment_verification_bluetoothkey, null);
        return fragmentView;
    }

    @Override
    public void initData() {
        // Setup runs in a fixed order: extras first, because initViews reads configBean; view
        // lookup next, because the keyboard setup uses confirmCode; then the key serial and the
        // Bluetooth receiver.
        mIntent = getActivity().getIntent();
        Bundle mBundle = mIntent.getExtras();
        if (mBundle != null) {
            // Falls back to the "dataList" extra only when "signDataList" is missing; with no
            // extras at all dataList stays null and transInfoSign later signs an empty string.
            dataList = (ArrayList<MessageInfo>) mBundle.getSerializable("signDataList");//组合好的验证码验证信息
            configBean = (ConfigBean) mBundle.getSerializable("configBean");//用于显示出来的信息
            if(dataList == null){
                dataList = (ArrayList<MessageInfo>) mBundle.getSerializable("dataList");
            }
        }

        findViewByIds(fragmentView);
        initViews();
        g_sn = SharedPreferencesUtil.getSharePreference(mContext, "session_equipNo", "login");
        initBlueToothAdapter();
    }

    private void initBlueToothAdapter() {
        // Creates the key driver, fixes the signature and hash algorithm codes used for every sign
        // call, and registers a receiver for adapter state changes on the activity; onDestroyView
        // unregisters it, so the two calls must stay paired.
        btKeyInstance = BTInstanceFactory.getBTInstance(mContext);
        g_bocalg = 2;
        g_hashalg = 6;
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        IntentFilter intentFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        bluetoothReceiver = new BluetoothReceiver();
        getActivity().registerReceiver(bluetoothReceiver, intentFilter);
    }

    /**
     * 动态注册蓝牙监听器
     */
    private BluetoothReceiver bluetoothReceiver;


    /**
     * 蓝牙管理器
     */
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Cached switch states, updated by openBlueToothSwitch, BluetoothReceiver and
     * onActivityResult, and read to decide whether a pending connection may resume.
     */
    private boolean isOpenBlueTooth;
    private boolean isOpenLocation;

    /**
     * Returns true only when both Bluetooth and location are on. Bluetooth is checked first: if it
     * is off, enable() is requested and false is returned without looking at location, and
     * BluetoothReceiver continues once STATE_ON arrives. If Bluetooth is on but location is off,
     * the settings screen opens and onActivityResult continues. Example: Bluetooth on and location
     * off opens settings, returns false and leaves isOpenBlueTooth unchanged.
     */
    private boolean openBlueToothSwitch() {
        boolean isOpen;

        //蓝牙是否打开
        if (!mBluetoothAdapter.isEnabled()) {
            //打开蓝牙
            isOpenBlueTooth = false;
            isConnection = false;
            // enable() only starts switching the adapter on; the outcome arrives later as an
            // ACTION_STATE_CHANGED broadcast.
            mBluetoothAdapter.enable();
            isOpen = false;
        } else if (!isLocationEnable(getContext())) {
            //定位是否打开
            isOpenLocation = false;
            isConnection = false;
            //设置定位
            setLocationService();
            isOpen = false;
        } else {
            //两个都打开了
            isOpenBlueTooth = true;
            isOpenLocation = true;
            isOpen = true;
        }
        return isOpen;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the receiver that initBlueToothAdapter registered on the same activity.
        getActivity().unregisterReceiver(bluetoothReceiver);
    }

    private void findViewByIds(View fragmentView) {
        confirmCode = (DalreLiaEdit) fragmentView.findViewById(R.id.et_trade_password);

        mLl_verification_above = (LinearLayout) fragmentView.findViewById(R.id.ll_verification_above);
        mLl_verification_below = (LinearLayout) fragmentView.findViewById(R.id.ll_verification_below);
        ll_fragment_verification_bluetoothkey = (LinearLayout) fragmentView.findViewById(R.id.ll_fragment_verification_bluetoothkey);
    }

    private void initViews() {
        // The window's decor view is passed as the root that the keyboard scrolls when it opens.
        initDalreLia(confirmCode, (ViewGroup) getActivity().getWindow().getDecorView());
        if (configBean != null) {
            setVerificationLayout(configBean.isShowVerificationLayout());
        }
    }

    /**
     * 处理签名任务
     */
    private boolean isProcessForSign;

    /**
     * Marks a signing request as pending in both branches. When both switches are on it connects
     * at once. Otherwise it re-enables the button and leaves the pending flag set, so
     * BluetoothReceiver or onActivityResult can call ConnectDev when the missing switch comes on.
     */
    private void processSign() {
        isProcessForSign = false;
        //检测蓝牙和定位是否打开
        if (openBlueToothSwitch()) {
            //蓝牙是打开，直接连接
            isProcessForSign = true;
            ConnectDev();
        } else {
            //蓝牙或定位未打开
            if (confirmButton != null) {
                confirmButton.setBackground(mContext.getResources().getDrawable(R.drawable.selector_button_background));
                confirmButton.setClickable(true);
            }
            isConnection = false;
            isProcessForSign = true;
            //等待蓝牙或定位打开后再连接
        }
    }

    /**
     * 设置安全层布局
     */
    @Override
    public void setVerificationLayout(boolean isShow) {
        if (!isShow) {
            ll_fragment_verification_bluetoothkey.setVisibility(View.GONE);
        } else {
            ll_fragment_verification_bluetoothkey.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void clearDynamicPassView() {
        // Clears only the visible text; clearSSecurityInputViewContent additionally calls the
        // keyboard's own clear().
        confirmCode.getText().clear();
    }

    @Override
    public boolean checkSecurityInputView() {
        boolean result = false;
        // The empty field is checked before the range; each failure shows a hint and re-enables
        // the button so the user can try again.
        if (TextUtils.isEmpty(confirmCode.getText())) {
            NetUtil.showHintDialog(mContext, "温馨提示", "蓝牙KEY密码不能为空");
            if (confirmButton != null) {
                confirmButton.setBackground(mContext.getResources().getDrawable(R.drawable.selector_button_background));
                confirmButton.setClickable(true);
            }
        } else if (confirmCode.getOutput3() >= 6 && confirmCode.getOutput3() <= 8) {
            // Accepts only when getOutput3 is 6 to 8 inclusive: 6 or 8 passes, while 5 or 9 falls
            // through to the hint below.
            result = true;
        } else {
            NetUtil.showHintDialog(mContext, "温馨提示", "请输入6到8位蓝牙KEY密码");
            if (confirmButton != null) {
                confirmButton.setBackground(mContext.getResources().getDrawable(R.drawable.selector_button_background));
                confirmButton.setClickable(true);
            }
        }
        return result;
    }

    public void setConfirmButton(Button confirmButton) {
        NetUtil.log("setConfirmButton()");
        this.confirmButton = confirmButton;
    }

    @Override
    public BaseSecurityBean getSecurityBean() {
        // Each call sets preventResubmitTag to true and dynamicPass1 to empty; the signature
        // fields carry whatever the last successful sign stored, or empty strings before one.
        mVKeySecurityBean = new VKeySecurityBean();
        mVKeySecurityBean.setPreventResubmitTag(true);
        mVKeySecurityBean.setDynamicPass1("");
        mVKeySecurityBean.setConfirmCode(confirmCode.getAESCiphertext());
        mVKeySecurityBean.setQrFlag(qrFlag);
        mVKeySecurityBean.setFlag(flag);
        mVKeySecurityBean.setSignSrcDataName(signSrcDataName);
        mVKeySecurityBean.setSignData(signData);

        return mVKeySecurityBean;
    }

    @Override
    public HashMap<String, Object> getSecurityMap() {

        HashMap<String, Object> mHashMap = new HashMap<String, Object>();

        // Always the AES form of the PIN here, independent of isGmKey.
        mHashMap.put("confirmCode", confirmCode.getAESCiphertext());
        // The XML is turned into bytes with the platform default charset and Base64-encoded;
        // signData is passed exactly as the key returned it.
        mHashMap.put("signSrcDataName", Base64Util.encode((signSrcDataName).getBytes()));
        mHashMap.put("signData", signData);

        return mHashMap;
    }

    @Override
    public void clearSSecurityInputViewContent() {
        confirmCode.getText().clear();
        // Both calls are made: the first empties the editable text, and the second resets the
        // keyboard field's own state.
        confirmCode.clear();
    }

    @Override
    public void setListener(OnSecurityListener listener) {
        // A non-clickable button means a request is already running, so a second tap returns
        // without doing anything; otherwise the button is greyed and disabled before any work
        // starts.
        if (confirmButton != null) {
            if (!confirmButton.isClickable()) {
                return;
            }
            confirmButton.setBackground(mContext.getResources().getDrawable(R.drawable.selector_button_background_clickable_false));
            confirmButton.setClickable(false);
        }
        this.mOnSecurityListener = listener;
        //恢复数据
        resetData();
        // Only a PIN that passes the length check starts the Bluetooth and location check and the
        // connection.
        if (checkSecurityInputView()) {
            processSign();
        }
    }

    public void updateDalreLia() {
        // Refetches the random factor for the keyboard. A logged-in user's id is used directly;
        // otherwise the user id saved at login is decrypted and used with the default-login
        // parameters. With neither, nothing is requested.
        LoginResultVo userInfoVo = UserManager.getInstance().getUserInfo();
        String shareUserId = SharedPreferencesUtil.getSharePreference(mContext, "userid", "userid");
        try {
            // Decryption runs before the logged-in check, so if it throws, the catch below skips
            // the request even for a logged-in user.
            String loginuserid = AESUtils.Decrypt(shareUserId, AESUtils.USERID_KEY);
            if (userInfoVo != null) {
                requestRandom(userInfoVo.getUsrId(), confirmCode, false);
            } else {
                // 更新密码键盘的前提是登陆过，如果没登陆过的话只能使用默认登录 的随机因子来重置了
                if (!TextUtils.isEmpty(loginuserid)) {
                    requestRandom(loginuserid, confirmCode, true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    private void resetData() {
        // Re-reads the same extras as initData, so each confirm uses the intent's current data;
        // configBean is reloaded but the layout visibility is not refreshed here.
        mIntent = getActivity().getIntent();
        Bundle mBundle = mIntent.getExtras();
        if (mBundle != null) {
            dataList = (ArrayList<MessageInfo>) mBundle.getSerializable("signDataList");//组合好的验证码验证信息
            configBean = (ConfigBean) mBundle.getSerializable("configBean");//用于显示出来的信息
            if(dataList == null){
                dataList = (ArrayList<MessageInfo>) mBundle.getSerializable("dataList");
            }
        }
    }

    /**
     * 蓝牙key连接
     */
    private void ConnectDev() {
        // Returns quietly when the fragment is detached. The connect call runs on a new thread and
        // its callback may arrive off the UI thread, so every view change is posted with
        // runOnUiThread.
        if (getActivity() == null) return;
        if (g_sn.length() >= 5 && btKeyInstance != null) {
            NetUtil.showLoadingWithContent(mContext, "正在连接蓝牙KEY");
            new Thread() {
                @Override
                public void run() {
                    // 连接蓝牙
                    btKeyInstance.connect(mContext, g_sn, 0, new IUKeyInterface.OnSafeCallback<Integer>() {
                        @Override
                        public void onResult(final int stateCode, Integer result) {
                            if (getActivity() != null) {
                                // Success is judged by result being 0, while the state-code check
                                // further down separately sets isConnection for codes 0 and 20.
                                if (result == 0) {
                                    isConnection = true;
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            NetUtil.showLoadingWithContent(mContext, "蓝牙KEY连接成功");
                                            //延迟1秒后数据请求
                                            new android.os.Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    //蓝牙是打开的，完成获取蓝牙信息操作
                                                    if (isOpenBlueTooth) {
                                                        //判断是否是进行签名
                                                        if (isProcessForSign) {
                                                            transInfoSign();
                                                        }
                                                    } else {
                                                        //蓝牙是不打开的
                                                        hideProgress();
                                                        NetUtil.showHintDialog(SingleBlueToothKeyVerificationFragment.this.mContext, "温馨提示", "蓝牙KEY连接断开");
                                                    }
                                                }
                                            }, 1000);
                                        }
                                    });
                                } else {
                                    isConnection = false;
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideProgress();
                                            // StateCode.getBlueToothErrorState turns the state
                                            // code into the user-facing reason; parsing its
                                            // decimal string yields the same int.
                                            NetUtil.showHintDialog(SingleBlueToothKeyVerificationFragment.this.mContext,
                                                    "温馨提示", "蓝牙KEY连接失败，原因 : " + StateCode.getBlueToothErrorState(Integer.parseInt(String.valueOf(stateCode), 10)));
                                            if (confirmButton != null) {
                                                confirmButton.setBackground(mContext.getResources().getDrawable(R.drawable.selector_button_background));
                                                confirmButton.setClickable(true);
                                            }
                                        }
                                    });
                                }
                                // 连接的返回码只处理0和20，其他为异常返回码
                                if (stateCode == 0) {
                                    // Codes other than 0 and 20 leave isConnection as the branch
                                    // above set it.
                                    isConnection = true;
                                } else if (stateCode == 20) {
                                    isConnection = false;
                                }
                            }
                        }
                    });
                }
            }.start();
        } else {
            Toast.makeText(mContext, "蓝牙KEY序列号有误", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the XML payload from dataList on a worker thread and asks the key to sign it with the
     * random factor from requestRandom and the PIN ciphertext. Code 0 stores the signature and,
     * after a second, calls the listener. Code 17 only shows a prompt to check the key's screen.
     * Code 18 offers the change-PIN screen. Any other code is reported as a failure, with the
     * button re-enabled and the PIN cleared.
     */
    private void transInfoSign() {
        if (g_sn.length() >= 5 && btKeyInstance != null) {
            //sn有效，连接蓝牙设备,进行交易签名
            NetUtil.showLoadingWithContent(mContext, "交易签名中");
            new Thread() {
                @Override
                public void run() {
                    final StringBuffer sb = new StringBuffer();
                    // With a null or empty dataList the buffer stays empty, and an empty string is
                    // signed.
                    if (dataList != null && dataList.size() > 0) {
                        int listSize = dataList.size();
                        sb.append("<?xml version='1.0' encoding='utf-8'?>");
                        sb.append("<t><d>");
                        for (int i = 0; i < listSize; i++) {
                            sb.append("<M><k>"); //数据需替换空格
                            // Spaces, full-width spaces and '|' become ASCII spaces, the ends are
                            // trimmed, and full-width colons become ':'. Example: key "Amount："
                            // becomes "Amount:", and value " 100 CNY " becomes "100 CNY"; a key
                            // "Account" with no colon gets ':' appended, giving
                            // <M><k>Account:</k><v>…</v></M>.
                            sb.append(dataList.get(i).key.replaceAll("[ |　]", "\u0020").trim().replace("：", ":"));
                            // The colon test looks at the original key, so a key containing either
                            // colon form anywhere gets no extra colon.
                            if (!dataList.get(i).key.contains(":") && !dataList.get(i).key.contains("：")) {
                                sb.append(":");
                            }
                            sb.append("</k><v>");
                            sb.append(dataList.get(i).value.replaceAll("[ |　]", "\u0020").trim());
                            sb.append("</v></M>");
                        }
                        sb.append("</d></t>");
                    }
                    // Kept in the field so the callback can copy exactly the signed text into
                    // signSrcDataName.
                    signContentStr = sb.toString();
                    NetUtil.log("signContentStr = " + signContentStr);
                    // 签名
                    btKeyInstance.sign(mContext, g_sn, signContentStr, strRanFctr,
                            isGmKey() ? confirmCode.getSM4Ciphertext() : confirmCode.getAESCiphertext(),
                            g_bocalg, g_hashalg, new IUKeyInterface.OnSafeCallback<String>() {
                                @Override
                                public void onResult(final int stateCode, String result) {
                                    // Only state code 0 stores a signature; signSrcDataName and
                                    // signData are written on the callback thread before the hop
                                    // to the UI thread.
                                    if (stateCode == 0) {
                                        //签名成功
                                        signSrcDataName = signContentStr;
                                        signData = result;
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastTools.showShort(SingleBlueToothKeyVerificationFragment.this.mContext, "交易签名成功");
                                                //延迟1秒后数据请求
                                                new android.os.Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Clears the pending flag before notifying, so a
                                                        // later Bluetooth or location change does not
                                                        // trigger another connect; the old progress dialog
                                                        // is replaced by a new one before startVerification.
                                                        isProcessForSign = false;
                                                        hideProgress();

                                                        showProgress();
                                                        mOnSecurityListener.startVerification(null);
                                                    }
                                                }, 1000);
                                            }
                                        });
                                    } else if (stateCode == 17) {
                                        // Code 17 only shows a prompt; the progress dialog, the
                                        // pending flag and the button are left as they are.
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastTools.showShort(SingleBlueToothKeyVerificationFragment.this.mContext, "请核对蓝牙KEY屏幕上显示的内容是否正确，如正确请按“OK”键，否则按“C”键取消。");
                                            }
                                        });

                                    } else if (stateCode == 18) {
                                        //初始密码
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                hideProgress();
                                                // For code 18 the dialog's confirm clears the PIN
                                                // and opens BTChangePinActivity; cancel has an empty
                                                // body.
                                                NetUtil.showOnlyConfirmDialog(SingleBlueToothKeyVerificationFragment.this.mContext, "温馨提示", "密码为初始密码，请修改密码后交易", new DialogConfirmInterface() {
                                                    @Override
                                                    public void confirm() {

                                                        if (confirmCode != null) {
                                                            confirmCode.getText().clear();
                                                            confirmCode.clear();
                                                        }
                                                        //跳转修改密码页面
                                                        transActivity(mContext, BTChangePinActivity.class, null);
                                                    }

                                                    @Override
                                                    public void cancel() {

                                                    }
                                                });
                                                // The button is re-enabled and the field cleared as
                                                // soon as the dialog is shown, not after it is
                                                // answered.
                                                if (confirmButton != null) {
                                                    confirmButton.setBackground(mContext.getResources().getDrawable(R.drawable.selector_button_background));
                                                    confirmButton.setClickable(true);
                                                }
                                                clearSSecurityInputViewContent();
                                            }
                                        });
                                    } else {
                                        //签名失败
                                        isProcessForSign = false;
                                        //特定银行的sdk版本，需要对提示进行适配
                                        if (isCurrentBank(getResources().getString(R.string.key_bankId_liaoning))) {
                                            // A bank-specific branch, taken when isCurrentBank
                                            // matches a configured bank id, handles codes 21 and 5
                                            // by asking the key for its remaining PIN attempts and
                                            // showing that count; other codes use that bank's
                                            // error-text mapping.
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    hideProgress();
                                                    if (Integer.parseInt(String.valueOf(stateCode), 10) == 21) {
                                                        //错误次数超限
                                                        btKeyInstance.getPinRetryTImes(mContext, g_sn, new IUKeyInterface.OnSafeCallback<Integer>() {
                                                            @Override
                                                            public void onResult(int stateCode, final Integer result) {
                                                                getActivity().runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        hideProgress();
                                                                        NetUtil.showHintDialog(SingleBlueToothKeyVerificationFragment.this.mContext,
                                                                                "温馨提示", "请输入6到8位蓝牙KEY密码,还可以尝试的次数：" + String.valueOf(result));
                                                                    }
                                                                });
                                                            }
                                                        });
                                                    } else if (Integer.parseInt(String.valueOf(stateCode), 10) == 5) {
                                                        //密码错误，需要获取当前密码可用次数
                                                        btKeyInstance.getPinRetryTImes(mContext, g_sn, new IUKeyInterface.OnSafeCallback<Integer>() {
                                                            @Override
                                                            public void onResult(int stateCode, final Integer result) {
                                                                getActivity().runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        hideProgress();
                                                                        NetUtil.showHintDialog(SingleBlueToothKeyVerificationFragment.this.mContext,
                                                                                "温馨提示", "密码错误,还可以尝试的次数：" + String.valueOf(result));
                                                                    }
                                                                });
                                                            }
                                                        });
                                                    } else {
                                                        // For other codes the message comes from the
                                                        // bank-specific mapping in StateCode.
                                                        NetUtil.showHintDialog(SingleBlueToothKeyVerificationFragment.this.mContext,
                                                                "温馨提示", "交易签名失败，原因 : " + StateCode.getBlueToothErrorStateForLiaoNing(Integer.parseInt(String.valueOf(stateCode), 10)));
                                                    }
                                                    // Runs right after the retry-count request is
                                                    // started, so the button is re-enabled and the field
                                                    // cleared before that count arrives.
                                                    if (confirmButton != null) {
                                                        confirmButton.setBackground(mContext.getResources().getDrawable(R.drawable.selector_button_background));
                                                        confirmButton.setClickable(true);
                                                    }
                                                    clearSSecurityInputViewContent();
                                                }
                                            });
                                        } else {
                                            // Default branch: one generic reason from
                                            // StateCode.getBlueToothErrorState, then the same
                                            // re-enable and clear as the other failure paths.
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    hideProgress();
                                                    NetUtil.showHintDialog(SingleBlueToothKeyVerificationFragment.this.mContext,
                                                            "温馨提示", "交易签名失败，原因 : " + StateCode.getBlueToothErrorState(Integer.parseInt(String.valueOf(stateCode), 10)));
                                                    if (confirmButton != null) {
                                                        confirmButton.setBackground(mContext.getResources().getDrawable(R.drawable.selector_button_background));
                                                        confirmButton.setClickable(true);
                                                    }
                                                    clearSSecurityInputViewContent();
                                                }
                                            });
                                        }
                                    }
                                }
                            });
                }
            }.start();
        } else {
            Toast.makeText(mContext, "蓝牙KEY序列号有误", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 判断是国密还是非国密key
     *
     * @return true为国密Key，false为非国密Key
     */
    private Boolean isGmKey() {
        // Classifies the key from the first two characters of the stored serial via
        // StateCode.getBTKeyType. One type string yields true and another yields false; any other
        // type, or an empty serial, yields false. The result chooses SM4 or AES ciphertext of the
        // PIN for sign.
        Boolean flag = false;
        String deviceSn = SharedPreferencesUtil.getSharePreference(getActivity(), "session_equipNo", "login");
        if (!TextUtils.isEmpty(deviceSn)) {
            String prefixSN = deviceSn.substring(0, 2);
            String strError = StateCode.getBTKeyType(prefixSN);
            switch (strError) {
                case "飞天":
                    flag = true;
                    break;
                case "握奇":
                    flag = false;
                    break;
                default:
                    break;
            }
        }
        return flag;
    }


    public static final boolean isLocationEnable(Context context) {
        boolean locationMode = true;
        // Location is required only above API 22 (Android 6.0 and later), and then at least one of
        // the network or GPS providers must be on; on older versions the method always returns
        // true.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            //网络定位
            boolean isNetWorkProvider = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            //gps定位
            boolean isGpsProvider = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (!isNetWorkProvider && !isGpsProvider) {
                locationMode = false;
            }
        }
        return locationMode;
    }


    private void setLocationService() {
        /**
         * 提示用户打开位置服务,6.0以下不用处理
         */
        ToastUtils.showSafeToast((Activity) getContext(), "请在设置中打开定位功能，否则无法连接蓝牙KEY。");
        // Opens the system location settings for a result, so onActivityResult can resume the flow
        // when the user returns.
        Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(locationIntent, REQUEST_CODE_LOCATION_SETTINGS);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code is ignored here.
        if (requestCode == REQUEST_CODE_LOCATION_SETTINGS) {
            // Location alone is not enough to reconnect. Connection resumes only if Bluetooth is
            // flagged on, the host activity (cast to YTBaseFragmentActivity) is resumed, and a
            // signing request is pending.
            if (isLocationEnable(getActivity())) {
                //定位已打开的处理
                isOpenLocation = true;
                if (isOpenBlueTooth) {
                    //当前页面是否是活动，防止出现各种页面还在活动的时候，出现蓝牙连接框
                    YTBaseFragmentActivity tmpActivity = (YTBaseFragmentActivity) getActivity();
                    if (tmpActivity.isResume) {
                        if (isProcessForSign) {
                            ConnectDev();
                        }
                    }
                }
            } else {
                //定位依然没有打开的处理
                isOpenLocation = false;
            }
        }
    }

    /**
     * 初始化图形键盘
     *
     * @param pwdEt      密码输入框
     * @param rootLayout 键盘弹出时滚动的根布局
     */
    private void initDalreLia(final DalreLiaEdit pwdEt, ViewGroup rootLayout) {
        // Configures the secure keyboard and then requests the random factor; setDalreLiaListen
        // sets the license and force-show flags on DalreLiaEdit first.
        LoginResultVo userInfoVo = UserManager.getInstance().getUserInfo();
        setDalreLiaListen();
        // 设置公钥
        pwdEt.setEccKey(BKCfgSet.getInstance().init(mContext).KEYBOARD_ECCKEY);
        // 设置密码最大长度
        pwdEt.setMaxLength(20);

        // 设置输入框属性
        pwdEt.setButtonPress(false);
        pwdEt.needScrollView(false);
        pwdEt.setWatchOutside(true);
        pwdEt.setShowNumKeyboard(true);
        // 设置复制到剪贴板时是否带有剪切功能
        pwdEt.setClip(false);

        // 是否使用ecc加密
        pwdEt.setEncrypt(true);

        //设置数字盘样式
        pwdEt.setNumberReorder(DalreLiaEdit.KEY_CHAOS_SWITCH_VIEW);
        pwdEt.initDalreLiaKeyBoard();
        pwdEt.setInputType(0);
        pwdEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Regaining focus wipes any earlier input, so a partly typed PIN is re-entered
                    // from scratch.
                    pwdEt.clear();
                }
            }
        });

        // Scrolling is switched on only after the keyboard is initialised, with the given root
        // layout as the view to scroll.
        pwdEt.needScrollView(true);
        pwdEt.setScrollView(rootLayout);
        // Same id choice as updateDalreLia: the logged-in user's id, otherwise the decrypted saved
        // id with the default-login parameters.
        String shareUserId = SharedPreferencesUtil.getSharePreference(mContext, "userid", "userid");
        try {
            String loginuserid = AESUtils.Decrypt(shareUserId, AESUtils.USERID_KEY);
            if (userInfoVo != null) {
                requestRandom(userInfoVo.getUsrId(), pwdEt, false);
            } else {
                // 更新密码键盘的前提是登陆过，如果没登陆过的话只能使用默认登录 的随机因子来重置了
                if (!TextUtils.isEmpty(loginuserid)) {
                    requestRandom(loginuserid, pwdEt, true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setDalreLiaListen() {
        // Both settings are static on DalreLiaEdit, so they apply to every instance of the field.
        DalreLiaEdit.setLicense(BKCfgSet.getInstance().init(mContext).KEYBOARD_LICENSE);
        // 设置强制拉起软键盘
        DalreLiaEdit.setNO_OFF(true);
    }

    // 请求随机因子
    private void requestRandom(String loginNo, final DalreLiaEdit pwdEt, boolean flag) {
        // Clears strRanFctr before posting, so if the request fails or returns empty fields,
        // transInfoSign sends an empty random factor. custId is always the given id; when flag is
        // true the bank number and usrId are added. The same generated cipherSeq is handed to both
        // the response handler and the post call.
        showProgress();
        strRanFctr = "";
        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("custId", loginNo);
        if (flag) {
            params.put("asscOEcd", Constans.getBankNo(mContext));
            params.put("usrId", loginNo);
        }
        String cipherSeq = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("core/acqRanFctr.do"), params, new APPResponseHandler<RandomBean>(RandomBean.class, cipherSeq) {
            @Override
            public void onSuccess(RandomBean result) {
                hideProgress();
                // The keyboard is updated only when both the factor and its code are non-empty;
                // otherwise its previous cipher settings remain.
                if (!Common.isNullOrEmpty(result.getRanFctr()) && !Common.isNullOrEmpty(result.getRanIdfygCd())) {
                    pwdEt.setCipherKey(result.getRanFctr());
                    pwdEt.setNumbertype(result.getRanIdfygCd());
                    strRanFctr = result.getRanFctr();
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                // On failure the server's message is shown and strRanFctr stays empty.
                ToastTools.showShort(getActivity(), errorMsg);
                hideProgress();
            }
        }, cipherSeq);
    }

    /**
     * Connection status flag: set true on a successful connect, and false on a failed connect,
     * state code 20, Bluetooth turning off, or when openBlueToothSwitch finds a switch off.
     */
    private boolean isConnection;

    /**
     * 蓝牙广播接受者 用于判定蓝牙是否打开
     */
    private class BluetoothReceiver extends BroadcastReceiver {
        /**
         * Reacts only to adapter state changes. STATE_ON resumes a pending signing with ConnectDev
         * when location is already flagged on and the host activity is resumed. STATE_OFF clears
         * the Bluetooth and connection flags. The transitional states are only logged.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // ERROR is the default when the extra is missing; it matches no case and is
                // ignored.
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (blueState) {
                    case BluetoothAdapter.STATE_TURNING_ON:
                        Log.w("aaa", "STATE_TURNING_ON 手机蓝牙正在开启");
                        break;
                    case BluetoothAdapter.STATE_ON:
                        isOpenBlueTooth = true;
                        // isOpenLocation is set true only by openBlueToothSwitch when both
                        // switches are on, or by onActivityResult when location is on.
                        if (isOpenLocation) {
                            //当前页面是否是活动，防止出现各种页面还在活动的时候，出现蓝牙连接框
                            YTBaseFragmentActivity tmpActivity = (YTBaseFragmentActivity) getActivity();
                            if (tmpActivity.isResume) {
                                if (isProcessForSign) {
                                    ConnectDev();
                                }
                            }
                        }
                        Log.w("aaa", "STATE_ON 手机蓝牙开启");
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        Log.w("aaa", "STATE_TURNING_OFF 手机蓝牙正在关闭");
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        isOpenBlueTooth = false;
                        isConnection = false;
                        Log.w("aaa", "STATE_OFF 手机蓝牙关闭");
                        break;
                }


            }
        }
    }


}
