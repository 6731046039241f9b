/*
 * Drives the ID-card step of self-registration: the user photographs the front and back of a card,
 * the screen collects the recognised fields, and it then hands the identity on to a face-check
 * screen. Tapping either card image sets cardTag before the camera opens, and both capture
 * callbacks store a scaled Base64 image for that side; once both strings exist the submit area
 * appears. Submit chains three requests in order: server recognition of both images, then an
 * account lookup, then a channel lookup that can change strAutoFlag to "1". The confirm button
 * reads the hour from a server serial number and moves on only inside the 7–19 window, carrying
 * the identity in a Bundle.
 */
package com.brinevik.mbank.app.android.services.autoregister;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lansatec.sdk.entity.ocr.IdCardInfo;
import cn.com.elvitro.ScreenUtils;
import cn.com.elvitro.click.FastClickCheckManager;
import cn.com.elvitro.permission.PermissionRequestForLow;

import com.pelrofen.idcardscan.sdk.CommonUtil;
import com.pelrofen.idcardscan.sdk.ResultData;
import com.unionpay.mobile.android.hce.service.util.DialogConfirmInterface;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.WebViewActivity;
import com.brinevik.mbank.app.android.activity.ocr.IDCardRecognitionActivity;
import com.brinevik.mbank.app.android.application.MyApplication;
import com.brinevik.mbank.app.android.bean.CustCheckIsHasAccountRespBean;
import com.brinevik.mbank.app.android.bean.CustCheckRespBean;
import com.brinevik.mbank.app.android.bean.H5RequestBean;
import com.brinevik.mbank.app.android.bean.QrySnTransRespBean;
import com.brinevik.mbank.app.android.bean.UsrChnlQryRespBean;
import com.brinevik.mbank.app.android.entity.user.LoginResultVo;
import com.brinevik.mbank.app.utils.UserManager;
import com.brinevik.mbank.app.utils.config.Common;
import com.brinevik.mbank.app.utils.config.Constans;
import com.brinevik.mbank.app.utils.config.DateUtils;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.mbank.app.utils.login.LoginActivity;
import com.brinevik.mbank.app.utils.permission.AskForPermission;
import com.brinevik.mbank.app.utils.permission.PermissionListener;
import com.brinevik.mbank.app.utils.webcache.UrlVersionVo;
import com.brinevik.mbank.app.view.title.na.TitleBarView;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.service.ServiceUrlManager;
import com.brinevik.service.http.APPResponseHandler;
import com.brinevik.service.http.APPRestClient;
import com.brinevik.service.param.YTBaseRequestParams;
import com.brinevik.service.param.YTRequestParams;
import com.brinevik.utils.CommonUtils.DensityUtil;
import com.brinevik.utils.CommonUtils.FormatUtil;
import com.brinevik.utils.CommonUtils.ImageUtil;
import com.brinevik.utils.ToastTools;
import com.brinevik.utils.properties.On_Off;
import com.brinevik.utils.sputil.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 自动注册-认证身份信息（极验）
 * 流程 
 * 识别身份证-->OCR--->返回身份证信息---->查询是否有账户---->查询是否注册手机银行---->
 * 跳转人脸识别页面
 * 
 */
public class AutoRegisterAuthenticationJiYanActivity extends IDCardRecognitionActivity {
	
	public static final int BACK_TO_WEBSITE = 120;//返回网站
	
	//界面控件
    private Context mContext = this;
	private ImageView ivCardFront, ivCardReverse;//身份证正反面图片
	private Button btConfirm;//确认
	private Button bt_submit;//提交审核
	private EditText et_name, et_id_num, et_address;
	private TextView tv_profession_left_two;
	private View view_submit, line_address;
	private LinearLayout ll_address;
	private ImageView iv_step, ivCardFrontLogo, ivCardReverseLogo;
	private TextView warm_prompt;
	private View ll_bottom;
	private EditText actApplyEtGender,actApplyEtAddress,actApplyEtDeadline,actApplyEtIssue;

	/**
	 * 0 means the portrait side and 1 the emblem side. It is set on every image tap before the
	 * camera starts and read again when the capture comes back, so it always names the side the
	 * user tapped last.
	 */
	private int cardTag = 0;//正反面标识
	/**
	 * An empty string means that side has not been captured yet; resetViews and customPhotoUpload
	 * both test these strings for emptiness.
	 */
	private String base64ImageDataForFront = "";//正面Base64编码串
	private String base64ImageDataForReverse = "";//反面Base64编码串
	private String imageFrontPath = "";
	private String imageRecersePath = "";
	/**
	 * strIdNum and strName come from the server recognition response; strSex, ocrAddress, the
	 * validity dates and strAuthority come from the local recognition callback and are only copied
	 * into the form after the server replies.
	 */
	private String strIdNum;//证件号码
	private String strName;//姓名
	private String strSex;//性别
	private String ocrAddress;//地址
	private String strbeginTime;//证件开始有效期
	private String strendTime;//证件结束有效期
	private String strAuthority;//签发机关
	/**
	 * Becomes true only when the account lookup returns a non-null custID; nothing resets it to
	 * false afterwards.
	 */
	private boolean isHasAccount = false; // 是否有帐户
	private String custID;//客户id
	private String headImage;//头像

	/**
	 * Starts null. initData sets it to "2" when the launch extra ifzhuce is "2", and qryIsApp
	 * overwrites it with "1" when the channel list contains "7". While it is null, checkSubmitData
	 * returns false and the confirm button does nothing.
	 */
	private String strAutoFlag;//登录模式   1老客无需自动注册、2新客自动注册、其余走正常登录流程
    private String tellerld="";//柜员账号 
    private String phone;
    private String ifzhuce;
    private String agreementName = "";
	private String strWebSiteCode;//网点编号
	private String strWebSite;//网点名称
	protected MyApplication myApplication;
	/**
	 * Filled from the front-side capture. customPhotoUpload compares it with the logged-in user's
	 * certificate number, and the check is skipped while it is still empty.
	 */
	private String certNo="";
	private String strFrom;
	private boolean ifinput = true;
	
	private String manageFun;
	/**
	 * Toggled by the checkbox image in initAction. A launch from "eleAccount" starts it as true
	 * because the row is hidden there.
	 */
	private boolean isCheckForPrivacy = false;//隐私政策

	@Override
	protected int getContentLayout() {
		return R.layout.activity_autoregister_apply_jiyan_authentication;
	}

	/**
	 * When the screen is immersive, the bar's height becomes 50dp plus the status bar height so
	 * the title sits below the status bar; for example, at 3x density that is 150px plus the
	 * status bar's pixels.
	 */
	private void initTitle() {
		LinearLayout llMainTitleBar = findViewById(R.id.act_apply_ll_title_bar);
		TitleBarView titleBarView = new TitleBarView(activity);
		titleBarView.setLeft01Btn("{im-xiangzuo}", 23, v -> finish());
		titleBarView.setTitleText("上传身份信息");
		titleBarView.setTextColor(Color.WHITE);
		if (ScreenUtils.needImmerse()) {
			titleBarView.setImmersion();
			llMainTitleBar.getLayoutParams().height = ScreenUtils.dpToPx(50, activity.getResources())+ ScreenUtils.getStatusBarHeight(activity);
		}
		titleBarView.setBgImage(R.drawable.ic_title_nomal_icon);
		llMainTitleBar.addView(titleBarView.getView());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Panning instead of resizing keeps the focused name field visible above the keyboard
		// without re-laying out the card images.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}
	
	@Override
    protected void initGui() {
		// Stores this instance in the application's myActivity field before the title bar is
		// built.
		myApplication = (MyApplication) getApplication();
		myApplication.myActivity = this;
		initTitle();
	}
	
	@Override
    protected void initAction() {
		// Views must be bound first, because every listener below dereferences them.
		findViewByIds();
		// Each card image and its logo do the same thing: they record the side in cardTag and then
		// request the camera, so either target starts a capture for that side.
		ivCardFront.setOnClickListener(v -> {
			cardTag = 0;
			getPerMissionCamera();
		});
		ivCardFrontLogo.setOnClickListener(v -> {
			cardTag = 0;
			getPerMissionCamera();
		});
		ivCardReverse.setOnClickListener(v -> {
			cardTag = 1;
			getPerMissionCamera();
		});
		ivCardReverseLogo.setOnClickListener(v -> {
			cardTag = 1;
			getPerMissionCamera();
		});
		
		// Proceeds only when the click is not a fast repeat and validation passes. checkSubmitData
		// returns true only when strAutoFlag is non-empty, so the equals call below cannot see
		// null. Only flag "2" continues.
		btConfirm.setOnClickListener(v -> {
			if (!Common.isFastDoubleClick()) {
				if (checkSubmitData()) {
					if (strAutoFlag.equals("2")) {
						// Name and number come from the edit fields, so they are whatever the form
						// shows. The Bundle is passed through getTransSnRequestTime to the
						// face-check screen.
						Bundle bundle = new Bundle();
						bundle.putString("strAutoFlag", strAutoFlag);
	                     bundle.putString("custID", custID);
	                     bundle.putString("custNm", et_name.getText().toString().trim());
	                     bundle.putString("custNb", et_id_num.getText().toString().trim());
						bundle.putString("headImage", headImage);
						bundle.putString("imageFrontPath", imageFrontPath);
						bundle.putString("strWebSiteCode", strWebSiteCode);
						bundle.putString("strWebSite", strWebSite);
						bundle.putString("tellerld", tellerld);
						getTransSnRequestTime(bundle);
					}
				}
			}
		});
		//上传提交
		bt_submit.setOnClickListener(v -> {
			if(!Common.isFastDoubleClick()){
				customPhotoUpload();
			}
		});
		// strFrom decides whether the privacy row applies; "eleAccount" callers skip the consent
		// step.
		if (getIntent() != null && getIntent().getExtras() != null) {
			strFrom = getIntent().getExtras().getString("strFrom");
		}
		if ("eleAccount".equals(strFrom)) {
			findViewById(R.id.act_apply_ll_private).setVisibility(View.GONE);
			isCheckForPrivacy = true;
		} else {
			findViewById(R.id.act_apply_ll_private).setVisibility(View.VISIBLE);
			isCheckForPrivacy = false;
			TextView textview_onclick = findViewById(R.id.act_apply_tv_onclick);
			agreementName = "隐私政策";
			// The href value "protectWebview" is not a real address; TextViewURLSpan.onClick
			// matches this exact string to open the privacy page.
			String agreementHtml = "<a style=\"text-decoration:none;\" href='protectWebview'>《" + agreementName + "》 </a>";
			textview_onclick.setText(Html.fromHtml("已同意" + agreementHtml));
			textview_onclick.setTextColor(getResources().getColor(R.color.button_background_unselected));
			textview_onclick.setMovementMethod(LinkMovementMethod.getInstance());
			CharSequence text = textview_onclick.getText();
			int ends = text.length();
			// Setting a movement method makes the TextView keep its text as a Spannable, which
			// this cast relies on.
			Spannable spannable = (Spannable) textview_onclick.getText();
			URLSpan[] urlspan = spannable.getSpans(0, ends, URLSpan.class);
			SpannableStringBuilder stylesBuilder = new SpannableStringBuilder(text);
			// Removing the default URLSpans stops the link from trying to open "protectWebview" as
			// a URL. Each span is then replaced by a TextViewURLSpan over the same start and end.
			stylesBuilder.clearSpans();
			for (URLSpan url : urlspan) {
				TextViewURLSpan myURLSpan = new TextViewURLSpan(url.getURL());
				//此处，也可以不设置颜色，而按照xml中的text的颜色显示
				stylesBuilder.setSpan(myURLSpan, spannable.getSpanStart(url),
						spannable.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			// The colour runs from the length of "已同意" (3) to the length of "已同意《隐私政策》" (9), so it
			// covers exactly the bracketed title at characters 3 through 8.
			stylesBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.button_background_unselected)),
					"已同意".length(), ("已同意《" + agreementName + "》").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			textview_onclick.setText(stylesBuilder);
			ImageView img_splash = findViewById(R.id.act_apply_img_splash);
			img_splash.setImageResource(R.drawable.img_splash_dilaog_uncheck);
			// Each tap flips the consent flag and swaps the checkbox image to match, starting from
			// unchecked.
			img_splash.setOnClickListener(view -> {
				if (isCheckForPrivacy) {
					isCheckForPrivacy = false;
					img_splash.setImageResource(R.drawable.img_splash_dilaog_uncheck);
				} else {
					isCheckForPrivacy = true;
					img_splash.setImageResource(R.drawable.img_splash_dilaog_check);
				}
			});
		}
		findViewById(R.id.act_apply_ll_private).setVisibility(View.GONE);
	}

	public void getPerMissionCamera() {
		// Continues only when the click check for the "IDCardRecognition" tag does not report a
		// repeat tap. It then asks for camera and storage permission together.
		if (!FastClickCheckManager.getInstance().getClickByTAG("IDCardRecognition").check()) {
			String explain = getResString(R.string.PERMISSION_CAMERA_STORAGE);
			String failurePrompt = getString(R.string.perssion_failure);
			// 可以弹出权限
			AskForPermission.getInstance().start(this, explain, failurePrompt, new PermissionListener() {
				@Override
				public void success() {
					// From Android M onward a granted runtime permission is enough. Before M,
					// permissions are granted at install time, so the camera is probed directly,
					// and the user gets a toast when it cannot be opened.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						// cardTag is passed to the inherited capture routine, which opens the
						// camera for that side.
						useCamare(cardTag);
					} else {
						if (PermissionRequestForLow.isCameraCanUse()) {
							useCamare(cardTag);
						} else {
							ToastTools.showShort(activity, activity.getResources().getString(R.string.str_note_no_camera_perssition));
						}
					}
				}

				@Override
				public void failure() {
				}
			}, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
	}
	
	/**
	 * 初始view
	 */
	public void findViewByIds() {
		ivCardFront =  findViewById(R.id.act_apply_iv_card_front);
		ivCardReverse =  findViewById(R.id.act_apply_iv_card_reverse);
		
    	btConfirm = (Button) findViewById(R.id.act_apply_bt_confirm);
    	bt_submit = (Button) findViewById(R.id.act_apply_bt_submit);
    	
    	view_submit = findViewById(R.id.act_apply_rl_submit);
    	iv_step =  findViewById(R.id.iv_step);
    	
    	et_name =  findViewById(R.id.act_apply_et_name);
    	et_id_num =  findViewById(R.id.act_apply_et_id_num);
    	ll_bottom =  findViewById(R.id.act_apply_ll_bottom);
    	warm_prompt = (TextView)findViewById(R.id.act_apply_warm_prompt);
    	

    	line_address = findViewById(R.id.act_apply_line_address);
    	ll_address = (LinearLayout) findViewById(R.id.act_apply_ll_address);
    	
    	ivCardFrontLogo =  findViewById(R.id.act_apply_iv_card_front_logo);
    	ivCardReverseLogo = findViewById(R.id.act_apply_iv_card_reverse_logo);
		actApplyEtGender = (EditText)findViewById(R.id.act_apply_et_gender);
		actApplyEtAddress = (EditText)findViewById(R.id.act_apply_et_address);
		actApplyEtDeadline = (EditText) findViewById(R.id.act_apply_et_deadline);
		actApplyEtIssue = (EditText) findViewById(R.id.act_apply_et_issue);
		// Only the name field stays editable. The number, gender, address, validity and issuer are
		// shown as recognised and cannot take focus.
		et_id_num.setFocusable(false);
		actApplyEtGender.setFocusable(false);
		actApplyEtAddress.setFocusable(false);
		actApplyEtDeadline.setFocusable(false);
		actApplyEtIssue.setFocusable(false);
	}


	/**
	 * 初始化
	 */
	@Override
	protected void initData() {
		// The parent's setup runs first. APP_KEY must be assigned here, before any capture is
		// started.
		super.initData();
		//初始化参数
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			strFrom = bundle.getString("strFrom");
			ifzhuce = bundle.getString("ifzhuce");
			phone = bundle.getString("phone");
			// Only ifzhuce "2" sets the registration flag; any other value leaves strAutoFlag null
			// until the channel lookup runs.
			if(!TextUtils.isEmpty(ifzhuce)){
				if ("2".equals(ifzhuce)) {// 2 表示注册
					strAutoFlag = "2";
				}
			}
		}
		APP_KEY = getString(R.string.ocr_appkey);
    	ViewGroup.LayoutParams params = iv_step.getLayoutParams();
    	int screenWidth = DensityUtil.getScreenWidthPx(this);
		// The step image spans the screen minus 30dp at a 454:22 ratio. For example, a 1080px
		// screen at 3x gives a width of 990 and a height of 990*22/454 = 47.97, which truncates to
		// 47.
		double realWidth = screenWidth - DensityUtil.dip2px(mContext, 30);
		double realHeight = (22 * realWidth) / 454;
		int realvHeight = (int) realHeight;
		int realIvWidth = (int) realWidth;
		params.height = realvHeight;
		params.width = realIvWidth;
		iv_step.setLayoutParams(params);
		setListData();
		// Registration mode shows the service hours and an own-use notice; any other mode shows
		// only the retake hint.
		if(!TextUtils.isEmpty(ifzhuce) && "2".equals(ifzhuce)){
			warm_prompt.setText("1.您可于每日7:00-19:00办理自助注册业务。\n2.手机银行须本人注册,本人使用");
		}else{
			warm_prompt.setText("不清晰或无法识别，请点击重新上传。");
		}
    }
	
	/**
	 * Builds a label list in display order and a label-to-code map. Top-level groups end in 0000
	 * (for example "专业技术人员" is 20000), their members step by 100 (20100, 20200), and each group's
	 * catch-all uses 9900 (29900).
	 */
	public void setListData() {
		ArrayList<String> list_profession = new ArrayList<String>();
		HashMap<String, String> map_profession = new HashMap<String, String>();
		map_profession.put("党的机关、国家机关、群众团体和社会组织、企事业单位负责人", "10000");
		list_profession.add("党的机关、国家机关、群众团体和社会组织、企事业单位负责人");
		map_profession.put("中国共产党机关负责人", "10100");
		list_profession.add("中国共产党机关负责人");
		map_profession.put("国家机关负责人", "10200");
		list_profession.add("国家机关负责人");
		map_profession.put("民主党派和工商联负责人", "10300");
		list_profession.add("民主党派和工商联负责人");
		map_profession.put("人民团体和群众团体、社会组织及其他成员组织负责人", "10400");
		list_profession.add("人民团体和群众团体、社会组织及其他成员组织负责人");
		map_profession.put("基层群众自治组织负责人", "10500");
		list_profession.add("基层群众自治组织负责人");
		map_profession.put("企事业单位负责人", "10600");
		list_profession.add("企事业单位负责人");
		map_profession.put("专业技术人员", "20000");
		list_profession.add("专业技术人员");
		map_profession.put("科学研究人员", "20100");
		list_profession.add("科学研究人员");
		map_profession.put("工程技术人员", "20200");
		list_profession.add("工程技术人员");
		map_profession.put("农业技术人员", "20300");
		list_profession.add("农业技术人员");
		map_profession.put("飞机和船舶技术人员", "20400");
		list_profession.add("飞机和船舶技术人员");
		map_profession.put("卫生专业技术人员", "20500");
		list_profession.add("卫生专业技术人员");
		map_profession.put("经济和金融专业人员", "20600");
		list_profession.add("经济和金融专业人员");
		map_profession.put("法律、社会和宗教专业人员", "20700");
		list_profession.add("法律、社会和宗教专业人员");
		map_profession.put("教学人员", "20800");
		list_profession.add("教学人员");
		map_profession.put("文学艺术、体育专业人员", "20900");
		list_profession.add("文学艺术、体育专业人员");
		map_profession.put("新闻出版、文化专业人员", "21000");
		list_profession.add("新闻出版、文化专业人员");
		map_profession.put("其他专业技术人员", "29900");
		list_profession.add("其他专业技术人员");
		map_profession.put("办事人员和有关人员", "30000");
		list_profession.add("办事人员和有关人员");
		map_profession.put("办事人员", "30100");
		list_profession.add("办事人员");
		map_profession.put("安全和消防人员", "30200");
		list_profession.add("安全和消防人员");
		map_profession.put("其他办事人员和有关人员", "39900");
		list_profession.add("其他办事人员和有关人员");
		map_profession.put("社会生产服务和生活服务人员", "40000");
		list_profession.add("社会生产服务和生活服务人员");
		map_profession.put("批发与零售服务人员", "40100");
		list_profession.add("批发与零售服务人员");
		map_profession.put("交通运输、仓储和邮政业服务人员", "40200");
		list_profession.add("交通运输、仓储和邮政业服务人员");
		map_profession.put("住宿和餐饮服务人员", "40300");
		list_profession.add("住宿和餐饮服务人员");
		map_profession.put("信息运输、软件和信息技术服务人员", "40400");
		list_profession.add("信息运输、软件和信息技术服务人员");
		map_profession.put("金融服务人员", "40500");
		list_profession.add("金融服务人员");
		map_profession.put("房地产服务人员", "40600");
		list_profession.add("房地产服务人员");
		map_profession.put("租赁和商务服务人员", "40700");
		list_profession.add("租赁和商务服务人员");
		map_profession.put("技术辅助服务人员", "40800");
		list_profession.add("技术辅助服务人员");
		map_profession.put("水利、环境和公共设施管理服务人员", "40900");
		list_profession.add("水利、环境和公共设施管理服务人员");
		map_profession.put("居民服务人员", "41000");
		list_profession.add("居民服务人员");
		map_profession.put("电力、燃气及水供应服务人员", "41100");
		list_profession.add("电力、燃气及水供应服务人员");
		map_profession.put("修理及制作服务人员", "41200");
		list_profession.add("修理及制作服务人员");
		map_profession.put("文化、体育及娱乐服务人员", "41300");
		list_profession.add("文化、体育及娱乐服务人员");
		map_profession.put("健康服务人员", "41400");
		list_profession.add("健康服务人员");
		map_profession.put("其他社会生产和生活服务人员", "49900");
		list_profession.add("其他社会生产和生活服务人员");
		map_profession.put("农、林、牧、渔业生产及辅助人员", "50000");
		list_profession.add("农、林、牧、渔业生产及辅助人员");
		map_profession.put("农业生产人员", "50100");
		list_profession.add("农业生产人员");
		map_profession.put("林业生产人员", "50200");
		list_profession.add("林业生产人员");
		map_profession.put("畜牧业生产人员", "50300");
		list_profession.add("畜牧业生产人员");
		map_profession.put("渔业生产人员", "50400");
		list_profession.add("渔业生产人员");
		map_profession.put("农林牧渔生产辅助人员", "50500");
		list_profession.add("农林牧渔生产辅助人员");
		map_profession.put("其他农、林、牧、渔、水利业生产人员", "59900");
		list_profession.add("其他农、林、牧、渔、水利业生产人员");
		map_profession.put("生产制造及有关人员", "60000");
		list_profession.add("生产制造及有关人员");
		map_profession.put("农副产品加工人员", "60100");
		list_profession.add("农副产品加工人员");
		map_profession.put("食品、饮料生产加工人员", "60200");
		list_profession.add("食品、饮料生产加工人员");
		map_profession.put("烟草及其制品加工人员", "60300");
		list_profession.add("烟草及其制品加工人员");
		map_profession.put("纺织、针织、印染人员", "60400");
		list_profession.add("织、针织、印染人员");
		map_profession.put("纺织品、服装和皮革、毛皮制品加工制作人员", "60500");
		list_profession.add("纺织品、服装和皮革、毛皮制品加工制作人员");
		map_profession.put("木材加工、家具与木制品制作人员", "60600");
		list_profession.add("木材加工、家具与木制品制作人员");
		map_profession.put("纸及纸制品生产加工人员", "60700");
		list_profession.add("纸及纸制品生产加工人员");
		map_profession.put("印刷和记录媒介复制人员", "60800");
		list_profession.add("印刷和记录媒介复制人员");
		map_profession.put("文教、工美、体育和娱乐用品制作人员", "60900");
		list_profession.add("文教、工美、体育和娱乐用品制作人员");
		map_profession.put("石油加工和炼焦、煤化工制作人员", "61000");
		list_profession.add("石油加工和炼焦、煤化工制作人员");
		map_profession.put("化学原料和化学制品制造人员", "61100");
		list_profession.add("化学原料和化学制品制造人员");
		map_profession.put("医药制造人员", "61200");
		list_profession.add("医药制造人员");
		map_profession.put("化学纤维制造人员", "61300");
		list_profession.add("化学纤维制造人员");
		map_profession.put("橡胶和塑料制品制造人员", "61400");
		list_profession.add("橡胶和塑料制品制造人员");
		map_profession.put("非金属矿物制品制造人员", "61500");
		list_profession.add("非金属矿物制品制造人员");
		map_profession.put("采矿人员", "61600");
		list_profession.add("采矿人员");
		map_profession.put("金属冶炼和压延加工人员", "61700");
		list_profession.add("金属冶炼和压延加工人员");
		map_profession.put("机械制造基础加工人员", "61800");
		list_profession.add("机械制造基础加工人员");
		map_profession.put("金属制品制造人员", "61900");
		list_profession.add("金属制品制造人员");
		map_profession.put("通用设备制造人员", "62000");
		list_profession.add("通用设备制造人员");
		map_profession.put("专用设备制造人员", "62100");
		list_profession.add("专用设备制造人员");
		map_profession.put("汽车制造人员", "62200");
		list_profession.add("汽车制造人员");
		map_profession.put("铁路、船舶、航空设备制造人员", "62300");
		list_profession.add("铁路、船舶、航空设备制造人员");
		map_profession.put("电气机械和器材制造人员", "62400");
		list_profession.add("电气机械和器材制造人员");
		map_profession.put("计算机、通信和其他电子设备制造人员", "62500");
		list_profession.add("计算机、通信和其他电子设备制造人员");
		map_profession.put("仪器仪表制造人员", "62600");
		list_profession.add("仪器仪表制造人员");
		map_profession.put("废弃资源综合利用人员", "62700");
		list_profession.add("废弃资源综合利用人员");
		map_profession.put("电力、热力、气体、水生产和输配人员", "62800");
		list_profession.add("电力、热力、气体、水生产和输配人员");
		map_profession.put("建筑施工人员", "62900");
		list_profession.add("建筑施工人员");
		map_profession.put("运输设备和通用工程机械操作人员及有关人员", "63000");
		list_profession.add("运输设备和通用工程机械操作人员及有关人员");
		map_profession.put("生产辅助人员", "63100");
		list_profession.add("生产辅助人员");
		map_profession.put("其他生产制造及有关人员", "69900");
		list_profession.add("其他生产制造及有关人员");
		map_profession.put("军人", "70000");
		list_profession.add("军人");
		map_profession.put("不便分类的其他从业人员", "80000");
		list_profession.add("不便分类的其他从业人员");
	}


	//隐藏底部 显示下方提交流程
	public void setExtraViewUI() {
		//显示上传图片后提交view
        view_submit.setVisibility(View.GONE);
        ll_bottom.setVisibility(View.VISIBLE);
        btConfirm.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 提交数据时检验
	 * @return
	 */
	public boolean checkSubmitData() {
		// When strAutoFlag is empty it returns false without a dialog, so the confirm tap ends
		// silently. Otherwise the name is checked before the number, and only the first missing
		// field is reported.
		boolean isNoError = false;
		if(!Common.isNullOrEmpty(strAutoFlag)){
			//判断姓名、身份证号是否为空
			if(Common.isNullOrEmpty(et_name.getText().toString().trim())){
				NetUtil.showHintDialog(mContext, "温馨提示", "请输入姓名");
			}else if(Common.isNullOrEmpty(et_id_num.getText().toString().trim())){
				NetUtil.showHintDialog(mContext, "温馨提示", "请输入证件号码");
			}else{
				isNoError = true;
				
			}
		}else{
			isNoError = false;
		}
		return isNoError;
	}


	//点击上传图片，提交
	private void customPhotoUpload() {
		// Both sides must be captured before anything is sent; the front is checked first.
		if (TextUtils.isEmpty(base64ImageDataForFront)) {
			NetUtil.showHintDialog(mContext, "温馨提示", "请上传本人有效的二代身份证正面");
		} else if (TextUtils.isEmpty(base64ImageDataForReverse)) {
			NetUtil.showHintDialog(mContext, "温馨提示", "请上传本人有效的二代身份证反面");
		} else {
			// A logged-in user may only submit their own card. The comparison runs only when both
			// the captured number and the stored number are non-empty.
			if (UserManager.getInstance().isLogin()) {
				LoginResultVo userInfoVo = UserManager.getInstance().getUserInfo();
				if (!TextUtils.isEmpty(certNo) && userInfoVo != null && !TextUtils.isEmpty(userInfoVo.getCrdlsNo())) {
					if (!certNo.equals(userInfoVo.getCrdlsNo())) {
						NetUtil.showHintDialog(mContext, "温馨提示", "非本人身份证");
						return;
					}
				}
			}
			// The progress indicator stays up through the whole request chain. It is hidden by
			// whichever step fails, or by qryIsApp on success.
			showProgress("");
			YTRequestParams params = new YTBaseRequestParams(0);
			params.put("branchId", Constans.getBankNo(activity));//网点号
			params.put("certImageF", base64ImageDataForFront); //身份证正面base64编码串
			params.put("certImageB", base64ImageDataForReverse); //身份证反面base64编码串
			// The scope is "1" when the application's useNewOCR flag is set, and "0" otherwise.
			params.put("scope", ((MyApplication) activity.getApplication()).useNewOCR  ? "1": "0");
			//AES加密响应报文
			String key = CryptoUtil.genRandomKey();
			APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("register/qryOCRCertInfo.do"), params, new APPResponseHandler<CustCheckRespBean>(CustCheckRespBean.class, key) {
				@Override
				public void onSuccess(CustCheckRespBean responseBean) {
					strIdNum = responseBean.getCertNo();
					strName = responseBean.getCustName();
					headImage = responseBean.getHeadImage();
					// Both name and number are required. Without either, the chain stops here and
					// the user is asked to retake the photo.
					if (!TextUtils.isEmpty(strName) && !TextUtils.isEmpty(strIdNum)) {
						et_name.setText(strName);
						et_name.setSelection(strName.length());
						et_id_num.setText(strIdNum);
						et_id_num.setSelection(strIdNum.length());
                        actApplyEtGender.setText(strSex);
                        actApplyEtAddress.setText(ocrAddress);
                        // The dates and issuer are set only by the local recognition callback for
                        // the back side. If they are still unset, string concatenation shows them
                        // as "null".
                        actApplyEtDeadline.setText(strbeginTime + "-" + strendTime);
                        actApplyEtIssue.setText(strAuthority);
						// Progress is left showing because the account lookup continues the chain.
						qryIsHasAccount();
					}else{
						hideProgress();
						NetUtil.showHintDialog(mContext, "温馨提示", "身份证信息识别不全，请重新拍摄");
					}
				}
				
				@Override
				public void onFailure(String errorCode, String errorMsg) {
					NetUtil.showHintDialog(mContext, "温馨提示", errorMsg);
					hideProgress();
				}
			}, key);
		}
	}
	
	
	/**
	 * 判断是否有帐户
	 */
	public void qryIsHasAccount() {
		YTRequestParams params = new YTBaseRequestParams(0);
    	// The certificate type "01" is sent together with the number and name returned by the
    	// server recognition.
    	params.put("certTyp", "01"); //证件类型
    	params.put("certNb", strIdNum); //证件号码
    	params.put("custNm", strName); //客户姓名

       //禁用按钮防止重复点击
		bt_submit.setEnabled(false);
		new Handler().postDelayed(() -> {
			bt_submit.setEnabled(true);
		}, 5000);
    	//AES加密响应报文
    	String key = CryptoUtil.genRandomKey(); 
		APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("register/CBS0000010.do"), params, new APPResponseHandler<CustCheckIsHasAccountRespBean>(CustCheckIsHasAccountRespBean.class, key) {
			@Override
			public void onSuccess(CustCheckIsHasAccountRespBean responseBean) {
				if(responseBean!=null){
					custID = responseBean.getCustID();
					//不为null时 则表示是老用户，不需注册
					if(custID != null){
						isHasAccount = true;
					}
					setExtraViewUI();
					// The channel lookup runs only after a successful non-null response; a failure
					// skips straight to the confirm stage with strAutoFlag unchanged.
					qryIsApp();
				}else{
					NetUtil.showHintDialog(mContext, "温馨提示", "数据异常，请返回重试");
				}
			}
			
			@Override
			public void onFailure(String errorCode, String errorMsg) {
				NetUtil.log("errorCode = " + errorCode);
				hideProgress();
				setExtraViewUI();
			}
		}, key);
	}
	
	/**
	 * 查询是否注册过本行手机银行
	 */
	public void qryIsApp() {
		YTRequestParams params = new YTBaseRequestParams(0);
    	params.put("asscOEcd", Constans.getBankNo(activity)); //渠道类型--机构编码
    	params.put("usrId", ""); //渠道登录用户
    	// The number and name are read back from the edit fields, which customPhotoUpload filled
    	// from the server response.
    	params.put("ptcpt_id", et_id_num.getText().toString().trim()); //参与者标识--证件号码
		params.put("custNm", et_name.getText().toString().trim()); //客户姓名
    	//AES加密响应报文
    	String key = CryptoUtil.genRandomKey(); 
		APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("register/qryCustChnl.do"), params, new APPResponseHandler<UsrChnlQryRespBean>(UsrChnlQryRespBean.class, key) {
			@Override
			public void onSuccess(UsrChnlQryRespBean responseBean) {
				hideProgress();
				if(responseBean!=null){
					String strChnlCdStr = responseBean.getChnlNo(); //注册渠道集合
					// A channel list that contains "7" marks the user as already registered, and
					// the flag becomes "1" regardless of the earlier value.
					if(!Common.isNullOrEmpty(strChnlCdStr) && strChnlCdStr.contains("7")){
						strAutoFlag = "1";
					}

					if("1".equals(strAutoFlag)){
						//如果是老客则提示进入登录页登录
						NetUtil.showOnlyConfirmDialog(mContext, "提示", "该账户已存在请登录", new DialogConfirmInterface() {
							@Override
							public void confirm() {
								Intent intent = new Intent(AutoRegisterAuthenticationJiYanActivity.this , LoginActivity.class);
								startActivity(intent);
							}
							
							@Override
							public void cancel() {
								finish();
							}
						});
					}else if("2".equals(strAutoFlag)){
						setExtraViewUI();
					}
				}
			}
			
			@Override
			public void onFailure(String errorCode, String errorMsg) {
				NetUtil.log("errorCode123 = " + errorCode);
				hideProgress();
				setExtraViewUI();
			}
		}, key);
	}
	
	@Override
	protected void myOnIDCardOcrDetFinished(IdCardInfo idCardInfo, String path) {
		if (TextUtils.isEmpty(path)|| null==idCardInfo)
			return;

		Bitmap bmp;
		bmp = Common.loadBitmap(path);
		// The bitmap is scaled down before encoding so the Base64 payload sent in
		// customPhotoUpload stays smaller.
		bmp = ImageUtil.compressScale(bmp);

		if (idCardInfo.getCardType() == 0) {

			ocrAddress = idCardInfo.getAddress();
			certNo = idCardInfo.getId();
			strSex = idCardInfo.getGender();
			imageFrontPath = path;
			base64ImageDataForFront = Common.bitmapToBase64(bmp);
		} else {
			imageRecersePath = path;
			String str1 = idCardInfo.getValiddate1();
			String str2 = idCardInfo.getValiddate2();
			// Both validity dates are reformatted through DateUtils. strbeginTime and strendTime
			// later fill the deadline field as "begin-end".
			strbeginTime = DateUtils.getDateYearMonthDay(str1);
			strendTime = DateUtils.getDateYearMonthDay(str2);
			strAuthority = idCardInfo.getAuthority();
			base64ImageDataForReverse = Common.bitmapToBase64(bmp);
		}
		if (null != bmp) {
			resetViews(bmp);
		}
	}
	/**
	 * 返回相机操作数据
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bitmap bmp = null;
		// -1 is Activity.RESULT_OK, and request code 100 is the capture screen.
		if (resultCode == -1 && requestCode == 100) {
			ResultData result = (ResultData) data.getSerializableExtra("EXTRA_KEY_RESULT");
			if (result != null) {
				// A result whose side does not match cardTag is rejected with a prompt for the
				// expected side, and nothing is stored.
				if (result.isFront() && cardTag == 1) {
					NetUtil.showHintDialog(mContext, "温馨提示", "请拍摄国徽面");
				} else if (!result.isFront() && cardTag == 0) {
					NetUtil.showHintDialog(mContext, "温馨提示", "请拍摄人像面");
				} else {
					if (!TextUtils.isEmpty(result.getTrimImagePath())) {
						bmp = Common.loadBitmap(result.getTrimImagePath());
						bmp = ImageUtil.compressScale(bmp);
						NetUtil.log("bmp = " + FormatUtil.sizeFormatNum2String(ImageUtil.getBitmapSize(bmp)));
	
						// This path picks the side from cardTag and fills only the address and
						// number for the front. Gender, dates and issuer are set only by
						// myOnIDCardOcrDetFinished.
						if (cardTag == 0) {
							ocrAddress = result.getAddress();
							certNo = result.getId();
							imageFrontPath = result.getTrimImagePath();
							base64ImageDataForFront = Common.bitmapToBase64(bmp);
						} else if (cardTag == 1) {
							imageRecersePath = result.getTrimImagePath();
							base64ImageDataForReverse = Common.bitmapToBase64(bmp);
						}
						
						resetViews(bmp);
					}
				}
			}
		}else if (resultCode == 0 && requestCode == 100) {
			Log.d("IDCardRecognition", "识别失败或取消");
			if (data != null) {
				int error_code = data.getIntExtra("EXTRA_KEY_RESULT_ERROR_CODE", 0);
				Toast.makeText(this, "Error:" + error_code + "\nMsg:" + CommonUtil.commentMsg(error_code), Toast.LENGTH_SHORT).show();
			}
		}else if (resultCode == 2222) {
			setResult(resultCode);
			finish();
		}else if (resultCode == 6666) {
			setResult(resultCode);finish();
		}
		
	}

	/**
	 * 根据操作显示相机拍摄后的图片
	 * @param bmp
	 */
	private void resetViews(Bitmap bmp) {
		// For example, after the front is captured only ivCardFront changes; the submit area
		// becomes visible once the back is captured too.
		if (cardTag == 0) {
			ivCardFront.setImageBitmap(bmp);
		} else if (cardTag == 1) {
			ivCardReverse.setImageBitmap(bmp);
		}
		if ((!TextUtils.isEmpty(base64ImageDataForFront)) && (!TextUtils.isEmpty(base64ImageDataForReverse))) {
			view_submit.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 打开网页
	 * @param versionVo
	 * @param bundle
	 */
	public void loadUrlWithIntent(UrlVersionVo versionVo, Bundle bundle) {
		// An empty version object shows a toast instead of opening the page.
		if (versionVo.isNull()) {
			ToastTools.showShort(activity, getString(R.string.str_please_look_forward));
		} else {
			Intent intent = new Intent(activity, WebViewActivity.class);
			intent.putExtra("bundle", bundle);
			intent.putExtra("ACTION_URL", versionVo);
            // The "SetActMode" switch picks single-top launching; otherwise a new task flag is
            // used. The page is opened with request code 1100.
            if (On_Off.isOn("SetActMode")) {
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
			startActivityForResult(intent, 1100);
		}
	}
	
	/**
	 * 获取交易流水号，根据其中的时间判断是否在业务受理时间内
	 * @param bundle
	 */
	public void getTransSnRequestTime(final Bundle bundle) {
		showProgress("");
		YTRequestParams params = new YTBaseRequestParams(0);
		//AES加密响应报文
		String key = CryptoUtil.genRandomKey();
		APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("base/serialNumberGenerate.do"), params, new APPResponseHandler<QrySnTransRespBean>(QrySnTransRespBean.class, key) {
			@Override
			public void onSuccess(QrySnTransRespBean responseBean) {
				hideProgress();
				if (responseBean != null) {
					String strTransSn = responseBean.getSerialNumber(); //交易流水号
					int resultDate = 0;
					if (!Common.isNullOrEmpty(strTransSn)) {
						// Characters at positions 8 and 9 of the serial are read as the hour; for
						// example "14" gives 14. A serial shorter than 10 characters leaves the
						// hour at 0, which falls outside the window.
						if (strTransSn.length() >= 10) {
							String date = strTransSn.substring(8, 10);//流水号里截取时间
							resultDate = Integer.parseInt(date);
						}
					}
					//业务受理时间为7:00-19:00，在此时间内进入人脸识别
					if(resultDate >= 7  && resultDate < 19){
						// The saved preferences hold strIdNum and strName from the server
						// response, while the Bundle carries the edit-field text.
						SharedPreferenceUtil.setInfoToShared("phoneNum", phone);
						SharedPreferenceUtil.setInfoToShared("certNb", strIdNum);
						SharedPreferenceUtil.setInfoToShared("custNm", strName);
						transActivity(mContext, AutoRegisterCustomFaceLiveJiYanActivity.class, bundle);
					}else{
						NetUtil.showHintDialog(mContext, "提示", "业务受理时间为7:00-19:00");
					}
				}
			}
			
			@Override
			public void onFailure(String errorCode, String errorMsg) {
				ToastTools.showShort(activity, errorMsg);
				hideProgress();
			}
		}, key);
	}
	
	@Override
    protected void onDestroy() {
		super.onDestroy();
		BitmapDrawable drawableFront = (BitmapDrawable) ivCardFront.getDrawable();
		BitmapDrawable drawableReverse = (BitmapDrawable) ivCardReverse.getDrawable();
		// The inherited capture directory is cleared after the parent's teardown.
		clearCamareDir();
	}


	@Override
	public void finish() {
		super.finish();
	}
	
    @Override
    protected void onResume() {
        super.onResume();
        // 已显示确认按钮时，隐藏上传提交区域
        if (btConfirm != null && ll_bottom != null && view_submit != null) {
            if (btConfirm.getVisibility() == View.VISIBLE && ll_bottom.getVisibility() == View.VISIBLE) {
                //显示上传图片后提交view 隐藏
                view_submit.setVisibility(View.GONE);
            }
        }
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back closes the screen directly and consumes the event, so the parent's key handling
            // never sees it.
            case KeyEvent.KEYCODE_BACK:
            	finish();
            	return true;
        }
        return super.onKeyDown(keyCode, event);
    }

	/**
	 * Handles taps on the privacy link. It keeps the anchor's href and reacts only to the value
	 * "protectWebview".
	 */
	private class TextViewURLSpan extends ClickableSpan {
		private String clickString;
		TextViewURLSpan(String clickString) {
			this.clickString = clickString;
		}
		@Override
		public void onClick(View widget) {
			String strBankSevUrl;
			if (clickString.equals("protectWebview")){
				//隐私政策
				strBankSevUrl = Constans.SERVICE_URL + "/page/public/perPrivacy/" + Constans.getBankNo(activity)
						+ "/" + "protectInformation.html";
				Bundle bundle1 = new Bundle();
				H5RequestBean mH5sBean2 = new H5RequestBean();
				mH5sBean2.setTitle(agreementName);
				bundle1.putSerializable("mH5Bean", mH5sBean2);
				UrlVersionVo versionVo=new UrlVersionVo(strBankSevUrl,"0.0.1");
				Intent intent = new Intent(activity, WebViewActivity.class);
				// The title is sent under the extra "bundleSp", while loadUrlWithIntent uses
				// "bundle".
				intent.putExtra("bundleSp", bundle1);
				intent.putExtra("ACTION_URL", versionVo);
				if (On_Off.isOn("SetActMode")) {
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				} else {
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				startActivity(intent);
			}
		}
		//重写此方法可以对URLSpan的TextView的文字的颜色，背景颜色等修改
		@Override
		public void updateDrawState(TextPaint ds) {
			// super is not called, so ClickableSpan's default link colour is not applied. The link
			// keeps the ForegroundColorSpan colour set in initAction and only loses its underline.
			ds.setUnderlineText(false);
		}
	}
}
