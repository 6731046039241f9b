// Stand-in for the 坚石诚信 (JS) vendor jar jsKey_Api.jar: its implementation of the project's
// com.dorrimex IKeyInterface. The APDU work with the simulated key device is stubs.btkey.AudioKeyLink's;
// this passes the vendor's types and callbacks to it. The jar in assets holds only the service
// entry naming this class.
package com.android.jssafe.audioKey;

import android.content.Context;

import com.dorrimex.keyinterface.JSCallback;
import com.dorrimex.keyinterface.JSUserCertInfo;
import com.dorrimex.keyinterface.JSUserCertType;
import com.dorrimex.keyinterface.JSUserErrCode;
import com.dorrimex.keyinterface.JSUserSignAlg;
import com.dorrimex.keyinterface.IKeyInterface;

import java.util.List;

import stubs.btkey.AudioKeyLink;

public class JsKeyApi implements IKeyInterface {

    private final AudioKeyLink<JSUserCertInfo, JSUserErrCode, JSCallback.UICallbackType> key = new AudioKeyLink<>("JS",
            JSUserErrCode.class, JSCallback.UICallbackType.class, (type, subjectDN, issuerDN, time) ->
            new JSUserCertInfo(JSUserCertType.valueOf("JSO_" + type), subjectDN, issuerDN, time), info -> info.certType);

    @Override
    public void initialize() {
        // the library is ready; a link that connectKey made stays until disConnectKey
    }

    @Override
    public void connectKey(Context context, String deviceName, int connectTimeout, JSCallback<String, Void> callback) {
        key.connect(deviceName, callback::onResult);
    }

    @Override
    public void disConnectKey() {
        key.disconnect();
    }

    @Override
    public void getSN(Context context, JSCallback<String, Integer> callback) {
        key.getSN(callback::onResult);
    }

    @Override
    public void isDefaultPIN(Context context, JSCallback<String, Void> callback) {
        key.isDefaultPIN(callback::onResult);
    }

    @Override
    public void changePin(Context context, String oldPIN, String newPIN, JSCallback<String, Integer> callback) {
        key.changePin(oldPIN, newPIN, callback::onResult, callback::onShowUI);
    }

    @Override
    public void enumCert(Context context, JSCallback<String, List<JSUserCertInfo>> callback) {
        key.enumCert(callback::onResult);
    }

    @Override
    public void getCert(Context context, JSUserCertInfo certInfo, JSCallback<String, Void> callback) {
        key.getCert(certInfo, callback::onResult);
    }

    @Override
    public void sign(Context context, String inSource, JSUserCertInfo certInfo, JSUserSignAlg algorithm, String pin, boolean bHash, JSCallback<String, Integer> callback) {
        key.sign(pin, certInfo, algorithm, inSource, bHash, callback::onResult, callback::onShowUI);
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
    public String getLibVersion() {
        return "sim-1.0";
    }

    @Override
    public void reverseScreen(Context context, JSCallback<String, Void> callback) {
        callback.onResult(key.isLinked() ? JSUserErrCode.JS_SUCCESS : JSUserErrCode.JS_NO_DEVICE, "", null);
    }
}
