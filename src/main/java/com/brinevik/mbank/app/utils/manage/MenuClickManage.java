/*
 * Turns taps on dynamically configured menu entries into navigation: dispatch picks a web, native
 * or sp handler from the entry's FUNC_DO_WAY. Each handler either runs its action at once or
 * passes it to LoginManager.doLogin as the post-login callback. Many actions start an Activity
 * from the wrapped activity, some with a request code so that activity's onActivityResult sees the
 * outcome. The card-emulation path runs in order: NFC check, default-payment-service check,
 * CPSClient initialization (with handler messages for readiness checks and retries), then a
 * per-device bound-user check, before opening an apply or list screen. showProgress and
 * hideProgress wrap the asynchronous steps, keyed by the activity's simple class name.
 */
package com.brinevik.mbank.app.utils.manage;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.nfc.cardemulation.CardEmulation;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.com.elvitro.click.FastClickCheckManager;
import cn.com.elvitro.permission.PermissionRequestForLow;

import com.gieseckedevrient.android.data.CPSError;
import com.gieseckedevrient.android.hceclient.CPSClient;
import com.gieseckedevrient.android.hceclient.CPSPaymentCard;
import com.unionpay.mobile.android.hce.service.CPSClientInit;
import com.unionpay.mobile.android.hce.service.NXYHostApduService;
import com.unionpay.mobile.android.hce.service.util.DialogConfirmInterface;
import com.wang.avi.dialog.ProgressDialogUtil;
import com.brinevik.common.zxing.CaptureActivity;
import com.brinevik.logs.Logs;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.MyWebViewActivity;
import com.brinevik.mbank.app.android.activity.WebViewActivity;
import com.brinevik.mbank.app.android.activity.electronicsocialcard.ElectronicSocialCardTool;
import com.brinevik.mbank.app.android.activity.nfccard.activity.NFCICCardWebViewActivity;
import com.brinevik.mbank.app.android.application.MyApplication;
import com.brinevik.mbank.app.android.bean.QryLoanTypeListRespBean;
import com.brinevik.mbank.app.android.entity.user.LoginResultVo;
import com.brinevik.mbank.app.android.plugin.tools.Load3H5Utils;
import com.brinevik.mbank.app.android.services.autoregister.AutoRegisterAuthenticationActivity;
import com.brinevik.mbank.app.android.services.hce.service.applycard.HceApplyListActivity;
import com.brinevik.mbank.app.android.services.hce.service.applycard.HceCardApplyActivity;
import com.brinevik.mbank.app.android.services.map.WebSiteActivity;
import com.brinevik.mbank.app.utils.AESUtils;
import com.brinevik.mbank.app.utils.UserManager;
import com.brinevik.mbank.app.utils.config.Common;
import com.brinevik.mbank.app.utils.config.Constans;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.mbank.app.utils.login.manager.LoginManager;
import com.brinevik.mbank.app.utils.menu.entity.DynamicMenuVo;
import com.brinevik.mbank.app.utils.permission.AskForPermission;
import com.brinevik.mbank.app.utils.permission.PermissionListener;
import com.brinevik.mbank.app.utils.webcache.UrlVersionVo;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.service.ServiceUrlManager;
import com.brinevik.service.http.APPResponseHandler;
import com.brinevik.service.http.APPRestClient;
import com.brinevik.service.param.YTBaseRequestParams;
import com.brinevik.service.param.YTRequestParams;
import com.brinevik.utils.CommonUtils.Configuration;
import com.brinevik.utils.CommonUtils.SharedPreferencesUtil;
import com.brinevik.utils.StringTools;
import com.brinevik.utils.ToastTools;
import com.brinevik.utils.properties.On_Off;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one Activity for its whole life and uses it as context, launcher and dialog owner for
 * every action; cpsClient and count are filled in only on the card-emulation path.
 */
public class MenuClickManage {
    private static final String TAG = "MenuClickManage";
    /**
     * Name of the shared-preferences file that records which user ID is bound to this device's
     * card-emulation service; checkApplyQualification reads key "userId" from it and
     * goToCpsActivity writes that key.
     */
    public final static String HCESPTAG ="HCE";
    private final Activity activity;
    //云闪付请求码
    private int YUNSHANFU=0;
    /**
     * Assigned only in initCPS; the handler's messages 0 and 1 and goToCpsActivity read it, so
     * they rely on initCPS having run first.
     */
    private CPSClient cpsClient;

    public MenuClickManage(Activity activity) {
        this.activity = activity;
    }

    /**
     * @param menuVo
     * @desc 网页相关点击事件
     */
    public void webPage(DynamicMenuVo menuVo) {
        Logs.d(TAG, "当前菜单按钮数据:" + menuVo.toString());
        // Menu ID "109" is matched before any name check and never prompts for login: a logged-in
        // user gets the entry's own path, anyone else gets the fixed P030702 page.
        if ("109".equals(menuVo.getID())) {

            String s = UserManager.getInstance().isLogin() ? menuVo.getMENU_PATH() : "page/03/07/02/00/P030702.html";
            // The bundle is null here, so the isHtml3 flag has no effect and only the URL and
            // launch flags reach WebViewActivity.
            startWebViewActivity(new UrlVersionVo(s, menuVo.getMENU_TAB()), false, null);
        } else if ("云闪付".equals(menuVo.getMENU_NAME()) || "闪付".equals(menuVo.getMENU_NAME())) {
            //判断是否登录
            if ("1".contains(menuVo.getIS_NEED_LOGIN()) && !UserManager.getInstance().isLogin()) {
                //如果需要登录，且未登录
                LoginManager.getInstense().doLogin(activity, UserManager.getInstance().getLoginMethodBean(), () -> {
                    // The login gate tests "1".contains(flag), so a flag of "1" or an empty flag
                    // both count as needing login; the card setup then runs only from the
                    // post-login callback.
                    initCpsClient();
                });
            }else{
                //已登录
                initCpsClient();
            }
        } else if ("开通Ⅱ Ⅲ类账户".equals(menuVo.getMENU_NAME())){
            //判断是否登录
            if ("1".contains(menuVo.getIS_NEED_LOGIN()) && !UserManager.getInstance().isLogin()) {
                //如果需要登录，且未登录
                LoginManager.getInstense().doLogin(activity, UserManager.getInstance().getLoginMethodBean(), () -> {
                    // The entry's path becomes the "h5Url" extra of the account-opening
                    // authentication screen rather than being loaded directly.
                    toEleAccountActivity(menuVo.getMENU_PATH());
                });
            } else {
                //不需要登录
                toEleAccountActivity(menuVo.getMENU_PATH());
            }
        } else if ("预约排队".equals(menuVo.getMENU_NAME())) {
            //判断是否登录
            if ("1".contains(menuVo.getIS_NEED_LOGIN()) && !UserManager.getInstance().isLogin()) {
                //如果需要登录，且未登录
                LoginManager.getInstense().doLogin(activity, UserManager.getInstance().getLoginMethodBean(), () -> {
                    Load3H5Utils  load3H5Utils1 = new Load3H5Utils(activity);
                    // Same page load as the no-login branch; a fresh Load3H5Utils is built in each
                    // branch, so nothing is shared between calls.
                    load3H5Utils1.loadUrl(menuVo.getMENU_PATH(), menuVo.getMENU_NAME(), menuVo.getMENU_TAB());
                });
            } else {
                //不需要登录
                Load3H5Utils  load3H5Utils = new Load3H5Utils(activity);
                load3H5Utils.loadUrl(menuVo.getMENU_PATH(),menuVo.getMENU_NAME(), menuVo.getMENU_TAB());
            }

        } else if ("电子回单".equals(menuVo.getMENU_NAME())) {
            // The bundle is built before the login check so the post-login callback and the direct
            // branch pass the same "isNeedCope" extra to MyWebViewActivity.
            Bundle bundle = new Bundle();
            bundle.putString("isNeedCope", "true");

            //判断是否登录
            if ("1".contains(menuVo.getIS_NEED_LOGIN()) && !UserManager.getInstance().isLogin()) {
                //如果需要登录，且未登录
                LoginManager.getInstense().doLogin(activity, UserManager.getInstance().getLoginMethodBean(), () -> {
                    loadUrlWithIntent(new UrlVersionVo(menuVo.getMENU_PATH(), menuVo.getMENU_TAB()), bundle);

                });
            } else {
                //不需要登录
                loadUrlWithIntent(new UrlVersionVo(menuVo.getMENU_PATH(), menuVo.getMENU_TAB()), bundle);
            }
        } else if ("微商贷".equals(menuVo.getMENU_NAME())) {
            // An empty path means the loan entry is not live yet: only the toast shows, and
            // neither login nor the loan-type request happens.
            if (StringTools.isEmpty(menuVo.getMENU_PATH())) {
                ToastTools.showShort(activity, activity.getString(R.string.str_please_look_forward));
            } else {
                //判断是否登录
                if ("1".contains(menuVo.getIS_NEED_LOGIN()) && !UserManager.getInstance().isLogin()) {
                    //如果需要登录，且未登录
                    LoginManager.getInstense().doLogin(activity, UserManager.getInstance().getLoginMethodBean(), () -> {
                        // Mode "1" of the loan-type query opens the web page unless the server
                        // reports the first loan type as "1"; see qryLoanType.
                        qryLoanType(menuVo, "1");
                    });
                } else {
                    qryLoanType(menuVo, "1");
                }
            }
        } else if ("IC卡充值".equals(menuVo.getMENU_NAME())) {
            //判断是否登录
            if ("1".contains(menuVo.getIS_NEED_LOGIN()) && !UserManager.getInstance().isLogin()) {
                //如果需要登录，且未登录
                LoginManager.getInstense().doLogin(activity, UserManager.getInstance().getLoginMethodBean(), () -> {
                    // The IC-card top-up page opens in the NFC card activity instead of the
                    // generic web view, with a fixed version (see toNFCICCardActivity).
                    toNFCICCardActivity(menuVo.getMENU_PATH());
                });
            } else {
                //不需要登录
                toNFCICCardActivity(menuVo.getMENU_PATH());
            }
        } else {
            //判断path是否为空
            if (StringTools.isEmpty(menuVo.getMENU_PATH())) {
                // Only "网点地图" is handled with an empty path, because it opens the native map
                // screen after a location-permission request and needs no URL.
                if ("网点地图".equals(menuVo.getMENU_NAME())) {
                    //判断是否登录
                    if ("1".contains(menuVo.getIS_NEED_LOGIN()) && !UserManager.getInstance().isLogin()) {
                        //如果需要登录，且未登录
                        LoginManager.getInstense().doLogin(activity, UserManager.getInstance().getLoginMethodBean(), () -> {
                            transferMap();
                        });
                    } else {
                        //不需要登录
                        transferMap();
                    }
                } else {
                    ToastTools.showShort(activity, activity.getString(R.string.str_please_look_forward));
                }

            } else {
                //判断是否登录
                if ("1".contains(menuVo.getIS_NEED_LOGIN()) && !UserManager.getInstance().isLogin()) {
                    //如果需要登录，且未登录
                    LoginManager.getInstense().doLogin(activity, UserManager.getInstance().getLoginMethodBean(), () -> {
                        // Fallback for every other web entry with a path: login gate as above,
                        // then the generic web view with the entry's path and tab.
                        startWebViewActivity(new UrlVersionVo(menuVo.getMENU_PATH(), menuVo.getMENU_TAB()), false, null);
                    });
                } else {
                    //不需要登录
                    startWebViewActivity(new UrlVersionVo(menuVo.getMENU_PATH(), menuVo.getMENU_TAB()), false, null);
                }
            }
        }
    }
    /**
     * @param menuVo
     * @desc native相关点击事件
     */
    public void nativePage(DynamicMenuVo menuVo) {
        Logs.d(TAG, "当前菜单按钮数据:" + menuVo.toString());
        // Native entries are matched by name only; "扫一扫" and "电子社保卡" are the only two handled, and
        // every other name just shows the not-yet-available toast.
        if ("扫一扫".equals(menuVo.getMENU_NAME())) {
            requestQRCode();
        } else if ("电子社保卡".equals(menuVo.getMENU_NAME())) {
            if ("1".contains(menuVo.getIS_NEED_LOGIN()) && !UserManager.getInstance().isLogin()) {
                //如果需要登录，且未登录
                LoginManager.getInstense().doLogin(activity, UserManager.getInstance().getLoginMethodBean(), () -> {
                    // Both branches end in the same getSocialCardSignString call, so login only
                    // adds a step in front of it.
                    ElectronicSocialCardTool.getInstance(activity).getSocialCardSignString();
                });
            } else {
                //不需要登录
                ElectronicSocialCardTool.getInstance(activity).getSocialCardSignString();
            }
        } else {
            ToastTools.showShort(activity, activity.getString(R.string.str_please_look_forward));
        }
    }

    /**
     * @param menuVo
     * @desc sp相关点击事件
     */
    public void spPage(DynamicMenuVo menuVo) {
        // Sp entries have no name-specific cases: after the same login gate, every one is loaded
        // through Load3H5Utils with its path, name and tab.
        Logs.d(TAG, "当前菜单按钮数据:" + menuVo.toString());
        //判断是否登录
        if ("1".contains(menuVo.getIS_NEED_LOGIN()) && !UserManager.getInstance().isLogin()) {
            //如果需要登录，且未登录
            LoginManager.getInstense().doLogin(activity, UserManager.getInstance().getLoginMethodBean(), () -> {
                Load3H5Utils  load3H5Utils1 = new Load3H5Utils(activity);
                load3H5Utils1.loadUrl(menuVo.getMENU_PATH(), menuVo.getMENU_NAME(), menuVo.getMENU_TAB());
            });
        } else {
            //不需要登录
            Load3H5Utils  load3H5Utils = new Load3H5Utils(activity);
            load3H5Utils.loadUrl(menuVo.getMENU_PATH(),menuVo.getMENU_NAME(), menuVo.getMENU_TAB());
        }
    }

    /**
     * FUNC_DO_WAY "1" is web, "0" native and "2" sp; any other value matches no branch, so the tap
     * does nothing.
     */
    public void dispatch(DynamicMenuVo menuVo) {
        if (menuVo.getFUNC_DO_WAY().equals("1")) {
            webPage(menuVo);
        } else if (menuVo.getFUNC_DO_WAY().equals("0")) {
            nativePage(menuVo);
        } else if (menuVo.getFUNC_DO_WAY().equals("2")) {
            spPage(menuVo);
        }
    }

    /*
     *@desc 启动界面公共方法
     */
    public void startWebViewActivity(UrlVersionVo versionVo, Boolean isHtml3, Bundle bundle) {
        // An empty UrlVersionVo, as judged by isNull, shows the not-yet-available toast instead of
        // opening anything.
        if (versionVo.isNull()) {
            ToastTools.showShort(activity, activity.getString(R.string.str_please_look_forward));
        } else {
            Intent intent = new Intent(activity, WebViewActivity.class);
            if (bundle != null) {
                // isHtml3 only chooses the extra key, "bundleSp" or "bundle"; when bundle is null
                // neither key is added.
                if (isHtml3) {
                    intent.putExtra("bundleSp", bundle);
                } else {
                    intent.putExtra("bundle", bundle);
                }
            }
            // setFlags replaces any earlier flags, so exactly one of SINGLE_TOP (when the
            // "SetActMode" switch is on) or NEW_TASK is set.
            if (On_Off.isOn("SetActMode")) {
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // The URL travels as the "ACTION_URL" extra, the same key loadUrlWithIntent and
            // toNFCICCardActivity use for their screens.
            intent.putExtra("ACTION_URL", versionVo);
            activity.startActivity(intent);
        }
    }

    public void loadUrlWithIntent(UrlVersionVo versionVo, Bundle bundle) {
        if (versionVo.isNull()) {
            ToastTools.showShort(activity, activity.getString(R.string.str_please_look_forward));
        } else {
            Intent intent = new Intent(activity, MyWebViewActivity.class);
            // Unlike startWebViewActivity, this always puts the bundle under "bundle", even when
            // it is null, and sets no launch flags.
            intent.putExtra("bundle", bundle);
            intent.putExtra("ACTION_URL", versionVo);
            activity.startActivity(intent);
        }
    }

    public void showProgress() {

        // Skipped while the activity is finishing; the dialog is posted with runOnUiThread so
        // callers on any thread can use this, and it is keyed by the activity's simple class name,
        // the same key hideProgress uses.
        if (!activity.isFinishing()) {
            activity.runOnUiThread(() -> {
                ProgressDialogUtil.getInstense().showDialog(activity, "加载中...", false, false, activity.getClass().getSimpleName(), null);
            });
        }
    }

    public void hideProgress() {
        if (activity != null) {
            activity.runOnUiThread(() -> {
                // If hideDialog throws, the stack trace is printed and the entry for this key is
                // removed through remove instead.
                try {
                    ProgressDialogUtil.getInstense().hideDialog(activity.getClass().getSimpleName());
                } catch (Exception e) {
                    e.printStackTrace();
                    ProgressDialogUtil.getInstense().remove(activity.getClass().getSimpleName());
                }
            });
        }
    }


    private void qryLoanType(DynamicMenuVo menuVo, String loanQryType) {

        showProgress();
        // Request body: chnlType "7", belgONo only when user info and its branch number are
        // present, and the bank number from Constans as asscOEcd.
        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("chnlType", "7");
        LoginResultVo loginResultVo = UserManager.getInstance().getUserInfo();
        if (null != loginResultVo && null != loginResultVo.getBelgONo()) {
            params.put("belgONo", loginResultVo.getBelgONo());
        }
        params.put("asscOEcd", Constans.getBankNo(activity));
        // One random key is generated per call and handed to both the response handler and the
        // post call.
        String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("loanType/loanTypeList.do"), params, new APPResponseHandler<QryLoanTypeListRespBean>(QryLoanTypeListRespBean.class, key) {

            @Override
            public void onSuccess(QryLoanTypeListRespBean result) {
                hideProgress();
                // Mode "1": if the list has an entry and the first loanType is "1", the error
                // dialog shows; a different type, an empty list or a null list opens the web page.
                // For example, first loanType "0" opens the page.
                if ("1".equals(loanQryType)) {
                    if (result != null && result.getLIST() != null && result.getLIST().size() >= 1) {
                        String strLoanType = result.getLIST().get(0).getLoanType();
                        if ("1".equals(strLoanType)) {
                            showErrorLoan();
                        } else {
                            startWebViewActivity(new UrlVersionVo(menuVo.getMENU_PATH(), menuVo.getMENU_TAB()), false, null);
                        }
                    } else {
                        startWebViewActivity(new UrlVersionVo(menuVo.getMENU_PATH(), menuVo.getMENU_TAB()), false, null);
                    }
                } else if ("2".equals(loanQryType)) {
                    // Mode "2" inverts the default: only a first loanType of "1" or "0" loads the
                    // page through Load3H5Utils, while any other type or an empty list shows the
                    // error dialog.
                    if (result != null && result.getLIST() != null && result.getLIST().size() >= 1) {
                        String strLoanType = result.getLIST().get(0).getLoanType();
                        if ("1".equals(strLoanType) || "0".equals(strLoanType)) {
                            Load3H5Utils  load3H5Utils = new Load3H5Utils(activity);
                            load3H5Utils.loadUrl(menuVo.getMENU_PATH(),menuVo.getMENU_NAME(), menuVo.getMENU_TAB());
                        } else {
                            showErrorLoan();
                        }
                    } else {
                        showErrorLoan();
                    }
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                hideProgress();
                // Failure matches the empty-list case of each mode: mode "1" still opens the web
                // page and mode "2" shows the error dialog. Both paths hide the progress first.
                if ("1".equals(loanQryType)) {
                    startWebViewActivity(new UrlVersionVo(menuVo.getMENU_PATH(), menuVo.getMENU_TAB()), false, null);
                } else if ("2".equals(loanQryType)) {
                    showErrorLoan();
                }
            }

        }, key);

    }

    public void showErrorLoan() {
        // The confirm-only dialog has empty callbacks, so dismissing it does nothing further.
        NetUtil.showOnlyConfirmDialog(activity, "提示", "功能暂未发布，敬请期待!", new DialogConfirmInterface() {
            @Override
            public void confirm() {
            }

            @Override
            public void cancel() {
            }
        });
    }

    private void transferMap() {
        // On grant, the map screen starts with strFrom "website" and request code 1100; on denial
        // nothing happens and no message is shown.
        AskForPermission.getInstance().ACCESS_FINE_LOCATION(activity, new PermissionListener() {
            @Override
            public void success() {
                Intent intent = new Intent(activity, WebSiteActivity.class);
                intent.putExtra("strFrom", "website");
                activity.startActivityForResult(intent, 1100);
            }

            @Override
            public void failure() {

            }
        });
    }


    protected ArrayList<String> permissionsList;

    /**
     * 1.请求二维码权限
     */
    public void requestQRCode() {
        // The permission flow runs only when the click check for the "MenuClickManage" tag returns
        // false; camera and storage are requested together.
        if (!FastClickCheckManager.getInstance().getClickByTAG("MenuClickManage").check()) {
            String explain = activity.getResources().getString(R.string.PERMISSION_CAMERA_STORAGE);
            //权限拒绝提示
            String failurePrompt = activity.getResources().getString(R.string.perssion_failure);
            AskForPermission.getInstance().start(activity, explain, failurePrompt, new PermissionListener() {
                @Override
                public void success() {
                    //请求相机权限
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // From M on, the granted runtime permission is relied on. Below M,
                        // PermissionRequestForLow.isCameraCanUse decides, and a false result shows
                        // a no-camera toast instead of continuing.
                        noLogin();
                    } else {
                        if (PermissionRequestForLow.isCameraCanUse()) {
                            noLogin();
                        } else {
                            ToastTools.showShort(activity, activity.getResources().getString(R.string.str_note_no_camera_perssition));
                        }
                    }
                }

                @Override
                public void failure() {

                }
            }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }


    /**
     * 2.判断是否实时扫码直接绑卡
     */
    private void noLogin() {
        // When the no-login scan switch is "yes", cached encrypted credentials may stand in for a
        // login; otherwise the scan opens with only the current login state.
        if (Constans.getNoLogin(activity).equals("yes")) {
            String uername = SharedPreferencesUtil.getSharePreference(activity, "username", "username");
            String userid = SharedPreferencesUtil.getSharePreference(activity, "userid", "userid");
            String phone = SharedPreferencesUtil.getSharePreference(activity, "phone", "phone");
            try {
                // All three values are decrypted, each with its own key, before the login check.
                // An exception from any decrypt therefore ends the flow with a printed stack trace
                // and no capture screen, even for a logged-in user.
                String resultUsername = AESUtils.Decrypt(uername, AESUtils.USERNAME_KEY);
                String resultUserid = AESUtils.Decrypt(userid, AESUtils.USERID_KEY);
                String resultPhone = AESUtils.Decrypt(phone, AESUtils.PHONE_KEY);
                if (UserManager.getInstance().isLogin()) {
                    //已登录
                    goToCapActivity(null, null, null, true);
                } else {
                    // Cached identity counts only when both username and user ID decrypt to
                    // non-empty strings; the phone may be empty and is still passed on.
                    if (!TextUtils.isEmpty(resultUsername) && !TextUtils.isEmpty(resultUserid)) {
                        //已缓存用户信息
                        goToCapActivity(resultUsername, resultUserid, resultPhone, false);
                    } else {
                        //未登录
                        LoginManager.getInstense().doLogin(activity, UserManager.getInstance().getLoginMethodBean(), () -> {
                            goToCapActivity(null, null, null, true);
                        });
                    }
                }

            } catch (Exception E) {
                E.printStackTrace();
            }
        } else {
            //正常扫码流程
            if (UserManager.getInstance().isLogin()) {
                goToCapActivity(null, null, null, true);
            } else {
                // Outside the no-login mode a logged-out user still reaches the scanner, just with
                // isLogin false and no credentials.
                goToCapActivity(null, null, null, false);
            }
        }
    }

    /**
     * 3.跳转到扫一扫界面
     *
     * @param resultUsername
     * @param resultUserid
     * @param resultPhone
     * @param flag
     */
    private void goToCapActivity(String resultUsername, String resultUserid, String resultPhone, boolean flag) {
        // Credentials travel as extras "uername", "userid" and "phone" beside the isLogin flag;
        // request code 1251 lets the calling activity pick out the scan result.
        Intent intent = new Intent(activity, CaptureActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isLogin", flag);
        bundle.putString("uername", resultUsername);
        bundle.putString("userid", resultUserid);
        bundle.putString("phone", resultPhone);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 1251);
    }



    public void toNFCICCardActivity(String url) {
        Intent intent = new Intent(activity, NFCICCardWebViewActivity.class);
        // The version is fixed at "0.0.1" whatever the menu entry carries.
        intent.putExtra("ACTION_URL", new UrlVersionVo(url, "0.0.1"));
        activity.startActivity(intent);
    }

    /* 开通电子账户
     * */
    public void toEleAccountActivity(String h5Url) {
        // The H5 URL and strFrom "eleAccount" go in one bundle; request code 1100 is the same code
        // used by the map and card-emulation screens.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("h5Url",h5Url);
        bundle.putString("strFrom", "eleAccount");
        intent.putExtras(bundle);
        intent.setClass(activity, AutoRegisterAuthenticationActivity.class);
        activity.startActivityForResult(intent, 1100);
    }

    /**
     * Message 0 re-checks readiness and then the bound user, message 1 makes one initialize
     * attempt with retries, and message 2 gives up with a retry hint.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 0:
                    // If the client is not READY, message 0 does nothing, so the progress dialog
                    // shown by initCPS stays up.
                    if (cpsClient.getState() == CPSClient.ClientState.READY){
                        checkApplyQualification();
                    }

                    break;

                case 1:
                    cpsClient.initialize(Configuration.getHCEUnionpayUrl(), (cpsError1, s) -> {
                        if (cpsError1 == CPSError.ERROR_NONE) {
                            cpsClient.start();
                            System.out.println("成功");
                            // count is reset on success so a later failure sequence starts with
                            // the full set of retries again.
                            count = 0;
                            handler.sendEmptyMessage(0);
                        } else {
                            System.out.println("失败");
                            // Retry trace: count 0 fails and becomes 1, then message 1 is resent
                            // after 1000 ms; the same happens at 1 and 2; a failure at count 3
                            // resets count and sends message 2. That is four attempts in all.
                            if (count < 3) {
                                count++;
                                handler.sendEmptyMessageDelayed(1, 1000);
                            } else {
                                count = 0;
                                handler.sendEmptyMessage(2);
                            }
                        }
                    });
                    break;
                case 2:
                    // Hides the progress dialog left by the failed initialize attempts before
                    // showing the retry hint.
                    hideProgress();
                    NetUtil.showHintDialog(activity, "温馨提示", "初始化失败，请重试");
                    break;

            }
        }
    };
    /**
     * Shared retry counter, read and written only inside message 1's initialize callback.
     */
    private int count = 0;

    private void initCpsClient() {
        // Three outcomes: no usable NFC shows a confirm dialog, an SDK below KITKAT shows a hint,
        // otherwise the default-payment check decides whether initCPS runs.
        if (!hasNfc(activity)) {
            NetUtil.showOnlyConfirmDialog(activity, "温馨提示", "您的手机不支持NFC或功能未打开,请打开后进入", new DialogConfirmInterface() {
                @Override
                public void confirm() {

                }

                @Override
                public void cancel() {

                }
            });
        } else {
            //手机支持nfc,判断系统版本是否支持hce功能
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                boolean result = false;
                // A false result means the system change-default screen has been started; its
                // outcome comes back to the activity under request code 0, and nothing further
                // happens here.
                result = checkIsDefaultApp();
                if (result) {
                    initCPS();
                }
            } else {
                NetUtil.showHintDialog(activity, "温馨提示", "您的手机系统版本不支持该功能");
            }

        }
    }

    public boolean hasNfc(Context mContext) {
        boolean bRet = false;
        // A null context, a missing adapter (no NFC hardware) or a disabled adapter all give
        // false.
        if (null == mContext) {
            return bRet;
        } else {
            NfcManager manager = (NfcManager) mContext
                    .getSystemService(Context.NFC_SERVICE);
            NfcAdapter adapter = manager.getDefaultAdapter();
            if (adapter != null && adapter.isEnabled()) {
                bRet = true;
            }
        }
        return bRet;
    }

    /**
     * 检查当前应用是不是Android系统的默认支付应用
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private boolean checkIsDefaultApp() {
        boolean result = true;
        //检查当前类是否被设为默认支付程序
        CardEmulation cardEmulationManager = CardEmulation.getInstance(
                NfcAdapter.getDefaultAdapter(activity));
        // The component is NXYHostApduService in this app's package; only that service being the
        // default for CATEGORY_PAYMENT counts as default.
        ComponentName paymentServiceComponent = new ComponentName(activity,
                NXYHostApduService.class.getCanonicalName());
        if (!cardEmulationManager.isDefaultServiceForCategory(paymentServiceComponent,
                CardEmulation.CATEGORY_PAYMENT)) {
            result = false;
            //请求将当前应用设为主程序
            Intent intent = new Intent(CardEmulation.ACTION_CHANGE_DEFAULT);
            intent.putExtra(CardEmulation.EXTRA_CATEGORY, CardEmulation.CATEGORY_PAYMENT);
            intent.putExtra(CardEmulation.EXTRA_SERVICE_COMPONENT, paymentServiceComponent);
            // Uses request code YUNSHANFU, which is 0, and makes this method return false.
            activity.startActivityForResult(intent, YUNSHANFU);
            Log.d("TAG", "当前应用不是默认支付，需手动设置");
        } else {
            Log.d("TAG", "当前应用是系统默认支付程序");
        }
        return result;
    }

    /**
     * 初始化CPS
     */
    private void initCPS() {
        // The client comes from CPSClientInit with the device IMSI. Progress shows before
        // branching, and every branch either hides it or hands off to the handler.
        cpsClient = CPSClientInit.getInstance(activity, NetUtil.getIMSI(activity));
        showProgress();
        if (cpsClient.getState() != CPSClient.ClientState.READY) {
            // Initialize is asynchronous. On success the client is started and message 0 is sent
            // instead of calling checkApplyQualification directly. On failure, the hide and the
            // dialog with message s are posted with runOnUiThread.
            cpsClient.initialize(Configuration.getHCEUnionpayUrl(), (cpsError1, s) -> {
                if (cpsError1 == CPSError.ERROR_NONE) {
                    cpsClient.start();
                    System.out.println("成功");
                    handler.sendEmptyMessage(0);
                } else {
                    activity.runOnUiThread(() -> {
                        hideProgress();
                        NetUtil.showHintDialog(activity, "温馨提示", s);
                    });

                }
            });
        } else {
            // A client already READY skips initialization and goes straight to the bound-user
            // check.
            hideProgress();
            checkApplyQualification();
        }
    }

    /* 判断本机云闪付绑定的用户是否为当前用户
     * */
    private void checkApplyQualification() {
        // 绑定的用户ID
        String spId = SharedPreferencesUtil.getSharePreference(activity, "userId", "HCE");
        //当前登录的用户ID
        LoginResultVo loginResultVo = UserManager.getInstance().getUserInfo();
        // The current login's user ID is compared with the ID stored in the "HCE" preferences
        // file.
        String userId = loginResultVo.getUsrId();
        hideProgress();
        // Order of checks: no current user asks for login; no stored ID allows a first binding;
        // IDs that differ are refused. For example, stored "A" with current "A" proceeds, while
        // stored "A" with current "B" shows the other-user dialog.
        if (Common.isNullOrEmpty(userId)) {    //请先登录
            NetUtil.showHintDialog(activity, "温馨提示", "请先登录");
        } else if (Common.isNullOrEmpty(spId)) {
            goToCpsActivity();
        } else if (!spId.equals(userId)) {
            NetUtil.showHintDialog(activity, "温馨提示", "其他用户已在本机使用云闪付服务，暂不支持使用。如有疑问，请咨询客服");
        } else {
            goToCpsActivity();
        }
    }

    public void goToCpsActivity() {
        //当前登录的用户ID
        LoginResultVo loginResultVo = UserManager.getInstance().getUserInfo();
        String userId = loginResultVo.getUsrId();
        MyApplication myApplication = (MyApplication) activity.getApplication();
        // The current user is stored as the bound user before the READY check, so the binding is
        // written even when no screen opens.
        SharedPreferencesUtil.setSharePreference(activity, "userId", userId, HCESPTAG);
        if (cpsClient.getState() == CPSClient.ClientState.READY) {
            List<? extends CPSPaymentCard> paymentCards = cpsClient.getPaymentCards();
            // With no payment cards the apply screen opens, otherwise the card list; both use
            // request code 1100 and an empty bundle.
            if (paymentCards.size() <= 0) {
                //跳转到90秒申请界面
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.putExtras(bundle);
                intent.setClass(activity, HceCardApplyActivity.class);
                activity.startActivityForResult(intent, 1100);
            } else {
                //跳转到列表界面
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.putExtras(bundle);
                intent.setClass(activity, HceApplyListActivity.class);
                activity.startActivityForResult(intent, 1100);

            }
        }
    }



}
