/*
 * Keeps one GATT connection per process and turns each GATT callback, which runs on a binder
 * thread, into a message on the handler last given to getInstance. Callers connect, discover
 * services and enable notifications, then send packets with writeData, which blocks until the
 * write callback or a one-second timeout. writeLock and writePending pair each write with its
 * acknowledgement.
 */
package app.ble.tsp;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The GATT link of TspBleManager: connects, discovers services, turns notifications on and writes
 * the frames. What the key does is posted to the handler (ServiceHandler): MSG_STATE with the
 * TspBleManager state in arg1, MSG_SERVICES once discovery is done, MSG_DATA with each notified
 * value, MSG_WRITE when a write is acknowledged. notifyReceived goes true once a notification is
 * switched on.
 */
public class BleService {

    public static final int MSG_STATE = 1;
    public static final int MSG_SERVICES = 2;
    public static final int MSG_DATA = 3;
    public static final int MSG_WRITE = 4;
    /**
     * The standard Client Characteristic Configuration descriptor; writing it tells the peer to
     * start or stop sending notifications.
     */
    public static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Static and volatile because the callback thread sets it while other threads poll it; nothing
     * in this class sets it back to false.
     */
    public static volatile boolean notifyReceived = false;

    private static BleService instance;
    private final Context context;
    private Handler handler;
    private BluetoothGatt gatt;
    private volatile boolean connected = false;
    private final Object writeLock = new Object();
    private boolean writePending = false;

    private BleService(Context context) {
        this.context = context;
    }

    /**
     * Later calls keep the first context and only swap the handler, so events go to whichever
     * handler was passed last.
     */
    public static synchronized BleService getInstance(Context context, Handler handler) {
        if (instance == null) {
            instance = new BleService(context);
        }
        instance.handler = handler;
        return instance;
    }

    private void post(int what, int arg1, Object obj) {
        // Read once into a local so a concurrent clearCallbacks cannot null it between the check
        // and the send.
        Handler h = handler;
        if (h != null) {
            h.obtainMessage(what, arg1, 0, obj).sendToTarget();
        }
    }

    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            connected = newState == BluetoothProfile.STATE_CONNECTED;
            post(MSG_STATE, connected ? TspBleManager.STATE_CONNECTED : TspBleManager.STATE_NOT_CONNECTED, null);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            post(MSG_SERVICES, status, null);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            notifyReceived = true;
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            // Clears the flag and wakes a writeData blocked in wait; the lock can be taken here
            // because wait releases it.
            synchronized (writeLock) {
                writePending = false;
                writeLock.notifyAll();
            }
            post(MSG_WRITE, status, null);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            byte[] value = c.getValue();
            // Cloned so a later notification that reuses the characteristic's value cannot change
            // bytes already posted; a null value goes out as an empty array with length 0.
            post(MSG_DATA, value == null ? 0 : value.length, value == null ? new byte[0] : value.clone());
        }
    };

    public boolean connect(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return false;
        }
        closeGatt();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        gatt = device.connectGatt(context, false, callback);
        // True means only that the request was made; the outcome arrives later as MSG_STATE.
        return gatt != null;
    }

    public boolean discoverServices() {
        return gatt != null && gatt.discoverServices();
    }

    public List<BluetoothGattService> getServices() {
        return gatt == null ? new ArrayList<BluetoothGattService>() : gatt.getServices();
    }

    /** Switches notifications of c on (or off) and writes its client configuration descriptor. */
    public boolean setNotification(BluetoothGattCharacteristic c, boolean enable, UUID uuid) {
        if (gatt == null || c == null) {
            return false;
        }
        gatt.setCharacteristicNotification(c, enable);
        BluetoothGattDescriptor d = c.getDescriptor(CLIENT_CONFIG);
        if (d == null) {
            // Without the descriptor no descriptor-write callback will follow, so the flag is set
            // here.
            notifyReceived = true;
            return true;
        }
        d.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        // Returns whether the write was queued; onDescriptorWrite then sets notifyReceived.
        return gatt.writeDescriptor(d);
    }

    /** Writes one packet and waits (up to a second) for the key to acknowledge it. */
    public boolean writeData(BluetoothGattCharacteristic c, byte[] data) {
        if (gatt == null || c == null || !connected) {
            return false;
        }
        synchronized (writeLock) {
            // Set before the write; the callback needs writeLock, which is held until wait, so it
            // cannot clear the flag early.
            writePending = true;
            c.setValue(data);
            if (!gatt.writeCharacteristic(c)) {
                writePending = false;
                return false;
            }
            long end = System.currentTimeMillis() + 1000;
            // Waits in 50 ms slices so the one-second deadline is rechecked; if no acknowledgement
            // comes within about 20 slices, writePending stays true and false is returned.
            while (writePending && System.currentTimeMillis() < end) {
                try {
                    writeLock.wait(50);
                } catch (InterruptedException e) {
                    break;
                }
            }
            return !writePending;
        }
    }

    public boolean isReady() {
        return gatt != null && connected;
    }

    /** Gives up a write still waiting for its acknowledgement. */
    public void cancelPending() {
        synchronized (writeLock) {
            // A writeData waiting at that moment returns true, since its result is just
            // !writePending.
            writePending = false;
            writeLock.notifyAll();
        }
    }

    /** Stops passing the link's events on. */
    public void clearCallbacks() {
        // post then drops every event until getInstance supplies a handler again.
        handler = null;
    }

    public void closeGatt() {
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
        connected = false;
    }
}
