/*
 * Shows the outcome of each step of an eID flow on one screen: face-image comparison, then either
 * opening an eID and writing it to the card, or resetting the card's signing PIN. initData reads
 * the starting state, the image bytes and the isResetPin flag from the Intent, and showState
 * redraws the views and records currentState, which the two button handlers switch on. Each
 * network step posts an encrypted body through the external IAPPEIDService when EidServiceHolder
 * has one, otherwise it hands the request to MyEidPresenter, to which this activity is attached as
 * its view. The opening path chains startInitEidCard, a register request, writeEidCard and a
 * write-result report, sharing eidWritten and failCount between callbacks; the reset path chains
 * getEidCarrier, a carrier-bind request and resetPIN.
 */
package cn.com.solvetec.eid.unify.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.solvetec.eid.unify.presenter.MyEidContract;
import cn.com.solvetec.eid.unify.presenter.MyEidPresenter;
import cn.com.solvetec.eid.unify.bean.CompareImageResultBean;
import cn.com.solvetec.eid.unify.bean.ConfigInfo;
import cn.com.solvetec.eid.unify.bean.OpeningOneBean;
import cn.com.solvetec.eid.unify.bean.OpeningTwoBean;
import cn.com.solvetec.eid.unify.bean.ResetPinBean;
import cn.com.solvetec.eid.unify.cuswidget.ProgressLine;
import cn.com.solvetec.eid.unify.http.request.CarrierBindRequest;
import cn.com.solvetec.eid.unify.http.request.RegisterRequest;
import cn.com.solvetec.eid.unify.http.HttpParamsInfo2;
import cn.com.solvetec.eid.unify.http.ServiceGenerator2;
import cn.com.solvetec.eid.unify.manager.GlobalBeanManager;
import cn.com.solvetec.eid.unify.utils.AppActivityManager;
import cn.com.solvetec.eid.unify.utils.GsonUtils;
import cn.com.solvetec.eid.unify.utils.MyToast;
import cn.com.solvetec.eid.unify.utils.SPManager;
import cn.com.solvetec.eid.unify.utils.StringUtil;
import cn.com.solvetec.eid.unify.utils.dialog.DialogFragUtil;

import com.solvetec.ErrorMessage;
import com.solvetec.eid.api.IEIDCardAPIInterface;
import com.solvetec.eid.bean.Result;
import com.solvetec.eid.manager.EIDCardOMAManager;
import com.solvetec.eid.utils.np.TMKeyLog;
import com.solvetec.eiddemo.utils.EidServiceHolder;
import com.solvetec.eiddemo.utils.ToastHelper;
import com.solvetec.froadeid.base.libs.R;
import com.solvetec.froadeid.base.libs.SQApplication;
import com.solvetec.froadeid.base.libs.sdk.DataCallBack;
import com.solvetec.froadeid.base.libs.sdk.IAPPEIDService;
import com.solvetec.froadeid.base.libs.utils.Base64Util;
import com.solvetec.froadeid.base.libs.utils.CommonUtils;

/**
 * Implements MyEidContract.MyEidView so the presenter created in initData can report results here;
 * the same callback methods are also called directly from the DataCallBack handlers when the
 * external service is used.
 */
public class CommonActivity extends EidBaseActivity implements MyEidContract.MyEidView {

    /**
     * Hidden by every showState call, then made visible again only by the STATE_AUDITING case and
     * by the STATE_FACE_COMPARE_SUCCESS case for users who have an eID card.
     */
    @BindView(com.brinevik.mbank.app.R.raw.sq_hundred)
    LinearLayout mEidCommonOpeningLayout;
    /**
     * Screen states: currentState takes one of these values, and showState, onViewClicked and
     * onViewRetryClicked each switch on it; a value with no case falls to the default branch and
     * changes nothing there.
     */
    public static final int STATE_NOT_SUPPORT_NFC = 1;
    public static final int STATE_ALREADY_APPLIED = 2;
    public static final int STATE_FACE_COLLECT_SUCCESS = 3;
    public static final int STATE_FACE_COLLECT_FAILED = 4;
    public static final int STATE_FACE_COMPARE_SUCCESS = 5;
    public static final int STATE_FACE_COMPARE_FAILED = 6;
    public static final int STATE_AUDITING = 7;
    public static final int STATE_APPLY_FAILED = 9;
    public static final int STATE_DOWNLOADING = 10;
    public static final int STATE_DOWNLOAD_FAILED = 11;
    public static final int STATE_RESET_PIN_SUCCESS = 12;
    public static final int STATE_RESET_PIN_FAILED = 13;
    /**
     * Presenter attached in initData and detached in onDestroy; it carries a request only when
     * EidServiceHolder returns no IAPPEIDService, and onError reposts write reports only while it
     * is non-null.
     */
    MyEidPresenter eidFlow;
    /**
     * Read from the Intent in initData and shown as the detail line only in
     * STATE_FACE_COLLECT_FAILED.
     */
    String failureText;
    @BindView(com.brinevik.mbank.app.R.id.iv_common_tip)
    ImageView mIvCommonTip;
    @BindView(com.brinevik.mbank.app.R.id.tv_quit)
    TextView mTvQuit;
    @BindView(com.brinevik.mbank.app.R.id.textView15_layout)
    View textView15_layout;
    @BindView(com.brinevik.mbank.app.R.id.tv_retry)
    TextView mTvRetry;
    @BindView(com.brinevik.mbank.app.R.id.tv_bold_comm_tip)
    TextView mTvBoldCommTip;
    @BindView(com.brinevik.mbank.app.R.id.tv_failed_tip)
    TextView mTvFailedTip;
    @BindView(com.brinevik.mbank.app.R.id.view_bg_second)
    View mViewBgSecond;
    @BindView(com.brinevik.mbank.app.R.id.progress_line)
    ProgressLine mProgressLine;
    @BindView(com.brinevik.mbank.app.R.id.progress_layout)
    RelativeLayout mProgressLayout;
    @BindView(com.brinevik.mbank.app.R.id.tv_distance)
    View mTvDistance;
    /**
     * Created anew each time STATE_AUDITING is shown; onDestroy, onCompareImageSuccess and the
     * compare-image branch of onError end it if it is running.
     */
    private ObjectAnimator rotateAnimator;
    private static final String TAG = "CommonActivity";
    /**
     * Face image bytes passed in the Intent; commitImage falls back to the custom SDK when this is
     * null.
     */
    private byte[] imageData;
    /**
     * Counts failed write-result reports in onError; set back to 0 once it reaches 4.
     */
    int failCount = 0;


    /**
     * Request type codes given to each HttpParamsInfo2, so onError can tell from getType() which
     * step failed.
     */
    public static final int REQUEST_COMPARE_IMAGE = 50;
    public static final int REQUEST_INIT_EID = 52;
    public static final int REQUEST_WRITE_EID = 53;
    public static final int REQUEST_RESET_PIN = 54;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_not_support_nfc_linear;
    }

    /**
     * While the already-applied state is on screen, the header back button unwinds to the main
     * activity just as the quit button does; every other state keeps the base behaviour.
     */
    @Override
    protected void onHeaderLeftBtnClick() {
        if (currentState == STATE_ALREADY_APPLIED) {
            AppActivityManager.getAppManager().clearActivityToMainActivity();
        } else {
            super.onHeaderLeftBtnClick();
        }
    }

    /**
     * Handles the main button, whose label showState changes per state, so its action depends on
     * currentState. It returns early when CommonUtils.isFastDoubleClick() reports true, so a quick
     * second tap does not, for example, submit the image twice.
     */
    @OnClick(com.brinevik.mbank.app.R.id.tv_quit)
    public void onViewClicked() {
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        TMKeyLog.d(TAG, "id.tv_quit "+currentState);
        switch (currentState) {
            // States whose main button follows a missing NFC or a failed capture or comparison
            // simply finish this activity.
            case STATE_NOT_SUPPORT_NFC:
            case STATE_FACE_COMPARE_FAILED:
            case STATE_FACE_COLLECT_FAILED:
                this.finish();
                break;
            case STATE_ALREADY_APPLIED:
                AppActivityManager.getAppManager().clearActivityToMainActivity();
                break;
            // In this state the button is labelled as commit, and commitImage starts the
            // comparison request.
            case STATE_FACE_COLLECT_SUCCESS:
                //commit
                commitImage();
                break;
            // Both failure states restart the flow by opening SetupEidActivity and finishing this
            // screen, so back does not return here.
            case STATE_DOWNLOAD_FAILED:
            case STATE_APPLY_FAILED:
                Intent intent = new Intent(this, SetupEidActivity.class);
                startActivity(intent);
                this.finish();
                break;
            case STATE_RESET_PIN_SUCCESS:
                // 重置签名密码成功
                DataCallBack mResultCallBack = SQApplication.getResultCallBack();
                // 本应用成功回调
                if (mResultCallBack != null) {
                    // The callback is cleared right after the call, so this screen reports the
                    // result to the caller once.
                    mResultCallBack.readResult(true, "重置签名密码成功");
                    SQApplication.setResultCallBack(null);
                }
                // 清空配置信息
                GlobalBeanManager.getInstance().setConfigInfo(null);
                // 回到主页面
                AppActivityManager.getAppManager().clearActivityToMainActivity();
                break;
            case STATE_RESET_PIN_FAILED:
                // 重置签名密码失败
                DataCallBack mResultCallBack0 = SQApplication.getResultCallBack();
                if (mResultCallBack0 != null) {
                    // The caller is told of the failure only when resultDetail holds the device's
                    // message from onResetPinSuccess; either way the callback is then cleared.
                    if (StringUtil.isNotEmpty(resultDetail)) {
                        CommonUtils.normaleIDFailCallBack(resultDetail, "", mResultCallBack0);
                    }
                    SQApplication.setResultCallBack(null);
                }
                // 清空配置信息
                GlobalBeanManager.getInstance().setConfigInfo(null);
                // 回到主页面
                AppActivityManager.getAppManager().clearActivityToMainActivity();
                break;
            default:
                break;
        }
    }

    /**
     * The secondary button is made visible only in the compare-success layout for card holders,
     * where it continues to onFaceCompareSuccess; the same fast-double-click guard applies.
     */
    @OnClick(com.brinevik.mbank.app.R.id.tv_retry)
    public void onViewRetryClicked() {
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        TMKeyLog.d(TAG, "id.tv_retry "+currentState);
        switch (currentState) {
            case STATE_FACE_COMPARE_SUCCESS:
                onFaceCompareSuccess();
                break;
            case STATE_FACE_COMPARE_FAILED:
                this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * Redraws the screen for a state: it first resets the shared views to a default (opening
     * layout and progress line hidden, tip and main button shown, progress header shown only for
     * users with an eID card), then each case adjusts images, texts and visibility. currentState
     * is assigned only at the end, so the button handlers read the state that is on screen. The
     * text argument is used only by the failure states that display a server or device message.
     */
    private void showState(int state, String text) {
        mEidCommonOpeningLayout.setVisibility(View.GONE);
        mTvFailedTip.setVisibility(View.VISIBLE);
        mTvQuit.setVisibility(View.VISIBLE);
        mProgressLine.setVisibility(View.GONE);
        mTvDistance.setVisibility(View.INVISIBLE);
        if (GlobalBeanManager.getInstance().isHaveEidCard()) {
            mProgressLayout.setVisibility(View.VISIBLE);
        } else {
            mProgressLayout.setVisibility(View.GONE);
        }
        switch (state) {
            case STATE_NOT_SUPPORT_NFC:
                // 不支持NFC
                mProgressLayout.setVisibility(View.GONE);
                mIvCommonTip.setImageResource(R.mipmap.eid_common_failed_tip);
                if (GlobalBeanManager.getInstance().isHaveEidCard()) {
                    setTitleText("");
                } else {
                    setTitleText(R.string.apply_for_eid_activity_title);
                }
                mTvBoldCommTip.setText(R.string.eid_apply_failed);
                mTvFailedTip.setText(R.string.not_support_nfc_tip);
                mTvQuit.setText(R.string.app_quit);
                break;
            case STATE_ALREADY_APPLIED:
                // 已经申请过
                if (GlobalBeanManager.getInstance().isHaveEidCard()) {
                    mIvCommonTip.setImageResource(R.mipmap.eid_common_failed_tip);
                    setTitleText("");
                    mTvBoldCommTip.setText(R.string.eid_apply_failed);
                    mTvFailedTip.setText(R.string.eid_have_already_apply_tip);
                    mTvQuit.setText(R.string.app_quit);
                    setSelectIndex(0);
                } else {
                    mIvCommonTip.setImageResource(R.mipmap.eid_common_failed_tip);
                    setTitleText(R.string.apply_for_eid_activity_title);
                    mTvBoldCommTip.setText(R.string.eid_apply_failed);
                    mTvFailedTip.setText(R.string.eid_have_already_apply_tip);
                    mTvQuit.setText(R.string.app_quit);
                }
                break;
            case STATE_FACE_COLLECT_SUCCESS:
                // 拍摄成功
                setSelectIndex(1);
                mIvCommonTip.setImageResource(R.mipmap.eid_face_collect_success);
                setTitleText(R.string.eid_face_collect_activity_title);
                mTvBoldCommTip.setText(R.string.eid_face_collect_success_bold_tip);
                mTvFailedTip.setText(R.string.eid_face_collect_success_tip);
                mTvQuit.setText(R.string.app_commit);
                break;
            case STATE_FACE_COLLECT_FAILED:
                // 拍摄失败
                setSelectIndex(1);
                mIvCommonTip.setImageResource(R.mipmap.eid_face_collect_failed);
                setTitleText(R.string.eid_face_collect_activity_title);
                mTvBoldCommTip.setText(R.string.eid_face_collect_failed_bold_tip);
                mTvFailedTip.setText(failureText);
                mTvQuit.setText(R.string.app_retry);
                break;
            case STATE_FACE_COMPARE_SUCCESS:
                // 比对成功
                setSelectIndex(2);
                // For card holders the opening layout is shown and the main button is swapped for
                // the retry button, which onViewRetryClicked routes to onFaceCompareSuccess;
                // textView15_layout is hidden during a PIN reset.
                if (GlobalBeanManager.getInstance().isHaveEidCard()) {
                    mEidCommonOpeningLayout.setVisibility(View.VISIBLE);
                    mTvDistance.setVisibility(View.GONE);
                    mIvCommonTip.setImageResource(R.mipmap.eid_face_collect_success);
                    setTitleText("");
                    mTvBoldCommTip.setText("身份信息核验成功");
                    mTvFailedTip.setVisibility(View.GONE);
                    mViewBgSecond.setBackgroundResource(R.mipmap.eid_opeing_loading_success);
                    mTvQuit.setVisibility(View.GONE);
                    mTvRetry.setVisibility(View.VISIBLE);
                    mTvRetry.setText(isResetPin ? "" : "");
                    textView15_layout.setVisibility(isResetPin ? View.GONE : View.VISIBLE);
                } else {
                    mIvCommonTip.setImageResource(R.mipmap.eid_face_collect_success);
                    setTitleText(R.string.eid_face_compare_activity_title);
                    mTvBoldCommTip.setText(R.string.eid_face_compare_success_bold_tip);
                    mTvFailedTip.setText(R.string.eid_face_compare_success_tip);
                    mTvQuit.setText(R.string.app_commit);
                }
                break;
            case STATE_FACE_COMPARE_FAILED:
                // 比对失败
                setSelectIndex(2);
                if (GlobalBeanManager.getInstance().isHaveEidCard()) {
                    mIvCommonTip.setImageResource(R.mipmap.eid_opeing_audit_failed);
                    setTitleText("");
                    mTvBoldCommTip.setText(TextUtils.isEmpty(text) ? "" : text);
                    mTvFailedTip.setVisibility(View.GONE);
                    mTvQuit.setVisibility(View.VISIBLE);
                    mTvQuit.setText(R.string.app_retry);
                } else {
                    mIvCommonTip.setImageResource(R.mipmap.eid_face_collect_failed);
                    setTitleText(R.string.eid_face_compare_activity_title);
                    mTvBoldCommTip.setText(R.string.eid_face_compare_failed_bold_tip);
                    // A message passed in replaces the default compare-failed tip; an empty one
                    // keeps the default.
                    mTvFailedTip.setText(TextUtils.isEmpty(text) ? getString(R.string.eid_face_compare_failed_tip) : text);
                    mTvQuit.setText(R.string.app_retry);
                }
                break;
            case STATE_AUDITING:
                // 审核中
                setSelectIndex(2);
                mEidCommonOpeningLayout.setVisibility(View.VISIBLE);
                mTvDistance.setVisibility(View.GONE);
                mIvCommonTip.setImageResource(R.mipmap.eid_during_audit);
                setTitleText("");
                mTvBoldCommTip.setText("正在核验身份信息");
                mTvFailedTip.setVisibility(View.GONE);
                mViewBgSecond.setBackgroundResource(R.mipmap.eid_opening_loading);
                // The view turns 360 × 60 = 21600 degrees over 60000 ms, one turn per second, and
                // restarts forever until a result handler or onDestroy ends it.
                rotateAnimator = ObjectAnimator.ofFloat(mViewBgSecond, "rotation", 0f, 360f * 60f);
                rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
                rotateAnimator.setDuration(60000);
                rotateAnimator.start();
                // Both buttons are hidden, so the user cannot act until the comparison result
                // arrives and showState is called again.
                mTvQuit.setVisibility(View.GONE);
                mTvRetry.setVisibility(View.GONE);
                break;
            case STATE_APPLY_FAILED:
                // 申请失败
                setSelectIndex(2);
                mIvCommonTip.setImageResource(R.mipmap.eid_opeing_audit_failed);
                setTitleText("");
                mTvBoldCommTip.setText(TextUtils.isEmpty(text) ? "" : text);
                mTvFailedTip.setVisibility(View.GONE);
                mTvQuit.setText(R.string.app_retry);
                break;
            case STATE_DOWNLOADING:
                //下载中
                setSelectIndex(3);
                mIvCommonTip.setImageResource(R.mipmap.eid_downloading);
                setTitleText("");
                mTvBoldCommTip.setText("");
                mTvFailedTip.setVisibility(View.GONE);
                mTvQuit.setVisibility(View.GONE);
                // Only this state shows the progress line; the default at the top of showState
                // hides it.
                mProgressLine.setVisibility(View.VISIBLE);
                break;
            case STATE_DOWNLOAD_FAILED:
                //下载失败
                setSelectIndex(3);
                mIvCommonTip.setImageResource(R.mipmap.eid_download_failed);
                setTitleText("");
                mTvBoldCommTip.setText(TextUtils.isEmpty(text) ? "" : text);
                mTvFailedTip.setVisibility(View.GONE);
                mTvQuit.setText(R.string.app_retry);
                break;
            case STATE_RESET_PIN_SUCCESS:
                // Both reset-PIN states call hideIdCheckAndShowResetPin(true) and show the main
                // button, whose tap then reports to the SQApplication result callback in
                // onViewClicked.
                setSelectIndex(4, 4);
                hideIdCheckAndShowResetPin(true);
                mIvCommonTip.setImageResource(R.mipmap.eid_face_collect_success);
                setTitleText("");
                mTvBoldCommTip.setText("签名密码重置成功");
                mTvFailedTip.setText("");
                mTvQuit.setVisibility(View.VISIBLE);
                mTvQuit.setText(R.string.app_quit);
                break;
            case STATE_RESET_PIN_FAILED:
                setSelectIndex(4, 3);
                hideIdCheckAndShowResetPin(true);
                mIvCommonTip.setImageResource(R.mipmap.eid_face_collect_failed);
                setTitleText("");
                // Shows the caller's text as given: resultDetail from the device, or the server
                // message from onError.
                mTvBoldCommTip.setText(text);
                mTvFailedTip.setText("");
                mTvQuit.setVisibility(View.VISIBLE);
                mTvQuit.setText("");
                break;
            default:
                break;

        }
        currentState = state;
    }

    /**
     * Starts from the Intent's "index" extra (1 when absent) and is afterwards changed only by
     * showState.
     */
    int currentState;

    /**
     * isResetPin must be read before the first showState because the compare-success layout
     * depends on it. The presenter is attached before any request can be made, and
     * hideIdCheckAndShowResetPin(false) runs after showState so it applies on top of the initial
     * layout.
     */
    @Override
    protected void initData() {
        isResetPin = getIntent().getBooleanExtra("isResetPin", false);
        currentState = getIntent().getIntExtra("index", 1);
        failureText = getIntent().getStringExtra("");
        imageData = getIntent().getByteArrayExtra("CustomSDK_KEY_IMAGE_DATA");
        TMKeyLog.d(TAG, "initData: index : " + currentState + "" + failureText+">>>isResetPin:"+isResetPin);
        eidFlow = new MyEidPresenter();
        eidFlow.takeView(this);
        showState(currentState,"");
        if(isResetPin) {
            hideIdCheckAndShowResetPin(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Chooses between the reset-PIN and the eID-opening paths in commitImage, onFaceCompareSuccess
     * and showState; set only from the Intent in initData.
     */
    private boolean isResetPin = false;

    // 比对成功后：重置签名密码或开通Eid
    private void onFaceCompareSuccess() {
        TMKeyLog.d(TAG, "faceCompareSuccess>>>isResetPin:" + isResetPin);
        // Reset path: reads the card's carrier id, then sends it with the user id, the
        // verifyCredential saved by onCompareImageSuccess and the configured name and ID number; a
        // successful response goes to onResetPinSuccess, any other to onError as
        // REQUEST_RESET_PIN.
        if (isResetPin) {
            EIDCardOMAManager.getInstance(SQApplication.getAppContext()).getEidCarrier(new IEIDCardAPIInterface.ResultCallback() {
                @Override
                public void onResult(int ret, Object data) {
                    // A non-zero result from the card only shows data.toString() as a toast and
                    // leaves the screen state unchanged.
                    if (ret == 0) {
                        String idcarrier = (String) data;
                        CarrierBindRequest resetPinRequest = new CarrierBindRequest(REQUEST_RESET_PIN, TAG,
                                GlobalBeanManager.getInstance().getUserId(), idcarrier,
                                GlobalBeanManager.getInstance().getVerifyCredential(),
                                GlobalBeanManager.getInstance().getConfigInfo().getName(),
                                GlobalBeanManager.getInstance().getConfigInfo().getIdnum());
                        IAPPEIDService iappeidService = EidServiceHolder.instance.getIAPPEIDServiceInternal();
                        if (iappeidService != null) {
                            iappeidService.eidPost(ServiceGenerator2.getInstance().encryptParams(resetPinRequest.getBodyMap()), new DataCallBack() {
                                @Override
                                public void readResult(boolean result, String resBody) {
                                    TMKeyLog.d(TAG, "readResult() called with: isSuccess = [" + result + "], msg = [" + resBody + "]");
                                    // A response counts as success only when the decrypted JSON's
                                    // code equals "0000"; when the post itself fails, the raw
                                    // response body is passed to onError as the message.
                                    if (result) {
                                        ResetPinBean bean = GsonUtils.fromJson(
                                                ServiceGenerator2.getInstance().decryptResponse(resBody),
                                                ResetPinBean.class);
                                        if ("0000".equals(bean.getCode())) {
                                            onResetPinSuccess(bean.getData());
                                        } else {
                                            onError("", bean.getMessage(), resetPinRequest);
                                        }
                                    } else {
                                        onError("", resBody, resetPinRequest);
                                    }
                                }
                            });
                        } else {
                            // 无外部服务时交给presenter处理
                            eidFlow.resetPin(resetPinRequest);
                        }
                    } else {
                        MyToast.toast(data.toString());
                    }
                }
            });
        } else {
            // Opening path: this loading dialog is hidden below when card init fails, by onError
            // for REQUEST_INIT_EID, or by onOpeningOneSuccess when certCmd is empty.
            DialogFragUtil.showLoadingDialog();
            EIDCardOMAManager.getInstance(SQApplication.getAppContext()).startInitEidCard(new IEIDCardAPIInterface.ResultCallback() {
                @Override
                public void onResult(int ret, Object data) {
                    if (ret == 0) {
                        Result cardResult = (Result) data;
                        RegisterRequest registerRequest = new RegisterRequest(REQUEST_INIT_EID, TAG);
                        // The register request body is filled from the card's init Result before
                        // it is posted.
                        registerRequest.fillFromResult(cardResult);
                        IAPPEIDService iappeidService = EidServiceHolder.instance.getIAPPEIDServiceInternal();
                        if (iappeidService != null) {
                            iappeidService.eidPost(ServiceGenerator2.getInstance().encryptParams(registerRequest.getBodyMap()), new DataCallBack() {
                                @Override
                                public void readResult(boolean result, String resBody) {
                                    TMKeyLog.d(TAG, "readResult() called with: isSuccess = [" + result + "], msg = [" + resBody + "]");
                                    if (result) {
                                        OpeningOneBean bean = GsonUtils.fromJson(
                                                ServiceGenerator2.getInstance().decryptResponse(resBody),
                                                OpeningOneBean.class);
                                        // Same "0000" rule as the reset path; a rejected register
                                        // goes to onError as REQUEST_INIT_EID, which hides the
                                        // loading dialog and shows apply-failed.
                                        if ("0000".equals(bean.getCode())) {
                                            onOpeningOneSuccess(bean.getData());
                                        } else {
                                            onError("", bean.getMessage(), registerRequest);
                                        }
                                    } else {
                                        onError("", resBody, registerRequest);
                                    }
                                }
                            });
                        } else {
                            // 无外部服务时交给presenter处理
                            eidFlow.openingOne(registerRequest);
                        }
                    } else {
                        DialogFragUtil.hideLoadingDialog();
                        MyToast.toast(data.toString());
                    }
                }
            });
        }
    }

    /**
     * Sends the captured face image for comparison. Bytes come from the Intent, or from the custom
     * SDK when none were passed; null or zero-length bytes, or bytes BitmapFactory cannot decode,
     * stop with a toast and no request is sent.
     */
    public void commitImage() {
        TMKeyLog.d(TAG, "commitImageToService ");
        byte[] buf = imageData;
        // 未传入图片时从SDK获取
        if (buf == null) {
            Intent intent0 = new Intent();
            buf = EidServiceHolder.instance.getCustomSDKInternal().getImageData(intent0);
        }

        if (buf == null || buf.length == 0) {
            TMKeyLog.d(TAG, "imageData == null ");
            ToastHelper.show(this, "");
            return;
        }

        // decodeByteArray returns null for bytes it cannot decode, which leads to the toast in the
        // else branch.
        Bitmap bitmap = BitmapFactory.decodeByteArray(buf, 0, buf.length);


        if (bitmap != null) {
            // The decoded bitmap is re-encoded to Base64 by Base64Util and sent as the img
            // parameter.
            String bitmapToBase64 = Base64Util.bitmapToBase64(bitmap, 0);
            ConfigInfo configInfo = GlobalBeanManager.getInstance().getConfigInfo();
            String name = configInfo.getName();
            String idnum = configInfo.getIdnum();

            HttpParamsInfo2 httpParamsInfo = new HttpParamsInfo2(REQUEST_COMPARE_IMAGE, TAG);
            httpParamsInfo.putBodyParam("userId", GlobalBeanManager.getInstance().getUserId());
            // For a PIN reset the card is identified by the configured idcarrier; otherwise the
            // name and ID number identify the person.
            if (isResetPin) {
                //重置签名密码，用户证件标识
                httpParamsInfo.putBodyParam("idcarrier", GlobalBeanManager.getInstance().getConfigInfo().getIdcarrier());
            } else {
                httpParamsInfo.putBodyParam("name", name);
                httpParamsInfo.putBodyParam("", idnum);
            }
            httpParamsInfo.putBodyParam("img", bitmapToBase64);
            httpParamsInfo.putBodyParam("imgType", "4");
            httpParamsInfo.putBodyParam("raType", "7");

            IAPPEIDService iEIDService = EidServiceHolder.instance.getIAPPEIDServiceInternal();
            // The external service's callback decrypts the response and calls
            // onCompareImageSuccess only on code "0000"; anything else goes to onError as
            // REQUEST_COMPARE_IMAGE.
            if (iEIDService != null) {
                iEIDService.eidPost(ServiceGenerator2.getInstance().encryptParams(httpParamsInfo.getBodyMap()), new DataCallBack() {
                    @Override
                    public void readResult(boolean result, String resBody) {
                        TMKeyLog.d(TAG, "readResult() called with: isSuccess = [" + result + "], msg = [" + resBody + "]");
                        if (result) {
                            CompareImageResultBean bean = GsonUtils.fromJson(
                                    ServiceGenerator2.getInstance().decryptResponse(resBody),
                                    CompareImageResultBean.class);
                            if ("0000".equals(bean.getCode())) {
                                onCompareImageSuccess(bean.getData());
                            } else {
                                onError("", bean.getMessage(), httpParamsInfo);
                            }
                        } else {
                            onError("", resBody, httpParamsInfo);
                        }
                    }
                });
            } else {
                // 无外部服务时交给presenter处理
                eidFlow.compareImage(httpParamsInfo);
            }
            // For card holders the auditing spinner is shown right after the request is sent,
            // without waiting for the reply; the result handlers end its animator.
            if (GlobalBeanManager.getInstance().isHaveEidCard()) {
                showState(STATE_AUDITING, "");
            }

        } else {
            ToastHelper.show(this, "");
        }

    }

    /**
     * The animator is ended before the activity is torn down, and the presenter is detached only
     * after super.onDestroy().
     */
    @Override
    protected void onDestroy() {
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            rotateAnimator.end();
        }
        super.onDestroy();
        eidFlow.dropView();

    }

    //人脸比对结果
    @Override
    public void onCompareImageSuccess(CompareImageResultBean resultBean) {
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            rotateAnimator.end();
        }
        if (StringUtil.isNotEmpty(resultBean.getVerifyCredential())) {
            showState(STATE_FACE_COMPARE_SUCCESS,"");
            GlobalBeanManager.getInstance().setVerifyCredential(resultBean.getVerifyCredential());
        } else {
            showState(STATE_FACE_COMPARE_FAILED,"");
        }
    }

    @Override
    public void onOpeningOneSuccess(OpeningOneBean openingOneBean) {
        String certCmd = openingOneBean.getCertCmd();
        TMKeyLog.d(TAG,"onOpeningOneSuccess>>>certCmd:"+certCmd);
        if (StringUtil.isNotEmpty(certCmd)) {
            //记录所选身份证状态
            SPManager.setString(GlobalBeanManager.getInstance().getConfigInfo().getIdcarrier(), "1");
            //写入Eid
            DialogFragUtil.showLoadingDialog();
            EIDCardOMAManager.getInstance(SQApplication.getAppContext()).writeEidCard(new IEIDCardAPIInterface.ResultCallback() {

                @Override
                public void onResult(int ret, Object buf) {
                    String resultStr = "";
                    String result_detail = "";
                    String idcarrier = "";
                    // Both outcomes of the write are reported to the server: on success the
                    // carrier id comes from the card's returned value, on failure from the config,
                    // with result_detail carrying the card's message. eidWritten keeps the outcome
                    // for onOpeningTwoSuccess.
                    if (ret == 0) {
                        eidWritten = true;
                        TMKeyLog.d(TAG, "");
                        resultStr = "1";
                        idcarrier = buf.toString();
                    } else {
                        eidWritten = false;
                        TMKeyLog.d(TAG, "");
                        resultStr = "0";
                        idcarrier = GlobalBeanManager.getInstance().getConfigInfo().getIdcarrier();
                        result_detail = buf.toString();
                    }
                    HttpParamsInfo2 httpParamsInfo = new HttpParamsInfo2(REQUEST_WRITE_EID, TAG);
                    // setRetryEnabled(false) is set on this report; reposting is counted in
                    // onError through failCount instead.
                    httpParamsInfo.setRetryEnabled(false);
                    httpParamsInfo.putBodyParam("result", resultStr);
                    httpParamsInfo.putBodyParam("result_detail", result_detail);
                    httpParamsInfo.putBodyParam("idcarrier", idcarrier);
                    httpParamsInfo.putBodyParam("raType", "2");


                    IAPPEIDService iappeidService = EidServiceHolder.instance.getIAPPEIDServiceInternal();
                    if (iappeidService != null) {
                        iappeidService.eidPost(ServiceGenerator2.getInstance().encryptParams(httpParamsInfo.getBodyMap()), new DataCallBack() {
                            @Override
                            public void readResult(boolean result, String resBody) {
                                TMKeyLog.d(TAG, "readResult() called with: isSuccess = [" + result + "], msg = [" + resBody + "]");
                                if (result) {
                                    OpeningTwoBean bean = GsonUtils.fromJson(
                                            ServiceGenerator2.getInstance().decryptResponse(resBody),
                                            OpeningTwoBean.class);
                                    // A rejected report goes to onError as REQUEST_WRITE_EID and
                                    // enters its repost loop.
                                    if ("0000".equals(bean.getCode())) {
                                        onOpeningTwoSuccess(bean.getData());
                                    } else {
                                        onError("", bean.getMessage(), httpParamsInfo);
                                    }
                                } else {
                                    onError("", resBody, httpParamsInfo);
                                }
                            }
                        });
                    } else {
                        // 无外部服务时交给presenter处理
                        eidFlow.openingTwo(httpParamsInfo);
                    }


                }
            }, Base64.decode(openingOneBean.getCertCmd(), Base64.DEFAULT));

        } else {
            // With no certCmd nothing is written, so the loading dialog is closed and the
            // apply-failed state shown.
            DialogFragUtil.hideLoadingDialog();
            //certCmd为空，开通失败
            showState(STATE_APPLY_FAILED, ErrorMessage.getShowMsg("", ""));
        }
    }

    /**
     * Set by the writeEidCard callback before the report is posted, so it is already final when
     * onOpeningTwoSuccess reads it.
     */
    boolean eidWritten = false;

    @Override
    public void onOpeningTwoSuccess(OpeningTwoBean openingTwoBean) {

        //重置所选了的身份证状态
        SPManager.setString(GlobalBeanManager.getInstance().getConfigInfo().getIdcarrier(), "0");

        // On success it broadcasts EIDSDK_NOTICE with data 0, unwinds to the main activity, opens
        // NotHavaEidCardActivity at index 3 with haveApply false, and reports true once through
        // the SQApplication callback before clearing it.
        if (eidWritten) {
            //更新完身份证状态，发送广播
            Intent intent = new Intent("android.intent.action.EIDSDK_NOTICE");
            intent.putExtra("data", 0);
            sendBroadcast(intent);
            AppActivityManager.getAppManager().clearActivityToMainActivity();
            //跳转页面
            Intent intent1 = new Intent(this, NotHavaEidCardActivity.class);
            //指明是否已经申请过了
            intent1.putExtra("haveApply", false);
            intent1.putExtra("index", 3);
            startActivity(intent1);
            DataCallBack mResultCallBack = SQApplication.getResultCallBack();
            if (mResultCallBack != null) {
                mResultCallBack.readResult(true, "");
                SQApplication.setResultCallBack(null);
            }
        } else {
            showState(STATE_DOWNLOAD_FAILED, ErrorMessage.getShowMsg("", ""));
        }

    }


    /**
     * Holds the card's message from a failed resetPIN, made non-null by StringUtil.getNotNullStr;
     * onViewClicked passes it to the caller only when it is not empty.
     */
    private String resultDetail = "";

    @Override
    public void onResetPinSuccess(ResetPinBean bean) {
        TMKeyLog.d(TAG, "onResetPinSuccess>>>bean:"+bean);
        // 隐藏加载框
        DialogFragUtil.hideAllDialog();

        EIDCardOMAManager.getInstance(this).resetPIN(bean.getResetPinCmd(), new IEIDCardAPIInterface.ResultCallback() {
            @Override
            public void onResult(int ret, Object data) {
                TMKeyLog.d(TAG, "onResult " + ret + " " + data);
                if (ret == 0) {
                    SQApplication.setResult(true);
                    showState(STATE_RESET_PIN_SUCCESS, "重置签名密码成功");
                } else {
                    resultDetail = StringUtil.getNotNullStr(data);
                    showState(STATE_RESET_PIN_FAILED, resultDetail);
                }
            }
        });
    }

    @Override
    public boolean onError(String code, String errorMessage, HttpParamsInfo2 httpParamsInfo2) {
        TMKeyLog.d(TAG, "onError>>>code:"+code+">>>errorMessage:"+errorMessage);
        switch (httpParamsInfo2.getType()) {
            case REQUEST_COMPARE_IMAGE:

                // The comparison failure can arrive while the auditing spinner runs, so it is
                // ended before the failed state is drawn.
                if (rotateAnimator != null && rotateAnimator.isRunning()) {
                    rotateAnimator.end();
                }
                showState(STATE_FACE_COMPARE_FAILED, errorMessage);
                break;
            case REQUEST_INIT_EID:
                DialogFragUtil.hideLoadingDialog();
                //显示具体的错误提示
                showState(STATE_APPLY_FAILED, errorMessage);
                break;
            // The same report body is posted again while failCount stays below 4. Trace: the first
            // failure makes failCount 1 and reposts, the second and third make it 2 and 3 and
            // repost, the fourth makes it 4, sends nothing, shows download-failed with that
            // message and resets the count to 0, so the report goes out four times in all. With
            // eidFlow null nothing is reposted, but the count still advances.
            case REQUEST_WRITE_EID:
                failCount++;
                if (eidFlow != null) {
                    if (failCount < 4) {
                        IAPPEIDService iappeidService = EidServiceHolder.instance.getIAPPEIDServiceInternal();
                        if (iappeidService != null) {
                            iappeidService.eidPost(ServiceGenerator2.getInstance().encryptParams(httpParamsInfo2.getBodyMap()), new DataCallBack() {
                                @Override
                                public void readResult(boolean result, String resBody) {
                                    TMKeyLog.d(TAG, "readResult() called with: isSuccess = [" + result + "], msg = [" + resBody + "]");
                                    if (result) {
                                        OpeningTwoBean bean = GsonUtils.fromJson(
                                                ServiceGenerator2.getInstance().decryptResponse(resBody),
                                                OpeningTwoBean.class);
                                        if ("0000".equals(bean.getCode())) {
                                            onOpeningTwoSuccess(bean.getData());
                                        } else {
                                            onError("", bean.getMessage(), httpParamsInfo2);
                                        }
                                    } else {
                                        onError("", resBody, httpParamsInfo2);
                                    }
                                }
                            });
                        } else {
                            // 无外部服务时交给presenter处理
                            eidFlow.openingTwo(httpParamsInfo2);
                        }
                    }
                }
                //最多重试3次
                if (failCount == 4) {
                    showState(STATE_DOWNLOAD_FAILED, errorMessage);
                    failCount = 0;
                }
                break;
            // resultDetail is not set on this path, so a later tap on the main button clears the
            // caller's callback without reporting unless an earlier device failure left text in
            // it.
            case REQUEST_RESET_PIN:
                // 隐藏加载框
                DialogFragUtil.hideAllDialog();
                showState(STATE_RESET_PIN_FAILED, errorMessage);
                break;
            default:
                break;
        }
        return false;
    }


}
