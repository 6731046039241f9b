/*
 * Runs one signing request per call for a caller's activity, either with a card that `hasVCard`
 * reports or, when none is found, through a server-issued QR code. `setSignListener` stores the
 * caller's activity, listener, pin field, button and parameters in fields, then checks for the
 * card on a worker thread and posts message 200. `handler` then runs `setRealSignListener` on its
 * own thread. On the card path the pin is checked and the payload is signed on another thread, and
 * `handler` routes the result by state. On the QR path, `makeQrCode` shows a QR dialog, runs a
 * 90-second countdown and polls every 3 seconds until the listener gets the cipher text or
 * `release` stops everything. Every later step reads the fields stored by `setSignListener`, so it
 * must run first.
 */
package com.brinevik.mbank.app.utils.vdun;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.dalrelia.DalreLiaEdit;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mitavik.api.Result;
import com.brinevik.android.activity.YTBaseFragmentActivity;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.application.MyApplication;
import com.brinevik.mbank.app.android.bean.GetVCodeRespBean;
import com.brinevik.mbank.app.android.bean.QryVCodeStateRespBean;
import com.brinevik.mbank.app.utils.config.authentication.vapi.VkInstanceFactory;
import com.brinevik.mbank.util.security.Base64Util;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.service.ServiceUrlManager;
import com.brinevik.service.http.APPResponseHandler;
import com.brinevik.service.http.APPRestClient;
import com.brinevik.service.param.YTBaseRequestParams;
import com.brinevik.service.param.YTRequestParams;
import com.brinevik.utils.AndroidUtil;
import com.brinevik.utils.NetworkUtils;
import com.brinevik.utils.ToastTools;

import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

public class SignManager {
    private SubmitSignListener signListener;//提供一个接口给调用的activity获取数据用
    private YTBaseFragmentActivity activity;
    private MyApplication myApplication;
    private String signDataSrc;
    private EditText editText;
    private Button bt_confirm;//交易确认按钮
    /**
     * Written by the card-check thread just before it posts message 200, and read only when that
     * message is handled.
     */
    private boolean isResultHasCard;
    private Dialog dialog;

    private static volatile SignManager singleton = null;//单例

    public SignManager() {
        popSTKSubmitFlag = false;
    }

    /**
     * Double-checked locking: the unsynchronized first check avoids the lock once the instance
     * exists, and the `volatile` field makes the fully built instance visible to other threads.
     */
    public static SignManager getInstance() {
        if (singleton == null) {
            synchronized (SignManager.class) {
                if (singleton == null) {
                    singleton = new SignManager();
                }
            }
        }
        return singleton;
    }

    /**
     * Besides returning the flag, each call hides the activity's current progress indicator and
     * shows a new empty one. The flag becomes true only when signing returns state "2001", and
     * every `setSignListener` call resets it to false.
     */
    public boolean isPopSTKSubmitFlag() {
        activity.hideProgress();//关闭之前页面的加载框
        activity.showProgress("");
        return popSTKSubmitFlag;
    }

    public void setPopSTKSubmitFlag(boolean popSTKSubmitFlag) {
        this.popSTKSubmitFlag = popSTKSubmitFlag;
    }

    private boolean popSTKSubmitFlag = false;

    /**
     * Last card-signing result, set by the signing thread and read by `handler` and
     * `callbackSignFollowing` after the worker's message arrives.
     */
    private Result result = null;

    /**
     * Reached only from `handler` when the result state is "000000". It re-enables the confirm
     * button. An empty or null signature only produces a toast, and `onFinish` still receives it
     * together with the source data name.
     */
    private void callbackSignFollowing() {
        if (bt_confirm != null) {
            bt_confirm.setClickable(true);
        }
        //签名
        String signSrcDataName = result.getSignSrcDataName();
        String signData = result.getSignData();

        if (null == signData || "".equals(signData)) {
            ToastTools.showShort(activity, "V\u76fe\u7b7e\u540d\u4e3a\u7a7a");
        }
        signListener.onFinish(signSrcDataName, signData);
    }

    /**
     * Continues after the card check. Each early return hides progress and makes `bt_confirm`
     * clickable again, so the user can retry with a corrected pin. A `checkMatch` failure also
     * clears the pin field, and `getOutput3() == 0` aborts as well.
     */
    public void setRealSignListener() {

        if (isResultHasCard) {
            final boolean errorG = pinCode.checkMatch();
            if (!errorG) {
                pinCode.clear();
                activity.hideProgress();
                ToastTools.showShort(activity, "V\u76fe\u5bc6\u7801\u683c\u5f0f\u6709\u8bef!");
                if (bt_confirm != null) {
                    bt_confirm.setClickable(true);
                }
                return;
            }
            if (pinCode.getOutput3() == 0) {
                ToastTools.showShort(activity, "V\u76fe\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
                activity.hideProgress();
                if (bt_confirm != null) {
                    bt_confirm.setClickable(true);
                }
                return;
            }

            // With no usable channel, signing is abandoned before any dialog is created.
            if (!VkInstanceFactory.getBTInstance(myApplication.getApplicationContext()).checkChannel()) {
                activity.showProgress("V\u76fe\u63d0\u793a1.\u8bf7\u786e\u8ba4V\u76fe\u662f\u5426\u5b89\u88c5\u5728\u4e3b\u5361\u69fd\u6216\u5361\u69fd1\u3002\u5e76\u5f00\u542f\u8be5\u5e94\u7528\u5404\u9879\u6743\u9650\u3002["
                        + VkInstanceFactory.getBTInstance(myApplication.getApplicationContext()).getErrorStateCode() + "]");
                activity.hideProgress();
                if (bt_confirm != null) {
                    bt_confirm.setClickable(true);
                }
                return;
            }
            activity.hideProgress();
            // This loading dialog is dismissed by `handler` before it inspects the result state.
            dialog = ProgressView.createLoadingSign(activity);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            // Signing runs off the main thread. The new `Message` has `what` 0, so `handler` skips
            // its 200 branch and processes `result`.
            new Thread(() -> {
                //这里是签名
                result = VkInstanceFactory.getBTInstance(myApplication.getApplicationContext()).getSign(activity.getApplication(), signDataSrc, pinCode.getOutput5(), certType, hashType);
                Message msg = new Message();
                handler.sendMessage(msg);
            }).start();
        } else {
            // 没有v盾，二维码方式的展示：
            makeQrCode(signDataSrc, tTyp, transferId, prodId);
        }


    }

    /**
     * Stores every input in fields, shows progress, and starts the card check. Posting 200 moves
     * the continuation onto `handler`, so `setRealSignListener` runs on the handler's thread and
     * not on the worker.
     */
    public void setSignListener(YTBaseFragmentActivity act, SubmitSignListener signListener, String signSrcDataName, DalreLiaEdit pinCode, Button bt_confirm, int certType, int hashType, String tTyp, String transferId, String prodId) {
        popSTKSubmitFlag = false;
        this.signListener = signListener;
        this.activity = act;
        this.myApplication = (MyApplication) act.getApplication();
        this.signDataSrc = signSrcDataName;
        this.pinCode = pinCode;
        this.bt_confirm = bt_confirm;
        this.certType = certType;
        this.hashType = hashType;
        this.tTyp = tTyp;
        this.prodId = prodId;
        this.transferId = transferId;
        activity.showProgress("\u8fdb\u884c\u4e2d");
        // 判断v盾是否安装，
        new Thread(new Runnable() {
            @Override
            public void run() {
                isResultHasCard = VkInstanceFactory.getBTInstance(myApplication.getApplicationContext()).hasVCard();
                handler.sendEmptyMessage(200);
            }
        }).start();


    }

    /**
     * Same flow without a button or QR parameters. Because the instance is shared, `bt_confirm`,
     * `tTyp`, `transferId` and `prodId` keep whatever an earlier call stored.
     */
    public void setSignListener(YTBaseFragmentActivity act, SubmitSignListener signListener, String signSrcDataName, DalreLiaEdit pinCode, int certType, int hashType) {
        popSTKSubmitFlag = false;
        this.signListener = signListener;
        this.activity = act;
        this.myApplication = (MyApplication) act.getApplication();
        this.signDataSrc = signSrcDataName;
        this.pinCode = pinCode;

        this.certType = certType;
        this.hashType = hashType;

        activity.showProgress("\u8fdb\u884c\u4e2d");
        // 判断v盾是否安装，
        new Thread(new Runnable() {
            @Override
            public void run() {
                isResultHasCard = VkInstanceFactory.getBTInstance(myApplication.getApplicationContext()).hasVCard();
                handler.sendEmptyMessage(200);
            }
        }).start();

    }

    private int certType;
    private int hashType;
    private DalreLiaEdit pinCode;

    //    获得签名的Handler
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 200) {
                setRealSignListener();
                return;
            }


            if (null != dialog) {
                dialog.dismiss(); // 关闭loading
            }

            if ("2001".equals(result.getState())) {
                popSTKSubmitFlag = true;//这里做标记
                VkInstanceFactory.getBTInstance(myApplication.getApplicationContext()).callStkFunctionSetting(activity.getApplication());//调用stk设置
                if (bt_confirm != null) {
                    bt_confirm.setClickable(true);
                }
            } else if (!"000000".equals(result.getState())) {
                ToastTools.showShort(activity, result.getMessage());
                if (pinCode != null) {
                    pinCode.requestFocus();//获取焦点
                    pinCode.clear();
                }
                activity.hideProgress();//关闭加载
                if (bt_confirm != null) {
                    bt_confirm.setClickable(true);
                }
            } else {
                callbackSignFollowing();
            }
        }
    };

    /**
     * Set from `getvKey()` of the code response; it goes into the QR string and into every poll
     * request.
     */
    private String flowNo;      //流水号

    private String tTyp;        //交易类型

    private String prodId;      //产品号码

    /**
     * Taken from the code response and sent with every poll together with `flowNo`.
     */
    private String rKey;

    private String transferId;  //交易流水号

    private Bitmap bitmap;      //二维码

    /**
     * 没有v盾时，请求v码并展示二维码
     */
    private void makeQrCode(final String signDataSrc, String tTyp, String transferId, String prodId) {

        activity.showProgress("");
        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("signData", signDataSrc);
        params.put("tTyp", tTyp);
        params.put("transferId", transferId);
        params.put("prodId", prodId);
        String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("transfer/gnrtVCode.do"),
                params, new APPResponseHandler<GetVCodeRespBean>(GetVCodeRespBean.class, key) {
                    @Override
                    public void onSuccess(GetVCodeRespBean result) {
                        if (result != null) {
                            result.getvCode();
                            flowNo = result.getvKey();
                            rKey = result.getrKey();

                            // Pipe-joined fields, for example transferId T1 and flowNo F9 give
                            // "T1|07|F9|<device id>|<ip>|<rKey>", which is then Base64-encoded
                            // into the QR content.
                            final String qrCodeStr=transferId+"|07|"+flowNo+"|"+
                                    AndroidUtil.getDeviceId(activity)+"|"+ NetworkUtils.getIPAddress(activity) + "|"+rKey;
                            final String qrCodeStr2= Base64Util.encode( qrCodeStr.getBytes() );

                            WindowManager wm = (WindowManager) activity
                                    .getSystemService(Context.WINDOW_SERVICE);
                            DisplayMetrics metric = new DisplayMetrics();
                            wm.getDefaultDisplay().getMetrics(metric);

                            int width = metric.widthPixels;
                            // Square QR side is 70% of the screen width: 1080 px gives
                            // (int)(1080*0.7) = 756 px.
                            int widthD= (int) (width*0.7);
                            bitmap = createImage(qrCodeStr2,widthD,widthD);
                            dialogQrCode = ProgressView.createQrCode(activity,bitmap);
                            dialogQrCode.setCanceledOnTouchOutside(false);
                            // Touching outside cannot close the dialog, but a cancel does,
                            // including the one the countdown triggers. Cancelling stops the
                            // timers and closes the calling activity.
                            dialogQrCode.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    release();
                                    activity.finish();
                                }
                            });
                            dialogQrCode.show();
                            tv_timeRest = (TextView)dialogQrCode.findViewById(R.id.tv_timeRest);
                            tv_time = (TextView)dialogQrCode.findViewById(R.id.tv_time);
                            //动态展示剩余时间
                            updateTmer();
                            // Polling starts only after the dialog and its text views exist,
                            // because poll results write to `tv_timeRest`.
                            polling(flowNo);
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        pinCode.clear();
                        if (bt_confirm != null) {
                            bt_confirm.setClickable(true);
                        }
                        ToastTools.showShort(activity, errorMsg);
                        activity.hideProgress();
                    }
                }, key);

    }

    private TimerTask task;
    private Timer timer;
    private TextView tv_timeRest;
    private TextView tv_time;
    private Dialog dialogQrCode;

    /**
     * 轮询查询二维码状态
     * @param flowNo
     */
    public void polling(String flowNo) {
        // A new Timer runs the first poll at once (delay 0) and then one poll every 3000 ms.
        // `timer` and `task` are overwritten, so `release` cancels only the most recent pair.
        timer = new Timer();
        task = new TimerTaskGet(flowNo);
        timer.schedule(task, 0, 3000);//每3秒查询一次
    }
    private Timer timeDis = new Timer();
    /**
     * Seconds left on the QR countdown; `updateTmer`'s task sends the current value and then
     * decrements it by one each tick.
     */
    private int time = 90;

    /**
     * Receives countdown ticks (`what` 1) carrying the remaining seconds as a string. The magenta
     * span covers indices 2 to 4, which start right after the two-character prefix where the
     * seconds value is inserted. The `isShowing()` check stops text updates once the dialog is
     * gone.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int i = msg.what;
            final String tempTime = msg.getData().getString("time");
            if (i == 1 && dialogQrCode.isShowing()) {
                SpannableString sp = new SpannableString("\u8bf7\u5728"+ tempTime + "\u79d2\u5185\u626b\u63cf\u6b64\u4e8c\u7ef4\u7801");
                ForegroundColorSpan magenta = new ForegroundColorSpan(Color.MAGENTA);
                sp.setSpan(magenta, 2, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if(tv_time!=null){
                    tv_time.getText().toString();
                    tv_time.setText(sp);
                    tv_time.invalidate();
                }
            }
        }

    };

    /**
     * Ticks once per second on a Timer thread and hands each value to `mHandler`, because views
     * can only be changed there. Starting from 90, ticks send 90 down to 1. The next tick finds 0,
     * releases resources and cancels the dialog, which fires its cancel listener and finishes the
     * activity.
     */
    public void updateTmer() {
        timeDis = new Timer();
        timeDis.schedule(new TimerTask() {
            @Override
            public void run() {
                if (time <= 0) {
                    // 时间到了，应该做的动作
                    if(dialogQrCode!=null){
                        release();
                        dialogQrCode.cancel();
                    }
                } else {
                    Message msg = new Message();
                    msg.what = 1;
                    Bundle data = new Bundle();
                    data.putString("time", time + "");
                    msg.setData(data);
                    mHandler.sendMessage(msg);
                    time--;
                }
            }
        }, 0, 1000);
    }
    /**
     * Each step is guarded by a null check and `Timer.cancel` has no effect when repeated. This
     * lets the countdown's timeout and the dialog's cancel listener both call it in sequence.
     */
    public void release(){
        if (task!=null){
            task.cancel();
        }
        if (timer!=null){
            timer.cancel();
        }
        if (bitmap!=null && !bitmap.isRecycled()){
            bitmap.recycle();
        }
        if (timeDis!=null){
            timeDis.cancel();
        }
        if (dialogQrCode!=null){
            dialogQrCode.dismiss();
        }
    }
    /**
     * The Timer thread only schedules: each tick moves the request onto the activity's UI thread,
     * where progress is shown and the status query to `core/qryVCodeSta.do` is posted with
     * `flowNo` and `rKey`.
     */
    class TimerTaskGet extends TimerTask{
        private String flowNo = null;

        private TimerTaskGet(String flowNo) {
            this.flowNo = flowNo ;
        }

        @Override
        public void run() {
            // 防止阻碍 timer ， runOnUiThread
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.showProgress("");
                    YTRequestParams params = new YTBaseRequestParams(0);
                    params.put("flowNo", flowNo);
                    params.put("rKey", rKey);
                    String key = CryptoUtil.genRandomKey();

                    APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("core/qryVCodeSta.do"),
                            params, new APPResponseHandler<QryVCodeStateRespBean>(QryVCodeStateRespBean.class, key) {
                                @Override
                                public void onSuccess(QryVCodeStateRespBean result) {
                                    if (result != null) {
                                        String signData = result.getCipTxt();
                                        result.getPlaTxt();
                                        String state = result.getCODE_FLAG();
                                        if (state != null) {
                                            // A state beginning with "1" counts as done. `release`
                                            // stops further polls and the countdown before the
                                            // cipher text goes to the listener with the original
                                            // source data.
                                            if ("1".equals(state) || state.startsWith("1")) {//查询成功
                                                release();
                                                signListener.onFinish(signDataSrc, signData);
                                            }
                                            // A state beginning with "0" only changes the hint
                                            // text. Any other state, or a null one, leaves polling
                                            // running.
                                            if ("0".equals(state) || state.startsWith("0")) {//已扫描，等待签名
                                                handlerDis.sendEmptyMessage(0);
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(String errorCode, String errorMsg) {
                                    pinCode.clear();
                                    if (bt_confirm != null) {
                                        bt_confirm.setClickable(true);
                                    }
                                    ToastTools.showShort(activity, errorMsg);
                                    activity.hideProgress();
                                }
                            }, key);
                }
            });
        }
    }
    /**
     * Replaces the hint in `tv_timeRest` once the code has been scanned; the countdown in
     * `tv_time` keeps updating.
     */
    private Handler handlerDis = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(tv_timeRest!=null){
                tv_timeRest.setText("\u626b\u63cf\u6210\u529f\uff0c\u7b49\u5f85\u7b7e\u540d\u3002");
                tv_timeRest.invalidate();
            }
        }
    };

    /**
     * Returns null for null or empty text or when ZXing throws `WriterException`. Otherwise each
     * matrix cell becomes an opaque black or white ARGB pixel, stored row by row at index
     * y*width+x. For a 756-wide code, cell (10,2) lands at 2*756+10 = 1522.
     */
    private Bitmap createImage(String text,int QR_WIDTH, int QR_HEIGHT) {

        String CODE_MSG = "utf-8";

        Bitmap bitmap = null;
        try {
            if(text==null || "".equals(text)){
                return bitmap;
            }
            QRCodeWriter writer = new QRCodeWriter();
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            // Tells ZXing to encode the text as UTF-8.
            hints.put(EncodeHintType.CHARACTER_SET, CODE_MSG);
            BitMatrix bitM = writer.encode(text, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);

            // 黑白二维码
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    if (bitM.get(x, y))
                        pixels[y * QR_WIDTH + x] = 0xff000000;
                    else
                        pixels[y * QR_WIDTH + x] = 0xffffffff;
                }
            }
            Bitmap bitmapOld = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
                    Bitmap.Config.ARGB_8888);
            bitmapOld.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
            bitmap = Bitmap.createScaledBitmap(bitmapOld,QR_WIDTH, QR_HEIGHT, false);
            if (bitmapOld!=null && !bitmapOld.isRecycled()){
                bitmapOld.recycle();
            }
        } catch (WriterException e)
        {
            e.printStackTrace();
            return bitmap;
        }
        return bitmap;
    }
}
