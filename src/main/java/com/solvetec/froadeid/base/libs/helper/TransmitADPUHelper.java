/*
 * Turns the card manager's asynchronous APDU sends into a blocking call. transmit hands a hex
 * command to one of three send methods, chosen by model. The shared callback stores the reply and
 * opens a ConditionVariable, and transmit waits on it for up to 30 seconds. The singleton has one
 * callback and one condition variable, so calls must not overlap, or one call could read another's
 * result.
 */
package com.solvetec.froadeid.base.libs.helper;

import android.os.ConditionVariable;

import cn.com.solvetec.eid.unify.utils.StringUtil;

import com.solvetec.eid.api.IEIDCardAPIInterface;
import com.solvetec.eid.manager.EIDCardOMAManager;
import com.solvetec.eid.utils.np.TMKeyLog;
import com.solvetec.eiddemo.utils.np.FCharUtils;
import com.solvetec.froadeid.base.libs.SQApplication;

public class TransmitADPUHelper {

    private static final String TAG = "TransmitADPUHelper";

    /**
     * Gate that transmit closes before it waits and that mCallback opens when a reply arrives.
     */
    ConditionVariable mConditionVariable = new ConditionVariable();

    private TransmitADPUHelper() {
    }

    /**
     * The holder class creates the instance only when getInstance first runs, and class
     * initialization makes sure this happens once.
     */
    private static class SingletonHolder {
        private static final TransmitADPUHelper INSTANCE = new TransmitADPUHelper();
    }

    //获取单例
    public static TransmitADPUHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 封装一个未知回调的回调
     */
    public abstract static class RealAPDUCallback implements APDUCallback {

        private APDUResult mResult;

        public APDUResult getResult() {
            return mResult;
        }

        public void setResult(APDUResult result) {
            this.mResult = result;
        }
    }

    /**
     * One callback shared by every transmit call; each reply overwrites the result it stores, and
     * transmit reads that result after the wait.
     */
    private RealAPDUCallback mCallback = new RealAPDUCallback() {

        @Override
        public void onCallBack(boolean isSuccess, String callInfo) {
            this.setResult(new APDUResult(isSuccess, callInfo));
            TMKeyLog.d(TAG,
                    "RealAPDUCallback onCallBack() called with: "
                            + "isSuccess = ["
                            + isSuccess
                            + "], msg = ["
                            + callInfo
                            + "]");
            mConditionVariable.open();
        }
    };

    public interface APDUCallback {

        void onCallBack(boolean isSuccess, String callInfo);
    }

    public APDUResult transmit(String apduCommand, boolean isClose, int model) {

        TMKeyLog.d(TAG,
                "transmit() called with: apduCmmand = [" + apduCommand + "], closeChannel = ["
                                                      + isClose + "]");

        // model picks the send method: the eID model uses sendApdu and the create-eID model uses
        // sendCEidApdu. Any other value, including TAR_MODEL_NXY from transmitNotClose, goes to
        // sendNApdu.
        if (model == EIDCardOMAManager.TAR_MODEL_EID) {
            EIDCardOMAManager.getInstance(SQApplication.getAppContext())
                    .sendApdu(new IEIDCardAPIInterface.ResultCallback() {
                        @Override
                        public void onResult(int i, Object o) {
                            // A result code of 0 counts as success. Any other code is reported as
                            // failure, but the reply text is still passed on.
                            if (i == 0) {
                                mCallback.onCallBack(true, StringUtil.getNotNullStr(o));
                            } else {
                                mCallback.onCallBack(false, StringUtil.getNotNullStr(o));
                            }
                        }
                    }, FCharUtils.hexStrToBytes(apduCommand), isClose);
        } else if (model == EIDCardOMAManager.TAR_MODEL_CREATE_EID) {
            EIDCardOMAManager.getInstance(SQApplication.getAppContext())
                    .sendCEidApdu(new IEIDCardAPIInterface.ResultCallback() {
                        @Override
                        public void onResult(int i, Object o) {
                            if (i == 0) {
                                mCallback.onCallBack(true, StringUtil.getNotNullStr(o));
                            } else {
                                mCallback.onCallBack(false, StringUtil.getNotNullStr(o));
                            }
                        }
                    }, FCharUtils.hexStrToBytes(apduCommand), isClose);
        } else {
            EIDCardOMAManager.getInstance(SQApplication.getAppContext())
                    .sendNApdu(new IEIDCardAPIInterface.ResultCallback() {
                        @Override
                        public void onResult(int i, Object o) {
                            if (i == 0) {
                                mCallback.onCallBack(true, StringUtil.getNotNullStr(o));
                            } else {
                                mCallback.onCallBack(false, StringUtil.getNotNullStr(o));
                            }
                        }
                    }, FCharUtils.hexStrToBytes(apduCommand), isClose);
        }

        // The gate is reset after the send is issued. block then waits up to 30000 ms and returns
        // true if the gate opened in time, or false on timeout.
        mConditionVariable.close();
        boolean isTimeOut = mConditionVariable.block(30 * 1000);
        TMKeyLog.d(TAG, "transmitADPU: block : " + isTimeOut);
        if (!isTimeOut) {
            // On timeout it returns the shared EMPTY object, whose success is false, so
            // isEndsWith9000 is false too.
            return APDUResult.EMPTY;
        }
        return mCallback.getResult();
    }

    /**
     * 调用接口的方法不关闭通道
     */
    public APDUResult transmitNotClose(String apduCommand) {
        // Uses the NXY model and keeps the channel open for later commands; CardInfoHeper sends
        // all of its reads this way.
        return transmit(apduCommand, false, EIDCardOMAManager.TAR_MODEL_NXY);
    }

}
