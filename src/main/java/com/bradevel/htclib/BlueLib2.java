/*
 * Talks to a device over a classic Bluetooth RFCOMM socket held in one static field that all
 * methods share. Connect pairs with a fixed PIN and opens the socket, retrying once. Transmit
 * frames each command as 0x0b, a two-byte big-endian length and the payload, writes it, and then
 * blocks reading a reply framed the same way. The reply is returned without its 3-byte header.
 * AsynTramit and AsynGetResult split the write and the read, so a caller can do other work in
 * between.
 */
package com.bradevel.htclib;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class BlueLib2 {
    static BluetoothSocket socket = null;
    private static Timer timer;
    private static boolean busy = false;
    private static TimerTask timerTask;

    @SuppressLint({"NewApi"})
    public static int Connect(String BluetoothAddress) {

        Log.e("mac==============", BluetoothAddress + "----------------------------------");

        BluetoothAdapter mbtAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mbtAdapter == null) {
            Log.e("conn", "getDefaultAdapter Error!");
            return -1;
        }
        // The well-known Serial Port Profile UUID.
        UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
        try {
            BluetoothDevice device = null;
            device = mbtAdapter.getRemoteDevice(BluetoothAddress);
            if (pair(device, "000000") == false) {
                throw new Exception("pair return false");
            }
            Log.e("conn", "getDefa---2--pter Error!");
            socket = device.createInsecureRfcommSocketToServiceRecord(MY_UUID);
        } catch (Exception e) {
            return -2;
        }
        try {
            socket.connect();
        } catch (Exception e) {
            // The retry pairs again and builds a new socket rather than reusing the one whose
            // connect failed.
            Log.e("e----", "connect Error!" + e.getMessage());
            try {
                Thread.sleep(1);
                BluetoothDevice device = mbtAdapter.getRemoteDevice(BluetoothAddress);
                Log.e("conn", "getDefa---3--pter Error!");
                if (pair(device, "000000") == false) {
                    throw new Exception("pair return false");
                }
                socket = device.createInsecureRfcommSocketToServiceRecord(MY_UUID);
                socket.connect();
            } catch (Exception e1) {
                Log.e("e1", "connect Error!" + e1.getMessage());
                return -5;
            }
        }
        return 0;
    }

    @SuppressLint({"NewApi"})
    public static boolean pair(BluetoothDevice device, String value) throws Exception {

        int cnt = 0;

        if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
            return true;
        }

        ClsUtils.setPin(device.getClass(), device, value);
        boolean btc = ClsUtils.createBond(device.getClass(), device);
        if (!btc) {
            throw new Exception("createBond Fail");
        }


        // 最多等待 20 次，每次 500 ms
        while (true) {
            if (cnt >= 20) {
                break;
            }
            Thread.sleep(500);
            if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                break;
            }
            cnt++;
        }

        // cnt equals 20 only when the wait ran out.
        if (cnt == 20) {
            return false;
        }

        return btc;
    }

    /**
     * Returns -1 if closing throws, which includes the case where no socket was ever opened.
     */
    public static int DisConnect() {
        int state = 0;
        try {
            socket.close();
        } catch (Exception e) {
            Log.e("BLUELIB", "bsocket Close Error!" + e.getMessage());
            state = -1;
        }
        return state;
    }

    /**
     * Uses the same filter as BlueLib.List: bonded devices named with an "HT" prefix in any case,
     * with addresses joined by ';'.
     */
    public static String List() {
        BluetoothAdapter blueadapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> pairedDevices = blueadapter.getBondedDevices();

        String result = "";
        for (BluetoothDevice btd : pairedDevices) {
            String name = btd.getName();
            if (name != null && name.regionMatches(true, 0, "HT", 0, 2)) {
                if (result.equals("")) {
                    result += btd.getAddress();
                } else
                    result = result + ";" + btd.getAddress();
            }
        }
        return result;
    }

    public static byte[] Transmit(byte[] tempcmd) {
        String scmd = "";

        Log.e("cmd===", Arrays.toString(tempcmd));
        Log.e("spp transmit ==", Util.byte2HexStr(tempcmd));

        // A 21-byte command spelling "MAC:" plus 17 characters is checked against
        // BluetoothConnectActivityReceiver.noteMacLists; a listed address stops the send with
        // null.
        if (tempcmd.length == 21) {
            scmd = new String(tempcmd);
            Log.e("BLUELIB", "scmd=" + scmd);
            if (scmd.startsWith("MAC:") == true) {
                scmd = scmd.substring(4, 21);
                if (BluetoothConnectActivityReceiver.noteMacLists.contains(scmd)) {
                    Log.e("BLUELIB", "BluetoothConnectActivityReceiver Closed Error!");
                    return null;
                }
            }
        }
        // The frame is 0x0b, the length high byte, the length low byte, then the payload; a 5-byte
        // command becomes 0b 00 05 followed by its 5 bytes. Only the low 16 bits of the length
        // fit.
        byte[] sendbuf = new byte[tempcmd.length + 3];
        sendbuf[0] = (byte) 0x0b;
        sendbuf[1] = (byte) (tempcmd.length >> 8);
        sendbuf[2] = (byte) tempcmd.length;

        System.arraycopy(tempcmd, 0, sendbuf, 3, tempcmd.length);   //前三个字节为cmd头注意使用
        try {
            OutputStream os = socket.getOutputStream();
            os.write(sendbuf);
        } catch (IOException e) {
            Log.e("BLUELIB", "bsocket Write Error!" + e.getMessage());
            return null;
        }

        byte[] len = new byte[3];
        try {
            InputStream is = socket.getInputStream();
            // The header may arrive split, so a short first read is completed with one more read;
            // anything other than exactly 3 bytes in total is treated as an error.
            int lenlen1 = is.read(len);
            if (lenlen1 < 0) throw new IOException("Header Length Error");
            if (lenlen1 != 3) {
                int lenlen2 = is.read(len, lenlen1, 3 - lenlen1);
                if (lenlen2 != 3 - lenlen1) throw new IOException("Header Length Error");
            }
            // Bytes 1 and 2 give the body length big-endian, so 0x01 0x02 means 258 bytes; byte 0
            // is not checked.
            int plength = ((0x000000FF & (int) len[1]) * 256) + (0x000000FF & (int) len[2]);
            byte[] return_data = new byte[plength];

            int remainder = plength;
            int idx = 0, ridx;
            // Reads block until the full body arrives; end of stream before that raises an error,
            // and the method returns null.
            while (remainder != 0) {
                ridx = is.read(return_data, idx, remainder);
                if (ridx < 0) throw new IOException("Data Length Error");
                remainder -= ridx;
                idx += ridx;
            }

            // A completed reply cancels any pending timer and clears the busy flag.
            if (timer != null) {
                timer.cancel();
            }
            timer = null;
            timerTask = null;
            busy = false;

            return return_data;
        } catch (IOException e) {
            Log.e("BLUELIB", "bsocket Read Error!" + e.getMessage());
            return null;
        }
    }

    /**
     * Reads one framed reply like Transmit, without touching the timer or busy flag; it blocks
     * until data or an error arrives.
     */
    public static byte[] AsynGetResult() {

        byte[] len = new byte[3];
        try {
            InputStream is = socket.getInputStream();
            int lenlen1 = is.read(len);
            if (lenlen1 < 0) throw new IOException("Header Length Error");
            if (lenlen1 != 3) {
                int lenlen2 = is.read(len, lenlen1, 3 - lenlen1);
                if (lenlen2 != 3 - lenlen1) throw new IOException("Header Length Error");
            }
            int plength = ((0x000000FF & (int) len[1]) * 256) + (0x000000FF & (int) len[2]);
            byte[] return_data = new byte[plength];

            int remainder = plength;
            int idx = 0, ridx;
            while (remainder != 0) {
                ridx = is.read(return_data, idx, remainder);
                if (ridx < 0) throw new IOException("Data Length Error");
                remainder -= ridx;
                idx += ridx;
            }
            return return_data;
        } catch (IOException e) {
            Log.e("BLUELIB", "bsocket Read Error!" + e.getMessage());
            return null;
        }
    }

    /**
     * Applies the same MAC check and framing as Transmit. Returns 0 once written, or -1 if blocked
     * or if the write fails, and reads no reply.
     */
    public static int AsynTramit(byte[] tempcmd) {
        String scmd = "";
        if (tempcmd.length == 21) {
            scmd = new String(tempcmd);
            Log.e("BLUELIB", "scmd=" + scmd);
            if (scmd.startsWith("MAC:") == true) {
                scmd = scmd.substring(4, 21);
                if (BluetoothConnectActivityReceiver.noteMacLists.contains(scmd)) {
                    Log.e("BLUELIB", "BluetoothConnectActivityReceiver Closed Error!");
                    return -1;
                }
            }
        }

        byte[] sendbuf = new byte[tempcmd.length + 3];
        sendbuf[0] = (byte) 0x0b;
        sendbuf[1] = (byte) (tempcmd.length >> 8);
        sendbuf[2] = (byte) tempcmd.length;

        System.arraycopy(tempcmd, 0, sendbuf, 3, tempcmd.length);   //前三个字节为cmd头注意使用
        try {
            OutputStream os = socket.getOutputStream();
            os.write(sendbuf);
        } catch (IOException e) {
            Log.e("BLUELIB", "bsocket Write Error!" + e.getMessage());
            return -1;
        }
        return 0;
    }

    /**
     * Writes each byte as two lowercase hex digits, so {0x0b, (byte) 0xff} gives "0bff".
     */
    public static String byteArrayToHex(byte[] a) {
        StringBuilder sb = new StringBuilder();
        for (byte b : a)
            sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    public static int getErrorCode() {
        return -1;
    }

    public static int Connect1(String BluetoothAddress) {
        return 0;
    }
}
