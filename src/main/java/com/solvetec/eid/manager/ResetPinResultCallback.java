/*
 * Handles the card's answer to the confirmed signing-password reset, hiding the loading state
 * first. It then reports to the reset screen and, through parent.parent, to the caller of
 * KeyboardSignCallback.
 */
package com.solvetec.eid.manager;

import com.solvetec.eid.api.IEIDCardAPIInterface;
import com.solvetec.eid.utils.np.TMKeyLog;

class ResetPinResultCallback implements IEIDCardAPIInterface.ResultCallback {
    final KeyboardSignPwdCallback parent;
    final UIManager.PwdEntityMsgCallback pwdEntityMsgCallback;

    ResetPinResultCallback(KeyboardSignPwdCallback parent,
            UIManager.PwdEntityMsgCallback pwdEntityMsgCallback) {
        this.parent = parent;
        this.pwdEntityMsgCallback = pwdEntityMsgCallback;
    }

    @Override
    public void onResult(int res, Object object) {
        TMKeyLog.d(EIDCardOMAManager.TAG, "onCallBack: hideLoadingDialog !");
        pwdEntityMsgCallback.showLoading(false);
        String data = object.toString();
        if (res == 0) {
            pwdEntityMsgCallback.onCallBack(res, data);
            parent.parent.callback.onResult(res, "重置签名密码成功");
        } else {
            // A "63C" reply goes only to the UI, as -2 with its fourth character; for example
            // "63C1" sends "1". Any other failure reaches the caller as -1 with the reply text,
            // whatever the original code was.
            if (data.startsWith("63C")) {
                Character cPin = data.charAt(3);
                pwdEntityMsgCallback.onCallBack(-2, cPin.toString());
            } else {
                pwdEntityMsgCallback.onCallBack(res, data);
                parent.parent.callback.onResult(-1, data);
            }
        }
    }
}
