/*
 * Takes photos of both sides of an identity card, sends them to a server for recognition, and
 * returns the recognised fields to the caller as JSON. Images arrive in one of two ways: through
 * onActivityResult with request code 100 from a scan screen, or through myOnIDCardOcrDetFinished
 * from the parent's detector. Both routes compress the bitmap, store it as Base64 in the front or
 * reverse field, and call resetViews. Confirm goes ahead only when both Base64 strings are
 * non-empty. sendRequest then posts them, and on success builds an IDOCRBean, turns it into JSON
 * with Gson, sets result code IDOCR and finishes. When the "flag" extra is true, the shared
 * HtmlTools image fields are cleared at start and filled on success.
 */
package com.brinevik.mbank.app.android.plugin.ocr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lansatec.sdk.entity.ocr.IdCardInfo;
import cn.com.elvitro.ScreenUtils;

import com.google.gson.Gson;
import com.pelrofen.idcardscan.sdk.CommonUtil;
import com.pelrofen.idcardscan.sdk.ResultData;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.ocr.IDCardRecognitionActivity;
import com.brinevik.mbank.app.android.application.MyApplication;
import com.brinevik.mbank.app.android.bean.CustCheckRespBean;
import com.brinevik.mbank.app.android.plugin.tools.HtmlTools;
import com.brinevik.mbank.app.utils.config.Common;
import com.brinevik.mbank.app.utils.config.Constans;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.mbank.app.view.title.na.TitleBarView;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.service.ServiceUrlManager;
import com.brinevik.service.http.APPResponseHandler;
import com.brinevik.service.http.APPRestClient;
import com.brinevik.service.param.YTBaseRequestParams;
import com.brinevik.service.param.YTRequestParams;
import com.brinevik.utils.CommonUtils.FormatUtil;
import com.brinevik.utils.CommonUtils.ImageUtil;

/**
 * The parent calls getContentLayout, initGui and initAction, and supplies useCamare, showProgress,
 * hideProgress, clearCamareDir and the activity field used below.
 */
public class WMBIDOCRActivity extends IDCardRecognitionActivity {

	private Context mContext = this;
	private Button btConfirm;
	private TextView tvAlert,tvCardFront,tvCardReverse;
	private ImageView ivCardFront,ivCardReverse;
	/**
	 * 0 selects the front (portrait side) and 1 the reverse. If the "cardTag" extra is absent it
	 * starts at -1, and a request-code-100 result then stores neither image until the user taps an
	 * image view.
	 */
	private int cardTag = 0;
	/**
	 * An empty string means this side has not been captured; customPhotoUpload and resetViews test
	 * for emptiness, not null.
	 */
	private String base64ImageDataForFront = "";
	private String base64ImageDataForReverse = "";
	private LinearLayout llMainTitleBar;
	private TitleBarView titleBarView;
	protected MyApplication myApplication;
	private Handler mHandler = new Handler();
	/**
	 * Set only by the detector path, so it stays empty for images that came through request code
	 * 100; sendRequest copies it into the bean as nation.
	 */
	private String race = "";
	/**
	 * Used as the result code given to setResult, not as a request code.
	 */
	public static final int IDOCR = 20214;
	public static int TAG_BACK = 3333;

	@Override
	protected int getContentLayout() {
		return R.layout.activity_idocr;
	}

	@Override
	protected void initGui() {
		initTitle();
		initViews();
	}

	@Override
	protected void initAction() {
		myApplication = (MyApplication) getApplication();
		myApplication.myActivity = this;
		this.cardTag = getIntent().getIntExtra("cardTag", -1);
		boolean flag = getIntent().getBooleanExtra("flag", false);
		// A blank result is set up front, so if the user leaves by the back key or the title
		// button before a successful recognition, the caller still gets IDOCR with empty fields
		// and the shared images cleared. A later successful setResult replaces it.
		if(flag){
		 	IDOCRBean bean = new IDOCRBean(); 
		 	bean.setCertNo("");
			bean.setUserName("");
			bean.setUserNameEn("");
			bean.setPhoto("");
			bean.setValidity("");
			bean.setAddress("");
			HtmlTools.Base64ImgForFront = "";
			HtmlTools.Base64ImgForReverse = "";
			Gson gson = new Gson();
			String result = gson.toJson(bean);
			Intent intent = new Intent();
         	intent.putExtra("result",result);
	 		intent.putExtra("flag", flag);
			setResult(IDOCR, intent);
		}
	}
	
	private void initTitle() {
		llMainTitleBar = (LinearLayout) findViewById(R.id.ll_main_title_bar);
		titleBarView = new TitleBarView(activity);
		titleBarView.setLeft01Btn("{im-xiangzuo}", 23, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleBarView.setTitleText(getIntent().getStringExtra("title"));
		titleBarView.setTextColor(Color.WHITE);
        // On immersive screens the bar grows to 50dp plus the status bar height, so the title sits
        // below the status bar.
        if (ScreenUtils.needImmerse()) {
			titleBarView.setImmersion();
			llMainTitleBar.getLayoutParams().height = ScreenUtils
					.dpToPx(50, activity.getResources())
					+ ScreenUtils.getStatusBarHeight(activity);
		}
		titleBarView.setBgImage(R.drawable.ic_title_nomal_icon);
		llMainTitleBar.addView(titleBarView.getView());
	}

	private void initViews() {
		tvAlert = (TextView) findViewById(R.id.tv_alert);
		ivCardFront = (ImageView) findViewById(R.id.iv_card_front);
		ivCardReverse = (ImageView) findViewById(R.id.iv_card_reverse);
		btConfirm = (Button) findViewById(R.id.bt_confirm);
		tvCardFront = (TextView) findViewById(R.id.tv_card_front);
		tvCardReverse = (TextView) findViewById(R.id.tv_card_reverse);
		ivCardFront.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cardTag = 0;
				// The tag is set before the camera opens because onActivityResult and resetViews
				// read it to decide which side the returned image fills.
				useCamare(cardTag);
			}
		});

		ivCardReverse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cardTag = 1;
				useCamare(cardTag);
			}
		});

		btConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customPhotoUpload();
			}
		});
	}
	/**
	 * Steps run in this order: the button is disabled for 3 seconds, the progress dialog appears,
	 * and the request fires after 1 second. For example, a tap at t=0 sends at t=1s and re-enables
	 * the button at t=3s, whether or not a response has arrived.
	 */
	private void customPhotoUpload() {
		if (TextUtils.isEmpty(base64ImageDataForFront)) {
			Toast.makeText(mContext, "请拍摄身份证正面照", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(base64ImageDataForReverse)) {
			Toast.makeText(mContext, "请拍摄身份证反面照", Toast.LENGTH_SHORT).show();
			return;
		}
		btConfirm.setEnabled(false);
		//设置button3秒可重复点击
		mHandler.postDelayed(new Runnable() {
			public void run() {
				btConfirm.setEnabled(true);
			}
		}, 3000);
		showProgress("");
		//设置button1秒后再请求(包含弹框)
		mHandler.postDelayed(new Runnable() {
			public void run() {
				sendRequest();
			}
		}, 1000);

	}
	private void sendRequest(){
		// scope is "1" when the application's useNewOCR flag is set, otherwise "0".
		YTRequestParams params = new YTBaseRequestParams(0);
		params.put("branchId", Constans.getBankNo(activity));
		params.put("certImageF", base64ImageDataForFront);
		params.put("certImageB", base64ImageDataForReverse);
		params.put("scope", ((MyApplication)activity.getApplication()).useNewOCR ? "1" : "0");

		// The same random key goes to the response handler and to the post call.
		final String key = CryptoUtil.genRandomKey();
		APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("register/qryOCRCertInfo.do"),
				params, new APPResponseHandler<CustCheckRespBean>(CustCheckRespBean.class, key) {
					@Override
					public void onSuccess(CustCheckRespBean responseBean) {
						hideProgress();
						// Both name and certificate number must be present. If either is missing,
						// the dialog is shown and the activity stays open, so the user can retake
						// the photos.
						if (responseBean == null
								|| TextUtils.isEmpty(responseBean.getCustName())
								|| TextUtils.isEmpty(responseBean.getCertNo())) {
							NetUtil.showHintDialog(mContext, "提示", "身份证信息识别不全，请重新拍摄");
							return;
						}
						IDOCRBean bean = new IDOCRBean();
						bean.setCertNo(responseBean.getCertNo());
						bean.setUserName(responseBean.getCustName());
						bean.setUserNameEn(responseBean.getUserNameEn());
						bean.setPhoto(responseBean.headImage);
						bean.setValidity(responseBean.validity);
						bean.setAddress(responseBean.address);
						bean.setNation(race);
						boolean flag = getIntent().getBooleanExtra("flag", false);
						// On this path the raw front and reverse Base64 go to the HtmlTools static
						// fields, while the bean gets copies that were loaded, compressed and
						// re-encoded.
						if (flag) {//返回Base64图片
							HtmlTools.Base64ImgForFront = base64ImageDataForFront;
							HtmlTools.Base64ImgForReverse = base64ImageDataForReverse;
							Bitmap bmpz = Common.loadBitmap(base64ImageDataForFront);
							String zhengImage = Common.bitmapToBase64(ImageUtil.compressScale(bmpz));
							bean.setZhengImage(zhengImage);

							Bitmap bmpp = Common.loadBitmap(base64ImageDataForFront);
							String prsonImage = Common.bitmapToBase64(ImageUtil.compressScale(bmpp));
							bean.setPersonImage(prsonImage);
						}



						Gson gson = new Gson();
						String result = gson.toJson(bean);
						Intent intent = new Intent();
						intent.putExtra("result",result);
						intent.putExtra("flag", flag);
						setResult(IDOCR, intent);
						finish();
					}

					@Override
					public void onFailure(String errorCode, String errorMsg) {
						// The captured images are kept, so the user can press confirm again after
						// the dialog.
						NetUtil.showHintDialog(mContext, "温馨提示", errorMsg);
						hideProgress();
					}
				}, key);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 拍照识别身份证回调
		if (resultCode == Activity.RESULT_OK && requestCode == 100) {
			ResultData result = (ResultData) data
					.getSerializableExtra("EXTRA_KEY_RESULT");
			if (result != null) {
				if (result.isFront() && cardTag == 1) {
					NetUtil.showHintDialog(mContext, "提示", "请拍摄国徽面");
				} else if (!result.isFront() && cardTag == 0) {
					NetUtil.showHintDialog(mContext, "提示", "请拍摄人像面");
				} else if (!TextUtils.isEmpty(result.getTrimImagePath())) {
					Bitmap bmp = Common.loadBitmap(result.getTrimImagePath());
					bmp = ImageUtil.compressScale(bmp);
					NetUtil.log("bmp = "
							+ FormatUtil.sizeFormatNum2String(ImageUtil
									.getBitmapSize(bmp)));

					if (cardTag == 0) {
						base64ImageDataForFront = Common.bitmapToBase64(bmp);
					} else if (cardTag == 1) {
						base64ImageDataForReverse = Common.bitmapToBase64(bmp);
					}
					resetViews(bmp);
				}
			}
		} else if (resultCode == Activity.RESULT_CANCELED && requestCode == 100) {
			Log.d("IDCardRecognition", "识别失败或取消");
			if (data != null) {
				int error_code = data.getIntExtra(
						"EXTRA_KEY_RESULT_ERROR_CODE", 0);
				Toast.makeText(
						this,
						"Error:" + error_code + "\nMsg:"
								+ CommonUtil.commentMsg(error_code),
						Toast.LENGTH_SHORT).show();
			}
		} else if (resultCode == 6666) {
			setResult(6666);
			finish();
		}else if (resultCode == 2222) {
			setResult(resultCode);
			finish();
		} 
	}

	/**
	 * Shows the bitmap on the side chosen by cardTag and hides that side's placeholder text. The
	 * confirm button appears only once both Base64 strings are non-empty.
	 */
	private void resetViews(Bitmap bmp) {
		if (cardTag == 0) {
			tvCardFront.setVisibility(View.GONE);
			ivCardFront.setImageBitmap(bmp);
		} else if (cardTag == 1) {
			tvCardReverse.setVisibility(View.GONE);
			ivCardReverse.setImageBitmap(bmp);
		}

		if (!TextUtils.isEmpty(base64ImageDataForFront)
				&& !TextUtils.isEmpty(base64ImageDataForReverse)) {
			tvAlert.setText("若不清晰/无法识别，您可点击图片重新拍摄");
			btConfirm.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BitmapDrawable drawableFront = (BitmapDrawable) ivCardFront.getDrawable();
		BitmapDrawable drawableReverse = (BitmapDrawable) ivCardReverse.getDrawable();
		// Runs after super.onDestroy, removing the files the camera left behind.
		clearCamareDir();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// The back key is consumed (returns true) and simply finishes the activity; whatever
		// result was last set is delivered.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			this.finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void myOnIDCardOcrDetFinished(IdCardInfo idCardInfo, String path) {
		// Needs both a path and card info. Card type 0 is stored as the front and any other type
		// as the reverse. race is replaced only when the info reports one, so an earlier value
		// survives a null. resetViews is called only if the bitmap loaded.
		if (!TextUtils.isEmpty(path) && null != idCardInfo) {
			Bitmap bmp = Common.loadBitmap(path);
			bmp = ImageUtil.compressScale(bmp);

				if (idCardInfo.getRace() != null){
					race = idCardInfo.getRace();
				}
				if (idCardInfo.getCardType() == 0) {
					base64ImageDataForFront = Common.bitmapToBase64(bmp);
				} else {
					base64ImageDataForReverse = Common.bitmapToBase64(bmp);
				}

				if (null != bmp) {
					resetViews(bmp);
				}
		}
	}

}
