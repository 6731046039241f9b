/*
 * Default flow callbacks, each forwarding one event (start, success, sign success, APDU send or
 * failure) to the shared EidReader instance; SignFlow extends this class and reaches EidReader
 * through them.
 */
package com.veltefen.idocr.reader;

import com.veltefen.idocr.sdk.bean.VeltefenResult;

public class SignFlowBase {

    /**
     * 开始读卡，供子类重写
     */
    public void onStart(){
        EidReader.getInstance().startRead();
    }

    /**
     * 成功回调
     */
    public  void onSuccess(VeltefenResult readCardResult){
        EidReader.getInstance().onReadSuccess(readCardResult);
    }


    public void onSignSuccess(String requestId, String signiDSig){
        EidReader.getInstance().onSignSuccess(requestId,signiDSig);
    }
    /**
     * eID和Apdu通信
     */
    public void onApdu(){
        EidReader.getInstance().sendApduCommand();
    }

    /**
     *认证失败，供子类重写
     * @param errorCode
     */
    public void onFailed(int errorCode) {
        EidReader.getInstance().onReadFailed(errorCode);
    }


}
