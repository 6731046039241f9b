/*
 * Base activity that opens the ID-card scan activity and clears the folder where that activity
 * saves the recognised images. A subclass calls useCamare() and reads the result in
 * onActivityResult under REQ_CODE_CAPTURE. Unlike the bank-card base, it passes the scanner a
 * folder rather than fixed file paths, and it asks for the complete card image.
 */
package com.brinevik.autoregister.ocr;

import android.content.Intent;
import android.graphics.Color;

import com.pelrofen.idcardscan.sdk.CommonUtil;
import com.pelrofen.idcardscan.sdk.ISCardScanActivity;
import com.brinevik.android.activity.YTBaseActivity;

import java.io.File;

/**
 * 身份证识别Activity
 * 重写父类的{@code IDCardRecognitionActivity#onActivityResult(int requestCode, int resultCode, Intent data)}
 * 进行结果处理
 */
public abstract class IDCardRecognitionActivity extends YTBaseActivity {
  /**
   * TAG 
   */
  protected static final String TAG = "IDCardRecognition";
  
  /**
   * Passed to the scanner as its image folder, and deleted as a whole by clearCamareDir().
   */
  protected static final String DIR_IMG_RESULT 
      = "/sdcard/idcardscan/" ;
  
  /**
   * 调用activity需要的请求码
   */
  protected static final int REQ_CODE_CAPTURE = 100;
  
  /**
   * 证书Key
   */
  protected static String APP_KEY = "";
  
  protected void useCamare() {
    Intent it = new Intent(this, ISCardScanActivity.class);
    /** 是否显示返回按钮 */
    it.putExtra("EXTRA_KEY_SHOW_CLOSE", true);
    /** 设置拍照识别出的图片保存的地址 */
    it.putExtra("EXTRA_KEY_IMAGE_FOLDER", DIR_IMG_RESULT);
    /** 相机取景框扫描线颜色（扫描到四个角落正确后的对焦框颜色）*/
    int colorMatch = Color.RED;
    it.putExtra("EXTRA_KEY_COLOR_MATCH", colorMatch); 
    /** 相机取景框背景颜色（扫描框未扫描到字符时的颜色） */
    int colorNormal = Color.GREEN;
    it.putExtra("EXTRA_KEY_COLOR_NORMAL", colorNormal); 
    //设置证书
    it.putExtra("EXTRA_KEY_APP_KEY", APP_KEY);
    /** 设置相机取景框提示语 */
    String tips = "请将身份证放在框内识别";
    it.putExtra("EXTRA_KEY_TIPS", tips);
    
    //需要完整卡片图像
    it.putExtra("EXTRA_KEY_COMPLETECARD_IMAGE", 1);

    startActivityForResult(it, REQ_CODE_CAPTURE);
  }

  /**
   * 清除相机获取缓存
   */
  protected void clearCamareDir() {
    // Exceptions from the delete are printed and not rethrown.
    try {
      File filedir = new File(DIR_IMG_RESULT);
      CommonUtil.deleteAll(filedir);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
