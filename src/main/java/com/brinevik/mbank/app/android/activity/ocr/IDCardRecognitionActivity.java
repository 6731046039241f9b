/*
 * Base activity for ID card scanning that offers two scanner paths and leaves result handling to
 * subclasses. useCamare builds a CwOcrConfig from the static App.cwDemoConfig settings and starts
 * the lansatec OCR screen. That screen's callback is moved onto the UI thread and handed to the
 * abstract myOnIDCardOcrDetFinished. useCamare_ instead launches ISCardScanActivity for a result.
 * Both paths first empty DIR_IMG_RESULT, the folder both scanners are told to save images into.
 */
package com.brinevik.mbank.app.android.activity.ocr;

import android.content.Intent;

import cn.lansatec.libproject.callback.IDCardOcrResultCallback;
import cn.lansatec.libproject.config.CwOcrConfig;
import cn.lansatec.sdk.entity.ocr.IdCardInfo;

import com.pelrofen.idcardscan.sdk.CommonUtil;
import com.pelrofen.idcardscan.sdk.ISCardScanActivity;
import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.mbank.app.android.activity.facelive.App;

import java.io.File;

/**
 * Base for the ID card scan screens; subclasses receive the lansatec OCR result through
 * myOnIDCardOcrDetFinished.
 */
public abstract class IDCardRecognitionActivity extends YTBaseActivity {

    protected static String APP_KEY = "";
    protected static final String TAG = "IDCardRecognition";
    public static final String DIR_IMG_RESULT = "/sdcard/idcardscan/";
    /**
     * Same value as the literal request code used by useCamare_, so subclass result handling can
     * compare against this constant.
     */
    protected static final int REQ_CODE_CAPTURE = 100;

    /**
     * Runs App.initConfig with this activity; startIdCardOcr later reads the licence and capture
     * settings from the static App.cwDemoConfig.
     */
    @Override
    protected void initData() {
        App app = new App();
        app.initConfig(this);
    }

    protected void useCamare(int cardType) {
        startIdCardOcr(cardType);
    }

    private void startIdCardOcr(int cardType) {
        clearCamareDir();
        new CwOcrConfig()
                .licence(App.cwDemoConfig.ocrLicence)//用到的授权文件
                .cardType(cardType)//证件类型
                .autoRotate(App.cwDemoConfig. cwOcrConfig.isAutoRotate())
                .captureScorce(App.cwDemoConfig. cwOcrConfig.getCaptureScorce())
                .saveRecogImage(DIR_IMG_RESULT)
                .saveDebugImage(App.cwDemoConfig. cwOcrConfig.getSaveDebugImage())
                .idCardOcrResultCallback(new IDCardOcrResultCallback() {

                    @Override
                    public void onIDCardOcrDetFinished(final IdCardInfo idCardInfo, final String imgOriginalPath) {

                        // The result is posted with runOnUiThread, so the subclass handler always
                        // runs on the main thread and may touch views.
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                myOnIDCardOcrDetFinished(idCardInfo, imgOriginalPath);
                            }
                        });
                    }
                }).startActivty(activity);
    }

    /**
     * 自定义处理ocr完成的结果集
     */
    protected abstract void myOnIDCardOcrDetFinished(IdCardInfo idCardInfo, String imgOriginalPath);


    protected void useCamare_() {
        clearCamareDir();
        // 启动识别界面
        Intent intent = new Intent(this, ISCardScanActivity.class);
        // Scanner options are passed as string-keyed intent extras that ISCardScanActivity reads;
        // the image folder is the same one clearCamareDir just emptied.
        intent.putExtra("EXTRA_KEY_SHOW_CLOSE", true); // 显示关闭按钮
        intent.putExtra("EXTRA_KEY_IMAGE_FOLDER", DIR_IMG_RESULT); // 图片存储目录
        intent.putExtra("EXTRA_KEY_COLOR_MATCH", 0xFFFF0000);
        intent.putExtra("EXTRA_KEY_COLOR_NORMAL", 0xFF00FF00);

        intent.putExtra("EXTRA_KEY_APP_KEY", APP_KEY);

        // 以下均为可选设置
        intent.putExtra("EXTRA_KEY_TIPS", "请将身份证放在框内识别");  //提示语
        intent.putExtra("EXTRA_KEY_COMPLETECARD_IMAGE", 1);  //结果集里包含全图

        startActivityForResult(intent, 100);

    }


    /**
     * Any exception from deleting the folder is printed and swallowed, so the scan still starts.
     */
    protected void clearCamareDir() {
        try {
            CommonUtil.deleteAll(new File(IDCardRecognitionActivity.DIR_IMG_RESULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
