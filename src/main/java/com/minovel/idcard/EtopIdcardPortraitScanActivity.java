/*
 * Runs a portrait-mode camera scan that reads both sides of an ID card with the SIDCardAPI engine
 * and returns the fields and saved image paths to the caller. Each preview frame is rotated,
 * cropped to a band under the on-screen guide box and handed to a single-thread detection
 * executor; a successful corner detection feeds a second single-thread recognition executor. The
 * isDetect and isRecog flags drop frames while a worker is busy. The front page is recognized
 * first, then the activity switches itself to the back page and finishes once eight fields are
 * collected.
 */
package com.minovel.idcard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.minovel.SIDCard.SIDCardAPI;
import com.minovel.camera.CommonCameraView;
import com.minovel.idcard.utils.IdcardConfig;
import com.minovel.idcard.utils.NV21Util;
import com.minovel.idcard.utils.StatusBarUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class EtopIdcardPortraitScanActivity extends Activity implements CommonCameraView.PreviewFrameListener, View.OnClickListener {
    private int recogType = 1;  //识别方式 1正面 2反面

    private FrameLayout mFrameLayout;
    private CommonCameraView mCameraView;
    private ImageButton mIbBack;
    private RelativeLayout mRelativeLayout;
    private RadioGroup mRadioGroup;
    private RadioButton mRbHeadPage, mRbNepage;
    private ImageView mIvRenXaing, mIvGuoHui;

    /**
     * Crop geometry in rotated-frame coordinates, computed once from the first frame; zero means
     * not yet computed.
     */
    private int nv21Width = 0, top = 0, nv21Height = 0;

    private int preWidth, preHeight;
    private double marginTopScale, heightScale;
    private int screenWidth, screenHeight;

    private SIDCardAPI idcardApi;
    private ArrayList<String> listResult = new ArrayList<>();
    /**
     * Corner outputs written by SIDCardDetectNV21Corner and passed unchanged to
     * SIDCardRecognizeNV21Corner, so both workers share these arrays.
     */
    private int[] line_x = {0, 0, 0, 0}, line_y = {0, 0, 0, 0};

    private long startTime;
    private String mFrontHeadPath;
    private String mFrontCropPath;
    private String mBackCropPath;

    /**
     * Gates for the two executors: a flag is cleared before a task is queued and set again when
     * the worker may take new work, so at most one frame waits or runs per stage.
     */
    private boolean isRecog = true;
    private boolean isDetect = true;
    private ThreadPoolExecutor detectLineTPE = new ThreadPoolExecutor(1, 1, 1, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    private ThreadPoolExecutor recogTPE = new ThreadPoolExecutor(1, 1, 1, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    private char[] recogval;
    private int buffl = 256;

    private SoundPool soundPool;//声音控制
    private int tishiPlay;//提示播放流
    private boolean isPlayTishi = true;

    /**
     * 没有检测到卡片的连续帧计数，达到 stateTag 时整帧识别一次
     */
    private int stateCount = 0;
    /**
     * Raised to 20 on API 29 and above in onCreate, so the full-frame fallback needs twice as many
     * empty frames there.
     */
    private int stateTag = 10;

    /**
     * 没有发现身份证状态校验
     */
    private int checkCount = 0;

    // ----------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取手机宽高
        DisplayMetrics metric = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels;    //手机屏幕分辨率宽度
        screenHeight = metric.heightPixels;  //手机屏幕分辨率高度

        // 0.5625 is 9/16: a 1080x1920 screen gives exactly 0.5625 and takes the small translucent
        // layout, while 1080x2340 gives about 0.46 and takes the other one.
        if ((double) screenWidth / screenHeight >= 0.5625) {
            StatusBarUtil.setTranslucent(this);
            setContentView(R.layout.etop_activity_idcard_old_scan_samll);
        } else {
            setContentView(R.layout.etop_activity_idcard_old_scan);
        }


        mFrameLayout = findViewById(R.id.aios_frame_layout);
        mIbBack = findViewById(R.id.aios_ib_back);
        mRadioGroup = findViewById(R.id.aios_radiogroup);
        mRbHeadPage = findViewById(R.id.aios_rb_headpage);
        mRbNepage = findViewById(R.id.aios_rb_nepage);
        mRelativeLayout = findViewById(R.id.scan_rl_group);
        mIvGuoHui = findViewById(R.id.scan_iv_guohui);
        mIvRenXaing = findViewById(R.id.scan_iv_renxiang);


        // The side selector only reflects progress; the page is switched in code through
        // mRadioGroup.check, which still fires the listener below.
        mRbHeadPage.setClickable(false);
        mRbNepage.setClickable(false);
        // 预览高度按屏幕宽度的4/3计算
        int surfaceHeight = screenWidth * 4 / 3;
        // The preview container takes the 3:4 height, e.g. a 1080 px wide screen gives 1440 px.
        ViewGroup.LayoutParams layoutParams = mRelativeLayout.getLayoutParams();
        layoutParams.height = surfaceHeight;
        mRelativeLayout.setLayoutParams(layoutParams);

        mCameraView = new CommonCameraView(this, screenWidth, surfaceHeight, 111);

        mFrameLayout.addView(mCameraView);

        // Guide box is 90% of the width with a 0.65 aspect, e.g. 972 x 631 on a 1080 px screen.
        int rectWidth = (int) (screenWidth * 0.90);
        int rectHeight = (int) (rectWidth * 0.65);

        // With 1440 and 631 this gives 809/4320 ≈ 0.187 for the top margin ratio and 631/1440 +
        // 0.02 ≈ 0.458 for the height ratio.
        marginTopScale = (surfaceHeight - rectHeight) / (surfaceHeight * 3.0);
        heightScale = (rectHeight + 0.0) / surfaceHeight + 0.02;

        // 头像与表框的适配
        RelativeLayout.LayoutParams mIvRenXaingLp = (RelativeLayout.LayoutParams) mIvRenXaing.getLayoutParams();
        mIvRenXaingLp.width = (int) (rectHeight * 0.50);
        mIvRenXaingLp.height = (int) (rectHeight * 0.72);
        // Both overlays sit one third of the free vertical space below the top, matching the guide
        // box position, plus an offset inside the box.
        mIvRenXaingLp.topMargin = (surfaceHeight - rectHeight) / 3 + (int) (rectHeight * 0.14);
        mIvRenXaingLp.rightMargin = (int) (rectWidth * 0.15);
        mIvRenXaing.setLayoutParams(mIvRenXaingLp);

        RelativeLayout.LayoutParams mIvGuoHuiLp = (RelativeLayout.LayoutParams) mIvGuoHui.getLayoutParams();
        mIvGuoHuiLp.width = (int) (rectHeight * 0.35);
        mIvGuoHuiLp.height = (int) (rectHeight * 0.38);
        mIvGuoHuiLp.topMargin = (surfaceHeight - rectHeight) / 3 + (int) (rectHeight * 0.08);
        mIvGuoHuiLp.leftMargin = (int) (rectWidth * 0.12);
        mIvGuoHui.setLayoutParams(mIvGuoHuiLp);

        // Creates the image folder up front; mkdirs failure is not checked.
        File file = new File(IdcardConfig.saveImagePath);
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
        idcardApi = SIDCardAPI.getIdcardInstance();
        // A non-zero code only shows a toast; the activity keeps running and registers the camera
        // listeners regardless.
        int code = idcardApi.initIdcardKernal(this);
        if (code == 0) {
            idcardApi.SIDCardSetRecogType(recogType);
            idcardApi.SIDCardSetRecogParam(0);

        } else {
            Toast.makeText(EtopIdcardPortraitScanActivity.this, "OCR激活失败，ErrorCode:" + code, Toast.LENGTH_SHORT).show();
        }
        mIbBack.setOnClickListener(this);
        // Keeps the engine's recognition type and the portrait or emblem overlay in step with the
        // checked side; the recogType field is not changed here.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.aios_rb_headpage) {
                    idcardApi.SIDCardSetRecogType(1);
                    mIvGuoHui.setVisibility(View.GONE);
                    mIvRenXaing.setVisibility(View.VISIBLE);
                } else if (checkedId == R.id.aios_rb_nepage) {
                    idcardApi.SIDCardSetRecogType(2);
                    mIvGuoHui.setVisibility(View.VISIBLE);
                    mIvRenXaing.setVisibility(View.GONE);
                }
            }
        });
        // The frame listener is registered only after a preview size arrives, so preWidth and
        // preHeight are set before setPreviewFrame first runs; a null size is treated as a missing
        // camera permission.
        mCameraView.setOnCameraSizeListener(new CommonCameraView.CameraSizeListener() {
            @Override
            public void setCameraSize(int[] size) {
                if (size != null) {
                    preWidth = size[0];
                    preHeight = size[1];
                    mCameraView.setOnPreviewFrameListener(EtopIdcardPortraitScanActivity.this);
                } else {
                    Toast.makeText(EtopIdcardPortraitScanActivity.this, "请开启相机权限", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // 声音加载
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        tishiPlay = soundPool.load(this, R.raw.tishi, 1);

        // Older devices reach the full-frame check after 10 empty frames, API 29+ after 20.
        if (Build.VERSION.SDK_INT >= 29) {
            stateTag = 20;
        }
    }


    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.aios_ib_back) {
            finish();
        }
    }

    @Override
    public void setPreviewFrame(byte[] frame) {
        // Rotating by 90 degrees swaps the dimensions, so the rotated frame is preHeight wide and
        // preWidth tall, which is why the crop below passes them in that order.
        byte[] data90 = NV21Util.rotateYUV420Degree90(frame, preWidth, preHeight);

        if (nv21Width == 0 || nv21Height == 0) {
            // Each value is rounded down to a multiple of 4: for a 1920x1080 preview this gives
            // width 1080, top 344 (from 345) and height 880 (from 883).
            nv21Width = preHeight / 4 * 4;
            top = (int) (preWidth * 0.18) / 4 * 4;
            nv21Height = (int) (preWidth * 0.46) / 4 * 4;
            startTime = System.currentTimeMillis();
        }

        // The crop keeps the full width and a band from 18% to about 64% of the rotated height,
        // where the guide box lies.
        final byte[] cropNV21 = NV21Util.cropNV21(data90, preHeight, preWidth,
                0, top, nv21Width, nv21Height);
        // Frames arriving while a detection is queued or running are dropped, not buffered.
        if (isDetect) {
            isDetect = false;
            detectLineTPE.execute(
                    new Runnable() {
                        public void run() {
                            synchronized (this) {
                                detectLines(cropNV21, nv21Width, nv21Height);
                                isDetect = true;
                            }
                        }
                    }
            );
        }
    }

    private void detectLines(final byte[] data, final int nv21Width, final int nv21Height) {

        // Corner detection runs for every accepted frame; its state code picks the path in
        // processFrame, and recognition is queued only if the recognition worker is idle.
        int detecCardState = idcardApi.SIDCardDetectNV21Corner(data, nv21Width, nv21Height, line_x, line_y);

        if (isRecog) {
            isRecog = false;
            recogTPE.execute(
                    new Runnable() {
                        public void run() {
                            synchronized (this) {
                                processFrame(data, nv21Width, nv21Height, line_x, line_y, detecCardState);
                            }
                        }
                    }
            );
        }
    }

    private void processFrame(final byte[] frameData, int nv21Width, int nv21Height, int[] mLineX, int[] mLineY, int detecCardState) {


        // A fresh 256-char buffer per frame, matching buffl, for the full-frame call.
        recogval = new char[256];
        int recogCode = -1;

        // Only state 3 triggers corner-based recognition; any other state leaves recogCode at -1
        // so isRecog is re-armed at the end.
        if (detecCardState == 3) {
            checkCount = 0;
            stateCount = 0;
            recogCode = idcardApi.SIDCardRecognizeNV21Corner(frameData, nv21Width, nv21Height, mLineX, mLineY);
        } else {
            if (detecCardState == 0) {   // 没卡
                stateCount++;
                // Counts consecutive frames with state 0; states other than 0 and 3 neither add to
                // nor reset the count.
                if (stateCount >= stateTag) {
                    checkCount = 0;
                    stateCount = 0;
                    // A successful whole-frame read while corner detection sees no card leads to
                    // the placement hint instead of a result.
                    int fullFrameCode = idcardApi.SIDCardRecognizeNV21(frameData, nv21Width, nv21Height, recogval, buffl);
                    if (fullFrameCode == 0) {
                        if (isPlayTishi) {
                            isPlayTishi = false;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    soundPool.play(tishiPlay, 1, 1, 1, 0, 1);
                                    Toast.makeText(EtopIdcardPortraitScanActivity.this, "请将证件放入框内并在深色背景下识别", Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            // 10秒以后 可以重新播放提示音
                            if ((System.currentTimeMillis() - startTime) > 10 * 1000) {
                                startTime = System.currentTimeMillis();
                                isPlayTishi = true;
                            }
                        }

                    }
                }
            }
        }
        Log.e("recogCode", recogCode + "");
        // After success isRecog stays false until the code below decides whether to scan the back
        // page or finish.
        if (recogCode == 0) {
            isRecog = false;
            // Front fields 0 to 5 are taken only when the list is empty, so a repeated front
            // success cannot add duplicates.
            if (idcardApi.SIDCardGetRecogType() == 1 && listResult.size() == 0) { //识别正面
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(50);
                for (int i = 0; i < 6; i++) {
                    listResult.add(idcardApi.SIDCardGetResult(i));
                }
            } else if (idcardApi.SIDCardGetRecogType() == 2 && listResult.size() == 6) { //识别背面
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(50);
                listResult.add(idcardApi.SIDCardGetResult(6));
                listResult.add(idcardApi.SIDCardGetResult(7));
            }
            // The image path follows the recogType field, not the engine's current type.
            if (recogType == 2) {
                mBackCropPath = getExternalCacheDir().getPath() + "/back_page.jpg";
                idcardApi.SIDCardSaveCardImage(mBackCropPath);
            } else {
                mFrontCropPath = getExternalCacheDir().getPath() + "/front_page.jpg";
                idcardApi.SIDCardSaveCardImage(mFrontCropPath);
            }
            if (recogType == 1) {  //存头像图
                mFrontHeadPath = getExternalCacheDir().getPath() + "/head.jpg";
                idcardApi.SIDCardSaveHeadImage(mFrontHeadPath);
            }
            // With the back page read and all 8 fields present, the fields, result code 0 and the
            // three image paths go back to the caller under these extra keys.
            if (recogType == 2 && listResult.size() == 8) {
                Intent intent = new Intent();
                intent.putStringArrayListExtra("listResult", listResult);
                intent.putExtra("recogCode", 0);
                intent.putExtra("mFrontHeadPath", mFrontHeadPath);
                intent.putExtra("mFrontCropPath", mFrontCropPath);
                intent.putExtra("mBackCropPath", mBackCropPath);
                setResult(RESULT_OK, intent);
                finish();

            } else {   //设置为识别背面
                // Any other success moves to the back page: the field, the engine type and the UI
                // all switch, and both gates reopen so scanning continues.
                recogType = 2;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mIvGuoHui.setVisibility(View.VISIBLE);
                        mIvRenXaing.setVisibility(View.GONE);
                        mRadioGroup.check(R.id.aios_rb_nepage);
                    }
                });
                idcardApi.SIDCardSetRecogType(2);//识别国徽页
                isRecog = true;
                isDetect = true;
            }
        } else {
            // Failure or no recognition attempt frees the recognition worker for the next detected
            // frame.
            isRecog = true;
        }
    }

    @Override
    protected void onDestroy() {
        // The engine is released before the executors are shut down; shutdown stops new tasks but
        // lets queued ones run.
        idcardApi.releaseKernal();
        if (detectLineTPE != null && !detectLineTPE.isShutdown()) {
            detectLineTPE.shutdown();
        }
        if (recogTPE != null && !recogTPE.isShutdown()) {
            recogTPE.shutdown();
        }
        super.onDestroy();
    }
}
