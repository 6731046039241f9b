/*
 * Opens H5 pages from a menu configuration: loadUrl splits a pipe-delimited config string into an
 * H5RequestBean, then either starts a web-view activity directly or hands the bean to
 * pretreatment, which picks a route from the bean's pretreatment tag. The routes include a
 * once-per-user notice dialog, a camera permission check, a queue activity, a URL with extra query
 * parameters and an external web view. Every route that opens a page starts an activity from the
 * Activity given at construction, with the bean stored under "mH5Bean" in a Bundle passed as the
 * "bundleSp" extra and a UrlVersionVo passed as "ACTION_URL". The notice flag is kept in shared
 * preferences, keyed by user id plus menu title.
 */
package com.brinevik.mbank.app.android.plugin.tools;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import cn.com.elvitro.click.FastClickCheckManager;
import cn.com.elvitro.permission.PermissionRequestForLow;

import com.unionpay.mobile.android.hce.service.util.DialogConfirmInterface;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.OutWebViewActivity;
import com.brinevik.mbank.app.android.activity.WebViewActivity;
import com.brinevik.mbank.app.android.bean.H5RequestBean;
import com.brinevik.mbank.app.android.entity.user.LoginResultVo;
import com.brinevik.mbank.app.android.services.ofei.QueueMenuActivity;
import com.brinevik.mbank.app.utils.UserManager;
import com.brinevik.mbank.app.utils.config.Constans;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.mbank.app.utils.permission.AskForPermission;
import com.brinevik.mbank.app.utils.permission.PermissionListener;
import com.brinevik.mbank.app.utils.webcache.UrlVersionVo;
import com.brinevik.utils.CommonUtils.SharedPreferencesUtil;
import com.brinevik.utils.ToastTools;
import com.brinevik.utils.properties.On_Off;

import java.util.ArrayList;

public class Load3H5Utils {
    private static final String TAG = "Load3H5Utils";
    private final Activity mActivity;
    private ArrayList<String> permissionsList;
    /**
     * Overwritten with the current user info by isFirstLogin and by the notice dialog's confirm
     * handler.
     */
    private LoginResultVo userInfoVo;

    public Load3H5Utils(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * 按配置数据跳转H5
     *
     * @param data
     */
    public void loadUrl(String url, String title, String data) {
        try {
            //隐藏title|交易模式|渠道|查询精细化|SMS数据|贷款申请必传标识|是否预处理（0否：直接跳入H5，1：调用原生）|预处理标记
            String[] array = data.split("\\|");
            H5RequestBean h5bean = new H5RequestBean();
            h5bean.setLoadUrl(url);
            h5bean.setTitle(title);
            // Only "1" hides the title bar.
            h5bean.setHideTitleBar(array[0].equals("1"));
            //交易模式
            h5bean.setTradingMode(array[1]);
            // Field 2 set to "0" leaves the channel unset and "1" sets channel "1". Any other
            // value sets channel "3" and also reads field 3 as the keyword. Example:
            // "1|T|2|kw|SC|0|1|ofjyk" gives channel "3" with keyword "kw".
            if (!array[2].equals("0")) {
                if (array[2].equals("1")) {
                    h5bean.setChannel("1");
                } else {
                    //渠道
                    h5bean.setChannel("3");
                    h5bean.setKeyWord(array[3]);
                }
            }
            //SMS数据签名场景（字段可为空）
            h5bean.setSmsSceNo(array[4]);
            // Any value other than "0" in field 5 marks the request as EPS.
            if (!array[5].equals("0")) {
                h5bean.setChlTyp("EPS");
            }//贷款申请必传标识  不为0时为EPS
            h5bean.setPretreatment(array[6]);//是否预处理（0否：直接跳入H5，1：调用原生）
            h5bean.setWebSpTag(array.length > 7 ? array[7] : "");//预处理标记


            // Only an exact "1" goes through pretreatment, where pages use version "0.1". Every
            // other value opens the page directly with version "1.0".
            if (array[6].equals("1")) {//预处理
                pretreatment(h5bean);

            } else {

                Bundle bundle = new Bundle();
                bundle.putSerializable("mH5Bean", h5bean);
                loadUrlWithIntentSp(new UrlVersionVo(url, "1.0"), bundle);
            }
        } catch (NullPointerException e) {
            ToastTools.showShort(mActivity, "功能维护中，敬请期待![000]");
        } catch (ArrayIndexOutOfBoundsException e) {
            ToastTools.showShort(mActivity, "功能维护中，敬请期待![001]");
        }

    }

    /**
     * 带数据的跳转指定url
     *
     * @param ruv
     * @param sp  传递的数据
     */
    //跳转到是否隐藏标题的H5
    private void loadUrlWithIntentSp(UrlVersionVo ruv, Bundle sp) {
        // An isNull UrlVersionVo only shows a toast. Bank number "6100" opens OutWebViewActivity
        // and all others open WebViewActivity. setFlags replaces any earlier flags with SINGLE_TOP
        // when the SetActMode switch is on, and with NEW_TASK otherwise.
        if (ruv.isNull()) {
            ToastTools.showShort(mActivity,
                    mActivity.getString(R.string.str_please_look_forward));
        } else {
            Intent intent;
            if (Constans.getBankNo(mActivity).equals("6100")) {
                intent = new Intent(mActivity, OutWebViewActivity.class);
            } else {
                intent = new Intent(mActivity, WebViewActivity.class);
            }
            intent.putExtra("bundleSp", sp);
            intent.putExtra("ACTION_URL", ruv);
            // 设置中打开并处于Activity栈顶
            if (On_Off.isOn("SetActMode")) {
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mActivity.startActivity(intent);
        }
    }


    /**
     * 跳转到外载H5页面
     *
     * @param url
     * @param sp
     */
    public void loadOutHtmlWithIntent(UrlVersionVo url, Bundle sp) {
        // Always targets OutWebViewActivity and sets no launch flags, unlike loadUrlWithIntentSp.
        if (url.isNull()) {
            ToastTools.showShort(mActivity,
                    mActivity.getString(R.string.str_please_look_forward));
        } else {
            Intent intent = new Intent(mActivity, OutWebViewActivity.class);
            intent.putExtra("bundleSp", sp);
            intent.putExtra("ACTION_URL", url);
            mActivity.startActivity(intent);
            Log.d(TAG, "使用loadOutHtmlWithIntent启动");
        }
    }

    //预处理
    public void pretreatment(final H5RequestBean h5bean) {
        // One Bundle holding the bean is shared by every route. It keeps the same bean object
        // until the intent is sent, so the URL change made in the hbzxkf route is carried in the
        // bundle as well.
        Bundle bundle = new Bundle();
        bundle.putSerializable("mH5Bean", h5bean);
        if ("ofsphy".equals(h5bean.getWebSpTag())
                || "ofjyk".equals(h5bean.getWebSpTag())
                || "ofshms".equals(h5bean.getWebSpTag())) {
            // These three tags show the notice only the first time for this user and menu title.
            // Confirm stores "true" for that key and then opens the page; cancel opens nothing and
            // stores nothing, so the notice shows again next time.
            if (isFirstLogin(h5bean.getTitle())) {
                NetUtil.showCustomOnlyConfirmDialog(mActivity, "温馨提示", mActivity.getResources().getString(R.string.fuel_card_prompt), "我知道了", new DialogConfirmInterface() {

                    @Override
                    public void confirm() {
                        userInfoVo = UserManager.getInstance().getUserInfo();
                        String strUserId = userInfoVo.getUsrId();
                        SharedPreferencesUtil.setSharePreference(mActivity, strUserId + h5bean.getTitle(), "true", "ofei");
                        loadUrlWithIntentSp(new UrlVersionVo(h5bean.getLoadUrl(), "0.1"), bundle);
                    }

                    @Override
                    public void cancel() {
                    }
                });
            } else {
                loadUrlWithIntentSp(new UrlVersionVo(h5bean.getLoadUrl(), "0.1"), bundle);
            }
        } else if ("loan".equals(h5bean.getWebSpTag()) || "yxsq".equals(h5bean.getWebSpTag())) {//贷款
            // Continues only when the click check under the "Load3H5Utils" tag returns false. It
            // then requests camera permission; on API 23 and above a granted permission opens the
            // page, and below 23 the camera is probed first. Refusal does nothing.
            if (!FastClickCheckManager.getInstance().getClickByTAG("Load3H5Utils").check()) {
                String showInfo = mActivity.getResources().getString(R.string.PERMISSION_CAMERA);
                String permissionRemindInfo = mActivity.getResources().getString(R.string.perssion_failure);
                AskForPermission.getInstance().start(mActivity, showInfo, permissionRemindInfo, new PermissionListener() {
                    @Override
                    public void success() {
                        if (Build.VERSION.SDK_INT >= 23)
                            loadUrlWithIntentSp(new UrlVersionVo(h5bean.getLoadUrl(), "0.1"), bundle);
                        else {
                            if (PermissionRequestForLow.isCameraCanUse()) {
                                loadUrlWithIntentSp(new UrlVersionVo(h5bean.getLoadUrl(), "0.1"), bundle);
                            } else {
                                ToastTools.showShort(mActivity, mActivity.getResources().getString(R.string.str_note_no_camera_perssition));
                            }
                        }
                    }

                    @Override
                    public void failure() {
                    }
                }, Manifest.permission.CAMERA);
            }
        } else if ("queue".equals(h5bean.getWebSpTag())) {//预处理取号排队

            // Opens QueueMenuActivity with the same two extras and no launch flags.
            UrlVersionVo ruv = new UrlVersionVo(h5bean.getLoadUrl(), "0.1");
            Intent intent = new Intent(mActivity, QueueMenuActivity.class);
            intent.putExtra("bundleSp", bundle);
            intent.putExtra("ACTION_URL", ruv);
            mActivity.startActivity(intent);
        } else if ("hbzxkf".equals(h5bean.getWebSpTag())) {//在线客服

            h5bean.setLoadUrl(HtmlTools.urlFormat(h5bean.getLoadUrl()) + "channelType=51&isLogin=" + UserManager.getInstance().isLogin());
            loadUrlWithIntentSp(new UrlVersionVo(h5bean.getLoadUrl(), "0.1"), bundle);

        } else if ("newLoan".equals(h5bean.getWebSpTag())) {//贷款功能开通
            loadOutHtmlWithIntent(new UrlVersionVo(h5bean.getLoadUrl(), "0.1"), bundle);
        } else if ("wzzx".equals(h5bean.getWebSpTag())) {//问政在线
            loadOutHtmlWithIntent(new UrlVersionVo(h5bean.getLoadUrl(), "0.1"), bundle);
        } else {
            // Any other tag, including the empty one set when field 7 is absent, opens through
            // loadUrlWithIntentSp.
            loadUrlWithIntentSp(new UrlVersionVo(h5bean.getLoadUrl(), "0.1"), bundle);
        }
    }


    /**
     * @return true第一次登陆
     */
    public boolean isFirstLogin(String strMenuName) {
        // Dereferences the current user info, so a user record must exist. For user id "u1" and
        // title "Fuel", the key "u1Fuel" in the "ofei" store is read; any value other than "true",
        // including a missing one, counts as a first visit.
        userInfoVo = UserManager.getInstance().getUserInfo();
        String strUserId = userInfoVo.getUsrId();

        String strOfeiKey = SharedPreferencesUtil
                .getSharePreference(mActivity, strUserId + strMenuName, "ofei");
        if ("true".equals(strOfeiKey)) {
            return false;
        }
        return true;

    }


}
