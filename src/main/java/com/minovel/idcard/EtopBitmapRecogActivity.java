/*
 * Lets the user pick a gallery photo, runs it through the SIDCardAPI recognition kernel, and
 * returns the recognized fields and saved image paths to the caller as an activity result.
 * onCreate prepares the image directory and initializes the kernel. Only if that succeeds does it
 * open the picker; otherwise it shows the error code in a plain layout. onActivityResult
 * downsamples the chosen file to screen size on a worker thread, recognizes it and saves the card
 * and head images. It then hands everything back on the UI thread and finishes. onDestroy releases
 * the kernel.
 */
package com.minovel.idcard;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minovel.SIDCard.SIDCardAPI;
import com.minovel.idcard.utils.EtopStreamUtil;
import com.minovel.idcard.utils.IdcardConfig;
import com.minovel.idcard.utils.PhotoFromPhotoAlbum;

import java.io.File;
import java.util.ArrayList;

public class EtopBitmapRecogActivity extends Activity {
    /**
     * Request code matched in onActivityResult to recognize the picker's reply.
     */
    private int IMPORT_PHOTO = 0X6A;//从手机相册导入照片

    private SIDCardAPI idcardApi;
    /**
     * Recognition mode read from the launching intent (default 1) and set on the kernel before
     * each recognition; mode 1 also saves a head image and reads six result fields.
     */
    private int recogType;
    private ProgressDialog progressDialog;
    /**
     * Screen size captured in onCreate and used as the target bounds when downsampling the picked
     * image.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Built on the worker thread and read by the UI-thread runnable posted after it is filled.
     */
    private ArrayList<String> listResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The save directory is created only when external storage is mounted; saving later checks
        // the directory again and skips image saving if it is absent.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = new File(IdcardConfig.saveImagePath);
            if (!file.exists() || !file.isDirectory()) {
                file.mkdirs();
            }
        } else {
            Toast.makeText(getApplicationContext(), "sd卡不可用！无法保存图像", Toast.LENGTH_LONG).show();
        }

        idcardApi = SIDCardAPI.getIdcardInstance();

        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();

        recogType = getIntent().getIntExtra("recogType", 1);

        // A zero code means the kernel is ready; the picker is opened only in that case, so
        // recognition never starts after a failed init.
        int code = idcardApi.initIdcardKernal(EtopBitmapRecogActivity.this);
        if (code == 0) {
            String strEndtime = idcardApi.SIDCardGetEndTime();
            Log.e("身份证", "授权截止日期 ------------- " + strEndtime);
            Intent intent = new Intent(Intent.ACTION_PICK,
                    android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            // resolveActivity avoids an ActivityNotFoundException when no app can handle the pick
            // intent.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(intent, IMPORT_PHOTO);
            }
        }else{
            // Failure path: builds a view in code to show the numeric code and its text from
            // IdcardConfig.getErrorInfo.
            LinearLayout layout = new LinearLayout(this);
            setContentView(layout);
            TextView mTvTishi = new TextView(this);
            mTvTishi.setText("OCR核心激活失败:" + code + "\r\n错误信息：" + IdcardConfig.getErrorInfo(code));
            mTvTishi.setTextColor(Color.BLACK);
            layout.addView(mTvTishi);
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null intent, as when the picker is cancelled, or another request code closes the
        // activity without setting a result.
        if (data != null && requestCode == IMPORT_PHOTO) {
            Uri selectedImageUri = data.getData();
            // The content Uri is turned into a file path because decoding below works from a path.
            final String imageFilePath = PhotoFromPhotoAlbum.getRealPathFromUri(this, selectedImageUri);
            if (!TextUtils.isEmpty(imageFilePath)) {
                // Set before the thread starts so the kernel recognizes with the mode the caller
                // asked for.
                idcardApi.SIDCardSetRecogType(recogType);
                progressDialog = ProgressDialog.show(EtopBitmapRecogActivity.this, "", "正在识别...");
                // Decoding and recognition run off the UI thread while the progress dialog is
                // shown.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap map = getSmallBitmap(imageFilePath, screenWidth, screenHeight);

                        final int code = idcardApi.SIDCardRecogBitmapImgae(map);

                        listResult = new ArrayList<String>();
                        String saveCardImagePath = "";
                        String saveHeadImagePath = "";
                        // Only a zero code leads to saving images and reading fields; any other
                        // code leaves a single failure message in listResult.
                        if (code == 0) {
                            File file = new File(IdcardConfig.saveImagePath);
                            if (file.exists() && file.isDirectory()) {
                                //保存图像
                                EtopStreamUtil eu = new EtopStreamUtil();
                                saveCardImagePath = IdcardConfig.saveImagePath + eu.pictureName("IdCard_");
                                idcardApi.SIDCardSaveCardImage(saveCardImagePath);

                                //保存头像
                                if (idcardApi.SIDCardGetRecogType() == 1) {
                                    eu = new EtopStreamUtil();
                                    saveHeadImagePath = IdcardConfig.saveImagePath + eu.pictureName("IdCard_Head_");
                                    idcardApi.SIDCardSaveHeadImage(saveHeadImagePath);
                                }
                            } else {
                                Log.e("AAA", "图像保存失败，目录不存在");
                            }

                            //设置识别结果
                            if (idcardApi.SIDCardGetRecogType() == 1) {
                                // Mode 1 reads result indices 0 to 5; any other mode reads only
                                // indices 6 and 7.
                                for (int i = 0; i < 6; i++) {
                                    listResult.add(idcardApi.SIDCardGetResult(i));
                                }
                            } else {
                                listResult.add(idcardApi.SIDCardGetResult(6));
                                listResult.add(idcardApi.SIDCardGetResult(7));
                            }

                        } else {
                            listResult.add("识别失败，图像不清晰或不完整，或者不是身份证");
                        }
                        // Copied to final locals so the anonymous UI runnable can capture them;
                        // each path stays an empty string when nothing was saved.
                        final String finalSaveCardImagePath = saveCardImagePath;
                        final String finalSaveHeadImagePath = saveHeadImagePath;
                        // Dismissing the dialog and finishing must happen on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                Intent intent = new Intent();
                                intent.putStringArrayListExtra("listResult", listResult);
                                intent.putExtra("recogType", idcardApi.SIDCardGetRecogType());
                                intent.putExtra("recogCode", code);
                                intent.putExtra("cropImagePath", finalSaveCardImagePath);
                                intent.putExtra("headImagePath", finalSaveHeadImagePath);
                                // RESULT_OK is returned even when recognition fails, so callers
                                // must check recogCode to tell success from failure.
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        });
                    }
                }).start();
            }
        } else {
            finish();
        }
    }


    /**
     * Decodes in two passes: first only the bounds to learn the image size, then the full bitmap
     * at the computed sample size, so memory use tracks the requested size rather than the full
     * photo.
     */
    public Bitmap getSmallBitmap(String filePath, int reqWidth, int reqHeight) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inDither = true;
        return BitmapFactory.decodeFile(filePath, options);
    }


    /**
     * Returns the smaller of the rounded height and width ratios, so the decoded image stays at
     * least roughly the requested size in one dimension; 1 means no downsampling. Example: a
     * 4000x3000 photo with bounds 1080x1920 gives heightRatio round(1.5625)=2 and widthRatio
     * round(3.70)=4, so 2.
     */
    public int calculateInSampleSize(BitmapFactory.Options options,
                                     int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height
                    / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * Releases the kernel acquired by onCreate's init call before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        idcardApi.releaseKernal();
        super.onDestroy();
    }
}
