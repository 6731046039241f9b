/*
 * Runs a card read through FFTEIDManager and returns the resulting id to the caller. The read type
 * taken from the intent selects the title, tip, status text and card type: 0 ID card, 1 bank card,
 * 2 NFC e-card, 3 local SIM e-card, 5 travel document. Reading starts in onResume and stops in
 * onPause. Discovered NFC tags arrive through onNewIntent and go to the manager, which reports
 * back through readCallback. On a successful read with a meaningful id, the activity sets
 * RESULT_OK with KEY_EID_REQID and finishes. On a failure it shows a retry state, whose action
 * restarts reading.
 */
package com.solvetec.froadsqbk.base.libs.modules.eid.nfc;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvetec.froadeid.base.libs.sdk.FFTEIDManager;
import com.solvetec.froadeid.base.libs.sdk.ReadCardCallBack;
import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.utils.StringUtils;
import com.solvetec.froadsqbk.base.libs.utils.dialog.DialogFragmentUtil;
import com.solvetec.froadsqbk.base.libs.views.BaseActivity;
import com.solvetec.froadsqbk.sdk.R;
import com.solvetec.libreadcard.constants.ReadCardStatus;
import com.solvetec.libreadcard.constants.ReadCardType;

public class NFCReadIDCardActivity extends BaseActivity {
	public static final String KEY_EID_REQID = "eid_reqid";
	public static final String KEY_RETURNBACKWHENERROR="returnBackWhenError";
	private boolean returnOnError=false;//默认进行重试步骤
	public static final String KEY_READ_TYPE="readType";
	/**
	 * Defaults to 0, the ID card path, when the extra is absent. Any unlisted value falls back to
	 * the ID card texts.
	 */
	private int readType=0;
	//旅行证件
	public static final String KEY_cardnum="cardnum";
	/**
	 * These three travel-document values are passed to the manager only for read type 5, and are
	 * null when their extras are missing.
	 */
	private String cardNumber;
	public static final String KEY_birth="birth";
	private String birthDate;
	public static final String KEY_expiry="expiry";
	private String expiryDate;
	View backButton;
	TextView titleText;
	ImageView statusImage;
	TextView statusText;
	ImageView phoneImage;
	ImageView idCardImage;
	TextView tipText;
	TextView actionText;
	
	/**
	 * Keeps startRead from starting a second read. Each result branch of the callback clears it.
	 */
	private boolean reading=false;//是否正在读卡
	
	private enum ReadState{
		INIT,
		RETRY
	}

	@Override
	protected void initView() {
		titleText=(TextView) findViewById(R.id.title);
		backButton=findViewById(R.id.turnBack);
		statusImage=(ImageView) findViewById(R.id.iv_read_status);
		statusText=(TextView) findViewById(R.id.tv_read_status);
		phoneImage=(ImageView) findViewById(R.id.iv_phone_template);
		idCardImage=(ImageView) findViewById(R.id.iv_id_card_template);
		tipText=(TextView) findViewById(R.id.tv_read_tip);
		actionText=(TextView) findViewById(R.id.tv_next_or_retry);
		
		//设置标题
		String title=getString(R.string.sqsdk_identity_read);
		if(readType==1){
			title=getString(R.string.sqsdk_read_bankcard);
			idCardImage.setImageResource(R.drawable.sq_solvetec_img_bank_card);
		}else if(readType==2||readType==3){
			title=getString(R.string.sqsdk_read_ecard_nfc);
		}else if(readType==5){
			title=getString(R.string.sqsdk_read_card_travel);
		} 
		//设置提示
		String tip=getString(R.string.sqsdk_tip_read_identity);
		if(readType==1){
			tip=getString(R.string.sqsdk_tip_read_bankcard);
		}else if(readType==2){
			tip=getString(R.string.sqsdk_tip_read_ecard);
		}else if(readType==3){
			// Type 3 shows an empty tip, although tipText stays visible in the INIT state.
			tip="";
		}else if(readType==5){
			tip=getString(R.string.sqsdk_tip_read_card_travel);
		} 
		tipText.setText(tip);
		
		titleText.setText(title);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		actionText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The retry action resets the screen to INIT before starting a new read.
				applyState(ReadState.INIT);
				startRead();
			}
		});
		applyState(ReadState.INIT);
		setScreenMode(0);
	}

	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);
		Intent intent=getIntent();
		returnOnError=intent.getBooleanExtra(KEY_RETURNBACKWHENERROR, false);
		readType=intent.getIntExtra(KEY_READ_TYPE, 0);
		cardNumber=intent.getStringExtra(KEY_cardnum);
		birthDate=intent.getStringExtra(KEY_birth);
		expiryDate=intent.getStringExtra(KEY_expiry);
		SQLog.d(TAG,  "readType:" + readType);
		setContentViewFromBasic(R.layout.activity_sq_nfcreadidcard);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		SQLog.d(TAG, "onNewIntent: intent : " + intent.getAction());
		super.onNewIntent(intent);
		String action = intent.getAction();
		// Tag-discovery intents are handed to the manager to read. Any other new intent only
		// resets the screen to INIT.
		if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
			FFTEIDManager.getInstance().nfcReadCard(intent);
		} else {
			applyState(ReadState.INIT);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopRead();
	}
	@Override
	protected void onResume() {
		super.onResume();
		startRead();
	}

	private static final String TAG = "NFCReadIDCardActivity";
	private ReadCardCallBack readCallback=new ReadCardCallBack() {
		
		@Override
		public void readResult(ReadCardStatus pannelUpdateStatus, String reqEidid, String readCardId, long readCardInterval) {
			if (pannelUpdateStatus == ReadCardStatus.START) {
				DialogFragmentUtil.showLoadingDialog(NFCReadIDCardActivity.this, "ecardreaddialog",
						"正在读取数据，请稍候...");
			}else if (pannelUpdateStatus == ReadCardStatus.SUCCESS
					|| pannelUpdateStatus == ReadCardStatus.FAILED) {
				DialogFragmentUtil.dismissLoadingDialog();
				
			}
		}

		@Override
		public void readResult(ReadCardType eidType, boolean isReadSuccess,String eid) {
			// Types 0 to 2 stop reading before showing RETRY on failure, while type 3 goes
			// straight to RETRY. No branch handles type 5, so a result for it changes neither the
			// screen nor the activity result.
			if(readType==0){
				if(!isReadSuccess){
					reading=false;
					SQLog.d(TAG, "身份证 读卡失败 \n  详细错误码：" + eid);
					stopRead();
					applyState(ReadState.RETRY);
				}else{
					reading=false;
					SQLog.d(TAG, "身份证 读卡成功-->" + eid);
					// An id that StringUtils does not find meaningful ends the handling with
					// reading cleared and the screen unchanged, so a later startRead can begin
					// again.
					if(!StringUtils.isMeaningful(eid)){
						return;
					}
					Intent intent=new Intent();
					intent.putExtra(KEY_EID_REQID, eid);
					setResult(RESULT_OK,intent);
					finish();
				}
			}else if(readType==1){
				if(!isReadSuccess){
					reading=false;
					SQLog.d(TAG, "银行卡 读卡失败\n  详细错误码：" + eid);
					stopRead();
					applyState(ReadState.RETRY);
				}else{
					reading=false;
					SQLog.d(TAG, "银行卡读卡成功\n" + eid);
					if(!StringUtils.isMeaningful(eid)){
						return;
					}
					Intent intent=new Intent();
					intent.putExtra(KEY_EID_REQID, eid);
					setResult(RESULT_OK,intent);
					finish();
				}
			}else if(readType==2){
				if(!isReadSuccess){
					reading=false;
					SQLog.d(TAG, "电子证照 读卡失败\n  详细错误码：" + eid);
					stopRead();
					applyState(ReadState.RETRY);
				}else{
					reading=false;
					SQLog.d(TAG, "电子证照 读卡成功-->" + eid);
					if(!StringUtils.isMeaningful(eid)){
						return;
					}
					Intent intent=new Intent();
					intent.putExtra(KEY_EID_REQID, eid);
					setResult(RESULT_OK,intent);
					finish();
				}
			}else if(readType==3){
				if(!isReadSuccess){
					reading=false;
					SQLog.d(TAG, "电子证照 读卡失败\n  详细错误码：" + eid);
					applyState(ReadState.RETRY);
				}else{
					reading=false;
					SQLog.d(TAG, "localSolsaLia 电子证照 读卡成功-->" + eid);
					if(!StringUtils.isMeaningful(eid)){
						return;
					}
					Intent intent=new Intent();
					intent.putExtra(KEY_EID_REQID, eid);
					setResult(RESULT_OK,intent);
					finish();
				}
			}
		}
	};
	private void startRead() {
		SQLog.d(TAG, "startNfcRead>>>isReading:" + reading);
		if (!reading) {
			reading=true;
			// For a type outside 0, 1, 2, 3 and 5, reading is set but no read is started.
			if(readType==0){
				FFTEIDManager.getInstance().startReadCard(ReadCardType.ID_CARD,this,readCallback);
			}else if(readType==1){
				FFTEIDManager.getInstance().startReadCard(ReadCardType.BANK_CARD,NFCReadIDCardActivity.this,readCallback);
			}else if(readType==2){
				FFTEIDManager.getInstance().startReadCard(ReadCardType.E_CARD_NFC,NFCReadIDCardActivity.this,readCallback);
			}else if(readType==3){
				FFTEIDManager.getInstance().startReadCard(ReadCardType.E_CARD_LOCAL_SIM,NFCReadIDCardActivity.this,readCallback);
			}else if(readType==5){//旅行证件
				FFTEIDManager.getInstance().startReadCard(ReadCardType.TRAVEL_CARD, NFCReadIDCardActivity.this,readCallback, cardNumber,birthDate,expiryDate);
			}
		}
	}

	private void stopRead() {
		FFTEIDManager.getInstance().stopReadCard();
	}

	/**
	 * INIT clears the status image, plays the card animation, shows the tip and hides the action.
	 * RETRY shows the failure image, stops the animation, hides the tip and shows the action as a
	 * retry button.
	 */
	private void applyState(ReadState state) {
		switch (state) {
		case INIT:
			statusImage.setImageDrawable(null);
			showAnimation();
			String statusTipst ="二代居民身份证识别";
			if(readType==1){
				statusTipst ="读取银行卡" ;
			}else if(readType==2||readType==3){
				statusTipst ="读取电子证照" ;
			}else if(readType==5){
				statusTipst="读取旅行证件";
			}
			statusText.setText(statusTipst);
			
			tipText.setVisibility(View.VISIBLE);
			actionText.setVisibility(View.GONE);
			break;
		case RETRY:
			statusImage.setImageResource(R.mipmap.sq_eid_identity_read_failed_tip);
			hideAnimation();
			String statusTips ="二代居民身份证识别失败";
			if(readType==1){
				statusTips ="银行卡读取失败" ;
			}else if(readType==5){
				statusTips="旅行证件读取失败";
			}else if(readType==2||readType==3){
				statusTips="电子证照读取失败";
			}
			statusText.setText(statusTips);
			
			tipText.setVisibility(View.GONE);
			actionText.setVisibility(View.VISIBLE);
			actionText.setText(R.string.sqsdk_app_retry);
			break;
		}
	}
	private void showAnimation() {
		idCardImage.setVisibility(View.VISIBLE);
		phoneImage.setVisibility(View.VISIBLE);
		AnimationSet curAnim = (AnimationSet) phoneImage.getAnimation();
		AnimationSet anim;
		// A new animation is loaded only when the phone image has none or its animation has not
		// started, so a repeated INIT does not restart one already running.
		if(curAnim == null || !curAnim.hasStarted()) {
			anim = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.sq_eidbase_anim_readcard_enter_from_bottom);
			((Animation)anim.getAnimations().get(0)).setInterpolator(new Interpolator() {
				@Override
				public float getInterpolation(float input) {
					// The first child animation runs at double speed and then holds. For example,
					// an input of 0.25 gives 0.5, an input of 0.5 gives 1, and any input above 0.5
					// stays at 1.
					return 	(input>0.5f) ? 1 : input*2;
				}
			});
			phoneImage.setAnimation(anim);
			anim.start();
		}
	}
	private void hideAnimation() {
		idCardImage.setVisibility(View.INVISIBLE);
		phoneImage.setVisibility(View.INVISIBLE);
		Animation anim = phoneImage.getAnimation() ;
		if(anim != null) {
			if(anim.hasStarted()) {
				anim.cancel();
			}
			// The animation is removed so that the next showAnimation finds none and loads a fresh
			// one.
			phoneImage.setAnimation(null);
		}
	}
}
