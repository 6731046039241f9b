package cn.com.ellazo;

import com.garbebex.android.ble.ByteSlice;

/**
 * Sends one command APDU over the BLE service and publishes the answer for
 * WDKeyManager.transceive: the data without the status word in KeyGlobals.responseData and
 * responseLength, the status word (or the link's error code) in returnCode, then transferDone = 1.
 */
class ApduTask implements Runnable {
    final WDKeyManager manager;
    final byte[] apdu;

    ApduTask(WDKeyManager manager, byte[] apdu) {
        this.manager = manager;
        this.apdu = apdu;
    }

    @Override
    public void run() {
        KeyGlobals.responseLength = 0;
        ByteSlice out = new ByteSlice();
        int ret = WDKeyManager.bleService.transmitApdu(apdu, out, KeyGlobals.commandTimeout);
        if (ret == 0) {
            ret = manager.verifyResponse(out);
        }
        if (ret == 0) {
            if (out.limit < 2) {
                ret = 0xc002;
            } else {
                int len = Math.min(out.limit - 2, KeyGlobals.responseData.length);
                System.arraycopy(out.data, 0, KeyGlobals.responseData, 0, len);
                KeyGlobals.responseLength = len;
                ret = ((out.data[out.limit - 2] & 0xff) << 8) | (out.data[out.limit - 1] & 0xff);
            }
        }
        KeyGlobals.returnCode = ret;
        KeyGlobals.transferDone = 1;
    }
}
