/*
 * Scans a bank card live from the camera preview and returns its number, card details and cropped
 * images to the caller. Surface callbacks open the camera, and startPreview matches the layout to
 * the chosen preview size, sets the recognition region and registers this class for preview
 * frames. Each frame goes to ProcessWithThreadPool, where the isRecog flag lets one frame at a
 * time reach a single worker thread. On a successful scan the worker vibrates, gathers card info,
 * saves the number strip and a card crop, sets the result and finishes. onDestroy releases the
 * kernel, shuts the pool and frees the camera.
 */
package com.minovel.bank;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minovel.BankCard.BankCardAPI;
import com.minovel.BankCard.BankCardInfoAPI;
import com.minovel.bank.utils.BankConfig;
import com.minovel.bank.utils.CameraManager;
import com.minovel.bank.utils.EtopStreamUtil;
import com.minovel.bank.utils.FullHeightUtils;
import com.minovel.bank.utils.NV21ToARGBUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *  银行卡扫描识别
 *  功能：（1）识别银行卡号；
 *       （2）开启闪光灯；
 */
public class EtopBankScanActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener,Camera.PreviewCallback{
    private ImageButton mIbBack;
    private SurfaceView mSurfaceView;
    private RelativeLayout mRootLayout;
    private TextView mTvTishi;
    private LinearLayout mLlFlashLight;
    private ImageView mIvFlashLight;
    private ImageView mIvScanLine;
    private Camera mCamera;
    private BankCardAPI bankApi;
    /**
     * Screen height from FullHeightUtils; it sizes the frame layout and the preview-aspect match.
     */
    private int fullHeight;
    /**
     * May be narrowed in startPreview when the root layout is shrunk to the preview aspect.
     */
    private int screenWidth;
    /**
     * The chosen preview size; setRecogRegion and the NV21 decoding both rely on it.
     */
    private int preWidth;
    private int preHeight;
    /**
     * True means the next preview frame may be accepted; it is false while a frame is in flight
     * and stays false after a success.
     */
    private boolean isRecog = true;
    private boolean isFlashOn = false;
    /**
     * Recognition region as left, top, right, bottom in preview-frame coordinates, kept to crop
     * the card image.
     */
    private int[] borders = new int[4];
    private BankCardInfoAPI cardinfoapi;
    private ProcessWithThreadPool processFrameThreadPool;
    private ArrayList<String> listResult = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_etop_bank_scan);
        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        fullHeight = FullHeightUtils.getHeightDpi(this);
        mRootLayout = (RelativeLayout)findViewById(R.id.etop_bank_root_layout);
        mIbBack = (ImageButton)findViewById(R.id.etop_bank_title_back);
        mSurfaceView = (SurfaceView)findViewById(R.id.etop_bank_surface_view);
        mTvTishi = (TextView)findViewById(R.id.etop_bank_tv_tishi);
        mLlFlashLight = (LinearLayout)findViewById(R.id.etop_bank_ll_flashlight);
        mIvFlashLight = (ImageView)findViewById(R.id.etop_bank_iv_flashlight);
        mIvScanLine = (ImageView)findViewById(R.id.etop_bank_iv_scanline);

        //------------------------------------------------ 获取核心引擎实例，并激活SDK,获取卡片信息 - start -----------------------------------------
        //识别核心实例
        bankApi = BankCardAPI.getBankInstance();
        // If activation fails only the hint text changes; camera setup and frame posting below
        // still run.
        int initKernalCode = bankApi.initBankKernal(this);
        if(initKernalCode == 0){
            if(cardinfoapi == null){
                cardinfoapi = new BankCardInfoAPI();
                cardinfoapi.InitCardInfo();
            }
            String endTime = bankApi.GetEndTime();
           Log.e("EtopBankScanActivity","授权截止日期 ------------- "+endTime+"");
        }else{
            mTvTishi.setText("OCR核心激活失败:"+initKernalCode);
        }
        //------------------------------------------------ 获取核心引擎实例，并激活SDK - end -----------------------------------------

        processFrameThreadPool = new ProcessWithThreadPool();
        SurfaceHolder mHolder = mSurfaceView.getHolder();// 获得SurfaceHolder对象
        mHolder.addCallback(this);// 指定Surface的生命周期回调
        mIbBack.setOnClickListener(this);
        mLlFlashLight.setOnClickListener(this);

        // Worked example: screenWidth 1080 gives rectHeight 1214; with fullHeight 2340, topkMargin
        // is 563 and the flash row's top margin is 1274 + 563 = 1837.
        int rectHeight = (int)(screenWidth*1.1248);
        int topkMargin = (fullHeight-rectHeight)/2;
        RelativeLayout.LayoutParams flashLp = (RelativeLayout.LayoutParams) mLlFlashLight.getLayoutParams();
        flashLp.topMargin = (int)(rectHeight*1.05)+topkMargin;
        mLlFlashLight.setLayoutParams(flashLp);

        //设置横向移动条长度
        RelativeLayout.LayoutParams scanLp = (RelativeLayout.LayoutParams) mIvScanLine.getLayoutParams();
        // With rectHeight 1214 the scan line is 1153 px tall.
        scanLp.height = (int)(rectHeight*0.95);
        mIvScanLine.setLayoutParams(scanLp);

        // 检查存储图片的文件夹是否存在，若不存在则创建
        File file = new File(BankConfig.saveImagePath);
        // The directory must exist for processFrame to save crops; if it is missing there, the
        // path extras are left out.
        if(!file.exists() || !file.isDirectory()){
            file.mkdirs();
        }
        initAnimation();
    }

    /**
     * 初始化动画
     */
    private void initAnimation() {
        // For width 1080 the line sweeps from +388 to −388 px in 2 s, restarting each pass.
        int startX = (int)(screenWidth*0.36);
        int stopX = -(int)(screenWidth*0.36);
        TranslateAnimation horizontalAnimation=new TranslateAnimation(startX,stopX,0,0);
        horizontalAnimation.setDuration(2000);//设置动画持续时间
        horizontalAnimation.setRepeatCount(Animation.INFINITE);//-1 无限循环
        mIvScanLine.startAnimation(horizontalAnimation);//给组件播放动画效果
        mIvScanLine.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.etop_bank_title_back) {  //关闭
            finish();
        } else if (viewId == R.id.etop_bank_ll_flashlight) {  // 闪光灯
            // The requested state is the opposite of the current one, and isFlashOn flips only if
            // the device reports flash support.
            boolean isSupport = alterFlash(!isFlashOn);
            if(isSupport){
                isFlashOn = isFlashOn ? false : true;
                mIvFlashLight.setBackgroundResource(isFlashOn ? R.mipmap.etop_flash_light_on : R.mipmap.etop_flash_light );
            }else{
                Toast.makeText(this,"当前设备不支持闪光灯",Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Camera.open() with no argument opens the first back-facing camera.
        mCamera = Camera.open();
        try {
            mCamera.setPreviewDisplay(surfaceHolder);
        } catch (IOException e) {
            // When the preview display can't be attached, the camera is released and preview is
            // never started.
            if (mCamera != null) {
                mCamera.release();
            }
            Toast.makeText(this,"无法启用相机!",Toast.LENGTH_SHORT).show();
            return;
        }
        startPreview(mCamera);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Releasing here clears the preview callback first, so no more frames reach the pool once
        // the surface is gone.
        releaseCamera();
    }

    /**
     * 开启预览
     * @param mCamera
     */
    private void startPreview(Camera mCamera) {
        Camera.Parameters parameters = mCamera.getParameters(); //得到相机硬件参数设置
        //设置预览界面 -------------------------- 开始 ----------------------------
        List<Camera.Size> preList = parameters.getSupportedPreviewSizes(); //得到了手机系统支持预览尺寸
        CameraManager cameraManager = new CameraManager();
        // If no size is returned, the layout is left as it is.
        Camera.Size previewSize = cameraManager.getAdapterPreviewSize(preList, screenWidth, fullHeight);
        if(previewSize != null){
            preWidth = previewSize.width;
            preHeight = previewSize.height;
            Log.e("previewSize","preWidth:"+preWidth+",preHeight:"+preHeight);
            // The preview is landscape but shown rotated 90°, so height/width is compared with
            // width/height. For example, preview 1920x1080 gives 0.5625 and screen 1080x2340 gives
            // 0.4615. The gap exceeds 0.01 and the preview ratio is larger, so the root height
            // becomes 1080/0.5625 = 1920.
            double previewScale = (double)preHeight/preWidth;
            double screenScale = (double)screenWidth/fullHeight;
            if(Math.abs(previewScale-screenScale)>0.01){
                if(previewScale>screenScale){
                    ViewGroup.LayoutParams layoutParams = mRootLayout.getLayoutParams();
                    int height = (int)(screenWidth / previewScale);
                    layoutParams.height = height;
                    mRootLayout.setLayoutParams(layoutParams);
                }else{
                    ViewGroup.LayoutParams layoutParams = mRootLayout.getLayoutParams();
                    int width = (int)(fullHeight * previewScale);
                    layoutParams.width = width;
                    mRootLayout.setLayoutParams(layoutParams);
                    // The width branch also updates screenWidth, so later uses of it see the
                    // narrowed view.
                    screenWidth = width;
                }
            }
        }
        //设置预览界面 -------------------------- 结束 ----------------------------
        parameters.setPictureFormat(ImageFormat.JPEG);
        parameters.setPreviewSize(preWidth, preHeight);
        parameters.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO); //设置为自动识别
        if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) { //连续对焦模式
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }
        // This must follow the size choice above, since the region is computed from preWidth and
        // preHeight.
        setRecogRegion();  //设置银行卡号识别区域
        mCamera.setDisplayOrientation(90); //设置相机旋转的角度，此处为顺时针旋转90度
        // The callback is registered before startPreview so onPreviewFrame receives frames from
        // the start.
        mCamera.setPreviewCallback(this);
        mCamera.setParameters(parameters);
        mCamera.startPreview(); // 开始预览
    }

    /**
     * Preview frames arrive on the thread that opened the camera, here the UI thread, so the work
     * is handed off at once.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        //长时间的识别操作放在线程里面处理。
            processFrameThreadPool.post(data);
    }

    /**
     * 闪光灯开关
     * @param isFlash
     * @return
     */
    public boolean alterFlash(boolean isFlash) {
        // Without the flash feature, the parameters are left untouched and false is returned.
        Camera.Parameters parameters = mCamera.getParameters();
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)){
            parameters.setFlashMode(isFlash ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            mCamera.setParameters(parameters);
            return true;
        }else {
           return false;
        }
    }

    /**
     *  银行卡号识别区域设置：
     *  参数：0：左边缘坐标，1：上边缘坐标，2：右边缘坐标，3：下边缘坐标
     *  区域宽高比例为1.52；
     */
    public void setRecogRegion() {
        if(bankApi == null){
            return;
        }
        // Example: preview 1920x1080 gives top 140, bottom 940 and region width 800×1.52 = 1216,
        // centred as left 352 and right 1568.
        int top = (int) (preHeight * 0.13);
        int bottom = preHeight-top;
        int rectHeight =(int)((bottom-top)*1.52);
        int left = (preWidth - rectHeight) / 2;
        int right = rectHeight+left;
        borders[0] = (int)left;
        borders[1] = (int)top;
        borders[2] = (int)right;
        borders[3] = (int)bottom;

        // The same coordinates are kept in borders so processFrame can crop the card from the
        // frame.
        bankApi.SetRegion(left, top, right, bottom);
    }

    /**
     *  视频流获取图像数据，在线程池中进行识别
     */
    private class ProcessWithThreadPool{
        /**
         * One core and one maximum thread means queued frames run one after another on the same
         * thread.
         */
        private ThreadPoolExecutor mThreadPool;
        /**
         * These buffers are reused for every frame and touched only from the single worker thread.
         */
        private char[] recogval = new char[30];
        /**
         * The SDK fills this with the card-number strip, which processFrame turns into a 400x80
         * bitmap.
         */
        private int[] pLineWarp = new int[400 * 80];
        private int[] line;
        private int recogCount = 0;

        public ProcessWithThreadPool() {
            //线程池处理
            mThreadPool = new ThreadPoolExecutor(1,1,1, TimeUnit.SECONDS,new LinkedBlockingQueue<Runnable>());
        }

        /**
         *  视频流图像数据，传输给SDK进行识别，获取识别结果
         * @param frameData
         */
        public synchronized void post(final byte[] frameData){
            // post is synchronized, so checking and clearing isRecog happens as one step and at
            // most one frame is handed to the pool until the worker sets it back to true.
            if(!isRecog){
                return; //正在识别或已暂停识别时，丢弃该帧
            }
            if(bankApi == null){
                return;
            }
            isRecog = false;
            mThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    int recogCode = processFrame(frameData);
                    // A non-zero code re-opens the gate for the next frame; on success the gate
                    // stays shut while the activity finishes.
                    if(recogCode != 0){
                        isRecog = true;
                    }
                }
            });
        }

        private int processFrame(byte[] frameData) {
            line = new int[4];
            //通过核心SDK识别获得结果
            int recogCode = bankApi.ScanStreamNV21(frameData,preWidth,preHeight,line,recogval,pLineWarp);
                recogCount++;
            Log.e("processFrame","识别次数："+recogCount);
            if (recogCode == 0) {
                isRecog = false;
                //震动提醒，提醒用户卡片已经识别成功
                Vibrator mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                mVibrator.vibrate(100);
                String[] cardinfo = new String[4];
                //获取银行卡的银行名称、银行代码、银行卡名称、银行卡类型
                cardinfoapi.GetCardInfo(recogval, cardinfo);

                //只保留银行卡号
                String strYhkh = String.valueOf(recogval);
                String regEx="[^0-9]";
                Pattern p = Pattern.compile(regEx);
                Matcher m = p.matcher(strYhkh);
                // Dropping non-digits removes the buffer's trailing '\0's and separators, e.g.
                // "6222 0212 3456 7890\0…" becomes "6222021234567890".
                String bankNumber = m.replaceAll("").trim();

                String bankName = cardinfo[0];
                String bankCode = cardinfo[1];
                String cardName = cardinfo[2];
                String cardType = cardinfo[3];
                Log.e("识别成功","bankName:"+bankName+",bankCode:"+bankCode+",cardName:"+cardName+",cardType:"+cardType);
                // Clearing first keeps stale entries out of the list; the order is number, bank
                // name, bank code, card name, card type.
                listResult.clear();
                listResult.add(bankNumber);
                listResult.add(bankName);
                listResult.add(bankCode);
                listResult.add(cardName);
                listResult.add(cardType);
                File file = new File(BankConfig.saveImagePath);
                String bankPath = "";
                String imagePath = "";
                //check to keep the file there
                if(file.exists() && file.isDirectory()){
                    //crop bank number
                    Bitmap bitmapSamll = Bitmap.createBitmap(pLineWarp, 400, 80, Bitmap.Config.RGB_565);
                    bankPath = new EtopStreamUtil().saveBitmapFile(bitmapSamll, BankConfig.saveImagePath, "Bank");
                    bitmapSamll.recycle();
                    //crop bank card
                    int[] argb8888 =  new NV21ToARGBUtil().convertYUV420_NV21toARGB8888(frameData,preWidth,preHeight);
                    Bitmap bitmap = Bitmap.createBitmap(argb8888, preWidth, preHeight, Bitmap.Config.RGB_565);
                    Bitmap bitmapRegion = Bitmap.createBitmap(bitmap, borders[0], borders[1], borders[2]-borders[0], borders[3]-borders[1]);

                    imagePath = new EtopStreamUtil().saveBitmapFile(bitmapRegion, BankConfig.saveImagePath, "Image");
                    bitmap.recycle();
                }
                Intent intent = new Intent();
                intent.putStringArrayListExtra("listResult",listResult);
                // Each path extra is added only when its file was saved, i.e. the path is
                // non-empty.
                if(!TextUtils.isEmpty(bankPath)){
                    intent.putExtra("bankPath",bankPath);
                }
                if(!TextUtils.isEmpty(imagePath)){
                    intent.putExtra("imagePath",imagePath);
                }
                intent.putExtra("recogCode","0");
                // The result is set and finish is called from the worker thread; returning 0 keeps
                // isRecog false.
                setResult(RESULT_OK,intent);
                finish();
                return 0;
            }
           return recogCode;
        }

        /**
         * 结束线程池，在onDestroy中调用，关闭线程池中的线程。
         */
        public void setShutdown(){
            // shutdown stops accepting new tasks but lets a running one complete.
            if(mThreadPool !=null && !mThreadPool.isShutdown()){
                mThreadPool.shutdown();
            }
        }
    }

    /**
     * 释放相机
     */
    private void releaseCamera() {
        // The callback is cleared before stopping the preview, and mCamera is nulled, so a second
        // call from surfaceDestroyed or onDestroy does nothing.
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Teardown order is the kernel first, then the worker pool, then the camera.
     */
    @Override
    protected void onDestroy() {
        //释放SDK内存空间
        bankApi.releaseKernal();
        //结束线程池中的线程
        processFrameThreadPool.setShutdown();
        //释放相机
        releaseCamera();
        super.onDestroy();
    }

}
