package com.mividex.driver.bluetooth;

import android.os.SystemClock;

import java.io.ByteArrayOutputStream;

/**
 * APDU exchange over the connected BLE key's channel. A command goes out as one frame:
 * 13 00 length(2, big-endian) check (XOR of the APDU ^ 0xAA) APDU; the key answers in the same
 * framing with its response data and status word.
 */
public class BleCommands {
    /** The channel failed or the key did not answer in time. */
    public static final int ERROR_TRANSMIT = -530573567;
    private static final long ANSWER_TIMEOUT_MS = 60000;
    private static volatile ChannelTransport transport;

    public static void init(ChannelTransport channel) {
        transport = channel;
    }

    public static synchronized int sendApdu(byte[] cc, int ccLen, byte[] rsp, int[] rspLen) {
        ChannelTransport channel = transport;
        if (channel == null || cc == null || ccLen > cc.length) {
            return ERROR_TRANSMIT;
        }
        byte[] frame = new byte[5 + ccLen];
        frame[0] = 0x13;
        frame[2] = (byte) (ccLen >> 8);
        frame[3] = (byte) ccLen;
        frame[4] = (byte) (xor(cc, 0, ccLen) ^ 0xAA);
        System.arraycopy(cc, 0, frame, 5, ccLen);
        channel.stop(); // drops what an earlier exchange left unread
        if (!channel.read(frame, frame.length)) {
            return ERROR_TRANSMIT;
        }
        ByteArrayOutputStream in = new ByteArrayOutputStream();
        byte[] chunk = new byte[256];
        long end = SystemClock.elapsedRealtime() + ANSWER_TIMEOUT_MS;
        while (SystemClock.elapsedRealtime() < end) {
            int n = channel.write(chunk);
            if (n > 0) {
                in.write(chunk, 0, n);
                byte[] got = in.toByteArray();
                if (got.length >= 5) {
                    int len = ((got[2] & 0xFF) << 8) | (got[3] & 0xFF);
                    if (got[0] != 0x13) {
                        return ERROR_TRANSMIT;
                    }
                    if (got.length >= 5 + len) {
                        if ((byte) (xor(got, 5, len) ^ 0xAA) != got[4] || len > rsp.length) {
                            return ERROR_TRANSMIT;
                        }
                        System.arraycopy(got, 5, rsp, 0, len);
                        rspLen[0] = len;
                        return 0;
                    }
                }
            } else {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    return ERROR_TRANSMIT;
                }
            }
        }
        return ERROR_TRANSMIT;
    }

    private static int xor(byte[] data, int offset, int length) {
        int x = 0;
        for (int i = offset; i < offset + length; i++) {
            x ^= data[i];
        }
        return x;
    }
}
