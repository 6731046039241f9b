/*
 * Contract for a fingerprint service: probe hardware and enrolment, prepare a key with init, run a
 * scan through startListening with a result callback and optional dialog, then report or cancel
 * through the remaining calls.
 */
package com.brinevik.utils.finger.fingerinter;

import com.brinevik.utils.finger.callback.AuthenticateResultCallback;

public interface FingerprintInterface {


    String ACTION_LOGIN = "ACTION_LOGIN";
    String ACTION_SETTING = "ACTION_SETTING";
    String ACTION_PAY = "ACTION_PAY";

    /**
     * Shared-preference keys for the saved cipher IV and authenticator id; the helper empties both
     * when isFingersChange reports a change.
     */
    String ENCY_IV = "ENCRY_IV";
    String AUTHENTICATOR_ID = "AUTHENTICATOR_ID";
    public boolean init();

    /**
     * 硬件是否可用
     * @return
     */
    public boolean isFingerprintAuthAvailable();

    /**
     * 是否录过指纹
     * @return
     */
    public boolean isHasFingerprint();

    /**
     * 指纹是否修改
     * @return
     */
    public boolean isFingersChange();

    public void startListening(String mAction, AuthenticateResultCallback resultCallback,boolean  ifshow,String title);

    public void stopListening();

    public void successForResult(String msg);
    public void failedForResult(String msg);
    public void clossDialog();
}
