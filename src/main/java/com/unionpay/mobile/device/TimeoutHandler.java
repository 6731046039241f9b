/*
 * Handles the timeout message: it stops the controller's probe, cancels the timeout, and sends the
 * data if nothing has been sent yet, the same way DataReadyHandler does.
 */
package com.unionpay.mobile.device;

import android.os.Handler;
import android.os.Message;

import com.unionpay.mobile.device.util.Log2;

final class TimeoutHandler extends Handler {

    TimeoutHandler(DeviceController controller) {
        this.owner = controller;
    }

    @Override
    public final void handleMessage(Message msg) {
        this.owner.probe.stop();
        this.owner.cancelTimeout();
        if (!this.owner.dataSent) {
            Log2.info("updevice",
                    "send data because of time out");
            this.owner.sendData();
        }
    }

    final DeviceController owner;
}
