/*
 * Wraps a FingerprintInterface chosen by API level and reduces its probes to a status number.
 * Below API M no implementation is created, so the interface stays null; check() and clossDialog()
 * test for that. When check() gets past that test, it also runs init() between its two probes, so
 * the keystore key exists before a scan starts. isFingerChange() empties the saved IV and
 * authenticator id once the service reports a change.
 */
package com.brinevik.utils.finger.service;

import android.content.Context;
import android.os.Build;

import com.brinevik.utils.finger.callback.AuthenticateResultCallback;
import com.brinevik.utils.finger.fingerinter.FingerprintInterface;
import com.brinevik.utils.sputil.SharedPreferenceUtil;

public class FingerPrintHelper {

    private Context context;
    private FingerprintInterface fingerprintInterface;

    //0 无指纹或者操作系统不支持  1--设备存在但是设备未录入指纹  2--有指纹
    private static final int no_finger = 0;
    private static final int  sub_finger = 1;
    private static final int has_finger = 2;

    public FingerPrintHelper(Context context){
        this.context = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            fingerprintInterface = new FingerServiceForM(context);
        }
    }
    private void init(){
        try {
            if (fingerprintInterface != null){
                fingerprintInterface.init();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds the status by addition. With hardware it goes 0 → 1, and with an enrolled print and a
     * secure lock screen it then goes 1 → 3. An exception keeps whatever was reached, so a throw
     * in hasFinger after the hardware test returns 1.
     */
    public int check(){
            int status = no_finger;
        try {
            if (fingerprintInterface == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
                return status;
            }
            if (isSubFinger()){
                status = status + 1;
            }
            //获取秘钥等
            init();

            if (hasFinger()){
                status = status + 2;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return status;
    }

    private boolean hasFinger(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && fingerprintInterface.isFingerprintAuthAvailable() && fingerprintInterface.isHasFingerprint();
    }

    private boolean isSubFinger(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && fingerprintInterface.isFingerprintAuthAvailable();
    }

    private boolean isSubP(){

        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 && Build.VERSION.PREVIEW_SDK_INT >= 1 || Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    /**
     * Calls isFingersChange twice. After a detected change, the first call empties both keys, and
     * the second call then sees both empty and returns true again, so the result stays true.
     */
    public boolean isFingerChange(){
        if(fingerprintInterface.isFingersChange()){
            SharedPreferenceUtil.setInfoToShared(FingerprintInterface.ENCY_IV,"");
            SharedPreferenceUtil.setInfoToShared(FingerprintInterface.AUTHENTICATOR_ID,"");
        }
        return fingerprintInterface.isFingersChange();
    }

    public void startListening(String action, AuthenticateResultCallback callback, boolean ishow, String title) {
        fingerprintInterface.startListening(action,callback,ishow,title);
    }

    public void stopListening() {
        fingerprintInterface.stopListening();
    }
    public void successForResult(String msg){
        fingerprintInterface.successForResult(msg);
    }

    public void failedForResult(String msg){
        fingerprintInterface.failedForResult(msg);
    }

    public void clossDialog() {
        if (fingerprintInterface != null) {
            fingerprintInterface.clossDialog();
        }
    }

}
