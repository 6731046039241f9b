/*
 * Runs a credit-card face-recognition step: it shows a consent link with a checkbox, requests a
 * serial number when data loads, and, once the user has consented and camera permission is
 * granted, calls startLive. checkFaceLive receives a LiveInfo and starts three posts in a chain,
 * each begun from the previous one's success callback: a customer-photo query, a photo comparison
 * (request1) and a liveness check (request2). On the last success, the launch extras plus the
 * scores and an ocrKey go to a web page opened for a result. Result codes 2222 and 6666 from that
 * page are passed back to the caller before this activity finishes. For every bank number except
 * "2400", the two hour digits of the serial number decide whether capture may start.
 */
package com.brinevik.mbank.app.android.services.autoregister;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lansatec.libproject.entity.LiveInfo;
import cn.com.elvitro.ScreenUtils;
import cn.com.elvitro.click.FastClickCheckManager;
import cn.com.elvitro.permission.PermissionRequestForLow;

import com.brinevik.android.dialog.CustomizeDialog;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.SplashDialogUtil;
import com.brinevik.mbank.app.android.activity.WebViewActivity;
import com.brinevik.mbank.app.android.activity.facelive.FaceLiveRecognitionActivity;
import com.brinevik.mbank.app.android.application.MyApplication;
import com.brinevik.mbank.app.android.bean.FacePhotoRespBean;
import com.brinevik.mbank.app.android.bean.H5RequestBean;
import com.brinevik.mbank.app.android.bean.QrySnTransRespBean;
import com.brinevik.mbank.app.android.bean.QryUseImgRespBean;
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
import com.brinevik.utils.ToastTools;
import com.brinevik.utils.properties.On_Off;
import com.brinevik.utils.sputil.SharedPreferenceUtil;

import java.util.ArrayList;

/**
 * 信用卡人脸活体识别类
 */
public class CreditCardFaceLiveActivity extends FaceLiveRecognitionActivity implements View.OnClickListener {
    /**
     * Key for the FastClickCheckManager throttle in getPerMissionCamera, so changing it changes
     * which click history that check uses.
     */
    private static final String TAG = "AutoRegisterCustomFaceLiveActivity";
    private String strName;
    private String strIdNum;
    private String strWebSiteCode;
    private String strWebSite;//开户网点名称
    private String strTransSn;
    /**
     * Two characters cut from the serial number and parsed into resultDate, an hour compared
     * against 7..19. resultDate stays 0 when the serial number is missing or shorter than 10, so
     * the hour gate then blocks every bank except "2400".
     */
    private String date;
    private int resultDate;
    private String headImage;//本地照片
    private String custImage;//服务器查询返回的客户照片
    private String validity;
    private String address;
    private LoginResultVo userInfoVo;
    private Button bt_confirm;
    protected ArrayList<String> permissionsList;
    protected MyApplication myApplication;
    private LinearLayout llMainTitleBar;
    private TitleBarView titleBarView;
    private Context mContext = this;
    /**
     * Set only by the checkbox image; bt_confirm does nothing but show a notice until this is
     * true.
     */
    private boolean isCheckForPrivacy = false;
    private String agreementName = "";


    @Override
    protected int getContentLayout() {
        return R.layout.activity_credit_card_face_recognition;
    }

    @Override
    protected void initGui() {
        myApplication = (MyApplication) getApplication();
        // Registers this screen as the application's current myActivity.
        myApplication.myActivity = this;
        initTitle();
    }

    @Override
    public void initAction() {
        //初始化控件
        initView();
        findViewByIds();
        //bt_confirm 设置监听
        bt_confirm.setOnClickListener(this);
        LinearLayout ll_private = findViewById(R.id.ll_private);
        ll_private.setVisibility(View.VISIBLE);
        // Consent always starts unchecked, matching the unchecked icon set below.
        isCheckForPrivacy = false;
        TextView textview_onclick = findViewById(R.id.textview_onclick);
        agreementName = "人脸识别服务用户授权书";
        // The href value "creditCardFaceProtocol" is compared literally in
        // TextViewURLSpan.onClick, so the two strings must change together.
        String text = "<a style=\"text-decoration:none;\" href='creditCardFaceProtocol" + "'>《" + agreementName + "》 </a>";
        textview_onclick.setText(Html.fromHtml("已同意" + text));
        textview_onclick.setTextColor(getResources().getColor(R.color.button_background_unselected));
        textview_onclick.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence chars = textview_onclick.getText();
        int end = chars.length();
        // The cast relies on the movement method set above, which makes the TextView hold its text
        // as a Spannable.
        Spannable spannable = (Spannable) textview_onclick.getText();
        URLSpan urls[] = spannable.getSpans(0, end, URLSpan.class);
        SpannableStringBuilder style = new SpannableStringBuilder(chars);
        // Drops the URLSpans that Html.fromHtml created, so that only the TextViewURLSpan copies
        // added next handle taps, over the same start and end offsets.
        style.clearSpans();
        for (URLSpan url : urls) {
            TextViewURLSpan myURLSpan = new TextViewURLSpan(url.getURL());
            style.setSpan(myURLSpan, spannable.getSpanStart(url), spannable.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The range runs from the end of "已同意" to the closing book-title mark: with the
        // 11-character agreement name it is offsets 3 to 16, which colours both marks and the name
        // but not the trailing space.
        style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.button_background_unselected)), "已同意".length(), ("已同意《" + agreementName + "》").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textview_onclick.setText(style);
        ImageView img_splash = findViewById(R.id.img_splash);
        img_splash.setImageResource(R.drawable.img_splash_dilaog_uncheck);
        // Flips the consent flag and swaps the icon to match, so the icon always reflects
        // isCheckForPrivacy.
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

    @Override
    public void initData() {
        super.initData();
        //获取上个页面传进来的参数
        Bundle bundle = getIntent().getExtras();
        // Without extras every field stays null and is later sent as null request values.
        if (bundle != null) {
            headImage = bundle.getString("headImage");
            validity = bundle.getString("validity");
            strIdNum = bundle.getString("custNb");
            strName = bundle.getString("custNm");
            strWebSiteCode = bundle.getString("strWebSiteCode");
            strWebSite = bundle.getString("strWebSite");
            address = bundle.getString("address");
        }
        userInfoVo = UserManager.getInstance().getUserInfo();
        // Requested during data load so that strTransSn and resultDate are normally set before the
        // user taps confirm, which needs both.
        getTransSnRequest();
    }


    /**
     * 实例化控件
     */
    public void findViewByIds() {
        bt_confirm = findViewById(R.id.bt_confirm);
    }

    /**
     * 初始化导航栏
     */
    private void initTitle() {
        llMainTitleBar = findViewById(R.id.ll_main_title_bar);
        //自定义titleBar
        titleBarView = new TitleBarView(activity);
        // The left title button simply finishes this activity.
        titleBarView.setLeft01Btn("{im-xiangzuo}", 23, v -> finish());
        titleBarView.setTitleText("人脸识别");
        titleBarView.setTextColor(Color.WHITE);
        if (ScreenUtils.needImmerse()) {
            titleBarView.setImmersion();
            // Under immersion, the bar height becomes 50dp plus the status-bar height, so the
            // title content sits below the status bar.
            llMainTitleBar.getLayoutParams().height = (int) ScreenUtils.dpToPx(50, activity.getResources()) + ScreenUtils.getStatusBarHeight(activity);
        }
        titleBarView.setBgImage(R.drawable.ic_title_nomal_icon);
        llMainTitleBar.addView(titleBarView.getView());
    }

    /**
     * 初始化控件
     */
    private void initView() {
    }

    /**
     * 控件点击事件
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_confirm:     //点击按钮开始进行人脸识别
                // Rapid repeat taps are dropped here; a second throttle keyed by TAG runs inside
                // getPerMissionCamera.
                if (!Common.isFastDoubleClick()) {
                    if (!isCheckForPrivacy) {
                        // Without consent, the only result is this non-cancelable notice; no
                        // capture starts.
                        new CustomizeDialog.Builder(activity).setTitle("提示").setMsg("请阅读《" + agreementName + "》后勾选同意。").setokBtn("确定", v -> {

                        }).setCancelable(false).build().show();
                    } else if (On_Off.isOn("FaceAgreement")) {
                        SplashDialogUtil.showFaceAgreementDialog(this, () -> getPerMissionCamera());//开启人脸活体检测
                    } else {
                        getPerMissionCamera();//开启人脸活体检测
                    }

                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取相机权限
     */
    public void getPerMissionCamera() {
        // A recent click recorded under TAG makes this whole call a no-op.
        if (!FastClickCheckManager.getInstance().getClickByTAG(TAG).check()) {
            String reason = activity.getResources().getString(R.string.PERMISSION_CAMERA);
            String unability = activity.getResources().getString(R.string.perssion_failure);
            AskForPermission.getInstance().start(activity, reason, unability, new PermissionListener() {
                @Override
                public void success() {
                    // From Android M upward the grant reported by AskForPermission is used as is;
                    // below M, isCameraCanUse tests the camera itself before continuing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Bank "2400" skips the hour window. Other banks need 7 <= resultDate <
                        // 19: for example 18 passes, while 19 or 6 shows the hint dialog.
                        if ("2400".equals(Constans.getBankNo(activity))) {//获取银行代号BankNo
                            startLive();//开启人脸活体检测
                        } else if (resultDate >= 7 && resultDate < 19) {//7点到19点业务受理时间
                            startLive();//开启人脸活体检测
                        } else {
                            NetUtil.showHintDialog(mContext, "提示", "业务受理时间为7:00-19:00");
                        }
                    } else {
                        if (PermissionRequestForLow.isCameraCanUse()) {//6.0版本以下判断权限
                            if ("2400".equals(Constans.getBankNo(activity))) {//获取银行代号BankNo
                                startLive();//开启人脸活体检测
                            } else if (resultDate >= 7 && resultDate < 19) {//7点到19点业务受理时间
                                startLive();//开启人脸活体检测
                            } else {
                                NetUtil.showHintDialog(mContext, "提示", "业务受理时间为7:00-19:00");
                            }
                        } else {
                            ToastTools.showShort(activity, getString(R.string.str_note_no_camera_perssition));
                        }
                    }
                }

                // A refused permission has no handling here; the screen stays as it is.
                @Override
                public void failure() {

                }
            }, Manifest.permission.CAMERA);
        }
    }

    /**
     * 生成流水号
     */
    public void getTransSnRequest() {
        showProgress("");
        YTRequestParams params = new YTBaseRequestParams(0);
        // A fresh random key for each request; the same key goes to the response handler and to
        // the post call.
        String aesKey = CryptoUtil.genRandomKey();
        String url = ServiceUrlManager.getServiceAbsUrl("base/serialNumberGenerate.do");
        APPRestClient.post(url, params, new APPResponseHandler<QrySnTransRespBean>(QrySnTransRespBean.class, aesKey) {
            @Override
            public void onSuccess(QrySnTransRespBean responseBean) {
                hideProgress();
                if (responseBean != null) {
                    strTransSn = responseBean.getSerialNumber();
                    if (!Common.isNullOrEmpty(strTransSn) && strTransSn.length() >= 10) {
                        // Characters at index 8 and 9 are read as the hour: a serial of
                        // "ABCDEFGH14XXXXX" gives "14" and resultDate 14. Integer.parseInt throws
                        // if those two characters are not digits.
                        date = strTransSn.substring(8, 10);
                        resultDate = Integer.parseInt(date);
                    }

                    if (!Common.isNullOrEmpty(strTransSn) && strTransSn.length() >= 15) {
                        // Only the last 15 characters are kept, e.g. a 20-character serial becomes
                        // substring(5, 20). The hour is read before this cut, so the two steps
                        // must stay in this order.
                        strTransSn = strTransSn.substring(strTransSn.length() - 15, strTransSn.length());
                    }
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                ToastTools.showShort(activity, errorMsg);
                hideProgress();
            }
        }, aesKey);
    }

    @Override
    protected void checkFaceLive(LiveInfo liveInfo) {
        //获取最佳人脸图片Base64和活体检测数据hackParams
        final String bestFaceImage = Common.encodeFileToBase64(liveInfo.getBestFace());
        final String strFaceImage = bestFaceImage;
        final String strFaceInfo = liveInfo.getHackParams();
        // With the "Return_Img" switch on, the best-face Base64 is kept in a static HtmlTools
        // field for later use.
        if (On_Off.isOn("Return_Img")) {//开关打开时缓存人脸图片
            HtmlTools.Base64ImgFace = strFaceImage;
        }
        showProgress("");
        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("certTyp", "01");  //证件类型
        params.put("certNb", strIdNum);     // 证件号码
        params.put("custNm", strName);      //客户名称
        params.put("accBrchNo", strWebSiteCode);     //开户网点
        String aesKey = CryptoUtil.genRandomKey();
        String url = ServiceUrlManager.getServiceAbsUrl("register/CBS0005260.do");
        APPRestClient.post(url, params, new APPResponseHandler<QryUseImgRespBean>(QryUseImgRespBean.class, aesKey) {
            @Override
            public void onSuccess(QryUseImgRespBean responseBean) {
                // A null response hides progress and ends the chain without a message. On success
                // the progress indicator stays visible while request1 continues.
                if (responseBean != null) {
                    // The returned customer photo is sent later as netCheckFileData in request1.
                    custImage = responseBean.getCustImage();
                    request1(strFaceImage, strFaceInfo);
                } else {
                    hideProgress();
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                NetUtil.showHintDialog(mContext, "温馨提示", errorMsg);
                hideProgress();
            }
        }, aesKey);
    }

    /**
     * 人脸照片比对
     */
    public void request1(String strFaceImage, String strFaceInfo) {
        YTRequestParams params = new YTBaseRequestParams(0, false);
        params.put("flag", "1");
        params.put("buscode", "checkPersonEx");
        params.put("verCode", "ver001");
        params.put("orgCode", "0000");
        params.put("ctfno", strIdNum);
        params.put("ctfname", strName);
        params.put("ctftype", "0200");
        params.put("channel", "0300");
        params.put("tradingCode", "0601");
        params.put("engineCode", "cyface");//人脸识别引擎商
        //本地照片(相似度对比一)
        params.put("fileDataone", headImage);
        params.put("dataoneType", "1");
        //活检人脸(相似度对比二)
        params.put("fileDatatwo", strFaceImage);
        params.put("netCheckStatus", "0");
        params.put("netCheckFileData", custImage);
        params.put("netCheckImgType", "1");//图片格式
        params.put("tradingFlowNO", strTransSn);//流水号
        params.put("organizationNo", Constans.getBankNo(activity));
        // menuUrl is added only when a non-empty value is stored; otherwise the parameter is left
        // out.
        String menuUrl = SharedPreferenceUtil.getInfoFromShared("menuUrl", "");
        if (menuUrl != null && !"".equals(menuUrl)) {
            params.put("menuUrl", menuUrl);//菜单编码
        }
        String aesKey = CryptoUtil.genRandomKey();
        String url = ServiceUrlManager.getServiceAbsUrl("register/checkOCRCertInfo.do");
        APPRestClient.post(url, params, new APPResponseHandler<FacePhotoRespBean>(FacePhotoRespBean.class, aesKey) {
            @Override
            public void onSuccess(final FacePhotoRespBean responseBean) {
                // Progress is hidden here and shown again at the start of request2.
                hideProgress();
                // The two similarity scores are passed through so that request2 can forward them
                // to the next page.
                request2(strFaceImage, strFaceInfo, responseBean.getSim1Score(), responseBean.getSim2Score());
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                NetUtil.showHintDialog(mContext, "温馨提示", errorMsg);
                hideProgress();
            }
        }, aesKey);
    }

    /**
     * 人脸活体检测
     *
     * @param strFaceImage
     * @param strFaceInfo
     * @param sim1Score
     * @param sim2Score
     */
    public void request2(String strFaceImage, String strFaceInfo, String sim1Score, String sim2Score) {
        showProgress("");
        YTRequestParams params = new YTBaseRequestParams(0, false);
        params.put("flag", "1");
        // The hackParams collected during liveness capture are what this call sends as
        // livenessData.
        params.put("livenessData", strFaceInfo);
        params.put("buscode", "checkLiveness");
        params.put("verCode", "ver001");
        params.put("channel", "0300");
        params.put("engineCode", "cyface");
        params.put("tradingCode", "0600");
        params.put("orgCode", "0000");
        params.put("organizationNo", Constans.getBankNo(activity));
        params.put("tradingFlowNO", strTransSn);
        params.put("usrId", "-");

        String menuUrl = SharedPreferenceUtil.getInfoFromShared("menuUrl", "");
        if (menuUrl != null && !"".equals(menuUrl)) {
            params.put("menuUrl", menuUrl);//菜单编码
        }
        String aesKey = CryptoUtil.genRandomKey();
        String url = ServiceUrlManager.getServiceAbsUrl("register/checkOCRCertInfo.do");
        APPRestClient.post(url, params, new APPResponseHandler<FacePhotoRespBean>(FacePhotoRespBean.class, aesKey) {
            @Override
            public void onSuccess(final FacePhotoRespBean responseBean) {
                hideProgress();
                // Starts from this activity's launch extras (such as custNm, custNb and headImage)
                // and adds the results before forwarding them.
                Bundle bundle = getIntent().getExtras();
                bundle.putString("asscOEcd", Constans.getBankNo(activity));
                bundle.putString("asscOENm", getResources().getString(R.string.officialAccountsHR));
                bundle.putString("strWebSite", strWebSite);
                bundle.putString("strWebSiteCode", strWebSiteCode);
                bundle.putString("address", address);
                bundle.putString("sim1Score", sim1Score);
                bundle.putString("sim2Score", sim2Score);
                bundle.putString("validity", validity);
                bundle.putString("strAutoFlag", "999");
                // The target page comes from the launch intent; if the resulting UrlVersionVo
                // reports isNull, loadUrlWithIntent shows a toast instead of navigating.
                String h5Url = getIntent().getStringExtra("h5Url");
                bundle.putString("ocrKey", responseBean.getOcrKey());
                UrlVersionVo urlVersionVo = new UrlVersionVo(h5Url, "0.01");
                loadUrlWithIntent(urlVersionVo, bundle);//跳转页面
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                NetUtil.showHintDialog(mContext, "温馨提示", errorMsg);
                hideProgress();
            }
        }, aesKey);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //清理缓存
        clearCamareDir();
    }

    /**
     * 加载传递进来的url
     *
     * @param urlVersionVo
     * @param bundle
     */
    public void loadUrlWithIntent(UrlVersionVo urlVersionVo, Bundle bundle) {
        // When the URL object reports isNull, only a toast is shown and no page opens.
        if (urlVersionVo.isNull()) {
            ToastTools.showShort(activity, getString(R.string.str_please_look_forward));
        } else {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("bundle", bundle);
            intent.putExtra("ACTION_URL", urlVersionVo);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Opened for a result so that onActivityResult can relay the page's outcome to this
            // activity's caller.
            startActivityForResult(intent, 1100);//跳转页面并返回
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result codes are checked; requestCode is ignored. Codes 2222 and 6666 are passed
        // back and this activity finishes, while any other code keeps it open so the user can try
        // again.
        if (resultCode == 2222) {
            setResult(2222);
            finish();
        } else if (resultCode == 6666) {
            setResult(resultCode);
            finish();
        }
    }


    /**
     * Replaces each HTML link span so that taps open the agreement inside WebViewActivity; tags
     * other than "creditCardFaceProtocol" do nothing when tapped.
     */
    private class TextViewURLSpan extends ClickableSpan {
        private String clickString;

        public TextViewURLSpan(String clickString) {
            this.clickString = clickString;
        }

        @Override
        public void onClick(View widget) {
            if (clickString.equals("creditCardFaceProtocol")) {
                String serviceUrl = Constans.SERVICE_URL;
                String bankNo = Constans.getBankNo(activity);
                String fileName = clickString+".html";
                // For example, a bank number B gives SERVICE_URL +
                // "/page/public/perPrivacy/B/creditCardFaceProtocol.html".
                String resultUrl = serviceUrl + "/page/public/perPrivacy/" + bankNo +  "/" + fileName;
                Bundle bundleSp = new Bundle();
                H5RequestBean mH5sBean2 = new H5RequestBean();
                mH5sBean2.setTitle("授权书");
                bundleSp.putSerializable("mH5Bean", mH5sBean2);
                UrlVersionVo urlVersionVo = new UrlVersionVo(resultUrl, "0.0.1");
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("bundleSp", bundleSp);
                intent.putExtra("ACTION_URL", urlVersionVo);
                // The "SetActMode" switch picks the launch flag: SINGLE_TOP when on, NEW_TASK when
                // off.
                if (On_Off.isOn("SetActMode")) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                } else {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                startActivity(intent);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Draws the link without its default underline; the colour comes from the
            // ForegroundColorSpan set in initAction.
            ds.setUnderlineText(false);
        }
    }
}
