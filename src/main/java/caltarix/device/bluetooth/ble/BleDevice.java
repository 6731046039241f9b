/*
 * Manages one Bluetooth Low Energy link to a device that exposes a fixed service with a write
 * characteristic and a notify characteristic, and exchanges framed request/response messages over
 * it. Scanning, connecting, retrying and pairing run on background threads and Android GATT
 * callbacks, and they coordinate through shared fields: the setup stage in bleConnectStep, the
 * retry budget, the target address and the bond-change flag. A connection attempt moves from
 * connectGatt to service discovery to enabling notifications, with optional bonding, and each
 * failure before the end sends control back through a rescan for the same address. sendBytes
 * writes a request in 20-byte chunks, continued from the write callback, then blocks on a monitor
 * until the notify callback has reassembled a complete response or the timeout passes. initialize
 * must run first, because every public operation returns a failure value until the broadcast
 * receiver is registered.
 */
package caltarix.device.bluetooth.ble;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;

import java.lang.reflect.Method;
import java.util.UUID;

import caltarix.device.bluetooth.BlueList;
import caltarix.device.bluetooth.BluetoothBase;
import caltarix.util.RACharUtils;
import caltarix.util.RAConstant;

/**
 * Singleton BLE transport built on the inherited BluetoothBase state (context, handler, listener,
 * reconnect and bond flags). Results of scanning and connecting reach the caller through
 * bluetoothConnectListener callbacks, not through return values.
 */
@TargetApi(18)
public class BleDevice extends BluetoothBase {

    private static final String TAG = "BleDeviceLogTag";

    /**
     * Created lazily by getInstance_2. Both the static accessors and the callbacks work on this
     * one object's fields.
     */
    private static BleDevice instance = null;

    /**
     * Same object as getInstance_2, returned under the base type.
     */
    public static BluetoothBase getInstance() {
        return getInstance_2();
    }

    private BleDevice() {

    }

    // 使用全局静态
    public static BleDevice getInstance_2() {
        // The first call creates the instance. Every later call returns that same object, so all
        // connection state is shared process-wide.
        if (instance == null) {
            instance = new BleDevice();
        }
        return instance;
    }

    /**
     * The service and the two characteristics are found by these exact UUIDs in
     * onServicesDiscovered. If the device lacks the service or the notify descriptor, setup counts
     * as failed and is retried.
     */
    private final static UUID SERVICE_UUID = UUID
            .fromString("0000ff00-0000-1000-8000-00805f9b34fb");
    private final static UUID CHARACTERISTIC_UUID_WRITE = UUID
            .fromString("0000ff02-0000-1000-8000-00805f9b34fb");
    private final static UUID CHARACTERISTIC_UUID_NOTIFY = UUID
            .fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    /**
     * Descriptor on the notify characteristic that is written with ENABLE_NOTIFICATION_VALUE in
     * the bonding branch of setup.
     */
    private final static UUID DESCRIPTOR_UUID = UUID
            .fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * GATT handles filled in step by step during connection setup. clear() nulls the gatt, service
     * and characteristic references, but it leaves bleDevice and the descriptor in place.
     */
    private BluetoothManager bleManager = null;
    private BluetoothAdapter bleAdapter = null;
    private BluetoothDevice bleDevice = null;
    private BluetoothGatt bleGatt = null;
    private BluetoothGattService bleGattService = null;
    private BluetoothGattCharacteristic bleGattCharacteristicWrite = null;
    private BluetoothGattCharacteristic bleGattCharacteristicNotify = null;
    private BluetoothGattDescriptor bleGattDescriptorNotify = null;

    /**
     * Becomes true once the last chunk of the current request has been handed to
     * writeCharacteristic. Until then, onCharacteristicChanged drops incoming notifications.
     */
    private boolean bleSendSuccess = false;
    /**
     * Reassembly state for one response. A total of 0 means no packet has started yet, and
     * sendBytes resets all three fields before each request.
     */
    private byte[] bleRecv = null;
    private int bleRecvTotalLength = 0;
    private int bleRecvCurrentLength = 0;
    /**
     * Bytes of the current request that have not been written yet. updateMessage removes 20 bytes
     * after each write, and the field becomes null when nothing is left.
     */
    private byte[] bleSend = null;
    /**
     * Monitor that sendBytes waits on. The GATT callbacks notify it when a full response has
     * arrived or a write has failed.
     */
    private Object syncBleRecv = new Object();
    /**
     * MAC address of the last connectBluetooth call. During a retry, the scan callback reconnects
     * only to a device with this address.
     */
    private String curAddress = "";

    private boolean isRecieverRegistered = false;
    private boolean isScanning = false;// 是否正在扫描
    /**
     * Rescans left for the current connection attempt. It is decremented both by retryGattConncet
     * and by the scan timeout, and a successful setup resets it to the full count.
     */
    private int btConnectRetryCount = 0;
    /**
     * When true, scan results are used to find curAddress again for a reconnect instead of being
     * reported as discovered devices.
     */
    private boolean isConnectRetrying = false;

    /**
     * Setup stage. 0 means connecting, 1 means connected with discovery requested, 2 means
     * services found, 3 means notifications enabled and 4 means ready. Duplicate callbacks are
     * ignored by comparing against it, and a disconnect below 3 is retried instead of reported.
     */
    private int bleConnectStep = 0;

    @Override
    public void initialize() {
        // If the device has no BLE feature, no manager or no adapter, the method returns early and
        // leaves isRecieverRegistered unchanged, so on a fresh instance every later public call
        // fails with -1 or null.
        if (!context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_BLUETOOTH_LE)) {
            return;
        }
        bleManager = (BluetoothManager) context
                .getSystemService(Context.BLUETOOTH_SERVICE);
        if (bleManager == null) {
            return;
        }
        bleAdapter = bleManager.getAdapter();
        if (bleAdapter == null) {
            return;
        }

        // Unregisters any earlier registration before registering again, so repeated initialize
        // calls leave exactly one registration. A failure to unregister still clears the flag.
        if (isRecieverRegistered) {
            try {
                RACharUtils.showLogI(TAG, "unregisterReceiver");
                context.unregisterReceiver(bleReceiver);
                isRecieverRegistered = false;
            } catch (Exception e) {
                isRecieverRegistered = false;
            }
        }

        RACharUtils.showLogI(TAG, "regisiterBluetoothReceiver...");// 注册广播接收器
        IntentFilter intentFilter = new IntentFilter();
        // Only bond-state changes are listened for. They set the flag that makes a disconnect
        // during pairing count as part of setup.
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        context.registerReceiver(bleReceiver, intentFilter);// 注册接收器
        isRecieverRegistered = true;
    }

    /**
     * Unregisters the receiver. After this, sendBytes, startDiscovery, connectBluetooth and the
     * other guarded methods return their failure values until initialize runs again.
     */
    @Override
    public void finalize() {
        RACharUtils.showLogI(TAG, "BLE finalize");
        if (isRecieverRegistered) {
            context.unregisterReceiver(bleReceiver);// 注销广播接收器
            isRecieverRegistered = false;
        }
    }

    /**
     * Marks any bond-state change of any device. onConnectionStateChange then retries instead of
     * reporting a disconnect, and the bonding step of setup resets the flag.
     */
    private BroadcastReceiver bleReceiver = new BroadcastReceiver() {

        @Override
        @SuppressLint("NewApi")
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                RACharUtils.showLogI(TAG, "ACTION_BOND_STATE_CHANGED");
                isBondStateChanged = true;
            }
        }
    };

    /**
     * Runs for each scan result. In retry mode it looks only for curAddress. Otherwise it reports
     * devices whose name is non-null and passes isMatchFilter.
     */
    private BluetoothAdapter.LeScanCallback bleCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            if (device != null) {
                String address = device.getAddress();
                String name = device.getName();
                RACharUtils.showLogI(TAG, "Scanned device info: name=" + name + ", address="
                        + address);

                // The address comparison only matters in retry mode, which retryGattConncet turns
                // on after a failed setup step.
                if (isConnectRetrying) {
                    RACharUtils.showLogI(TAG, "curAddress=" + curAddress);
                    if (address.equals(curAddress)) {
                        RACharUtils.showLogI(TAG, "btConnectIsRetrying found device");
                        // Stops the scan before connecting again, then waits 10 ms before the
                        // connect call.
                        bleAdapter.stopLeScan(bleCallback);
                        SystemClock.sleep(10);

                        bleDevice = bleAdapter.getRemoteDevice(curAddress);
                        if (bleDevice != null) {
                            // A fresh attempt starts at stage 0, and retry mode is turned off so
                            // that later scan results are reported normally again.
                            bleConnectStep = 0;
                            isConnectRetrying = false;
                            // 开始连接设备
                            if (bleGatt != null) {
                                // Any previous GATT is disconnected and its references dropped
                                // before a new connectGatt replaces bleGatt.
                                bleGatt.disconnect();
                                clear();
                            }

                            // From API 23 the transport is forced to LE. isReconnecting is passed
                            // as the autoConnect argument of connectGatt.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                bleGatt = bleDevice
                                        .connectGatt(
                                                context,
                                                isReconnecting,
                                                gattCallback,
                                                BluetoothDevice.TRANSPORT_LE);
                            } else {
                                bleGatt = bleDevice.connectGatt(context,
                                        isReconnecting, gattCallback);
                            }
                        } else {
                            // If no device object is returned for the address, one more retry is
                            // spent.
                            retryGattConncet();
                        }
                    }
                } else {
                    // 通知客户程序已经搜索到一个设备
                    if (name != null && isMatchFilter(name)) {
                        // The RSSI is handed to the listener as a decimal string, for example -67
                        // becomes "-67".
                        BlueList blueList = new BlueList(name, address,
                                String.valueOf(rssi), true);
                        if (bluetoothConnectListener != null) {
                            bluetoothConnectListener.onScanDevice(blueList);
                        }
                    }
                }
            }
        }
    };

    /**
     * Drives connection setup and data transfer. On Android these methods run on a binder thread,
     * so blocking work in setup is moved to a new thread.
     */
    private BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                            int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            RACharUtils.showLogI(TAG, "onConnectionStateChange status=" + status
                    + ", newState=" + newState);
            if(newState == BluetoothProfile.STATE_CONNECTED){
                RACharUtils.showLogI(TAG, "onConnectionStateChange bleConnectStep="
                        + bleConnectStep);
                // The connected callback can arrive more than once. Only the first one, at stage 0
                // or 1, starts service discovery.
                if (bleConnectStep > 1) {// 该回调已经被执行过了
                    RACharUtils.showLogI(TAG,
                            "onConnectionStateChange wrong callback, return");
                } else {
                    bleConnectStep = 1;
                    // If discoverServices cannot be started, the attempt is dropped and retried.
                    // If it starts but the status is non-zero, the connection is dropped and
                    // retried as well.
                    if (!gatt.discoverServices()) {
                        // 服务发现，触发onServicesDiscovered函数
                        gatt.disconnect();
                        clear();
                        retryGattConncet();
                    } else {//创建连接成功
                        if (status != 0) {
                            gatt.disconnect();
                            clear();
                            retryGattConncet();
                        }

                    }
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                connectSuccess = false;
                // Below stage 3, setup did not finish, so the disconnect is treated as a failed
                // attempt and retried. Once setup is past stage 3, only a bond-state change causes
                // a retry, and the code waits 1 s before rescanning.
                if (bleConnectStep < 3 || isBondStateChanged == true) {
                    RACharUtils.showLogI(TAG, "onConnectionStateChange bleConnectStep="
                            + bleConnectStep + " retry");
                    gatt.close();
                    clear();
                    if (isBondStateChanged) {
                        SystemClock.sleep(1000);
                        isBondStateChanged = false;
                    }
                    retryGattConncet();
                } else {
                    // A disconnect after setup finished is passed to the listener and is not
                    // retried.
                    gatt.close();
                    clear();
                    if (bluetoothConnectListener != null) {
                        bluetoothConnectListener.onDisconnect();
                    }
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            RACharUtils.showLogI(TAG, "onServicesDiscovered status=" + status);
            // Status 133 gets close() and releases the client. Any other non-zero status gets
            // disconnect(). Both then spend a retry.
            if (status == 133) {
                gatt.close();
                clear();
                retryGattConncet();
                return;
            } else if (status != 0) {
                gatt.disconnect();
                clear();
                retryGattConncet();
                return;
            }

            RACharUtils.showLogI(TAG, "onServicesDiscovered bleConnectStep="
                    + bleConnectStep);
            // Only the first discovery result for this attempt goes on to stage 2.
            if (bleConnectStep != 1) {// 该回调已经被执行过了
                return;
            }
            bleConnectStep = 2;
            bleGattService = gatt.getService(SERVICE_UUID);
            if (bleGattService != null) {
                bleGattCharacteristicWrite = bleGattService
                        .getCharacteristic(CHARACTERISTIC_UUID_WRITE);
                bleGattCharacteristicNotify = bleGattService
                        .getCharacteristic(CHARACTERISTIC_UUID_NOTIFY);
                RACharUtils.showLogI(TAG, "bleGattCharacteristicNotify="
                        + bleGattCharacteristicNotify);

            }
            // The descriptor is looked up only when the notify characteristic exists. A missing
            // service or descriptor fails the check below.
            if (bleGattCharacteristicNotify != null) {
                bleGattDescriptorNotify = bleGattCharacteristicNotify
                        .getDescriptor(DESCRIPTOR_UUID);
                RACharUtils.showLogI(TAG, "bleGattDescriptorNotify="
                        + bleGattDescriptorNotify);
            }

            // Keeps the callback's gatt as the active client, so the setup thread and sendBytes
            // use the object that actually discovered the services.
            bleGatt = gatt;
            if (bleGattService == null || bleGattDescriptorNotify == null) {
                gatt.disconnect();
                clear();
                retryGattConncet();
                return;
            }

            // The rest of setup can sleep for several seconds while it waits for bonding, so it
            // runs on its own thread and not in the GATT callback.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // 第二步，将Notify属性设置为true，即打开对特定的Characteristic的监控开关
                    if (!bleGatt.setCharacteristicNotification(
                            bleGattCharacteristicNotify, true)) {
                        RACharUtils.showLogI(TAG, "setCharacteristicNotification failed");
                        bleGatt.disconnect();
                        clear();
                        retryGattConncet();
                        return;
                    }
                    // From here on, a disconnect counts as a drop of a working link unless a
                    // bond-state change is flagged.
                    bleConnectStep = 3;

                    // Cleared so that only bond changes from this bonding step affect how a later
                    // disconnect is handled.
                    isBondStateChanged = false;
                    // 需要配对
                    if (RAConstant.BLE_IS_ENCRYPT
                            && bleDevice.getBondState() != BluetoothDevice.BOND_BONDED) {
                        // The stored flag defaults to true. Once bonding has failed, it is set to
                        // false, and later connections skip this whole block and report success
                        // without bonding.
                        SharedPreferences sp = context.getSharedPreferences(
                                "LOCAL_DEV_INFO_SP", Context.MODE_PRIVATE);
                        if (sp.getBoolean("bond_device", true)) {
                            RACharUtils.showLogI(TAG, "to bind device");
                            // Writing the notification descriptor happens only in this branch. It
                            // is done before the bond state is polled.
                            bleGattDescriptorNotify
                                    .setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                            if (!bleGatt.writeDescriptor(bleGattDescriptorNotify)) {
                                RACharUtils.showLogI(TAG, "writeDescriptor failed");
                                bleGatt.disconnect();
                                clear();
                                retryGattConncet();
                                return;
                            }
                            // Waits 1 s, then polls up to 40 times at 200 ms intervals, about 8 s
                            // in total, for the bond to complete. A successful bond sets
                            // isBondStateChanged, so the expected disconnect that follows is
                            // retried.
                            SystemClock.sleep(1000);
                            for (int i = 0; i < 40; i++) {
                                if (bleDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                                    RACharUtils.showLogI(TAG, "getBondState BOND_BONDED");
                                    isBondStateChanged = true;
                                    break;
                                }
                                RACharUtils.showLogI(TAG, "getBondState not BOND_BONDED");
                                SystemClock.sleep(200);
                            }
                            SystemClock.sleep(200);
                            // Checked again after a last 200 ms pause. Still not bonded means
                            // bonding is disabled for future connections, and this connection is
                            // still reported as a success.
                            if (bleDevice.getBondState() != BluetoothDevice.BOND_BONDED) {
                                //写入SP
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putBoolean("bond_device", false);
                                editor.commit();
                            }
                        }
                    }

                    // A completed setup restores the full retry budget for a later dropped link.
                    btConnectRetryCount = RAConstant.BLE_CONNECT_RETRY_COUNT;
                    isConnectRetrying = false;
                    bleConnectStep = 4;

                    RACharUtils.showLogI(TAG, "BLE Connect Success");
                    if (bluetoothConnectListener != null) {
                        bluetoothConnectListener.onConnectSuccess();
                    } else {
                        RACharUtils.showLogI(TAG, "bluetoothConnectListener is null");
                    }
                }
            }).start();

        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt,
                                      BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            RACharUtils.showLogI(TAG, "onDescriptorWrite status=" + status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            RACharUtils.showLogI(TAG, "onCharacteristicChanged");

            // Notifications that arrive before the whole request has been written are dropped.
            // Only data from the notify characteristic is collected.
            if (!bleSendSuccess) {
                return;
            }
            if (!characteristic.getUuid().equals(CHARACTERISTIC_UUID_NOTIFY)) {
                return;
            }
            RACharUtils.showLogI(TAG, "recieving data");

            byte[] recv = characteristic.getValue();
            RACharUtils.showLogI(TAG, "recieved package: " + RACharUtils.showResult16Str(recv));

            // The first notification of a response carries the header. Its length field is the
            // size of the whole response, header bytes included, because whole notification
            // lengths are added up against it.
            if (bleRecvTotalLength == 0) {
                bleRecvTotalLength = getLengthFromHeader(recv);
                // Lengths outside 1..4096 are logged and the packet is dropped.
                if (bleRecvTotalLength <= 0 || bleRecvTotalLength > 4096) {
                    RACharUtils.showLogI(TAG, "recieved data error:" + bleRecvTotalLength);
                    return;
                } else {
                    // A first packet longer than the declared total is dropped. For example, a
                    // total of 30 arriving as 20 then 10 bytes fills the buffer to exactly 30.
                    if (recv.length > bleRecvTotalLength) {
                        return;
                    }

                    bleRecv = new byte[bleRecvTotalLength];
                    System.arraycopy(recv, 0, bleRecv, 0, recv.length);
                    bleRecvCurrentLength += recv.length;
                }
            } else {
                // A later packet that would pass the declared total is dropped, and bytes already
                // collected are kept.
                if (bleRecvCurrentLength + recv.length > bleRecvTotalLength) {
                    return;
                } else {
                    System.arraycopy(recv, 0, bleRecv, bleRecvCurrentLength, recv.length);
                    bleRecvCurrentLength += recv.length;
                }
            }

            // Wakes sendBytes only when the byte count matches the header exactly.
            if (bleRecvCurrentLength == bleRecvTotalLength) {
                RACharUtils.showLogI(TAG, "recieved data: " + RACharUtils.showResult16Str(bleRecv));

                synchronized (syncBleRecv) {
                    syncBleRecv.notify();
                }
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            RACharUtils.showLogI(TAG, "onCharacteristicWrite status=" + status);
            // A failed write ends the request at once. bleSendSuccess stays false, and sendBytes
            // is woken so it does not wait for the full timeout.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                RACharUtils.showLogI(TAG, "write data failed");
                bleSendSuccess = false;
                synchronized (syncBleRecv) {
                    syncBleRecv.notify();
                }
                return;
            }

            // Each successful write callback sends the next chunk. A 45-byte request goes out as
            // 20, then 20, then 5 bytes, with the 20-byte writes from sendBytes and the first
            // callback, and the 5-byte write from the second.
            if (characteristic.getUuid().equals(CHARACTERISTIC_UUID_WRITE)
                    && bleSend != null && bleSend.length > 0) {

                RACharUtils.showLogI(TAG, "BLE write data length=" + bleSend.length);
                bleGattCharacteristicWrite
                        .setValue(readPacket(bleSend));
                if (!bleGatt.writeCharacteristic(bleGattCharacteristicWrite)) {
                    RACharUtils.showLogI(TAG, "BLE write data failed");
                    bleSendSuccess = false;
                    synchronized (syncBleRecv) {
                        syncBleRecv.notify();
                    }
                    return;
                }
                // After the last chunk is written, updateMessage returns null, and the check below
                // then marks the send as complete.
                bleSend = updateMessage(bleSend);
            }

            if (bleSend == null) {
                RACharUtils.showLogI(TAG, "write data done");
                bleSendSuccess = true;
            }
        }
    };

    /**
     * Drops the first 20 bytes. For example, 45 bytes give 25, and 25 give 5. A message of 20
     * bytes or fewer, or a null one, gives null.
     */
    private byte[] updateMessage(byte[] readyMessage) {
        byte[] buffer = null;

        if (readyMessage != null && readyMessage.length > 20) {
            buffer = new byte[readyMessage.length - 20];
            for (int i = 20; i < readyMessage.length; i++) {
                buffer[i - 20] = readyMessage[i];
            }
        }

        return buffer;
    }

    /**
     * Copies the first min(length, 20) bytes, for example 20 bytes from a 45-byte message or 5
     * from a 5-byte one. A null or empty message gives null.
     */
    private byte[] readPacket(byte[] readyMessage) {
        byte[] buffer = null;

        if (readyMessage != null && readyMessage.length != 0) {
            if (readyMessage.length <= 20) {
                buffer = new byte[readyMessage.length];
            } else {
                buffer = new byte[20];
            }
            for (int i = 0; i < buffer.length; i++) {
                buffer[i] = readyMessage[i];
            }
        }

        return buffer;
    }

    @Override
    @SuppressLint("NewApi")
    public byte[] sendBytes(byte[] sendbytes,
                            int timeout) {

        // Locking on this object allows one request at a time. The shared send and receive fields
        // could not track two requests at once.
        synchronized (this) {
            RACharUtils.showLogI(TAG, "BLE sendBytes");

            // Returns null without sending if initialize did not register the receiver, or if
            // finalize has unregistered it.
            if (!isRecieverRegistered) {
                return null;
            }

            byte[] revBytes = null;

            // 默认发送5s超时
            if (timeout <= 0) {
                // A timeout of zero or less becomes 5000 ms.
                timeout = 5000;
            }

            if (sendbytes != null) {
                RACharUtils.showLogI(TAG, "BLE setValue");

                int bleApduRetry = 10;
                while (true) {
                    // All transfer state is reset before the first chunk is written, so callbacks
                    // start this request from a clean buffer.
                    bleRecvTotalLength = 0;
                    bleRecvCurrentLength = 0;
                    bleSendSuccess = false;
                    bleSend = sendbytes;
                    bleRecv = null;
                    // Both handles exist only after setup reached stage 2. Otherwise null is
                    // returned.
                    if (bleGattCharacteristicWrite != null && bleGatt != null) {
                        bleGattCharacteristicWrite.setValue(readPacket(bleSend));
                        bleSend = updateMessage(bleSend);
                        // Writes the first chunk here. Later chunks are written from
                        // onCharacteristicWrite.
                        if (!bleGatt.writeCharacteristic(bleGattCharacteristicWrite)) {
                            RACharUtils.showLogI(TAG, "BLE writeCharacteristic failed");
                            break;
                        }
                        // Waits until a full response or a write failure calls notify, or until
                        // the timeout passes.
                        synchronized (syncBleRecv) {
                            try {
                                syncBleRecv.wait(timeout);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        if (bleRecvTotalLength == -3) {
                            RACharUtils.showLogI(TAG, "BLE setValue resend");
                            if (--bleApduRetry > 0)
                                continue;
                        }
                        // The response is copied into a new array, so the next request can reuse
                        // bleRecv.
                        if (bleRecv != null) {// 这里对APDU的返回进行了处理，直接在这里处理
                            RACharUtils.showLogI(TAG, "BLE recieve data length="
                                    + bleRecv.length);
                            revBytes = new byte[bleRecv.length];
                            System.arraycopy(bleRecv, 0, revBytes, 0,
                                    bleRecv.length);
                        } else {
                            RACharUtils.showLogI(TAG, "BLE recieve data is null");
                        }
                        // An empty response is returned as null, the same as no response.
                        if (revBytes == null || revBytes.length == 0) {
                            RACharUtils.showLogE(TAG, "revBytes == null");
                            revBytes = null;
                        }
                        break;
                    } else {
                        RACharUtils.showLogI(TAG, "BLE connect not built yet");
                        break;
                    }
                }
            } else {
                RACharUtils.showLogE(TAG, "sendBytes is null...");
            }
            return revBytes;
        }
    }

    /**
     * Needs at least three bytes. It reads a 16-bit little-endian length from bytes 1 and 2, for
     * example 0x10 then 0x01 gives 0x0110 = 272. A null array gives 0, which the caller rejects.
     */
    private int getLengthFromHeader(byte[] rev) {
        if (rev == null) {
            return 0;
        }
        int dwDataLength = (int) (0x000000FF & rev[1]) | ((0x000000FF & rev[2]) << 8);
        RACharUtils.showLogE(TAG, "getLengthFromHeader data length=" + dwDataLength);
        return dwDataLength;
    }

    @Override
    public int openDevice() {
        // Delegates to the inherited authDevice and narrows its result to int.
        return (int) authDevice();
    }

    @Override
    public int closeDevice() {
        // Has no effect and always returns 0.
        return 0;
    }

    @Override
    public int startDiscovery() {
        // Returns 0 even if a scan is already running, and then starts nothing new.
        if (!isRecieverRegistered) {
            return -1;
        }
        if (isScanning == false) {
            isScanning = true;
            RACharUtils.showLogI(TAG, "Scanning BLE");
            new Thread(new Runnable() {
                @SuppressLint("NewApi")
                @Override
                public void run() {
                    // 开始扫描操作前,先设置10秒的扫描事件,如果超过时间 没有扫描到的话,就报超时事件结束扫描
                    if (handler != null) {
                        // Each scan is limited to 10 s by a task posted to the inherited handler.
                        // If handler is null, nothing stops the scan except stopDiscovery or a
                        // matching retry result.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                RACharUtils.showLogI(TAG, "Scanning timeout");
                                bleAdapter.stopLeScan(bleCallback);
                                isScanning = false;
                                if (bluetoothConnectListener != null) {
                                    bluetoothConnectListener.onScanFinish();
                                }

                                // In retry mode, a scan that times out without finding curAddress
                                // spends one more retry. When the count reaches 0, the failure is
                                // reported, and otherwise a new scan starts.
                                if (isConnectRetrying) {
                                    // 进行重试
                                    if (btConnectRetryCount > 0) {
                                        RACharUtils.showLogI(
                                                TAG,
                                                "startDiscovery timeout retry btConnectRetryCount="
                                                        + btConnectRetryCount);
                                        --btConnectRetryCount;
                                        if (btConnectRetryCount <= 0) {// 重试次数用完了
                                            RACharUtils.showLogI(TAG,
                                                    "btConnectRetryCount count down to 0, stop");
                                            isConnectRetrying = false;
                                            if (bluetoothConnectListener != null)
                                                bluetoothConnectListener
                                                        .onConnectFailed();
                                        } else {
                                            // 开始重试
                                            SystemClock.sleep(100);
                                            startDiscovery();
                                        }
                                    }
                                }
                            }
                        }, 10000);
                    }
                    // Stops any scan still running on this callback before starting a new one.
                    bleAdapter.stopLeScan(bleCallback);
                    //开始扫描
                    bleAdapter.startLeScan(bleCallback);
                }
            }).start();

        }

        return 0;
    }

    @Override
    public int stopDiscovery() {
        if (!isRecieverRegistered) {
            return -1;
        }
        RACharUtils.showLogI(TAG, "stopDiscovery...");
        new Thread(new Runnable() {
            @SuppressLint("NewApi")
            @Override
            public void run() {
                // Stops the scan on a background thread. isScanning is cleared only by the timeout
                // task.
                bleAdapter.stopLeScan(bleCallback);
            }
        }).start();
        return 0;
    }

    @Override
    public int connectBluetooth(final String addStr) {// 连接的操作,对蓝牙连接资源进行互斥处理
        // Returns 0 at once, and the real outcome arrives later through the listener. If the
        // inherited isDeviceAuthed is already true, nothing is done.
        synchronized (this) {
            int retVal = 0;
            RACharUtils.showLogI(TAG, "connectBluetooth enter");
            if (!isRecieverRegistered) {
                RACharUtils.showLogI(TAG, "BLE connectBluetooth failed");
                return -1;
            }

            if (isDeviceAuthed == true) {
                return retVal;
            }
            synchronized (this) {// 该方法只接受进入，然后开启新线程进行连接，可以一次开启多个连接线程
                RACharUtils.showLogI(TAG, "connectBluetooth MAC address=" + addStr);

                curAddress = addStr;
                bleConnectStep = 0;
                // 如果是自动连接的那么btConnectRetryCount不需要重试
                if (isReconnecting) {
                    // When isReconnecting is set, connectGatt's autoConnect handles reconnecting,
                    // so no rescans are allowed. Otherwise the full retry count from RAConstant
                    // applies.
                    btConnectRetryCount = 0;
                } else {
                    btConnectRetryCount = RAConstant.BLE_CONNECT_RETRY_COUNT;
                }

                isConnectRetrying = false;
                // A running scan is stopped, with a 500 ms pause, before connecting.
                if (isScanning) {
                    bleAdapter.stopLeScan(bleCallback);
                    SystemClock.sleep(500);
                }
                new Thread(new Runnable() {
                    @SuppressLint("NewApi")
                    @Override
                    public void run() {
                        bleDevice = bleAdapter.getRemoteDevice(addStr);
                        if (bleDevice != null) {
                            RACharUtils.showLogI(TAG, "connectGatt");
                            // 开始连接设备
                            if (bleGatt != null) {
                                bleGatt.disconnect();
                                clear();
                            }
                            // 在主线程中发起连接
                            Activity activityEx = (Activity) context;
                            // connectGatt is called on the UI thread. This needs context to be an
                            // Activity, and the cast fails otherwise.
                            activityEx.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        bleGatt = bleDevice
                                                .connectGatt(
                                                        context,
                                                        isReconnecting,
                                                        gattCallback,
                                                        BluetoothDevice.TRANSPORT_LE);
                                    } else {
                                        bleGatt = bleDevice.connectGatt(
                                                context, isReconnecting,
                                                gattCallback);
                                    }
                                }
                            });
                        } else {
                            // An unusable address is reported as a connection failure without any
                            // retry.
                            if (bluetoothConnectListener != null) {
                                bluetoothConnectListener.onConnectFailed();
                            }
                        }
                    }
                }).start();
            }
            return retVal;
        }
    }

    /**
     * Common failure path for every setup step. It drops the GATT references, resets the stage and
     * rescans for curAddress while retries remain. When none are left, it reports onConnectFailed.
     */
    private void retryGattConncet() {
        RACharUtils.showLogI(TAG, "retryGattConncet btConnectRetryCount="
                + btConnectRetryCount);
        clear();
        bleConnectStep = 0;
        // For example, with 3 retries left a failure sets the count to 2 and starts a scan. The
        // scan callback or the scan timeout then continues the attempt.
        if (btConnectRetryCount > 0) {
            isConnectRetrying = true;
            --btConnectRetryCount;
            SystemClock.sleep(100);
            startDiscovery();
        } else {
            isConnectRetrying = false;
            if (bluetoothConnectListener != null)
                bluetoothConnectListener.onConnectFailed();
        }
    }

    /**
     * Drops the GATT, service and characteristic references. Callers that hold a live connection
     * disconnect or close it before calling this.
     */
    private void clear() {
        bleGatt = null;
        bleGattService = null;
        bleGattCharacteristicNotify = null;
        bleGattCharacteristicWrite = null;
    }

    @Override
    public int disconnectDevice() {
        synchronized (this) {
            if (!isRecieverRegistered) {
                return -1;
            }
            int ret = 0;
            // Returns -2 without disconnecting while the inherited pairDialog is showing.
            if (pairDialog != null && pairDialog.isShowing()) {
                ret = -2;
                return ret;
            }
            synchronized (this) {
                RACharUtils.showLogI(TAG, "disconnectBluetooth");
                // The disconnect runs on a background thread, so 0 is returned before it happens.
                // The resulting callback then decides between a retry and onDisconnect.
                new Thread(new Runnable() {
                    @SuppressLint("NewApi")
                    @Override
                    public void run() {
                        RACharUtils.showLogI(TAG, "Disconnect BLE");
                        if (bleGatt != null) {
                            bleGatt.disconnect();
                            clear();
                        }
                    }
                }).start();
                return ret;
            }
        }
    }

    //刷新GATT配置
    public void refreshGatt() {
        // Calls BluetoothGatt's non-public refresh method by reflection. If the method is missing
        // or the call throws, the exception is printed and nothing else happens.
        try {
            if (bleGatt != null) {
                RACharUtils.showLogI(TAG, "BLE refreshGatt");
                Method localMethod = bleGatt.getClass().getMethod("refresh", new Class[0]);
                if (localMethod != null) {
                    localMethod.invoke(bleGatt, new Object[0]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
