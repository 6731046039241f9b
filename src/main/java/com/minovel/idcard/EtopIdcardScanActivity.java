/*
 * Scans both faces of an ID card from camera preview frames and hands the recognized text and
 * saved image paths back to the calling activity. Each preview frame goes to setPreviewFrame,
 * which queues corner detection on a one-thread executor; detection updates the outline drawing
 * and guide overlays and, when the kernel reports a usable frame, queues recognition on a second
 * one-thread executor. A successful portrait-page read stores six fields and switches the kernel
 * to the emblem page; a successful emblem-page read appends two fields and returns everything
 * through setResult. The isDetect and isRecog flags drop frames while a task of their kind is
 * still pending. The SIDCardAPI kernel is initialized in onStart and released in onDestroy.
 */
package com.minovel.idcard;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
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
import com.minovel.idcard.utils.DetectStateUtil;
import com.minovel.idcard.utils.EtopStreamUtil;
import com.minovel.idcard.utils.IdcardConfig;
import com.minovel.idcard.utils.StatusBarUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class EtopIdcardScanActivity extends Activity implements CommonCameraView.PreviewFrameListener, View.OnClickListener {
    private TextView titleTvHead;//标题
    private ImageButton titleIbLeft;//返回键
    private ImageButton mIbFlashLight;//闪光灯
    private TextView mTvTishi;//识别初始化状态信息
    private FrameLayout mFrameLayout;//相机布局
    private CommonCameraView mCameraView;
    private RadioGroup mRadiogroup;
    private RadioButton mRbHeadpage;
    private RadioButton mRbNepage;
    private RelativeLayout mRootlayout;
    private EtopIdcardDetectView lineView;
    private DetectStateUtil detectStateUtil;
    private int screenWidth;
    private int screenHeight;
    private int recogType;//识别类型
    /**
     * Preview frame size, set by the camera size callback and passed to every SIDCard detect and
     * recognize call.
     */
    public int preWidth;
    public int preHeight;
    private SIDCardAPI idcardApi;
    private ImageView mIvGuohui;
    private ImageView mIvRenxiang;
    private EtopCameraRectView mRectView;
    RelativeLayout mRlBottom;
    private SoundPool soundPool;//音频
    /**
     * Keys 1 to 4 map to the SoundPool sample ids that onCreate loads.
     */
    private HashMap musicId = new HashMap();
    //记录最终识别结果
    private ArrayList<String> listResult = new ArrayList<>();
    private String mFrontHeadPath;//头像路径
    private String mFrontCropPath;//人像页图像存储路径
    private String mBackCropPath;//国徽页图像存储路径

    private boolean isFlashOn = false; //控制闪关灯开启或关闭

    private boolean isDetect = true;//控制绘制线条的线程的关闭与开启
    /**
     * The detect call writes the four corner coordinates into these arrays, and the same arrays
     * are then passed on to recognition and to lineView.
     */
    private int[] line_x = {0, 0, 0, 0};//边缘点x坐标
    private int[] line_y = {0, 0, 0, 0};//边缘点y坐标
    //绘制线条的线程池
    private ThreadPoolExecutor detectLineTPE = new ThreadPoolExecutor(1, 1, 1, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    //识别图像的线程池
    private ThreadPoolExecutor recogTPE = new ThreadPoolExecutor(1, 1, 1, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    private boolean isPlay = false;

    private long startTime;//开始时间
    /**
     * Counts consecutive frames without valid corners; the rectangle is shown again after 5.
     */
    private int deleteCount = 0;//控制矩形框隐藏的变量，去除线条消失时的几帧矩形框出现的问题
    private boolean isVisibleView = true;//矩形框是否隐藏
    /**
     * True when no recognition task is pending; cleared just before a task is queued.
     */
    private boolean isRecog = true;

    /**
     * Sets up views, camera and sounds; frame delivery starts only after the camera reports its
     * preview size.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this); //设置状态栏透明
        setContentView(R.layout.etop_activity_idcard_scan);
        titleIbLeft = (ImageButton) findViewById(R.id.ais_ib_back);
        titleTvHead = (TextView) findViewById(R.id.ais_tv_head);
        mIbFlashLight = (ImageButton) findViewById(R.id.ais_ib_flashlight);
        mFrameLayout = (FrameLayout) findViewById(R.id.ais_frame_layout);//相机布局
        lineView = (EtopIdcardDetectView) findViewById(R.id.ais_srv_view);//绘制识别线
        mTvTishi = (TextView) findViewById(R.id.aeis_tv_tishi);
        mRbHeadpage = (RadioButton) findViewById(R.id.ais_rb_headpage);//人像页
        mRbNepage = (RadioButton) findViewById(R.id.ais_rb_nepage);//国徽页
        mRadiogroup = (RadioGroup) findViewById(R.id.ais_radiogroup);//单选按钮
        mRootlayout = (RelativeLayout) findViewById(R.id.aeis_root_layout);//轮廓布局
        mIvGuohui = (ImageView) findViewById(R.id.aeis_iv_guohui);//国徽页轮廓
        mIvRenxiang = (ImageView) findViewById(R.id.aeis_iv_renxiang);//人像面轮廓
        mRectView = (EtopCameraRectView) findViewById(R.id.aeis_rect_view);//矩形框
        mRlBottom = (RelativeLayout) findViewById(R.id.ais_relative);//矩形框下部文字
        // Screen size in pixels; screenHeight may later be shrunk by the camera size callback.
        screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
        //获取到上一个activity传递来的参数
        recogType = getIntent().getIntExtra("recogType", 1);//1,识别人像页 2,识别国徽页
        // 图片保存的目录
        File file = new File(IdcardConfig.saveImagePath);
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
        // The radio buttons only display which face is being read; processFrame changes the
        // checked one.
        mRbHeadpage.setClickable(false);//使radiobutton不可以点击
        mRbNepage.setClickable(false);
        mCameraView = new CommonCameraView(this, screenWidth, screenHeight, 333);//系统相机
        mFrameLayout.addView(mCameraView);//CommonCameraView
        initView();
        detectStateUtil = new DetectStateUtil();
        titleIbLeft.setOnClickListener(this);
        mIbFlashLight.setOnClickListener(this);
        // A recogType other than 1 or 2 leaves neither button checked.
        if (recogType == 1) {
            mRadiogroup.check(R.id.ais_rb_headpage);//设置识别类型为人像页
        } else if (recogType == 2) {
            mRadiogroup.check(R.id.ais_rb_nepage);//设置识别类型为国徽页
        }
        mRadiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                //识别面由识别流程切换，此处不做处理
            }
        });
        mCameraView.setOnCameraSizeListener(new CommonCameraView.CameraSizeListener() {
            @Override
            public void setCameraSize(int[] cameraSize) {
                if (cameraSize != null) {
                    preWidth = cameraSize[0];
                    preHeight = cameraSize[1];

                    // Registering the frame listener only here means detection never runs with
                    // preWidth and preHeight still at 0.
                    mCameraView.setOnPreviewFrameListener(EtopIdcardScanActivity.this);
                    ///修正图片
                    double scalePre = (double) preHeight / preWidth;
                    double scaleScreen = (double) screenWidth / screenHeight;
                    if ((Math.abs(scalePre - scaleScreen) > 0) && (scalePre > scaleScreen)) {
                        //重新计算相机高度
                        ViewGroup.LayoutParams layoutParams1 = mRootlayout.getLayoutParams();
                        screenHeight = (int) (screenWidth / scalePre);
                        layoutParams1.height = screenHeight;
                        mRootlayout.setLayoutParams(layoutParams1);
                    }
                    startTime = System.currentTimeMillis();
                } else {
                    // With a null size the frame listener is never set, so no detection or
                    // recognition happens.
                    Toast.makeText(EtopIdcardScanActivity.this, "请开启相机权限", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // One playback stream at a time.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        musicId.put(1, soundPool.load(this, R.raw.too_far, 1));
        musicId.put(2, soundPool.load(this, R.raw.tilt_angle, 1));
        musicId.put(3, soundPool.load(this, R.raw.rotate_angle, 1));
        musicId.put(4, soundPool.load(this, R.raw.scene_dark, 1));
    }

    /**
     * Places the guide images and bottom text as fractions of the screen. Example for a 1080x2160
     * screen: rectTop = 259, rectHeight = 864 / 0.66 = 1309, so the bottom text starts at 1568;
     * the emblem is 259 high and 241 wide with top margin 259 + 86 = 345 and right margin 108 +
     * 103 = 211.
     */
    private void initView() {
        int rectTop = (int) (screenHeight * 0.12);//矩形框顶部
        int rectHeight = (int) (((screenWidth * 0.8) / 0.66));//矩形框高度
        int guoHuiTopMagin = (int) (screenWidth * 0.8 * 0.1);//国徽之上到顶的距离
        int guoHuiRightMagin = (int) (screenWidth * 0.8 * 0.12);//国徽右边距
        RelativeLayout.LayoutParams guoHuiParam = (RelativeLayout.LayoutParams) mIvGuohui.getLayoutParams();
        guoHuiParam.height = (int) (screenWidth * 0.8 * 0.3);//国徽高度
        guoHuiParam.width = (int) (screenWidth * 0.8 * 0.28);///国徽宽度
        guoHuiParam.topMargin = rectTop + guoHuiTopMagin;//国徽上边距
        // The 10 percent screen-width inset plus the emblem's own offset inside the rectangle.
        guoHuiParam.rightMargin = (int) (screenWidth * 0.1) + guoHuiRightMagin;
        mIvGuohui.setLayoutParams(guoHuiParam);
        // Both guide images are drawn rotated 90 degrees.
        mIvGuohui.setRotation(90);

        int renxiangTopMagin = (int) (rectHeight * 0.56);
        int renxiangLeftMagin = (int) (screenWidth * 0.33);
        RelativeLayout.LayoutParams renxiangParam = (RelativeLayout.LayoutParams) mIvRenxiang.getLayoutParams();
        renxiangParam.topMargin = rectTop + renxiangTopMagin;
        renxiangParam.leftMargin = renxiangLeftMagin;
        renxiangParam.height = (int) (screenWidth * 0.8 * 0.55);
        renxiangParam.width = (int) (screenWidth * 0.8 * 0.52);
        mIvRenxiang.setLayoutParams(renxiangParam);
        mIvRenxiang.setRotation(90);

        RelativeLayout.LayoutParams bottomParam = (RelativeLayout.LayoutParams) mRlBottom.getLayoutParams();
        bottomParam.topMargin = rectTop + rectHeight;
        mRlBottom.setLayoutParams(bottomParam);
    }

    /**
     * A return of 0 means the kernel is ready; only then are the face type and parameter 0
     * applied. On failure the error text is shown, but idcardApi stays assigned, so frames still
     * reach the detect call.
     */
    @Override
    protected void onStart() {
        super.onStart();
        idcardApi = SIDCardAPI.getIdcardInstance();

        int initKernal2 = idcardApi.initIdcardKernal(EtopIdcardScanActivity.this);
        if (initKernal2 == 0) {
            idcardApi.SIDCardSetRecogType(recogType);
            idcardApi.SIDCardSetRecogParam(0);
        } else {
            mTvTishi.setText("OCR激活失败，ErrorCode:" + initKernal2 + "\r\n错误信息：" + IdcardConfig.getErrorInfo(initKernal2));
            mTvTishi.setVisibility(View.VISIBLE);
        }
    }


    /**
     * isFlashOn flips on every tap, but the icon changes only when alterFlash reports support.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ais_ib_back) {  //返回
            this.finish();//退出
        } else if (id == R.id.ais_ib_flashlight) { //闪光灯
            boolean isSupport;
            isFlashOn = !isFlashOn;
            if (isFlashOn) {
                isSupport = mCameraView.alterFlash(3);//开启闪光灯
            } else {
                isSupport = mCameraView.alterFlash(2);//关闭闪光灯
            }
            if (isSupport) {
                mIbFlashLight.setImageResource(isFlashOn ? R.mipmap.etop_flash_light_on : R.mipmap.etop_flash_light);
            } else {
                Toast.makeText(this, "当前设备不支持闪光灯", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * isDetect is cleared on the caller's thread before queueing, so frames that arrive while a
     * detection is pending are dropped instead of piling up in the queue.
     */
    @Override
    public void setPreviewFrame(final byte[] data) {
        //绘制矩形
        if (isDetect) {
            isDetect = false;
            detectLineTPE.execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (this) {
                        detectLines(data);
                        isDetect = true;
                    }
                }
            });
        }
    }

    /**
     * Runs on the detection thread. It updates the outline drawing and the guide overlays, and
     * queues recognition when corners are found.
     */
    private void detectLines(final byte[] data) {
        if (idcardApi != null) {
            //获取边角坐标
            int detecState = idcardApi.SIDCardDetectNV21Corner(data, preWidth, preHeight, line_x, line_y);
            Log.e("detecState", detecState + "");
            // Frames whose corners fail this coordinate check are ignored completely: no line
            // update, no overlay change, no recognition.
            if (line_x[2] >= line_y[2] && line_x[2] >= line_y[3]) {
                lineView.SetLine(line_x, line_y, preWidth, preHeight);
                // Equal coordinates, such as the starting all-zero arrays where x[0] equals x[3],
                // count as no card found.
                if (line_x[0] == line_x[3] || line_y[2] == line_y[0]) {//未检测到有效边角
                    ++deleteCount;
                    // The counter resets only when the rectangle is hidden. While it is visible,
                    // the count keeps rising past 5 until corners are found again.
                    if (deleteCount == 5 && !isVisibleView) {//连续5帧未检测到边角则重新显示矩形框
                        deleteCount = 0;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mRectView.setVisibility(View.VISIBLE);//显示矩形框
                                setStateView(true);
                                isVisibleView = true;
                            }
                        });
                    }
                } else {
                    deleteCount = 0;
                    // isVisibleView is cleared here on the detection thread before posting, so
                    // later frames with corners do not post the hide again. The show path sets it
                    // back on the UI thread.
                    if (isVisibleView) {//检测到边角，隐藏矩形框
                        isVisibleView = false;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mRectView.setVisibility(View.GONE);
                                setStateView(false);
                            }
                        });
                    }
                    //识别卡片并返回结果
                    if (isRecog && detecState != 0 && recogTPE != null) {
                        isRecog = false;
                        recogTPE.execute(new Runnable() {
                            @Override
                            public void run() {
                                synchronized (this) {
                                    // Passes the same arrays that detection keeps writing into,
                                    // not copies, together with this frame's data.
                                    processFrame(data, line_x, line_y);
                                    isRecog = true;
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Runs on the recognition thread. The isRecog = true that follows in the queued task runs
     * after this method returns, whatever the outcome.
     */
    private void processFrame(byte[] data, int[] line_x, int[] line_y) {
        //数据去识别
        int recogCode = idcardApi.SIDCardRecognizeNV21Corner(data, preWidth, preHeight, line_x, line_y);

        if (recogCode == 0) {
            isRecog = false;
            ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(50);
            //人像页的结果
            if (idcardApi.SIDCardGetRecogType() == 1) {
                //将截取下来的姓名，性别，民族，出生，住址，身份证号放入listResult内
                for (int i = 0; i < 6; i++) {
                    //累加识别结果
                    listResult.add(idcardApi.SIDCardGetResult(i));
                }
            } else {
                //如果是国徽页，则获取签署机构和有效期限
                listResult.add(idcardApi.SIDCardGetResult(6));//签发机关
                listResult.add(idcardApi.SIDCardGetResult(7));//有效期限
            }

            // 保存图像到指定路径
            File file = new File(IdcardConfig.saveImagePath);
            // Images are saved only if the directory still exists; otherwise the paths stay null
            // and are returned as null extras.
            if (file.exists()) {//判断文件目录是否存在
                if (file.isDirectory()) {
                    // The cropped card image is saved for either face; the head photo is saved
                    // only on the portrait page.
                    if (recogType == 2) {//如果是国徽页
                        mBackCropPath = IdcardConfig.saveImagePath + EtopStreamUtil.pictureName("Idcard");
                        idcardApi.SIDCardSaveCardImage(mBackCropPath);
                    } else {
                        mFrontCropPath = IdcardConfig.saveImagePath + EtopStreamUtil.pictureName("Idcard");
                        idcardApi.SIDCardSaveCardImage(mFrontCropPath);
                    }
                    if (recogType == 1) {
                        mFrontHeadPath = IdcardConfig.saveImagePath + EtopStreamUtil.pictureName("Head");
                        idcardApi.SIDCardSaveHeadImage(mFrontHeadPath);
                    }
                }
            }
            // After the second face, the caller receives all eight fields and the three image
            // paths with RESULT_OK.
            if (recogType == 2) {//如果是国徽页，则跳回到上一activity
                Intent intent = new Intent();
                // 将扫描识别后的结果放入intent传回上一activity
                intent.putStringArrayListExtra("listResult", listResult);
                // 识别成功，返回值为0
                intent.putExtra("recogCode", 0);
                intent.putExtra("mFrontHeadPath", mFrontHeadPath);
                intent.putExtra("mFrontCropPath", mFrontCropPath);
                intent.putExtra("mBackCropPath", mBackCropPath);
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                //翻转识别卡面，识别下一个面
                recogType = 2;
                idcardApi.SIDCardSetRecogType(2);
                // The emblem guide is shown only while the guides are visible, matching what
                // setStateView would show.
                if (isVisibleView) {
                    mIvGuohui.setVisibility(View.VISIBLE);
                    mIvRenxiang.setVisibility(View.INVISIBLE);
                }
                mRadiogroup.check(R.id.ais_rb_nepage);
                isRecog = true;
                // Re-enables detection so frames for the second face are accepted.
                isDetect = true;
            }
        } else {
            isRecog = true;
        }
    }

    /**
     * True shows the guide for the current face (portrait for type 1, emblem otherwise); false
     * hides both.
     */
    private void setStateView(boolean status) {
        if (status) {
            if (recogType == 1) {
                mIvRenxiang.setVisibility(View.VISIBLE);
                mIvGuohui.setVisibility(View.INVISIBLE);
            }else {
                mIvGuohui.setVisibility(View.VISIBLE);
                mIvRenxiang.setVisibility(View.INVISIBLE);
            }
        } else {
            mIvRenxiang.setVisibility(View.INVISIBLE);
            mIvGuohui.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the kernel before the executors stop. shutdown lets queued tasks finish but
        // accepts no new ones.
        idcardApi.releaseKernal();
        if (detectLineTPE != null && !detectLineTPE.isShutdown()) {
            detectLineTPE.shutdown();
        }
        if (recogTPE != null && !recogTPE.isShutdown()) {
            recogTPE.shutdown();
            // Nulling recogTPE is what the null check in detectLines relies on.
            recogTPE = null;
        }
        super.onDestroy();
    }
}
