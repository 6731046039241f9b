// Stand-in for the radio side of a bluetooth key under Robolectric (test side: it drives the
// Robolectric bluetooth shadows); the key itself is stubs.btkey.SimBtKey.
package stubs.btkey;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The simulated key's radio under Robolectric: it advertises the key to LE scans, answers a GATT
 * connection with the key's APDU service (a write characteristic and a notify characteristic),
 * and, on its own thread, acknowledges each written block, reassembles the request frame (type,
 * 0, length, XOR checksum ^ 0xAA, APDU), hands the APDU to the key and notifies the response frame back in
 * 20-byte blocks.
 */
public class SimKeyRadio {

    public static final UUID SERVICE = UUID.fromString("0000fee9-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("d44bc439-abfd-45a2-b575-925416129600");
    public static final UUID NOTIFY = UUID.fromString("d44bc439-abfd-45a2-b575-925416129601");
    public static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** The GATT service and characteristics of 海泰 keys (the link BlueLib looks for). */
    public static final UUID HT_SERVICE = UUID.fromString("0783b03e-8535-b5a0-7140-a304d2495cb7");
    public static final UUID HT_WRITE = UUID.fromString("0783b03e-8535-b5a0-7140-a304d2495cba");
    public static final UUID HT_NOTIFY = UUID.fromString("0783b03e-8535-b5a0-7140-a304d2495cb8");

    private final SimBtKey key;
    private UUID service = SERVICE;
    private UUID write = WRITE;
    private UUID notify = NOTIFY;
    private final String address;
    private final String name;
    private final LinkedBlockingQueue<Runnable> events = new LinkedBlockingQueue<>();
    private final Set<BluetoothAdapter.LeScanCallback> seen = new HashSet<>();
    private final ByteArrayOutputStream frame = new ByteArrayOutputStream();
    private volatile boolean running = true;
    private final Thread thread;
    private BluetoothDevice device;
    private volatile BluetoothGatt linked;
    private volatile BluetoothGattCallback linkedApp;
    /** The 文鼎创 (ES) key's GATT layout: service FFC1; FFC1 data in, FFC2 link settings, FFC3 data out (notify), FFC4 status. */
    private final boolean es;
    public static final UUID ES_SERVICE = UUID.fromString("0000FFC1-0000-1000-8000-00805f9b34fb");
    public static final UUID ES_DATA = ES_SERVICE;
    public static final UUID ES_SETTINGS = UUID.fromString("0000FFC2-0000-1000-8000-00805f9b34fb");
    public static final UUID ES_NOTIFY = UUID.fromString("0000FFC3-0000-1000-8000-00805f9b34fb");
    public static final UUID ES_STATUS = UUID.fromString("0000FFC4-0000-1000-8000-00805f9b34fb");

    public SimKeyRadio(Context context, SimBtKey key, String address) {
        this(context, key, address, "WD" + key.getSerial());
    }

    /** A key that advertises under the given name (恒宝 keys advertise their bare serial). */
    public SimKeyRadio(Context context, SimBtKey key, String address, String name) {
        this(context, key, address, name, false);
    }

    /** A 文鼎创 (ES) key: it advertises its bare serial and offers the ES GATT layout. */
    public static SimKeyRadio es(Context context, SimBtKey key, String address) {
        return new SimKeyRadio(context, key, address, key.getSerial(), true);
    }

    private SimKeyRadio(Context context, SimBtKey key, String address, String name, boolean es) {
        this.es = es;
        this.key = key;
        this.address = address;
        this.name = name;
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_LE);
        shadowOf(device).setGattConnectionInterceptor(gatt -> events.add(() -> attach(gatt)));
        thread = new Thread(() -> run(adapter), "sim-key-radio");
        thread.setDaemon(true);
        thread.start();
    }

    /** A key that offers its link under other GATT ids (set before the phone connects). */
    public SimKeyRadio gatt(UUID service, UUID write, UUID notify) {
        this.service = service;
        this.write = write;
        this.notify = notify;
        return this;
    }

    /** The key goes off: the radio stops and a link still open drops (the phone hears the disconnection). */
    public void stop() {
        running = false;
        thread.interrupt();
        BluetoothGatt gatt = linked;
        BluetoothGattCallback app = linkedApp;
        linked = null;
        if (gatt != null && app != null) {
            try {
                app.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
            } catch (IllegalStateException e) {
                // a listener posted to a finished thread's handler: Android drops it with a
                // warning, Robolectric's paused looper throws
            }
        }
    }

    private void run(BluetoothAdapter adapter) {
        while (running) {
            try {
                for (BluetoothAdapter.LeScanCallback cb : shadowOf(adapter).getLeScanCallbacks()) {
                    if (seen.add(cb)) {
                        cb.onLeScan(device, -40, new byte[0]);
                    }
                }
                Runnable r = events.poll(20, TimeUnit.MILLISECONDS);
                if (r != null) {
                    r.run();
                }
            } catch (InterruptedException e) {
                return;
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    private void attach(BluetoothGatt gatt) {
        ShadowBluetoothGatt sg = shadowOf(gatt);
        BluetoothGattCallback app = sg.getGattCallback();
        BluetoothGattService service = new BluetoothGattService(es ? ES_SERVICE : this.service, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(es ? ES_DATA : this.write,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(es ? ES_NOTIFY : this.notify,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | (es ? BluetoothGattCharacteristic.PROPERTY_WRITE : 0),
                BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CCC,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        if (es) {
            service.addCharacteristic(new BluetoothGattCharacteristic(ES_SETTINGS,
                    BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
            BluetoothGattCharacteristic status = new BluetoothGattCharacteristic(ES_STATUS,
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
            status.addDescriptor(new BluetoothGattDescriptor(CCC,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(status);
        }
        sg.addDiscoverableService(service);
        sg.allowCharacteristicNotification(notify);
        sg.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                app.onDescriptorWrite(g, d, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                // the block arrives at the key; its acknowledgement comes from the key's side
                byte[] block = c.getValue().clone();
                boolean data = c.getUuid().equals(write.getUuid()); // link settings (ES FFC2) are only acknowledged
                events.add(() -> {
                    app.onCharacteristicWrite(g, c, BluetoothGatt.GATT_SUCCESS);
                    if (data) {
                        received(g, app, notify, block);
                    }
                });
            }
        });
        key.openSession();
        frame.reset();
        linked = gatt;
        linkedApp = app;
        events.add(() -> app.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED));
    }

    private void received(BluetoothGatt gatt, BluetoothGattCallback app, BluetoothGattCharacteristic notify, byte[] block) {
        frame.write(block, 0, block.length);
        byte[] f = frame.toByteArray();
        if (f.length >= 4 && f[0] == 0x42) {
            receivedTyped(gatt, app, notify, f);
            return;
        }
        if (f.length >= 3 && f[0] == 0x00) {
            receivedHt(gatt, app, notify, f);
            return;
        }
        if (f.length < 5) {
            return;
        }
        int len = ((f[2] & 0xFF) << 8) | (f[3] & 0xFF);
        if (f.length < 5 + len) {
            return;
        }
        frame.reset();
        byte[] apdu = Arrays.copyOfRange(f, 5, 5 + len);
        int x = 0;
        for (byte b : apdu) {
            x ^= b;
        }
        if (f[0] != 0x13 || (byte) (x ^ 0xAA) != f[4]) {
            return; // a damaged frame gets no answer
        }
        byte[] rsp = key.transmit(apdu);
        int c = 0;
        for (byte b : rsp) {
            c ^= b;
        }
        byte[] out = new byte[5 + rsp.length];
        out[0] = 0x13;
        out[2] = (byte) (rsp.length >> 8);
        out[3] = (byte) rsp.length;
        out[4] = (byte) (c ^ 0xAA);
        System.arraycopy(rsp, 0, out, 5, rsp.length);
        for (int i = 0; i < out.length; i += 20) {
            notify.setValue(Arrays.copyOfRange(out, i, Math.min(out.length, i + 20)));
            app.onCharacteristicChanged(gatt, notify);
        }
    }

    /**
     * A "00 len(2) APDU" frame (the 海泰 link); the answer goes back as "00 len(2) response" after
     * the radio's air time (the phone is listening again by then).
     */
    private void receivedHt(BluetoothGatt gatt, BluetoothGattCallback app, BluetoothGattCharacteristic notify, byte[] f) {
        int len = ((f[1] & 0xFF) << 8) | (f[2] & 0xFF);
        if (f.length < 3 + len) {
            return;
        }
        frame.reset();
        byte[] rsp = key.transmit(Arrays.copyOfRange(f, 3, 3 + len));
        byte[] out = new byte[3 + rsp.length];
        out[1] = (byte) (rsp.length >> 8);
        out[2] = (byte) rsp.length;
        System.arraycopy(rsp, 0, out, 3, rsp.length);
        try {
            Thread.sleep(30);
        } catch (InterruptedException e) {
            return;
        }
        for (int i = 0; i < out.length; i += 20) {
            notify.setValue(Arrays.copyOfRange(out, i, Math.min(out.length, i + 20)));
            app.onCharacteristicChanged(gatt, notify);
        }
    }

    /** A "42 len(2) xor data" frame (the 恒宝 link); the answer goes back in the same framing. */
    private void receivedTyped(BluetoothGatt gatt, BluetoothGattCallback app, BluetoothGattCharacteristic notify, byte[] f) {
        int len = ((f[1] & 0xFF) << 8) | (f[2] & 0xFF);
        if (f.length < 4 + len) {
            return;
        }
        frame.reset();
        byte[] apdu = Arrays.copyOfRange(f, 4, 4 + len);
        byte x = 0;
        for (byte b : apdu) {
            x ^= b;
        }
        if (x != f[3]) {
            return; // a damaged frame gets no answer
        }
        byte[] rsp = key.transmit(apdu);
        byte c = 0;
        for (byte b : rsp) {
            c ^= b;
        }
        byte[] out = new byte[4 + rsp.length];
        out[0] = 0x42;
        out[1] = (byte) (rsp.length >> 8);
        out[2] = (byte) rsp.length;
        out[3] = c;
        System.arraycopy(rsp, 0, out, 4, rsp.length);
        for (int i = 0; i < out.length; i += 20) {
            notify.setValue(Arrays.copyOfRange(out, i, Math.min(out.length, i + 20)));
            app.onCharacteristicChanged(gatt, notify);
        }
    }
}
