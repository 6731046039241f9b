/*
 * Builds the safety-settings screen as four rows in a vertical list: two switches for gesture and
 * fingerprint login, and two plain rows for V-shield management and unbinding this phone. The
 * switch state is read from UserManager's LoginMethodBean on every onResume, so it reflects
 * whatever the setting screens saved. A switch tap either posts a close event on the EventBus and
 * unchecks the row at once, or opens LockSettingActivity or FingerprintSettingActivity to turn it
 * on. The plain rows go through ItemClick, which tells them apart by their tag strings.
 */
package com.brinevik.mbank.app.android.fragment.fragment.safety;

import android.content.Intent;
import android.graphics.Color;
import android.widget.LinearLayout;

import cn.com.elvitro.ScreenUtils;
import com.brinevik.android.fragment.YTBaseFragment;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.gesturelock.LockSettingActivity;
import com.brinevik.mbank.app.android.entity.LoginMethodBean;
import com.brinevik.mbank.app.android.entity.event.CloseFingerEvent;
import com.brinevik.mbank.app.android.entity.event.CloseGestureEvent;
import com.brinevik.mbank.app.android.entity.event.UntiedDeviceEvent;
import com.brinevik.mbank.app.utils.UserManager;
import com.brinevik.mbank.app.utils.login.FingerprintSettingActivity;
import com.brinevik.mbank.app.view.item.SafeItemNormalView;
import com.brinevik.mbank.app.view.item.SafeItemOpenView;
import com.brinevik.mbank.app.view.item.callback.ViewClickCallback;
import com.brinevik.mbank.app.view.title.na.TitleBarView;
import com.brinevik.utils.StringUtil;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;

/**
 * Safety settings (menu c06): gesture and fingerprint login on/off, V-shield management and
 * unbinding this phone. Turning gesture or fingerprint on opens its setting screen; turning one
 * off, or unbinding, is posted on the EventBus for MainActivity to carry out.
 */
public class SafeSettingFragment extends YTBaseFragment {

    public static final String TAG = SafeSettingFragment.class.getSimpleName();
    /**
     * Tags given to SafeItemNormalView and matched in ItemClick.callback; changing a tag in one
     * place only leaves that row doing nothing.
     */
    public static final String SAFE_VDUN = "SAFE_VDUN";
    public static final String SAFE_UNTIED = "SAFE_UNTIED";

    private LinearLayout llMainTitleBar;
    private LinearLayout llListview;
    /**
     * Kept as fields because onResume, the click handlers and ItemClick update their checked state
     * after initView.
     */
    private SafeItemOpenView gestureItem;
    private SafeItemOpenView fingerItem;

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
        // One handler shared by both plain rows; it tells them apart by the tag each row passes
        // back.
        ItemClick itemClick = new ItemClick(this);

        // The switch rows use their own lambdas instead of ItemClick, because their action depends
        // on the current login method.
        gestureItem = new SafeItemOpenView(activity, v -> onGestureClick(), R.drawable.ic_mypage_safe_setting, "手势密码登录");
        fingerItem = new SafeItemOpenView(activity, v -> onFingerClick(), R.drawable.ic_mypage_safe_note, "指纹登录");
        SafeItemNormalView vdunItem = new SafeItemNormalView(activity, R.drawable.ic_vdun_pwd_change, "V盾管理", SAFE_VDUN, itemClick, true);
        SafeItemNormalView untiedItem = new SafeItemNormalView(activity, R.drawable.ic_certificate, "解绑本设备", SAFE_UNTIED, itemClick, true);
        // Rows appear in the order they are added here.
        llListview.addView(gestureItem.getView());
        llListview.addView(fingerItem.getView());
        llListview.addView(vdunItem.getView());
        llListview.addView(untiedItem.getView());
    }

    @Override
    public void onResume() {
        super.onResume();
        LoginMethodBean method = UserManager.getInstance().getLoginMethodBean();
        // A null LoginMethodBean shows both switches off; rechecking here means that returning
        // from a setting screen shows what it saved.
        gestureItem.setCheck(method != null && method.getHas_Gesture());
        fingerItem.setCheck(method != null && method.getHas_Finger());
    }

    private void initTitle() {
        TitleBarView ivTitle = new TitleBarView(activity);
        ivTitle.setLeft01Btn("{im-xiangzuo}", 0, v -> finish());
        ivTitle.setTitleText("安全设置");
        ivTitle.setTextColor(Color.WHITE);
        if (ScreenUtils.needImmerse()) {
            ivTitle.setImmersion();
            // In immersive mode the bar extends under the status bar, so its height is 50 dp plus
            // the status-bar height; for example, at density 3 that is 150 px plus a 72 px status
            // bar, giving 222 px.
            llMainTitleBar.getLayoutParams().height = ScreenUtils.dpToPx(50, activity.getResources()) + ScreenUtils.getStatusBarHeight(activity);
        }
        llMainTitleBar.addView(ivTitle.getView());
    }

    private void onGestureClick() {
        LoginMethodBean method = UserManager.getInstance().getLoginMethodBean();
        // Already on: post CloseGestureEvent for its subscriber to disable the method, and uncheck
        // the switch at once without waiting.
        if (method != null && method.getHas_Gesture()) {
            EventBus.getDefault().post(new CloseGestureEvent());
            gestureItem.setCheck(false);
        } else {
            // Off, or no login method known: open LockSettingActivity with INTENTION_OPEN;
            // onResume refreshes the switch on return.
            Intent intent = new Intent(activity, LockSettingActivity.class);
            intent.putExtra(LockSettingActivity.INTENTION, LockSettingActivity.INTENTION_OPEN);
            startActivity(intent);
        }
    }

    private void onFingerClick() {
        LoginMethodBean method = UserManager.getInstance().getLoginMethodBean();
        // Same choice as onGestureClick, for fingerprint: close through CloseFingerEvent if it is
        // on, otherwise open FingerprintSettingActivity.
        if (method != null && method.getHas_Finger()) {
            EventBus.getDefault().post(new CloseFingerEvent());
            fingerItem.setCheck(false);
        } else {
            Intent intent = new Intent(activity, FingerprintSettingActivity.class);
            // The extra's key and value are plain strings that must match what
            // FingerprintSettingActivity reads to start its setting flow.
            intent.putExtra("ACTION_TYPE", "ACTION_SETTING");
            startActivity(intent);
        }
    }

    /**
     * Holds the fragment through a WeakReference; callback returns early if the fragment is gone
     * or the tag is null or empty, and ignores unknown tags.
     */
    class ItemClick implements ViewClickCallback {
        private final WeakReference<SafeSettingFragment> weakReference;

        ItemClick(SafeSettingFragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void callback(String url) {
            SafeSettingFragment fragment = weakReference.get();
            if (fragment == null || StringUtil.isEmpty(url)) {
                return;
            }
            switch (url) {
                case SAFE_VDUN:
                    // Opens VdunManageFragment through the host activity in place of this screen.
                    fragment.activity.changeFragment(new VdunManageFragment(), true, true);
                    break;
                case SAFE_UNTIED:
                    // The EventBus subscriber carries out the unbinding; both switches are shown
                    // off right away rather than at the next onResume.
                    EventBus.getDefault().post(new UntiedDeviceEvent());
                    gestureItem.setCheck(false);
                    fingerItem.setCheck(false);
                    break;
                default:
                    break;
            }
        }
    }
}
