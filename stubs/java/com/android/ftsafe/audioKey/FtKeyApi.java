// Stand-in for the 飞天 (FT) vendor jar ftKey_Api.jar: its implementation of the project's
// com.zenlevex IKeyInterface. The APDU work with the simulated key device is stubs.btkey.AudioKeyLink's;
// this (with stubs.btkey.AudioKeyApi) passes the vendor's types and callbacks to it. The jar in
// assets holds only the service entry naming this class.
package com.android.ftsafe.audioKey;

import android.content.Context;

import com.zenlevex.keyinterface.FTCallback;
import com.zenlevex.keyinterface.FTUserCertInfo;
import com.zenlevex.keyinterface.FTUserCertType;
import com.zenlevex.keyinterface.FTUserErrCode;
import com.zenlevex.keyinterface.FTUserSignAlg;
import com.zenlevex.keyinterface.IKeyInterface;
import com.zenlevex.keyinterface.KeyPair;

import java.util.List;

import stubs.btkey.AudioKeyApi;
import stubs.btkey.AudioKeyLink;

public class FtKeyApi extends AudioKeyApi<FTUserCertInfo, FTUserErrCode, FTCallback.UICallbackType, FTCallback> implements IKeyInterface {

    public FtKeyApi() {
        super(new AudioKeyLink<>("FT", FTUserErrCode.class, FTCallback.UICallbackType.class, (type, subjectDN, issuerDN, time) ->
                new FTUserCertInfo(FTUserCertType.valueOf("FTO_" + type), subjectDN, issuerDN, time), info -> info.certType),
                FTCallback::onResult, FTCallback::onShowUI);
    }

    @Override
    public void sign(Context context, String pin, FTUserCertInfo certInfo, FTUserSignAlg algorithm, String inSource, boolean bHash, FTCallback<String, Integer> callback) {
        sign(pin, certInfo, algorithm, inSource, bHash, callback);
    }

    @Override
    public void initKey(Context context, String pin, FTCallback<String, Integer> callback) {
        callback.onResult(FTUserErrCode.FT_OPERATION_FAILED, "不支持", 0);
    }

    @Override
    public void generateKeyPairs(Context context, FTUserCertType certType, FTCallback<String, List<KeyPair>> callback) {
        callback.onResult(FTUserErrCode.FT_OPERATION_FAILED, "不支持", null);
    }

    @Override
    public void importEncCert(Context context, String encCert, String encPriKey, String encPriProKey, FTCallback<String, Void> callback) {
        callback.onResult(FTUserErrCode.FT_OPERATION_FAILED, "不支持", null);
    }

    @Override
    public void importCerts(Context context, String signCert, FTCallback<String, Void> callback) {
        callback.onResult(FTUserErrCode.FT_OPERATION_FAILED, "不支持", null);
    }

    @Override
    public void P10Sign(Context context, byte[] data, FTUserSignAlg algorithm, FTCallback<String, Void> callback) {
        callback.onResult(FTUserErrCode.FT_OPERATION_FAILED, "不支持", null);
    }
}
