/*
 * Reacts to a data-ready signal by clearing the controller's pending timeout and, if no data has
 * been sent yet, sending it.
 */
package com.unionpay.mobile.device;

import com.unionpay.mobile.device.util.DataReadyListener;
import com.unionpay.mobile.device.util.Log2;

final class DataReadyHandler implements DataReadyListener {

    DataReadyHandler(DeviceController controller) {
        this.owner = controller;
    }

    @Override
    public final void onDataReady() {
        this.owner.cancelTimeout();
        // TimeoutHandler makes the same check, so sendData is called here only while the
        // controller's dataSent flag is still false.
        if (!this.owner.dataSent) {
            Log2.info("updevice",
                    "send data because of data ready");
            this.owner.sendData();
        }
    }

    final DeviceController owner;
}
