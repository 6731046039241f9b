/*
 * Shows a settings screen of tappable rows for the V盾 feature and routes each tap to its activity.
 * initView builds the title bar and three SafeItemNormalView rows. Each row is tagged with one of
 * the key constants and shares one ItemClick callback, which switches on that key to start an
 * activity. The VDUN_RESET key instead runs checkEidNfc, which shows a loading indicator and asks
 * FFTEIDManager for available SIM eID channels. Its callback hides the indicator, then either
 * launches VpasswordSmsActivity with a filled Bundle or shows a hint dialog.
 */
package com.brinevik.mbank.app.android.fragment.fragment.safety;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;

import cn.com.elvitro.ScreenUtils;

import com.solvetec.froadeid.base.libs.core.DataJsonObject;
import com.solvetec.froadeid.base.libs.sdk.EIDCheckType;
import com.solvetec.froadeid.base.libs.sdk.FFTEIDManager;
import com.wang.avi.dialog.ProgressDialogUtil;
import com.brinevik.android.fragment.YTBaseFragment;
import com.brinevik.android.newloaddialog.ProgressView;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.vdun.VCardSafeSettingActivity;
import com.brinevik.mbank.app.android.activity.vdun.VDunPWDChangeActivity;
import com.brinevik.mbank.app.android.activity.vdun.VdunInfoActivity;
import com.brinevik.mbank.app.android.activity.vdun.VpasswordSmsActivity;
import com.brinevik.mbank.app.android.entity.user.LoginResultVo;
import com.brinevik.mbank.app.utils.NFCReadManager;
import com.brinevik.mbank.app.utils.UserManager;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.mbank.app.view.item.SafeItemNormalView;
import com.brinevik.mbank.app.view.item.callback.ViewClickCallback;
import com.brinevik.mbank.app.view.title.na.TitleBarView;
import com.brinevik.utils.StringUtil;

import java.lang.ref.WeakReference;

public class VdunManageFragment extends YTBaseFragment {
    public static final String TAG = SafeSettingFragment.class.getSimpleName();
    /**
     * Key strings given to each SafeItemNormalView and matched in ItemClick.callback; a row's key
     * must equal one of these cases or its tap does nothing.
     */
    public static final String VDUN_CHANGE = "VDUN_CHANGE";
    public static final String VDUN_INFO = "VDUN_INFO";
    public static final String VDUN_AUTO_CLOSE = "VDUN_AUTO_CLOSE";
    public static final String VDUN_RESET = "VDUN_RESET";

    private LinearLayout llMainTitleBar; // 标题栏
    private LinearLayout llListview; //listview

    private ItemClick itemClick;

    @Override
    protected int getContentLayout() {
        return R.layout.fragment_vdun_manager;
    }

    @Override
    protected void initView() {
        super.initView();
        llMainTitleBar = (LinearLayout) findViewById(R.id.ll_main_title_bar);
        llListview = (LinearLayout) findViewById(R.id.ll_listview);
        initTitle();
        // Must exist before the rows below are built, because each row receives this callback in
        // its constructor.
        itemClick = new ItemClick(this);

        //密码修改
        SafeItemNormalView iv_vdun_change = new SafeItemNormalView(activity, R.drawable.ic_vdun_pwd_change, "密码修改", VDUN_CHANGE, itemClick, true);
        //查看证书
        SafeItemNormalView iv_vdun_info = new SafeItemNormalView(activity,R.drawable.ic_certificate, "查看证书", VDUN_INFO, itemClick, true);
        //V盾自动关闭模式
        SafeItemNormalView iv_vdun_aotu = new SafeItemNormalView(activity,R.drawable.ic_certificate, "V盾自动关闭模式", VDUN_AUTO_CLOSE, itemClick, true);
        llListview.addView(iv_vdun_change.getView());
        llListview.addView(iv_vdun_info.getView());
        llListview.addView(iv_vdun_aotu.getView());

    }

    private void initTitle() {
        TitleBarView ivTitle = new TitleBarView(activity);
        ivTitle.setLeft01Btn("{im-xiangzuo}", 0, v -> finish());
        ivTitle.setTitleText("V盾管理");
        ivTitle.setTextColor(Color.WHITE);
        if (ScreenUtils.needImmerse()) {
            ivTitle.setImmersion();
            // When ScreenUtils.needImmerse() holds, the bar's height becomes
            // ScreenUtils.dpToPx(50) plus the status bar height, so the title content sits below
            // the status bar.
            llMainTitleBar.getLayoutParams().height = ScreenUtils.dpToPx(50, activity.getResources()) + ScreenUtils.getStatusBarHeight(activity);
        }
        llMainTitleBar.addView(ivTitle.getView());
    }

    class ItemClick implements ViewClickCallback {
        /**
         * Holds the fragment weakly; each branch dereferences it with get() to call startActivity.
         */
        private WeakReference<VdunManageFragment> weakReference = null;

        public ItemClick(VdunManageFragment fragment) {
            weakReference = new WeakReference<VdunManageFragment>(fragment);
        }

        @Override
        public void callback(String url) {
            // A null or empty key is ignored, and a key matching no case passes through the switch
            // with no action.
            if (!StringUtil.isEmpty(url)) {
                switch (url) {
                    case VDUN_CHANGE:
                        weakReference.get().startActivity(new Intent(activity, VDunPWDChangeActivity.class));
                        break;
                    case VDUN_INFO:
                        weakReference.get().startActivity(new Intent(activity, VdunInfoActivity.class));
                        break;
                    case VDUN_AUTO_CLOSE:
                        weakReference.get().startActivity(new Intent(activity, VCardSafeSettingActivity.class));
                        break;
                    case VDUN_RESET: {
                        checkEidNfc();
                    }
                    break;
                }
            }
        }
    }
    /**
     * The Bundle is filled first with the fixed from and EID extras and, when user info exists,
     * name, id and phone; the asynchronous channel check then adds mode and open before
     * VpasswordSmsActivity starts. With no user info those three keys are simply absent.
     */
    private void checkEidNfc() {
        final Bundle bundle = new Bundle();
        bundle.putString("from", "login");
        bundle.putBoolean("EID", true);
        LoginResultVo vo = UserManager.getInstance().getUserInfo();
        if (vo != null) {
            bundle.putString("userNm", vo.getUsrNm());//姓名
            bundle.putString("userId", vo.getUsrId());
            bundle.putString("phone", vo.getPhoneNo());//手机号
        }
        // The indicator shown here is hidden at the start of the channel callback, whatever the
        // result.
        showProgress();
        NFCReadManager.getInstance().initNfc(activity);
        FFTEIDManager.getInstance().getAvailableChannels(EIDCheckType.SIM_EID_ONLY, (bln, o) -> {
            hideProgress();
            String resultCode = DataJsonObject.get(o, "data");
            // Worked cases: bln true with data "2" on an NFC device gives mode "0" and open true;
            // bln true with "0" and no NFC gives mode "1" and open false; any other result with
            // NFC gives mode "2" and no open key; without NFC it shows a hint and returns before
            // launching.
            if (bln && ("0".equals(resultCode) || "2".equals(resultCode))) {
                if (NFCReadManager.getInstance().isSupportNFC()) {
                    // 支持nfc
                    bundle.putString("mode", "0");
                } else {
                    // 不支持nfc
                    bundle.putString("mode", "1");
                }
                if ("2".equals(resultCode)) {//开通
                    bundle.putBoolean("open", true);
                } else {
                    bundle.putBoolean("open", false);
                }
            }
            else {
                // 当前不支持SIM_EID_ONLY
                if (NFCReadManager.getInstance().isSupportNFC()) {
                    bundle.putString("mode", "2");
                } else {
                    NetUtil.showHintDialog(activity,"提示", "暂不支持开通SIMeID，无法使用此功能");
                    return;
                }
            }
            Intent intent = new Intent(activity, VpasswordSmsActivity.class);//重置dun
            intent.putExtras(bundle);
            startActivity(intent);
        });
    }
    /**
     * Picks the loader by the newLoading string resource: "yes" uses ProgressView, anything else a
     * ProgressDialogUtil dialog keyed by the activity's simple class name. Nothing is shown once
     * the activity is finishing.
     */
    public void showProgress() {
        if (!activity.isFinishing()) {
            if ("yes".equals(activity.getString(R.string.newLoading))) {
                ProgressView.showLoadingDialog(activity);
            } else {
                ProgressDialogUtil.getInstense().showDialog(activity, "加载中...", false, false, activity.getClass().getSimpleName(), (dialogInterface) -> {

                });
            }
        }
    }
    /**
     * Takes the same branch as showProgress so it closes the loader that was opened; the dialog
     * path uses the same class-name key, and if hiding throws, that key is removed from
     * ProgressDialogUtil instead.
     */
    public void hideProgress() {
        if (activity != null && !activity.isFinishing()) {
            if ("yes".equals(activity.getString(R.string.newLoading))) {
                ProgressView.cancelLoading();
            } else {
                try {
                    ProgressDialogUtil.getInstense().hideDialog(activity.getClass().getSimpleName());
                } catch (Exception e) {
                    e.printStackTrace();
                    ProgressDialogUtil.getInstense().remove(activity.getClass().getSimpleName());
                }
            }
        }
    }
}
