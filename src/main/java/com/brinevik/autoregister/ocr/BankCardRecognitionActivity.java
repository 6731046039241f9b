/*
 * Base activity that opens the card-scan activity set up for bank cards, and clears the folder
 * where that activity writes its images. A subclass calls useCamare() to start a scan under
 * REQ_CODE_CAPTURE and handles the result in its own onActivityResult. The trimmed and original
 * card images go to two fixed files under DIR_IMG_RESULT, so clearCamareDir() removes both at
 * once.
 */
package com.brinevik.autoregister.ocr;

import android.content.Intent;
import android.graphics.Color;

import com.pelrofen.ccrengine.ISCardScanActivity;
import com.pelrofen.idcardscan.sdk.CommonUtil;
import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.basic.R;

import java.io.File;

/**
 * 银行卡识别Activity
 * 重写父类的{@code BankCardRecognitionActivity#onActivityResult(int requestCode, int resultCode, Intent data)}
 * 进行结果处理
 */
public abstract class BankCardRecognitionActivity extends YTBaseActivity {
  /**
   * TAG 
   */
  protected static final String TAG = "BankCardRecognition";
  
  /**
   * Root folder of both result image paths below; clearCamareDir() deletes the whole folder.
   */
  protected static final String DIR_IMG_RESULT 
      = "/sdcard/bankcardscan/" ;
  
  /**
   * 用于找到拍照的结果图像文件
   */
  protected static final String BANKCARD_TRIM_DIR = DIR_IMG_RESULT 
          + "trimedcard.jpg";
  
  protected static final String BANKCARD_ORG_DIR = DIR_IMG_RESULT 
          + "origianlcard.jpg";
  
  /**
   * 调用activity需要的请求码
   */
  protected static final int REQ_CODE_CAPTURE = 100;
  
  /**
   * 证书Key
   */
  protected static String APP_KEY = "";
  
  /**
   * Builds the scan intent with a close button, horizontal orientation, frame colours, a prompt
   * read from resources, APP_KEY, a request for the card-number image and the two output file
   * paths. The result comes back through onActivityResult with REQ_CODE_CAPTURE.
   */
  protected void useCamare() {
    Intent it = new Intent(this, ISCardScanActivity.class);
    it.putExtra("EXTRA_KEY_SHOW_CLOSE", true);
    it.putExtra("EXTRA_KEY_ORIENTATION", "ORIENTATION_HORIZONTAL");
    /** 相机取景框扫描线颜色（扫描到四个角落正确后的对焦框颜色）*/
    int colorMatch = Color.RED;
    it.putExtra("EXTRA_KEY_COLOR_MATCH", colorMatch); 
    /** 相机取景框背景颜色（扫描框未扫描到字符时的颜色） */
    int colorNormal = Color.GREEN;
    it.putExtra("EXTRA_KEY_COLOR_NORMAL", colorNormal); 
    String tips = getResources().getString(R.string.cui_preview_commment_title);
    it.putExtra("EXTRA_KEY_TIPS", tips);
    //设置证书
    it.putExtra("EXTRA_KEY_APP_KEY", APP_KEY);
    //设置是否需要卡号的结果图像
    it.putExtra("EXTRA_KEY_GET_NUMBER_IMG", true);
    it.putExtra("EXTRA_KEY_GET_TRIMED_IMG", BANKCARD_TRIM_DIR);
    it.putExtra("EXTRA_KEY_GET_ORIGINAL_IMG", BANKCARD_ORG_DIR);
    startActivityForResult(it, REQ_CODE_CAPTURE);
  }

  /**
   * 清除相机获取缓存
   */
  protected void clearCamareDir() {
    // Any exception from the delete is printed and not rethrown, so the caller gets no sign that
    // the folder is still there.
    try {
      File filedir = new File(DIR_IMG_RESULT);
      CommonUtil.deleteAll(filedir);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
