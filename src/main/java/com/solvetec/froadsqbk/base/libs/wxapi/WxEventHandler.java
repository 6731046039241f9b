/*
 * Wraps the WeChat SDK's IWXAPI for one activity. handleIntent passes an intent to the SDK, which
 * parses it and calls back onReq or onResp. Both callbacks forward the object to SQSdkWxCallback
 * and then notify the listener, if one is set.
 */
package com.solvetec.froadsqbk.base.libs.wxapi;

import android.content.Context;
import android.content.Intent;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.SQSdkWxCallback;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信事件处理器
 */
class WxEventHandler implements IWXAPIEventHandler {
    private static final String TAG = WxEventHandler.class.getSimpleName();

    private WxCallbackListener listener;
    private IWXAPI wxApi;

    public WxEventHandler(Context context) {
        // The API is created with the same app key that the entry activity checked. The final
        // false turns off the SDK's signature check.
        wxApi = WXAPIFactory.createWXAPI(context, SQApplication.getApp().getSocialBank().getWechatAppKey(), false);
    }

    public WxCallbackListener getListener() {
        return listener;
    }

    public void handleIntent(Intent intent) {
        SQLog.d(TAG, "handleIntent");
        wxApi.handleIntent(intent, this);
    }

    public void setListener(WxCallbackListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReq(BaseReq req) {
        SQLog.d(TAG, "onResp");
        SQSdkWxCallback.onWxCallback(req);
        // Without a listener the event still reaches SQSdkWxCallback; only the owner's
        // notification is skipped.
        if (listener != null) {
            listener.onReceiveCallback();
        } else {
            SQLog.d(TAG, "listener is null");
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        SQLog.d(TAG, "onReq");
        SQSdkWxCallback.onWxCallback(resp);
        if (listener != null) {
            listener.onReceiveCallback();
        } else {
            SQLog.d(TAG, "listener is null");
        }
    }
}
