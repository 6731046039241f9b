/*
 * Runs the identity-card step of a credit-card registration flow. The user taps the front or back
 * card image, which records the side in cardTag and asks for camera and storage permission before
 * the inherited capture code runs. Results come back through myOnIDCardOcrDetFinished or through
 * onActivityResult with request code 100. Either path stores a Base64 image per side, and once
 * both sides are held the upload row appears. customPhotoUpload posts both images to the OCR
 * endpoint and fills the name and ID fields. The confirm button then validates them and passes
 * them on to CreditCardFaceLiveActivity; an agreement checkbox gates both buttons.
 */
package com.brinevik.mbank.app.android.services.autoregister;

import android.Manifest;
import android.app.Activity;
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
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lansatec.sdk.entity.ocr.IdCardInfo;
import cn.com.elvitro.ScreenUtils;
import cn.com.elvitro.click.FastClickCheckManager;
import cn.com.elvitro.permission.PermissionRequestForLow;

import com.pelrofen.idcardscan.sdk.CommonUtil;
import com.pelrofen.idcardscan.sdk.ResultData;
import com.brinevik.android.dialog.CustomizeDialog;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.WebViewActivity;
import com.brinevik.mbank.app.android.activity.ocr.IDCardRecognitionActivity;
import com.brinevik.mbank.app.android.application.MyApplication;
import com.brinevik.mbank.app.android.bean.CustCheckRespBean;
import com.brinevik.mbank.app.android.bean.H5RequestBean;
import com.brinevik.mbank.app.android.entity.user.LoginResultVo;
import com.brinevik.mbank.app.android.plugin.tools.HtmlTools;
import com.brinevik.mbank.app.utils.UserManager;
import com.brinevik.mbank.app.utils.config.Common;
import com.brinevik.mbank.app.utils.config.Constans;
import com.brinevik.mbank.app.utils.config.NetUtil;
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
import com.brinevik.utils.CommonUtils.FormatUtil;
import com.brinevik.utils.CommonUtils.ImageUtil;
import com.brinevik.utils.ToastTools;
import com.brinevik.utils.properties.On_Off;

/**
 * Extends the ID-card recognition base and fills in its hooks: layout, GUI setup, listener wiring,
 * data loading and the OCR-finished callback.
 */
public class CreditCardAuthenticationActivity extends IDCardRecognitionActivity {
    private TextView tvAlert;
    /**
     * Result code that onActivityResult treats as a branch pick, reading the manageFun, brchNm and
     * shrBrchBN extras.
     */
    public static final int BACK_TO_WEBSITE = 120;
    private ImageView ivCardFront;// 正面
    private ImageView ivCardFrontLogo;
    private ImageView ivCardReverse;// 背面
    private ImageView ivCardReverseLogo;
    private EditText et_address;//地址
    private Button btConfirm;// 确认
    private Context mContext = this;
    private String strFrom;
    /**
     * Set by the image click listeners before the camera starts, and read again when a result
     * returns. It decides which side's fields and which image view a result updates, so a capture
     * is filed under whichever side was tapped last.
     */
    private int cardTag = 0;// 请求码,1是拍摄身份证背面，0是拍摄身份证正面
    /**
     * An empty string means this side has not been captured yet; customPhotoUpload and resetViews
     * both test for emptiness.
     */
    private String base64ImageDataForFront = "";// 正面图片的base64位字符编码
    private String base64ImageDataForReverse = "";// 反面图片的base64位字符编码
    private String imageFrontPath = "";//正面图片路径
    private String imageRecersePath = "";//背面图片路径
    private String strIdNum;
    private String strName;
    private Button bt_submit;
    private View view_submit, ll_bottom;
    private LinearLayout view_web_site;
    private RelativeLayout ll_profession;
    private String strProfesion;
    private String strProfesionCode;
    private boolean isHasAccount = false;
    private boolean isHasApp = false;
    private TextView warm_prompt;
    private String strWebSite;// 开户网点名称
    private String strWebSiteCode;// 开户网点编号
    private EditText et_name, et_id_num;
    private TextView tv_web_site;
    private String tellerld = "";
    private boolean ifinput = true;
    private View ll_web_site, line_address;
    private LinearLayout ll_address;
    private String manageFun;
    private String ocrAddress;// 通过OCR获取到的身份证地址
    private String headImage;//人脸
    private String validity;//有效期
    /**
     * Toggled by the img_splash checkbox. While it is false, both the confirm and the upload
     * buttons only show the agreement dialog.
     */
    private boolean isCheckForPrivacy = false;
    private String agreementName = "";
    protected MyApplication myApplication;
    /**
     * ID number read locally from the front side. customPhotoUpload compares it with the logged-in
     * user's number.
     */
    private String certNo = "";
    private LinearLayout llMainTitleBar;
    private TitleBarView titleBarView;
    @Override
    protected int getContentLayout() {
        return R.layout.activity_credit_card_authentication;
    }

    /**
     * Builds the white-titled bar with a back arrow that finishes the activity, then adds its view
     * into ll_main_title_bar.
     */
    private void initTitle() {
        llMainTitleBar = (LinearLayout) findViewById(R.id.ll_main_title_bar);
        titleBarView = new TitleBarView(activity);
        titleBarView.setLeft01Btn("{im-xiangzuo}", 23, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBarView.setTitleText("身份信息");
        titleBarView.setTextColor(Color.WHITE);
        if (ScreenUtils.needImmerse()) {
            titleBarView.setImmersion();
            // In immersive mode the bar must also cover the status bar. For example, if 50 dp is
            // 150 px and the status bar is 72 px, the container becomes 222 px tall.
            llMainTitleBar.getLayoutParams().height = ScreenUtils.dpToPx(50.0F, activity.getResources()) + ScreenUtils.getStatusBarHeight(activity);
        }
        titleBarView.setBgImage(R.drawable.ic_title_nomal_icon);
        llMainTitleBar.addView(titleBarView.getView());
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //软键盘弹出时平移布局
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }
    @Override
    protected void initGui() {
        // Registers this activity as the application's current myActivity.
        myApplication = (MyApplication) getApplication();
        myApplication.myActivity = this;
        initTitle();
    }
    @Override
    protected void initAction() {
        // Must run before any listener is attached, because every view used below is looked up
        // here.
        findViewByIds();

        // The card image and its logo act as one target: both select the front side (0) before
        // asking for the camera.
        ivCardFront.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 正面
                cardTag = 0;
                getPerMissionCamera();
            }

        });
        ivCardFrontLogo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 正面
                cardTag = 0;
                getPerMissionCamera();
            }

        });

        ivCardReverse.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 背面
                cardTag = 1;
                getPerMissionCamera();
            }

        });
        ivCardReverseLogo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 背面
                cardTag = 1;
                getPerMissionCamera();
            }

        });
        // Order of checks: the double-click guard, then the agreement checkbox, then field
        // validation, which runs 500 ms later through a Handler bound to the UI thread.
        btConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!Common.isFastDoubleClick()) {
                    if (!isCheckForPrivacy) {
                        new CustomizeDialog.Builder(activity).setTitle("提示").setMsg("请阅读《" + agreementName + "》后勾选同意。").setokBtn("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        }).setCancelable(false).build().show();

                        return;
                    }

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            if (!checkSubmitData())
                                return;
                            final Bundle bundle = new Bundle();
                            // The address is sent only when its row is visible; this class never
                            // changes that row's visibility.
                            if (ll_address.getVisibility() == View.VISIBLE) {
                                bundle.putString("address", et_address.getText().toString());
                            }
                            bundle.putString("custNm", et_name.getText().toString().trim());
                            bundle.putString("custNb", et_id_num.getText().toString().trim());
                            bundle.putString("headImage", headImage);
                            bundle.putString("validity", validity);
                            bundle.putString("imageFrontPath", imageFrontPath);
                            bundle.putString("strWebSiteCode", strWebSiteCode);
                            bundle.putString("strWebSite", strWebSite);
                            // strFrom and h5Url are passed through from the incoming intent
                            // unchanged; "strFrom" + "" is simply the key "strFrom".
                            bundle.putString("strFrom", getIntent().getStringExtra("strFrom" + ""));
                            bundle.putString("h5Url", getIntent().getStringExtra("h5Url" + ""));
                            transActivity(mContext, CreditCardFaceLiveActivity.class, bundle);
                        }
                    }, 500);
                }
            }
        });
        // Unlike confirm, this button has no double-click check here; customPhotoUpload disables
        // it for 3 seconds instead.
        bt_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isCheckForPrivacy) {
                    new CustomizeDialog.Builder(activity).setTitle("提示").setMsg("请阅读《" + agreementName + "》后勾选同意。").setokBtn("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    }).setCancelable(false).build().show();

                    return;
                }

                customPhotoUpload();
            }
        });

        // 开户网点
        ll_web_site.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Bank numbers 4510, 9507 and 9200 open the province picker with no bundle. Every
                // other bank opens the city picker with an empty bundle.
                if (Constans.getBankNo(activity).equals("4510")
                        || Constans.getBankNo(activity).equals("9507")
                        || Constans.getBankNo(activity).equals("9200")) {
                    transActivity(mContext, AutoRegisterShengPickActivity.class,
                            null);

                } else {
                    final Bundle bundle = new Bundle();
                    transActivity(mContext, AutoRegisterCityPickActivity.class,
                            bundle);// 旧版本
                }

            }
        });
        // strFrom is read here and read again in initData, so both paths leave it holding the same
        // intent extra.
        if (getIntent()!=null && getIntent().getExtras()!=null){
            strFrom = getIntent().getExtras().getString("strFrom");//判断外跳

        }
        LinearLayout ll_private = findViewById(R.id.ll_private);
            ll_private.setVisibility(View.VISIBLE);
            isCheckForPrivacy = false;
            TextView textview_onclick = (TextView) findViewById(R.id.textview_onclick);
            agreementName = "用户隐私政策条款";

           // The href value creditCardProtocol is the key that TextViewURLSpan.onClick matches in
           // order to open the agreement page.
           String s = "<a style=\"text-decoration:none;\" href='creditCardProtocol'>" + "《" + agreementName + "》" +" </a>";

            textview_onclick.setText(Html.fromHtml("已同意"+s));
            textview_onclick.setTextColor(getResources().getColor(R.color.button_background_unselected));
            textview_onclick.setMovementMethod(LinkMovementMethod.getInstance());
            // Html.fromHtml yields URLSpans. The text is copied, its spans are cleared, and each
            // URLSpan is replaced over the same range by a TextViewURLSpan, so a click runs this
            // class's handler.
            CharSequence text = textview_onclick.getText();
            int ends = text.length();
            // The cast holds because setting LinkMovementMethod makes the TextView keep its text
            // as a Spannable.
            Spannable spannable = (Spannable) textview_onclick.getText();
            URLSpan[] urlspan = spannable.getSpans(0, ends, URLSpan.class);
            SpannableStringBuilder stylesBuilder = new SpannableStringBuilder(text);
            stylesBuilder.clearSpans();
            for (URLSpan url : urlspan) {
                TextViewURLSpan myURLSpan = new TextViewURLSpan(url.getURL());
                stylesBuilder.setSpan(myURLSpan, spannable.getSpanStart(url),
                        spannable.getSpanEnd(url),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Colours the bracketed agreement name. "已同意" has length 3 and the name has 8
            // characters, so the span covers 3 to 3+1+8+1 = 13.
            stylesBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.button_background_unselected)), "已同意".length(), ("已同意" + "《" + agreementName + "》").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textview_onclick.setText(stylesBuilder);
            ImageView img_splash = (ImageView) findViewById(R.id.img_splash);
            img_splash.setImageResource(R.drawable.img_splash_dilaog_uncheck);
            // Each tap flips the flag and swaps between the checked and unchecked drawable, so the
            // image always matches isCheckForPrivacy.
            img_splash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isCheckForPrivacy) {
                        isCheckForPrivacy = false;
                        img_splash.setImageResource(R.drawable.img_splash_dilaog_uncheck);
                    } else {
                        isCheckForPrivacy = true;
                        img_splash.setImageResource(R.drawable.img_splash_dilaog_check);
                    }
                }
            });


    }
    /**
     * Drops the tap when the IDCardRecognition click check returns true. Bank 9200 gets its own
     * permission explanation text.
     */
    public void getPerMissionCamera() {
        if (FastClickCheckManager.getInstance().getClickByTAG("IDCardRecognition").check()) {
            return;
        }
        String strContent;
        if ("9200".equals(Constans.getBankNo(activity))) {
            strContent = getResString(R.string.PERMISSION_CAMERA_STORAGE_2);
        } else {
            strContent = getResString(R.string.PERMISSION_CAMERA_STORAGE);
        }
        String strReject = getResources().getString(R.string.perssion_failure);
        AskForPermission.getInstance().start(this, strContent, strReject, new PermissionListener() {

            @Override
            public void success() {
                // From API 23 the runtime grant is trusted. Below that, grants are not enforced at
                // runtime, so the camera is probed directly and a toast is shown when it cannot
                // open. A denied permission does nothing.
                if (Build.VERSION.SDK_INT >= 23) {
                    useCamare(cardTag);
                } else {
                    if (PermissionRequestForLow.isCameraCanUse()) {
                        useCamare(cardTag);
                    } else {
                        ToastTools.showShort(activity, activity
                                .getResources().getString(
                                        R.string.str_note_no_camera_perssition));
                    }
                }
            }

            @Override
            public void failure() {

            }
        }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
    /**
     * Looks up every view the listeners and callbacks touch; each ID must exist in
     * activity_credit_card_authentication or later calls would hit null.
     */
    public void findViewByIds() {
        tvAlert = (TextView) findViewById(R.id.tv_alert);
        ivCardFront = (ImageView) findViewById(R.id.iv_card_front);
        ivCardReverse = (ImageView) findViewById(R.id.iv_card_reverse);
        btConfirm = (Button) findViewById(R.id.bt_confirm);
        bt_submit = (Button) findViewById(R.id.bt_submit);
        view_submit = findViewById(R.id.view_submit);
        et_name = (EditText) findViewById(R.id.et_name);
        et_id_num = (EditText) findViewById(R.id.et_id_num);
        tv_web_site = (TextView) findViewById(R.id.tv_web_site);
        ll_web_site = findViewById(R.id.ll_web_site);
        view_web_site = (LinearLayout) findViewById(R.id.view_web_site);
        ll_bottom = findViewById(R.id.ll_bottom);
        warm_prompt = (TextView) findViewById(R.id.warm_prompt);
        line_address = findViewById(R.id.line_address);
        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        et_address = (EditText) findViewById(R.id.et_address);
        ivCardFrontLogo = (ImageView) findViewById(R.id.iv_card_front_logo);
        ivCardReverseLogo = (ImageView) findViewById(R.id.iv_card_reverse_logo);

    }


    /**
     * Also sets the inherited APP_KEY from the ocr_appkey string resource.
     */
    @Override
    protected void initData() {
        super.initData();
        final Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            strFrom = bundle.getString("strFrom");//判断外跳
        }
        APP_KEY = getString(R.string.ocr_appkey);
    }

    /**
     * Switches to the confirmation stage: hides the upload row and shows the bottom section with
     * the confirm button.
     */
    public void setExtraViewUI() {/* 拍照后的扩展界面 */
        view_submit.setVisibility(View.GONE);
        ll_bottom.setVisibility(View.VISIBLE);
        btConfirm.setVisibility(View.VISIBLE);
    }

    /**
     * Checks name, ID number and branch in that order. The first empty one shows its dialog and
     * makes this return false. As a side effect it refreshes strWebSite from the branch text view,
     * and the confirm bundle then carries that value.
     */
    public boolean checkSubmitData() {
        boolean result = false;
        strWebSite = tv_web_site.getText().toString().trim();
        if (Common.isNullOrEmpty(et_name.getText().toString().trim())) {
            NetUtil.showHintDialog(mContext, "温馨提示", "请输入姓名");
        } else if (Common.isNullOrEmpty(et_id_num.getText().toString().trim())) {
            NetUtil.showHintDialog(mContext, "温馨提示", "请输入证件号码");
        } else if (Common.isNullOrEmpty(strWebSite)) {
            NetUtil.showHintDialog(mContext, "温馨提示", "请选择开户网点");
        } else {
            result = true;
        }
        return result;
    }


    /**
     * 调用身份证自定义识别接口,上传图片，获得身份信息
     */
    private void customPhotoUpload() {
        //检查图片是否已上传
        if(TextUtils.isEmpty(base64ImageDataForFront)) {
            NetUtil.showHintDialog(mContext, "温馨提示", "请上传本人有效的二代身份证正面");
            return;
        }
        if(TextUtils.isEmpty(base64ImageDataForReverse)) {
            NetUtil.showHintDialog(mContext, "温馨提示", "请上传本人有效的二代身份证反面");
            return;
        }
        //如果已登陆 增加身份证比对验证（不一致给提示并中止）
        if (UserManager.getInstance().isLogin()) {
            LoginResultVo userInfoVo = UserManager.getInstance().getUserInfo();
            if (!TextUtils.isEmpty(certNo) && userInfoVo!=null
                    && !TextUtils.isEmpty(userInfoVo.getCrdlsNo())
                    && !certNo.equals(userInfoVo.getCrdlsNo())) {
                NetUtil.showHintDialog(mContext, "温馨提示", "非本人身份证");
                return;
            }
        }
        // Disables the button and re-enables it 3000 ms later, so repeated taps cannot send
        // several uploads in that window.
        bt_submit.setEnabled(false);
        new Handler().postDelayed(new Runnable() {//防短时间内多次点击
            public void run() {
                bt_submit.setEnabled(true);
            }
        }, 3000);

        // With the Return_Img switch on, the images are also kept in HtmlTools' static fields,
        // where they outlive this activity.
        if (On_Off.isOn("Return_Img")) {
            HtmlTools.Base64ImgForFront = base64ImageDataForFront;
            HtmlTools.Base64ImgForReverse = base64ImageDataForReverse;
        }

        showProgress("");
        YTRequestParams params = new YTBaseRequestParams(0);
        //判定是否用新版OCR   --true  1 新  false 0  旧
        params.put("scope", ((MyApplication)activity.getApplication()).useNewOCR ? "1" : "0");
        params.put("branchId", Constans.getBankNo(activity));
        params.put("certImageF", base64ImageDataForFront);//身份证正面
        params.put("certImageB", base64ImageDataForReverse);//身份证反面
        // The same random transNo is handed both to the response handler and to the post call.
        final String transNo = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("register/qryOCRCertInfo.do"), params,
                new APPResponseHandler<CustCheckRespBean>(CustCheckRespBean.class, transNo) {
                    @Override
                    public void onSuccess(CustCheckRespBean responseBean) {
                        hideProgress();
                        setExtraViewUI();
                        strIdNum = responseBean.getCertNo();
                        strName = responseBean.getCustName();
                        headImage = responseBean.getHeadImage();
                        validity = responseBean.getValidity();
                        if (responseBean == null || TextUtils.isEmpty(strName) || TextUtils.isEmpty(strIdNum)) {
                            hideProgress();
                            NetUtil.showHintDialog(mContext, "温馨提示", "身份证信息识别不全，请重新拍摄");
                        } else {
                            et_name.setText(strName);
                            et_name.setSelection(strName.length());
                            et_id_num.setText(strIdNum);
                            et_id_num.setSelection(strIdNum.length());

                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        NetUtil.showHintDialog(mContext, "温馨提示", errorMsg);
                        hideProgress();
                    }
                }, transNo);
    }

    @Override
    protected void myOnIDCardOcrDetFinished(IdCardInfo idCardInfo, String path) {
        if (!TextUtils.isEmpty(path) && idCardInfo != null) {
            Bitmap bmp = Common.loadBitmap(path);

            bmp = ImageUtil.compressScale(bmp);

            // 0 为人像面，其余为国徽面
            if(idCardInfo.getCardType() == 0){
                ocrAddress = idCardInfo.getAddress();
                certNo = idCardInfo.getId();
                imageFrontPath = path;
                base64ImageDataForFront = Common.bitmapToBase64(bmp);

            } else {
                imageRecersePath = path;
                base64ImageDataForReverse = Common.bitmapToBase64(bmp);

            }
            // resetViews runs only for a non-null bitmap, although the Base64 fields above are
            // already assigned.
            if(bmp != null) {
                resetViews(bmp);
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //相机扫描身份证回调
        if ( resultCode == Activity.RESULT_OK&&requestCode == 100) {
            ResultData result = (ResultData) data.getSerializableExtra("EXTRA_KEY_RESULT");

            if(null != result){
                if(result.isFront() && cardTag==1){
                    NetUtil.showHintDialog(mContext, "温馨提示", "请拍摄国徽面");
                }else if(!result.isFront() && cardTag==0){
                    NetUtil.showHintDialog(mContext, "温馨提示", "请拍摄人像面");
                }else {
                    if(!TextUtils.isEmpty(result.getTrimImagePath())){
                        Bitmap bmp = Common.loadBitmap(result.getTrimImagePath());

                        bmp = ImageUtil.compressScale(bmp);
                        // Logs the compressed bitmap's size in readable form.
                        NetUtil.log("bmp = "+ FormatUtil.sizeFormatNum2String(ImageUtil.getBitmapSize(bmp)));

                        if(cardTag==0){
                            ocrAddress = result.getAddress();
                            certNo = result.getId();
                            imageFrontPath = result.getTrimImagePath();
                            base64ImageDataForFront = Common.bitmapToBase64(bmp);
                        }else if(cardTag==1){
                            imageRecersePath = result.getTrimImagePath();
                            base64ImageDataForReverse = Common.bitmapToBase64(bmp);
                        }
                        resetViews(bmp);
                    }
                }

            }
        }else if (requestCode == 100 && resultCode == Activity.RESULT_CANCELED) {
            Log.d("IDCardRecognition", "识别失败或取消");
            if(null !=data) {
                int error_code = data.getIntExtra("EXTRA_KEY_RESULT_ERROR_CODE", 0);
                Toast.makeText(this, "Error:" + error_code + "\nMsg:" + CommonUtil.commentMsg(error_code),
                        Toast.LENGTH_SHORT).show();
            }
        }else if(resultCode == 2222){
            setResult(resultCode);
            finish();
        }else if(resultCode == 6666){
            setResult(6666);
            finish();
        }else if(resultCode == BACK_TO_WEBSITE&&data!=null){
            manageFun=data.getStringExtra("manageFun");
            strWebSite = data.getStringExtra("brchNm");
            strWebSiteCode = data.getStringExtra("shrBrchBN");
            // Only the branch name is shown; the code and manageFun are kept in fields for later
            // steps.
            tv_web_site.setText(strWebSite);
        }
    }

    /**
     * Shows the bitmap on the image view for the current cardTag. The upload row appears once both
     * Base64 strings are non-empty.
     */
    private void resetViews(Bitmap bmp) {

        if(cardTag == 0){
            ivCardFront.setImageBitmap(bmp);
        }else if (cardTag == 1){
            ivCardReverse.setImageBitmap(bmp);
        }

        if(!TextUtils.isEmpty(base64ImageDataForFront) && !TextUtils.isEmpty(base64ImageDataForReverse)){
            view_submit.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Opens the web view for result 1100 unless the URL object reports isNull, in which case a
     * toast is shown. The SetActMode switch chooses between single-top and new-task flags.
     */
    public void loadUrlWithIntent( UrlVersionVo mUrlVersionVo,Bundle bundle) {
        if (mUrlVersionVo.isNull()) {
            ToastTools.showShort(activity, getString(R.string.str_please_look_forward));
        } else {
            Intent v = new Intent(activity, WebViewActivity.class);
            v.putExtra("bundle", bundle);
            v.putExtra("ACTION_URL", mUrlVersionVo);
            if(On_Off.isOn("SetActMode")){
                v.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }else{
                v.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            startActivityForResult(v, 1100);

        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        BitmapDrawable frontBitmap = (BitmapDrawable) ivCardFront.getDrawable();
        BitmapDrawable reverseBitmap = (BitmapDrawable) ivCardReverse.getDrawable();
        //清理缓存目录
        clearCamareDir();

    }


    /**
     * Clickable span that dispatches on its href string. Each page URL is SERVICE_URL +
     * "/page/public/perPrivacy/" + bank number + "/" + file name. Unmatched strings do nothing.
     */
    private class  TextViewURLSpan extends ClickableSpan {
        private String clickString;
        public TextViewURLSpan(String clickString) {
            this.clickString = clickString;
        }
        @Override
        public void onClick(View widget) {
            if (clickString.equals("protectWebview")) {
                String serviceUrl = Constans.SERVICE_URL;
                String bankNo = Constans.getBankNo(activity);
                String fileName;
                // Bank 2200 gets its own file and title. For bank 2200 the path ends
                // /perPrivacy/2200/protectInformationforln1.0.html.
                if("2200".equals(bankNo)){
                    fileName = "protectInformationforln1.0.html";
                }else{
                    fileName = "protectInformation.html";
                }
                String resultUrl = serviceUrl + "/page/public/perPrivacy/" + bankNo + "/"
                        + fileName;

                final Bundle bundle1 = new Bundle();
                H5RequestBean mH5sBean2 = new H5RequestBean();
                if("2200".equals(Constans.getBankNo(activity))){
                    mH5sBean2.setTitle("保护政策");
                }else{
                    mH5sBean2.setTitle(agreementName);
                }

                bundle1.putSerializable("mH5Bean", mH5sBean2);
                UrlVersionVo mUrlVersionVo = new UrlVersionVo(resultUrl, "0.0.1");

                Intent v1 = new Intent(activity, WebViewActivity.class);
                v1.putExtra("bundleSp", bundle1);
                v1.putExtra("ACTION_URL", mUrlVersionVo);
                if (On_Off.isOn("SetActMode")) {
                    v1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                } else {
                    v1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                startActivity(v1);

            } else if (clickString.equals("creditCardProtocol")) {
                String serviceUrl = Constans.SERVICE_URL;
                String bankNo = Constans.getBankNo(activity);
                String fileName = "creditCardProtocol.html";
                String resultUrl = serviceUrl + "/page/public/perPrivacy/" + bankNo + "/"
                        + fileName;

                final Bundle bundle1 = new Bundle();
                H5RequestBean mH5sBean2 = new H5RequestBean();
                mH5sBean2.setTitle(agreementName);

                bundle1.putSerializable("mH5Bean", mH5sBean2);
                UrlVersionVo mUrlVersionVo = new UrlVersionVo(resultUrl, "0.0.1");

                Intent v1 = new Intent(activity, WebViewActivity.class);
                v1.putExtra("bundleSp", bundle1);
                v1.putExtra("ACTION_URL", mUrlVersionVo);
                if (On_Off.isOn("SetActMode")) {
                    v1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                } else {
                    v1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                startActivity(v1);

            }
        }
        /**
         * Skipping super means ClickableSpan's link colour and underline are never applied, so the
         * ForegroundColorSpan set in initAction controls the colour.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false); // set to false to remove underline
        }
    }
    /**
     * Only delegates to the framework's finish.
     */
    @Override
    public void finish() {
        super.finish();
    }

    /**
     * onActivityResult runs before onResume, so a new capture that re-showed the upload row is
     * hidden again once the confirm stage has been reached.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (btConfirm != null && ll_bottom != null
                && view_submit != null && btConfirm.getVisibility() == View.VISIBLE && ll_bottom.getVisibility() == View.VISIBLE){
            view_submit.setVisibility(View.GONE);
        }
    }
    /**
     * Back closes the page and consumes the key; every other key goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //覆写返回键，关闭页面
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
