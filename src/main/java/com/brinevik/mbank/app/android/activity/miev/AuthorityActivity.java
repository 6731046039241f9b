/*
 * Shows the logged-in user's ID details and two agreement links, then asks for the agreement
 * checkbox before starting the face step. Tapping confirm runs getPerMissionCamera, which may show
 * an authorization dialog or ask for the camera permission, and then calls the inherited
 * startLive. The liveness result arrives in checkFaceLive, which posts the face data to the bank
 * server. Only when that returns STATUS "1" does applicationAuthority send the user's details
 * through OkHttpUtil, decrypt the reply with PsdTools and return its linkUrl. The activity result
 * stays CANCEL from initData unless that last step succeeds.
 */
package com.brinevik.mbank.app.android.activity.miev;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lansatec.libproject.entity.LiveInfo;
import cn.com.elvitro.ScreenUtils;
import cn.com.elvitro.click.FastClickCheckManager;
import cn.com.elvitro.permission.PermissionRequestForLow;
import cn.com.elvitro.permission.PermissionRequestManager;

import com.unionpay.mobile.android.hce.service.util.DialogConfirmInterface;
import com.brinevik.android.application.YTBaseApplication;
import com.brinevik.android.dialog.CustomizeDialog;
import com.brinevik.logs.Logs;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.facelive.FaceLiveRecognitionActivity;
import com.brinevik.mbank.app.android.activity.miev.bean.EVEncryptionRespBean;
import com.brinevik.mbank.app.android.activity.miev.http.OkHttpUtil;
import com.brinevik.mbank.app.android.activity.miev.http.PsdTools;
import com.brinevik.mbank.app.android.entity.SmsResult;
import com.brinevik.mbank.app.android.entity.user.LoginResultVo;
import com.brinevik.mbank.app.android.html.PublicWebViewActivity;
import com.brinevik.mbank.app.android.html.bean.PWConfigBean;
import com.brinevik.mbank.app.android.widget.PhoneCallTool;
import com.brinevik.mbank.app.utils.UserManager;
import com.brinevik.mbank.app.utils.config.Common;
import com.brinevik.mbank.app.utils.config.Constans;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.mbank.app.utils.permission.AskForPermission;
import com.brinevik.mbank.app.utils.webview.AndroidBug5497Workaround;
import com.brinevik.mbank.app.view.title.na.TitleBarView;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.service.ServiceUrlManager;
import com.brinevik.service.http.APPResponseHandler;
import com.brinevik.service.http.APPRestClient;
import com.brinevik.service.param.YTBaseRequestParams;
import com.brinevik.service.param.YTRequestParams;
import com.brinevik.utils.ToastTools;
import com.brinevik.utils.properties.PorpertiesReader;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import org.json.JSONObject;

public class AuthorityActivity extends FaceLiveRecognitionActivity implements View.OnClickListener {

	/**
	 * Also the key for the fast-click guard in getPerMissionCamera and for removing the permission
	 * request afterwards.
	 */
	public static final String  TAG = AuthorityActivity.class.getSimpleName();

	private TextView tv_01;
	private TextView tv_02;
	private TextView tv_03;
	private TextView tv_04;
	private CheckBox check1;
	private TextView text1;
	private Button bt_confirm;
	private LinearLayout llMainTitleBar;
	private TitleBarView titleBarView;

	/**
	 * Picked in initGui from the debug flag and sent as chnlId in applicationAuthority.
	 */
	private String AppId;
	public static final String redirectURL = "https://ebank.example:488/mbank";

	private int liveNum = 1;
	private PsdTools mPsdTools;
	private OkHttpUtil mOkHttpUtil;
	/**
	 * Result codes for the caller: CANCEL is set first in initData, and SUCCESS is set only
	 * together with a non-empty linkUrl.
	 */
	private final int CANCEL = 500040;
	private final int FINISHED = 500094;
	private final int SUCCESS = 0;

	@Override
	protected int getContentLayout() {
		return  R.layout.activity_authority;
	}

	@Override
	protected void initGui() {
		if (YTBaseApplication.getInstance().isDebug())
			AppId = getResources().getString(R.string.ev_id_t);
		else
			AppId = getResources().getString(R.string.ev_id);
		tv_01 = findViewById(R.id.tv_01);
		tv_02 = findViewById(R.id.tv_02);
		tv_03 = findViewById(R.id.tv_03);
		tv_04 = findViewById(R.id.tv_04);
		check1 = findViewById(R.id.check1);
		text1 = findViewById(R.id.text1);
		bt_confirm = findViewById(R.id.bt_confirm);
		// Only the confirm button is registered, so onClick checks just that one view.
		bt_confirm.setOnClickListener(this);
	}

	@Override
	protected void initAction() {
		initTitle();
	}

	@Override
	protected void initData() {
		super.initData();
		//默认是取消状态
		setResult(CANCEL);
		mPsdTools = new PsdTools();
		// Assumes a user is logged in, because the result is used right away with no null check.
		LoginResultVo userInfoVo = UserManager.getInstance().getUserInfo();
		tv_01.setText("居民身份证");
		tv_02.setText(userInfoVo.getUsrNm());
		tv_03.setText(NetUtil.AddSpaceToIDCard(userInfoVo.getCrdlsNo()));
		tv_04.setText(NetUtil.AddSpaceToPhone(userInfoVo.getPhoneNo()));
		mOkHttpUtil = new OkHttpUtil(activity);
		String content = "我已经阅读并同意《医保电子凭证用户协议》和《人脸识别认证服务须知》​";

		SpannableStringBuilder spannableString = new SpannableStringBuilder(content);
		// The first pair of brackets marks the first link and the last pair marks the second, and
		// the +1 makes the end exclusive. For example, the first 《 is at index 8 after the
		// eight-character prefix, the ten-character title fills 9–18, and 》 is at 19, so the span
		// covers 8 to 20 with both brackets.
		int yinsi1 = content.indexOf("《");
		int yinsi2 = content.indexOf("》") + 1;
		int fuwuxuzhi1 = content.lastIndexOf("《");
		int fuwuxuzhi2 = content.lastIndexOf("》") + 1;
		setColor(spannableString, fuwuxuzhi1, fuwuxuzhi2, "人脸识别认证服务须知");
		setColor(spannableString, yinsi1, yinsi2, "医保电子凭证用户协议");
		text1.setMovementMethod(LinkMovementMethod.getInstance());
		text1.setHighlightColor(getResources().getColor(R.color.transparent));
		text1.setText(spannableString);
	}

	/**
	 * Puts two spans over the same range: a ClickableSpan that opens the matching page, and an
	 * UnderlineSpan whose draw override sets only the blue colour. Because that override doesn't
	 * call super and the clickable one turns underline off, the link is drawn blue with no
	 * underline.
	 */
	public void setColor(SpannableStringBuilder spannableString, int yinsi1, int yinsi2, final String title) {
		ClickableSpan wap = new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(false);
			}

			@Override
			public void onClick(View widget) {
				// The exact title string picks the page, and any other title opens the
				// face-agreement page.
				if (title.equals("医保电子凭证用户协议")) {
					String url = Constans.SERVICE_URL + "/page/public/miev/userAgreement.html";
					agreementHtml(url, title);
				} else {
					String url = Constans.SERVICE_URL + "/page/public/miev/faceAgreement.html";
					agreementHtml(url, title);
				}
			}
		};
		spannableString.setSpan(wap, yinsi1, yinsi2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		UnderlineSpan span = new UnderlineSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setColor(Color.parseColor("#FF0068B6"));
			}
		};
		spannableString.setSpan(span, yinsi1, yinsi2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

	}

	/*协议页加载*/
	private void agreementHtml(String path, String title) {
		// PublicWebViewActivity gets its title and URL as a serializable PWConfigBean under the
		// "Config" key.
		Bundle bundle = new Bundle();
		PWConfigBean bean = new PWConfigBean();
		bean.setTitle(title);
		bean.setLoadUrl(path);
		bundle.putSerializable("Config", bean);
		Intent intent = new Intent(activity, PublicWebViewActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitle() {
		AndroidBug5497Workaround.assistActivity(activity);
		llMainTitleBar = (LinearLayout) findViewById(R.id.ll_main_title_bar);
		titleBarView = new TitleBarView(activity);
		titleBarView.setLeft01Btn("{im-xiangzuo}", 23, v -> finish());
		titleBarView.setTitleText("医保电子凭证");
		titleBarView.setTextColor(Color.WHITE);
		// In immersive mode the bar's height also takes in the status bar. For example, 50dp at
		// density 3 is 150 px, and with a 72 px status bar the bar becomes 222 px.
		if (ScreenUtils.needImmerse()) {
			titleBarView.setImmersion();
			llMainTitleBar.getLayoutParams().height = ScreenUtils.dpToPx(50f, activity.getResources()) + ScreenUtils.getStatusBarHeight(activity);
		}
		titleBarView.setBgImage(R.drawable.ic_title_nomal_icon);
		llMainTitleBar.addView(titleBarView.getView());
	}

	@Override
	public void onClick(View v) {
		if (v == bt_confirm) {
			if (check1.isChecked()) {
				getPerMissionCamera();
			} else {
				// The OK handler is empty, so the user just stays on this screen to tick the box.
				CustomizeDialog.Builder builder = new CustomizeDialog.Builder(activity);
				builder.setTitle("提示")
						.setMsg("请阅读《医保电子凭证用户协议》和《人脸识别认证服务须知》后勾选同意。")
						.setokBtn("确定", v1 -> {

						}).setCancelable(false);
				CustomizeDialog dialog = builder.build();
				dialog.show();
			}
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// For bank number "2200" only, this calls NetUtil.btnPerformClick when NetUtil's shared
		// isShowDialog flag is set on return to the screen.
		if ("2200".equals(Constans.getBankNo(activity))) {
			if (NetUtil.isShowDialog) {
				NetUtil.btnPerformClick();
			}
		}
	}

	public void getPerMissionCamera() {
		// Returns with no action when the fast-click guard for TAG reports a repeat tap.
		if (FastClickCheckManager.getInstance().getClickByTAG(TAG).check()) {
			return;
		}
		/*android 6.0及以上的权限申请*/
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			/*判断是否允许摄像头*/
			if (PermissionRequestForLow.isCameraCanUse()) {
				// 指定2200版本
				if ("2200".equals(Constans.getBankNo(activity))) {
					// The authorization dialog appears only when getCertPermission is true and the
					// shared isCheckForPrivacys flag is "1". Cancelling it finishes the activity,
					// so the result stays CANCEL.
					if (AskForPermission.getCertPermission() && "1".equals(NetUtil.isCheckForPrivacys)) {
						NetUtil.showCustomAuthorizationDialog(activity,
								"温馨提示",
								getString(R.string.FACE_MSG),
								"暂时不用", "同意授权",
								false, new DialogConfirmInterface() {
									@Override
									public void confirm() {
										startLive();
									}

									@Override
									public void cancel() {
										activity.finish();
									}
								});
					} else {
						startLive();
					}
				} else {
					startLive();
				}
			} else {
				// 指定2200版本
				if ("2200".equals(Constans.getBankNo(activity))) {
					// The camera can't be used yet, so agreeing leads to the runtime permission
					// request instead of straight to startLive.
					if (AskForPermission.getCertPermission() && "1".equals(NetUtil.isCheckForPrivacys)) {
						NetUtil.showCustomAuthorizationDialog(activity,
								"温馨提示",
								getString(R.string.FACE_MSG),
								"暂时不用", "同意授权",
								false, new DialogConfirmInterface() {
									@Override
									public void confirm() {
										getgetPerMissionCameras();
									}

									@Override
									public void cancel() {
										activity.finish();
									}
								});
					} else {
						getgetPerMissionCameras();
					}
				} else {
					getgetPerMissionCameras();
				}
			}
		} else {
			/*判断是否允许摄像头*/
			if (PermissionRequestForLow.isCameraCanUse()) {
				// 指定2200版本
				if ("2200".equals(Constans.getBankNo(activity))) {
					if (AskForPermission.getCertPermission() && "1".equals(NetUtil.isCheckForPrivacys)) {
						NetUtil.showCustomAuthorizationDialog(activity,
								"温馨提示",
								getString(R.string.FACE_MSG),
								"暂时不用", "同意授权",
								false, new DialogConfirmInterface() {
									@Override
									public void confirm() {
										startLive();
									}

									@Override
									public void cancel() {
										activity.finish();
									}
								});
					} else {
						startLive();
					}
				} else {
					startLive();
				}
			} else {
				if ("2200".equals(Constans.getBankNo(activity))) {
					// Setting the flag back to "1" means the next attempt shows the authorization
					// dialog again.
					NetUtil.isCheckForPrivacys = "1";
				}
				ToastTools.showShort(activity, activity.getString(R.string.str_note_no_camera_perssition));
			}
		}
	}

	public void getgetPerMissionCameras() {
		// PhoneCallTool.permissionsList is a shared static list, rebuilt here holding only CAMERA
		// and sent with request code 1201.
		PhoneCallTool.permissionsList = new ArrayList<>();
		PhoneCallTool.permissionsList.add(Manifest.permission.CAMERA);
		PermissionRequestManager.getInstense().createRequestByTAG((activity.getClass().getSimpleName())).request(activity, PhoneCallTool.permissionsList, 1201, new PermissionRequestManager.AuthorityListener() {
			@Override
			public void allow(boolean isAllow) {
				if (isAllow) {
					showProgress("");
					// After the permission is granted, a progress indicator shows for one second
					// before startLive.
					new Handler().postDelayed(() -> {
						hideProgress();
						startLive();
					}, 1000);
				} else {
					if ("2200".equals(Constans.getBankNo(activity))) {
						NetUtil.isCheckForPrivacys = "1";
					}
					ToastTools.showShort(activity, activity.getString(R.string.str_perssion_request_fainel));
				}
				// This cleanup runs for both grant and denial: the shared list is cleared and set
				// to null, and the request is removed.
				PhoneCallTool.permissionsList.clear();
				PhoneCallTool.permissionsList = null;
				PermissionRequestManager.getInstense().removeByTAG(TAG);
				PermissionRequestManager.getInstense().destory();
			}
		});
	}

	@Override
	protected void checkFaceLive(LiveInfo liveInfo) {
		// The best-face image is Base64-encoded once and the same string is sent in both this
		// request and applicationAuthority.
		String imgBestBase64 = Common.encodeFileToBase64(liveInfo.getBestFace());
		final String bestFaceImageData = imgBestBase64;
		String strFaceInfo = liveInfo.getHackParams();
		showProgress("");
		YTRequestParams params = new YTBaseRequestParams(0);
		params.put("certCntnt", "00000000000000001");
		params.put("CertTypNo", "00000000000000001");
		params.put("strFaceInfo", strFaceInfo);
		params.put("bestFaceImageData", bestFaceImageData);
		LoginResultVo userInfoVo = UserManager.getInstance().getUserInfo();
		// The user fields are added only when a logged-in user exists.
		if (userInfoVo != null) {
			params.put("usrId", userInfoVo.getUsrId());
			params.put("ownObj", userInfoVo.getUsrId());
		}
		// A fresh random key is made for each call and given to both the response handler and the
		// post.
		final String key = CryptoUtil.genRandomKey();
		APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("base/iQ_Cert.do"),
				params, new APPResponseHandler<SmsResult>(SmsResult.class,key) {

					@Override
					public void onSuccess(SmsResult result) {
						// Only STATUS "1" moves on, and the progress indicator stays up into
						// applicationAuthority. Any other status hides it and shows the server's
						// MSG.
						if ("1".equals(result.getSTATUS())) {
							applicationAuthority(bestFaceImageData);
						} else {
							hideProgress();
							NetUtil.showHintDialog(activity, "提示", result.getMSG());
						}
					}

					@Override
					public void onFailure(String errorCode, String errorMsg) {
						hideProgress();
						NetUtil.showHintDialog(activity, "提示", errorMsg);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				}, key);
	}

	public void applicationAuthority(String imgBestBase64) {
		showProgress("");
		LoginResultVo userInfoVo = UserManager.getInstance().getUserInfo();
		// The skip-list map gives the request fields in ascending key order when iterated.
		Map<String, String> reqBody = new ConcurrentSkipListMap<String, String>();
		reqBody.put("chnlUserId", userInfoVo.getUsrId());
		reqBody.put("chnlId", AppId);
		reqBody.put("idNo", userInfoVo.getCrdlsNo());
		reqBody.put("idType", "01");
		reqBody.put("userName", userInfoVo.getUsrNm());
		reqBody.put("redirectURL", redirectURL);
		reqBody.put("phone", userInfoVo.getPhoneNo());
		// certificateStatus is left out when no image is passed in.
		if (imgBestBase64 != null)
			reqBody.put("certificateStatus", imgBestBase64);
		String url;
		// The base URL is read from properties under a test key or a production key, chosen by the
		// debug flag.
		if (YTBaseApplication.getInstance().isDebug())
			url = PorpertiesReader.getInstance(this).getValueByKey("evNationalUrlTest") + "cfc/api/gen_chnl_ec_url";
		else
			url = PorpertiesReader.getInstance(this).getValueByKey("evNationalUrl") + "cfc/api/gen_chnl_ec_url";
		mOkHttpUtil.post(url, reqBody, new OkHttpUtil.OnDataFinish() {
			@Override
			public void OnSuccess(String result) {
				try {
					JSONObject json = new JSONObject(result);
					// Only code "0" leads to decryption, and any other code shows the reply's
					// message field.
					if (json.optString("code").equals("0")) {
						mPsdTools.decrypt(result, new PsdTools.CallBack() {
							@Override
							public void callBack(EVEncryptionRespBean data) {
								// The activity finishes with SUCCESS and passes back linkUrl only
								// when the decrypted data holds a non-empty linkUrl.
								if (data != null) {
									try {
										String linkUrl = new JSONObject(data.getDecData()).optString("linkUrl");
										if (!TextUtils.isEmpty(linkUrl)) {
											hideProgress();
											Intent intent = new Intent();
											intent.putExtra("linkUrl", linkUrl);
											setResult(SUCCESS, intent);
											finish();
										}
									} catch (Exception e) {
										hideProgress();
										// The bracketed codes tell the failure points apart: 019
										// means the decrypted data couldn't be parsed, 004 means
										// decryption gave null, and 002 means the outer reply
										// couldn't be parsed.
										showErrorDialog("温馨提示", "数据异常，请稍后重试[MB(hbyb)019]");
									}

								} else {
									hideProgress();
									showErrorDialog("温馨提示", "数据异常，请稍后重试[MB(hbyb)004]");
								}
							}
						});
					} else {
						hideProgress();
						NetUtil.showHintDialog(activity, "温馨提示", json.getString("message"));
					}
				} catch (Exception e) {
					hideProgress();
					showErrorDialog("温馨提示", "数据异常，请稍后重试[MB(hbyb)002]");
				}
			}

			@Override
			public void OnFailure(String result) {
				// A transport failure only hides the progress, so the user stays on this screen
				// and can try again.
				hideProgress();
			}
		});
	}

	/**
	 * Both buttons finish the activity, so the result stays CANCEL.
	 */
	private void showErrorDialog(String title, String msg) {
		NetUtil.showConfirmDialog(activity, title, msg, new DialogConfirmInterface() {
			@Override
			public void confirm() {
				finish();
			}

			@Override
			public void cancel() {
				finish();
			}
		});
	}

	public static void d(String tag, String msg) {
		// Each log call holds at most 2001 minus the tag length characters. With the 17-character
		// TAG that is 1984, so a 5000-character message is logged as 1984, 1984 and 1032.
		int max_str_length = 2001 - tag.length();
		//超过单条长度时分段输出
		while (msg.length() > max_str_length) {
			Logs.d(tag, msg.substring(0, max_str_length));
			msg = msg.substring(max_str_length);
		}
		//剩余部分
		Logs.d(tag, msg);
	}
}
