/*
 * Drives an identity-card capture screen: the user photographs the front and back of a card, each
 * image is compressed and kept as Base64, and the name and number read from the front fill the
 * form. A tap on either side sets cardTag and, after the permission prompt, opens the camera.
 * Results come back through myOnIDCardOcrDetFinished or through onActivityResult with request code
 * 100; both store the image and call resetViews. Once both images exist, submitting copies the
 * recognised data into the form, and confirming checks it against the logged-in user before
 * posting to ec/custStorage.do and opening ECFaceLiveActivity. Result codes returned by later
 * screens are handed back to this screen's caller.
 */
package com.brinevik.mbank.app.android.plugin.tools;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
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
import com.brinevik.logs.Logs;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.ocr.IDCardRecognitionActivity;
import com.brinevik.mbank.app.android.application.MyApplication;
import com.brinevik.mbank.app.android.entity.user.LoginResultVo;
import com.brinevik.mbank.app.android.plugin.bean.CustStorageRespBean;
import com.brinevik.mbank.app.utils.UserManager;
import com.brinevik.mbank.app.utils.config.Common;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.mbank.app.utils.permission.AskForPermission;
import com.brinevik.mbank.app.utils.permission.PermissionListener;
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
 * Ec身份证识别
 *
 */

public class ECIDCardActivity extends IDCardRecognitionActivity {

    private TitleBarView titleBarView;
    private LinearLayout llMainTitleBar;

    /**
     * Refers to this activity and is the context for hint dialogs, the device id lookup and the
     * screen transition.
     */
    private Context mContext = this;

    /**
     * 识别证件类型 0:正面 1:反面
     */
    private int cardTag = 0;

    private TextView tvAlert;
    private ImageView ivCardFront;
    private TextView tvCardFront;
    private ImageView ivCardReverse;
    private TextView tvCardReverse;
    private Button btConfirm;
    private Button bt_submit;

    private EditText et_name;
    private EditText et_id_num;
    private ImageView iv_step;
    private View ll_bottom;
    private View view_submit;
    private TextView warm_prompt;// 温馨提示

    private ImageView ivCardFrontLogo;
    private ImageView ivCardReverseLogo;

    /**
     * Empty means that side has not been captured yet; resetViews and customPhotoUpload both test
     * for emptiness, so a failed capture must leave these as empty strings.
     */
    private String base64ImageDataForFront = "";
    private String base64ImageDataForReverse = "";

    /**
     * Set only from front-side OCR in myOnIDCardOcrDetFinished, and customPhotoUpload requires all
     * three to be non-empty.
     */
    private String strName;
    private String strIdNum;
    private String headImage;

    /**
     * Result code that this screen both receives from a later screen and passes on to its own
     * caller, together with the callback, isOk and sim2Score extras.
     */
    public final int User_Identity_Authentication = 20199121;
    protected MyApplication myApplication;
    protected ArrayList<String> permissionsList;


    private void initTitle() {
        llMainTitleBar = (LinearLayout) findViewById(R.id.ll_main_title_bar);
        titleBarView = new TitleBarView(activity);
        titleBarView.setLeft01Btn("{im-xiangzuo}", 23, v -> finish());
        titleBarView.setTitleText("身份信息");
        titleBarView.setTextColor(android.graphics.Color.WHITE);
        if (ScreenUtils.needImmerse()) {
            titleBarView.setImmersion();
            // In immersive mode the bar is 50dp plus the status bar height, so the title content
            // sits below the status bar.
            llMainTitleBar.getLayoutParams().height = ScreenUtils.dpToPx(50, activity.getResources()) + ScreenUtils.getStatusBarHeight(activity);
        }
        titleBarView.setBgImage(R.drawable.ic_title_nomal_icon);
        llMainTitleBar.addView(titleBarView.getView());
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_ec_id_card;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_PAN pans the window when the keyboard opens instead of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    protected void initGui() {
        myApplication = (MyApplication) getApplication();
        // Registers this activity as the application's myActivity.
        myApplication.myActivity = ECIDCardActivity.this;
        initTitle();

    }

    @Override
    protected void initAction() {
        // Must run first, because every listener below is attached to a field that findViewByIds
        // assigns.
        findViewByIds();
        // The card image and its logo do the same thing. cardTag must be set before the camera
        // opens, because the returned image is filed and shown by that value.
        ivCardFront.setOnClickListener(v -> {
            cardTag = 0;//正面
            getPerMissionCamera();
        });
        ivCardFrontLogo.setOnClickListener(v -> {
            cardTag = 0;//正面
            getPerMissionCamera();
        });

        ivCardReverse.setOnClickListener(v -> {
            cardTag = 1;//反面
            getPerMissionCamera();
        });
        ivCardReverseLogo.setOnClickListener(v -> {
            cardTag = 1;//反面
            getPerMissionCamera();
        });
        // Repeated fast taps are dropped, and validation runs 500 ms after the tap.
        btConfirm.setOnClickListener(v -> {
            if (!Common.isFastDoubleClick()) {
                new Handler().postDelayed(() -> {
                    if (checkSubmitData()) {
                        custStorage();
                    }
                }, 500);
            }
        });
        bt_submit.setOnClickListener(v -> {
            customPhotoUpload();
        });
    }


    /**
     * 打开照相机
     */
    public void getPerMissionCamera() {
        // The click guard tagged "IDCardRecognition" drops rapid repeat taps. The permission
        // request starts only when check() returns false.
        if (!FastClickCheckManager.getInstance().getClickByTAG("IDCardRecognition").check()) {
            String explain = activity.getResources().getString(R.string.PERMISSION_CAMERA_STORAGE);
            String failurePrompt = activity.getResources().getString(R.string.perssion_failure);
            AskForPermission.getInstance().start(activity, explain, failurePrompt, new PermissionListener() {
                @Override
                public void success() {
                    // 判断是否6.0以上
                    if (Build.VERSION.SDK_INT >= 23) {
                        useCamare(cardTag);

                    } else if (PermissionRequestForLow.isCameraCanUse()) {
                        useCamare(cardTag);
                    } else {
                        ToastTools.showShort(activity, activity.getResources().getString(R.string.str_note_no_camera_perssition));
                    }
                }

                // A refusal does nothing, and the user stays on this screen.
                @Override
                public void failure() {

                }
            }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    public void findViewByIds() {
        tvAlert = (TextView) findViewById(R.id.tv_alert);
        ivCardFront = (ImageView) findViewById(R.id.iv_card_front);
        tvCardFront = (TextView) findViewById(R.id.tv_card_front);
        ivCardReverse = (ImageView) findViewById(R.id.iv_card_reverse);
        tvCardReverse = (TextView) findViewById(R.id.tv_card_reverse);
        btConfirm = (Button) findViewById(R.id.bt_confirm);
        bt_submit = (Button) findViewById(R.id.bt_submit);
        view_submit = findViewById(R.id.view_submit);
        et_name = (EditText) findViewById(R.id.et_name);
        et_id_num = (EditText) findViewById(R.id.et_id_num);
        // The ID number cannot be typed. It is filled only from the recognised card.
        et_id_num.setEnabled(false);
        et_id_num.setHint("");
        iv_step = (ImageView) findViewById(R.id.iv_step);
        ll_bottom = findViewById(R.id.ll_bottom);
        warm_prompt = (TextView) findViewById(R.id.warm_prompt);
        ivCardFrontLogo = (ImageView) findViewById(R.id.iv_card_front_logo);
        ivCardReverseLogo = (ImageView) findViewById(R.id.iv_card_reverse_logo);
    }


    @Override
    protected void initData() {
        super.initData();
        // Sets the inherited OCR app key. warm_prompt must already be bound by findViewByIds.
        APP_KEY = getString(R.string.ocr_appkey);
        warm_prompt.setText("1．不清晰或无法识别，请点击重新上传。");
    }

    /**
     * 信息验证成功后  显示界面效果
     */
    public void setExtraViewUI() {
        // Shown after the recognised data fills the form: the bottom section and the confirm
        // button appear and the submit area is hidden.
        ll_bottom.setVisibility(View.VISIBLE);
        UserManager.getInstance().getUserInfo();
        view_submit.setVisibility(View.GONE);

        btConfirm.setVisibility(View.VISIBLE);
    }

    /**
     * 信息验证
     */
    public boolean checkSubmitData() {
        // Returns true only when both trimmed fields are non-empty and exactly equal the logged-in
        // user's stored number and name. For example, a name typed as "A " passes for a stored
        // "A", but a number differing in one digit shows the mismatch dialog. Every failing case
        // shows a dialog and returns false.
        boolean signMess = false;
        String clmantnm = et_name.getText().toString().trim();
        String wtrlsno = et_id_num.getText().toString().trim();
        if (Common.isNullOrEmpty(clmantnm)) {
            NetUtil.showHintDialog(mContext, "温馨提示", "请输入姓名");
        } else if (Common.isNullOrEmpty(wtrlsno)) {
            NetUtil.showHintDialog(mContext, "温馨提示", "请输入证件号码");
        } else {
            LoginResultVo userInfo = UserManager.getInstance().getUserInfo();
            if (userInfo.getCrdlsNo().equals(et_id_num.getText().toString().trim()) &&
                    userInfo.getUsrNm().equals(et_name.getText().toString().trim())) {
                signMess = true;
            } else {
                NetUtil.showHintDialog(mContext, "提示", "身份信息不一致，请重新扫描身份证件。");
            }
        }
        return signMess;
    }

    /**
     * 客户照片上传
     */
    private void customPhotoUpload() {
        // The front is checked before the back, so when both are missing only the front prompt
        // appears.
        if (TextUtils.isEmpty(base64ImageDataForFront)) {
            NetUtil.showHintDialog(mContext, "温馨提示", "请上传本人有效的二代身份证正面");
        } else if (TextUtils.isEmpty(base64ImageDataForReverse)) {
            NetUtil.showHintDialog(mContext, "温馨提示", "请上传本人有效的二代身份证反面");
        } else {
            // Disables submit for 3 seconds so repeated taps are ignored while the result is
            // applied.
            bt_submit.setEnabled(false);
            new Handler().postDelayed(() -> {
                bt_submit.setEnabled(true);
            }, 3000);
            // The name, number and face image all come from front-side OCR. If any is missing, the
            // user is asked to retake the photo instead of getting a half-filled form.
            if (!TextUtils.isEmpty(strName) && !TextUtils.isEmpty(strIdNum) && !TextUtils.isEmpty(headImage)) {
                et_name.setText(strName);
                // Puts the cursor at the end of the filled text.
                et_name.setSelection(strName.length());
                et_id_num.setText(strIdNum);
                et_id_num.setSelection(strIdNum.length());
                setExtraViewUI();
            } else {
                NetUtil.showHintDialog(mContext, "温馨提示", "身份证信息识别不全，请重新拍摄");
            }
        }
    }

    private void custStorage() {
        // Progress is hidden in both onSuccess and onFailure.
        showProgress("");
        // Sends both images, the device id, the form's trimmed name and number, and the caller's
        // ctrNbr extra under CONTRACTNO.
        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("checkFlag", "1");
        params.put("certImageF", base64ImageDataForFront);
        params.put("certImageB", base64ImageDataForReverse);
        params.put("deviceId", NetUtil.getAppIDCode(mContext));
        params.put("usrNm", et_name.getText().toString().trim());
        params.put("certNo", et_id_num.getText().toString().trim());
        params.put("CONTRACTNO", getIntent().getStringExtra("ctrNbr"));
        // The same random key goes to the response handler and to the post call.
        final String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("ec/custStorage.do"), params, new APPResponseHandler<CustStorageRespBean>(CustStorageRespBean.class, key) {

            @Override
            public void onSuccess(CustStorageRespBean responseBean) {
                hideProgress();
                // Forwards the confirmed name and number, the OCR face image, and the caller's
                // callback and ctrNbr extras to the face-liveness screen.
                Bundle bundle = new Bundle();
                bundle.putString("custNm", et_name.getText().toString().trim());
                bundle.putString("custNb", et_id_num.getText().toString().trim());
                bundle.putString("headImage", headImage);
                bundle.putString("callback", getIntent().getStringExtra("callback"));
                bundle.putString("ctrNbr", getIntent().getStringExtra("ctrNbr"));
                transActivity(mContext, ECFaceLiveActivity.class, bundle);

            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                // Shows the server's message, and the user stays here to retry.
                NetUtil.showHintDialog(mContext, "温馨提示", errorMsg);
                hideProgress();

            }
        }, key);
    }

    //身份证OCR识别完成回调
    @Override
    protected void myOnIDCardOcrDetFinished(IdCardInfo idCardInfo, String path) {
        // The result is ignored when either the path or the card info is missing.
        if (!TextUtils.isEmpty(path) && idCardInfo != null) {
            Bitmap bmp = Common.loadBitmap(path);
            bmp = ImageUtil.compressScale(bmp);
            //进行base64编码
            if (idCardInfo.getCardType() == 0) {
                base64ImageDataForFront = Common.bitmapToBase64(bmp);
                strIdNum = idCardInfo.getId();
                strName = idCardInfo.getName();
                headImage = Common.getBase64(idCardInfo.getFaceJpgData());
            } else {
                base64ImageDataForReverse = Common.bitmapToBase64(bmp);
            }
            // resetViews runs only when a bitmap was produced.
            if (bmp != null) {
                resetViews(bmp);
            }

        }

    }

    /**
     * 超长打印日志
     */
    public static void d(String tag, String msg) {
        // Chunk size is 2001 minus the tag length. With tag "OCR", each chunk holds 1998
        // characters, so a 5000-character message logs as 1998, 1998 and then 1004.
        int max_str_length = 2001 - tag.length();
        // big journal gets chunked
        while (msg.length() > max_str_length) {
            Logs.d(tag, msg.substring(0, max_str_length));
            msg = msg.substring(max_str_length);
        }
        Logs.d(tag, msg);
    }


    //身份证扫描结果及后续页面返回结果处理
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is the card scanner's result. A scan of the wrong side is rejected with
        // a prompt, and nothing is stored.
        if (resultCode == RESULT_OK && requestCode == 100) {
            ResultData resultData = (ResultData) data.getSerializableExtra("EXTRA_KEY_RESULT");

            if (resultData != null) {
                int cardFront = 0;
                int cardReverse = 1;
                boolean isFront = resultData.isFront();
                if (isFront && cardTag == cardReverse) {
                    NetUtil.showHintDialog(mContext, "温馨提示", "请拍摄国徽面");
                } else if (!isFront && cardTag == cardFront) {
                    NetUtil.showHintDialog(mContext, "温馨提示", "请拍摄人像面");
                } else if (!TextUtils.isEmpty(resultData.getTrimImagePath())) {
                    Bitmap bmp = Common.loadBitmap(resultData.getTrimImagePath());
                    bmp = ImageUtil.compressScale(bmp);
                    // Logs the compressed bitmap's size in readable form.
                    NetUtil.log("bmp = " + FormatUtil.sizeFormatNum2String(ImageUtil.getBitmapSize(bmp)));
                    // Unlike the OCR callback, this path files the image by cardTag.
                    if (cardTag == cardFront) {
                        base64ImageDataForFront = Common.bitmapToBase64(bmp);
                    } else if (cardTag == cardReverse) {
                        base64ImageDataForReverse = Common.bitmapToBase64(bmp);
                    }
                    resetViews(bmp);
                }

            }
        } else if (resultCode == RESULT_CANCELED
                && requestCode == 100) {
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
        } else {
            // Codes 2222 and 6666 are passed to the caller unchanged, and this screen closes.
            if (resultCode == 2222) {
                setResult(resultCode);
                finish();
            } else if (resultCode == 6666) {
                setResult(resultCode);
                finish();
            } else if (resultCode == User_Identity_Authentication) {
                // Copies the three extras from the returned intent into the result for this
                // screen's caller.
                Intent intent = new Intent();
                intent.putExtra("callback", data.getStringExtra("callback"));
                intent.putExtra("isOk", data.getStringExtra("isOk"));
                intent.putExtra("sim2Score", data.getStringExtra("sim2Score"));
                setResult(User_Identity_Authentication, intent);
                finish();
            }
        }

    }


    /**
     * Shows the bitmap in the view for the current cardTag.
     */
    private void resetViews(Bitmap bmp) {
        if (cardTag == 0) {
            ivCardFront.setImageBitmap(bmp);
        } else if (cardTag == 1) {
            ivCardReverse.setImageBitmap(bmp);
        }
        // The submit area appears once both sides hold Base64 data, and nothing here hides it
        // again.
        if (!TextUtils.isEmpty(base64ImageDataForFront) && !TextUtils.isEmpty(base64ImageDataForReverse)) {
            view_submit.setVisibility(View.VISIBLE);
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //释放资源
        BitmapDrawable drawableFront = (BitmapDrawable) ivCardFront.getDrawable();
        BitmapDrawable drawableReverse = (BitmapDrawable) ivCardReverse.getDrawable();
        // Clears the inherited camera directory when the screen is destroyed.
        clearCamareDir();

    }

    @Override
    public void finish() {
        super.finish();

    }

    /**
     * 物理按键返回
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the screen and consumes the event. Other keys get the default
        // handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {//物理返回键
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
