/*
 * Drives a Bluetooth Low Energy link to one device at a time, using static state that every method
 * shares. initBle stores the context and adapter. Connect then opens a GATT connection and blocks
 * until GattCallback reports the link and finds a write characteristic. Transmit or AsynTramit
 * split a command into writes of at most 20 bytes. Replies arrive as notifications, which
 * GattCallback reassembles into resultData using the length in bytes 1 and 2 of the first packet.
 * Transmit and AsynGetResult poll that field until it is set or their timeout passes, and the
 * reply they return still carries its 3-byte header.
 */
package com.bradevel.htclib;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Set;

public class BlueLib {
    private static BluetoothAdapter bluetoothAdapter;
    private static Context context;
    static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * Reply assembled by GattCallback; null means no complete reply yet. Transmit and AsynTramit
     * clear it before sending, so polling only sees the new reply.
     */
    private static byte[] resultData;
    private static BluetoothGatt gatt;
    private static BluetoothGattCharacteristic writeChar;
    /**
     * Characteristic UUIDs are compared with the lowercase text that UUID.toString produces, so
     * values set here or through setUuid must be lowercase to match.
     */
    private static String readUuid = "0783b03e-8535-b5a0-7140-a304d2495cb8";
    private static String primaryWriteUuid = "0783b03e-8535-b5a0-7140-a304d2495cba";
    private static String secondaryWriteUuid = "49535343-8841-43f4-a8d4-ecbe34729bb3";
    /**
     * Connection progress: Connect sets -1 while waiting, the callback sets 2 on connect and -2 on
     * disconnect, and Connect resets 2 to 0 before returning success.
     */
    private static int connectState;
    /**
     * Bytes of the current reply received so far; GattCallback reads and advances it, and the
     * senders reset it to 0 before each wait for a reply.
     */
    private static int receivedBytes;
    /**
     * Receives code 100 when the link drops, but only if it is set and initBle has stored a
     * context.
     */
    public static bleclose discallback;

    static class GattCallback extends BluetoothGattCallback {
        /**
         * Reply being reassembled and its total size including the 3-byte header; both are set
         * from the first notification of each reply.
         */
        byte[] buffer;
        int expectedLength;

        GattCallback() {
        }

        @SuppressLint({"NewApi"})
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            Log.e("BlueLibs", "---------------" + newState);
            // 2 and 0 are the platform's connected and disconnected states. Services are
            // discovered only after connecting, so onServicesDiscovered can find the write
            // characteristic that Connect waits for.
            if (newState == 2) {
                BlueLib.connectState = newState;
                gatt.discoverServices();
            } else if (newState == 0) {
                // -2 is the value Connect returns when the link drops before it succeeds.
                BlueLib.connectState = -2;
                Log.e("BlueLibs", "连接失败");
                if (BlueLib.context != null) {
                    L.e("断开连接--------------");
                    bleclose callback = BlueLib.discallback;
                    if (callback != null) {
                        callback.onResult(100, "连接断开");
                    }
                }
            }
        }

        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            L.e("onCharacteristicRead=value=" + Util.byteToHexString(characteristic.getValue()));
        }

        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            byte[] value = characteristic.getValue();
            L.e("onCharacteristicWrite=value=" + Util.byteToHexString(characteristic.getValue()));
        }

        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue();
            L.e("蓝牙返回每包的数据---onCharacteristicChanged=value=" + Util.byteToHexString(value));
            // A notification starts a new reply only when nothing has been received yet and it is
            // longer than 3 bytes. Bytes 1 and 2 give the body length big-endian, and 3 is added
            // for the header; for example value[1]=0x01 and value[2]=0x02 give 258 + 3 = 261
            // bytes.
            if (BlueLib.receivedBytes == 0 && value.length > 3) {
                this.expectedLength = ((value[1] & 255) * 256) + (value[2] & 255);
                this.expectedLength += 3;
                L.e("蓝牙返回的指令长度onCharacteristicChanged=-------length------=" + this.expectedLength);
                this.buffer = new byte[this.expectedLength];
            }
            try {
                // A packet that would overrun the expected length is not copied, but its size
                // still counts toward receivedBytes below.
                if (BlueLib.receivedBytes + value.length <= this.expectedLength) {
                    System.arraycopy(value, 0, this.buffer, BlueLib.receivedBytes, value.length);
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                BlueLib.resultData = this.buffer;
            }
            BlueLib.receivedBytes += value.length;
            // Publishing resultData only when the count equals the expected length is what
            // releases the polling loops in Transmit and AsynGetResult; a count that overshoots
            // never matches.
            if (this.expectedLength == BlueLib.receivedBytes) {
                BlueLib.resultData = this.buffer;
                L.e("蓝牙返回总的数据onCharacteristicChanged=-------alldata------=" + Util.byteToHexString(BlueLib.resultData) + "----alllength--------" + BlueLib.resultData.length);
                L.e("onCharacteristicChanged=-------指令接受成功------=");
            }
        }

        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Every characteristic of every service is checked. A match on either write UUID
            // enables notifications on it and makes it the write target, so when both exist the
            // later one in discovery order wins. Matches on the two read UUIDs only enable
            // notifications.
            for (BluetoothGattService gattService : gatt.getServices()) {
                for (BluetoothGattCharacteristic bluetoothGattCharacteristic1 : gattService.getCharacteristics()) {
                    L.e("服务-------------------" + bluetoothGattCharacteristic1.getUuid().toString());
                    if (bluetoothGattCharacteristic1.getUuid().toString().equals(BlueLib.primaryWriteUuid)) {
                        gatt.setCharacteristicNotification(bluetoothGattCharacteristic1, true);
                        L.e("发现到写服务-------------------");
                        BlueLib.writeChar = bluetoothGattCharacteristic1;
                    }
                    if (bluetoothGattCharacteristic1.getUuid().toString().equals(BlueLib.readUuid)) {
                        L.e("发现到读服务-------------------" + gatt.setCharacteristicNotification(bluetoothGattCharacteristic1, true));
                    }
                    if (bluetoothGattCharacteristic1.getUuid().toString().equals(BlueLib.secondaryWriteUuid)) {
                        gatt.setCharacteristicNotification(bluetoothGattCharacteristic1, true);
                        L.e("发现到写服务-------------------");
                        BlueLib.writeChar = bluetoothGattCharacteristic1;
                    }
                    if (bluetoothGattCharacteristic1.getUuid().toString().equals("49535343-1e4d-4bd9-ba61-23c647249616")) {
                        L.e("发现到读服务-------------------" + gatt.setCharacteristicNotification(bluetoothGattCharacteristic1, true));
                    }
                }
            }
        }
    }

    /**
     * Needs initBle to have run first, since it reads the stored context.
     */
    public static boolean isSupportBle() {
        return context.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le");
    }

    /**
     * Must run before Connect, which passes the stored context to connectGatt; enabling the
     * adapter is requested only when one exists.
     */
    public static void initBle(Context activity) {
        context = activity;
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService("bluetooth");
        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter != null) {
            bluetoothAdapter.enable();
        }
    }

    @SuppressLint({"NewApi"})
    public static int Connect(String BluetoothAddress) {
        if (writeChar != null) {
            writeChar = null;
        }
        connectState = -1;
        BluetoothDevice remoteDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(BluetoothAddress);
        if (remoteDevice == null) {
            return -1;
        }
        if (gatt != null) {
            gatt.close();
            gatt.disconnect();
            gatt = null;
        }
        if (gatt == null) {
            gatt = remoteDevice.connectGatt(context, false, new GattCallback());
        }
        gatt.connect();
        // wait up to 5 s for the connection and the write characteristic
        for (int waitTime = 0; waitTime < 50; waitTime++) {
            try {
                Thread.sleep(100);
            } catch (Exception e) {
                return -1;
            }
            // Leaving early needs both a reported state and a write characteristic; otherwise all
            // 50 waits of 100 ms are used.
            if (connectState != -1 && writeChar != null) {
                break;
            }
        }
        int state = connectState;
        // State 2 is reset to 0 and followed by a 500 ms pause before success is returned; any
        // other state is returned as is.
        if (state == 2) {
            connectState = 0;
            SystemClock.sleep(500);
            return 0;
        }
        return state;
    }

    @SuppressLint({"NewApi"})
    public static int DisConnect() {
        try {
            if (writeChar != null) {
                writeChar = null;
            }
            if (gatt != null) {
                gatt.disconnect();
                gatt.close();
                gatt = null;
            }
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Returns the addresses of bonded devices whose names start with "HT" in any case, joined by
     * ';' (two matches give "first;second"), or an empty string when none match.
     */
    public static String List() {
        Set<BluetoothDevice> pairedDevices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
        String result = "";
        Iterator it = pairedDevices.iterator();
        while (it.hasNext()) {
            BluetoothDevice btd = (BluetoothDevice) it.next();
            String name = btd.getName();
            if (name != null && name.regionMatches(true, 0, "HT", 0, 2)) {
                if (!result.equals("")) {
                    result = result + ";";
                }
                result = result + btd.getAddress();
            }
        }
        return result;
    }

    // Marks the start of a transmit in the log.
    private static void Logger() {
        L.d("Transmit at " + SystemClock.elapsedRealtime());
    }

    @SuppressLint({"NewApi"})
    public static byte[] Transmit(byte[] command) {
        Logger();
        L.e("发送指令长度===" + (((command[1] & 255) * 256) + (command[2] & 255)) + "---cmd--" + command.length);
        L.e(Arrays.toString(command));
        L.e("Transmit==" + Util.byteToHexString(command));

        int i = 40;

        if (gatt == null || writeChar == null) {
            return null;
        }
        resultData = null;
        // Commands over 20 bytes go out as full 20-byte chunks plus a shorter tail; a 45-byte
        // command becomes two 20-byte writes and one of 5 bytes. Each full chunk is retried once
        // after 50 ms if the write call returns false, and a 20 ms pause separates chunks.
        if (command.length > 20) {
            byte[] datapacket = new byte[20];
            int datapacketnum = command.length / 20;
            int datapacketlast = command.length % 20;
            for (int i2 = 0; i2 < datapacketnum; i2++) {
                System.arraycopy(command, i2 * 20, datapacket, 0, datapacket.length);
                writeChar.setValue(datapacket);
                boolean reco = gatt.writeCharacteristic(writeChar);
                L.e("发送数据======" + reco + Util.byteToHexString(datapacket));
                if (!reco) {
                    SystemClock.sleep(50);
                    gatt.writeCharacteristic(writeChar);
                    L.e("重新发送数据======" + reco + Util.byteToHexString(datapacket));
                }
                SystemClock.sleep(20);
            }
            if (datapacketlast != 0) {
                byte[] datapacketlastdata = new byte[datapacketlast];
                System.arraycopy(command, datapacketnum * 20, datapacketlastdata, 0, datapacketlastdata.length);
                writeChar.setValue(datapacketlastdata);
                L.e("发送数据最后一包======" + gatt.writeCharacteristic(writeChar) + Util.byteToHexString(datapacketlastdata));
            }
        } else {
            writeChar.setValue(command);
            L.e("发送数据======" + gatt.writeCharacteristic(writeChar));
        }

        // The received count is reset after sending, so the next notification is taken as the
        // start of a new reply.
        receivedBytes = 0;
        for (int time = 0; time < i; time++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                ThrowableExtension.printStackTrace(e);
            }
            if (resultData != null) {
                break;
            }
        }
        byte[] byteCommand = command;
        "0000058050000000".equals(Util.byteToHexString(byteCommand));
        byte[] retData = resultData;
        if (retData != null) {
            return retData;
        }
        return null;
    }

    /**
     * Polls for the reply to an AsynTramit send, at most 30 waits of 100 ms, and returns it with
     * its header, or null.
     */
    public static byte[] AsynGetResult() {
        int time = 0;
        do {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                ThrowableExtension.printStackTrace(e);
            }
            if (resultData != null) {
                break;
            }
            time++;
        } while (time < 30);
        byte[] retData = resultData;
        if (retData != null) {
            return retData;
        }
        return null;
    }

    @SuppressLint({"NewApi"})
    public static int AsynTramit(byte[] command) {
        if (gatt == null || writeChar == null) {
            return 0;
        }
        if (command == null) {
            return 0;
        }
        // Clearing the result and count before writing makes the next notification start a new
        // reply.
        resultData = null;
        receivedBytes = 0;
        if (command.length > 20) {
            int datapacketnum = command.length / 20;
            int datapacketlast = command.length % 20;
            byte[] datapacket = new byte[20];
            for (int i = 0; i < datapacketnum; i++) {
                System.arraycopy(command, i * 20, datapacket, 0, datapacket.length);
                writeChar.setValue(datapacket);
                boolean reco = gatt.writeCharacteristic(writeChar);
                SystemClock.sleep(10);
                if (!reco) {
                    gatt.writeCharacteristic(writeChar);
                }
            }
            if (datapacketlast != 0) {
                byte[] datapacketlastdata = new byte[datapacketlast];
                System.arraycopy(command, datapacketnum * 20, datapacketlastdata, 0, datapacketlastdata.length);
                writeChar.setValue(datapacketlastdata);
                gatt.writeCharacteristic(writeChar);
            }
            return 0;
        }
        writeChar.setValue(command);
        gatt.writeCharacteristic(writeChar);
        return 0;
    }

    public static void setBleDisCallBack(bleclose callback) {
        discallback = callback;
    }

    /**
     * Replaces the primary write UUID and the first notify UUID; these are read only during
     * service discovery, so the call must come before Connect.
     */
    public static void setUuid(String writeUuid, String notifyUuid) {
        primaryWriteUuid = writeUuid;
        readUuid = notifyUuid;
    }

    public static int getErrorCode() {
        return -1;
    }

    public static int Connect1(String BluetoothAddress) {
        return 0;
    }

    /**
     * Disconnect listener; GattCallback passes 100 and a message.
     */
    public interface bleclose {
        void onResult(int i, String str);
    }

    /**
     * Returns true at once if the device is already bonded (state 12). Otherwise it sets the PIN
     * and starts bonding through ClsUtils, and throws if bonding cannot start. It then polls the
     * bond state 50 times at 100 ms, returning false if there is still no bond after about 5 s.
     */
    public static boolean pair(BluetoothDevice bluetoothDevice, String value) throws Exception {
        int cnt = 0;
        if (bluetoothDevice.getBondState() == 12) {
            return true;
        }
        ClsUtils.setPin(bluetoothDevice.getClass(), bluetoothDevice, value);
        boolean btc = ClsUtils.createBond(bluetoothDevice.getClass(), bluetoothDevice);
        if (!btc) {
            throw new Exception("createBond Fail");
        }
        while (true) {
            if (cnt >= 50) {
                break;
            }
            Thread.sleep(100);
            if (bluetoothDevice.getBondState() == 12) {
                break;
            }
            cnt++;
        }
        // cnt reaches 50 only when the loop ran out without a bond; an earlier break leaves it
        // lower.
        if (cnt == 50) {
            return false;
        }
        return btc;
    }
}
