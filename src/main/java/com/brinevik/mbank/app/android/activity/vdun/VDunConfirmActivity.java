/*
 * Runs the V盾 transaction-signing screen: it opens a channel to a V盾 card, fetches the data to
 * sign, shows it, then signs it with the entered password and posts the signature. Card setup runs
 * on background threads and reports to the UI-thread handler with what codes 21 to 24; the handler
 * tries the VCardApi_FFT implementation first and falls back to VCardApi. The first pass, while
 * vdunData is still empty, reads the CONFIMDATA extra, splits it on '|' into qrDatas and calls
 * requestData, which decrypts and displays the data. Pressing confirm runs card setup again; since
 * vdunData is now filled, that pass goes to makeSignData, then sginData, then one of the two
 * upload methods.
 */
package com.brinevik.mbank.app.android.activity.vdun;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.elvitro.ScreenUtils;
import cn.dalrelia.DalreLiaEdit;

import com.solvetec.ukey.manager.VCardApi_FFT;
import com.mitavik.api.IVCardApiInterface;
import com.mitavik.api.Result;
import com.mitavik.api.VCardApi;
import com.mitavik.callback.OpenChannelCallBack;
import com.unionpay.mobile.android.hce.service.util.DialogConfirmInterface;
import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.logs.Logs;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.entity.EmptyRequestBean;
import com.brinevik.mbank.app.android.entity.vdun.VDunConfirmVo;
import com.brinevik.mbank.app.service.ServiceCode;
import com.brinevik.mbank.app.utils.PermissionsUtils;
import com.brinevik.mbank.app.utils.config.Constans;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.mbank.app.view.item.DetailsItemView;
import com.brinevik.mbank.app.view.title.na.TitleBarView;
import com.brinevik.mbank.util.BKCfgSet;
import com.brinevik.mbank.util.security.Base64Util;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.service.ServiceUrlManager;
import com.brinevik.service.http.APPResponseHandler;
import com.brinevik.service.http.APPRestClient;
import com.brinevik.service.param.YTBaseRequestParams;
import com.brinevik.service.param.YTRequestParams;
import com.brinevik.utils.DialogTools;
import com.brinevik.utils.StringUtil;
import com.brinevik.utils.CommonUtils.Configuration;
import com.brinevik.utils.properties.PorpertiesReader;
import com.brinevik.utils.ToastTools;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;

/**
 * @category V盾-交易确认
 */
public class VDunConfirmActivity extends YTBaseActivity implements View.OnClickListener {
    private static final String TAG = VDunConfirmActivity.class.getSimpleName();

    private LinearLayout llMainTitleBar;
    private TitleBarView titleBarView;
    /**
     * Secure keyboard field for the V盾 password; signing reads its encrypted output, and
     * makeSignData reads its length-like value.
     */
    private DalreLiaEdit loginEtPasswd;
    private LinearLayout vdunConfirmValue;
    /**
     * Static, so every instance of this activity shares it. It holds whichever implementation the
     * latest setup thread assigned, and it stays null until a setup thread has run.
     */
    private static IVCardApiInterface vCardApi = null;

    /**
     * Decrypted transaction text. Empty means not fetched yet, and the handler uses that to choose
     * between fetching and signing. The same text is the plain text for signing and, Base64
     * encoded, the plaTxt upload field.
     */
    private String vdunData = "";
    private String qrCode = "";
    private String qrTag = "";
    /**
     * Set from getVState of the query response; nothing else in this class reads it.
     */
    private String vCode = "";
    /**
     * Fields of the CONFIMDATA extra split on '|'. Index 0 is the id, 1 selects the endpoint ("07"
     * or other), 2 is the vKey (a '+'-joined user id and product id), 3 is the device serial, 4 is
     * the IP and 5 is an optional rKey. The upload methods read up to index 5, so at least six
     * fields are needed.
     */
    private String[] qrDatas;


    @Override
    protected int getContentLayout() {
        return R.layout.activity_vdun_confirm;
    }

    /**
     * Intent extra key whose value is the '|'-separated string that fills qrDatas.
     */
    public static final String CONFIMDATA = "CONFIMDATA";

    /**
     * Binds the views and wires the confirm button to onClick. It then builds the title bar and
     * the password keyboard, and both of those need llMainTitleBar and loginEtPasswd to be bound
     * first.
     */
    @Override
    protected void initGui() {
        llMainTitleBar = findViewById(R.id.ll_main_title_bar);
        loginEtPasswd = findViewById(R.id.login_et_passwd);
        vdunConfirmValue = findViewById(R.id.vdun_confirm_value);
        findViewById(R.id.btn_confirm).setOnClickListener(this);


        initTitle();
        initPassword();

    }

    /**
     * setDalreLiaListen runs first so the keyboard license is set before initDalreLiaKeyBoard
     * builds the keyboard. The setters before that call configure the keyboard it builds.
     */
    private void initPassword() {
        Logs.d(TAG, "initDalreLia");
        setDalreLiaListen();
        loginEtPasswd.setEccKey(BKCfgSet.getInstance().init(activity).KEYBOARD_ECCKEY);
        loginEtPasswd.setMaxLength(20);
        loginEtPasswd.setButtonPress(false);
        loginEtPasswd.needScrollView(false);
        loginEtPasswd.setWatchOutside(true);
        // The input regex accepts 1 to 6 letters or digits, although the max length allows 20.
        loginEtPasswd.setInputRegex("[0-9a-zA-Z]{1,6}");
        loginEtPasswd.setClip(false);
        loginEtPasswd.setEncrypt(true);
        loginEtPasswd.setNumberReorder(DalreLiaEdit.KEY_CHAOS_SWITCH_VIEW);
        loginEtPasswd.initDalreLiaKeyBoard();
        // TYPE_NULL keeps the system soft keyboard from opening, so input comes only from the
        // custom keyboard.
        loginEtPasswd.setInputType(InputType.TYPE_NULL);
        loginEtPasswd.clearFocus();
    }

    /**
     * Sets the keyboard license from BKCfgSet and the NO_OFF flag through static setters, so the
     * values apply process-wide.
     */
    private void setDalreLiaListen() {
        String license = BKCfgSet.getInstance().init(activity).KEYBOARD_LICENSE;
        DalreLiaEdit.setLicense(license);
        DalreLiaEdit.setNO_OFF(true);
    }

    @Override
    protected void initAction() {

    }

    /**
     * Starts card setup on entry when the capture permission is already granted; otherwise it only
     * requests the permission and does not start setup here.
     */
    @Override
    protected void initData() {

        if (PermissionsUtils.getInstance().checkPermissionNew(activity, ServiceCode.PERMISSIONS_CAPTURE_1)) {
            goToFFTVey();
        } else {
            PermissionsUtils.getInstance().requestPermission(activity, ServiceCode.PERMISSIONS_CAPTURE_1);
        }

    }


    // 网络请求
    private void requestData() {
        // Sends qrDatas[2] as vKey. The random key from genRandomKey is passed both to the
        // response handler and to the post, so each request uses its own key.
        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("vKey", qrDatas[2]);
        String key = CryptoUtil.genRandomKey();
        showProgress("");
        String url;
        // When qrDatas[1] is "07", the service-relative transfer endpoint is used. Otherwise the
        // URL is built from the ibankUrl or ibankUrlTest property, chosen by Configuration.isTest,
        // plus "core/qryVCode.do".
        if ("07".equals(qrDatas[1])) {
            url = ServiceUrlManager.getServiceAbsUrl("transfer/qryVCode.do");
        } else {
            url = PorpertiesReader.getInstance(this).getValueByKey(Configuration.isTest ? "ibankUrlTest" : "ibankUrl") + "core/qryVCode.do";
        }
        APPRestClient.post(url, params,
                new APPResponseHandler<VDunConfirmVo>(VDunConfirmVo.class, key) {
                    @Override
                    public void onSuccess(VDunConfirmVo result) {
                        // An empty vValue ends the flow here with a toast, and vdunData stays
                        // empty.
                        if (result == null || StringUtil.isEmpty(result.getVValue())) {
                            ToastTools.showShort(activity, getString(R.string.str_note_getmsg_failed));
                            hideProgress();
                            return;
                        }
                        vCode = result.getVState();
                        // vValue is decrypted and split on commas, and the fourth field (index 3)
                        // is decrypted a second time. For example, if vValue decrypts to
                        // "a,b,c,HEX", then only HEX is decrypted again to give vdunData.
                        String[] params = decode3Des(result.getVValue()).split(",");
                        vdunData = decode3Des(params[3]);
                        if (StringUtil.isEmpty(vdunData)) {
                            // The dialog closes the activity, because nothing can be signed
                            // without data.
                            DialogTools.showDialog(activity, "信息获取失败", o -> finish(), false);
                            return;
                        }
                        Logs.e(TAG, "vdunData:" + vdunData);
                        showConfirmView(vdunData);
                        // After the data is shown, the card may report that its password must be
                        // changed; the dialog then opens VDunPWDChangeActivity and leaves this
                        // screen open.
                        if (vCardApi.isModPasswordOver()) {
                            DialogTools
                                    .showDialog(
                                            activity,
                                            "您的V盾密码需要修改,请前往修改密码",
                                            o -> startActivity(new Intent(activity, VDunPWDChangeActivity.class)), false);

                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        ToastTools.showShort(activity, StringUtil.isEmpty(errorMsg) ? getString(R.string.str_note_getmsg_failed) : errorMsg);
                    }

                    // Progress is hidden here on both success and failure. The early-return
                    // branches in onSuccess also hide it themselves.
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hideProgress();
                    }
                }, key);
    }

    /**
     * Splits the data on ';' into "key:value" segments and adds one DetailsItemView row for each.
     * Segments without exactly one colon are skipped.
     */
    private void showConfirmView(String vdunData) {
        String[] datas = vdunData.split(";");
        DetailsItemView detailsItemView;
        if (datas.length > 0) {
            // The loop stops before the last segment. For example, "A:1;B:2;C:3" shows rows A and
            // B only. A trailing ';' is dropped by String.split, so "A:1;B:2;" shows only A.
            for (int i = 0; i < datas.length - 1; i++) {
                String[] keyValue = datas[i].split(":");
                if (keyValue.length == 2) {
                    String key = keyValue[0];
                    String value = keyValue[1];
                    detailsItemView = new DetailsItemView(activity,
                            key, value, true);
                    vdunConfirmValue.addView(detailsItemView.getView());
                    if (i == datas.length - 1) {
                        detailsItemView = new DetailsItemView(activity,
                                key, value, false);
                        vdunConfirmValue.addView(detailsItemView.getView());
                    }
                }
            }
        }
    }


    /**
     * 执行签名
     */
    public void sginData() {
        // Signs vdunData on an AsyncTask thread, because the card call blocks. An empty result
        // string means signing failed and nothing is uploaded.
        new AsyncTask<Object, String, String>() {
            @Override
            protected String doInBackground(Object[] objects) {
                // The password is passed as getOutput5 of the secure keyboard, so the plain text
                // never reaches this code.
                Result result = vCardApi.getSign(activity.getApplication(), vdunData, loginEtPasswd.getOutput5(), 2, 6);
                String data = "";
                if (result != null && !StringUtil.isEmpty(result.getSignData())) {
                    data = result.getSignData();
                } else {
                    // Failure UI has to be posted to the UI thread, because doInBackground runs
                    // off it.
                    activity.runOnUiThread(() -> {
                        ToastTools.showLong(activity, result.getMessage());
                        hideProgress();
                    });
                }
                return data;
            }

            @Override
            protected void onPostExecute(String str) {
                super.onPostExecute(str);
                // The "07" selector from qrDatas[1] picks the upload variant, the same way it
                // picked the query URL.
                if (!StringUtil.isEmpty(str)) {
                    if ("07".equals(qrDatas[1])) {
                        verifyignatures(str);
                    } else {
                        verifyignaturesForIBank(str);
                    }
                }
            }
        }.execute();
    }

    /**
     * Uploads the signature for non-"07" requests. It posts the id, the vKey, the Base64 plain
     * text, the signature and the user id (the part of qrDatas[2] before '+'), plus the rKey if
     * there is one.
     */
    private void verifyignaturesForIBank(String str) {
        try {
            YTRequestParams params = new YTBaseRequestParams(0);
            params.put("idCd", qrDatas[0]);
            params.put("qrCdId", qrDatas[2]);//vkey
            params.put("plaTxt", Base64Util.encode(vdunData.getBytes()));
            params.put("cipTxt", str);
            params.put("opStat", "shr");
            params.put("usrId", qrDatas[2].split("\\+")[0]);
            // rKey is sent only when qrDatas[5] is non-empty.
            if (StringUtil.isNotEmpty(qrDatas[5])) {
                params.put("rKey", qrDatas[5]);
            }
            params.put("IPAddr", qrDatas[4]);
            params.put("S_eqpSerNo", qrDatas[3]);
            params.put("CertTypNo", "000000000000001");
            showProgress("");
            String key = CryptoUtil.genRandomKey();
            String postUrl = ServiceUrlManager.getServiceAbsUrl("core/setVSignData.do");
            APPRestClient.post(postUrl, params,
                    new APPResponseHandler<EmptyRequestBean>(
                            EmptyRequestBean.class, key) {

                        @Override
                        public void onSuccess(EmptyRequestBean result) {
                            DialogTools.showDialog(activity, "授权成功", o -> finish(), false);
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMsg) {
                            ToastTools.showShort(activity, StringUtil.isEmpty(errorMsg) ? getString(R.string.str_note_getmsg_failed) : errorMsg);
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            hideProgress();

                        }
                    }, key);

        } catch (Exception e) {
            // Any exception while building the request, such as a qrDatas that is too short, gives
            // a failure toast and hides the progress.
            Logs.e(TAG, e.getMessage());
            ToastTools.showLong(activity, "授权失败");
            hideProgress();
        }
    }

    /**
     * Same upload as verifyignaturesForIBank, but on the "07" path it also adds prodId. For
     * example, qrDatas[2] = "u+p" gives usrId "u" and prodId "p".
     */
    public void verifyignatures(String str) {
        try {
            YTRequestParams params = new YTBaseRequestParams(0);
            params.put("idCd", qrDatas[0]);
            params.put("qrCdId", qrDatas[2]);//vkey
            params.put("plaTxt", Base64Util.encode(vdunData.getBytes()));
            params.put("cipTxt", str);
            params.put("opStat", "shr");
            params.put("usrId", qrDatas[2].split("\\+")[0]);
            if (StringUtil.isNotEmpty(qrDatas[5])) {
                params.put("rKey", qrDatas[5]);
            }
            // In the flow shown, this method is only reached when qrDatas[1] is "07", so prodId is
            // always added here; that needs a '+' in qrDatas[2].
            if ("07".equals(qrDatas[1])) {
                params.put("prodId", qrDatas[2].split("\\+")[1]);
            }
            params.put("IPAddr", qrDatas[4]);
            params.put("S_eqpSerNo", qrDatas[3]);
            params.put("CertTypNo", "000000000000001");
            showProgress("");
            String key = CryptoUtil.genRandomKey();
            String postUrl = ServiceUrlManager.getServiceAbsUrl("core/setVSignData.do");
            APPRestClient.post(postUrl, params,
                    new APPResponseHandler<EmptyRequestBean>(
                            EmptyRequestBean.class, key) {

                        @Override
                        public void onSuccess(EmptyRequestBean result) {
                            DialogTools.showDialog(activity, "授权成功", o -> finish(), false);
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMsg) {
                            ToastTools.showShort(activity, StringUtil.isEmpty(errorMsg) ? getString(R.string.str_note_getmsg_failed) : errorMsg);
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            hideProgress();

                        }
                    }, key);

        } catch (Exception e) {
            Logs.e(TAG, e.getMessage());
            ToastTools.showLong(activity, "授权失败");
            hideProgress();
        }
    }

    /**
     * The confirm button repeats the same permission check and card setup as initData. With
     * vdunData already filled, the setup then leads to signing rather than fetching.
     */
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        switch (vId) {
            case R.id.btn_confirm:
                if (PermissionsUtils.getInstance().checkPermissionNew(activity, ServiceCode.PERMISSIONS_CAPTURE_1)) {
                    goToFFTVey();
                } else {
                    PermissionsUtils.getInstance().requestPermission(activity, ServiceCode.PERMISSIONS_CAPTURE_1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens a channel with the VCardApi_FFT implementation on a new thread. The thread sends 21 if
     * no instance is available, 22 if the channel opened and 24 with the message if it failed, and
     * 24 makes the handler try VCardApi.
     */
    private void goToFFTVey() {
        showProgress("V盾初始化中");
        new Thread() {

            @Override
            public void run() {
                // Assigning the static field here means later calls such as makeSignData and
                // isModPasswordOver use the FFT implementation.
                vCardApi = VCardApi_FFT.getInstance();
                if (vCardApi == null) {
                    Looper.prepare();
                    Message msg_ = handler.obtainMessage();
                    msg_.what = 21;
                    msg_.obj = "V盾初始化失败";
                    handler.sendMessage(msg_);
                    Looper.loop();
                } else {
                    // The callback result is sent to the UI thread through handler, which was
                    // created on the main thread.
                    vCardApi.openChannel(new OpenChannelCallBack() {

                        @Override
                        public void openChannelResult(boolean isOpen, String msg) {
                            Looper.prepare();
                            Message msg_ = handler.obtainMessage();
                            if (isOpen) {
                                msg_.what = 22;
                            } else {
                                msg_.what = 24;
                                msg_.obj = msg;
                            }
                            handler.sendMessage(msg_);
                            Looper.loop();
                        }
                    });
                }

            }
        }.start();
    }

    /**
     * Fallback setup using VCardApi. It sends 23 when the channel opens and 21 when it fails or no
     * instance is available, so there is no further fallback.
     */
    private void goToVCardVey() {

        new Thread() {

            @Override
            public void run() {

                vCardApi = VCardApi.getInstance();
                if (vCardApi == null) {
                    Looper.prepare();
                    Message msg_ = handler.obtainMessage();
                    msg_.what = 21;
                    msg_.obj = "V盾初始化失败";
                    handler.sendMessage(msg_);
                    Looper.loop();
                } else {
                    vCardApi.openChannel(new OpenChannelCallBack() {

                        @Override
                        public void openChannelResult(boolean isOpen, String msg) {
                            Looper.prepare();
                            Message msg_ = handler.obtainMessage();
                            if (isOpen) {
                                msg_.what = 23;
                            } else {
                                msg_.what = 21;
                                msg_.obj = msg;
                            }
                            handler.sendMessage(msg_);
                            Looper.loop();
                        }
                    });
                }

            }
        }.start();
    }

    /**
     * Handles what 20 by running the same CONFIMDATA parsing and request as the main handler. For
     * what 21, it shows a no-card dialog only when vCardApi reports no card, which needs vCardApi
     * to be non-null.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 20) {
                if (getIntent() == null) {
                    DialogTools.showDialog(activity, getString(R.string.str_show_normal_error), o -> finish(), false);
                } else {
                    qrCode = getIntent().getStringExtra(CONFIMDATA);
                    Logs.d(TAG, "qrCode" + qrCode);
                    if (StringUtil.isEmpty(qrCode)) {
                        DialogTools.showDialog(activity, "温馨提示", getString(R.string.str_data_transfer_exception), "确定", o -> finish(), false);
                    } else {
                        qrDatas = qrCode.split("\\|");
                        requestData();
                    }
                }
            } else if (msg.what == 21 && !vCardApi.hasVCard()) {
                // The dialog's confirm closes the activity.
                DialogTools.showDialog(activity, "温馨提示", "未识别出V盾，请确认V盾是否安装在主卡槽或卡槽1。并开启该应用各项权限。", "确定", o -> finish(), false);
            }
        }
    };

    /**
     * Main UI-thread dispatcher for the card-setup results.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // 21 is the terminal failure: it hides progress and shows an install hint.
                case 21:
                    hideProgress();
                    if (activity != null) {
                        NetUtil.showHintDialog(activity, "提示", "请检查是否安装V盾");
                    }

                    break;
                case 22:
                    // Checks for the card one second after the channel opens. The 1000 ms delay
                    // applies to both the 22 and 23 paths.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Checks VCardApi_FFT directly rather than through the vCardApi field;
                            // a missing card there goes to the VCardApi fallback.
                            if (VCardApi_FFT.getInstance().hasVCard()) {

                                if (activity != null) {
                                    hideProgress();
                                    // Empty vdunData means this is the first pass, so the intent
                                    // data is parsed and fetched. Otherwise the user pressed
                                    // confirm and signing starts.
                                    if (TextUtils.isEmpty(vdunData)) {
                                        if (getIntent() == null) {
                                            DialogTools.showDialog(activity, getString(R.string.str_show_normal_error), o -> finish(), false);
                                        } else {
                                            qrCode = getIntent().getStringExtra(CONFIMDATA);
                                            Logs.d(TAG, "qrCode" + qrCode);
                                            if (StringUtil.isEmpty(qrCode)) {
                                                DialogTools.showDialog(activity, "温馨提示", getString(R.string.str_data_transfer_exception), "确定", o -> finish(), false);
                                            } else {
                                                // The '|' is escaped because split takes a regex.
                                                qrDatas = qrCode.split("\\|");
                                                requestData();
                                            }
                                        }
                                    } else {
                                        makeSignData();
                                    }
                                }
                            } else {
                                goToVCardVey();
                            }
                        }
                    }, 1000);


                    break;
                // Same as case 22 but for VCardApi, and here a missing card shows a hint instead
                // of falling back again.
                case 23:

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (VCardApi.getInstance().hasVCard()) {
                                if (activity != null) {
                                    hideProgress();
                                    if (TextUtils.isEmpty(vdunData)) {
                                        if (getIntent() == null) {
                                            DialogTools.showDialog(activity, getString(R.string.str_show_normal_error), o -> finish(), false);
                                        } else {

                                            qrCode = getIntent().getStringExtra(CONFIMDATA);
                                            Logs.d(TAG, "qrCode" + qrCode);
                                            if (StringUtil.isEmpty(qrCode)) {
                                                DialogTools.showDialog(activity, "温馨提示", getString(R.string.str_data_transfer_exception), "确定", o -> finish(), false);
                                            } else {

                                                qrDatas = qrCode.split("\\|");
                                                requestData();
                                            }
                                        }
                                    } else {
                                        makeSignData();
                                    }
                                }
                            } else {
                                hideProgress();
                                if (activity != null) {
                                    NetUtil.showHintDialog(activity, "提示", "没有发现V盾，请检查V盾是否贴好！");
                                }
                            }

                        }
                    }, 1000);
                    break;
                // FFT channel failed, so the fallback is tried.
                case 24:
                    goToVCardVey();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Zero-length array used only as the monitor for the short wait in makeSignData.
     */
    private byte[] waitLock = new byte[0];

    /**
     * Signs only when the card is present and some password has been entered; otherwise it shows a
     * dialog. With no card the dialog also closes the activity. With a zero length it only
     * prompts, leaving the screen open so the user can retry.
     */
    private void makeSignData() {
        if (!vCardApi.hasVCard()) {
            DialogTools.showDialog(activity, "温馨提示", getString(R.string.str_has_novdun), "确定", o -> finish(), false);
        } else {
            // A zero from getOutput3 is treated as no password having been entered.
            int len = loginEtPasswd.getOutput3();
            if (len == 0) {
                NetUtil.showOnlyConfirmDialog(activity, "温馨提示", "请输入V盾密码", new DialogConfirmInterface() {
                    @Override
                    public void confirm() {

                    }

                    @Override
                    public void cancel() {

                    }
                });
                return;
            }
            showProgress("");
            // Waits at most 16 ms on the UI thread before starting the signing task; the wait
            // needs the lock to be held.
            synchronized (waitLock) {
                try {
                    waitLock.wait(16);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            sginData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Resets the request state, so a destroyed instance keeps no QR fields or decrypted data. The
     * static vCardApi is left as it is.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        qrDatas = null;
        vdunData = "";
        qrCode = "";
        qrTag = "";
        vCode = "";
    }

    /**
     * 初始化标题栏
     */
    private void initTitle() {
        // The back button finishes the activity.
        titleBarView = new TitleBarView(activity);
        titleBarView.setLeft01Btn("{im-xiangzuo}", 23, v -> finish());
        titleBarView.setTitleText("交易签名");
        titleBarView.setTextColor(Color.WHITE);
        if (ScreenUtils.needImmerse()) {
            titleBarView.setImmersion();
            // In immersive mode the title container height is 50 dp plus the status bar height, so
            // the bar sits below the status bar.
            llMainTitleBar.getLayoutParams().height = ScreenUtils.dpToPx(50f, activity.getResources()) + ScreenUtils.getStatusBarHeight(activity);
        }
        titleBarView.setBgImage(R.drawable.ic_title_nomal_icon);
        llMainTitleBar.addView(titleBarView.getView());
    }


    /**
     * 3DES 解密
     */
    public String decode3Des(String desStr) {
        // Decrypts hex-encoded DESede ciphertext with the hex key from BKCfgSet. It returns null
        // when anything fails, including key decoding and bad padding.
        try {
            byte[] keybyte = Hex.decodeHex(BKCfgSet.getInstance().vdun3desKey.toCharArray());

            // The ciphertext arrives as a hex string and is turned into bytes by toByteArray.
            byte[] src = toByteArray(desStr);
            SecretKey deskey = new SecretKeySpec(keybyte, "DESede");

            // Only the algorithm name is given, so the mode and padding are the provider's
            // defaults for DESede.
            Cipher c1 = Cipher.getInstance("DESede");
            c1.init(Cipher.DECRYPT_MODE, deskey);
            // The plaintext bytes become a String in the platform default charset.
            return new String(c1.doFinal(src));

        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (NoSuchPaddingException e2) {
            e2.printStackTrace();
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        return null;
    }

    /**
     * Converts a hex string, in either case, into bytes, reading two characters per output byte.
     * It returns null for empty input.
     */
    public static byte[] toByteArray(String hexString) {
        if (StringUtil.isEmpty(hexString))
            return null;
        String hexStr = hexString.toLowerCase();
        // The output size is half the string length. For example, "0aff" gives 2 bytes.
        byte[] byteArray = new byte[hexStr.length() >> 1];
        int index = 0;
        for (int i = 0; i < hexStr.length(); i++) {
            // Stops once index passes the end of the string. For "0aff", the loop returns at i =
            // 2, when index is 4.
            if (index > hexStr.length() - 1)
                return byteArray;
            byte highDit = (byte) (Character.digit(hexStr.charAt(index), 16) & 0xFF);
            byte lowDit = (byte) (Character.digit(hexStr.charAt(index + 1), 16) & 0xFF);
            // The high nibble is shifted left four bits and ORed with the low nibble. For example,
            // 'f' and 'f' give 15<<4 | 15 = 255, which is stored as the byte -1.
            byteArray[i] = (byte) (highDit << 4 | lowDit);
            index += 2;
        }
        return byteArray;
    }
}
