/*
 * Shared base for bridge services. A subclass does its work in processRequest and reports through
 * onData, sendResultWithMessage, sendErrorResult or sendResultWithFlag. All of these end in
 * onResult2. That method either hands the result to a TransferDataService or builds a
 * JavascriptCallMessage and dispatches it through JsBridgeManager. The constructor used decides
 * which path runs.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers;

import android.webkit.WebView;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JavascriptCallMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsBridgeManager;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsResultCallback;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.utils.StringUtils;

/**
 * {@link JsResultCallback}的通用实现，方便子类回调
 */
public abstract class JsBridgeServiceBase implements JsResultCallback {
    /**
     * getClass() resolves to the concrete subclass, so log lines carry that subclass's simple
     * name.
     */
    private final String logTag = getClass().getSimpleName();

    public static final int RESULT_CODE_OK = 1 ;
    public static final String RESULT_SUCCESS2 ="1";
    public static final String RESULT_FAILURE ="0";
    public static final String RESULT_FORMAT = "{\"result\":\"%1$s\"}";
    public static final String RESULT_MSG_FORMAT = "{\"result\":\"%1$s\",\"msg\":\"%2$s\"}";


    protected JsToNativeMessage bridge;
    protected TransferDataService callback;
    /**
     * This is true only with the two-argument constructor, and onResult2 depends on callback being
     * set whenever it is true.
     */
    protected boolean transferMode;

    public JsBridgeServiceBase(JsToNativeMessage bridge) {
        this.bridge = bridge;
        transferMode = false;
    }

    public JsBridgeServiceBase(JsToNativeMessage bridge, TransferDataService callback) {
        this.bridge = bridge;
        this.callback = callback;
        transferMode = true;
    }


    @Override
    public int getStatus() {
        return 0;
    }



    /**
     * 子类需调,逻辑处理过滤，然后调用{@link JsBridgeServiceBase#deliverCallback(int, String, boolean)}去执行回调函数
     *
     * @param webView
     */
    public abstract void processRequest(WebView webView);

    /**
     * Supplies the argument value for the JavascriptCallMessage. This default ignores resultCode
     * and returns the request's action.
     */
    protected String getCallbackArg(int resultCode) {
        return bridge.getAction();
    }




    @Override
    public void onResult2(int status, String result, boolean isEncode) {
        SQLog.d(logTag, "processWebviewCallBack() called with: transfer = [" + transferMode + "]");

        if (transferMode) {
            callback.callBackData(status,result,isEncode);
        } else {
            deliverCallback(status, result, isEncode);
        }

    }

    @Override
    public void onData(String data) {
        onResult2(0, data, false);
    }

    public void sendResultWithFlag(String resultParam, boolean base64) {
        onResult2(0, resultParam, base64);
    }

    /**
     * 结果封装成json格式
     *
     * @param result
     * @param msg
     */
    public void sendResultWithMessage(String result, String msg) {
        // With result "1" and msg "ok" this sends {"result":"1","msg":"ok"}. A null msg drops the
        // msg field, and a null result sends nothing and only logs an error.
        if (result !=null) {
            if (msg !=null) {
                onData(String.format(RESULT_MSG_FORMAT, result, msg));
            } else {
                onData(String.format(RESULT_FORMAT, result));
            }
        }else{
            SQLog.e(logTag,"result can't be null");
        }
    }

    /**
     * 美化子类调用
     *
     * @param errorTips
     */
    public void sendErrorResult(String errorTips) {
        // The tips text becomes the result field itself, so "fail" gives {"result":"fail"}.
        sendResultWithMessage(errorTips,null);
    }


    /**
     * 结果投递
     *
     * @param status
     * @param result
     * @param isEncode
     */
    public void deliverCallback(int status, String result, boolean isEncode) {
        SQLog.d(logTag, "processWebviewCallBackDelegate:" + result);

        final String callback = bridge.getCallback();
        String resultStr = getCallbackArg(status);
        // A message is sent when a JavaScript callback name, a callback argument or both exist.
        // type is 1 when the name is present and 0 when only the argument is; with neither,
        // nothing is dispatched.
        if (!StringUtils.isEmpty(callback) || !StringUtils.isEmpty(resultStr)) {
            int type = !StringUtils.isEmpty(callback) ? 1 : 0;
            JavascriptCallMessage message = new JavascriptCallMessage(type, result, resultStr, callback);
            JsBridgeManager.getInstance().dispatchMessage(message, isEncode);

        }

    }


}
