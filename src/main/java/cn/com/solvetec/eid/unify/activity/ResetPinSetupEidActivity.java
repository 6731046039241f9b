/*
 * Reads a second-generation ID card over NFC, both for opening an eID and for resetting the
 * signing PIN. While reading, an animated hint and tip text are shown, adapted to the position
 * code from NFCPositionUtils. Before reader mode is enabled, NFC must be on and storage then
 * location permission must be granted. Discovered tags arrive in onNewIntent and go to
 * EidReadManager, and results come back as NfcReadCardEvent on the main thread. These events drive
 * a three-state screen (INIT, NEXT, RETRY) whose button either restarts reading or hands the read
 * reqid to EidManager. In reset-PIN mode, onDestroy reports success or failure to the app-wide
 * callback.
 */
package cn.com.solvetec.eid.unify.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.solvetec.eid.unify.bean.eventbus.IEventBus;
import cn.com.solvetec.eid.unify.bean.eventbus.NfcReadCardEvent;
import cn.com.solvetec.eid.unify.manager.EidManager;
import cn.com.solvetec.eid.unify.manager.EidReadManager;
import cn.com.solvetec.eid.unify.manager.GlobalBeanManager;
import cn.com.solvetec.eid.unify.manager.NfcManager;
import cn.com.solvetec.eid.unify.permission.DefaultActivityPermissionListener;
import cn.com.solvetec.eid.unify.permission.PermissionsUtil;
import cn.com.solvetec.eid.unify.utils.MyToast;
import cn.com.solvetec.eid.unify.utils.NFCPositionUtils;
import cn.com.solvetec.eid.unify.utils.SystemUtil;
import cn.com.solvetec.eid.unify.utils.dialog.BaseDialog;
import cn.com.solvetec.eid.unify.utils.dialog.DialogFragUtil;

import com.cn.solvetec.clouddecodingsdk.utils.np.AppExecutors;
import com.solvetec.eid.utils.np.TMKeyLog;
import com.solvetec.froadeid.base.libs.R;
import com.solvetec.froadeid.base.libs.SQApplication;
import com.solvetec.froadeid.base.libs.sdk.DataCallBack;
import com.solvetec.froadeid.base.libs.utils.CommonUtils;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

/**
 * 身份证读卡界面（开通eID及重置签名密码时使用）
 */
public class ResetPinSetupEidActivity extends EidBaseActivity implements IEventBus {
    private static final String TAG = "ResetPinSetupEidActivity";
    /**
     * Used when opening system NFC settings. No result is handled for it; the NFC check runs again
     * in onResume when the user returns.
     */
    public static final int REQUEST_NFC_SETTINGS = 1001;  //跳转到手机系统nfc设置界面
    /**
     * A result with this code and RESULT_OK opens CommonActivity with index 3; any other result
     * code opens the cancel tip page.
     */
    public static final int REQUEST_READ_CARD = 1;
    @BindView(R.id.show_reqid_et)
    EditText show_reqid_et;
    @BindView(R.id.tv_read_status)
    TextView mTvReadStatus;
    @BindView(R.id.tv_read_tip)
    TextView mTvReadTip;
    @BindView(R.id.iv_read_status)
    ImageView mIvReadStatus;
    @BindView(R.id.tv_next_or_retry)
    TextView mTvNextOrRetry;

    @BindView(R.id.iv_id_card_template)
    ImageView iv_id_card_template;
    @BindView(R.id.iv_phone_template)
    ImageView iv_phone_template;

    /**
     * Set from the successful read event and used by the NEXT button to query the user status.
     */
    private String reqid;
    /**
     * True between onResume and onPause; the delayed start in checkNfcAndStartRead polls this flag
     * before enabling reader mode.
     */
    private boolean isResumed;
    private PendingIntent pendingIntent;
    /**
     * Current screen state, first set to INIT in initData; onViewClicked and the pause/resume
     * hooks branch on it.
     */
    Status readStatus;
    /**
     * From the isResetPin extra. It changes the step indicator, the flag sent with the status
     * query and the onDestroy reporting.
     */
    private boolean isResetPin;


    private void showReadTip() {

        String position = NFCPositionUtils.getNFCPosition();
        String tip = "请将您的证件放置在手机背面上部区域，并等待读取完成\n" +
                "如没反应请缓慢移动证件直至读取开始";
        // Code "2" turns every "上" (upper) in the tip into "中" (middle), and "3" into "下" (lower).
        // Code "-1" swaps in a text naming the NFC sensing area; any other code keeps the
        // upper-area text.
        switch (position) {
            case "2":
                tip = tip.replaceAll("上", "中");
                break;
            case "3":
                tip = tip.replaceAll("上", "下");
                break;
            case "-1":
                tip = "请将您的证件放置在手机背面NFC感应区域，并等待读取完成\n" +
                        "如没反应请缓慢移动证件直至读取开始";
                break;
        }
        mTvReadTip.setText(tip);
    }

    private void setReadStatus(Status status) {
        // The state is stored before the views change, because the button handler and the
        // pause/resume hooks read it.
        readStatus = status;
        switch (status) {
            case INIT:
                mIvReadStatus.setImageDrawable(null);
                startReadCardAnimation();
                mTvReadStatus.setText("二代居民身份证识别");
                showReadTip();
                mTvReadTip.setVisibility(View.VISIBLE);
                mTvNextOrRetry.setVisibility(View.GONE);
                break;
            // NEXT and RETRY both stop the animation, hide the tip and show the single button;
            // only the icon, message and button label differ.
            case NEXT:
                mIvReadStatus.setImageResource(R.mipmap.eid_identity_read_success_tip);
                stopReadCardAnimation();
                mTvReadStatus.setText("二代居民身份证识别成功");
                mTvReadTip.setVisibility(View.GONE);
                mTvNextOrRetry.setVisibility(View.VISIBLE);
                mTvNextOrRetry.setText(R.string.app_next);
                break;
            case RETRY:
                mIvReadStatus.setImageResource(R.mipmap.eid_identity_read_failed_tip);
                stopReadCardAnimation();
                mTvReadStatus.setText("身份证识别失败，请确认手机NFC已开启，身份证正确贴附于手机NFC区域");
                mTvReadTip.setVisibility(View.GONE);
                mTvNextOrRetry.setVisibility(View.VISIBLE);
                mTvNextOrRetry.setText(R.string.app_retry);
                break;
        }
    }

    /**
     * Opens CommonActivity with index 4 and shows the given text.
     */
    private void showTipPage(String tipStr) {
        Intent intent = new Intent(this, CommonActivity.class);  //去往提示页
        intent.putExtra("index", 4);
        intent.putExtra("tip", tipStr);
        startActivity(intent);
    }

    private enum Status {
        INIT,
        NEXT,
        RETRY
    }

    /**
     * 检测是否开启NFC，已开启则申请权限后开始读卡
     */
    private void checkNfcAndStartRead() {
        if (NfcManager.getInstance().isEnabled()) {
            PermissionsUtil.requestExternalStoragePermission(new DefaultActivityPermissionListener(this) {
                @Override
                public void onGranted() {
                    PermissionsUtil.requestLocatePermission(new DefaultActivityPermissionListener(ResetPinSetupEidActivity.this) {
                        @Override
                        public void onGranted() {
                            AppExecutors.getAppExecutors().postMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    TMKeyLog.d(TAG, "run: checkReadPermission");
                                    if (isResumed) {
                                        startNfcRead();
                                    } else {
                                        // isDestroyed() exists only from API 17, so older devices
                                        // skip that check and only test isFinishing.
                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1
                                                || !isDestroyed()) {
                                            if (!isFinishing()) {
                                                // Here `this` is the Runnable itself, so it re-posts
                                                // every 300 ms until the activity is resumed,
                                                // finishing or destroyed. Example: if permission is
                                                // granted while a system dialog keeps the activity
                                                // paused, reading starts on the first poll after
                                                // onResume.
                                                AppExecutors.getAppExecutors().postMainThreadDelayed(this, 300);
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    });
                }
            });
        } else {
            TMKeyLog.d(TAG, "startRead>>>未开启NFC");
            // The left choice closes the screen. The right choice opens NFC settings only if some
            // activity can handle that intent, and otherwise shows a not-supported toast.
            DialogFragUtil.showStaticChooseDlg("是否打开 NFC ", "申请SIMeID需要在设置中打开 NFC ", new BaseDialog.DialogListener() {
                @Override
                public void onLeftComplete(BaseDialog dialog, View view) {
                    super.onLeftComplete(dialog, view);
                    ResetPinSetupEidActivity.this.finish();
                }

                @Override
                public void onRightComplete(BaseDialog dialog, View view) {
                    Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivityForResult(intent, REQUEST_NFC_SETTINGS);
                    } else {
                        MyToast.toast("手机不支持 NFC !");
                    }
                }
            });
        }
    }

    /**
     * 初始化读卡并开启NFC读卡模式
     */
    private void startNfcRead() {
        TMKeyLog.d(TAG, "startNfcRead: ");
        // The read manager is initialised before reader mode is turned on for this activity.
        // stopNfcRead undoes only the reader mode.
        EidReadManager.getInstance().init();
        NfcManager.getInstance().enableReaderMode(this);
    }

    private void stopNfcRead() {
        TMKeyLog.d(TAG, "stopNfcRead: ");
        NfcManager.getInstance().disableReaderMode(this);
    }

    /**
     * 开启读取二代居民身份证的动画
     */
    private void startReadCardAnimation() {
        // Stopping first hides both images and removes any set animation, so a fresh animation is
        // loaded below.
        stopReadCardAnimation();
        String position = NFCPositionUtils.getNFCPosition();
        // The "-1" branch plays an enter-from-bottom animation on the card image while both images
        // are visible. Otherwise the card and the phone image each get their own left or right
        // translate animation.
        if (position == "-1") {
            TMKeyLog.d(TAG, "startReadCardAnimation: NFCPositionUtils.UNKNOW ");
            iv_id_card_template.setVisibility(View.VISIBLE);
            iv_phone_template.setVisibility(View.VISIBLE);
            AnimationSet animationSet = (AnimationSet) iv_id_card_template.getAnimation();
            if (animationSet == null || !animationSet.hasStarted()) {
                animationSet = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.eidbase_anim_readcard_enter_from_bottom);
                final Animation animation = animationSet.getAnimations().get(0);
                // Only the first animation of the set is reshaped. It runs at double speed and
                // then holds its end: input 0.25 gives 0.5, and 0.5 and 0.75 both give 1.
                animation.setInterpolator(new Interpolator() {
                    @Override
                    public float getInterpolation(float input) {
                        float returnValue;
                        if (input > 0.5F) {
                            returnValue = 1;
                        } else {
                            returnValue = 2 * input;
                        }
                        return returnValue;
                    }
                });
                iv_id_card_template.setAnimation(animationSet);
                animationSet.start();
            }
        } else {
            TMKeyLog.d(TAG, "startReadCardAnimation: Other ");
            iv_id_card_template.setVisibility(View.VISIBLE);
            AnimationSet animationSet = (AnimationSet) iv_id_card_template.getAnimation();
            if (animationSet == null || !animationSet.hasStarted()) {
                animationSet = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.nfc_idcard_translate_left);
                final Animation animation = animationSet.getAnimations().get(0);
                animation.setInterpolator(new Interpolator() {
                    @Override
                    public float getInterpolation(float input) {
                        float returnValue;
                        if (input > 0.5F) {
                            returnValue = 1;
                        } else {
                            returnValue = 2 * input;
                        }
                        return returnValue;
                    }
                });
                iv_id_card_template.setAnimation(animationSet);
                animationSet.start();
            }

            iv_phone_template.setVisibility(View.VISIBLE);
            animationSet = (AnimationSet) iv_phone_template.getAnimation();
            if (animationSet == null || !animationSet.hasStarted()) {
                animationSet = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.nfc_idcard_translate_right);
                final Animation animation = animationSet.getAnimations().get(0);
                animation.setInterpolator(new Interpolator() {
                    @Override
                    public float getInterpolation(float input) {
                        float returnValue;
                        if (input > 0.5F) {
                            returnValue = 1;
                        } else {
                            returnValue = 2 * input;
                        }
                        return returnValue;
                    }
                });
                iv_phone_template.setAnimation(animationSet);
                animationSet.start();
            }
        }
    }

    /**
     * 关闭读取二代居民身份证的动画
     */
    private void stopReadCardAnimation() {
        // Both images are hidden and any running animation is cancelled and detached, so the next
        // start begins from a clean state.
        iv_id_card_template.setVisibility(View.INVISIBLE);
        Animation animation = iv_id_card_template.getAnimation();
        if (animation != null) {
            if (animation.hasStarted()) {
                animation.cancel();
            }
            iv_id_card_template.setAnimation(null);
        }

        iv_phone_template.setVisibility(View.INVISIBLE);
        animation = iv_phone_template.getAnimation();
        if (animation != null) {
            if (animation.hasStarted()) {
                animation.cancel();
            }
            iv_phone_template.setAnimation(null);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setup_eid_linear;
    }

    @Override
    protected void initData() {
        isResetPin = getIntent().getBooleanExtra("isResetPin", false);
        TMKeyLog.d(TAG, "initData>>>isResetPin:" + isResetPin);
        setTitleText(R.string.identity_read);
        setReadStatus(Status.INIT);
        if (isResetPin) {
            hideIdCheckAndShowResetPin(false); // 隐藏效验步骤
        }
        setSelectIndex(0);
        show_reqid_et.setVisibility(View.GONE);
        String position = NFCPositionUtils.getNFCPosition();
        TMKeyLog.d(TAG, "initData: position " + position);
        // The card template is pushed down by 45 dp for code "2" and by 85 dp for code "3", added
        // to the layout's top margin. dip2Px converts dp to pixels so the offset scales with
        // screen density; since initData runs once, the shift is applied once.
        if (position.equalsIgnoreCase("2")) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) iv_id_card_template.getLayoutParams();
            int dpToPx = SystemUtil.dip2Px(getApplicationContext(), 45);
            params.topMargin += dpToPx;
            iv_id_card_template.setLayoutParams(params);
        } else if (position.equalsIgnoreCase("3")) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) iv_id_card_template.getLayoutParams();
            int dpToPx = SystemUtil.dip2Px(getApplicationContext(), 85);
            params.topMargin += dpToPx;
            iv_id_card_template.setLayoutParams(params);
        }
        showReadTip();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only REQUEST_READ_CARD is handled here; other request codes, including the NFC settings
        // one, fall through with no effect.
        switch (requestCode) {
            case REQUEST_READ_CARD:
                if (resultCode == RESULT_OK) {
                    Intent intent = new Intent(this, CommonActivity.class);
                    intent.putExtra("index", 3);
                    intent.putExtra("isResetPin", isResetPin);
                    startActivity(intent);
                } else {
                    showTipPage("用户取消!");
                }
                break;
        }
    }


    /**
     * 失败回调
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        DataCallBack iResultCallBack = SQApplication.getResultCallBack();
        // Reports only in reset-PIN mode and only if a callback is registered.
        // SQApplication.isResult() chooses success or the 0282 failure. The callback is then
        // cleared so it is reported at most once.
        if (iResultCallBack != null && isResetPin) {
            if (SQApplication.isResult()) {
                iResultCallBack.readResult(true, "重置签名密码成功");
            } else {
                CommonUtils.normaleIDFailCallBack("0282:重置签名密码失败", null, iResultCallBack);
            }
            SQApplication.setResultCallBack(null);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        TMKeyLog.d(TAG, "onNewIntent: intent : " + intent.getAction());
        super.onNewIntent(intent);
        // Tag-discovered intents are passed to the read manager, and their outcome comes back
        // later as NfcReadCardEvent. Any other new intent puts the screen back to INIT.
        if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {
            EidReadManager.getInstance().nfcReadEidCard(intent);
        } else {
            setReadStatus(Status.INIT);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNfcReadCardEvent(NfcReadCardEvent event) {
        TMKeyLog.d(TAG, "onNfcReadCardEvent: " + event);
        // 10000001 only changes the tip text. 30000003 stores the reqid, also in
        // GlobalBeanManager, and shows NEXT. 90000009 shows RETRY. Other event types are ignored.
        switch (event.eventType) {
            case 10000001:
                mTvReadTip.setText("已检测到证件，读取完成前请不要移动证件");
                break;
            case 30000003:
                reqid = event.getReqid();
                GlobalBeanManager.getInstance().setUserId(reqid);
                setReadStatus(Status.NEXT);
                break;
            case 90000009:
                setReadStatus(Status.RETRY);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing isResumed makes a pending delayed start wait, and reader mode is turned off
        // while the activity is not in the foreground.
        isResumed = false;
        stopNfcRead();
        // Only INIT has a running animation, because NEXT and RETRY already stopped it.
        if (readStatus == Status.INIT) {
            stopReadCardAnimation();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        // The NFC check runs on every resume whatever the state. Returning from NFC settings
        // therefore re-checks NFC and, once it is on, requests permissions and starts reading.
        if (readStatus == Status.INIT) {
            startReadCardAnimation();
        }
        checkNfcAndStartRead();
    }


    @OnClick(R.id.tv_next_or_retry)
    public void onViewClicked() {
        // A fast second tap is ignored, so the status query is not sent twice.
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        // RETRY resets the screen and starts the NFC check again. NEXT gives EidManager the
        // reset-PIN flag before querying the status for the read reqid. INIT does nothing.
        switch (readStatus) {
            case RETRY:
                setReadStatus(Status.INIT);
                checkNfcAndStartRead();
                break;
            case NEXT:
                EidManager.getInstance().setResetPin(isResetPin);
                EidManager.getInstance().queryUserStatus(reqid);
                break;
            default:
                break;
        }
    }
}
