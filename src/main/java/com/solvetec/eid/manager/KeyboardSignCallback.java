/*
 * Runs the first step of a signing-password reset driven by a keyboard result. A successful JSON
 * reply is parsed into a KeyboardResult. When its display field is "00", the reset screen is shown
 * with a KeyboardSignPwdCallback that later reports back through this object's callback.
 */
package com.solvetec.eid.manager;

import com.solvetec.eid.api.IEIDCardAPIInterface;
import com.solvetec.eid.bean.KeyboardResult;
import com.solvetec.eid.utils.np.GsonUtils;
import com.solvetec.eid.utils.np.TMKeyLog;

class KeyboardSignCallback implements IEIDCardAPIInterface.ResultCallback {

    final EIDCardOMAManager manager;
    final IEIDCardAPIInterface.ResultCallback callback;

    KeyboardSignCallback(EIDCardOMAManager manager, IEIDCardAPIInterface.ResultCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onResult(int code, Object msg) {
        TMKeyLog.d(EIDCardOMAManager.TAG,
                "btnKeyboardSign onResult() called with: " + "code = [" + code + "], msg = [" + msg
                        + "]");
        if (code == 0) {
            KeyboardResult result = GsonUtils.fromJson(msg.toString(), KeyboardResult.class);
            // Any other display value ends the flow with -1 and a fixed failure text, without
            // showing the screen.
            if ("00".equals(result.getDisplay())) {
                result.setLCDData2("您正在进行SIMeID签名密码重置");

                UIManager.getInstance()
                        .showSignOrResetActivity(result, 251,
                                new KeyboardSignPwdCallback(this));
            } else {
                callback.onResult(-1, "SIMeID签名密码重置失败");
            }
        } else {
            callback.onResult(code, msg);
        }
    }
}
