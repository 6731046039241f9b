/*
 * Passes collection results to the controller's callback on the handler's thread. A message with
 * what 0 carries a session id and a result code for onResult. A message with what 1 carries a
 * result code for onError.
 */
package com.unionpay.mobile.device;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.unionpay.mobile.device.util.Log2;

final class ResultHandler implements Handler.Callback {
    ResultHandler(DeviceController controller) {
        this.owner = controller;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        Log2.debug("updevice", "handle callback");
        switch (msg.what) {
        case 0:
            // With no callback set, the result is dropped, but the collecting flag is still
            // cleared below.
            if (this.owner.callback != null) {
                Bundle bundle = msg.getData();
                String sessionId = bundle
                        .getString("device_session_id");
                String resultCode = bundle
                        .getString("result_code");
                this.owner.callback.onResult(sessionId, resultCode);
            }
            break;
        case 1:
            if (this.owner.callback != null) {
                String errorResultCode = msg.getData().getString(
                        "result_code");
                this.owner.callback.onError(errorResultCode);
            }
            break;
        }
        // This runs for every message, including what values other than 0 and 1, and it clears the
        // collecting flag; returning true tells the Handler the message was consumed.
        this.owner.collecting.set(false);
        return true;
    }

    final DeviceController owner;
}
