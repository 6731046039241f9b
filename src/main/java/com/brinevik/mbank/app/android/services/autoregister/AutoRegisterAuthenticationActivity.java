/*
 * Collects the front and back images of a user's ID card for self-service registration, has the
 * server read the name and ID number from them, and then sends the user on to a face-liveness
 * screen or a login screen. Tapping a card view sets cardTag, asks for camera permission and
 * starts the parent class's scanner. Scan results arrive through myOnIDCardOcrDetFinished or
 * onActivityResult, which keep each side's path and Base64 image until resetViews shows the upload
 * row. Uploading calls customPhotoUpload; its reply fills the name and ID fields and shows the
 * confirm button. Confirming runs checkSubmitData, then either the account and channel queries
 * (strAutoFlag "2") or getTransSnRequest directly, and many of these steps branch on the value of
 * Constans.getBankNo.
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
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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
import com.brinevik.mbank.app.android.bean.CustCheckIsHasAccountRespBean;
import com.brinevik.mbank.app.android.bean.CustCheckRespBean;
import com.brinevik.mbank.app.android.bean.H5RequestBean;
import com.brinevik.mbank.app.android.bean.QrySnTransRespBean;
import com.brinevik.mbank.app.android.bean.UsrChnlQryRespBean;
import com.brinevik.mbank.app.android.bean.ZizhuMangerBean;
import com.brinevik.mbank.app.android.entity.user.LoginResultVo;
import com.brinevik.mbank.app.android.plugin.tools.HtmlTools;
import com.brinevik.mbank.app.utils.UserManager;
import com.brinevik.mbank.app.utils.config.Common;
import com.brinevik.mbank.app.utils.config.Constans;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.mbank.app.utils.config.timepicker.WheelDialogUtil;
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
import java.util.List;

/**
 * @Description: 自助注册Activity
 * @Title: AutoRegisterAuthenticationActivity.java
 */
public class AutoRegisterAuthenticationActivity extends IDCardRecognitionActivity {

    /**
     * initTitle adds the TitleBarView's view to this container; under immersive mode its height
     * also gains the status bar height.
     */
    private LinearLayout llMainTitleBar;
    private TitleBarView titleBarView;
    /**
     * Application object; initGui also stores this activity in its myActivity field.
     */
    protected MyApplication myApplication;
    /**
     * Context alias for this activity, used for hint dialogs, transActivity calls and the teller
     * wheel dialog.
     */
    private Context mContext = this;
    private TextView tvAlert;
    private ImageView ivCardFront, ivCardReverse;
    private Button btConfirm, bt_submit;
    private EditText et_name, et_id_num;
    private TextView tv_web_site, tv_jingli;
    private LinearLayout ll_jingli;
    private int cardTag = 0; // 标记是身份证正面还是反面, 0:代表正面, 1:代表反面
    /**
     * Base64 of the compressed front image. It starts as "" so the TextUtils.isEmpty checks in
     * resetViews and customPhotoUpload treat "not yet captured" as empty, and a new scan of the
     * same side overwrites it.
     */
    private String base64ImageDataForFront = "";
    private String base64ImageDataForReverse = "";
    /**
     * Flow flag read by checkSubmitData and the confirm button. initData sets it to "2" when
     * ifzhuce is "2", customPhotoUpload sets "4" after OCR in the eleAccount flow, and qryIsApp
     * sets "1" when the channel list contains "7". While it is null or empty, checkSubmitData
     * returns false without showing any dialog.
     */
    private String strAutoFlag;
    private String strName;
    private String strIdNum;
    private String strProfesion;
    private String strProfesionCode;
    /**
     * Entry source taken from the launch extras. "eleAccount" hides the privacy row and changes
     * the branch and address rules in checkSubmitData, and qryIsHasAccountForUpdateView can switch
     * the field to that value.
     */
    private String strFrom;
    /**
     * Branch name and branch code. The name is refreshed from tv_web_site in checkSubmitData, and
     * the BACK_TO_WEBSITE reply sets both; every request bundle built below copies them.
     */
    private String strWebSite;
    private String strWebSiteCode;
    private String imageFrontPath = "";
    private String imageRecersePath = "";
    /**
     * Customer ID from the account query. It stays null unless that query returned one, and it is
     * copied into the bundles as it is.
     */
    private String custID;
    private boolean isHasAccount = false;
    private boolean isHasApp = false;
    /**
     * Launch extra. "2" selects the strAutoFlag "2" flow and the opening-hours prompt, and the
     * city picker receives it unchanged.
     */
    private String ifzhuce;
    private RelativeLayout ll_profession;
    /**
     * Profession names in menu order. map_profession gives the code for each name; setListData
     * rebuilds both.
     */
    private ArrayList<String> list_profession;
    private HashMap<String, String> map_profession;
    /**
     * Teller ID picked from the wheel dialog. The bundles send it as tellerld only while ifinput
     * is false.
     */
    private String tellerld = "";
    private ImageView iv_step;
    private TextView warm_prompt;
    private View ll_extra_view, ll_bottom;
    private LinearLayout view_web_site;
    private View ll_web_site, view_submit, ll_extra_view_input;
    private View line_address;
    private EditText et_jingli_two;
    private String headImage;
    /**
     * onActivityResult treats this result code as a branch-picker reply carrying brchNm, shrBrchBN
     * and manageFun.
     */
    public static final int BACK_TO_WEBSITE = 120; // 返回到网点
    private String manageFun;
    /**
     * True while the teller number is typed by hand or the teller rows are hidden; false after a
     * teller is picked from the list. The bundles use it to choose between tellerld and the text
     * of et_jingli_two.
     */
    private boolean ifinput = true;
    private ImageView ivCardFrontLogo;
    private ImageView ivCardReverseLogo;
    private boolean isCheckForPrivacy = false;  //校验隐私协议是否勾选
    private LinearLayout ll_address;
    private EditText et_address;
    private TextView tv_profession_left_two;
    /**
     * Address read from the front side; it prefills et_address in the 9200 eleAccount flow.
     */
    private String ocrAddress;
    /**
     * Agreement label chosen per bank in initAction. It is quoted in the unchecked-privacy dialog
     * and used as the WebView title for banks without a fixed title.
     */
    private String agreementName = "";
    /**
     * ID number read from the front side; customPhotoUpload compares it with the logged-in user's
     * number.
     */
    private String certNo = "";
    private String startTxt = "";

    @Override
    protected int getContentLayout() {
        return R.layout.activity_autoregister_apply_authentication;
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Builds the title bar: a left back button that finishes the activity, a white title text, and
     * a background image.
     */
    private void initTitle() {
        llMainTitleBar = (LinearLayout) findViewById(R.id.ll_main_title_bar);
        titleBarView = new TitleBarView(activity);
        tv_profession_left_two = (TextView) findViewById(R.id.tv_profession_left_two);

        // 设置左侧返回按钮
        titleBarView.setLeft01Btn("{im-xiangzuo}", 23, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //设置沉浸式
        titleBarView.setTitleText("身份信息");
        titleBarView.setTextColor(Color.WHITE);
        if (ScreenUtils.needImmerse()) {
            titleBarView.setImmersion();
            // Under immersive mode the bar is 50 dp plus the status bar height, so the title
            // content is not covered by the status bar. For example, on a density-3 screen with a
            // 72 px status bar, 150 + 72 gives 222 px.
            llMainTitleBar.getLayoutParams().height = (int) ScreenUtils.dpToPx(50, activity.getResources()) + ScreenUtils.getStatusBarHeight(activity);
        }
        titleBarView.setBgImage(R.drawable.ic_title_nomal_icon);
        llMainTitleBar.addView(titleBarView.getView());

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_PAN pans the window when the keyboard opens instead of resizing it, so the layout
        // keeps its size while the focused field is moved into view.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    protected void initGui() {
        // initGui only sets up the application link and the title bar; the other views are bound
        // later by findViewByIds from initAction.
        myApplication = (MyApplication) getApplication();
        myApplication.myActivity = this;
        initTitle();
    }


    @Override
    protected void initAction() {

        // Views must be bound before any listener or visibility change below touches them.
        findViewByIds();

        // Each of the four card views sets cardTag before requesting the camera, because the
        // permission callback, onActivityResult and resetViews read cardTag to know which side is
        // being captured (0 front, 1 back).
        ivCardFront.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cardTag = 0;
                getPerMissionCamera();

            }
        });

        ivCardFrontLogo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cardTag = 0;
                getPerMissionCamera();
            }
        });

        ivCardReverse.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cardTag = 1;
                getPerMissionCamera();
            }
        });

        ivCardReverseLogo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cardTag = 1;
                getPerMissionCamera();
            }
        });

        // Confirm button: returns on a fast double tap, then requires the privacy checkbox, then
        // after 500 ms validates the fields. With flag "2" it starts the account queries;
        // otherwise it sends the collected data straight to getTransSnRequest.
        btConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Common.isFastDoubleClick()) {
                    return;
                }
                if (!isCheckForPrivacy) {
                    String checkInfo;
                    // Bank 1600 names all three agreements in the dialog; other banks quote the
                    // single agreementName set in initAction.
                    if("1600".equals(Constans.getBankNo(activity))){
                        checkInfo="请阅读《服务协议》、《隐私政策》、《电子银行章程》后勾选同意。";
                    }else{
                        checkInfo="请阅读《"+agreementName+"+》后勾选同意。";
                    }
                    new CustomizeDialog.Builder(activity).setTitle("提示").setMsg(checkInfo).setokBtn("确定", new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).setCancelable(false).build().show();

                } else {
                    // A Handler created here on the UI thread binds to the main looper, so the
                    // delayed checks can touch views.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (checkSubmitData()) {
                                // checkSubmitData has already returned false for a null or empty
                                // strAutoFlag, so equals is never called on null here.
                                if (strAutoFlag.equals("2")) {
                                    qryIsHasAccount();
                                } else {
                                    Bundle bundle = new Bundle();
                                    // The address is sent only when its row is visible;
                                    // customPhotoUpload shows that row only in the 9200 eleAccount
                                    // flow.
                                    if(ll_address.getVisibility() == View.VISIBLE) {
                                        bundle.putString("address", et_address.getText().toString());
                                    }
                                    bundle.putString("strAutoFlag", strAutoFlag);
                                    bundle.putString("custNm", et_name.getText().toString().trim());
                                    bundle.putString("custNb", et_id_num.getText().toString().trim());
                                    bundle.putString("headImage", headImage);
                                    bundle.putString("imageFrontPath", imageFrontPath);
                                    bundle.putString("strWebSiteCode", strWebSiteCode);
                                    bundle.putString("strWebSite", strWebSite);
                                    // strFrom and h5Url come from the launching intent, not from
                                    // the strFrom field, so a change made by
                                    // qryIsHasAccountForUpdateView does not reach this bundle.
                                    bundle.putString("strFrom", getIntent().getStringExtra("strFrom"));
                                    bundle.putString("h5Url", getIntent().getStringExtra("h5Url"));
                                    getTransSnRequest(bundle);

                                }


                            }
                        }
                    }, 500);
                }

            }
        });

        // Upload button: runs the same privacy check as confirm, but without the double-tap guard,
        // then customPhotoUpload sends both images for recognition.
        bt_submit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isCheckForPrivacy) {
                    String checkInfo;
                    if("1600".equals(Constans.getBankNo(activity))){
                        checkInfo="请阅读《服务协议》、《隐私政策》、《电子银行章程》后勾选同意。";
                    }else{
                        checkInfo="请阅读《"+agreementName+"+》后勾选同意。";
                    }
                    new CustomizeDialog.Builder(activity).setTitle("提示").setMsg(checkInfo).setokBtn("确定", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).setCancelable(false).build().show();
                } else {
                    customPhotoUpload();
                }
            }
        });

        // Branch row: banks 4510, 9507 and 9200 open the province picker with no extras; all other
        // banks open the city picker with strAutoFlag and ifzhuce.
        ll_web_site.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Constans.getBankNo(activity).equals("4510") ||
                        Constans.getBankNo(activity).equals("9507") ||
                        Constans.getBankNo(activity).equals("9200")) {
                    transActivity(mContext, AutoRegisterShengPickActivity.class, null);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("strAutoFlag", strAutoFlag);
                    bundle.putString("ifzhuce", ifzhuce);
                    transActivity(mContext, AutoRegisterCityPickActivity.class, bundle);
                }
            }
        });

        // Teller row lists the tellers of the selected branch. The request uses strWebSiteCode, so
        // the list depends on a branch having been chosen first.
        ll_jingli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                queryTelrList(tv_web_site.getText().toString());
            }
        });

        // strFrom is read here as well because the privacy row set up below depends on it.
        if (getIntent() != null && getIntent().getExtras() != null) {
            strFrom = getIntent().getExtras().getString("strFrom");
        }

        // In the eleAccount flow the privacy row is hidden and the agreement counts as accepted,
        // so neither button shows the agreement dialog.
        if("eleAccount".equals(strFrom)){
            findViewById(R.id.ll_private).setVisibility(View.GONE);
            isCheckForPrivacy = true;
        }else{
            findViewById(R.id.ll_private).setVisibility(View.VISIBLE);
            isCheckForPrivacy = false;
            TextView textview_onclick=(TextView) findViewById(R.id.textview_onclick);
            StringBuilder actionText=new StringBuilder();
            // Bank 1600 gets a 20 px bottom margin on the privacy row and three agreements. Banks
            // 2400, 2200 and all others get a single agreement with their own label and the
            // lead-in "已同意".
            if("1600".equals(Constans.getBankNo(activity))){
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0,0,0,20);
                findViewById(R.id.ll_private).setLayoutParams(layoutParams);
                startTxt="我已阅读并同意";
                agreementName="《服务协议》、";
            }else if ("2400".equals(Constans.getBankNo(activity))) {
                startTxt="已同意";
                agreementName="个人信息保护政策";
            }else if ("2200".equals(Constans.getBankNo(activity))) {
                startTxt="已同意";
                agreementName="电子银行个人信息保护政策";
            } else {
                startTxt="已同意";
                agreementName="隐私政策";
            }
            // The text is built as HTML so that Html.fromHtml turns each <a> into a URLSpan whose
            // URL is a key (agreementQsx, protectWebview or rulesx); TextViewURLSpan.onClick later
            // maps that key to a page.
            actionText.append(startTxt);
            if("1600".equals(Constans.getBankNo(activity))){
                actionText.append("<a style=\"text-decoration:none;\" href='");
                actionText.append("agreementQsx");
                actionText.append("'>");
                actionText.append(agreementName);
                actionText.append(" </a>");

                actionText.append("<a style=\"text-decoration:none;\" href='");
                actionText.append("protectWebview");
                actionText.append("'>");
                actionText.append("《隐私政策》、");
                actionText.append(" </a>");

                actionText.append("<a style=\"text-decoration:none;\" href='");
                actionText.append("rulesx");
                actionText.append("'>");
                actionText.append("《电子银行章程》");
                actionText.append(" </a>");
            }else{
                actionText.append("<a style=\"text-decoration:none;\" href='protectWebview'>《"+agreementName+"》 </a>");
            }
            textview_onclick.setText(Html.fromHtml(actionText.toString()));
            textview_onclick.setTextColor(getResources().getColor(R.color.button_background_unselected));
            // LinkMovementMethod makes the spans respond to taps. Setting it also switches the
            // TextView to a spannable buffer, which is why the cast to Spannable below works.
            textview_onclick.setMovementMethod(LinkMovementMethod.getInstance());
            CharSequence text = textview_onclick.getText();
            int ends = text.length();
            Spannable spannable = (Spannable) textview_onclick.getText();

            // 用自定义的链接替换原有的URLSpan
            URLSpan[] urlspan = spannable.getSpans(0,ends,URLSpan.class);
            // The builder copies both the text and its spans, so clearSpans drops the original
            // URLSpans. Otherwise a tap could fire URLSpan's default view intent on the bare key
            // instead of the custom handler.
            SpannableStringBuilder stylesBuilder = new SpannableStringBuilder(text);
            stylesBuilder.clearSpans();
            for(URLSpan url : urlspan) {
                // Each replacement span keeps the original span's start, end and key string.
                TextViewURLSpan myURLSpan = new TextViewURLSpan(url.getURL());
                stylesBuilder.setSpan(myURLSpan, spannable.getSpanStart(url),spannable.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            //设置协议文字颜色
            if("1600".equals(Constans.getBankNo(activity))){
                // For bank 1600 the lead-in is drawn black from index 0 to startTxt.length(), i.e.
                // the seven characters of "我已阅读并同意".
                stylesBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this,R.color.black)), 0, startTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                stylesBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this,R.color.button_background_unselected)), startTxt.length(), agreementName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else{
                stylesBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this,R.color.button_background_unselected)), startTxt.length(), agreementName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Setting the rebuilt builder replaces the HTML text, leaving only TextViewURLSpan and
            // the color spans.
            textview_onclick.setText(stylesBuilder);


            // The checkbox image flips isCheckForPrivacy and swaps between the checked and
            // unchecked drawables. It starts unchecked, matching the false value set above.
            ImageView img_splash = (ImageView) findViewById(R.id.img_splash);
            img_splash.setImageResource(R.drawable.img_splash_dilaog_uncheck);
            img_splash.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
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

    }

    /**
     * 获取摄像头权限
     */
    public void getPerMissionCamera() {
        // Bank 2200 stores a menu name in shared preferences before scanning.
        if ("2200".equals(Constans.getBankNo(activity))) {
            SharedPreferenceUtil.setInfoToShared("menu_Name", "自助注册");
        }
        // The click check registered under tag "IDCardRecognition" throttles repeated taps; the
        // permission request starts only when check() returns false.
        if (!FastClickCheckManager.getInstance().getClickByTAG("IDCardRecognition").check()) {
            String msg;
            // Permission message: 9200 has its own camera and storage text; 2200 shows FACE_MSG
            // when AskForPermission.getCertPermission() is true; every other case uses the default
            // camera and storage text.
            if ("9200".equals(Constans.getBankNo(activity))) {
                msg = getResString(R.string.PERMISSION_CAMERA_STORAGE_2);
            } else if ("2200".equals(Constans.getBankNo(mContext)) && AskForPermission.getCertPermission()) {
                msg = getString(R.string.FACE_MSG);
            } else {
                msg = getResString(R.string.PERMISSION_CAMERA_STORAGE);
            }
            // msgFail goes to AskForPermission together with msg; the failure callback below does
            // nothing itself.
            String msgFail = getString(R.string.perssion_failure);
            AskForPermission.getInstance().start(this, msg, msgFail, new PermissionListener() {
                @Override
                public void success() {
                    // From API 23 a granted runtime permission is enough to open the camera. Below
                    // API 23 permissions are granted at install, so
                    // PermissionRequestForLow.isCameraCanUse is asked whether the camera can
                    // actually be used, and a toast appears if not.
                    if (Build.VERSION.SDK_INT >= 23) {
                        // useCamare receives cardTag, the side chosen by the tapped view.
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
     * Binds every view that the listeners, initData and the result handlers use; initAction calls
     * it before attaching any listener.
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
        tv_jingli = (TextView) findViewById(R.id.tv_jingli);
        ll_web_site = findViewById(R.id.ll_web_site);
        iv_step = (ImageView) findViewById(R.id.iv_step);
        ll_extra_view = findViewById(R.id.ll_extra_view);
        view_web_site = (LinearLayout) findViewById(R.id.view_web_site);
        ll_extra_view_input = findViewById(R.id.ll_extra_view_input);
        ll_bottom = findViewById(R.id.ll_bottom);
        ll_jingli = (LinearLayout) findViewById(R.id.ll_jingli);
        warm_prompt = (TextView) findViewById(R.id.warm_prompt);
        et_jingli_two = (EditText) findViewById(R.id.et_jingli_two);
        line_address = findViewById(R.id.line_address);
        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        et_address = (EditText) findViewById(R.id.et_address);
        ivCardFrontLogo = (ImageView) findViewById(R.id.iv_card_front_logo);
        ivCardReverseLogo = (ImageView) findViewById(R.id.iv_card_reverse_logo);

    }

    @Override
    protected void initData() {
        super.initData();
        // Extras are optional; without them, strFrom, ifzhuce and strAutoFlag stay null here.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            strFrom = bundle.getString("strFrom");
            ifzhuce = bundle.getString("ifzhuce");
            if (!TextUtils.isEmpty(ifzhuce)) {
                // Only ifzhuce "2" sets a flag here. Any other value leaves strAutoFlag null until
                // OCR in the eleAccount flow sets it to "4".
                if ("2".equals(ifzhuce)) {
                    strAutoFlag = "2";
                }
            }
        }

        // APP_KEY is a field of the parent recognition activity, loaded here from a string
        // resource.
        APP_KEY = getString(R.string.ocr_appkey);


        // Sizes the step image to the screen width minus 30 dp with a 454:22 aspect ratio. For
        // example, a 1080 px screen at density 3 gives 1080 − 90 = 990 px wide and 22 × 990 / 454
        // ≈ 47.97, truncated to 47 px high.
        ViewGroup.LayoutParams params = iv_step.getLayoutParams();
        int screenWidth = DensityUtil.getScreenWidthPx(this);
        double realWidth = screenWidth - DensityUtil.dip2px(mContext, 30);
        // 454 : 22 = realWidth : ? realWidth=screenWidth-dip2px(30);
        double realHeight = 22 * realWidth / 454;
        int realvHeight = (int) realHeight;
        int realIvWidth = (int) realWidth;
        params.height = realvHeight;
        params.width = realIvWidth;
        iv_step.setLayoutParams(params);

        setListData();

        // The service-hours reminder appears only in the ifzhuce "2" flow; every other flow gets
        // the re-upload hint.
        if (!TextUtils.isEmpty(ifzhuce) && "2".equals(ifzhuce)) {
            warm_prompt.setText("1.您可于每日7:00-19:00办理自助注册业务。\n2.手机银行须本人注册,本人使用");
        } else {
            warm_prompt.setText("不清晰或无法识别，请点击重新上传。");
        }

        // 6100 渠道非电子账户时显示推荐柜员号输入框
        if ("6100".equals(Constans.getBankNo(activity)) && !"eleAccount".equals(strFrom)) {
            // For this bank the branch picker is hidden and the teller input shown. Setting
            // ifinput to true makes the bundles take the typed number while that row is visible.
            view_web_site.setVisibility(View.GONE);
            ll_extra_view_input.setVisibility(View.VISIBLE);
            tv_profession_left_two.setText("推荐柜员号:");
            et_jingli_two.setHint("请输入推荐柜员号");
            ifinput = true;
        }


    }

    /**
     * Fills list_profession with names in menu order and map_profession with name-to-code pairs.
     * Codes have five digits: parents end in 0000 and their children share the parent's leading
     * digit, e.g. "专业技术人员" is 20000 and its child "科学研究人员" is 20100. Both collections are created
     * anew on each call.
     */
    public void setListData() {

        list_profession = new ArrayList<>();
        map_profession = new HashMap<>();
        //父级
        map_profession.put("党的机关、国家机关、群众团体和社会组织、企事业单位负责人", "10000");
        list_profession.add("党的机关、国家机关、群众团体和社会组织、企事业单位负责人");
        //子级
        map_profession.put("中国共产党机关负责人", "10100");
        list_profession.add("中国共产党机关负责人");
        //子级
        map_profession.put("国家机关负责人", "10200");
        list_profession.add("国家机关负责人");
        //子级
        map_profession.put("民主党派和工商联负责人", "10300");
        list_profession.add("民主党派和工商联负责人");
        //子级
        map_profession.put("人民团体和群众团体、社会组织及其他成员组织负责人", "10400");
        list_profession.add("人民团体和群众团体、社会组织及其他成员组织负责人");
        //子级
        map_profession.put("基层群众自治组织负责人", "10500");
        list_profession.add("基层群众自治组织负责人");
        //子级
        map_profession.put("企事业单位负责人", "10600");
        list_profession.add("企事业单位负责人");
        //父级
        map_profession.put("专业技术人员", "20000");
        list_profession.add("专业技术人员");
        //子级
        map_profession.put("科学研究人员", "20100");
        list_profession.add("科学研究人员");
        //子级
        map_profession.put("工程技术人员", "20200");
        list_profession.add("工程技术人员");
        //子级
        map_profession.put("农业技术人员", "20300");
        list_profession.add("农业技术人员");
        //子级
        map_profession.put("飞机和船舶技术人员", "20400");
        list_profession.add("飞机和船舶技术人员");
        //子级
        map_profession.put("卫生专业技术人员", "20500");
        list_profession.add("卫生专业技术人员");
        //子级
        map_profession.put("经济和金融专业人员", "20600");
        list_profession.add("经济和金融专业人员");
        //子级
        map_profession.put("法律、社会和宗教专业人员", "20700");
        list_profession.add("法律、社会和宗教专业人员");
        //子级
        map_profession.put("教学人员", "20800");
        list_profession.add("教学人员");
        //子级
        map_profession.put("文学艺术、体育专业人员", "20900");
        list_profession.add("文学艺术、体育专业人员");
        //子级
        map_profession.put("新闻出版、文化专业人员", "21000");
        list_profession.add("新闻出版、文化专业人员");
        //子级
        map_profession.put("其他专业技术人员", "29900");
        list_profession.add("其他专业技术人员");
        //父级
        map_profession.put("办事人员和有关人员", "30000");
        list_profession.add("办事人员和有关人员");
        //子级
        map_profession.put("办事人员", "30100");
        list_profession.add("办事人员");
        //子级
        map_profession.put("安全和消防人员", "30200");
        list_profession.add("安全和消防人员");
        //子级
        map_profession.put("其他办事人员和有关人员", "39900");
        list_profession.add("其他办事人员和有关人员");
        //父级
        map_profession.put("社会生产服务和生活服务人员", "40000");
        list_profession.add("社会生产服务和生活服务人员");
        //子级
        map_profession.put("批发与零售服务人员", "40100");
        list_profession.add("批发与零售服务人员");
        //子级
        map_profession.put("交通运输、仓储和邮政业服务人员", "40200");
        list_profession.add("交通运输、仓储和邮政业服务人员");
        //子级
        map_profession.put("住宿和餐饮服务人员", "40300");
        list_profession.add("住宿和餐饮服务人员");
        //子级
        map_profession.put("信息运输、软件和信息技术服务人员", "40400");
        list_profession.add("信息运输、软件和信息技术服务人员");
        //子级
        map_profession.put("金融服务人员", "40500");
        list_profession.add("金融服务人员");
        //子级
        map_profession.put("房地产服务人员", "40600");
        list_profession.add("房地产服务人员");
        //子级
        map_profession.put("租赁和商务服务人员", "40700");
        list_profession.add("租赁和商务服务人员");
        //子级
        map_profession.put("技术辅助服务人员", "40800");
        list_profession.add("技术辅助服务人员");
        //子级
        map_profession.put("水利、环境和公共设施管理服务人员", "40900");
        list_profession.add("水利、环境和公共设施管理服务人员");
        //子级
        map_profession.put("居民服务人员", "41000");
        list_profession.add("居民服务人员");
        //子级
        map_profession.put("电力、燃气及水供应服务人员", "41100");
        list_profession.add("电力、燃气及水供应服务人员");
        //子级
        map_profession.put("修理及制作服务人员", "41200");
        list_profession.add("修理及制作服务人员");
        //子级
        map_profession.put("文化、体育及娱乐服务人员", "41300");
        list_profession.add("文化、体育及娱乐服务人员");
        //子级
        map_profession.put("健康服务人员", "41400");
        list_profession.add("健康服务人员");
        //子级
        map_profession.put("其他社会生产和生活服务人员", "49900");
        list_profession.add("其他社会生产和生活服务人员");
        //父级
        map_profession.put("农、林、牧、渔业生产及辅助人员", "50000");
        list_profession.add("农、林、牧、渔业生产及辅助人员");
        //子级
        map_profession.put("农业生产人员", "50100");
        list_profession.add("农业生产人员");
        //子级
        map_profession.put("林业生产人员", "50200");
        list_profession.add("林业生产人员");
        //子级
        map_profession.put("畜牧业生产人员", "50300");
        list_profession.add("畜牧业生产人员");
        //子级
        map_profession.put("渔业生产人员", "50400");
        list_profession.add("渔业生产人员");
        //子级
        map_profession.put("农林牧渔生产辅助人员", "50500");
        list_profession.add("农林牧渔生产辅助人员");
        //子级
        map_profession.put("其他农、林、牧、渔、水利业生产人员", "59900");
        list_profession.add("其他农、林、牧、渔、水利业生产人员");
        //父级
        map_profession.put("生产制造及有关人员", "60000");
        list_profession.add("生产制造及有关人员");
        //子级
        map_profession.put("农副产品加工人员", "60100");
        list_profession.add("农副产品加工人员");
        //子级
        map_profession.put("食品、饮料生产加工人员", "60200");
        list_profession.add("食品、饮料生产加工人员");
        //子级
        map_profession.put("烟草及其制品加工人员", "60300");
        list_profession.add("烟草及其制品加工人员");
        //子级
        map_profession.put("纺织、针织、印染人员", "60400");
        list_profession.add("织、针织、印染人员");
        //子级
        map_profession.put("纺织品、服装和皮革、毛皮制品加工制作人员", "60500");
        list_profession.add("纺织品、服装和皮革、毛皮制品加工制作人员");
        //子级
        map_profession.put("木材加工、家具与木制品制作人员", "60600");
        list_profession.add("木材加工、家具与木制品制作人员");
        //子级
        map_profession.put("纸及纸制品生产加工人员", "60700");
        list_profession.add("纸及纸制品生产加工人员");
        //子级
        map_profession.put("印刷和记录媒介复制人员", "60800");
        list_profession.add("印刷和记录媒介复制人员");
        //子级
        map_profession.put("文教、工美、体育和娱乐用品制作人员", "60900");
        list_profession.add("文教、工美、体育和娱乐用品制作人员");
        //子级
        map_profession.put("石油加工和焦化、煤化工制作人员", "61000");
        list_profession.add("石油加工和焦化、煤化工制作人员");
        //子级
        map_profession.put("化学原料和化学制品制造人员", "61100");
        list_profession.add("化学原料和化学制品制造人员");
        //子级
        map_profession.put("医药制造人员", "61200");
        list_profession.add("医药制造人员");
        //子级
        map_profession.put("化学纤维制造人员", "61300");
        list_profession.add("化学纤维制造人员");
        //子级
        map_profession.put("橡胶和塑料制品制造人员", "61400");
        list_profession.add("橡胶和塑料制品制造人员");
        //子级
        map_profession.put("非金属矿物制品制造人员", "61500");
        list_profession.add("非金属矿物制品制造人员");
        //子级
        map_profession.put("采矿人员", "61600");
        list_profession.add("采矿人员");
        //子级
        map_profession.put("金属冶炼和压延加工人员", "61700");
        list_profession.add("金属冶炼和压延加工人员");
        //子级
        map_profession.put("机械制造基础加工人员", "61800");
        list_profession.add("机械制造基础加工人员");
        //子级
        map_profession.put("金属制品制造人员", "61900");
        list_profession.add("金属制品制造人员");
        //子级
        map_profession.put("通用设备制造人员", "62000");
        list_profession.add("通用设备制造人员");
        //子级
        map_profession.put("专用设备制造人员", "62100");
        list_profession.add("专用设备制造人员");
        //子级
        map_profession.put("汽车制造人员", "62200");
        list_profession.add("汽车制造人员");
        //子级
        map_profession.put("铁路、船舶、航空设备制造人员", "62300");
        list_profession.add("铁路、船舶、航空设备制造人员");
        //子级
        map_profession.put("电气机械和器材制造人员", "62400");
        list_profession.add("电气机械和器材制造人员");
        //子级
        map_profession.put("计算机、通信和其他电子设备制造人员", "62500");
        list_profession.add("计算机、通信和其他电子设备制造人员");
        //子级
        map_profession.put("仪器仪表制造人员", "62600");
        list_profession.add("仪器仪表制造人员");
        //子级
        map_profession.put("废弃资源综合利用人员", "62700");
        list_profession.add("废弃资源综合利用人员");
        //子级
        map_profession.put("电力、热力、气体、水生产和输配人员", "62800");
        list_profession.add("电力、热力、气体、水生产和输配人员");
        //子级
        map_profession.put("建筑施工人员", "62900");
        list_profession.add("建筑施工人员");
        //子级
        map_profession.put("运输设备和通用工程机械操作人员及有关人员", "63000");
        list_profession.add("运输设备和通用工程机械操作人员及有关人员");
        //子级
        map_profession.put("生产辅助人员", "63100");
        list_profession.add("生产辅助人员");
        //子级
        map_profession.put("其他生产制造及有关人员", "69900");
        list_profession.add("其他生产制造及有关人员");
        //父级
        map_profession.put("军人", "70000");
        list_profession.add("军人");
        //父级
        map_profession.put("不便分类的其他从业人员", "80000");
        list_profession.add("不便分类的其他从业人员");
    }

    /**
     * Switches from the upload stage to the confirm stage: hides view_submit and shows ll_bottom
     * and btConfirm. onResume reads these visibilities to keep the upload row hidden afterwards.
     */
    public void setExtraViewUI() {
        view_submit.setVisibility(View.GONE);
        ll_bottom.setVisibility(View.VISIBLE);
        btConfirm.setVisibility(View.VISIBLE);
    }

    /**
     * 根据查询出来的网点编号查询下属所有的经理的柜员号
     *
     * @param name
     */
    public void queryTelrList(String name) {

        // Progress is shown before the post, and both callbacks hide it.
        showProgress("");
        // The request sends strWebSiteCode as branchId with an empty tellerId; the name argument
        // is not sent.
        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("tellerId", "");
        params.put("branchId", strWebSiteCode);
        // Each request generates a fresh random key and passes it to both the response handler and
        // the post call, so the reply is handled with that request's key.
        String random = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("orgManage/queryTelrList.do"), params, new APPResponseHandler<ZizhuMangerBean>(ZizhuMangerBean.class, random) {
            @Override
            public void onSuccess(ZizhuMangerBean responseBean) {
                hideProgress();
                if (responseBean != null) {
                    List<ZizhuMangerBean.Info> telrList = responseBean.getLIST();
                    final ArrayList<String> list = new ArrayList<>();
                    if (telrList != null && telrList.size() > 0) {
                        // "手动输入" is put at position 0, so wheel positions 1..n map to telrList
                        // entries 0..n−1. For example, two tellers give a three-item wheel.
                        list.add("手动输入");
                        for (ZizhuMangerBean.Info info : telrList) {
                            list.add(info.getTellerId());
                        }
                        WheelDialogUtil.showWheelDialog(mContext, list, new WheelDialogUtil.WheelViewListener() {
                            @Override
                            public void onItemSelect(int position) {
                                if (myApplication != null) {
                                    // Manual entry clears any picked teller and shows the input
                                    // row. Picking a teller clears the typed number, shows the
                                    // picked row and stores the ID in tellerld.
                                    if ("手动输入".equals(list.get(position))) {
                                        tv_jingli.setText("");
                                        ll_extra_view_input.setVisibility(View.VISIBLE);
                                        ll_extra_view.setVisibility(View.GONE);
                                        ifinput = true;
                                    } else {
                                        et_jingli_two.setText("");
                                        ll_extra_view.setVisibility(View.VISIBLE);
                                        ll_extra_view_input.setVisibility(View.GONE);
                                        tellerld = list.get(position);
                                        tv_jingli.setText(tellerld);
                                        ifinput = false;
                                    }
                                }

                            }
                        });
                    } else {

                        // With no tellers returned, the input row is shown directly and no dialog
                        // opens.
                        et_jingli_two.setText("");
                        ll_extra_view_input.setVisibility(View.VISIBLE);
                        ll_extra_view.setVisibility(View.GONE);
                        ifinput = true;
                    }

                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                // Failure shows the server message as a toast; a null success body only hides the
                // progress.
                ToastTools.showShort(activity, errorMsg);
                hideProgress();
            }
        }, random);
    }

    /**
     * 判断用户输入内容是否正确，任意一项不符合规定就不能进入查询环节
     *
     * @return
     */
    public boolean checkSubmitData() {
        // Returns true only when every check passes. The checks run in the order name, ID number,
        // branch, address; the first one that fails shows its hint dialog and ends the checks.
        boolean bl = false;
        if (!Common.isNullOrEmpty(strAutoFlag)) {
            // strWebSite is refreshed from the displayed branch text, so the bundles built after
            // this call carry what the user sees.
            strWebSite = tv_web_site.getText().toString().trim();
            if (Common.isNullOrEmpty(et_name.getText().toString().trim())) {
                NetUtil.showHintDialog(mContext, "温馨提示", "请输入姓名");
            } else if (Common.isNullOrEmpty(et_id_num.getText().toString().trim())) {
                NetUtil.showHintDialog(mContext, "温馨提示", "请输入证件号码");
            } else if (!"6100".equals(Constans.getBankNo(activity)) && (strAutoFlag.equals("2") || strAutoFlag.equals("4")) && Common.isNullOrEmpty(strWebSite)) {
                NetUtil.showHintDialog(mContext, "温馨提示", "请选择开户网点");
            } else if ("6100".equals(Constans.getBankNo(activity)) && "eleAccount".equals(strFrom) && Common.isNullOrEmpty(strWebSite)) {
                NetUtil.showHintDialog(mContext, "温馨提示", "请选择开户网点");
            } else if ("eleAccount".equals(strFrom) && "9200".equals(Constans.getBankNo(activity)) && Common.isNullOrEmpty(et_address.getText().toString().trim())) {
                NetUtil.showHintDialog(mContext, "温馨提示", "请输入地址");
            } else {
                bl = true;
            }
        }
        return bl;
    }

    /**
     * 上传身份证正反面图片进行识别
     *
     */
    private void customPhotoUpload() {
        // Both sides must be captured first. The front is checked before the back, so with neither
        // captured only the front hint appears.
        if (TextUtils.isEmpty(base64ImageDataForFront)) {
            NetUtil.showHintDialog(mContext, "温馨提示", "请上传本人有效的二代身份证正面");
        } else if (TextUtils.isEmpty(base64ImageDataForReverse)) {
            NetUtil.showHintDialog(mContext, "温馨提示", "请上传本人有效的二代身份证反面");
        } else {
            // For a logged-in user, a front-side ID number that differs from the account's number
            // stops the upload. The check is skipped when either number is empty.
            if (UserManager.getInstance().isLogin()) {
                LoginResultVo userInfoVo = UserManager.getInstance().getUserInfo();
                if (!TextUtils.isEmpty(certNo)&&userInfoVo!=null&&!TextUtils.isEmpty(userInfoVo.getCrdlsNo())&&!certNo.equals(userInfoVo.getCrdlsNo())) {
                    NetUtil.showHintDialog(mContext, "温馨提示", "非本人身份证");
                    return;
                }
            }

            //图片解析按钮禁用3s后可点击
            bt_submit.setEnabled(false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    bt_submit.setEnabled(true);
                }
            }, 3000);

            // 开关打开时保存身份证正反面图片供H5页面使用
            if (On_Off.isOn("Return_Img")) {
                HtmlTools.Base64ImgForFront = base64ImageDataForFront;
                HtmlTools.Base64ImgForReverse = base64ImageDataForReverse;
            }

            showProgress("");
            // Sends both images with the bank number as branchId; scope is "1" when the
            // application's useNewOCR is set and "0" otherwise.
            YTRequestParams params = new YTBaseRequestParams(0);
            params.put("branchId", Constans.getBankNo(activity));
            params.put("certImageF", base64ImageDataForFront);
            params.put("certImageB", base64ImageDataForReverse);
            //增加参数判断是否为新架构
            params.put("scope", ((MyApplication) activity.getApplication()).useNewOCR ? "1" : "0");
            String random = CryptoUtil.genRandomKey();
            APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("register/qryOCRCertInfo.do"), params, new APPResponseHandler<CustCheckRespBean>(CustCheckRespBean.class, random) {
                @Override
                public void onSuccess(CustCheckRespBean responseBean) {
                    hideProgress();
                    // setExtraViewUI runs on every success reply, even when the name or ID turns
                    // out missing, so the confirm stage appears in either case.
                    setExtraViewUI();
                    strIdNum = responseBean.getCertNo();
                    strName = responseBean.getCustName();
                    headImage = responseBean.getHeadImage();
                    if (responseBean != null && !TextUtils.isEmpty(strName) && !TextUtils.isEmpty(strIdNum)) {
                        et_name.setText(strName);
                        // setSelection places the cursor after the filled text.
                        et_name.setSelection(strName.length());
                        et_id_num.setText(strIdNum);
                        et_id_num.setSelection(strIdNum.length());
                        // eleAccount flow: strAutoFlag becomes "4", which makes checkSubmitData
                        // require a branch outside 6100; on 9200 the address row is shown,
                        // prefilled from ocrAddress.
                        if ("eleAccount".equals(strFrom)) {
                            strAutoFlag = "4";
                            if ("9200".equals(Constans.getBankNo(activity))){
                                line_address.setVisibility(View.VISIBLE);
                                ll_address.setVisibility(View.VISIBLE);
                                et_address.setText(ocrAddress);
                            }
                        } else {
                            // On bank 1600 a follow-up account query may switch the page to the
                            // branch picker.
                            if (Constans.getBankNo(mContext).equals("1600")) {
                                // 1600 渠道需要判断该客户是否在本行开立过账户
                                qryIsHasAccountForUpdateView();
                            }
                        }
                    } else {
                        hideProgress();
                        // A reply without both a name and an ID number asks the user to photograph
                        // the card again.
                        NetUtil.showHintDialog(mContext, "温馨提示", "身份证信息识别不全，请重新拍摄");
                    }
                }

                @Override
                public void onFailure(String errorCode, String errorMsg) {
                    // Failure shows the server message in a hint dialog, not a toast.
                    NetUtil.showHintDialog(mContext, "温馨提示", errorMsg);
                    hideProgress();
                }
            }, random);
        }
    }

    /**
     * 根据是否已有账户信息更新页面
     */
    public void qryIsHasAccountForUpdateView() {


        // Looks up the account by ID type "01" and the number and name as currently typed, which
        // the user may have edited after OCR.
        showProgress("");
        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("certTyp", "01"); //证件种类，01-身份证
        params.put("certNb", et_id_num.getText().toString().trim()); //证件号码
        params.put("custNm", et_name.getText().toString().trim()); //客户名称
        String random = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("register/CBS0000010.do"), params, new APPResponseHandler<CustCheckIsHasAccountRespBean>(CustCheckIsHasAccountRespBean.class, random) {
            @Override
            public void onSuccess(CustCheckIsHasAccountRespBean responseBean) {
                // Success only clears the progress; the view stays as it is.
                hideProgress();

            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                NetUtil.log("errorCode = " + errorCode);
                hideProgress();
                // Error codes 310023 and 350020 show the branch picker, hide the teller input and
                // set strFrom to "eleAccount", so checkSubmitData then applies the eleAccount
                // rules. Any other error code is only logged.
                if (errorCode.equals("310023") || errorCode.equals("350020")) {

                    view_web_site.setVisibility(View.VISIBLE);
                    ll_extra_view_input.setVisibility(View.GONE);
                    strFrom = "eleAccount";

                }
            }
        }, random);

    }

    /**
     * 先查询该用户在本行是否已有账户
     */
    public void qryIsHasAccount() {
        // Starts a chain: the CBS0000010 account lookup, then qryIsApp's channel lookup, then the
        // login screen or getTransSnRequest. On a non-null success this method does not hide the
        // progress; qryIsApp hides it when it finishes.
        showProgress("");
        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("certTyp", "01"); //证件种类，01-身份证
        params.put("certNb", et_id_num.getText().toString().trim()); //证件号码
        params.put("custNm", et_name.getText().toString().trim()); //客户名称
        String random = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("register/CBS0000010.do"), params, new APPResponseHandler<CustCheckIsHasAccountRespBean>(CustCheckIsHasAccountRespBean.class, random) {
            @Override
            public void onSuccess(CustCheckIsHasAccountRespBean responseBean) {
                if (responseBean != null) {
                    // A non-null custID sets isHasAccount. qryIsApp runs whether or not an ID came
                    // back.
                    custID = responseBean.getCustID();
                    if (custID != null) {
                        isHasAccount = true;
                    }
                    qryIsApp();
                } else {
                    NetUtil.showHintDialog(mContext, "温馨提示", "数据异常，请返回重试");
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                NetUtil.log("errorCode = " + errorCode);
                hideProgress();
                // These two codes still continue registration: the confirm stage is shown and a
                // bundle with the branch and teller data is passed to getTransSnRequest.
                if (errorCode.equals("310023") || errorCode.equals("350020")) {
                    setExtraViewUI();
                    Bundle bundle = new Bundle();
                    bundle.putString("strAutoFlag", strAutoFlag);
                    bundle.putString("custID", custID);
                    bundle.putString("custNm", et_name.getText().toString().trim());
                    bundle.putString("custNb", et_id_num.getText().toString().trim());
                    bundle.putString("headImage", headImage);
                    bundle.putString("imageFrontPath", imageFrontPath);
                    bundle.putString("strWebSiteCode", strWebSiteCode);
                    bundle.putString("strWebSite", strWebSite);
                    // Teller rule: a picked teller sends tellerld; a visible input row sends its
                    // trimmed text; otherwise an empty string is sent.
                    if (ifinput == false) {
                        bundle.putString("tellerld", tellerld);
                    } else {
                        if (ll_extra_view_input.getVisibility() == View.VISIBLE) {
                            bundle.putString("tellerld", et_jingli_two.getText().toString().trim());
                        } else {
                            bundle.putString("tellerld", "");
                        }
                    }
                    // On bank 1600 the bundle's strAutoFlag is overwritten with "4", and strFrom
                    // and h5Url are set, so the next screens get the electronic-account values.
                    if (Constans.getBankNo(mContext).equals("1600")) {
                        // 1600 渠道按电子账户流程继续
                        bundle.putString("strAutoFlag", "4");
                        bundle.putString("strFrom", "eleAccount");
                        bundle.putString("h5Url","page/02/04/00/P020400.html");
                    }
                    getTransSnRequest(bundle);

                } else {
                    // Any other error code shows the server message and stops.
                    NetUtil.showHintDialog(mContext, "温馨提示", errorMsg);
                }
            }
        }, random);
    }

    /**
     * 先查询该用户在行内是否存在电子银行账户
     */
    public void qryIsApp() {
        // Channel lookup by bank number, ID number and name, with an empty user ID.
        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("asscOEcd", Constans.getBankNo(activity));
        params.put("usrId", "");
        params.put("ptcpt_id", et_id_num.getText().toString().trim());
        params.put("custNm", et_name.getText().toString().trim());
        String random = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("register/qryCustChnl.do"), params, new APPResponseHandler<UsrChnlQryRespBean>(UsrChnlQryRespBean.class, random) {
            @Override
            public void onSuccess(UsrChnlQryRespBean responseBean) {
                hideProgress();
                if (responseBean != null) {
                    String strChnlCdStr = responseBean.getChnlNo();
                    // A channel list containing "7" anywhere marks an existing app user and sets
                    // flag "1". The check is a substring test, so "137" matches and "12" does not.
                    if (!Common.isNullOrEmpty(strChnlCdStr) && strChnlCdStr.contains("7")) {
                        isHasApp = true;
                        strAutoFlag = "1";
                    }
                    // Only flags "1" and "2" lead anywhere; any other value ends the chain here
                    // with the progress hidden.
                    if (strAutoFlag.equals("1")) {
                        Bundle bundle = new Bundle();
                        // The login screen is started with an empty bundle.
                        transActivity(mContext, AutoRegisterGoLoginActivity.class, bundle);

                    } else if (strAutoFlag.equals("2")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("strAutoFlag", strAutoFlag);
                        bundle.putString("custID", custID);
                        bundle.putString("custNm", et_name.getText().toString().trim());
                        bundle.putString("custNb", et_id_num.getText().toString().trim());
                        bundle.putString("headImage", headImage);
                        bundle.putString("imageFrontPath", imageFrontPath);
                        bundle.putString("strWebSiteCode", strWebSiteCode);
                        bundle.putString("strWebSite", strWebSite);
                        // The bundle follows the same teller rule as qryIsHasAccount's failure
                        // path.
                        if (ifinput == false) {
                            bundle.putString("tellerld", tellerld);
                        } else {
                            if (ll_extra_view_input.getVisibility() == View.VISIBLE) {
                                bundle.putString("tellerld", et_jingli_two.getText().toString().trim());
                            } else {
                                bundle.putString("tellerld", "");
                            }
                        }
                        getTransSnRequest(bundle);
                    }

                }

            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                NetUtil.log("errorCode123 = " + errorCode);
                hideProgress();
                // PCA1002 and PCEX000 continue as though the lookup had found no app user; any
                // other code shows the message.
                if (errorCode.equals("PCA1002") || errorCode.equals("PCEX000")) {
                    setExtraViewUI();
                    Bundle bundle = new Bundle();
                    bundle.putString("strAutoFlag", strAutoFlag);
                    bundle.putString("custID", custID);
                    bundle.putString("custNm", et_name.getText().toString().trim());
                    bundle.putString("custNb", et_id_num.getText().toString().trim());
                    bundle.putString("headImage", headImage);
                    bundle.putString("imageFrontPath", imageFrontPath);
                    bundle.putString("strWebSiteCode", strWebSiteCode);
                    bundle.putString("strWebSite", strWebSite);
                    if (ifinput == false) {
                        bundle.putString("tellerld", tellerld);
                    } else {
                        if (ll_extra_view_input.getVisibility() == View.VISIBLE) {
                            bundle.putString("tellerld", et_jingli_two.getText().toString().trim());
                        } else {
                            bundle.putString("tellerld", "");
                        }
                    }

                    getTransSnRequest(bundle);
                } else {
                    NetUtil.showHintDialog(mContext, "温馨提示", errorMsg);
                }
            }
        }, random);
    }


    @Override
    protected void myOnIDCardOcrDetFinished(IdCardInfo idCardInfo, String paths) {
        // The callback is ignored unless both the image path and the card info are present.
        if (!TextUtils.isEmpty(paths) && idCardInfo != null) {

            // The bitmap is compressed before Base64 encoding, so the uploaded string matches the
            // preview shown.
            Bitmap bmp = Common.loadBitmap(paths);
            bmp = ImageUtil.compressScale(bmp);

            // Card type 0 is treated as the front: address, ID, path and Base64 are stored; any
            // other type counts as the back. The side comes from the card here, but resetViews
            // still uses cardTag to pick the preview view.
            if (idCardInfo.getCardType() == 0) {
                this.ocrAddress=idCardInfo.getAddress();
                this.certNo=idCardInfo.getId();
                this.imageFrontPath = paths;
                this.base64ImageDataForFront = Common.bitmapToBase64(bmp);
            } else {
                this.imageRecersePath = paths;
                this.base64ImageDataForReverse = Common.bitmapToBase64(bmp);
            }

            // A bitmap that failed to load still leaves the Base64 assignment above, but no
            // preview is updated.
            if (bmp != null) {
                resetViews(bmp);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is the scanner; its ResultData is under EXTRA_KEY_RESULT.
        if (resultCode == RESULT_OK && requestCode == 100) {
            ResultData result = (ResultData) data.getSerializableExtra("EXTRA_KEY_RESULT");
            if (result != null) {
                // A side mismatch stores nothing. A front scanned while the back was expected asks
                // for "国徽面"; the reverse case asks for "人像面".
                if (result.isFront() && cardTag == 1) {
                    NetUtil.showHintDialog(mContext, "温馨提示", "请拍摄国徽面");

                } else if (!result.isFront() && cardTag == 0) {
                    NetUtil.showHintDialog(mContext, "温馨提示", "请拍摄人像面");
                } else {
                    // An empty trimmed image path skips both storing and the preview.
                    if (!TextUtils.isEmpty(result.getTrimImagePath())) {
                        Bitmap bmp = Common.loadBitmap(result.getTrimImagePath());

                        bmp = ImageUtil.compressScale(bmp);
                        // Logs the compressed size for diagnostics only.
                        NetUtil.log("bmp = " + FormatUtil.sizeFormatNum2String(ImageUtil.getBitmapSize(bmp)));

                        // Here the side is taken from cardTag; the mismatch checks above have
                        // already confirmed it agrees with the scan.
                        if (cardTag == 0) {
                            this.ocrAddress=result.getAddress();
                            this.certNo = result.getId();
                            this.imageFrontPath = result.getTrimImagePath();
                            this.base64ImageDataForFront = Common.bitmapToBase64(bmp);
                        } else if (cardTag == 1) {
                            this.imageRecersePath = result.getTrimImagePath();
                            this.base64ImageDataForReverse = Common.bitmapToBase64(bmp);
                        }

                        resetViews(bmp);
                    }
                }

            }

        } else if (resultCode == RESULT_CANCELED && requestCode == 100) {
            // A canceled or failed scan toasts the error code with CommonUtil.commentMsg's text;
            // without data only the log line runs.
            Log.d("IDCardRecognition", "识别失败或取消");
            if (data != null) {
                int error_code = data.getIntExtra("EXTRA_KEY_RESULT_ERROR_CODE", 0);
                Toast.makeText(this, "Error:" + error_code + "\nMsg:" + CommonUtil.commentMsg(error_code), Toast.LENGTH_SHORT).show();
            }
        } else if (resultCode == 2222) {
            // Result codes 2222 and 6666 are passed up to this screen's caller, and the screen
            // closes.
            setResult(resultCode);
            finish();
        } else if (resultCode == 6666) {
            setResult(resultCode);
            finish();
        } else if (resultCode == BACK_TO_WEBSITE && data != null) {

            // Branch picker reply. manageFun matters only with flag "2": "0" hides both teller
            // rows; "1" shows the typed row on 6100 with a teller hint and on 2200 or 1600 with a
            // manager label, and shows the picked row for all other banks.
            manageFun = data.getStringExtra("manageFun");
            if (!TextUtils.isEmpty(strAutoFlag)) {
                if ("2".equals(strAutoFlag)) {
                    if ("0".equals(manageFun)) {
                        ll_extra_view.setVisibility(View.GONE);
                        ll_extra_view_input.setVisibility(View.GONE);
                    } else if ("1".equals(manageFun)) {
                        if ("6100".equals(Constans.getBankNo(activity))) {
                            ll_extra_view_input.setVisibility(View.VISIBLE);
                            tv_profession_left_two.setText("推荐柜员号:");
                            et_jingli_two.setHint("请输入推荐柜员号");
                            ifinput = true;
                        } else if (!"2200".equals(Constans.getBankNo(activity)) && !"1600".equals(Constans.getBankNo(activity))) {
                            ifinput = false;
                            ll_extra_view_input.setVisibility(View.GONE);
                            ll_extra_view.setVisibility(View.VISIBLE);
                        } else {
                            ll_extra_view_input.setVisibility(View.VISIBLE);
                            tv_profession_left_two.setText("客户经理:");
                            ifinput = true;
                        }

                    }
                }
            }


            // Branch name and code are updated from the reply whatever the flag, and the name is
            // shown in tv_web_site.
            strWebSite = data.getStringExtra("brchNm");
            strWebSiteCode = data.getStringExtra("shrBrchBN");
            tv_web_site.setText(strWebSite);

        }


    }

    /**
     * Shows the bitmap on the preview picked by cardTag, then reveals the upload row once both
     * Base64 strings are present.
     */
    private void resetViews(Bitmap bmp) {
        if (cardTag == 0) {
            ivCardFront.setImageBitmap(bmp);
        } else if (cardTag == 1) {
            ivCardReverse.setImageBitmap(bmp);
        }

        // Only reveals the row; setExtraViewUI and onResume are what hide it.
        if (!TextUtils.isEmpty(base64ImageDataForFront) && !TextUtils.isEmpty(base64ImageDataForReverse)) {
            view_submit.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 传递BUNDLE加载URL
     *
     * @param Url
     */
    public void loadUrlWithIntent(UrlVersionVo Url, Bundle bundle) {

        // A null URL shows the str_please_look_forward toast and opens nothing.
        if (Url.isNull()) {
            ToastTools.showShort(activity, getString(R.string.str_please_look_forward));
            return;
        }

        Intent intent = new Intent(activity, WebViewActivity.class);

        // The WebView gets the caller's bundle under "bundle" and the URL object under ACTION_URL.
        intent.putExtra("bundle", bundle);
        intent.putExtra("ACTION_URL", Url);

        // The SetActMode switch chooses FLAG_ACTIVITY_SINGLE_TOP; otherwise FLAG_ACTIVITY_NEW_TASK
        // is used.
        if (On_Off.isOn("SetActMode")) {
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Started with request code 1100.
        startActivityForResult(intent, 1100);

    }

    /**
     * 这里来获取授权流水号
     *
     * @param bundle
     */
    public void getTransSnRequest(final Bundle bundle) {

        // Only bank 1600 checks service hours, using a server-generated serial; every other bank
        // goes straight to the face-liveness screen with the bundle.
        if (Constans.getBankNo(mContext).equals("1600")) {
            showProgress("");
            YTRequestParams params = new YTBaseRequestParams(0);
            String random = CryptoUtil.genRandomKey();
            APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("base/serialNumberGenerate.do"), params, new APPResponseHandler<QrySnTransRespBean>(QrySnTransRespBean.class, random) {
                @Override
                public void onSuccess(QrySnTransRespBean responseBean) {
                    hideProgress();
                    if (responseBean != null) {
                        String strTransSn = responseBean.getSerialNumber();
                        int resultDate = 0;
                        // Characters at indices 8 and 9 are read as the hour. For example, "07"
                        // gives 7 and passes, while "19" gives 19 and is refused. A serial shorter
                        // than 10 characters leaves 0, which is outside the window.
                        if (!Common.isNullOrEmpty(strTransSn) && strTransSn.length() >= 10) {

                            String date = strTransSn.substring(8, 10);
                            resultDate = Integer.parseInt(date);
                        }

                        //截取流水号中的小时判断是否在受理时间内
                        if (resultDate >= 7 && resultDate < 19) {
                            transActivity(mContext, AutoRegisterCustomFaceLiveActivity.class, bundle);
                        } else {
                            NetUtil.showHintDialog(mContext, "提示", "业务受理时间为7:00-19:00");
                        }

                    }
                }

                @Override
                public void onFailure(String errorCode, String errorMsg) {
                    // Failure shows a toast and does not open the next screen.
                    ToastTools.showShort(activity, errorMsg);
                    hideProgress();
                }
            }, random);

        } else {
            transActivity(mContext, AutoRegisterCustomFaceLiveActivity.class, bundle);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BitmapDrawable drawableFront = (BitmapDrawable) ivCardFront.getDrawable();
        BitmapDrawable drawableReverse = (BitmapDrawable) ivCardReverse.getDrawable();
        clearCamareDir();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        //判断是否是 2200 渠道
        if ("2200".equals(Constans.getBankNo(activity))) {
            //判断是否弹出了框
            if (NetUtil.isShowDialog) {
                // When NetUtil reports one of its dialogs still showing on return, its button
                // click is performed.
                NetUtil.btnPerformClick();
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Guards the case where onResume runs before findViewByIds has bound these views.
        if (btConfirm != null && ll_bottom != null && view_submit != null) {

            // onActivityResult runs before onResume, so a new scan can make resetViews show the
            // upload row again after the confirm stage appeared; this check hides it once more.
            if (btConfirm.getVisibility() == View.VISIBLE && ll_bottom.getVisibility() == View.VISIBLE) {
                view_submit.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the screen directly and consumes the event, skipping the default
        // back handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 定义spannable类
     */
    private class TextViewURLSpan extends ClickableSpan {

        /**
         * Key taken from the link's href: protectWebview, agreementQsx or rulesx.
         */
        private String clickString;

        public TextViewURLSpan(String clickString) {
            this.clickString = clickString;
        }

        @Override
        public void onClick(View widget) {
            // Base URL is Constans.SERVICE_URL, or ServiceUrlManager's base URL for banks 2200 and
            // 1600.
            String url = Constans.SERVICE_URL;
            if ("2200".equals(Constans.getBankNo(activity))||"1600".equals(Constans.getBankNo(activity))) {
                url = ServiceUrlManager.getServiceBaseUrl();
            }
            String appName = Constans.getBankNo(activity);
            String granthtml="";
            // Bank 2200 uses its own privacy page file name; all other banks use
            // protectInformation.html.
            if ("2200".equals(appName)) {
                granthtml = "protectInformationforln1.0.html";
            } else {
                granthtml = "protectInformation.html";
            }
            String urlString = "";
            Bundle bundle1 = new Bundle();
            H5RequestBean mH5sBean2 = new H5RequestBean();

            // Builds url + "/page/public/perPrivacy/" + bank + "/" + file. For example, bank 2200
            // with protectWebview opens .../perPrivacy/2200/protectInformationforln1.0.html titled
            // "保护政策"; agreementQsx and rulesx open agreementQ.html and rules.html.
            if (clickString.equals("protectWebview")) {
                urlString = url + "/page/public/perPrivacy/" + appName + "/" + granthtml;
                if ("2200".equals(Constans.getBankNo(activity))) {
                    mH5sBean2.setTitle("保护政策");
                }else if("1600".equals(Constans.getBankNo(activity))){
                    mH5sBean2.setTitle("隐私政策");
                }else {
                    mH5sBean2.setTitle(agreementName);
                }
            }else if(clickString.equals("agreementQsx")){
                urlString=url+"/page/public/perPrivacy/"+Constans.getBankNo(activity)+"/agreementQ.html";
                mH5sBean2.setTitle("服务协议");
            }else if(clickString.equals("rulesx")){
                urlString=url+"/page/public/perPrivacy/"+Constans.getBankNo(activity)+"/rules.html";
                mH5sBean2.setTitle("电子银行章程");
            }
            // The title bean travels under "bundleSp", and the URL is wrapped with the fixed
            // version string "0.0.1".
            bundle1.putSerializable("mH5Bean", mH5sBean2);
            UrlVersionVo mUrlVersionVo = new UrlVersionVo(urlString, "0.0.1");
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("bundleSp", bundle1);
            intent.putExtra("ACTION_URL", mUrlVersionVo);
            // Same SetActMode flag choice as loadUrlWithIntent.
            if (On_Off.isOn("SetActMode"))
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            else
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Not calling super also skips ClickableSpan's link coloring, so the color spans set
            // in initAction and the TextView's text color decide how the link looks.
            ds.setUnderlineText(false);//去掉下划线
        }

    }

}
