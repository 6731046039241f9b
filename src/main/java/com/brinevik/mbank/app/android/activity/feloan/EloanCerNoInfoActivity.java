/*
 * The activity collects both sides of a borrower's ID card, sends them to a server OCR service to
 * fill in the name and ID number, and then opens a web page holding the authorization letter.
 * Tapping a card image sets cardTag, checks camera permission and starts the scanner. The scan
 * result comes back through either myOnIDCardOcrDetFinished or onActivityResult, and each stores
 * the image path and a Base64 copy of the compressed bitmap for that side. resetViews shows the
 * bitmap and, once both paths are set, calls customPhotoUpload, whose reply fills the text fields.
 * Confirming validates everything and then forwards the loan details from the starting intent,
 * plus both image paths, to the web page.
 */
package com.brinevik.mbank.app.android.activity.feloan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lansatec.sdk.entity.ocr.IdCardInfo;
import cn.com.elvitro.ScreenUtils;
import cn.com.elvitro.click.FastClickCheckManager;
import cn.com.elvitro.permission.PermissionRequestForLow;
import cn.com.elvitro.permission.PermissionRequestManager;
import cn.com.elvitro.permission.ResultCallBack;

import com.pelrofen.idcardscan.sdk.CommonUtil;
import com.pelrofen.idcardscan.sdk.ResultData;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.MyWebViewActivity;
import com.brinevik.mbank.app.android.activity.ocr.IDCardRecognitionActivity;
import com.brinevik.mbank.app.android.application.MyApplication;
import com.brinevik.mbank.app.android.bean.CustCheckRespBean;
import com.brinevik.mbank.app.android.entity.user.LoginResultVo;
import com.brinevik.mbank.app.utils.MyUtils;
import com.brinevik.mbank.app.utils.UserManager;
import com.brinevik.mbank.app.utils.config.Common;
import com.brinevik.mbank.app.utils.config.Constans;
import com.brinevik.mbank.app.utils.config.NetUtil;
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

import java.util.ArrayList;

/**
 * 福e贷：身份证拍照识别与授权确认
 */
public class EloanCerNoInfoActivity extends IDCardRecognitionActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
    /**
     * Context used as the owner of every hint dialog shown by this screen.
     */
    private Context mContext = this;
    private ImageView ivCardFront;
    private ImageView ivCardReverse;
    private EditText et_name;
    private EditText et_card_number;
    private Button btConfirm;
    private LoginResultVo userInfoVo;
    private String strName;
    private String strIdNum;
    private String money;
    private String date;
    private String fangs;
    private String yongtu;
    private String huans;
    private String corNm;
    private String corCertNo;
    private String signBranch;
    private String phone;
    private CheckBox check1;
    protected ArrayList<String> permissionsList;

    /**
     * 0 selects the portrait (front) side and 1 the emblem (reverse) side; it is set on tap before
     * the camera starts, and read again when the result returns to decide which slot and image
     * view receive it.
     */
    private int cardTag = 0;
    /**
     * An empty string means that side has not been captured yet; both confirm and
     * customPhotoUpload refuse to proceed while either Base64 string is empty.
     */
    private String base64ImageDataForFront = "";
    private String base64ImageDataForReverse = "";
    private LinearLayout llMainTitleBar;
    private TitleBarView titleBarView;

    /**
     * 图片路径
     */
    private String imageFrontPath = "";
    /**
     * resetViews uploads for OCR only when both paths are non-empty; the two paths are also handed
     * to the web page as picZ and picF.
     */
    private String imageRecersePath = "";

    /**
     * Binds the views and attaches this activity as click and check listener, so onClick and
     * onCheckedChanged receive all interaction.
     */
    private void initViews() {
        ivCardFront = (ImageView) findViewById(R.id.iv_card_front);
        ivCardReverse = (ImageView) findViewById(R.id.iv_card_reverse);
        btConfirm = (Button) findViewById(R.id.bt_confirm);
        et_name = (EditText) findViewById(R.id.et_name);
        et_card_number = (EditText) findViewById(R.id.et_card_number);

        text1 = (TextView) findViewById(R.id.text1);
        text1.setOnClickListener(this);
        check1 = (CheckBox) findViewById(R.id.check1);
        String textContent = "本人已经阅读《授权书》,了解条款内容并同意";
        // Index 6 of the prompt is the 《 of 《授权书》 and index 10 its closing 》; that range is drawn
        // in blue so it reads as the tappable letter link.
        MyUtils.setColor(textContent, 6, 11, Color.parseColor("#FF0068B6"), text1);
        check1.setOnCheckedChangeListener(this);
        btConfirm.setOnClickListener(this);
        ivCardFront.setOnClickListener(this);
        ivCardReverse.setOnClickListener(this);
    }

    private TextView text1;

    /**
     * Scanner callback from the superclass; a card type of 0 fills the front slot and any other
     * value the reverse slot, while the image view that shows the bitmap is still chosen by
     * cardTag inside resetViews.
     */
    @Override
    protected void myOnIDCardOcrDetFinished(IdCardInfo idCardInfo, String imagePath) {
        // Nothing is stored when the path is empty or no card info came back.
        if (!TextUtils.isEmpty(imagePath) && idCardInfo != null) {
            Bitmap bmp = Common.loadBitmap(imagePath);
            bmp = ImageUtil.compressScale(bmp);
            if (idCardInfo.getCardType() == 0) {
                this.imageFrontPath = imagePath;
                base64ImageDataForFront = Common.bitmapToBase64(bmp);
            } else {
                this.imageRecersePath = imagePath;
                base64ImageDataForReverse = Common.bitmapToBase64(bmp);
            }
            // Both the path and the Base64 string are already assigned at this point; only the
            // display and possible upload are skipped when compression returns null.
            if (bmp != null) {
                resetViews(bmp);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BitmapDrawable drawableFront = (BitmapDrawable) ivCardFront.getDrawable();
        BitmapDrawable drawableReverse = (BitmapDrawable) ivCardReverse.getDrawable();
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_eloan_cerinfo_layout;
    }

    @Override
    protected void initGui() {
        initViews();
    }

    @Override
    protected void initAction() {
        initTitle();
    }

    /**
     * The inherited APP_KEY is taken from a string resource for the scanner; the loan fields stay
     * null when the intent has no extras, and they are passed on unchanged in goToFeShouQuanH5.
     */
    @Override
    protected void initData() {
        super.initData();
        APP_KEY = getString(R.string.ocr_appkey);
        userInfoVo = UserManager.getInstance().getUserInfo();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            date = bundle.getString("date");
            yongtu = bundle.getString("yongtu");
            fangs = bundle.getString("fangs");
            huans = bundle.getString("huans");
            money = bundle.getString("money");
            corNm = bundle.getString("corNm");
            corCertNo = bundle.getString("corCertNo");
            signBranch = bundle.getString("signBranch");
            phone = bundle.getString("phone");
        }
    }

    /**
     * Builds the title bar; the back button just finishes the activity.
     */
    private void initTitle() {
        llMainTitleBar = (LinearLayout)findViewById(R.id.ll_main_title_bar);
        titleBarView = new TitleBarView(activity);
        titleBarView.setLeft01Btn("{im-xiangzuo}", 23, v -> {
            finish();
        });
        titleBarView.setTitleText("福e贷");
        titleBarView.setTextColor(Color.WHITE);
        if (ScreenUtils.needImmerse()) {
            titleBarView.setImmersion();
            // In immersive mode the bar must also cover the status bar, for example 50 dp at
            // density 3 is 150 px, plus a 72 px status bar gives a height of 222 px.
            llMainTitleBar.getLayoutParams().height = ScreenUtils.dpToPx(50, activity.getResources()) + ScreenUtils.getStatusBarHeight(activity);
        }
        titleBarView.setBgImage(R.drawable.ic_title_nomal_icon);
        llMainTitleBar.addView(titleBarView.getView());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Checks run in order: front image, reverse image, name, ID number, ID format, then
            // the agreement box; the first failure shows a dialog and returns without opening the
            // letter.
            case R.id.bt_confirm:
                if(TextUtils.isEmpty(base64ImageDataForFront)) {
                    NetUtil.showHintDialog(mContext, "温馨提示", "请上传本人有效的二代身份证正面");
                    return;
                }
                if(TextUtils.isEmpty(base64ImageDataForReverse)) {
                    NetUtil.showHintDialog(mContext, "温馨提示", "请上传本人有效的二代身份证反面");
                    return;
                }
                UserManager.getInstance().getUserInfo();
                String uerName = et_name.getText().toString().trim();
                String uerCerNo = et_card_number.getText().toString().trim();

                if (TextUtils.isEmpty(uerName)) {
                    NetUtil.showHintDialog(mContext, "提示", "请输入姓名");
                    return;
                }
                if (TextUtils.isEmpty(uerCerNo)) {
                    NetUtil.showHintDialog(mContext, "提示", "请输入证件号码");
                    return;
                }
                // A non-empty number still has to pass NetUtil's ID-card format check.
                if (!NetUtil.CheckIDCardNumber(uerCerNo)) {
                    NetUtil.showHintDialog(mContext, "提示", "证件号码格式有误");
                    return;
                }
                if (!check1.isChecked()) {
                    NetUtil.showHintDialog(mContext, "提示", "请先同意授权协议");
                    return;
                }
                // visFlag "1" marks a submission that carries both image paths.
                goToFeShouQuanH5("1", imageFrontPath, imageRecersePath);
                break;
            case R.id.iv_card_front:
                // cardTag must be set before the permission request, because the permission
                // callback and the scan result both read it later.
                cardTag = 0;
                getPerMissionCamera();
                break;
            case R.id.iv_card_reverse:
                cardTag = 1;
                getPerMissionCamera();
                break;
            case R.id.text1:
                // visFlag "0" with null paths opens the letter just for reading from the link
                // text.
                goToFeShouQuanH5("0", null, null);
                break;
        }
    }

    /**
     * Runs on every state change, whether checked or unchecked; any missing or malformed field
     * forces the box back to unchecked, so it can only stay checked while the name and a
     * well-formed ID number are present.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String uerName = et_name.getText().toString().trim();
        String uerCerNo = et_card_number.getText().toString().trim();
        if (TextUtils.isEmpty(uerName)) {
            NetUtil.showHintDialog(mContext, "提示", "请输入姓名");
            check1.setChecked(false);
            return;
        }
        if (TextUtils.isEmpty(uerCerNo)) {
            NetUtil.showHintDialog(mContext, "提示", "请输入证件号码");
            check1.setChecked(false);
            return;
        }
        if (!NetUtil.CheckIDCardNumber(uerCerNo)) {
            NetUtil.showHintDialog(mContext, "提示", "证件号码格式有误");
            check1.setChecked(false);
            return;
        }
    }

    // 动态获取camera相机权限
    public void getPerMissionCamera() {
        if (FastClickCheckManager.getInstance().getClickByTAG(
                "IDCardRecognition").check()) {
            return;// 防止快速点击
        }
        // Runtime permissions exist from API 23, so older devices are only probed with
        // PermissionRequestForLow instead.
        if (Build.VERSION.SDK_INT >= 23) {
            permissionsList = new ArrayList<String>();
            //增加camera
            permissionsList.add(android.Manifest.permission.CAMERA);
            PermissionRequestManager.getInstense()
                    .createRequestByTAG(activity.getClass().getSimpleName())
                    .request(activity, permissionsList, 1201,
                            new ResultCallBack() {
                                @Override
                                public void callBack(boolean isSuccess) {
                                    if (isSuccess) {
                                        useCamare(cardTag);
                                    } else {
                                        ToastTools.showShort(activity,
                                                activity.getString(R.string.str_perssion_request_fainel));
                                    }
                                    // The list is released and the manager's request removed and
                                    // destroyed after each answer; the next tap builds a new list
                                    // and request.
                                    permissionsList.clear();
                                    permissionsList = null;
                                    PermissionRequestManager.getInstense().removeByTAG(
                                            "IDCardRecognition");
                                    PermissionRequestManager.getInstense().destory();
                                }
                            });
        }
        else {
            if (PermissionRequestForLow.isCameraCanUse()) {
                useCamare(cardTag);
            }
            else {
                ToastTools.showShort(activity, getString(R.string.str_note_no_camera_perssition));
            }
        }
    }

    /**
     * 身份证OCR识别
     */
    private void customPhotoUpload() {
        if(TextUtils.isEmpty(base64ImageDataForFront)) {
            NetUtil.showHintDialog(mContext, "温馨提示", "请上传本人有效的二代身份证正面");
            return;
        }
        if(TextUtils.isEmpty(base64ImageDataForReverse)) {
            NetUtil.showHintDialog(mContext, "温馨提示", "请上传本人有效的二代身份证反面");
            return;
        }
        // The progress dialog is hidden in both onSuccess and onFailure.
        showProgress("");
        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("branchId", Constans.getBankNo(activity));
        params.put("certImageF", base64ImageDataForFront);
        params.put("certImageB", base64ImageDataForReverse);
        params.put("scope", ((MyApplication)activity.getApplication()).useNewOCR ? "1" : "0");// 1 新版OCR 0 旧版OCR
        // The same random tag is given to the response handler and to the post call, which pairs
        // this request with its handler.
        String tag = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("register/qryOCRCertInfo.do"), params,
                new APPResponseHandler<CustCheckRespBean>(CustCheckRespBean.class, tag) {
                    @Override
                    public void onSuccess(CustCheckRespBean responseBean) {
                        hideProgress();
                        strIdNum = responseBean.getCertNo();
                        strName = responseBean.getCustName();
                        // Both the name and the number must come back non-empty; otherwise the
                        // user is asked to retake the photos and the fields stay unchanged.
                        if (responseBean != null && !TextUtils.isEmpty(strName) && !TextUtils.isEmpty(strIdNum)) {
                            et_name.setText(strName);
                            et_card_number.setText(strIdNum);
                            // Moves the cursor to the end of the filled name.
                            et_name.setSelection(strName.length());
                        } else {
                            NetUtil.showHintDialog(mContext, "温馨提示", "身份证信息识别不全，请重新拍摄");
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        // The server's error message is shown to the user as it is.
                        NetUtil.showHintDialog(mContext, "温馨提示", errorMessage);
                        hideProgress();
                    }
                }, tag);
    }

    /**
     * Shows the bitmap in the view for the current side; once both paths exist, every later
     * capture of either side triggers a new OCR upload.
     */
    private void resetViews(Bitmap bmp) {
        if (cardTag == 0) {
            ivCardFront.setImageBitmap(bmp);
        }else if (cardTag == 1) {
            ivCardReverse.setImageBitmap(bmp);
        }

        if (!TextUtils.isEmpty(imageFrontPath) && !TextUtils.isEmpty(imageRecersePath)) {
            customPhotoUpload();
        }
    }

    /**
     * 跳转授权书
     */
    private void goToFeShouQuanH5(String visFlag, String picz, String picf) {
        Bundle bundle = new Bundle();
        bundle.putString("visFlag", visFlag);
        bundle.putString("picZ", picz);
        bundle.putString("picF", picf);
        bundle.putString("money", money);
        bundle.putString("date", date);
        bundle.putString("yongtu", yongtu);
        bundle.putString("fangs", fangs);
        bundle.putString("huans", huans);
        bundle.putString("signBranch", signBranch);
        bundle.putString("corNm", corNm);
        bundle.putString("corCertNo", corCertNo);
        bundle.putString("phone", phone);
        String h5Url = "page/05/07/05/P050705.html";
        UrlVersionVo uvv = new UrlVersionVo(h5Url, "0.01");
        Intent intent = new Intent(activity, MyWebViewActivity.class);
        intent.putExtra("bundle", bundle);
        intent.putExtra("ACTION_URL", uvv);
        this.startActivity(intent);
    }

    // 身份证扫描结果回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 100) {
            //识别成功
            ResultData result = (ResultData) data.getSerializableExtra("EXTRA_KEY_RESULT");
            if (null != result) {
                if(result.isFront() && this.cardTag == 1){
                    NetUtil.showHintDialog(mContext, "温馨提示", "请拍摄国徽面");
                    return;
                }if(!result.isFront() && this.cardTag == 0){
                    NetUtil.showHintDialog(mContext, "温馨提示", "请拍摄人像面");
                    return;
                }
                // The trimmed image is loaded, compressed and its size is logged before it is
                // stored as a path and Base64 string for the side named by cardTag.
                if (!TextUtils.isEmpty(result.getTrimImagePath())) {
                    Bitmap bmp = Common.loadBitmap(result.getTrimImagePath());
                    bmp = ImageUtil.compressScale(bmp); // 压缩
                    NetUtil.log("bmp = " + FormatUtil.sizeFormatNum2String(ImageUtil.getBitmapSize(bmp)));
                    if (this.cardTag == 0) {
                        imageFrontPath = result.getTrimImagePath();
                        base64ImageDataForFront = Common.bitmapToBase64(bmp);
                    } else if (this.cardTag == 1) {
                        imageRecersePath = result.getTrimImagePath();
                        base64ImageDataForReverse = Common.bitmapToBase64(bmp);
                    }
                    resetViews(bmp);
                }
            }
        }else if (resultCode == RESULT_CANCELED && requestCode == 100) {
            Log.d("IDCardRecognition", "识别失败或取消");
            if (null != data) {
                // The error code defaults to 0 when the extra is absent, and CommonUtil turns it
                // into the message shown in the toast.
                int error_code = data.getIntExtra("EXTRA_KEY_RESULT_ERROR_CODE", 0);
                Toast.makeText(this, "Error:" + error_code + "\nMsg:" + CommonUtil.commentMsg(error_code), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
