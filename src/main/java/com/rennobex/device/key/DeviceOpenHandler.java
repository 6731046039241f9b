/*
 * Maps the open-device event code from the key library onto the stored OnSafeCallback: 1 and 2
 * report NXY_PRESS_KEY, 4 and 7 report NXY_USER_CANCEL, 3 only sets KeyGlobals.statusByte, and
 * every other code reports NXY_COMM_FAILED. setCallback must run before any code other than 1 or 3
 * arrives.
 */
package com.rennobex.device.key;

import cn.com.ellazo.KeyGlobals;
import cn.com.ellazo.OnOpenDeviceListener;

public class DeviceOpenHandler implements OnOpenDeviceListener {

    IUKeyInterface.OnSafeCallback<String> callback = null;
    String message = null;
    int status = 0;

    public void setCallback(IUKeyInterface.OnSafeCallback<String> callback) {
        this.callback = callback;
    }

    @Override
    public void onOpen(int code) {
        if (code == 1) {
            if (callback != null) {
                callback.onResult(RANxyErrorCodes.NXY_PRESS_KEY, "NXY_PRESS_KEY");
            }
        } else if (code == 2) {
            Integer.toString(KeyGlobals.statusByte);
            // Besides the press-key result, code 2 records one remaining PIN try in the shared
            // KeyGlobals state.
            KeyGlobals.pinTriesLeft = 1;
            callback.onResult(RANxyErrorCodes.NXY_PRESS_KEY, "NXY_PRESS_KEY");
        } else if (code == 3){
            KeyGlobals.statusByte = 0x06;
        } else if (code == 4){
            callback.onResult(RANxyErrorCodes.NXY_USER_CANCEL, "NXY_USER_CANCEL");
        } else if (code == 7) {
            callback.onResult(RANxyErrorCodes.NXY_USER_CANCEL, "NXY_USER_CANCEL");
        } else {
            callback.onResult(RANxyErrorCodes.NXY_COMM_FAILED, "NXY_COMM_FAILED");
        }
    }
}
