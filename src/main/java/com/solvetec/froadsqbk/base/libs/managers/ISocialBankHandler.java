/*
 * Base class for operation handlers, with integer codes naming each operation. doOperation stores
 * the context and runs onPreHandler. Only when that returns true does it run handler and then
 * onCompleteHandler; subclasses override these hooks. The default handler acts only on barcode
 * scans inside SqMainMultiContentActivity, forwarding the result to JsBridgeManager as JSON.
 */
package com.solvetec.froadsqbk.base.libs.managers;

import android.content.Context;

import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsBridgeManager;
import com.solvetec.froadsqbk.base.libs.views.SqMainMultiContentActivity;

/**
 * 场内操作处理器
 */
public abstract class ISocialBankHandler {
    /**
     * The codes are not contiguous: 8, 9 and 13 are unused, and NONE is -1.
     */
    public static final int SOCIAL_BANK_OPERATION_NONE = -1;

    // 扫描条码
    public static final int SOCIAL_BANK_OPERATION_SCAN_BARCODE = 1;

    // 登陆结果
    public static final int SOCIAL_BANK_OPERATION_LOGIN_RESULT = 2;

    // ui 控制
    public static final int SOCIAL_BANK_OPERATION_UI_CONTROL = 3;

    // 心跳
    public static final int SOCIAL_BANK_OPERATION_HEARTBEAT = 4;

    // 联合登录
    public static final int SOCIAL_BANK_OPERATION_UNION_LOGIN = 5;

    // 重庆js支付
    public static final int SOCIAL_BANK_OPERATION_CQ_JS_PAY_ORDER = 6;

    // sdk推送回调
    public static final int SOCIAL_BANK_OPERATION_SDK_PUSH_CALLBACK = 7;


    // 场内Activity操作结果
    public static final int SOCIAL_BANK_OPERATION_BANK_ACTIVITY_RESULT = 10;

    // 渠道鉴权
    public static final int SOCIAL_BANK_OPERATION_CHANNEL_AUTH = 11;

    // 渠道鉴权回调
    public static final int SOCIAL_BANK_OPERATION_CHANNEL_AUTH_CALLBACK = 12;

    // 三方点击
    public static final int SOCIAL_BANK_OPERATION_THIRDCLICK = 14;

    // app异步回调
    public static final int SOCIAL_BANK_OPERATION_APPASYNC = 15;

    // ocr识别
    public static final int  SOCIAL_BANK_OPERATION_OCR = 16;

    // facialVerif活体检测
    public static final  int SOCIAL_BANK_OPERATION_FACIALVERIF = 17;

    /**
     * Context of the most recent doOperation call; it is replaced on every call so the handler
     * hooks can read it.
     */
    protected Context mContext;

    /**
     * 处理操作(主线程)
     *
     * @param context
     * @param operation
     * @param operationType
     * @param data
     */
    public void doOperation(Context context, int operation, int operationType, Object data) {
        mContext = context;
        // Returning false from onPreHandler skips both handler and onCompleteHandler.
        if (onPreHandler(operation, operationType, data)) {
            handler(operation, operationType, data);
            onCompleteHandler(operation, operationType, data);
        }
    }

    /**
     * 处理操作(主线程)
     *
     * @param operation
     * @param operationType
     * @param data
     */
    protected void handler(int operation, int operationType, Object  data) {
        // Requires mContext to be an SqMainMultiContentActivity; with any other context or
        // operation this default does nothing.
        if (operation == SOCIAL_BANK_OPERATION_SCAN_BARCODE && mContext instanceof SqMainMultiContentActivity) {
            // Builds the JSON by string concatenation, so data "abc" gives {"crcodeResult":"abc"},
            // and a null data becomes the text null.
            String resultData = "{\"crcodeResult\":\"" + data + "\"}";
            JsBridgeManager jBridgeManager = JsBridgeManager.getInstance();
            // 操作类型为19时按订单状态结果通知,否则按普通成功结果通知
             if(operationType== 19){
                jBridgeManager.notifyResult(1,resultData);
            }
            else {
                jBridgeManager.notifySuccess(resultData);
            }
        }
    }

    /**
     * 预处理(主线程)
     *
     * @param operation
     * @param operationType
     * @param data
     * @return
     */
    protected boolean onPreHandler(int operation, int operationType, Object data) {
        // By default every operation proceeds.
        return true;
    }

    /**
     * 处理完成操作(主线程)
     *
     * @param operation
     * @param operationType
     * @param data
     */
    protected void onCompleteHandler(int operation, int operationType, Object data) {

    }

    /**
     * 恢复状态 (主线程)
     */
    public void onHandlerResume(){}

    /**
     * 清除待执行任务(默认不做处理)
     */
    public  void clearFutureTask(){
    }

}
