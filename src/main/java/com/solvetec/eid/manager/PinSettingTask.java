/*
 * Main-thread runnable posted by RandomCallback when the card state is 0; it shows the
 * set-signature-password dialog in mode 0 and hands the input to PinConfirmCallback.
 */
package com.solvetec.eid.manager;

import com.solvetec.eid.interf.MyRunnable;

 class PinSettingTask implements MyRunnable {
    final RandomCallback callback;

    PinSettingTask(RandomCallback randomCallback) {
        callback = randomCallback;
    }

    @Override
    public void run() {
        UIManager.getInstance().showInputPinDialog("设置签名密码", true, 0, new PinConfirmCallback(this));
    }
}
