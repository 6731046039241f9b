/*
 * Runs a face liveness check through the cn.lansatec SDK and records its outcome. initData loads
 * the licence from resources and calls App.initConfig. startLive builds a CwLiveConfig from
 * App.cwDemoConfig and opens LiveStartActivity, doing nothing while that config is null. The SDK
 * answers through frontDetectCallback, which records a result with Builder.setFaceResult and calls
 * the empty protected hooks for subclasses to fill in. getFaceInfo writes the returned best face
 * and watermark images into a new folder under the package file directory.
 */
package com.brinevik.mbank.app.android.activity.facelive;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.widget.Button;
import android.widget.Toast;

import cn.lansatec.libproject.Builder;
import cn.lansatec.libproject.LiveStartActivity;
import cn.lansatec.libproject.callback.FrontDetectCallback;
import cn.lansatec.libproject.code.CwLiveCode;
import cn.lansatec.libproject.config.CwLiveConfig;
import cn.lansatec.libproject.entity.ErrorInfo;
import cn.lansatec.libproject.entity.LiveInfo;
import cn.lansatec.util.FileUtil;
import cn.lansatec.util.TimeUtil;
import cn.lansatec.util.Util;

import com.pelrofen.idcardscan.sdk.CommonUtil;
import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.utils.config.NetUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;

@TargetApi(23)
public class FaceLiveRecognitionActivity extends YTBaseActivity {

    private final static String TAG = "NewFaceLiveActivity";
    //The minimum button click delay time.
    public  final static int MIN_CLICK_DELAY_TIME = 500; //最小点击时间

    private final static int REQUEST_CODE = 1;
    public static int liveCount = 3; //Action quantity 动作数量
    public static int liveTime = 8; //活体动作等待超时时间
    //Whether it is a server detection. 是否为服务器端检测
    public static boolean isServerDet = true;//默认已服务端检测为主

    // It is necessary to change according to the actual situation. 需要根据实际情况更换
    public static  String faceserver = "请配置后台地址";

    public static  String faceappid = "请配置用户名";

    public static  String faceappser = "请配置密码";


    /**
     * initData overwrites this static field with the face_appkey string, but startLive passes
     * App.cwDemoConfig.licence to the SDK instead.
     */
    public static  String licence = "";

    //通过点击进入次摄像头的按钮
    protected  Button mBt_startdect,mBt_exit;

    /**
     * The pattern gives 12 digits: a two-digit year, then month, day, hour, minute and second.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");

    /**
     * Only clearCamareDir reads this field; getFaceInfo builds its folder path in a local of the
     * same name and doesn't store it here.
     */
    protected String publicFilePath;


    /**
     * Set only when getFaceInfo gets a non-empty best face, so otherwise it keeps its earlier
     * value, or null.
     */
    protected String bestFaceImgNamePath;//最新创建的该目录下的bestface的路径
    /**
     * Passed to actionCount in startLive, whereas most other SDK settings come from
     * App.cwDemoConfig.
     */
    protected  int actionCount = 3;


    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE };
    private int count;
    private long lastClickTime = 0;

    @Override
    protected void initGui() {

    }

    @Override
    protected int getContentLayout() {
        return 0;
    }

    @Override
    protected void initData() {

        // Static, so every instance of this activity shares the last value read.
        licence = getString( R.string.face_appkey);

        // startLive later reads App.cwDemoConfig, so this call comes before any liveness run.
        new App().initConfig(this);

    }

    /**
     * Uses an explicit intent with no extras and doesn't finish this activity, so it stays on the
     * back stack.
     */
    public void startCls(Class cls) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
    }

    @Override
    protected void initAction() {

    }

    /**
     * Joins model and brand with no separator: model M1 and brand B give "M1B".
     */
    private String getInfo(){
        //获取手机的型号（厂商）
        String mtype = android.os.Build.MODEL;
        //获取手机品牌
        String mtyb = android.os.Build.BRAND;

        return mtype+mtyb;
    }

    public  String getVersion() {
        String version = "";
        // Any exception, including a missing package, makes the result "unknown".
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
             version = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            version = "unknown";
        }

        return version;
    }

    protected void startLive() {

        // With no config nothing is launched and no callback fires, so the caller gets only a log
        // line.
        if(App.cwDemoConfig == null)  {
            NetUtil.log("App.cwDemoConfig == null");
            return;
        }

        // Facing, hack mode, actions, timeouts, sound, ready page and logo path come from
        // cwDemoConfig. The success page is hidden, the fail page is shown, action pictures are
        // not returned, compression is 75, and both runtime checks are off. startActivty then
        // opens LiveStartActivity from this activity.
        new CwLiveConfig().licence(App.cwDemoConfig.licence).facing(App.cwDemoConfig.cwLiveConfig.getFacing())
                .hackMode(App.cwDemoConfig.cwLiveConfig.getHackMode())
                .actionList(App.cwDemoConfig.cwLiveConfig.getActionList())
                .actionCount(actionCount)
                .randomAction(App.cwDemoConfig.cwLiveConfig.isRandomAction())
                .prepareStageTimeout(App.cwDemoConfig.cwLiveConfig.getPrepareStageTimeout())
                .actionStageTimeout(App.cwDemoConfig.cwLiveConfig.getActionStageTimeout())
                .playSound(App.cwDemoConfig.cwLiveConfig.isPlaySound())
                .showSuccessResultPage(false)
                .showFailResultPage(true)
                .showReadyPage(App.cwDemoConfig.cwLiveConfig.isShowReadyPage())
                .returnActionPic(false)
                .saveLogoPath(App.cwDemoConfig.cwLiveConfig.getSaveLogoPath())
                .imageCompressionRatio(75)
                .frontDetectCallback(frontDetectCallback) //前端检测时打开活体检测回调
                .bottomTipsString("正在人脸识别")
                .checkRuntimeEnvironment(false, false)
                .startActivty(this, LiveStartActivity.class);
    }

    /**
     * Live detection callback function. 活体检测回调函数
     */
    protected final FrontDetectCallback frontDetectCallback = new FrontDetectCallback() {
        @Override
        public void onLivenessSuccess(LiveInfo liveInfo) { //活体检测成功
            // The hook runs before the null checks below, so an override must cope with a null
            // liveInfo.
            onLivenessSuccessMethod(liveInfo);

            // Code 2 is recorded when there is no liveInfo or no best face. Code 1 is recorded
            // only when a best face exists.
            if (liveInfo == null){
                Builder.setFaceResult(getApplicationContext(), 2);
            }else if(liveInfo.getBestFace() == null){
                Builder.setFaceResult(getApplicationContext(), 2);
            }else {
                Builder.setFaceResult(getApplicationContext(), 1);
                // runOnUiThread runs checkFaceLive at once on the UI thread and queues it from any
                // other thread, after the result is recorded.
                runOnUiThread(() -> checkFaceLive(liveInfo));
            }

        }

        @Override
        public void onLivenessFail(ErrorInfo errorInfo) {//活体检测失败
            NetUtil.log("人脸识别失败 errorCode = " + errorInfo.getErrorCode());
            //该活体检测失败，errorCode为错误码
            onLivenessFailMethod();
            // A Toast needs a Looper thread, so it is shown here only on the main thread and
            // posted there otherwise.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                Toast.makeText(getApplicationContext(), CwLiveCode.getMessageByCode(errorInfo.getErrorCode()), Toast.LENGTH_SHORT).show();
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {


                        Toast.makeText(getApplicationContext(), CwLiveCode.getMessageByCode(errorInfo.getErrorCode()), Toast.LENGTH_SHORT).show();

                    }
                });
            }
            // The SDK error code itself is recorded as the face result.
            Builder.setFaceResult(getApplicationContext(),errorInfo.getErrorCode());
        }

        @Override
        public void onLivenessCancel(int resultCode) {
            //该活体检测被取消
            NetUtil.log("人脸识别被取消 resultCode = " + resultCode);
            onLivenessCancelMethod();
            // Unlike the fail path, the toast is always posted and no face result is recorded.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), "人脸识别被取消", Toast.LENGTH_SHORT).show();
                }
            });
        }
    };

    /**
     * onLivenessSuccess. 活体检测成功方法
     */
    protected void onLivenessSuccessMethod(LiveInfo liveInfo) {
    }

    /**
     * onLivenessFail. 活体检测失败方法
     */
    protected void onLivenessFailMethod() {
    }

    /**
     * onLivenessCancel. 活体检测取消方法
     */
    protected void onLivenessCancelMethod() {
    }
    //对检测到的 liveInfo 对象进行验证
    protected void checkFaceLive(LiveInfo liveInfo){

    }

    /**
     * Save images. 保存图片
     *
     * @param liveInfo
     */
    //得到 人脸信息
    protected void getFaceInfo(LiveInfo liveInfo) {

        //	保存bestface图片到本地
        String publicFilePath = Util.getPackageFileBaseDir(this)
                + File.separator + "Lansatec" + File.separator
                + "SaveImage" + File.separator + "活体检测"
                + File.separator + TimeUtil.getNowString();

        File publicFilePathFile = new File(publicFilePath);
        // mkdirs is tried only when the folder is missing; if that fails the user is told and no
        // image is written.
        if (!publicFilePathFile.exists() && !publicFilePathFile.mkdirs()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), "创建文件夹失败，取消存图", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        // A failure to create this empty .nomedia file is only logged, and saving goes on.
        File file = new File(Util.getPackageFileBaseDir(FaceLiveRecognitionActivity.this) + File.separator + "lansatec",
                ".nomedia");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                NetUtil.log(".nomedia空文件创建失败！");
            }
        }

        if (liveInfo.getBestFace() != null && liveInfo.getBestFace().length > 0) {
            // The name is fixed, so calls stay apart only through the folder name from
            // TimeUtil.getNowString.
            String bestFaceImgName = "bestface" + ".jpg";

            FileUtil.writeByteArrayToFile(liveInfo.getBestFace(), publicFilePath + File.separator + bestFaceImgName);

            // 最新的bestface的路径
            bestFaceImgNamePath = publicFilePath + File.separator + bestFaceImgName;
        }

        // The watermark bytes are checked only for null, not for length, before being written as
        // watermask.jpg.
        if (liveInfo.getWatermaskBestface() != null) {

            FileUtil.writeByteArrayToFile(liveInfo.getWatermaskBestface(), publicFilePath + File.separator + "watermask.jpg");
        }

    }

    /**
     * Clear the image directory  清理图片目录
     */
    protected void clearCamareDir() {
        // Any exception from the delete is printed and swallowed, so the caller can't tell whether
        // the folder was removed.
        try {
            CommonUtil.deleteAll(new File(publicFilePath));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
