/*
 * An activity that the WeChat SDK starts to deliver results. It hands each incoming intent to a
 * WxEventHandler and finishes as soon as the handler reports a callback. Without a configured
 * WeChat app key it finishes at once.
 */
package com.solvetec.froadsqbk.base.libs.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.android.utils.StringUtil;
import com.solvetec.froadsqbk.base.libs.SQApplication;

public class SQBaseWXEntryActivity extends Activity implements WxCallbackListener {

    private WxEventHandler wxEventHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SQLog.d(getClass().getSimpleName(), "onCreate");
        String appId = SQApplication.getApp().getSocialBank().getWechatAppKey();
        // A blank key leaves wxEventHandler null, which onNewIntent also treats as a reason to
        // finish.
        if (StringUtil.isTrimEmpty(appId)) {
            SQLog.d(getClass().getSimpleName(), "wechat appky is empty");
            finish();
        } else {
            wxEventHandler = new WxEventHandler(this);
            wxEventHandler.setListener(this);
            wxEventHandler.handleIntent(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SQLog.d(getClass().getSimpleName(), "onNewIntent");
        // setIntent makes getIntent return this newer intent instead of the one that started the
        // activity.
        setIntent(intent);
        if (wxEventHandler != null) {
            wxEventHandler.handleIntent(intent);
        } else {
            finish();
        }
    }

    @Override
    public void onReceiveCallback() {
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        SQLog.d(getClass().getSimpleName(), "onStart");
        setVisible(true);
    }
}
