package app.ble.tsp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.nfc.model.DataBuffer;
import app.security.util.CodecUtil;

/**
 * TspBleManager's GATT events (from BleService): the link state goes to connectionState, the end
 * of service discovery to serviceDiscoveryFinished, and notified packets are gathered until a
 * whole reply frame is in; its data then goes to responseBuffer (offset = data length, count =
 * status word, capacity = milliseconds since the command went out). Reply frames are framed as the
 * commands are: "42 len(2) xor data" or "41 len(2) data crc16(2)".
 */
class ServiceHandler extends Handler {

    final TspBleManager owner;
    private final byte[] frame = new byte[8192];
    private int frameLen = 0;

    ServiceHandler(TspBleManager owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case BleService.MSG_STATE:
                owner.connectionState = msg.arg1;
                frameLen = 0;
                break;
            case BleService.MSG_SERVICES:
                owner.serviceDiscoveryFinished = true;
                break;
            case BleService.MSG_DATA: {
                byte[] data = (byte[]) msg.obj;
                int n = Math.min(data.length, frame.length - frameLen);
                System.arraycopy(data, 0, frame, frameLen, n);
                frameLen += n;
                takeFrame();
                break;
            }
            default:
                break;
        }
    }

    private void takeFrame() {
        if (frameLen < 3) {
            return;
        }
        int len = ((frame[1] & 0xFF) << 8) | (frame[2] & 0xFF);
        int start;
        if (frame[0] == 0x42) {
            if (frameLen < len + 4) {
                return;
            }
            byte x = 0;
            for (int i = 0; i < len; i++) {
                x ^= frame[4 + i];
            }
            if (x != frame[3]) {
                frameLen = 0;
                return;
            }
            start = 4;
        } else if (frame[0] == 0x41) {
            if (frameLen < len + 5) {
                return;
            }
            int crc = CodecUtil.crc16Modbus(frame, len + 3);
            if (crc != (((frame[len + 3] & 0xFF) << 8) | (frame[len + 4] & 0xFF))) {
                frameLen = 0;
                return;
            }
            start = 3;
        } else {
            frameLen = 0;
            return;
        }
        frameLen = 0;
        if (len < 2) {
            return;
        }
        DataBuffer response = owner.responseBuffer;
        System.arraycopy(frame, start, response.buffer, 0, len);
        response.offset = len - 2;
        response.capacity = (int) (System.currentTimeMillis() - owner.commandStartTime);
        response.count = ((frame[start + len - 2] & 0xFF) << 8) | (frame[start + len - 1] & 0xFF);
    }
}
