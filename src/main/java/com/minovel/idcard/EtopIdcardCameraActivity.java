/*
 * Shows a live camera preview for photographing an ID card, or takes an image from the gallery,
 * and hands either image to the SIDCardAPI recognition kernel. onCreate builds the preview and
 * places the hint, flash and bottom controls around a card frame derived from the screen size.
 * onStart initialises the kernel and onDestroy releases it. A shutter press or gallery pick starts
 * a worker thread that recognises the image, saves the cropped card and, for the front side, the
 * portrait, and gathers text fields into listResult. Back on the UI thread it returns them in a
 * result Intent and finishes. listResult, progressDialog and idcardApi are used by both the UI and
 * worker threads.
 */
package com.minovel.idcard;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minovel.SIDCard.SIDCardAPI;
import com.minovel.camera.CommonCameraView;
import com.minovel.idcard.utils.DensityUtil;
import com.minovel.idcard.utils.EtopStreamUtil;
import com.minovel.idcard.utils.IdcardConfig;
import com.minovel.idcard.utils.PhotoFromPhotoAlbum;
import com.minovel.idcard.utils.StatusBarUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 身份证拍摄界面
 */
public class EtopIdcardCameraActivity extends Activity implements View.OnClickListener {
    /**
     * Side chosen for recognition: 1 front, 2 back. It is read from the launching Intent (default
     * 1) and changed by the radio buttons, but the returned recogType is read from the kernel
     * instead.
     */
    private int recogType;
    //相册识别
    private static final int IMPORT_PHOTO = 105;

    //api识别
    private SIDCardAPI idcardApi;
    /**
     * Reused for each recognition: it is cleared and filled on a worker thread, then passed in the
     * result Intent.
     */
    private ArrayList<String> listResult = new ArrayList<>();
    private ProgressDialog progressDialog;
    private RelativeLayout mRootlayout;
    /**
     * Kernel init result from onStart; zero means success, and any other value is shown with its
     * error text.
     */
    private int initCode;
    private FrameLayout mFrameLayout;
    private ImageButton mTitleIbBack;
    private TextView mTitleTvHead;
    private TextView mTvTishi;
    private ImageButton mIbPhotograph;
    private LinearLayout mLlAlbum;
    private LinearLayout mRlBottom;
    private CommonCameraView mCameraView;
    /**
     * Screen size in pixels; screenHeight is lowered in the camera-size callback when the preview
     * ratio needs a shorter root layout.
     */
    private int screenWidth;
    private int screenHeight;
    private EtopCameraRectView mRectView;
    private LinearLayout llFlashLight;
    private ImageView ivFlashLight;
    private RadioGroup aicRadiogroup;
    //是否打开闪光灯，false为关闭状态(默认) true是打开状态
    private boolean isOpenFlash = false;
    private RadioButton mBtnHeadpage;
    private RadioButton mBtnNepage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //-------------------------------------
        //顶部状态栏沉浸式状态栏设置
        StatusBarUtil.setTranslucent(this);
        //-------------------------------------

        setContentView(R.layout.etop_activity_idcard_camera);

        mFrameLayout = (FrameLayout) findViewById(R.id.aic_frame_layout);
        mTitleIbBack = (ImageButton) findViewById(R.id.aic_ib_back);
        mTitleTvHead = (TextView) findViewById(R.id.aic_tv_head);
        mTvTishi = (TextView) findViewById(R.id.aic_tv_tishi);
        mIbPhotograph = (ImageButton) findViewById(R.id.aic_ib_photograph);
        mLlAlbum = (LinearLayout) findViewById(R.id.aic_ll_album);
        mRlBottom = (LinearLayout) findViewById(R.id.rl_bottom);
        llFlashLight = (LinearLayout) findViewById(R.id.aic_ll_flashlight);
        mBtnHeadpage = (RadioButton) findViewById(R.id.aic_rb_headpage);
        mBtnNepage = (RadioButton) findViewById(R.id.aic_rb_nepage);
        mRectView = (EtopCameraRectView) findViewById(R.id.aic_srv_view);
        aicRadiogroup = (RadioGroup) findViewById(R.id.aic_radiogroup);
        ivFlashLight = (ImageView) findViewById(R.id.aic_iv_flashlight);
        mRootlayout = (RelativeLayout) findViewById(R.id.aic_root_layout);

        //获取屏幕高宽
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels;
        screenHeight = metric.heightPixels;

        //创建并设置相机
        mCameraView = new CommonCameraView(this, screenWidth, screenHeight, 333);
        mFrameLayout.addView(mCameraView);
        //从intent中获取识别类型
        recogType = getIntent().getIntExtra("recogType", 1);
        mTvTishi.setRotation(90);//修改为默认横屏样式
        if (recogType == 1) {
            aicRadiogroup.check(R.id.aic_rb_headpage);         //识别正面
        } else if (recogType == 2) {
            aicRadiogroup.check(R.id.aic_rb_nepage);         //识别反面
        }
        // Card frame geometry: the frame starts 12% down the screen and is 80% of the screen width
        // divided by 0.68 tall. For example, 1080x1920 gives topkMargin 230 and rectHeight 1270
        // (864 / 0.68 = 1270.6, truncated).
        int topkMargin = (int) (screenHeight * 0.12);
        int rectHeight = (int) (screenWidth * 0.8 / 0.68);
        //调整闪光灯框的距离
        RelativeLayout.LayoutParams lpFlash = (RelativeLayout.LayoutParams) llFlashLight.getLayoutParams();
        // Puts the flash button 50dp above the frame's bottom edge, e.g. 230 + 1270 - dip2px(50).
        lpFlash.topMargin = topkMargin + rectHeight - DensityUtil.dip2px(this, 50);
        llFlashLight.setLayoutParams(lpFlash);
        //调整底部采集图片部分的间距
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRlBottom.getLayoutParams();
        // The bottom controls start right under the frame, at 1500 px in the 1080x1920 example.
        layoutParams.topMargin = topkMargin + rectHeight;
        mRlBottom.setLayoutParams(layoutParams);

        //修改提示文字，文字框的大小，位置和方向
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Measuring with UNSPECIFIED gives the text's natural size before layout. This is needed
        // because the view is rotated 90 degrees, so its measured width becomes its on-screen
        // height.
        mTvTishi.measure(spec, spec);
        int measuredWidth = mTvTishi.getMeasuredWidth();
        int measuredHeight = mTvTishi.getMeasuredHeight();
        // Centres the rotated text along the frame: (rectHeight - measuredWidth) / 2 is the gap
        // above it inside the frame.
        int tvMarginKTop = (rectHeight - measuredWidth) / 2;
        int tvMarginTop = topkMargin + tvMarginKTop;
        // Rotation turns the view around its centre, so its visual top sits (measuredWidth -
        // measuredHeight) / 2 above its layout top; adding that back puts the visual top at
        // tvMarginTop. E.g. width 400, height 60, rectHeight 1270 gives 230 + 435 + 170 = 835.
        int tvheight = (measuredWidth - measuredHeight) / 2;

        RelativeLayout.LayoutParams lpTiShi = (RelativeLayout.LayoutParams) mTvTishi.getLayoutParams();
        lpTiShi.topMargin = tvMarginTop + tvheight;
        mTvTishi.setLayoutParams(lpTiShi);


        // Creates the image output directory up front; each later save checks it again and skips
        // writing if it is missing.
        File fileImg = new File(IdcardConfig.saveImagePath);
        if (!fileImg.exists() || !fileImg.isDirectory()) {
            fileImg.mkdirs();
        }


        mCameraView.setOnCameraSizeListener(new CommonCameraView.CameraSizeListener() {
            @Override
            public void setCameraSize(int[] size) {
                // A null size is taken to mean the camera is unavailable, so the user is asked to
                // grant camera permission.
                if (size != null) {
                    //获取相机的高宽
                    double sceneScaling = (double) size[1] / size[0];
                    //获取屏幕高宽
                    double screenScaling = (double) EtopIdcardCameraActivity.this.screenWidth / EtopIdcardCameraActivity.this.screenHeight;
                    //动态设置root高度
                    if (Math.abs(sceneScaling - screenScaling) > 0) {
                        // Only a preview whose ratio is wider than the screen's changes the
                        // layout: the root height becomes screenWidth / sceneScaling so the
                        // preview keeps its ratio. E.g. size {1920,1080} gives 0.5625, and on a
                        // 1080x2340 screen (0.4615) the root becomes 1080 / 0.5625 = 1920 px tall.
                        if (sceneScaling > screenScaling) {
                            ViewGroup.LayoutParams layoutParams = mRootlayout.getLayoutParams();
                            int height = (int) (screenWidth / sceneScaling);
                            layoutParams.height = height;
                            mRootlayout.setLayoutParams(layoutParams);
                            EtopIdcardCameraActivity.this.screenHeight = height;
                        }
                    }
                } else {
                    Toast.makeText(EtopIdcardCameraActivity.this, "请开启相机权限", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // All six controls share onClick, which dispatches on the view id.
        mTitleIbBack.setOnClickListener(this);
        llFlashLight.setOnClickListener(this);
        mBtnHeadpage.setOnClickListener(this);
        mBtnNepage.setOnClickListener(this);
        mLlAlbum.setOnClickListener(this);
        mIbPhotograph.setOnClickListener(this);
    }

    /**
     * Runs on every start, so the kernel is initialised again each time the activity returns to
     * the foreground.
     */
    @Override
    protected void onStart() {
        super.onStart();

        mTitleTvHead.setText("请拍摄身份证");
        mTvTishi.setText("请将身份证放入框内");

        //-------------------------------------
        //初始化授权书
        //获取API实例
        idcardApi = SIDCardAPI.getIdcardInstance();
        //授权书标识
        initCode = idcardApi.initIdcardKernal(this);

        //抛出提示
        if (initCode != 0) { //直接抛出错误信息
            // On failure the hint shows the code and its message from IdcardConfig, and
            // SIDCardSetRecogParam is skipped.
            mTvTishi.setText("授权激活失败，ErrorCode：" + initCode + "\r\n错误信息：" + IdcardConfig.getErrorInfo(initCode));
        } else {     //初始化成功，设置默认配置
            idcardApi.SIDCardSetRecogParam(0);
        }
        //-------------------------------------
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.aic_ib_back) {                   //返回按钮，直接退出
            finish();
        } else if (id == R.id.aic_ll_flashlight) {      //打开闪光灯
            // The flag is flipped first and then mapped to the camera view's flash argument; the
            // icon changes only when alterFlash reports support.
            isOpenFlash = !isOpenFlash;
            boolean isSupport = mCameraView.alterFlash(isOpenFlash ? 3 : 2);
            if (isSupport) {
                ivFlashLight.setBackgroundResource(isOpenFlash ? R.mipmap.etop_flash_light_on : R.mipmap.etop_flash_light);
            } else {
                Toast.makeText(EtopIdcardCameraActivity.this, "当前设备不支持闪光灯", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.aic_rb_headpage) {          //点击“正页”
            if (idcardApi!=null){
                // recogType records the chosen side, and the kernel is set to the same side, which
                // decides whether the next recognition reads front or back fields.
                recogType=1;
            }
            idcardApi.SIDCardSetRecogType(1);
        } else if (id == R.id.aic_rb_nepage) {         //点击“侧页”
            if (idcardApi!=null){
                recogType=2;
            }
            idcardApi.SIDCardSetRecogType(2);
        } else if (id == R.id.aic_ll_album) {          //打开相册
            importAlbumRecog();
        } else if (id == R.id.aic_ib_photograph) {       //拍照按钮事件处理
            // Capture is asynchronous; recognition continues in pictureCallback.onPictureTaken.
            mCameraView.setTakePicture(pictureCallback);
        }

    }

    /***
     * 从相册中选取图片
     */
    private void importAlbumRecog() {
        Intent selectIntent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        selectIntent.setType("image/*");
        // The picker starts only if some app can handle the Intent; otherwise the tap does
        // nothing.
        if (selectIntent.resolveActivity(getPackageManager()) != null) {

            startActivityForResult(selectIntent, IMPORT_PHOTO);
        }
    }

    /**
     * 获取相册图片路径，并识别具体信息
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A pick that returns no data is ignored, and no dialog is shown.
        if (null != data && requestCode == IMPORT_PHOTO) {
            final String imageFilePath = PhotoFromPhotoAlbum.getRealPathFromUri(this, data.getData());
            // An empty path from PhotoFromPhotoAlbum leaves the screen unchanged.
            if (!TextUtils.isEmpty(imageFilePath)) {

                //增加进度条 不限时
                progressDialog = ProgressDialog.show(EtopIdcardCameraActivity.this, "", "正在识别...");
                //开启线程进行识别
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        recogImportIDcardInfo(imageFilePath);
                    }
                }).start();
            }
        }
    }

    /**
     * 识别从相册读取的图片
     *
     * @param imageFilePath
     */
    private void recogImportIDcardInfo(final String imageFilePath) {
        // Runs on the worker thread started in onActivityResult and blocks until the kernel
        // returns a code, where 0 means success.
        final int recogCode = idcardApi.SIDCardRecogImgaeFile(imageFilePath);
        if (listResult != null) {
            listResult.clear();
        }
        // The paths stay empty strings when recognition fails or the directory is missing, and
        // they are passed back that way.
        String cropImgPath1 = "";
        String faceImgPath1 = "";
        if (recogCode == 0) { //识别成功
            File fileImg = new File(IdcardConfig.saveImagePath);
            if (fileImg.exists() && fileImg.isDirectory()) {
                cropImgPath1 = IdcardConfig.saveImagePath + new EtopStreamUtil().pictureName("IdCard_");
                idcardApi.SIDCardSaveCardImage(cropImgPath1);   //保存切边图或者标签切图

                //判断是否存头像，若有头像，保存头像
                if (idcardApi.SIDCardGetRecogType() == 1) {
                    faceImgPath1 = IdcardConfig.saveImagePath + new EtopStreamUtil().pictureName("IdCard_Head_");
                    idcardApi.SIDCardSaveHeadImage(faceImgPath1);
                }
            } else {
                Log.e("EtopIdcardLandscapeScanActivity", "图像保存失败，目录不存在");
            }

            // Front results are kernel fields 0 to 5, six strings in all, while the back gives
            // fields 6 and 7; the caller tells them apart by recogType in the result.
            if (idcardApi.SIDCardGetRecogType() == 1) {
                for (int i = 0; i < 6; i++) {
                    String info = idcardApi.SIDCardGetResult(i);
                    listResult.add(info);
                }
            } else {
                listResult.add(idcardApi.SIDCardGetResult(6)); //签发机关
                listResult.add(idcardApi.SIDCardGetResult(7)); //有效期限
            }
        } else {
            // On failure listResult holds only this message, and recogCode carries the kernel's
            // non-zero code.
            listResult.add("识别失败，图像不清晰或不完整，或者不是身份证");

        }

        final String finalCropImgPath = cropImgPath1;
        final String finalFaceImgPath = faceImgPath1;
        // Dismissing the dialog and finishing happen on the UI thread. The result Intent carries
        // the list, the kernel's type and code, and both image paths.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                Intent intent = new Intent();
                intent.putStringArrayListExtra("listResult", listResult);
                intent.putExtra("recogType", idcardApi.SIDCardGetRecogType());
                intent.putExtra("recogCode", recogCode);      //识别状态
                intent.putExtra("cropImagePath", finalCropImgPath);  //切边图存储的路径
                intent.putExtra("headImagePath", finalFaceImgPath);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }


    /**
     * 相机回调接口，此处调用识别C++接口，识别身份证信息，并封装成请求参数Intent，返回给应用场景。
     */
    Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(final byte[] data, Camera camera) {
            // The preview is stopped so the frame stays frozen while the dialog is shown; the
            // activity finishes afterwards without restarting it.
            camera.stopPreview();

            progressDialog = ProgressDialog.show(EtopIdcardCameraActivity.this, "", "正在识别...");

            //开启线程进行识别
            new Thread(new Runnable() {
                @Override
                public void run() {
                    //保存裁剪出的身份证，保存路径
                    String bmpPath = new EtopStreamUtil().saveCropBitmapFile(data, IdcardConfig.saveImagePath, "Idcard");

                    // Recognition reads the cropped file just written from the picture bytes, not
                    // the bytes themselves; the steps after this match recogImportIDcardInfo.
                    final int recogCode = idcardApi.SIDCardRecogImgaeFile(bmpPath);

                    if (listResult != null) {
                        listResult.clear();
                    }
                    String cropImgPath = "";
                    String faceImgPath = "";
                    if (recogCode == 0) { //识别成功

                        File fileImg = new File(IdcardConfig.saveImagePath);
                        if (fileImg.exists() && fileImg.isDirectory()) {
                            cropImgPath = IdcardConfig.saveImagePath + new EtopStreamUtil().pictureName("IdCard_");
                            idcardApi.SIDCardSaveCardImage(cropImgPath);   //保存切边图或者标签切图

                            //判断是否存头像，若有头像，保存头像
                            if (idcardApi.SIDCardGetRecogType() == 1) {
                                faceImgPath = IdcardConfig.saveImagePath + new EtopStreamUtil().pictureName("IdCard_Head_");
                                idcardApi.SIDCardSaveHeadImage(faceImgPath);
                            }
                        } else {
                            Log.e("AAA", "图像保存失败，目录不存在");
                        }

                        if (idcardApi.SIDCardGetRecogType() == 1) {
                            for (int i = 0; i < 6; i++) {
                                String info = idcardApi.SIDCardGetResult(i);
                                listResult.add(info);
                            }
                        } else {
                            listResult.add(idcardApi.SIDCardGetResult(6)); //签发机关
                            listResult.add(idcardApi.SIDCardGetResult(7)); //有效期限
                        }
                    } else {
                        listResult.add("识别失败，图像不清晰或不完整，或者不是身份证");
                    }

                    final String finalCropImgPath = cropImgPath;
                    final String finalFaceImgPath = faceImgPath;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The temporary capture file is deleted only after recognition and
                            // saving are done; the saved crop and portrait remain.
                            new File(bmpPath).delete();
                            progressDialog.dismiss();
                            Intent intent = new Intent();
                            intent.putStringArrayListExtra("listResult", listResult);
                            intent.putExtra("recogType", idcardApi.SIDCardGetRecogType());
                            intent.putExtra("recogCode", recogCode);      //识别状态
                            intent.putExtra("cropImagePath", finalCropImgPath);  //切边图存储的路径
                            intent.putExtra("headImagePath", finalFaceImgPath);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    });

                }
            }).start();
        }
    };

    /**
     * Releases the kernel that onStart initialised.
     */
    @Override
    protected void onDestroy() {
        //-------------------------------------
        //释放空间
        idcardApi.releaseKernal();
        //-------------------------------------

        super.onDestroy();
    }
}
