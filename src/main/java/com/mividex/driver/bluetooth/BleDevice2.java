/*
 * Runs one Android BLE link to a device that uses either an FFC1 service (characteristics FFC1 to
 * FFC4) or a 49535343-prefixed service layout. connect() registers a pairing receiver, gives the
 * link a nonzero connectionId and posts the GATT connect to the main thread. Small runnables
 * posted on the shared static handler, plus several worker threads, drive service discovery,
 * retries and teardown. Most operations are blocking: they issue a GATT request and then
 * sleep-poll fields such as ackCount, responseCount, notifyEnabled, configDone or readOk, which
 * this class only reads or clears, so other code must update them. Outgoing data is split into 18-
 * or 20-byte writes by writeData(), and incoming bytes pass through a 4096-byte ring buffer filled
 * by writeBuffer() and drained by readBuffer(). cleanup() and disconnectInternal() share
 * stateLock, and both retire the connection so that no further retry is armed.
 */
package com.mividex.driver.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

import com.mividex.config.EsBleConfig;
import com.mividex.driver.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Timer;
import java.util.UUID;

public class BleDevice2 {
    //#region 常量定义
    private final static String TAG = BleDevice2.class.getSimpleName();
    /**
     * Built once in the static block below; because "2902" has four characters the match always
     * succeeds, giving 00002902-0000-1000-8000-00805f9b34fb, which enableNotification() uses to
     * find the descriptor.
     */
    public final static UUID clientConfigUuid; // Client characteristic configuration
    /**
     * Zero means no live connection; connect() sets it from the incremented static connectionSeq
     * (1 on the first connect) and cleanup() returns it to zero, which makes later cleanup() or
     * disconnectInternal() calls no-ops.
     */
    public int connectionId = 0;
    /**
     * 0 when down, 1 from connect() until setup finishes, and STATE_CONNECTED (2) only after
     * disconnectInternal(); isNotReady() requires 2.
     */
    int connectState = 0;
    Context context;
    ConnectListener connectListener;
    DisconnectListener disconnectListener;
    static {
        clientConfigUuid = "2902".matches(".{4}") ? UUID.fromString("0000" + "2902" + "-0000-1000-8000-00805f9b34fb") : null;
    }
    //endregion

    UUID serviceUuidFfc1 = UUID.fromString("0000FFC1-0000-1000-8000-00805f9b34fb"); // 统一的Service UUID
    UUID charUuidFfc4 = UUID.fromString("0000FFC4-0000-1000-8000-00805f9b34fb");
    UUID charUuidFfc2 = UUID.fromString("0000FFC2-0000-1000-8000-00805f9b34fb");
    UUID charUuidFfc3 = UUID.fromString("0000FFC3-0000-1000-8000-00805f9b34fb");
    /**
     * UUID.fromString parses each dash-separated group as hex, so the short first group expands to
     * 0000180a-0000-1000-8000-00805f9b34fb; firmwareVersionUuid and softwareVersionUuid expand the
     * same way.
     */
    private UUID deviceInfoServiceUuid = UUID.fromString("180a-0000-1000-8000-00805f9b34fb"); // Device Information Service
    BluetoothCommunicator config = null;
    final BluetoothGattCallback gattCallback;

    /**
     * One background looper shared by every instance; the anonymous HandlerThread's instance
     * initializer calls start() before getLooper() runs, because getLooper() returns null for a
     * thread that was never started.
     */
    public static final Handler handler = new Handler(new HandlerThread(BleDevice2.class.getName()) {
        {
            start();
        }
    }.getLooper());

    /**
     * Static, so constructing any instance replaces the adapter seen by every other instance.
     */
    static BluetoothAdapter adapter = null;
    BluetoothGatt gatt = null;

    /**
     * readRssi() clears and polls this flag; no method of this class sets it to true.
     */
    boolean rssiReceived = false;
    /**
     * handshake() clears configAck and configDone, waits for configDone and then also requires
     * configAck.
     */
    boolean configAck = false;
    boolean configDone = false;
    Timer connectTimer;
    /**
     * GattConnector and GattDisconnector are posted here so they run on the main looper.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private BroadcastReceiver pairingReceiver;

    /**
     * Each instance gets its own BluetoothCommunicator and a GattCallback bound to it; attempts
     * starts at zero.
     */
    public BleDevice2(Context context) {
        this.context = context;
        config = new BluetoothCommunicator(this.context);
        adapter = BluetoothHelper.getInstance(this.context).getBluetoothAdapter();
        attempts = 0;
        gattCallback = new GattCallback(this);
    }

    /**
     * Monotonic milliseconds that keep counting through deep sleep, so the connect deadline in
     * handleRetry() is unaffected by wall-clock changes.
     */
    public static long getElapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    /**
     * Reflective createBond for SDKs below KitKat, where bond() uses it; any exception, such as a
     * missing method or a failed invocation, yields false.
     */
    private static boolean createBondCompat(BluetoothDevice device) {
        boolean result = false;
        try {
            Method mtd = device.getClass().getMethod("createBond");
            if (mtd != null) {
                result = (boolean) mtd.invoke(device);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Invokes the non-public refresh method of BluetoothGatt by reflection; a null gatt throws
     * inside the try, so every failure yields false instead of propagating.
     */
    static boolean refreshGatt(BluetoothGatt gatt) {
        boolean result = false;
        try {
            Method mtd = gatt.getClass().getMethod("refresh");
            if (mtd != null) {
                result = (boolean) mtd.invoke(gatt);
            }
        } catch (Exception e) {
        }
        return result;
    }

    static boolean refreshDeviceCache(BluetoothGatt gatt) {
        return refreshGatt(gatt);
    }

    /**
     * Returns false without touching the link when the adapter or the gatt is missing; otherwise
     * it returns whether Android accepted the request, and the value arrives later through the
     * asynchronous callback.
     */
    private boolean readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (adapter == null || gatt == null) {
            return false;
        }
        return gatt.readCharacteristic(characteristic);
    }

    /**
     * With the secure layout (see hasSecureService) it writes to FFC1, or to the 49535343 data
     * characteristic, in 20-byte packets paced by ACKs; with only the primary layout it writes to
     * primaryWriteUuid in 18-byte packets paced by sleeps. Returns false when no layout or
     * characteristic matches, when data is shorter than dataSize, or when a write or ACK wait
     * fails; packets already sent are not undone.
     */
    private boolean writeData(byte[] data, int dataSize) {
        List<BluetoothGattService> services = getServices();
        boolean isStandardProtocol = false;
        BluetoothGattCharacteristic writeChar = null;

        if (services == null) return false;
        // Only the first dataSize bytes go out; a dataSize of 0 sends nothing and returns true
        // once a characteristic has been found.
        if (data == null || data.length < dataSize) return false;

        if (hasSecureService()) {
            isStandardProtocol = true;
            for (BluetoothGattService service : services) {
                if (service.getUuid().equals(serviceUuidFfc1)) {
                    for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                        if (c.getUuid().equals(charUuidFfc1)) {
                            writeChar = c;
                            break;
                        }
                    }
                }
            }

            // 未找到FFC1时使用49535343-xxx服务
            if (writeChar == null) {
                for (BluetoothGattService service : services) {
                    if (service.getUuid().equals(secondaryServiceUuidAlt)) {
                        for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                            if (c.getUuid().equals(secondaryDataUuid)) {
                                writeChar = c;
                                break;
                            }
                        }
                    }
                }
            }
        } else if (hasPrimaryService()) {
            isStandardProtocol = false;
            for (BluetoothGattService svc : services) {
                if (svc.getUuid().equals(primaryServiceUuid)) {
                    for (BluetoothGattCharacteristic chr : svc.getCharacteristics()) {
                        if (chr.getUuid().equals(primaryWriteUuid)) {
                            writeChar = chr;
                            break;
                        }
                    }
                }
            }
        }

        if (writeChar == null) return false;

        int pos = 0;
        int remaining;
        // ACKs are counted relative to this snapshot, so ACKs received before this call do not
        // count toward its packets.
        int offset = ackCount;  // 注意：使用ACK计数而非响应计数
        int packets = 0;

        // Example: 45 bytes go as 20, 20 and 5 on the secure layout, and as 18, 18 and 9 on the
        // primary layout.
        while (pos < dataSize) {
            remaining = dataSize - pos;

            // 根据协议确定分包大小
            int chunkSize;
            if (isStandardProtocol) {
                chunkSize = Math.min(remaining, 20);  // 标准协议最大20字节
            } else {
                chunkSize = Math.min(remaining, 18);
            }

            byte[] chunk = new byte[chunkSize];
            System.arraycopy(data, pos, chunk, 0, chunkSize);
            pos += chunkSize;
            // The no-response write type is used only when the characteristic advertises
            // PROPERTY_WRITE_NO_RESPONSE and DeviceQuirks.getOverrideFlag() is false; otherwise
            // acknowledged writes are used.
            writeChar.setValue(chunk);

            // 根据特征能力选择写入类型
            writeChar.setWriteType((writeChar.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0
                    && !DeviceQuirks.getOverrideFlag()
                    ? BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE : BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);

            if (!isStandardProtocol) {
                boolean writeOk = false;
                // A write Android refuses is retried up to three times, 100 ms apart, before the
                // whole send fails.
                for (int retry = 0; retry < 3; retry++) {
                    if (writeCharacteristic(writeChar)) {
                        writeOk = true;
                        break;
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (!writeOk) {
                    return false;
                }
            } else {
                // 写入后等待ACK
                boolean writeOk = false;
                packets++;

                // The first packet gets the same three tries, then must be ACKed (ackCount above
                // the snapshot) within about 500 one-millisecond sleeps before anything else is
                // sent.
                if (packets == 1) {
                    for (int retry = 0; retry < 3; retry++) {
                        if (writeCharacteristic(writeChar)) {
                            writeOk = true;
                            break;
                        }
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (!writeOk) {
                        return false;
                    }

                    int wait = 500;
                    while (wait > 0 && (ackCount - offset) <= 0) {
                        try {
                            Thread.sleep(1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        wait--;
                    }
                    if (wait <= 0) {
                        return false;
                    }
                } else {
                    // Packet n waits until n-1 ACKs have arrived since the snapshot, so every
                    // earlier packet is ACKed first; the third packet waits for 2. The last
                    // packet's own ACK is not awaited before returning true.
                    int wait = 500;
                    while (wait > 0 && (ackCount - offset) < (packets - 1)) {
                        try {
                            Thread.sleep(1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        wait--;
                    }
                    if (wait <= 0) {
                        return false;
                    }

                    // Optional extra gap in milliseconds from DeviceQuirks.getValue(); zero or
                    // less skips it. Packets after the first are written once, without retries.
                    int delay = DeviceQuirks.getValue();
                    if (delay > 0) {
                        try {
                            Thread.sleep(delay);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    if (!writeCharacteristic(writeChar)) {
                        return false;
                    }
                }
            }

            if (!isStandardProtocol) {
                // 按分包长度等待发送完成
                try {
                    // About 2.6 ms per byte, since multiplication binds before the shift: 18 bytes
                    // give 18*2662 = 47916, shifted right by 10 = 46 ms; 9 bytes give 23 ms.
                    Thread.sleep(chunkSize * 2662 >> 10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        return true;
    }

    /**
     * Its callers reach it only after getServices() returned a list, which requires a non-null
     * gatt at that moment.
     */
    private boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        return this.gatt.writeCharacteristic(characteristic);
    }

    /**
     * Writes exactly the first 10 bytes of command to FFC2, or to the 49535343 fallback, as an
     * acknowledged write, and succeeds only if responseCount changes within about 500 ms. code
     * records the outcome: 2 no characteristic, 3 write refused, 11 no response in time, 4 any
     * exception, including a command shorter than 10 bytes, which makes arraycopy throw; only 0
     * returns true.
     */
    private boolean sendCommand(byte[] command) {
        int code = 12;
        try {
            List<BluetoothGattService> services = getServices();
            if (services == null) {
                return false;
            }
            BluetoothGattCharacteristic writeChar = null;
            for (BluetoothGattService service : services) {
                if (service.getUuid().equals(serviceUuidFfc1)) {
                    for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                        if (c.getUuid().equals(charUuidFfc2)) {
                            writeChar = c;
                            break;
                        }
                    }
                }
            }
            if (writeChar == null) {
                // 使用短UUID，49535343-xxx
                for (BluetoothGattService service : services) {
                    if (service.getUuid().equals(secondaryServiceUuidAlt)) {
                        for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                            if (c.getUuid().equals(secondaryNotifyUuid)) {
                                writeChar = c;
                                break;
                            }
                        }
                    }
                }
            }

            if (writeChar == null) {
                code = 2;
                return false;
            }
            byte[] payload = new byte[10];
            System.arraycopy(command, 0, payload, 0, 10);
            writeChar.setValue(payload);

            writeChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            int snapshot = responseCount; // 需要等待响应计数器变化
            if (writeCharacteristic(writeChar)) {
                code = 11;
                // 100 polls of 5 ms; the check comes before the sleep, so a fast response is seen
                // on the first pass.
                for (int i = 0; i < 500; i += 5) { // 500毫秒超时
                    if (snapshot != responseCount) {
                        code = 0;
                        break;
                    }
                    try {
                        Thread.sleep(5L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                code = 3;
            }
        } catch (Exception e) {
            code = 4;
        }
        return code == 0;
    }

    /**
     * Reads FFC1 in the FFC1 service, then waits up to 2000 one-millisecond sleeps for readOk or
     * readFailed, which this method only clears. It returns true only for readOk and gives up
     * early once the device leaves the system's connected GATT list.
     */
    private boolean readStatus() {
        List<BluetoothGattService> services = getServices();

        // 读直到确认，最多2秒
        BluetoothGattCharacteristic readCharacteristic = null;
        for (BluetoothGattService service : services) {
            if (service.getUuid().equals(serviceUuidFfc1)) {
                for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                    if (c.getUuid().equals(charUuidFfc1)) {
                        readCharacteristic = c;
                        break;
                    }
                }
            }
        }
        if (readCharacteristic == null) {
            return false;
        }
        readOk = false;
        readFailed = false;
        if (!gatt.readCharacteristic(readCharacteristic)) {
            return false;
        }

        int i = 0;
        while (i < 2000 && !readOk && !readFailed) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (getConnectionState() == STATE_DISCONNECTED) {
                return false;
            }
            i++;
        }
        if (readOk) {
            return true;
        }
        return false;
    }

    /**
     * ResetTask runs on the shared background handler, not on the caller's thread.
     */
    final void notifyDisconnected() {
        handler.post(new ResetTask(this));
    }

    void scheduleServiceDiscovery() {
        // The delay in milliseconds comes from DeviceQuirks.getLevel().
        handler.postDelayed(new ServiceDiscoverer(this), DeviceQuirks.getLevel());
    }

    void postServicesDiscovered() {
        handler.post(new ConnectSequence(this));
    }

    void postConnectionStateChanged() {
        handler.post(new CharacteristicFinder(this));
    }

    /**
     * Synchronized, and skipped once a retry is scheduled. It waits for the system to report the
     * link down, then starts a retry teardown if a retry is pending and the deadline has not
     * passed; otherwise it retires the connection through cleanup().
     */
    final synchronized void handleRetry() {
        int i;
        if (retryScheduled) {
            return;
        }

        // Up to 5000 one-millisecond polls, about 5 s; if the link never reports down, cleanup()
        // runs after the loop.
        i = 5000;
        while (i > 0) {
            if (getConnectionState() == STATE_DISCONNECTED) {
                connectState = 0;
                // Once 5 attempts are used, retries stop; below that, a retry is armed only while
                // autoRetry is on and the device is not bonded. retryPending may already be true
                // from bond().
                if (attempts >= retryLimit) {
                    retryPending = false;
                } else if (autoRetry && !bonded) {
                    retryPending = true;
                    attempts = attempts + 1;
                }

                // Example: connect() sets connectTimeout to 20000; after 12000 ms with
                // extraTimeout 0, 12000 < 20000, so a pending retry starts GattTeardown on a new
                // thread, while at 20000 ms or more the connection is retired instead.
                if (SystemClock.elapsedRealtime() - connectStartTime >= (((long) connectTimeout) + extraTimeout)) {
                    cleanup();
                } else if (retryPending) {
                    if (!retryScheduled) {
                        // retryScheduled lets the teardown start only once per retry; connect()
                        // clears it again.
                        retryScheduled = true;
                        new Thread(new GattTeardown(this)).start();
                    }
                    return;
                } else {
                    cleanup();
                }
                return;
            }
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            i--;
        }
        cleanup();
    }

    /**
     * Holds stateLock and acts only while connectionId is nonzero: it stops retries and polling,
     * unregisters the pairing receiver, notifies the DisconnectListener on a new thread and closes
     * the gatt. Zeroing connectionId makes repeat calls do nothing.
     */
    private void cleanup() {
        synchronized (stateLock) {
            if (connectionId != 0) {
                connectState = 0;
                closed = true;
                autoRetry = false;
                // Keeps attempts at or above retryLimit, so handleRetry() never arms another retry
                // for this connection.
                attempts = MAX_INT32;
                // A cancelled Timer takes no new tasks, which is why connect() creates a fresh
                // pollTimer.
                pollTimer.cancel();
                pollTimer.purge();
                if (pairingReceiver != null) {
                    this.context.unregisterReceiver(pairingReceiver);
                    pairingReceiver = null;
                }
                if (disconnectListener != null) {
                    // config receives connectionId as the device handle before connectionId is
                    // zeroed a few lines below.
                    config.setDeviceHandle(connectionId);
                    new Thread(new DisconnectNotifier(this)).start();
                }
                connectionId = 0;

                gatt.close();
            }
        }
    }

    /**
     * Clears rssiReceived, requests the RSSI and polls up to 500 one-millisecond sleeps; false if
     * there is no gatt, the request is refused or no result arrives in time.
     */
    final boolean readRssi() {
        if (gatt != null) {
            rssiReceived = false;
            if (gatt.readRemoteRssi()) {
                for (int i = 0; i < 500; i++) {
                    if (rssiReceived) {
                        return true;
                    }
                    try {
                        Thread.sleep(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return false;
    }

    /**
     * True when the primary service exposes either primaryNotifyUuid or primaryIndicateUuid;
     * writeData() treats this as the 18-byte layout.
     */
    final boolean hasPrimaryService() {
        List<BluetoothGattService> gattServiceList = getServices();
        if (gattServiceList == null) return false;
        for (BluetoothGattService service : gattServiceList) {
            if (service.getUuid().equals(primaryServiceUuid)) {
                for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                    if (c.getUuid().equals(primaryNotifyUuid) || c.getUuid().equals(primaryIndicateUuid)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // FFC1服务中含FFC4特征，或备用服务中含对应特征
    final boolean hasSecureService() {
        List<BluetoothGattService> gattServiceList = getServices();
        if (gattServiceList == null) return false;

        for (BluetoothGattService service : gattServiceList) {
            if (service.getUuid().equals(this.serviceUuidFfc1)) {
                for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                    if (c.getUuid().equals(charUuidFfc4)) {
                        return true;
                    }
                }
            }
        }

        // Check for alternative data transfer service UUID
        for (BluetoothGattService service : gattServiceList) {
            if (service.getUuid().equals(secondaryServiceUuidAlt)) {
                for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                    if (c.getUuid().equals(secondaryWriteUuid)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Enables FFC3 first and waits up to 100 sleeps of 10 ms (about 1 s) for notifyEnabled, which
     * this method only clears. If FFC3 is absent or never confirms, it tries secondaryIndicateUuid
     * in the alternate service the same way; notifyEnabled is not cleared between the two tries.
     */
    final boolean enableNotifications() {
        List<BluetoothGattService> gattServiceList = getServices();
        if (gattServiceList == null) return false;
        int i;

        // 首先尝试标准协议的通知
        notifyEnabled = false;
        for (BluetoothGattService service : gattServiceList) {
            if (service.getUuid().equals(serviceUuidFfc1)) {
                for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                    if (c.getUuid().equals(charUuidFfc3)) {
                        enableNotification(c);
                        i = 100;
                        while (i > 0) {
                            if (!notifyEnabled) {
                                try {
                                    Thread.sleep(10);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                i--;
                            } else {
                                return true;
                            }
                        }
                    }
                }
            }
        }

        // 如果标准协议失败，尝试alt协议的通知
        for (BluetoothGattService service : gattServiceList) {
            if (service.getUuid().equals(secondaryServiceUuidAlt)) {
                for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                    if (c.getUuid().equals(secondaryIndicateUuid)) {
                        enableNotification(c);
                        i = 100;
                        while (i > 0) {
                            if (!notifyEnabled) {
                                try {
                                    Thread.sleep(10);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                i--;
                            } else {
                                return true;
                            }
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Builds exactly the 10 bytes sendCommand() copies: opcode 6, four 16-bit values low byte
     * first, then one byte. Example: a value of 400 (0x0190) is written as 0x90 then 0x01, and
     * bits above 16 are dropped.
     */
    final boolean sendConfigPacket() {
        ByteArrayOutputStream s = new ByteArrayOutputStream();
        s.write(6);
        int linkSupervisionTimeout = DeviceQuirks.getLimit(); // 2 bytes
        int minimumConnectionInterval = DeviceQuirks.getSize(); // 2 bytes
        int attMtu = DeviceQuirks.getCount(); // 2 bytes
        int connectionLatency = DeviceQuirks.getTimeout(); // 2 bytes
        int phy = DeviceQuirks.getCounter(); // 1 byte
        s.write(linkSupervisionTimeout & 0xFF);
        s.write((linkSupervisionTimeout >>> 8) & 0xFF);
        s.write(minimumConnectionInterval & 0xFF);
        s.write((minimumConnectionInterval >>> 8) & 0xFF);
        s.write(attMtu & 0xFF);
        s.write((attMtu >>> 8) & 0xFF);
        s.write(connectionLatency & 0xFF);
        s.write((connectionLatency >>> 8) & 0xFF);
        s.write(phy & 0xFF);
        byte[] data = s.toByteArray();
        boolean ret = false;
        try {
            ret = sendCommand(data);
        } catch (Exception e) {
            ret = false;
        }
        if (ret) {
            try {
                Thread.sleep(500); // 必须等等再开始下一命令
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Reads FFC2, then waits up to 100 sleeps of 10 ms for configDone and also requires configAck.
     * This method only clears those flags and reads statusBytes, so the read result must fill them
     * before the status bytes are decoded below.
     */
    final boolean handshake() {
        List<BluetoothGattService> gattServiceList = getServices();
        if (gattServiceList == null) return false;

        BluetoothGattCharacteristic readCharacteristic = null;
        for (BluetoothGattService service : gattServiceList) {
            if (service.getUuid().equals(this.serviceUuidFfc1)) {
                for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                    if (characteristic.getUuid().equals(charUuidFfc2)) {
                        readCharacteristic = characteristic;
                        break;
                    }
                }
            }
        }
        // 读直到确认，最多1秒
        SystemClock.elapsedRealtime();
        configAck = false;
        configDone = false;
        if (!readCharacteristic(readCharacteristic)) {
            return false;
        }
        for (int i = 0; i < 100; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (configDone) {
                break;
            }
        }
        // statusBytes[2] == 0x04 gives hardwareType 2 and any other value gives 1; statusBytes[1]
        // above 3 sets extended; statusBytes[0] == 0x01 sets featureFlag. Bytes are signed, so a
        // value from 0x80 to 0xFF in byte 1 is negative and leaves extended false.
        if (!configDone || !configAck) {
            return false;
        }

        // 固件类型和功能
        if (statusBytes[2] == 0x04) {
            hardwareType = 2;
        } else {
            hardwareType = 1;
        }

        if (statusBytes[1] > 0x03) {
            extended = true;
        } else {
            extended = false;
        }

        if (statusBytes[0] == 0x01) {
            featureFlag = true;
        } else {
            featureFlag = false;
        }

        return true;
    }

    /**
     * True only while sendData() runs writeData(); isBusy() reports it.
     */
    boolean sending = false;

    /**
     * sendData() waits up to about 500 ms while this is true; connect() clears it.
     */
    boolean pending = false;

    boolean ready = false;   // connect成功标志

    /**
     * The size must stay a power of two, because indices are masked with bufferSize - 1 (4095)
     * instead of being taken modulo.
     */
    private byte[] ringBuffer = new byte[4096]; // 缓冲避免丢数据
    private final int bufferSize = 4096;
    private int readPos = 0; // 读指针
    /**
     * readPos and writePos only grow; their difference is the unread count, and masking maps them
     * into the array. Example: readPos 4090 and writePos 4100 give 10 bytes, read from slots 4090
     * to 4095 and then 0 to 3.
     */
    private int writePos = 0; // 写指针

    /**
     * Start of the current connect(); handleRetry() measures its deadline from here.
     */
    private long connectStartTime = SystemClock.elapsedRealtime();
    int maxAttempts = 60;
    /**
     * handleRetry() stops arming retries once attempts reaches this value.
     */
    private final int retryLimit = 5;

    boolean extended = false;

    /**
     * Counts retries of the current connect; set to MAX_INT32 when the connection is finished or
     * retired.
     */
    int attempts = 0;
    /**
     * Discards unread bytes by moving readPos up to writePos, under the same lock readBuffer()
     * holds.
     */
    public final void resetBuffer() {
        synchronized (ringBuffer) {
            readPos = writePos;
        }
    }

    public final void disconnect() {
        disconnectGatt();
    }

    /**
     * Without an adapter or a gatt it only posts ResetTask; otherwise it schedules
     * GattCloseTimeout 2 s out on a new Timer and posts GattDisconnector to the main thread.
     */
    public final void disconnectGatt() {
        if (adapter == null) {
            notifyDisconnected();
        } else if (gatt == null) {
            notifyDisconnected();
        } else {
            // Clearing autoRetry first keeps handleRetry() from arming a retry for this
            // disconnect.
            autoRetry = false;
            connectTimer = new Timer();
            connectTimer.schedule(new GattCloseTimeout(this), 2000);
            mainHandler.post(new GattDisconnector(this));
        }
    }

    /**
     * 连接设备
     *
     * @param address BLE设备的MAC地址
     * @return 如果操作在启动时成功，返回true；否则返回false
     */
    public final boolean connect(String address) {
        boolean result = false;
        // Nothing starts unless the adapter, the address and the callback all exist; in that case
        // the method returns false.
        if (adapter != null && address != null && gattCallback != null) {
            started = false;
            deviceAddress = address;
            connectState = 1;
            attempts = 0;
            attemptBase = 0;
            connectStartTime = getElapsedRealtime();
            // connectionSeq is static, so ids are unique across instances; the id stays nonzero
            // until cleanup() zeroes it.
            connectionId = ++connectionSeq;
            retryScheduled = false;
            closed = false;
            extraTimeout = 0;
            pollTimer = new Timer();
            pending = false;
            // TimeoutWatcher runs on its own thread; connect() returns as soon as the GATT connect
            // is posted.
            new Thread(new TimeoutWatcher(this)).start();
            IntentFilter intent = new IntentFilter(BluetoothDevice.ACTION_PAIRING_REQUEST);
            // Maximum priority lets this receiver see ACTION_PAIRING_REQUEST before lower-priority
            // receivers; cleanup() or disconnectInternal() unregisters it.
            intent.setPriority(Integer.MAX_VALUE);
            pairingReceiver = new PairingReceiver(this);
            this.context.registerReceiver(pairingReceiver, intent);
            // 20000 ms becomes connectTimeout, the deadline handleRetry() checks against.
            result = connectInternal(address, 20000);
        }
        return result;
    }

    /**
     * Resets the per-attempt flags and the buffered data, starts ReadyWaiter and posts
     * GattConnector to the main thread. It always returns true because the connection itself
     * proceeds asynchronously; getRemoteDevice throws IllegalArgumentException for a malformed
     * address.
     */
    public final boolean connectInternal(String address, int timeout) {
        connectTimeout = timeout;
        retryPending = false;
        autoRetry = true;
        resetBuffer();
        ready = false;
        failed = false;
        bonded = false;
        featureFlag = false;
        extended = false;
        new Thread(new ReadyWaiter(this)).start();
        final BluetoothDevice device = adapter.getRemoteDevice(address);
        this.mainHandler.post(new GattConnector(this, device));
        return true;
    }
    //#region 连接时的状态标志位
    int connectTimeout = 0;
    boolean started = false;
    boolean retryPending = false;
    boolean closed = false;
    boolean bonded = false;
    int pendingCount = 0;
    int errorCount = 0;
    int lastError = 0;
    /**
     * Static, so it is shared by every instance and feeds connectionId.
     */
    private static int connectionSeq = 0;
    //#endregion

    // GATT服务定义
    UUID primaryServiceUuid = UUID.fromString("49535343-FE7D-4AE5-8FA9-9FAFD205E455");
    private UUID primaryNotifyUuid = UUID.fromString("49535343-6DAA-4D02-ABF6-19569ACA69FE");
    private UUID primaryIndicateUuid = UUID.fromString("49535343-8841-43F4-A8D4-ECBE34729BB3");
    UUID secondaryServiceUuid = UUID.fromString("49535343-1E4D-4BD9-BA61-23C647249616");
    UUID primaryWriteUuid = UUID.fromString("49535343-8841-43F4-A8D4-ECBE34729BB3");
    private UUID secondaryServiceUuidAlt = UUID.fromString("49535343-FE7D-4AE5-8FA9-9FAFD205E455");
    UUID secondaryWriteUuid = UUID.fromString("49535343-1E4D-4BD9-BA61-23C647249617");
    UUID secondaryNotifyUuid = UUID.fromString("49535343-8841-43F4-A8D4-ECBE34729BB4");
    UUID secondaryIndicateUuid = UUID.fromString("49535343-1E4D-4BD9-BA61-23C647249616");
    UUID secondaryDataUuid = UUID.fromString("49535343-8841-43F4-A8D4-ECBE34729BB3");

    UUID charUuidFfc1 = UUID.fromString("0000FFC1-0000-1000-8000-00805f9b34fb");
    UUID firmwareVersionUuid = UUID.fromString("2a26-0000-1000-8000-00805f9b34fb");
    UUID softwareVersionUuid = UUID.fromString("2a28-0000-1000-8000-00805f9b34fb");
    boolean firmwareVersionRead = false;
    boolean softwareVersionRead = false;
    String firmwareVersion = "";
    String softwareVersion = "";

    /**
     * readStatus() clears both flags and waits for one of them to become true.
     */
    boolean readOk = false;
    boolean readFailed = false;

    boolean featureFlag = false;
    boolean notifyEnabled = false;
    boolean indicateDone = false;
    byte hardwareType = 0;

    /**
     * Waits up to about 500 ms while pending is set, then sends through writeData() with sending
     * raised so that isBusy() reports it. Only a successful send is logged through LogUtil.
     */
    public final boolean sendData(byte[] buffer, int length) {
        // 等待挂起中的读确认
        for (int i = 0; i < 500 && pending; i++) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // 发送请求，等待完成
        sending = true;
        long start = getElapsedRealtime();
        boolean result = writeData(buffer, length);
        long elapsed = getElapsedRealtime() - start;
        sending = false;
        // 记录串口命令
        if (result) {
            buffer = LogUtil.getSerialCommand(true, buffer, 0, length);
            if (buffer != null) {
                LogUtil.saveSerialCommand(buffer, 0, buffer.length);
            }
        }
        return result;
    }

    /**
     * getConnectionState() returns only these two values.
     */
    static final int STATE_DISCONNECTED = 0;
    static final int STATE_CONNECTED = 2;

    /**
     * 响应计数器，用于写入操作同步，命令后
     */
    int responseCount = 0;
    /**
     * ACK计数器，用于写入操作同步
     */
    int ackCount = 0;

    boolean retryScheduled = false;

    public final BluetoothCommunicator getConfig() {
        return config;
    }

    /**
     * onConnectionReady() sets ready while holding this lock.
     */
    Object pollLock = new Object();

    /**
     * Added to connectTimeout when handleRetry() computes the deadline; connect() resets it to 0.
     */
    long extraTimeout = 0L;
    long connectTimeoutMs = 50000L;
    long scanTimeoutMs = 10000L;

    /**
     * cleanup() and disconnectInternal() hold it, so retiring and finishing a connection cannot
     * interleave.
     */
    private final Object stateLock = new Object();

    /**
     * connectInternal() turns it on; disconnectGatt(), cleanup() and disconnectInternal() turn it
     * off, which stops handleRetry() from arming retries.
     */
    boolean autoRetry = true;

    /**
     * Runs PeriodicCheckTask every 5 s once disconnectInternal() has run; cleanup() cancels it and
     * connect() replaces it.
     */
    private Timer pollTimer = new Timer();

    byte[] responseBuffer = new byte[256];

    // 写入之间计数上限
    private static final int MAX_INT32 = Integer.MAX_VALUE;

    boolean retry = false;

    /**
     * Read only when disconnectInternal() runs, so a listener set after that point is not told
     * about the current connection.
     */
    public final void setConnectListener(ConnectListener listener)
    {
        this.connectListener = listener;
    }

    public final void setDisconnectListener(DisconnectListener listener)
    {
        this.disconnectListener = listener;
    }

    int connectionDetect = 0;

    /**
     * Reads gatt into a local once, so the null check and the call use the same object; without a
     * gatt it returns null, which every service lookup here treats as failure.
     */
    public final List<BluetoothGattService> getServices()
    {
        BluetoothGatt g = this.gatt;
        List<BluetoothGattService> services = g == null ? null : g.getServices();
        return services;
    }

    /**
     * Returned by getMtu(); no method of this class changes it from 1.
     */
    int mtu = 1;
    int attemptBase = 0;
    /**
     * handshake() decodes bytes 0 to 2 of this array.
     */
    byte statusBytes[] = new byte[20];

    /**
     * Starts bonding, waits for it to take hold, then performs the post-bond setup. On success it
     * sends the config command and finishes the connection through disconnectInternal(); every
     * failure disconnects or simply returns false.
     */
    public final boolean bond(long timeoutMs) {
        android.bluetooth.BluetoothDevice device;
        boolean ret;
        if (this.gatt == null) {
            device = adapter.getRemoteDevice(deviceAddress);
        } else {
            device = this.gatt.getDevice();
        }
        ret = false;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ret = device.createBond();
        } else {
            ret = createBondCompat(device);
        }
        if(ret) {
            // Up to 3000 one-millisecond polls for bonding to begin, or for bonded to be set
            // already; if neither happens, the link is disconnected.
            for(int i = 0; i < 3000; i++) {
                if(this.bonded || (BluetoothHelper.getInstance(this.context).isBonding(deviceAddress))) {
                    this.bonded = true;
                    break;
                } else {
                    try {
                        Thread.sleep(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            if(!bonded) {
                disconnectGatt();
                return false;
            }

            // Example: timeoutMs 10000 gives 1000 polls of 10 ms, about 10 s; the loop stops early
            // if the link drops.
            for(int i = 0; i < (timeoutMs / 10); i++) {
                if((BluetoothHelper.getInstance(this.context).isBonded(deviceAddress))) {
                    this.extended = false;
                    // A handshake that succeeds without reporting extended counts as an attempt
                    // and arms a retry by disconnecting; a failed or extended handshake goes on to
                    // readStatus().
                    if(this.handshake() && !this.extended) {
                        this.attempts += 1;
                        this.retryPending = true;
                        disconnectGatt();
                        return false;
                    } else {
                        // A failed status read calls refreshGatt(), counts an attempt and arms a
                        // retry by disconnecting.
                        if(this.readStatus()) {
                            sendConfigPacket();
                            disconnectInternal();
                            return true;
                        } else {
                            refreshGatt(this.gatt);
                            this.attempts += 1;
                            this.retryPending = true;
                            disconnectGatt();
                            return false;
                        }
                    }
                } else {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                if(getConnectionState() == STATE_DISCONNECTED) {
                    return false;
                }
            }

            disconnectGatt();
        }

        return false;
    }

    /**
     * Despite its name, it completes a connection. Under stateLock and only for a live
     * connectionId, it discards buffered data, stops retries (closed, autoRetry off, attempts at
     * MAX_INT32), unregisters the pairing receiver, runs PeriodicCheckTask every 5 s after a 5 s
     * delay, sets connectState to STATE_CONNECTED and notifies the ConnectListener on a new
     * thread.
     */
    final void disconnectInternal() {
        synchronized (this.stateLock) {
            resetBuffer();
            if (this.connectionId != 0) {
                closed = true;
                this.autoRetry = false;
                this.attempts = MAX_INT32;

                if (this.pairingReceiver != null) {
                    this.context.unregisterReceiver(this.pairingReceiver);
                    pairingReceiver = null;
                }
                this.pollTimer.schedule(new PeriodicCheckTask(this), 5000, 5000);
                this.connectState = STATE_CONNECTED;

                if (this.connectListener != null) {
                    this.config.setDeviceHandle(this.connectionId);
                    new Thread(new ConnectNotifier(this)).start();
                }
            }
        }

    }

    /**
     * Requests characteristic 2A26 of the Device Information Service, then waits up to 100 polls
     * of 10 ms for firmwareVersionRead, consuming the flag so the next call waits again. Returns
     * null without a gatt or without an answer in time; if the characteristic is missing, it still
     * waits the full time.
     */
    public final String getFirmwareVersion() {
        List<BluetoothGattService> gattServiceList = getServices();
        if (gattServiceList == null) {
            return null;
        }
        for (BluetoothGattService service : gattServiceList) {
            if (service.getUuid().equals(deviceInfoServiceUuid)) {
                for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                    if (c.getUuid().equals(firmwareVersionUuid)) {
                        readCharacteristic(c);
                        break;
                    }
                }
            }
        }
        for (int i = 0; i < 100; i++) {
            if (firmwareVersionRead) {
                firmwareVersionRead = false;
                return firmwareVersion;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Works like getFirmwareVersion() but for characteristic 2A28, with its own flag and string.
     */
    public final String getSoftwareVersion() {
        List<BluetoothGattService> gattServiceList = getServices();
        if (gattServiceList == null) {
            return null;
        }
        for (BluetoothGattService service : gattServiceList) {
            if (service.getUuid().equals(deviceInfoServiceUuid)) {
                for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                    if (c.getUuid().equals(softwareVersionUuid)) {
                        readCharacteristic(c);
                        break;
                    }
                }
            }
        }
        for (int i = 0; i < 100; i++) {
            if (softwareVersionRead) {
                softwareVersionRead = false;
                return softwareVersion;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Asks BluetoothManager for devices connected on the GATT profile and matches deviceAddress
     * ignoring case. It returns STATE_CONNECTED on a match, otherwise STATE_DISCONNECTED,
     * regardless of the connectState field; a null deviceAddress matches nothing.
     */
    final int getConnectionState() {
        int ret;
        List<BluetoothDevice> devices =  BluetoothHelper.getInstance(this.context).getBluetoothManager().getConnectedDevices(BluetoothProfile.GATT);

        ret = 0;
        for(BluetoothDevice it : devices) {
            if(it.getAddress().equalsIgnoreCase(deviceAddress)) {
                ret = STATE_CONNECTED;
                break;
            }
        }
        return ret;
    }

    boolean failed = false;

    public final String getAddress() {
        return deviceAddress;
    }

    // 当前连接设备的蓝牙地址
    String deviceAddress = null;

    /**
     * Enables notification on a given characteristic.
     *
     * @param characteristic Characteristic to act on.
     */
    public final void enableNotification(BluetoothGattCharacteristic characteristic) {

        if (adapter == null || gatt == null) {
            return;
        }

        // Turns on local delivery, then writes ENABLE_NOTIFICATION_VALUE to the characteristic's
        // 0x2902 descriptor so the peer starts notifying. The descriptor write completes
        // asynchronously, and the characteristic must carry that descriptor.
        gatt.setCharacteristicNotification(characteristic, true);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(clientConfigUuid);
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        gatt.writeDescriptor(descriptor);
    }

    /**
     * Calls the non-public removeBond by reflection for address, then polls
     * BluetoothHelper.isNotBonded for deviceAddress every 10 ms, up to 300 times (about 3 s).
     * Returns false if the call throws or returns false, or if the bond persists.
     */
    public final boolean removeBond(String address) {
        boolean ret = false;
        BluetoothDevice device = adapter.getRemoteDevice(address);
        Method m = null;
        try {
            ret = false;
            m = device.getClass().getMethod("removeBond");
            if(m != null) {
                ret = (Boolean) m.invoke(device);
            }
        } catch (Exception e) {
            ret = false;
        }

        if(ret) {
            for(int i = 0; i < 300; i++) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if((BluetoothHelper.getInstance(this.context).isNotBonded(deviceAddress))) {
                    return true;
                }
            }
        }

        return false;
    }

    public final byte getHardwareType() {
        return this.hardwareType;
    }

    public final int getMtu() {
        return this.mtu;
    }

    /**
     * True unless the adapter, the gatt and a non-empty address all exist and connectState is
     * STATE_CONNECTED, which only disconnectInternal() sets in this class.
     */
    public final boolean isNotReady()
    {
        return adapter == null || this.gatt == null || deviceAddress == null || deviceAddress.isEmpty() || this.connectState != STATE_CONNECTED;
    }

    /**
     * connectionId stays nonzero from connect() until cleanup(), even after a successful connect,
     * so this reports true for a whole open connection and not just during sendData().
     */
    public final boolean isBusy()
    {
        return sending || this.connectionId != 0;
    }

    public final int writeBuffer(byte[] buffer) {
        int _pos = 0;
        int len = buffer.length;
        while (_pos < len) {
            // Writing starts at slot writePos & 4095 and wraps to slot 0 after 4095; writePos
            // itself advances by the full length below.
            this.ringBuffer[(writePos + _pos) & (bufferSize - 1)] = buffer[_pos];
            _pos++;
        }

        writePos += len;

        return len;
    }

    /**
     * Claims up to buffer.length unread bytes under the lock by advancing readPos, then copies
     * them outside the lock; returns 0 when nothing is unread.
     */
    public final int readBuffer(byte[] buffer) {
        int pos = 0;
        int len;
        int inputPos;
        synchronized (this.ringBuffer) {
            len = this.writePos - this.readPos;
            if (len > buffer.length) {
                len = buffer.length;
            }
            inputPos = this.readPos;
            this.readPos += len;
        }

        while (pos < len) {
            buffer[pos] = this.ringBuffer[(inputPos + pos) & (bufferSize - 1)];
            pos++;
        }
        return len;
    }

    int responseLength = 0;

    /** A link that went down is no longer ready. */
    static void checkConnectState(BleDevice2 device) {
        if (device.connectState == STATE_DISCONNECTED) {
            device.ready = false;
        }
    }

    /** The link did not get ready in time: the attempt failed. */
    static void checkConnectionReady(BleDevice2 device) {
        device.failed = true;
    }

    /** A new stage of the connection starts with no stale received data. */
    static void onReadyStage(BleDevice2 device) {
        device.resetBuffer();
    }

    /**
     * Reverses the failed mark that checkConnectionReady() sets.
     */
    static void onServicesFound(BleDevice2 device) {
        device.failed = false;
    }

    /** The link is set up: stop retrying, start polling and tell the connect listener. */
    static void finishConnect(BleDevice2 device) {
        device.disconnectInternal();
    }

    /** Loads the stored BLE parameters (bleConfig preferences) into DeviceQuirks. */
    static void loadQuirkSettings(BleDevice2 device) {
        EsBleConfig.getInstance(device.context).setDefaultParam();
    }

    /** Applies this phone model's entry of bleConfig.xml, if it has one. */
    static void applyQuirkSettings(BleDevice2 device) {
        EsBleConfig.getInstance(device.context).configBLE();
    }

    final void onConnectionReady() {
        synchronized (pollLock) {
            ready = true;
        }
    }

    public interface DisconnectListener {
        void onDisconnect(ChannelTransport device, String address, int connectionId);
    }

    public interface ConnectListener {
        void onConnect(ChannelTransport device, String address);
    }
}
