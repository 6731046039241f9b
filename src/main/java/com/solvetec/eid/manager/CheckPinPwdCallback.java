/*
 * Takes the PIN entered on the password UI and either starts a card PIN check through the manager
 * or reports the failed entry. A valid entry first turns on the loading state;
 * CheckPinResultCallback turns it off again and decides whether the caller hears the result.
 */
package com.solvetec.eid.manager;

import com.solvetec.eid.api.IEIDCardAPIInterface;
import com.solvetec.eid.manager.keyboard.PswdEntity;
import com.solvetec.eid.utils.np.TMKeyLog;

class CheckPinPwdCallback extends UIManager.DefaultPwdEntityCallback {
    final EIDCardOMAManager manager;
    final IEIDCardAPIInterface.ResultCallback callback;

    CheckPinPwdCallback(EIDCardOMAManager manager, IEIDCardAPIInterface.ResultCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onCallBack(PswdEntity pswdEntity,
            UIManager.PwdEntityMsgCallback pwdEntityMsgCallback) {
        if (pswdEntity.isFlag()) {
            TMKeyLog.d(EIDCardOMAManager.TAG, "onCallBack: showLoadingDialog !");
            pwdEntityMsgCallback.showLoading(true);
            manager.keyboardCheckPin(new CheckPinResultCallback(this, pwdEntityMsgCallback),
                    pswdEntity.getInputPwd());
        } else {
            // An invalid entry ends the flow with code -1 and the entity's error message, and no
            // PIN check is made.
            callback.onResult(-1, pswdEntity.getErrMsg());
        }
    }
}
