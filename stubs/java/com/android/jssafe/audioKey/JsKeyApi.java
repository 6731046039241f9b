// Stand-in for the 坚石诚信 (JS) vendor jar jsKey_Api.jar: its implementation of the project's
// com.dorrimex IKeyInterface. The APDU work with the simulated key device is stubs.btkey.AudioKeyLink's;
// this (with stubs.btkey.AudioKeyApi) passes the vendor's types and callbacks to it. The jar in
// assets holds only the service entry naming this class.
package com.android.jssafe.audioKey;

import android.content.Context;

import com.dorrimex.keyinterface.JSCallback;
import com.dorrimex.keyinterface.JSUserCertInfo;
import com.dorrimex.keyinterface.JSUserCertType;
import com.dorrimex.keyinterface.JSUserErrCode;
import com.dorrimex.keyinterface.JSUserSignAlg;
import com.dorrimex.keyinterface.IKeyInterface;

import stubs.btkey.AudioKeyApi;
import stubs.btkey.AudioKeyLink;

public class JsKeyApi extends AudioKeyApi<JSUserCertInfo, JSUserErrCode, JSCallback.UICallbackType, JSCallback> implements IKeyInterface {

    public JsKeyApi() {
        super(new AudioKeyLink<>("JS", JSUserErrCode.class, JSCallback.UICallbackType.class, (type, subjectDN, issuerDN, time) ->
                new JSUserCertInfo(JSUserCertType.valueOf("JSO_" + type), subjectDN, issuerDN, time), info -> info.certType),
                JSCallback::onResult, JSCallback::onShowUI);
    }

    @Override
    public void connectKey(Context context, JSCallback<String, Void> callback) {
        connectKey(context, null, 20, callback);
    }

    @Override
    public void safeFinalize() {
        key.disconnect();
    }

    @Override
    public void sign(Context context, String inSource, JSUserCertInfo certInfo, JSUserSignAlg algorithm, String pin, boolean bHash, JSCallback<String, Integer> callback) {
        sign(pin, certInfo, algorithm, inSource, bHash, callback);
    }

    @Override
    public String getLibVersion() {
        return "sim-1.0";
    }

    @Override
    public void reverseScreen(Context context, JSCallback<String, Void> callback) {
        callback.onResult(key.isLinked() ? JSUserErrCode.JS_SUCCESS : JSUserErrCode.JS_NO_DEVICE, "", null);
    }
}
