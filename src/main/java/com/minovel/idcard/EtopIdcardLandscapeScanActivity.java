/*
 * Runs a camera scan screen for an identity card: each preview frame is cropped to a fixed
 * card-shaped region and goes through two single-thread stages, corner detection and then
 * recognition. The setCameraSize callback stores the preview size and only then registers this
 * activity as the frame listener. The OCR kernel must already be set up in onStart, so that
 * setPreviewFrame has sizes and an engine to work with. The isDetect and isRecog flags allow one
 * job per stage at a time. Counters shared across frames decide when to run a full-frame
 * recognition or refocus. On a successful corner recognition, the result fields and saved image
 * paths go back to the caller through setResult.
 */
package com.minovel.idcard;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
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

public class EtopIdcardLandscapeScanActivity extends Activity implements CommonCameraView.PreviewFrameListener, View.OnClickListener {

    private ImageButton titleIbLeft;
    private TextView titleTvHead;
    private ImageButton mIbFlashLight;
    private CommonCameraView mCameraView;
    private FrameLayout mFrameLayout;
    private TextView mTvTishi;
    private RadioButton mRbHeadpage;
    private RadioButton mRbNepage;
    private RadioGroup mRadiogroup;
    private RelativeLayout mRootlayout;
    private ImageView mIvGuohui;
    private ImageView mIvRenxiang;
    RelativeLayout mRlBottom;

    //屏幕的宽高
    private int screenWidth;
    /**
     * Real display size read in onCreate; screenHeight may later shrink to the preview-fitted
     * height in the camera size callback.
     */
    private int screenHeight;

    /**
     * Filled in by the camera size callback; the frame listener is registered only after these are
     * set.
     */
    public int preWidth;//预览的宽
    public int preHeight;//预览的高
    /**
     * 需要识别的点的坐标
     */
    private int left=0;//左边距
    /**
     * Together with left, nv21Height and nv21Width this is the crop rectangle in preview pixels;
     * all four stay 0 until the first frame computes them once.
     */
    private int top =0;//上边距
    private int nv21Height=0;//需要识别的位置的高
    private int nv21Width=0;//需要识别的位置的宽

    private boolean isFlashOn=false;

    /**
     * Assigned in onStart; detectLines checks it for null because frames can arrive before the
     * kernel exists.
     */
    private SIDCardAPI idcardApi;
    private int recogType;//识别类型
    private boolean isDetect=true;
    private int[] line_x = {0, 0, 0, 0};//用于存放识别到的矩形四个点的x坐标
    private int[] line_y = {0, 0, 0, 0};//用于存放识别到的矩形四个点的y坐标
    /**
     * One core thread with an unbounded queue, but the isDetect flag keeps at most one detection
     * task submitted at a time.
     */
    private ThreadPoolExecutor detectLineTPE = new ThreadPoolExecutor(1, 1, 1, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());//设置最大线程池数为1并且多余的线程进入等待队列
    private ThreadPoolExecutor recogTPE = new ThreadPoolExecutor(1, 1, 1, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());//设置最大线程池数为1并且多余的线程进入等待队列
    private char[] recogval;//用于识别字符串的数组
    private boolean isRecog=true;
    /**
     * Counts consecutive frames whose detection state was 0; it resets whenever a different state
     * arrives.
     */
    private int stateCount=0;//state==0的次数
    private int checkCount=0;//state不等于0的次数
    /**
     * Number of consecutive state-0 frames needed before a full-frame recognition; onCreate raises
     * it from 7 to 20 on API 29 and later.
     */
    private int stateTag=7;
    /**
     * Buffer length passed with recogval, matching the 256 chars allocated in processFrame.
     */
    private int buffl=256;
    private SoundPool soundPool;//播放声音的
    private int tishiPlay;
    private boolean isPlayTishi=true;
    /**
     * Start of the 10-second window that limits how often the placement hint can be played.
     */
    private long startTime;//每十秒重新检测检测一下证件

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);//透明状态栏
        setContentView(R.layout.etop_activity_idcard_scan);

        //初始化各控件
        titleIbLeft = (ImageButton) findViewById(R.id.ais_ib_back);
        titleTvHead= (TextView) findViewById(R.id.ais_tv_head);
        mIbFlashLight = (ImageButton) findViewById(R.id.ais_ib_flashlight);
        mFrameLayout = (FrameLayout) findViewById(R.id.ais_frame_layout);
        mTvTishi = (TextView) findViewById(R.id.aeis_tv_tishi);
        mRbHeadpage = (RadioButton) findViewById(R.id.ais_rb_headpage);
        mRbNepage = (RadioButton) findViewById(R.id.ais_rb_nepage);
        mRadiogroup = (RadioGroup) findViewById(R.id.ais_radiogroup);
        mRootlayout = (RelativeLayout) findViewById(R.id.aeis_root_layout);
        mIvGuohui = (ImageView) findViewById(R.id.aeis_iv_guohui);
        mIvRenxiang = (ImageView) findViewById(R.id.aeis_iv_renxiang);
        mRlBottom = (RelativeLayout) findViewById(R.id.ais_relative);
        //获取手机屏幕宽高
        DisplayMetrics metric = new DisplayMetrics();
        // getRealMetrics counts the system bars, so the size is the whole physical screen rather
        // than the app area.
        if (Build.VERSION.SDK_INT >= 17) {
            getWindowManager().getDefaultDisplay().getRealMetrics(metric);
        } else {
            getWindowManager().getDefaultDisplay().getMetrics(metric);
        }
        screenWidth = metric.widthPixels;
        screenHeight = metric.heightPixels;
        //获取 intent 识别模式
        Intent intent = getIntent();
        recogType = intent.getIntExtra("recogType", 1);
        //创建图片保存路径
        File filePath=new File(IdcardConfig.saveImagePath);
        if (!filePath.exists()||!filePath.isDirectory()){
            filePath.mkdirs();
        }
        //设置相机获取控件宽高
        mCameraView = new CommonCameraView(this,screenWidth,screenHeight,333);
        mFrameLayout.addView(mCameraView);

        // Guide overlays are laid out here from the screen size as measured above, before the
        // camera size callback may change screenHeight.
        initView();

        //设置监听
        titleIbLeft.setOnClickListener(this);
        mIbFlashLight.setOnClickListener(this);
        //设置模式：1为人像面，2为国徽面
        if (recogType==1){
            mRadiogroup.check(R.id.ais_rb_headpage);
        }else if (recogType==2){
            mRadiogroup.check(R.id.ais_rb_nepage);
        }
        // Registered after the initial check() calls so that those calls don't run this listener,
        // which uses idcardApi, still null until onStart.
        mRadiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                if (id== R.id.ais_rb_headpage){
                    recogType=1;
                    idcardApi.SIDCardSetRecogType(1);
                    mIvGuohui.setVisibility(View.INVISIBLE);
                    mIvRenxiang.setVisibility(View.VISIBLE);
                }else if (id==R.id.ais_rb_nepage){
                    recogType=2;
                    idcardApi.SIDCardSetRecogType(2);
                    mIvGuohui.setVisibility(View.VISIBLE);
                    mIvRenxiang.setVisibility(View.INVISIBLE);
                }
            }
        });
        //根据相机返回参数设置 需要识别的位置
        mCameraView.setOnCameraSizeListener(new CommonCameraView.CameraSizeListener() {
            @Override
            public void setCameraSize(int[] cameraSize) {

                if (cameraSize!=null){
                    preWidth=cameraSize[0];
                    preHeight=cameraSize[1];
                    mCameraView.setOnPreviewFrameListener(EtopIdcardLandscapeScanActivity.this);

                    //设置预览和手机屏幕显示的比例
                    double rate1=preHeight/(double)preWidth;
                    double rate2=screenWidth/(double)screenHeight;
                    if (Math.abs(rate1-rate2)>0){
                        //如果比例有出入则重新设置一下预览控件的高
                        if (rate1>rate2){//预览比例大于屏幕比例
                            ViewGroup.LayoutParams layoutParams = mRootlayout.getLayoutParams();
                            //预览拉满时候的高
                            int h= (int) (screenWidth/rate1);
                            layoutParams.height=h;
                            mRootlayout.setLayoutParams(layoutParams);
                            screenHeight=h;
                        }
                    }

                }else {
                    Toast.makeText(EtopIdcardLandscapeScanActivity.this, "请开启相机权限", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // One stream on the music channel; load returns a sound id at once while decoding finishes
        // in the background.
        soundPool=new SoundPool(1, AudioManager.STREAM_MUSIC,0);
        tishiPlay=soundPool.load(this,R.raw.tishi,1);
        if (Build.VERSION.SDK_INT>=29){
            stateTag=20;
        }
    }

    private void initView() {
        //识别区域高宽比例
        double rate=0.66;
        //识别区域左边距
        double leftMargin=0.1;
        //识别区域头部距离
        double topMargin=0.12;
        // Example for a 1080x2340 screen: topkMargin 280, width 864, height 1309. That puts the
        // emblem guide at topMargin 366 and rightMargin 211, the portrait guide at topMargin 1013
        // and leftMargin 356, and the bottom bar at topMargin 1589.
        int topkMargin = (int) (screenHeight*topMargin);
        //控件高宽
        double width = screenWidth * 0.8;
        int height= (int) (width/rate);

        int top= (int) (width*0.1);
        int right= (int) (width*0.12);

        RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) mIvGuohui.getLayoutParams();
        layoutParams.height= (int) (width*0.3);
        layoutParams.width= (int) (width*0.28);
        layoutParams.topMargin=topkMargin+top;
        layoutParams.rightMargin= (int) (screenWidth*leftMargin)+right;
        mIvGuohui.setLayoutParams(layoutParams);
        // setRotation turns the view about its centre without changing its layout bounds, so the
        // sizes above are the unrotated ones.
        mIvGuohui.setRotation(90);

        top= (int) (height*0.56);
        int left= (int) (screenWidth*0.33);
        layoutParams= (RelativeLayout.LayoutParams) mIvRenxiang.getLayoutParams();
        layoutParams.topMargin=topkMargin+top;
        layoutParams.leftMargin= left;
        layoutParams.height= (int) (width*0.55);
        layoutParams.width= (int) (width*0.52);
        mIvRenxiang.setLayoutParams(layoutParams);
        mIvRenxiang.setRotation(90);

        RelativeLayout.LayoutParams layoutParams1= (RelativeLayout.LayoutParams) mRlBottom.getLayoutParams();
        layoutParams1.topMargin=topkMargin+height;
        mRlBottom.setLayoutParams(layoutParams1);


    }


    @Override
    protected void onStart() {
        super.onStart();
        //获取OCR实例
        idcardApi = SIDCardAPI.getIdcardInstance();
        //初始化证件内核
        int checkKernal = idcardApi.initIdcardKernal(this);
        // A return of 0 means the kernel is ready. Any other code is shown with its message and
        // leaves the engine unconfigured, so no recognition type or parameter is set.
        if (checkKernal == 0) {
            //获取可用时间
            idcardApi.SIDCardGetEndTime();
            //设置识别类型
            idcardApi.SIDCardSetRecogType(recogType);
            //设置识别参数
            idcardApi.SIDCardSetRecogParam(0);
        } else {
            mTvTishi.setText("OCR激活失败，ErrorCode:" + checkKernal + "\r\n" + "错误信息：" + IdcardConfig.getErrorInfo(checkKernal));
            mTvTishi.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.ais_ib_back) {
            finish();
        } else if (id == R.id.ais_ib_flashlight) {
            isFlashOn=!isFlashOn;
            // Mode 3 is used to turn the light on and 2 to turn it off; a false return means the
            // camera could not apply it.
            boolean b = mCameraView.alterFlash(isFlashOn ? 3 : 2);//切换闪光灯模式
            if (b){
                mIbFlashLight.setImageResource(isFlashOn ? R.mipmap.etop_flash_light_on : R.mipmap.etop_flash_light);
            }else {
                Toast.makeText(this, "当前设备不支持闪光灯", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void setPreviewFrame(final byte[] nv21) {
        // Runs once, on the first frame, when the preview size is known. Each value is rounded
        // down to a multiple of 4 so the NV21 crop stays aligned with its 2x2-subsampled chroma
        // plane. Example for 1920x1080: left 268, top 128, height 820, width 1244.
        if (nv21Width==0||nv21Height==0){
            left = (int) (preWidth*0.14)/4*4;
            top = (int) (preHeight * 0.12)/4*4;
            nv21Height = (int) (preHeight * 0.76)/4* 4;
            nv21Width = (int) (nv21Height * 1.52)/4*4;
            startTime=System.currentTimeMillis();
        }

        //截取识别区域
        final byte[] cropNV21 = NV21Util.cropNV21(nv21, preWidth, preHeight, left, top, nv21Width, nv21Height);
        //检测证件边线，同一时间只处理一帧
        if (isDetect) {
            isDetect = false;
            detectLineTPE.execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (this) {
                        detectLines(cropNV21, nv21Width, nv21Height);
                        isDetect = true;
                    }
                }
            });
        }
    }

    /**
     * Detection writes the four corner points into the shared line_x and line_y arrays. It then
     * hands the frame, those arrays and the returned state to the recognition stage, but only when
     * no recognition is pending.
     */
    private void detectLines(byte[] bytes, int nv21Width, int nv21Height) {
        if (idcardApi != null) {
            final int detecState = idcardApi.SIDCardDetectNV21Corner(bytes, nv21Width, nv21Height, line_x, line_y);

            if (isRecog) {
                isRecog = false;
                recogTPE.execute(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (this) {
                            processFrame(bytes, nv21Width, nv21Height, line_x, line_y, detecState);
                        }
                    }
                });
            }
        }
    }
    /**
     * State 3 triggers a corner-based recognition. State 0, repeated stateTag times in a row,
     * triggers a full-frame recognition that may play a placement hint. Any other state, repeated
     * 10 times in a row, asks the camera to refocus. Only the state-3 path can set recogState to 0
     * and finish the scan.
     */
    private void processFrame(final byte[] bytes, int width, int height, int[] line_x, int[] line_y, int detecState) {
        recogval = new char[256];
        int recogState = -1;
        if (detecState == 3) {
            stateCount = 0;
            checkCount = 0;
            recogState = idcardApi.SIDCardRecognizeNV21Corner(bytes, width, height, line_x, line_y);
        } else if (detecState == 0) {
            stateCount++;
            if (stateCount >= stateTag) {
                stateCount = 0;
                checkCount = 0;
                int noneState = idcardApi.SIDCardRecognizeNV21(bytes, width, height, recogval, buffl);
                // The hint plays at most once while isPlayTishi is set. After it plays, only a
                // qualifying call more than 10 seconds past startTime re-arms it, so the next such
                // call plays it again.
                if (noneState == 0) {
                    //在相关条件下播放声音
                    if (isPlayTishi){
                        isPlayTishi=false;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //播放提示音频
                                soundPool.play(tishiPlay,1,1,1,0,1);
                                //弹出Toast提示
                                Toast.makeText(EtopIdcardLandscapeScanActivity.this, "请将证件放入框内并在深色背景下识别", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }else if (System.currentTimeMillis()-startTime>10000){
                        startTime=System.currentTimeMillis();
                        isPlayTishi=true;
                    }
                }
            }

        } else {
            stateCount = 0;
            checkCount++;
            if(checkCount>=10){
                checkCount=0;
                mCameraView.setCameraAutoFocus();
            }
        }

        // Success: isRecog stays false so no further recognition starts while the result is
        // packaged and the activity finishes.
        if (recogState == 0) {
            //震动提醒
            isRecog = false;
            Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
            vibrator.vibrate(50);
            //创建 ArrayList 用于来自证件识别的数据
            final ArrayList<String> listResult = new ArrayList<String>();
            if(listResult!=null)listResult.clear();
            // Type 1 reads six result fields, indices 0 to 5; any other type reads indices 6 and
            // 7.
            if (idcardApi.SIDCardGetRecogType() == 1) {
                for (int i = 0; i <= 5; i++) {
                    listResult.add(idcardApi.SIDCardGetResult(i));
                }
            } else {
                listResult.add(idcardApi.SIDCardGetResult(6));
                listResult.add(idcardApi.SIDCardGetResult(7));
            }
            //test 获取传出图片
            String path = this.getExternalCacheDir().getPath() + "/test.jpg";
            idcardApi.SIDCardSaveCardImage(path);
            //test 获取头像
            String headPath = this.getExternalCacheDir().getPath() + "/test_head.jpg";
            idcardApi.SIDCardSaveHeadImage(headPath);

            Intent intent = new Intent();
            intent.putStringArrayListExtra("listResult", listResult);
            intent.putExtra("recogCode", 0);
            intent.putExtra("cropImagePath",path);
            intent.putExtra("headImagePath",headPath);
            setResult(Activity.RESULT_OK, intent);
            finish();

        } else {
            // Re-arms the recognition stage so the next detected frame can be processed.
            isRecog = true;
        }
    }
    @Override
    protected void onDestroy() {
        // The kernel is released before the executors are shut down; shutdown still lets any task
        // already queued run.
        idcardApi.releaseKernal();
        if (detectLineTPE != null) {
            if (!detectLineTPE.isShutdown())
                detectLineTPE.shutdown();
        }
        if (recogTPE != null) {
            if (!recogTPE.isShutdown())
                recogTPE.shutdown();
        }
        super.onDestroy();
    }
}
