/*
 * Handles the card's answer to a PIN check started by CheckPinPwdCallback. It first hides the
 * loading state that callback turned on, and the object must be non-null because its text is read.
 */
package com.solvetec.eid.manager;

import com.solvetec.eid.api.IEIDCardAPIInterface;
import com.solvetec.eid.utils.np.TMKeyLog;

class CheckPinResultCallback implements IEIDCardAPIInterface.ResultCallback {

    final CheckPinPwdCallback parent;
    final UIManager.PwdEntityMsgCallback pwdEntityMsgCallback;

    CheckPinResultCallback(CheckPinPwdCallback parent,
            UIManager.PwdEntityMsgCallback pwdEntityMsgCallback) {
        this.parent = parent;
        this.pwdEntityMsgCallback = pwdEntityMsgCallback;
    }

    @Override
    public void onResult(int res, Object object) {
        TMKeyLog.d(EIDCardOMAManager.TAG, "onCallBack: hideLoadingDialog !");
        pwdEntityMsgCallback.showLoading(false);
        String data = object.toString();
        // A -1 result whose text starts with "63C" goes only to the UI, as code -2 with the fourth
        // character; for example "63C2" sends "2", and the caller's callback is not called.
        if (res == -1 && data.startsWith("63C")) {
            Character cPin = data.charAt(3);
            pwdEntityMsgCallback.onCallBack(-2, cPin.toString());
        } else {
            pwdEntityMsgCallback.onCallBack(res, data);
            parent.callback.onResult(res, object);
        }
    }
}
