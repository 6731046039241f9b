/*
 * Collects the new signing password twice from the reset screen and confirms it on the card only
 * when both entries carry the same hash. The first valid entry is stored in pwdHash and the UI is
 * sent code 99, and the second entry is compared against it.
 */
package com.solvetec.eid.manager;

import android.text.TextUtils;

import com.solvetec.eid.manager.keyboard.PswdEntity;
import com.solvetec.eid.utils.np.TMKeyLog;

import org.jetbrains.annotations.NotNull;

class KeyboardSignPwdCallback extends UIManager.DefaultPwdEntityCallback {
    final KeyboardSignCallback parent;
    /**
     * An empty value means no first entry is held yet; setHashEmpty restores this state. If an
     * entry brings an empty hash, the next entry is again treated as the first.
     */
    private String pwdHash = "";

    KeyboardSignPwdCallback(KeyboardSignCallback keyboardSignCallback) {
        this.parent = keyboardSignCallback;
    }

    @Override
    public void onCallBack(@NotNull PswdEntity pswdEntity,
            UIManager.PwdEntityMsgCallback pwdEntityMsgCallback) {
        if (pswdEntity.isFlag()) {
            if (TextUtils.isEmpty(pwdHash)) {
                pwdHash = pswdEntity.getPwdHash();
                pwdEntityMsgCallback.onCallBack(99, "");
            } else {
                if (pwdHash.equals(pswdEntity.getPwdHash())) {
                    TMKeyLog.d(EIDCardOMAManager.TAG, "onCallBack: showLoadingDialog !");
                    pwdEntityMsgCallback.showLoading(true);
                    // Passes the same 251 value the reset screen was opened with, and
                    // ResetPinResultCallback reports the outcome.
                    parent.manager
                            .keyboardSignOrResetPinConfirm(
                                    new ResetPinResultCallback(this, pwdEntityMsgCallback),
                                    pswdEntity.getInputPwd(),
                                    251);
                } else {
                    // A mismatch sends -3 to the UI but keeps the first hash, so the next entry is
                    // compared with it again.
                    pwdEntityMsgCallback.onCallBack(-3, "");
                }
            }
        } else {
            parent.callback.onResult(-1, pswdEntity.getErrMsg());
        }
    }

    @Override
    public void setHashEmpty() {
        pwdHash = "";
    }

}
