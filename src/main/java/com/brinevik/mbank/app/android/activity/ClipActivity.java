/*
 * Loads the image named by the "path" extra, shows it in the cropping layout, and returns the
 * cropped result as a file path. initGui decodes the image to fit a square whose side is the
 * shorter screen dimension and hands it to the ClipImageLayout. The crop button in initAction asks
 * that layout for the cropped bitmap, compresses it, and writes it as a PNG under the disk cache's
 * Pictures folder. It then returns that file path with RESULT_OK.
 */
package com.brinevik.mbank.app.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.WindowManager;

import com.joanzapata.iconify.widget.IconTextView;
import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.widget.clip.ClipImageLayout;
import com.brinevik.mbank.app.utils.ImageTools;
import com.brinevik.utils.BitmapUtil;
import com.brinevik.utils.DialogTools;
import com.brinevik.utils.FileUtil;
import com.brinevik.utils.ScreenUtils;

import java.io.File;

/**
 * @className: ClipActivity
 * @Description: 图片裁剪
 */
public class ClipActivity extends YTBaseActivity {

    private ClipImageLayout mClipImageLayout;

    /**
     * Both are set to the shorter screen side, so decoding is bounded by a square; a 1080×2340
     * screen gives 1080×1080.
     */
    public  int picWidth;
    public int picHeight;
    private String path;
    private String tag;
    private IconTextView goBackIv;
    @Override
    protected int getContentLayout() {
        return R.layout.activity_clipimage;
    }

    @Override
    protected void initGui() {
        try {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            goBackIv=findViewById(R.id.ic_go_back);
            mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
            if (getIntent() != null) {
                path = getIntent().getStringExtra("path");
                tag=getIntent().getStringExtra("tag");
            }
            // A missing or empty path shows a non-cancelable dialog whose button closes the
            // screen, so the layout never receives a bitmap.
            if (TextUtils.isEmpty(path)) {
                DialogTools.showDialog(activity, getString(R.string.str_load_pic_failed),  (v) -> finish(), false);
            } else {
                picWidth = picHeight = Math.min(ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this));
                Bitmap reducedBitmap=null;
                // From Android 10 on, a path whose tag is not "PIC_CAMERA_CODE" is parsed as a
                // content URI and read through the content resolver at full size with no rotation.
                // Otherwise it is decoded as a file path, bounded by picWidth×picHeight, and
                // rotated by the degree read from that file.
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q&&!"PIC_CAMERA_CODE".equals(tag)) {
                    reducedBitmap= MediaStore.Images.Media.getBitmap(this.getContentResolver(), Uri.parse(path));
                }else{
                    int degree = FileUtil.readPictureDegree(path);
                    //旋转图片
                    reducedBitmap=FileUtil.rotaingImageView(degree,ImageTools.convertToBitmap(path, picWidth, picHeight));
                }

                mClipImageLayout.setBitmap(reducedBitmap);
            }
        } catch (Exception e) {
            // Any failure while parsing, reading or decoding ends in the same load-failed dialog.
            DialogTools.showDialog(activity, getString(R.string.str_load_pic_failed), (v) -> finish(), false);
        }
    }

    @Override
    protected void initAction() {

        goBackIv.setOnClickListener((v)->finish());
        findViewById(R.id.id_action_clip).setOnClickListener(v->{
            showProgress("");
            // Clipping, compressing and writing happen off the UI thread.
            new Thread(()->{
                Bitmap bitmap = mClipImageLayout.clip();
                // The file name is the current time in milliseconds, so each crop gets its own
                // PNG.
                String path = FileUtil.getDiskCachePath(activity) + File.separator + "Pictures" + File.separator + System.currentTimeMillis() + ".png";
                String dirPath = FileUtil.getDiskCachePath(activity) + File.separator + "Pictures";
                File file = new File(dirPath);
                // The Pictures folder is created first so the save has a parent directory.
                if (!file.exists()) {
                    file.mkdirs();
                }
                // The bitmap is passed through BitmapUtil.compress with 300 and 300 before it is
                // written to the path built above.
                ImageTools.savePhotoToSDCard(BitmapUtil.compress(bitmap, 300, 300), path);
                hideProgress();
                Intent intent = new Intent();
                // The caller reads the saved file's location from the "path" extra.
                intent.putExtra("path", path);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }).start();

        });

    }

    @Override
    protected void initData() {

    }


}
