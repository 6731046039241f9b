/*
 * Discovers Bluetooth devices and tracks the adapter's power state, with createScanner returning
 * either a BLE or a classic subclass. A broadcast receiver registered in the constructor feeds
 * adapter state changes into dispatchBluetoothState, which posts them to the listener on the main
 * thread and releases a caller waiting in enableBluetoothAndWait. The base startScan and stopScan
 * only arm and cancel a timeout on the main-thread handler. retrieveDeviceInfoByData swaps in a
 * filtering listener that looks for a device named after a media id taken from the data, and
 * getDeviceInfoByData blocks on top of that, restoring the previous listener and duplicate flag
 * afterwards. The shared adapter is a static field filled in later on the main looper, so every
 * adapter use here checks it for null.
 */
package com.mividex.slotapi;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.mividex.driver.bluetooth.BluetoothHelper;
import com.mividex.slotapi.ext.DataWrapper;
import com.mividex.slotapi.ext.DeviceInfoDBService;
import com.mividex.util.LibUtil;
import com.mividex.util.LogUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class EsDeviceScanner {
    /**
     * Callbacks from dispatchBluetoothState and scanTimeout arrive through UI_HANDLER, so they run
     * on the main thread.
     */
    public interface EsBluetoothScanListener {
        void onBluetoothStateChange(EsDeviceScanner scanner, int btState);

        void onDeviceFound(EsDeviceScanner scanner, EsDeviceInfo deviceInfo);

        void onScanStart(EsDeviceScanner scanner);

        void onScanStop(EsDeviceScanner scanner);

        void onScanTimeout(EsDeviceScanner scanner);
    }

    static final String TAG = EsDeviceScanner.class.getSimpleName();
    protected final Context mContext;
    /**
     * Shared by all scanners and null until the runnable posted by the static initializer has run
     * on the main looper.
     */
    protected static BluetoothAdapter mBluetoothAdapter;
    protected EsBluetoothScanListener mScanListener = null;
    /**
     * getDeviceInfoByData forces this off for its lookup and restores the caller's value
     * afterwards.
     */
    protected boolean allowDuplicateDevice;
    /**
     * These four values equal the matching BluetoothAdapter state constants, so adapter states and
     * intent extras can be compared with them directly.
     */
    public static final int STATE_OFF = 10;
    public static final int STATE_ON = 12;
    public static final int STATE_TURNING_OFF = 13;
    public static final int STATE_TURNING_ON = 11;

    /**
     * Held by enableBluetoothAndWait and released in dispatchBluetoothState once a settled state
     * arrives.
     */
    private EsLock bluetoothStateLock = new EsLock();
    protected static Handler UI_HANDLER = new Handler(Looper.getMainLooper());
    /**
     * Armed by startScan and cancelled by stopScan, so at most one timeout is pending per scanner.
     */
    private Runnable scanTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            scanTimeout();
        }
    };

    public static EsDeviceScanner createScanner(Context context){
        return createScanner(context, shouldUseBleMode(context));
    }

    /**
     * BLE is chosen only when useBLE is true and BLE scanning is enabled in EsBluetoothMode; every
     * other case falls back to EsBluetoothScanner.
     */
    private static EsDeviceScanner createScanner(Context context, boolean useBLE) {
        LibUtil.setApplicationContext(context);
        EsDeviceScanner scanner;
        if (useBLE && EsBluetoothMode.isEnableBleScan()) {
            LogUtil.i(TAG, "use ble scanner");
            scanner = new EsBleScanner(context);
        } else {
            LogUtil.i(TAG, "use bluetooth scanner");
            scanner = new EsBluetoothScanner(context);
        }
        return scanner;
    }

    static {
        // The adapter is fetched on the main looper, so code running before that post executes
        // sees a null adapter and reports STATE_OFF.
        UI_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            }
        });
    }

    /**
     * Stores the application context, so the scanner does not hold on to an Activity, and starts
     * listening for adapter state broadcasts right away.
     */
    protected EsDeviceScanner(Context context) {
        mContext = context.getApplicationContext();
        allowDuplicateDevice = false;
        registerBluetoothReceiver();
    }

    public static boolean isLESupport(Context context) {
        // BLE APIs start at API level 18, so older platforms report no LE support without asking
        // BluetoothHelper.
        if (Build.VERSION.SDK_INT < 18) {
            return false;
        } else {
            return BluetoothHelper.hasBleFeature(context.getApplicationContext());
        }
    }

    public static boolean shouldUseBleMode(Context context) {
        return EsBluetoothMode.isEnableBleScan() && isLESupport(context.getApplicationContext());
    }

    /**
     * Returns false when there is nothing to do, re-sending STATE_ON so listeners still get a
     * state callback; otherwise it returns true once an enable has been requested.
     */
    public boolean enableBluetooth() {
        if (mBluetoothAdapter == null || mBluetoothAdapter.getState() == STATE_ON) {
            LogUtil.d(TAG, "enableBluetooth redispatch");
            dispatchBluetoothState(STATE_ON);
            return false;
        }
        PackageManager pm = mContext.getPackageManager();
        // With BLUETOOTH_ADMIN the adapter is switched on directly and its enable() result is
        // returned; without it the system dialog is started and true is returned before the user
        // answers.
        if (pm.checkPermission(Manifest.permission.BLUETOOTH_ADMIN, mContext.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            LogUtil.d(TAG, "enableBluetooth quietly");
            return mBluetoothAdapter.enable();
        } else {
            LogUtil.d(TAG, "enableBluetooth and request user");
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            mContext.startActivity(intent);
            return true;
        }
    }

    /**
     * Returns true at once if the adapter is already on after enableBluetooth; otherwise it locks,
     * then rechecks the state after the lock returns, so a settled state other than on yields
     * false.
     */
    public boolean enableBluetoothAndWait() {
        boolean success = true;
        enableBluetooth();
        if (getBluetoothState() != EsDeviceScanner.STATE_ON) {
            bluetoothStateLock.lock();
            if (getBluetoothState() != EsDeviceScanner.STATE_ON) {
                success = false;
            }
        }
        return success;
    }

    /**
     * Mirrors enableBluetooth: an absent or already-off adapter re-sends STATE_OFF and returns
     * false.
     */
    public boolean disableBluetooth() {
        if (mBluetoothAdapter == null || mBluetoothAdapter.getState() == STATE_OFF) {
            dispatchBluetoothState(STATE_OFF);
            return false;
        }
        return mBluetoothAdapter.disable();
    }

    protected void dispatchBluetoothState(final int state) {
        LogUtil.i(TAG, "** dispatchBluetoothState :" + state);
        if (mScanListener != null) {
            // Transitional states do not release the waiter, so enableBluetoothAndWait resumes
            // only on a settled state; the unlock happens only while a listener is set.
            if (bluetoothStateLock.isLocked() && state != STATE_TURNING_ON &&
                    state != STATE_TURNING_OFF) {
                bluetoothStateLock.unlock();
            }
            UI_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    // The listener is checked again on the main thread because it may have been
                    // replaced or cleared between posting and running.
                    if (mScanListener != null) {
                        mScanListener.onBluetoothStateChange(EsDeviceScanner.this, state);
                    }
                }
            });
        }
    }

    /**
     * Unregisters the state receiver when the scanner is collected, since the constructor
     * registered it on the application context.
     */
    @Override
    protected void finalize() throws Throwable {
        unregisterBluetoothReceiver();
        super.finalize();
    }

    /**
     * Posts onScanTimeout before calling stopScan, so the timeout callback is queued ahead of
     * anything stopScan posts to the main thread.
     */
    protected void scanTimeout() {
        if (mScanListener != null) {
            UI_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    if (mScanListener != null) {
                        mScanListener.onScanTimeout(EsDeviceScanner.this);
                    }
                }
            });
        }
        stopScan();
    }

    public EsBluetoothScanListener getBluetoothScanListener() {
        return mScanListener;
    }

    public int getBluetoothState() {
        if (mBluetoothAdapter == null) {
            return STATE_OFF;
        }
        return mBluetoothAdapter.getState();
    }

    /**
     * Returns an empty set rather than null when the adapter is absent or reports no bonded
     * devices.
     */
    public Set<EsDeviceInfo> getBondedDevices() {
        Set<EsDeviceInfo> devices = new HashSet<>();
        if (mBluetoothAdapter != null) {
            Set<BluetoothDevice> paired = mBluetoothAdapter.getBondedDevices();
            if (paired != null) {
                for (BluetoothDevice device : paired) {
                    devices.add(EsDeviceInfo.create(device));
                }
            }
        }
        return devices;
    }

    /**
     * Uses a 10,000 ms wait, the same default as retrieveDeviceInfoByData.
     */
    public EsDeviceInfo getDeviceInfoByData(String data) {
        return getDeviceInfoByData(data, 10 * 1000);
    }

    /**
     * Blocks the caller for the one-second pause in retrieveDeviceInfoByData plus up to timeout
     * ms, returning the matching device or null when none is reported in time.
     */
    public EsDeviceInfo getDeviceInfoByData(final String data, int timeout) {
        if (data == null) {
            return null;
        } else {
            // A one-element array lets the anonymous listener hand the found device back and
            // doubles as the monitor that wait and notifyAll share.
            final EsDeviceInfo[] deviceInfos = new EsDeviceInfo[1];
            deviceInfos[0] = null;
            // The caller's duplicate flag and listener are saved here and put back after the wait,
            // whatever the outcome.
            boolean isDuplicateDeviceAllowed = isAllowDuplicateDevice();
            EsBluetoothScanListener bluetoothScanListener = getBluetoothScanListener();
            setAllowDuplicateDevice(false);
            // This listener becomes the original listener for the wrapper that
            // retrieveDeviceInfoByData installs, so it only sees devices that already matched the
            // media id.
            setScanListener(new EsBluetoothScanListener() {
                @Override
                public void onScanStart(EsDeviceScanner scanner) {
                    LogUtil.i(TAG, "getDeviceInfoFromMediaId scanStart");
                }

                @Override
                public void onScanStop(EsDeviceScanner scanner) {
                    LogUtil.i(TAG, "getDeviceInfoFromMediaId scanStop");
                    synchronized (deviceInfos) {
                        try {
                            deviceInfos.notifyAll();
                        } catch (Exception e) {
                            LogUtil.w(TAG, e.getLocalizedMessage());
                        }
                    }
                }

                @Override
                public void onScanTimeout(EsDeviceScanner scanner) {
                    LogUtil.i(TAG, "getDeviceInfoFromMediaId scan timeout");
                }

                @Override
                public void onDeviceFound(EsDeviceScanner scanner, EsDeviceInfo deviceInfo) {
                    LogUtil.i(TAG, "getDeviceInfoFromMediaId onDeviceScan:" + deviceInfo.name + "; param length:" + data.length());
                    deviceInfos[0] = deviceInfo;
                    synchronized (deviceInfos) {
                        try {
                            deviceInfos.notifyAll();
                        } catch (Exception e) {
                            LogUtil.w(TAG, e.getLocalizedMessage());
                        }
                    }
                }

                @Override
                public void onBluetoothStateChange(EsDeviceScanner scanner, int btState) {
                }

            });
            // Pauses for one second and starts the filtered scan before the wait below begins.
            retrieveDeviceInfoByData(data, timeout);
            synchronized (deviceInfos) {
                try {
                    // Wakes on a found device, on scan stop, or after timeout ms.
                    deviceInfos.wait(timeout);
                } catch (Exception e) {
                    LogUtil.w(TAG, e.getLocalizedMessage());
                }
            }

            setAllowDuplicateDevice(isDuplicateDeviceAllowed);
            setScanListener(bluetoothScanListener);

            LogUtil.i(TAG, "nativeScanDeviceInfo start finish,obj=" + deviceInfos[0]);
            return deviceInfos[0];
        }
    }

    /**
     * Converts each record from DeviceInfoDBService into an EsDeviceInfo tagged with
     * connectionType 2; a null list yields an empty result.
     */
    List<EsDeviceInfo> getDirectlyConnectingDeviceInfo() {
        List dataWrappers = (new DeviceInfoDBService(mContext)).listAll();
        LogUtil.i(TAG, "getDirectlyConnectingDeviceInfo last device info:" + dataWrappers);
        List<EsDeviceInfo> esDeviceInfoList = new ArrayList<>();
        if (dataWrappers != null) {
            for (Object raw : dataWrappers) {
                DataWrapper dataWrapper = (DataWrapper) raw;
                EsDeviceInfo esDeviceInfo = EsDeviceInfo.create(dataWrapper);
                esDeviceInfo.connectionType = 2;
                esDeviceInfoList.add(esDeviceInfo);
            }
        }
        return esDeviceInfoList;
    }

    public boolean isAllowDuplicateDevice() {
        return allowDuplicateDevice;
    }

    /**
     * Looks only at the first two hex digits of the address: "C4" gives 0xC4, whose top bits match
     * 0xC0, so it returns false, while "A0" gives 0x80 and returns true.
     */
    protected boolean isClassicDevice(BluetoothDevice device) {
        // addresses whose two top bits are both set are not treated as classic devices
        String mac = device.getAddress().substring(0, 2);
        int value = 0;
        try {
            // An unparsable prefix leaves value at 0, which counts as classic.
            value = Integer.parseInt(mac, 16);
        } catch (Exception ignore) {

        }
        value = value & 0xFF;
        if ((value & 0xC0) != 0xC0) {
            return true;
        }
        return false;
    }

    /**
     * Reflects the adapter's own discovery flag, so it can be true even when another scanner
     * started discovery.
     */
    public boolean isScaning() {
        return mBluetoothAdapter != null && mBluetoothAdapter.isDiscovering();
    }

    /**
     * Registration failures are only logged, so a scanner can exist without receiving state
     * broadcasts.
     */
    protected void registerBluetoothReceiver() {
        try {
            IntentFilter stateFilter = new IntentFilter(
                    BluetoothAdapter.ACTION_STATE_CHANGED);
            mContext.registerReceiver(bluetoothReceiver, stateFilter);
        } catch (Exception e) {
            LogUtil.w(TAG, e.getLocalizedMessage());
        }
    }

    public void retrieveDeviceInfoByData(final String data) {
        retrieveDeviceInfoByData(data, 10 * 1000);
    }

    /**
     * Expects data to contain a non-space character and, when more than four leading spaces are
     * present, to be at least 20 characters long, since the media id ends at index 20.
     */
    public void retrieveDeviceInfoByData(final String data, int timeout) {
        if (data != null) {
            LogUtil.i(TAG, "Data length:" + data.length());

            // skip leading spaces; more than four of them mark the newer data layout
            int mediaIdBeginIndex = 0;
            while (data.charAt(mediaIdBeginIndex++) == ' ') ;
            // Backs up over the non-space character the post-increment stepped past: six leading
            // spaces leave the index at 7, which becomes 6.
            mediaIdBeginIndex--;

            boolean isOldData = true;
            // With six leading spaces the newer layout applies, so the media id is characters 6 to
            // 19 and connectType is 1; with four or fewer the whole string is the media id and
            // connectType is 0.
            if (mediaIdBeginIndex > 4) {
                isOldData = false;
            }

            String mediaId = isOldData ? data : data.substring(mediaIdBeginIndex, 20);
            final int connectType = isOldData ? 0 : 1;
            byte[] AuthData;

            // The full data, spaces included, becomes the authData attached to a matching device;
            // the platform charset is used if UTF-8 encoding fails.
            try {
                AuthData = data.getBytes("UTF-8");
            } catch (Exception ex) {
                AuthData = data.getBytes();
            }

            LogUtil.i(TAG, "nativeScanDeviceInfo mediaId:" + mediaId);
            final EsBluetoothScanListener originalListener = getBluetoothScanListener();
            // Clearing the listener first means the stopScan below reports nothing to the original
            // listener.
            setScanListener(null);
            stopScan();

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                LogUtil.w(TAG, e.getLocalizedMessage());
            }

            final String finalMediaId = mediaId;
            final byte[] finalAuthData = AuthData;
            // Every event is forwarded to the original listener, but onDeviceFound forwards only
            // devices whose name equals the media id.
            setScanListener(new EsBluetoothScanListener() {
                @Override
                public void onScanStart(EsDeviceScanner scanner) {
                    LogUtil.i(TAG, "getDeviceInfoFromMediaId scanStart");
                    if (originalListener != null) {
                        originalListener.onScanStart(scanner);
                    }
                }

                @Override
                public void onScanStop(EsDeviceScanner scanner) {
                    LogUtil.i(TAG, "getDeviceInfoFromMediaId scanStop");
                    if (originalListener != null) {
                        originalListener.onScanStop(scanner);
                    }
                    // Restores the caller's listener once the scan stops, ending the filtering.
                    scanner.setScanListener(originalListener);
                }

                @Override
                public void onScanTimeout(EsDeviceScanner scanner) {
                    LogUtil.i(TAG, "scan timeout, getDeviceInfoFromMediaId scanStop");
                    if (originalListener != null) {
                        originalListener.onScanTimeout(scanner);
                    }
                }

                @Override
                public void onDeviceFound(EsDeviceScanner scanner, EsDeviceInfo deviceInfo) {
                    LogUtil.i(TAG, "getDeviceInfoFromMediaId onDeviceScan:" + deviceInfo.name + "; param:" + finalMediaId);
                    // A match receives authData and connectionType before it is forwarded, then
                    // the scan is stopped so the wrapper is removed.
                    if (deviceInfo.getName() != null && deviceInfo.getName().equals(finalMediaId)) {
                        deviceInfo.authData = finalAuthData;
                        deviceInfo.connectionType = connectType;
                        LogUtil.i(TAG, "mediaId found, getDeviceInfoFromMediaId scanStop");
                        if (originalListener != null) {
                            originalListener.onDeviceFound(scanner, deviceInfo);
                        }
                        stopScan();
                    }
                }

                @Override
                public void onBluetoothStateChange(EsDeviceScanner scanner, int btState) {
                    if (originalListener != null) {
                        originalListener.onBluetoothStateChange(scanner, btState);
                    }
                }
            });
            // The wrapper stays installed until onScanStop runs.
            startScan(timeout);
        }
    }

    public void setAllowDuplicateDevice(boolean allowDuplicateDevice) {
        this.allowDuplicateDevice = allowDuplicateDevice;
    }

    public void setScanListener(EsBluetoothScanListener listener) {
        mScanListener = listener;
    }

    /**
     * Cancels any pending timeout before posting a new one, so repeated calls restart the
     * countdown instead of stacking timeouts.
     */
    public void startScan(int timeout) {
        UI_HANDLER.removeCallbacks(scanTimeoutRunnable);
        UI_HANDLER.postDelayed(scanTimeoutRunnable, timeout);
    }

    /**
     * Cancels the pending timeout so a scan stopped early reports no onScanTimeout.
     */
    public void stopScan() {
        UI_HANDLER.removeCallbacks(scanTimeoutRunnable);
    }

    /**
     * Errors such as the receiver not being registered are logged and ignored.
     */
    protected void unregisterBluetoothReceiver() {
        try {
            mContext.unregisterReceiver(bluetoothReceiver);
        } catch (Exception e) {
            LogUtil.w(TAG, e.getLocalizedMessage());
        }
    }

    private BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // A missing extra yields BluetoothAdapter.ERROR, which is dispatched like any
                // other value and, being neither turning state, also releases a waiting
                // enableBluetoothAndWait.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                dispatchBluetoothState(state);
            }
        }
    };
}
