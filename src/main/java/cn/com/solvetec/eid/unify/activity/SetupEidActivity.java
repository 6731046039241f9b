/*
 * Runs the ID-card NFC reading screen. Each onResume checks that NFC is on, requests storage
 * permission and then location permission, and enables reader mode only while the activity is
 * resumed; onPause turns reader mode off again. Read progress arrives as NfcReadCardEvent on the
 * main thread and moves status between INIT, NEXT and RETRY. setStatus keeps the icon, texts,
 * button and card-placement animation in step with that status. The button either hands the read
 * reqId to EidManager or restarts reading, and in reset-PIN mode onDestroy reports the outcome to
 * the application-wide result callback.
 */
package cn.com.solvetec.eid.unify.activity;

import android.app.Activity;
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

public class SetupEidActivity extends EidBaseActivity implements IEventBus {
    /**
     * Matched in onActivityResult, where RESULT_OK opens CommonActivity at index 3 and any other
     * result shows a tip at index 4.
     */
    public static final int REQUEST_CODE_READ_CARD = 1;
    private static final String TAG = "SetupEidActivity";
    @BindView(R.id.tv_read_status)
    TextView mTvReadStatus;
    @BindView(R.id.tv_read_tip)
    TextView mTvReadTip;
    @BindView(R.id.tv_next_or_retry)
    TextView mTvNextOrRetry;
    @BindView(R.id.iv_read_status)
    ImageView mIvReadStatus;
    @BindView(R.id.iv_phone_template)
    ImageView iv_phone_template;
    @BindView(R.id.iv_id_card_template)
    ImageView iv_id_card_template;

    private PendingIntent pendingIntent;
    /**
     * Set from the successful read event and null until then; passed to queryUserStatus when NEXT
     * is clicked.
     */
    private String reqId;
    /**
     * True from onResume to onPause; the posted permission runnable polls it so that reader mode
     * is enabled only on a resumed activity.
     */
    private boolean resumed;

    @BindView(R.id.show_reqid_et)
    EditText show_reqid_et;

    /**
     * INIT waits for a card with the placement animation running, NEXT follows a successful read,
     * and RETRY follows a failed one.
     */
    private enum Status {
        INIT, NEXT, RETRY
    }

    /**
     * Changed through setStatus so the views match it; onPause, onResume and onViewClicked branch
     * on it.
     */
    Status status;

    /**
     * Read from the isResetPin extra; it is forwarded to EidManager and CommonActivity and decides
     * whether onDestroy reports to the result callback.
     */
    private boolean resetPin;
    /**
     * Builds the card-placement hint from the NFC position string. The default text names the
     * upper back area. Position "2" replaces every 上 with 中, "3" replaces it with 下, "-1" switches
     * to a generic NFC-area text, and any other value keeps the default.
     */
    private void updateReadTip(){
        String POS = NFCPositionUtils.getNFCPosition();
        String tip = "请将您的证件放置在手机背面上部区域，并等待读取完成\n如没反应请缓慢移动证件直至读取开始";
        switch(POS){
            case "2":
                tip = tip.replaceAll("上","中");
                break;
            case "3":
                tip = tip.replaceAll("上","下");
                break;
            case "-1":
                tip = "请将您的证件放置在手机背面NFC感应区域，并等待读取完成\n如没反应请缓慢移动证件直至读取开始";
                break;
            default:

                break;
        }
        mTvReadTip.setText(tip);
    }
    /**
     * INIT clears the result icon, restarts the animation, shows the hint and hides the button.
     * RETRY and NEXT stop the animation, show the failure or success icon and text, hide the hint,
     * and show the button labelled retry or next.
     */
    private void setStatus(Status status) {
        this.status = status;
        switch (status) {
            case INIT:
                mIvReadStatus.setImageDrawable(null);
                startReadCardAnimation();
                mTvReadStatus.setText("二代居民身份证识别");
                updateReadTip();
                mTvReadTip.setVisibility(View.VISIBLE);
                mTvNextOrRetry.setVisibility(View.GONE);
                break;
            case RETRY:
                mIvReadStatus.setImageResource(R.mipmap.eid_identity_read_failed_tip);
                stopReadCardAnimation();
                mTvReadStatus.setText(getString(R.string.create_eid_read_card_fail));
                mTvReadTip.setVisibility(View.GONE);
                mTvNextOrRetry.setVisibility(View.VISIBLE);
                mTvNextOrRetry.setText(R.string.app_retry);
                break;
            case NEXT:
                mIvReadStatus.setImageResource(R.mipmap.eid_identity_read_success_tip);
                stopReadCardAnimation();
                mTvReadStatus.setText(R.string.create_eid_read_card_success);
                mTvReadTip.setVisibility(View.GONE);
                mTvNextOrRetry.setVisibility(View.VISIBLE);
                mTvNextOrRetry.setText(R.string.app_next);
                break;
        }
    }
    /**
     * Opens CommonActivity at index 4, carrying the message in the tip extra.
     */
    private void showCommonTip(String tip) {
        Intent intent = new Intent(this, CommonActivity.class);
        intent.putExtra("index", 4);
        intent.putExtra("tip", tip);
        startActivity(intent);
    }
    /**
     * Without NFC, a dialog's left button closes this screen and its right button opens NFC
     * settings; when the user returns, onResume calls this method again. With NFC on, location
     * permission is requested only after storage permission is granted.
     */
    private void checkNfcAndRead() {
        if (NfcManager.getInstance().isEnabled()) {
            PermissionsUtil.requestExternalStoragePermission(new DefaultActivityPermissionListener(this) {
                @Override
                public void onGranted() {
                    PermissionsUtil.requestLocatePermission(new DefaultActivityPermissionListener(SetupEidActivity.this){
                        @Override
                        public void onGranted() {
                            // The grant can arrive before onResume has run. This runnable then
                            // reposts itself every 300 ms until the activity is resumed, and stops
                            // once it is finishing or destroyed; the destroyed check is used only
                            // on API 17 and above.
                            AppExecutors.getAppExecutors().postMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    TMKeyLog.d(TAG, "run: checkReadPermission");
                                    if(resumed){
                                        startNfcRead();
                                    }else{
                                        if (Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN_MR1
                                                ||!isDestroyed()){
                                            if(!isFinishing()){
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
            DialogFragUtil.showStaticChooseDlg("是否打开 NFC ", "申请SIMeID需要在设置中打开 NFC ", new BaseDialog.DialogListener() {
                @Override
                public void onLeftComplete(BaseDialog dialog, View v) {
                    super.onLeftComplete(dialog, v);
                    finish();
                }

                @Override
                public void onRightComplete(BaseDialog dialog, View v) {
                    // Intent to show NFC Settings
                    Intent settingsIntent = new Intent(Settings.ACTION_NFC_SETTINGS);

                    // resolveActivity returns null when no screen handles the settings action, and
                    // starting the intent then would throw ActivityNotFoundException, so a toast
                    // is shown instead.
                    if (settingsIntent.resolveActivity(getPackageManager()) != null) {
                        startActivityForResult(settingsIntent, REQUEST_NFC_SETTINGS);
                    } else {
                        MyToast.toast("手机不支持 NFC !");
                    }
                }
            });
        }
    }
    /**
     * Request code for the NFC settings screen; onActivityResult does not branch on it, because
     * onResume rechecks NFC on return.
     */
    public static final int REQUEST_NFC_SETTINGS = 1001;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_setup_eid_linear;
    }

    @Override
    protected void initData() {
        resetPin = getIntent().getBooleanExtra("isResetPin", false);
        TMKeyLog.d(TAG, "initData>>>isResetPin:" + resetPin);
        setTitleText(R.string.identity_read);
        setStatus(Status.INIT);
        if (resetPin) {
            hideIdCheckAndShowResetPin(false);
        }
        setSelectIndex(0);
        show_reqid_et.setVisibility(View.GONE);
        String POS = NFCPositionUtils.getNFCPosition();
        TMKeyLog.d(TAG, "initData: position " + POS);
        if (POS.equalsIgnoreCase("2")) {
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) iv_id_card_template.getLayoutParams();
            flp.topMargin = flp.topMargin + SystemUtil.dip2Px(getApplicationContext(), 45);
            iv_id_card_template.setLayoutParams(flp);
        } else if (POS.equalsIgnoreCase("3")) {
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) iv_id_card_template.getLayoutParams();
            flp.topMargin = flp.topMargin + SystemUtil.dip2Px(getApplicationContext(), 85);
            iv_id_card_template.setLayoutParams(flp);
        }
        updateReadTip();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_READ_CARD:
                if (resultCode == Activity.RESULT_OK) {
                    Intent intent = new Intent(this, CommonActivity.class);
                    intent.putExtra("index", 3);
                    intent.putExtra("isResetPin", resetPin);
                    startActivity(intent);
                } else {
                    showCommonTip("用户取消!");
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DataCallBack resultCallback = SQApplication.getResultCallBack();
        if (resultCallback != null) {
            if (resetPin){
                if (SQApplication.isResult()){
                    resultCallback.readResult(true, "重置签名密码成功");
                }
                else {
                    CommonUtils.normaleIDFailCallBack("0282:重置签名密码失败", null, resultCallback);
                }
                SQApplication.setResultCallBack(null);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Tag intents with ACTION_TECH_DISCOVERED go to EidReadManager to be read; any other new
        // intent resets the screen to INIT.
        TMKeyLog.d(TAG, "onNewIntent: intent : " + intent.getAction());
        super.onNewIntent(intent);
        if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {
            EidReadManager.getInstance().nfcReadEidCard(intent);
        }else {
            setStatus(Status.INIT);
        }
    }
    /**
     * Runs on the main thread, so it can update views. 30000003 stores the reqid both here and as
     * the global user id and switches to NEXT. 90000009 switches to RETRY, 10000001 only changes
     * the hint to the reading text, and other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNfcReadCardEvent(NfcReadCardEvent event) {
        TMKeyLog.d(TAG, "onNfcReadCardEvent: " + event);
        switch (event.eventType) {
            case 30000003:
                reqId = event.getReqid();
                GlobalBeanManager.getInstance().setUserId(reqId);
                setStatus(Status.NEXT);
                break;
            case 90000009:
                setStatus(Status.RETRY);
                break;
            case 10000001:
                mTvReadTip.setText(getString(R.string.create_eid_read_card_reading));
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        stopNfcRead();
        if (status == Status.INIT) {
            stopReadCardAnimation();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
         if (status == Status.INIT) {
            startReadCardAnimation();
        }
        checkNfcAndRead();

    }

    /**
     * Calls init on EidReadManager before NfcManager enables reader mode for this activity;
     * stopNfcRead undoes the reader mode from onPause.
     */
    private void startNfcRead() {
        TMKeyLog.d(TAG, "startNfcRead: ");
        EidReadManager.getInstance().init();
        NfcManager.getInstance().enableReaderMode(this);
    }

    private void stopNfcRead() {
        TMKeyLog.d(TAG, "stopNfcRead: ");
        NfcManager.getInstance().disableReaderMode(this);
    }

    /**
     * Begins by stopping both animations, which hides the templates and clears their animations,
     * so the null checks below load fresh ones. Position "-1" animates only the card template,
     * entering from the bottom, while the phone is shown still. Other positions slide the card
     * left and the phone right.
     */
    private void startReadCardAnimation() {
        stopReadCardAnimation();
        if(NFCPositionUtils.getNFCPosition()=="-1" ){
            TMKeyLog.d(TAG, "startReadCardAnimation: NFCPositionUtils.UNKNOW ");
            iv_id_card_template.setVisibility(View.VISIBLE);
            iv_phone_template.setVisibility(View.VISIBLE);
            AnimationSet animationSet = (AnimationSet) iv_id_card_template.getAnimation();
            if (animationSet == null || !animationSet.hasStarted()) {
                animationSet = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.eidbase_anim_readcard_enter_from_bottom);
                Animation animation = animationSet.getAnimations().get(0);
                // Plays the set's first animation at double speed and then holds its end: an input
                // of 0.25 gives 0.5, an input of 0.5 gives 1, and any input above 0.5 stays at 1.
                animation.setInterpolator(new Interpolator() {
                    @Override
                    public float getInterpolation(float input) {
                        if (input > 0.5f) {
                            return 1;
                        }
                        return input * 2;
                    }
                });
                iv_id_card_template.setAnimation(animationSet);
                animationSet.start();
            }

        }else{
            TMKeyLog.d(TAG, "startReadCardAnimation: Other ");
            iv_id_card_template.setVisibility(View.VISIBLE);
            AnimationSet animationSet = (AnimationSet) iv_id_card_template.getAnimation();
            if (animationSet == null || !animationSet.hasStarted()) {
                animationSet = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.nfc_idcard_translate_left);
                Animation animation = animationSet.getAnimations().get(0);
                animation.setInterpolator(new Interpolator() {
                    @Override
                    public float getInterpolation(float input) {
                        if (input > 0.5f) {
                            return 1;
                        }
                        return input * 2;
                    }
                });
                iv_id_card_template.setAnimation(animationSet);
                animationSet.start();
            }
            iv_phone_template.setVisibility(View.VISIBLE);
            AnimationSet animationSetPhone =  (AnimationSet) iv_phone_template.getAnimation();
            if (animationSetPhone == null || !animationSetPhone.hasStarted()) {
                animationSetPhone = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.nfc_idcard_translate_right);
                Animation animation = animationSetPhone.getAnimations().get(0);
                animation.setInterpolator(new Interpolator() {
                    @Override
                    public float getInterpolation(float input) {
                        if (input > 0.5f) {
                            return 1;
                        }
                        return input * 2;
                    }
                });
                iv_phone_template.setAnimation(animationSetPhone);
                animationSetPhone.start();
            }
        }
    }

    /**
     * Hides both templates, then cancels and detaches any animation on them; it is called from
     * setStatus, onPause and startReadCardAnimation.
     */
    private void stopReadCardAnimation() {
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

    @OnClick(R.id.tv_next_or_retry)
    public void onViewClicked() {
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        switch (status) {
            case NEXT:
                EidManager.getInstance().setResetPin(resetPin);
                EidManager.getInstance().queryUserStatus(reqId);
                break;
            case RETRY:
                setStatus(Status.INIT);
                checkNfcAndRead();
                break;
        }
    }
}
