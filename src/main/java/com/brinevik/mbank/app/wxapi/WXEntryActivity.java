package com.brinevik.mbank.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brinevik.mbank.app.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信回调: WeChat hands its answer to the app's requests to this screen (the SDK's
 * applicationId.wxapi.WXEntryActivity). The code of an agreed SendAuth goes to the screen that
 * waits for it: the login screen for the login's request (state "nxy"), else a web screen's bind.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, getString(R.string.wXAPPID));
        api.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            SendAuth.Resp auth = (SendAuth.Resp) resp;
            String action = "nxy".equals(auth.state) ? "cn.com.brinevik.mbank.app.wechat.login" : "cn.com.brinevik.mbank.app.wechat.auth";
            sendBroadcast(new Intent(action).setPackage(getPackageName()).putExtra("code", auth.code));
        }
    }
}
