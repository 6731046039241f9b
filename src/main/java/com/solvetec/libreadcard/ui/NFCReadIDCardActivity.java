/*
 * Guides the user to hold a card against the phone's NFC antenna, reads it and hands the outcome
 * back. onCreate takes the read type, travel-document values and audio settings from the intent
 * and may start a spoken prompt. onResume starts a looping animation and the read through
 * ReadCardManager, while onNewIntent passes NFC tech-discovered intents to FFTEIDManager. The
 * readCardInfoCallBack field switches the screen to a waiting state on START and finishes on any
 * other state, storing the result that onDestroy passes to the application-level callback. The
 * animation alternates between a phone slide and a fading hint with ripple, and can replay an
 * audio reminder through MediaManager every few cycles.
 */
package com.solvetec.libreadcard.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.solvetec.eid.unify.activity.EidBaseActivity;
import cn.com.solvetec.eid.unify.cuswidget.HeaderViewWidget;
import cn.com.solvetec.eid.unify.manager.GlobalBeanManager;
import cn.com.solvetec.eid.unify.utils.NFCPositionUtils;
import cn.com.solvetec.eid.unify.utils.ReferenceTool;

import com.solvetec.eid.utils.np.TMKeyLog;
import com.solvetec.froadeid.base.libs.R;
import com.solvetec.froadeid.base.libs.SQApplication;
import com.solvetec.froadeid.base.libs.sdk.FFTEIDManager;
import com.solvetec.froadeid.base.libs.sdk.ReadCardInfoCallBack;
import com.solvetec.libreadcard.constants.ReadCardStatus;
import com.solvetec.libreadcard.constants.ReadCardType;
import com.solvetec.libreadcard.manager.ReadCardManager;
import com.solvetec.libreadcard.media.MediaManager;

/**
 * NFC读卡页面
 */

public class NFCReadIDCardActivity extends EidBaseActivity {
    private static final String TAG = "NFCReadIDCardActivity";
    private HeaderViewWidget mCommonHeader;
    private ImageView mIvReadStatus;
    private ImageView iv_phone_template;
    private TextView iv_phone_template_tv;
    private RippleCircleView ripple_view;
    private ImageView iv_id_card_template;
    private TextView mTvReadTip1;
    private TextView mTvReadTip2;
    private LinearLayout ll_read_tip;
    private TextView mTvNextOrRetry;
    /**
     * Numeric code of a ReadCardType; it picks both the header title in initView and the reader
     * branch in startRead.
     */
    private int readType = ReadCardType.ID_CARD.getType();
    /*传进来的数据*/
    public static final String KEY_READ_TYPE = "readType";
    /**
     * Used only for TRAVEL_CARD reads, where startRead hands number, birth and data to
     * setTravelInfo.
     */
    public static final String KEY_READ_TRAVEL_NUM = "readTravelNum";
    public static final String KEY_READ_TRAVEL_BIR = "readTravelBir";
    public static final String KEY_READ_TRAVEL_DATA = "readTravelData";
    public static final String KEY_READ_TRAVEL_IMG = "readTravelImg";
    /**
     * Extra keys for the audio prompts; a missing count defaults to 0, which turns that prompt
     * off.
     */
    public static final String KEY_Media_Start_Play_Count = "mediaStartPlayCount";
    public static final String KEY_Media_Err_Anim_Count = "mediaErrAnimCount";
    public static final String KEY_Media_Err_Play_Count = "mediaErrPlayCount";
    public static final String KEY_Media_Sex_Type = "mediaSexType";
    public static final String KEY_EID_REQID = "eid_reqid";

    private String readTravelNum = "";
    private String readTravelBir = "";
    private String readTravelData = "";
    private boolean readTravelImg = true;

    /**
     * onPause and onResume stop or restart animation and reading only while this is INIT.
     */
    private Status curActStatus = Status.INIT;
    /**
     * Result reported from onDestroy; it starts as a failed user cancel (F30009), so leaving by
     * the back arrow or any exit before a final callback reports cancellation.
     */
    private ReadCardStatus readCardStatus = ReadCardStatus.FAILED;
    private String readCardErrCode = "F30009";
    private String readcardErrMsg = "用户取消读卡操作";
    /**
     * Phone-slide animation starts since the last reset; drives the periodic audio reminder.
     */
    private int pAnimCount = 0;
    /**
     * Set while the fading-hint step of the animation loop runs; its end listener continues the
     * loop only if this is still set.
     */
    private boolean isPTAnimStart = false;
    /**
     * Set true by the START callback; while true the animation loop stops rescheduling itself.
     */
    private boolean hasNfcCard = false;
    //媒体文件相关
    private int mediaStartPlayCount = 0; //启动播放读卡动画声音次数
    private int mediaErrAnimCount = 0;//多少轮循环后播放提示动画声音
    private int mediaErrPlayCount = 0;//多少轮循环时播放提示动画声音次数
    private int mediaSexType = 0;//0：默认女性提醒动画，非0：男性提醒动画
    private enum Status {
        INIT, RETRY
    }
    /**
     * Result listener handed to ReadCardManager in startRead. START means a card was found:
     * animations stop but the ripple keeps pulsing as a waiting sign. Any other state is final:
     * everything stops, the result is stored for onDestroy and the screen closes.
     */
    private ReadCardInfoCallBack readCardInfoCallBack = new ReadCardInfoCallBack() {
        @Override
        public void readResult(ReadCardStatus state, String errcode, String msg) {
            TMKeyLog.d(TAG, "readCardInfoCallBack>>>readResult() called with: state = [" + state + "], errcode = " +
                    "[" + errcode + "], " +
                    "msg = [" + msg + "]");
            if(state == ReadCardStatus.START){
                hasNfcCard = true;
                stopReadCardAnimationV(false,false);
                mTvReadTip1.setText(getString(R.string.read_card_waitting));
                mTvReadTip1.setTextColor(Color.BLACK);
                mTvReadTip2.setVisibility(View.INVISIBLE);
            } else {
                stopReadCardAnimationV(false,true);
                readCardStatus = state;
                readCardErrCode = errcode;
                readcardErrMsg = msg;
                // A non-success result resets hasNfcCard to false; success leaves it unchanged.
                if(state != ReadCardStatus.SUCCESS){
                    hasNfcCard = false;
                }
                finish();
            }
        }
    };


    /**
     * Returns the request id as an OK result to the starting activity and closes.
     */
    private void finishWithData(String eidReqId, int bloodLordPatient) {
        Intent i = new Intent();
        i.putExtra(KEY_EID_REQID, eidReqId);
        setResult(Activity.RESULT_OK, i);
        finish();
    }

    /**
     * Cancels a running animation before clearing it from the card and phone images, leaving their
     * visibility unchanged.
     */
    private void realStopReadCardAnimation() {
        Animation id_card_ani = iv_id_card_template.getAnimation();
        if (id_card_ani != null) {
            if (id_card_ani.hasStarted()) {
                id_card_ani.cancel();
            }
            iv_id_card_template.clearAnimation();
        }
        Animation iv_phone_tema_ani = iv_phone_template.getAnimation();
        if (iv_phone_tema_ani != null) {
            if (iv_phone_tema_ani.hasStarted()) {
                iv_phone_tema_ani.cancel();
            }
            iv_phone_template.clearAnimation();
        }
    }

    @Override
    protected int getLayoutId() {

        return R.layout.activity_nfcreadidcard;
    }

    @Override
    protected void initData() {

    }

    /**
     * Binds views, sets the header title from readType with the identity-card title as fallback,
     * and wires the back arrow to finish and the retry text to restart animation and reading.
     */
    @Override
    protected void initView() {
        mCommonHeader = (HeaderViewWidget) findViewById(R.id.common_header);
        mIvReadStatus = (ImageView) findViewById(R.id.iv_read_status);
        iv_phone_template = (ImageView) findViewById(R.id.iv_phone_template);
        iv_phone_template_tv = (TextView) findViewById(R.id.iv_phone_template_tv);
        ripple_view = (RippleCircleView) findViewById(R.id.ripple_view);
        iv_id_card_template = (ImageView) findViewById(R.id.iv_id_card_template);
        mTvReadTip1 = (TextView) findViewById(R.id.tv_read_tip1);
        mTvReadTip2 = (TextView) findViewById(R.id.tv_read_tip2);
        ll_read_tip = (LinearLayout) findViewById(R.id.ll_read_tip);
        mTvNextOrRetry = (TextView) findViewById(R.id.tv_next_or_retry);
        //header
        String titleText = getString(R.string.read_card_title_identity);//默认身份证
        if(readType == ReadCardType.BANK_CARD.getType()){
            titleText = getString(R.string.read_card_title_bankcard);
        }else if(readType == ReadCardType.E_CARD_NFC.getType()){
            titleText = getString(R.string.read_card_title_ecard_nfc);
        }else if(readType == ReadCardType.TRAVEL_CARD.getType()){
            titleText = getString(R.string.read_card_title_travel);
        }
        mCommonHeader.setTitleText(titleText);
        mCommonHeader.setLeftIcon(R.mipmap.back);
        mCommonHeader.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTvNextOrRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setStatus(Status.INIT,true);
                startRead();
            }
        });
        // No animation start here; onResume starts the loop and the read once the screen is
        // visible.
        setStatus(Status.INIT, false);
    }

    /**
     * Only INIT changes the views: it hides the status icon and retry text and shows both tips;
     * with startReadAnim it also resets pAnimCount and restarts the phone animation.
     */
    private void setStatus(Status status, boolean startReadAnim) {
        TMKeyLog.d(TAG, "setStatus>>>status:" + status+">>>startAnim:"+startReadAnim);
        curActStatus = status;
        switch (status) {
            case INIT:
                mIvReadStatus.setVisibility(View.GONE);
                /**开启读卡动画(PV)*/
                if(startReadAnim){
                    pAnimCount = 0;
                    startReadCardAnimPV();
                }
                ll_read_tip.setVisibility(View.VISIBLE);
                mTvReadTip1.setVisibility(View.VISIBLE);
                mTvReadTip1.setTextColor(Color.BLACK);//常规默认提示语颜色为黑色
                mTvReadTip2.setVisibility(View.VISIBLE);
                mTvNextOrRetry.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Chooses the placement hint from the reported NFC position: 2 middle, 3 bottom, -1 the normal
     * hint; any other value keeps the top hint.
     */
    private void setPositionTip() {
        String tipSetPosition = ReferenceTool.getString(R.string.tip_read_card_top);
        switch (NFCPositionUtils.getNFCPosition()) {
            case "2":
                tipSetPosition = ReferenceTool.getString(R.string.tip_read_card_middle);

                break;
            case "3":
                tipSetPosition = ReferenceTool.getString(R.string.tip_read_card_bottom);
                break;
            case "-1":
                tipSetPosition = ReferenceTool.getString(R.string.tip_read_card_normal);
                break;
            default:
                break;
        }
        mTvReadTip2.setTextColor(Color.BLACK);//常规默认提示语颜色为黑色
        mTvReadTip2.setText(tipSetPosition);
    }


    /**
     * Maps an index to a card type; 4, negatives and any unlisted value fall back to ID_CARD, so 5
     * gives TRAVEL_CARD but 4 gives ID_CARD.
     */
    public ReadCardType num2ReadCardType(int index) {
        ReadCardType cardType;
        switch (index) {
            case 0:
                cardType = ReadCardType.ID_CARD;
                break;
            case 1:
                cardType = ReadCardType.BANK_CARD;
                break;
            case 2:
                cardType = ReadCardType.E_CARD_NFC;
                break;
            case 3:
                cardType = ReadCardType.E_CARD_LOCAL_SIM;
                break;
            case 5:
                cardType = ReadCardType.TRAVEL_CARD;
                break;
            default:
                cardType = ReadCardType.ID_CARD;
                break;
        }
        return cardType;
    }

    /**
     * Reads every extra before calling super.onCreate, and initView depends on readType already
     * being set. Missing travel strings become null, readTravelImg defaults to true and missing
     * counts to 0.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        readType = intent.getIntExtra(KEY_READ_TYPE, ReadCardType.ID_CARD.getType());//默认身份证
        readTravelNum = intent.getStringExtra(KEY_READ_TRAVEL_NUM);
        readTravelBir = intent.getStringExtra(KEY_READ_TRAVEL_BIR);
        readTravelData = intent.getStringExtra(KEY_READ_TRAVEL_DATA);
        readTravelImg = intent.getBooleanExtra(KEY_READ_TRAVEL_IMG,true);
        mediaStartPlayCount = intent.getIntExtra(KEY_Media_Start_Play_Count, 0);
        mediaErrAnimCount = intent.getIntExtra(KEY_Media_Err_Anim_Count, 0);
        mediaErrPlayCount = intent.getIntExtra(KEY_Media_Err_Play_Count, 0);
        mediaSexType = intent.getIntExtra(KEY_Media_Sex_Type, 0);
        // 证件号、生日、有效期是读取证件芯片的访问密钥，不写入日志
        TMKeyLog.d(TAG, "readType:" + readType +">>>readTravelImg:"+readTravelImg);
        super.onCreate(savedInstanceState);
        // The opening prompt plays only for a positive count; for example 2 plays the female or
        // male placement audio, chosen by mediaSexType, twice.
        if(mediaStartPlayCount > 0){
            MediaManager.SingletonHolder.INSTANCE
                    .setmContext(NFCReadIDCardActivity.this)//按要求设置，必须
                    .setPlayCount(mediaStartPlayCount);
            if (mediaSexType == 0) {
                //播放放置身份证提示动画音频(女性)
                MediaManager.SingletonHolder.INSTANCE.setMediaSource(R.raw.nfcreadlocation1w).playMedia();
            } else {
                //播放放置身份证提示动画音频(男性)
                MediaManager.SingletonHolder.INSTANCE.setMediaSource(R.raw.nfcreadlocation1m).playMedia();
            }
        }
    }


    /**
     * Asks FFTEIDManager to stop the current NFC read; called from onPause so no read runs while
     * the screen is paused.
     */
    private void stopNfcRead(){
        TMKeyLog.d(TAG, "stopNfcRead: " );
        FFTEIDManager.getInstance().stopReadCard();

    }

    /**
     * Receives NFC intents delivered to this running screen; only ACTION_TECH_DISCOVERED is
     * forwarded, so FFTEIDManager reads the tag it carries.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        TMKeyLog.d(TAG, "onNewIntent: intent : "+intent.getAction());
        super.onNewIntent(intent);
        // 在此通知手机有Nfc盾牌靠近，读取盾牌信息
        if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {
            FFTEIDManager.getInstance().nfcReadCard(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //NFC停止读卡
        stopNfcRead();

        // Clears the animations and ripple but keeps the images visible, so onResume restarts from
        // the same layout.
        if(curActStatus == Status.INIT){
            //停止所有动画
            stopReadCardAnimationV(false, true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        TMKeyLog.d(TAG, "onResume");
        // Each return to the foreground in INIT restarts the animation loop with a fresh reminder
        // count and starts the read again, undoing what onPause stopped.
        if(curActStatus == Status.INIT) {
            //开启读卡动画
            pAnimCount = 0;
            startReadCardAnimPV();
            startRead();
        }
    }

    /**
     * Configures the shared ReadCardManager for readType and starts it with readCardInfoCallBack.
     * Bank cards skip enableIdentityRead, e-cards also switch on e-card mode, travel cards add
     * their access values; any other type starts nothing.
     */
    private void startRead(){
        TMKeyLog.d(TAG, "startRead");
        if(readType == ReadCardType.ID_CARD.getType()){
            ReadCardManager.getInstance().setContext(this).enableIdentityRead().setReadCardInfoCallBack(readCardInfoCallBack).startReadCard(ReadCardType.ID_CARD);
        }else if(readType == ReadCardType.BANK_CARD.getType()){
            ReadCardManager.getInstance().setContext(this).setReadCardInfoCallBack(readCardInfoCallBack).startReadCard(ReadCardType.BANK_CARD);
        }else if(readType == ReadCardType.E_CARD_NFC.getType()){
            ReadCardManager.getInstance().setECardMode(true);
            ReadCardManager.getInstance().setContext(this).enableIdentityRead().setReadCardInfoCallBack(readCardInfoCallBack).startReadCard(ReadCardType.E_CARD_NFC);
        }else if(readType == ReadCardType.TRAVEL_CARD.getType()){
            ReadCardManager.getInstance().setContext(this).enableIdentityRead().setReadCardInfoCallBack(readCardInfoCallBack).setTravelInfo(readTravelNum,readTravelBir,readTravelData).startReadCard(ReadCardType.TRAVEL_CARD);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops any prompt still playing once the screen is no longer visible.
        MediaManager.SingletonHolder.INSTANCE.stopPlay();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the global reading flag, then delivers the stored result to the application-level
        // callback and removes it so it cannot fire a second time.
        GlobalBeanManager.getInstance().setReading(false);
        //回传读卡结果
        ReadCardInfoCallBack readCardInfoCallBack = SQApplication.getReadCardInfoCallBack();
        if(readCardInfoCallBack != null) {
            readCardInfoCallBack.readResult(readCardStatus, readCardErrCode, readcardErrMsg);
            SQApplication.setReadCardInfoCallBack(null);
        }
    }

    //读卡动画-带play version
    private void startReadCardAnimPV() {
        TMKeyLog.d(TAG, "startReadCardAnimPV>>>hasNfcCard:" + hasNfcCard);
        // Returns at once after a card is detected, which is how the loop ends.
        if (!hasNfcCard) {
            pAnimCount++;
            // Each pass counts one cycle; with mediaErrAnimCount 3 and mediaErrPlayCount 2, cycles
            // 3, 6 and 9 each play the reminder audio twice, and either count at 0 turns the
            // reminder off.
            if (mediaErrAnimCount > 0 && mediaErrPlayCount > 0 && pAnimCount % mediaErrAnimCount == 0) {
                MediaManager.SingletonHolder.INSTANCE.setmContext(NFCReadIDCardActivity.this)//按要求设置，必须
                        .setPlayCount(mediaErrPlayCount);
                if (mediaSexType == 0) {
                     //播放放置身份证提示动画音频(女性)
                     MediaManager.SingletonHolder.INSTANCE.setMediaSource(R.raw.nfcreadlocation2w).playMedia();
                } else {
                    //播放放置身份证提示动画音频(男性)
                    MediaManager.SingletonHolder.INSTANCE.setMediaSource(R.raw.nfcreadlocation2m).playMedia();
                }
            }
            iv_id_card_template.setVisibility(View.VISIBLE);
            iv_phone_template.setVisibility(View.VISIBLE);
            iv_phone_template_tv.setVisibility(View.GONE);
            // The phone image's animation is reused when it has already started; otherwise a
            // slide-up set is loaded and attached with a listener that hands over to the hint
            // step.
            AnimationSet id_card_ani = (AnimationSet) iv_phone_template.getAnimation();
            if (id_card_ani == null || !id_card_ani.hasStarted()) {
                id_card_ani = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim
                        .nfc_anim_readcard_phone_bottom_to_up);
                id_card_ani.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }
                            
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        TMKeyLog.d(TAG, "startReadCardAnimPV>>>onAnimationEnd");
                        // Cleared before handing over, so the hint step sets it again only if it
                        // actually starts.
                        isPTAnimStart = false;
                        if (hasNfcCard) { //如果卡片已经接触需要重新开始watting波动
                            ripple_view.startRipple();
                        }
                        // Closes the loop: the hint step returns at once if a card is present,
                        // otherwise it fades the hint and calls back into startReadCardAnimPV.
                        startReadCardAnimPTV();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                iv_phone_template.setAnimation(id_card_ani);
            }
            id_card_ani.start();
        }
    }

    //读卡动画-带watting test
    private void startReadCardAnimPTV(){
        TMKeyLog.d(TAG, "startReadCardAnimPTV>>>hasNfcCard:" + hasNfcCard);
        if (!hasNfcCard) {
            // Marked running before the fade starts so its end listener knows to continue the
            // loop.
            isPTAnimStart = true;
            TextView tv_phone_tema_ani = iv_phone_template_tv;
            tv_phone_tema_ani.setVisibility(View.VISIBLE);
            ripple_view.startRipple();
            AnimationSet test_ani = (AnimationSet) tv_phone_tema_ani.getAnimation();
            if (test_ani == null || !test_ani.hasStarted()) {
                test_ani = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim
                        .nfc_anim_readcard_phone_tv_alpha);
                test_ani.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        TMKeyLog.d(TAG, "startReadCardAnimPTV>>>onAnimationEnd>>>isPTAnimStart:" + isPTAnimStart);
                        // Clears the flag first so one end event continues the loop at most once.
                        if (isPTAnimStart) {
                            isPTAnimStart = false;
                            if(!hasNfcCard){ //如果卡片已经接触放下面那个动画就可以了
                                ripple_view.stopRipple();
                            }
                            TextView tv_phone_tema_ani = iv_phone_template_tv;
                            tv_phone_tema_ani.setVisibility(View.GONE);
                            // Hides the hint text and starts the next phone-slide cycle, which
                            // increments pAnimCount.
                            startReadCardAnimPV();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                tv_phone_tema_ani.setAnimation(test_ani);
            }
            test_ani.start();
        }
    }

    //nfc读卡器开始读卡动画,纯动画
    private void startReadCardAnimation() {
        // Resets both images to hidden before choosing a layout: with position -1 only the card
        // image runs a slide-up set, otherwise the card and phone images each run their own
        // translate set.
        stopReadCardAnimation();//停止所有动画
        if (NFCPositionUtils.getNFCPosition() == "-1") {//NFC位置未知
            TMKeyLog.d(TAG, "startReadCardAnimation: NFCPositionUtils.UNKNOW ");
            iv_id_card_template.setVisibility(View.VISIBLE);
            iv_phone_template.setVisibility(View.VISIBLE);
            AnimationSet id_card_ani = (AnimationSet) iv_id_card_template.getAnimation();
            if (id_card_ani == null || !id_card_ani.hasStarted()) {
                id_card_ani = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim
                        .nfc_anim_readcard_bottom_to_up);
                ((Animation)id_card_ani.getAnimations().get(0)).setInterpolator(new Interpolator() {
                    @Override
                    public float getInterpolation(float input) {
                        // Runs the first animation of the set at double speed, then holds the end:
                        // input 0.25 gives 0.5, 0.5 gives 1.0, and anything after 0.5 stays at
                        // 1.0.
                        if(input > 0.5f)
                            return 1.0f;
                        else
                            return 2.0f * input;
                    }
                });

                iv_id_card_template.setAnimation(id_card_ani);
                id_card_ani.start();
            }
        } else {
            TMKeyLog.d(TAG, "startReadCardAnimation: Other ");
            iv_id_card_template.setVisibility(View.VISIBLE);
            AnimationSet id_card_ani = (AnimationSet) iv_id_card_template.getAnimation();
            if (id_card_ani == null || !id_card_ani.hasStarted()) {
                id_card_ani = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim
                        .nfc_idcard_translate_left);
                ((Animation)id_card_ani.getAnimations().get(0)).setInterpolator(new Interpolator() {
                    @Override
                    public float getInterpolation(float input) {
                        // Same double-speed-then-hold curve as the unknown-position branch.
                        if(input > 0.5f)
                            return 1.0f;
                        else
                            return 2.0f * input;
                    }
                });

                iv_id_card_template.setAnimation(id_card_ani);
                id_card_ani.start();
            }
            iv_phone_template.setVisibility(View.VISIBLE);
            AnimationSet phone_tema_ani = (AnimationSet) iv_phone_template.getAnimation();
            if (phone_tema_ani == null || !phone_tema_ani.hasStarted()) {
                phone_tema_ani = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim
                        .nfc_idcard_translate_right);
                ((Animation)phone_tema_ani.getAnimations().get(0)).setInterpolator(new Interpolator() {
                    @Override
                    public float getInterpolation(float input) {
                        // Same curve again, so the phone reaches its end in half the duration.
                        if(input > 0.5f)
                            return 1.0f;
                        else
                            return 2.0f * input;
                    }
                });

                iv_phone_template.setAnimation(phone_tema_ani);
                phone_tema_ani.start();
            }
        }
    }

    /**
     * Stops both image animations and also hides the images, unlike stopReadCardAnimationV with
     * intVis false.
     */
    private void stopReadCardAnimation() {
        realStopReadCardAnimation();
        iv_id_card_template.setVisibility(View.INVISIBLE);
        iv_phone_template.setVisibility(View.INVISIBLE);
    }

    /**
     * Clears all three animations and always hides the hint text; rippleStop decides whether the
     * ripple keeps pulsing, as on START, and intVis hides the card and phone images as well.
     */
    private void stopReadCardAnimationV(boolean intVis,boolean rippleStop)
    {
        TMKeyLog.d(TAG, "stopReadCardAnimationV>>>isHide:" + intVis+">>>rippleStop:"+rippleStop);
        iv_phone_template_tv.clearAnimation();
        iv_phone_template.clearAnimation();
        iv_id_card_template.clearAnimation();
        if(rippleStop) {
            ripple_view.stopRipple();
        }
        iv_phone_template_tv.setVisibility(View.GONE);
        if(intVis)
        {
            iv_id_card_template.setVisibility(View.INVISIBLE);
            iv_phone_template.setVisibility(View.INVISIBLE);
        }
    }
}
