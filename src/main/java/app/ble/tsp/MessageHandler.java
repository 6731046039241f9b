package app.ble.tsp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.nfc.model.DataBuffer;
import app.nfc.model.TagInfo;

/**
 * TspDevice's link messages: 1 = the SPP state (kept in connState and the device's cardSubtype),
 * 2 = bytes read. Read bytes are gathered until a whole reply frame is in, then its data goes to
 * owner.response (offset = data length, count = status word). Reply frames are "42 len(2) xor
 * data" as TspDevice sends them, or "55 AA 00 len(2) 41 seq datalen(2) data xor CC 33".
 */
class MessageHandler extends Handler {

    final TspDevice owner;
    final TagInfo dev;
    private final byte[] frame = new byte[8192];
    private int frameLen = 0;

    MessageHandler(TspDevice owner, Looper looper, TagInfo dev) {
        super(looper);
        this.owner = owner;
        this.dev = dev;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case BluetoothService.MESSAGE_STATE_CHANGE:
                owner.connState = msg.arg1;
                dev.cardSubtype = msg.arg1;
                if (msg.arg1 != BluetoothService.STATE_CONNECTED) {
                    frameLen = 0;
                }
                break;
            case BluetoothService.MESSAGE_READ: {
                byte[] data = (byte[]) msg.obj;
                int n = Math.min(msg.arg1, frame.length - frameLen);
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
        if (frameLen < 4) {
            return;
        }
        int start;
        int len;
        if (frame[0] == 0x42) {
            len = ((frame[1] & 0xFF) << 8) | (frame[2] & 0xFF);
            if (frameLen < len + 4) {
                return;
            }
            start = 4;
        } else if (frame[0] == TspDevice.HEAD_START && frame[1] == TspDevice.HEAD_SYNC) {
            if (frameLen < 9) {
                return;
            }
            len = ((frame[7] & 0xFF) << 8) | (frame[8] & 0xFF);
            if (frameLen < len + 12) {
                return;
            }
            start = 9;
        } else {
            frameLen = 0;
            return;
        }
        DataBuffer response = owner.response;
        if (len >= 2) {
            System.arraycopy(frame, start, response.buffer, 0, len);
            response.offset = len - 2;
            response.length = len;
            response.count = ((frame[start + len - 2] & 0xFF) << 8) | (frame[start + len - 1] & 0xFF);
        } else {
            response.length = len;
        }
        frameLen = 0;
    }
}
