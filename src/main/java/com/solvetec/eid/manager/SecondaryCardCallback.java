/*
 * Turns the state code of a successful Result into a secondary-card answer. 0009 and 000C become
 * -1 with a text message, 000A becomes code 0 with "0", and 000B becomes code 0 with "1". Codes
 * are compared without regard to case, and a nonzero incoming code is forwarded as is.
 */
package com.solvetec.eid.manager;

import com.solvetec.eid.api.IEIDCardAPIInterface;
import com.solvetec.eid.bean.Result;
import com.solvetec.eid.utils.np.TMKeyLog;

class SecondaryCardCallback implements IEIDCardAPIInterface.ResultCallback {
    SecondaryCardCallback(EIDCardOMAManager manager, IEIDCardAPIInterface.ResultCallback callback) {
        outer = manager;
        this.callback = callback;
    }

    final EIDCardOMAManager outer;
    final IEIDCardAPIInterface.ResultCallback callback;

    @Override
    public void onResult(int code, Object msg) {
        if(code == 0){
            // This reads the state code, not the message, and logs it before mapping.
            String resCode = ((Result) msg).getStateCode();
            TMKeyLog.d(EIDCardOMAManager.TAG, "checkSecondaryCard>>>resCode:" + resCode);
            if (resCode.equalsIgnoreCase("0009")) {
                callback.onResult(-1, "不支持副卡功能");
            } else if (resCode.equalsIgnoreCase("000C")) {
                callback.onResult(-1, "未写入免密功能文件");
            } else if (resCode.equalsIgnoreCase("000A")) {
                // 000A and 000B both count as success, and the caller tells them apart by "0" or
                // "1".
                callback.onResult(0, "0");
            } else if (resCode.equalsIgnoreCase("000B")) {
                callback.onResult(0, "1");
            }
        }else{
            // Nonzero codes skip the state code lookup entirely.
            callback.onResult(code,msg);
        }
    }
}
