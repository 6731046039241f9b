/*
 * Drives a classic Bluetooth link behind the BluetoothBase interface as a lazily created
 * singleton. initialize must run first: it builds the ConnectDevice, may ask for
 * notification-listener access, and registers btReceiver, and the public operations return -1 or
 * null until that registration flag is set. Scanning, connecting and disconnecting run on
 * short-lived background threads and report through bluetoothConnectListener. btReceiver turns
 * system broadcasts into scan results, disconnect callbacks and pairing steps. connectBluetooth
 * records macAddress so the receiver answers pairing only for that device, and the receiver's
 * bonding flag lets the connect thread wait briefly for bonding to settle.
 */
package caltarix.device.bluetooth.bluetooth3;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;

import caltarix.device.bluetooth.BlueList;
import caltarix.device.bluetooth.BluetoothBase;
import caltarix.util.RACharUtils;
import caltarix.util.RAConstant;

public class BtDevice extends BluetoothBase {

    private static final String TAG = "BtDeviceLogTag";

    /**
     * Holds the one instance handed out by both getInstance methods; it is built on the first call
     * and never cleared.
     */
    private static BtDevice instance = null;

    private BtDevice() {
    }

    /**
     * Returns the same singleton as getInstance_2, typed as the base class.
     */
    public static BluetoothBase getInstance() {
        return getInstance_2();
    }

    public static BtDevice getInstance_2() {
        if (instance == null) {
            instance = new BtDevice();
        }
        return instance;
    }

    private BluetoothAdapter bluetoothAdapter = null;
    private ConnectDevice connectDevice = null;

    /**
     * Timeout handed to ConnectDevice.connectDevice; reset from RAConstant.BT_CONNECT_TIMEOUT on
     * every connectBluetooth call.
     */
    private long connectTimeout = 0;

    /**
     * True while btReceiver is registered; it gates sendBytes, discovery, connect and disconnect,
     * and tells initialize and finalize whether an unregister is needed.
     */
    private boolean isRecieverRegistered = false;

    /**
     * Set by btReceiver when a bond enters BOND_BONDING and cleared on any other bond-state
     * change; volatile because the connect thread polls it from another thread.
     */
    private volatile boolean bonding = false;
    /**
     * Address last passed to connectBluetooth; the receiver compares it to filter disconnect and
     * pairing events. Nothing here clears it, so it stays set after a disconnect.
     */
    private volatile String macAddress = null;

    /**
     * Can be called again: a receiver registered earlier is unregistered first so it is not
     * registered twice, and a fresh ConnectDevice replaces the old one. With no Bluetooth adapter
     * the receiver stays unregistered and later calls are refused.
     */
    @Override
    public void initialize() {
        RACharUtils.showLogI(TAG, "initialize");

        connectDevice = new ConnectDevice();

        if (isRecieverRegistered) {
            try {
                context.unregisterReceiver(btReceiver);
                isRecieverRegistered = false;
            } catch (Exception ex) {
            }
        }

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (bluetoothAdapter != null) {

            // Notification access is sought only on API 18 and above, and only when both bond
            // notification and encrypt mode are switched on in RAConstant.
            if (Build.VERSION.SDK_INT >= 18 && RAConstant.NOTIFY_BT_BOND && RAConstant.BT_ENCRYPT_MODE) {
                // The listener is asked only when NotificationMonitor is declared and access is
                // not yet granted; onNeedConfirm must return 1 for the settings screen to open.
                if (RAConstant.NOTIFY_NEED_ACCESS_SETTING && isNotificationMonitorDeclared() && isNotificationListenerEnabled() == false) {
                    if (deviceListener != null && deviceListener.onNeedConfirm() == 1) {
                        RACharUtils.showLogI(TAG, "Notification user confirmed");
                        enableNotificationAccessSetting();

                        // Polls up to 25 times at 200 ms, so the calling thread blocks for at most
                        // about 5 seconds while the user toggles access; it carries on whether or
                        // not access was granted.
                        int count = 25;
                        while (count-- > 0 && isNotificationListenerEnabled() == false) {
                            SystemClock.sleep(200);
                        }

                        RACharUtils.showLogI(TAG, "Notification enabled");
                    }
                }

                // Runs whenever access is granted, including right after the wait above, so the
                // listener component is cycled on each initialize.
                if (RAConstant.NOTIFY_NEED_ACCESS_SETTING && isNotificationMonitorDeclared() && isNotificationListenerEnabled()) {
                    resetNotificationListenerService(context);
                }
            }

            RACharUtils.showLogI(TAG, "Regisiter BluetoothReceiver...");
            IntentFilter intent = new IntentFilter();

            intent.addAction(BluetoothDevice.ACTION_FOUND);
            intent.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);

            intent.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);

            intent.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            // The pairing request is added by its literal action string; the receiver below
            // matches the same action through BluetoothDevice.ACTION_PAIRING_REQUEST.
            intent.addAction("android.bluetooth.device.action.PAIRING_REQUEST");
            intent.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);

            intent.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            intent.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);

            context.registerReceiver(btReceiver, intent);
            isRecieverRegistered = true;
        }
    }

    /**
     * Overrides Object.finalize, so besides explicit calls it can also run when the garbage
     * collector reclaims the object; it only unregisters the receiver and does not close the
     * connection.
     */
    @Override
    public void finalize() {
        RACharUtils.showLogI(TAG, "BT finalize");

        if (isRecieverRegistered) {
            context.unregisterReceiver(btReceiver);
            isRecieverRegistered = false;
        }
    }

    /**
     * Sends order over the current link and returns the reply, blocking the caller for the whole
     * exchange. Returns null when the receiver is not registered, when order is null, or when the
     * reply is null or empty.
     */
    @Override
    public byte[] sendBytes(byte[] order, int outTime) {
        byte[] revBytes = null;

        RACharUtils.showLogE(TAG, "BT sendBytes");

        if (!isRecieverRegistered) {
            Log.i(TAG, "isRecieverRegistered = " + isRecieverRegistered);
            return revBytes;
        }

        // Example: an outTime of 0 or -1 becomes 5000 before it reaches ConnectDevice.sendData.
        if (outTime <= 0) {
            outTime = 5000;
        }

        if (order == null) {
            RACharUtils.showLogE(TAG, "sendBytes is null...");

        } else {
            RACharUtils.showLogI(TAG, "BT3.0 sendData");

            revBytes = connectDevice.sendData(order, outTime);
            // An empty reply array is folded into null so callers test only for null.
            if (revBytes == null || revBytes.length == 0) {
                RACharUtils.showLogE(TAG, "revBytes == null");
                revBytes = null;
            }

        }

        return revBytes;
    }

    /**
     * Returns 0 as soon as the thread is started, before discovery has begun; found devices arrive
     * through ACTION_FOUND and the end through ACTION_DISCOVERY_FINISHED in btReceiver. The
     * adapter's own startDiscovery result is discarded.
     */
    @Override
    public int startDiscovery() {
        if (!isRecieverRegistered) {
            return -1;
        }

        RACharUtils.showLogI(TAG, "enter startDiscovery...");
        Thread startDiscoveryThread = new Thread(new Runnable() {
            public void run() {
                RACharUtils.showLogI(TAG, "Scanning BT3.0");
                bluetoothAdapter.startDiscovery();
            }
        });
        startDiscoveryThread.start();
        return 0;
    }

    /**
     * Like startDiscovery, cancels on a background thread and returns 0 without waiting for the
     * result.
     */
    @Override
    public int stopDiscovery() {
        if (!isRecieverRegistered) {
            return -1;
        }

        RACharUtils.showLogI(TAG, "stopDiscovery...");
        Thread startDiscoveryThread = new Thread(new Runnable() {
            @SuppressLint("NewApi")
            public void run() {
                bluetoothAdapter.cancelDiscovery();
            }
        });
        startDiscoveryThread.start();
        return 0;
    }

    /**
     * Returns 0 once the worker thread is started; the real outcome arrives later through
     * onConnectSuccess or onConnectFailed. macAddress is set before the thread starts so
     * btReceiver can already match pairing events for this address.
     */
    @Override
    public int connectBluetooth(String addStr) {
        RACharUtils.showLogI(TAG, "connectBluetooth enter");

        if (!isRecieverRegistered) {
            return -1;
        }

        macAddress = addStr;
        connectTimeout = RAConstant.BT_CONNECT_TIMEOUT;
        Thread connectBluetoothThread = new Thread(new Runnable() {
            @Override
            public void run() {
                RACharUtils.showLogI(TAG, "to connect BT3.0");

                // On API 18 and above with all three notification flags set, a target that is not
                // yet bonded makes the thread wait for NotificationMonitor.isBind before
                // connecting.
                if (Build.VERSION.SDK_INT >= 18) {
                    if (RAConstant.NOTIFY_BT_BOND && RAConstant.BT_ENCRYPT_MODE && RAConstant.NOTIFY_NEED_ACCESS_SETTING) {
                        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(addStr);
                        if (device != null && device.getBondState() != BluetoothDevice.BOND_BONDED && isNotificationMonitorDeclared()
                                && isNotificationListenerEnabled()) {
                            // 140 polls of 100 ms give the 14 second cap; the connect goes ahead
                            // even if the monitor never binds.
                            int timeout = 140; // 14s
                            while (timeout-- > 0) {
                                if (NotificationMonitor.isBind) {
                                    break;
                                }
                                SystemClock.sleep(100); // 100ms
                            }

                            if (!NotificationMonitor.isBind) {
                                RACharUtils.showLogI(TAG, "Notification not Bind");
                            }
                        }
                    }

                    // Passes the last four characters of connectDeviceArgs to NotificationMonitor;
                    // for example a value ending in "A1B2" sets the filter "A1B2".
                    if (connectDeviceArgs != null && !connectDeviceArgs.isEmpty()) {
                        NotificationMonitor.setDeviceFilter(connectDeviceArgs.substring(connectDeviceArgs.length() - 4));
                    }
                }

                // Any existing link is closed first, so only one socket is live at a time.
                if (connectDevice.isDeviceConnected()) {
                    connectDevice.disconnectDevice();
                }

                // Blocks this worker thread for up to connectTimeout while the socket is opened.
                connectDevice.connectDevice(addStr, context, connectTimeout);

                if (Build.VERSION.SDK_INT >= 18) {
                    // Message 1 is sent after every connect attempt, whether it succeeded or not;
                    // the receiver sends message 0 when bonding starts or a pairing request is
                    // handled.
                    NotificationMonitor.monitorHandler.sendEmptyMessage(1);
                }

                if (connectDevice.isDeviceConnected()) {
                    RACharUtils.showLogI(TAG, "connect success:" + addStr);

                    // Waits while bonding is true, at most 5 checks of 200 ms, so about one
                    // second, before reporting success.
                    int timeout = 5;
                    while (timeout-- > 0) {
                        if (bonding) {
                            SystemClock.sleep(200);
                        } else {
                            break;
                        }
                    }

                    RACharUtils.showLogI(TAG, "device bonded");

                    if (bluetoothConnectListener != null) {
                        bluetoothConnectListener.onConnectSuccess();
                    }

                    // The watcher polls checkConnect every 50 ms, calls onDisconnect once when the
                    // check first fails, then exits; each successful connect starts its own
                    // watcher, and the ACL broadcast can report the same drop as well.
                    Thread checkConnectThread = new Thread(new Runnable() {
                        public void run() {
                            boolean isConnected = true;
                            while (isConnected) {
                                if (!connectDevice.checkConnect()) {
                                    isConnected = false;
                                    bluetoothConnectListener.onDisconnect();
                                }
                                SystemClock.sleep(50);
                            }
                        }
                    });
                    checkConnectThread.start();

                } else {
                    RACharUtils.showLogI(TAG, "connect failed:" + addStr);
                    if (bluetoothConnectListener != null) {
                        bluetoothConnectListener.onConnectFailed();
                    }
                }
            }
        });
        connectBluetoothThread.start();
        return 0;
    }

    /**
     * Returns -1 when the receiver is not registered and -2 while pairDialog is showing; otherwise
     * closes the link on a background thread and returns 0 without waiting for the close.
     */
    @Override
    public int disconnectDevice() {

        synchronized (this) {
            if (!isRecieverRegistered) {
                return -1;
            }

            if (pairDialog != null && pairDialog.isShowing()) {
                return -2;
            }

            synchronized (this) {
                RACharUtils.showLogI(TAG, "BlueManager disconnectBluetooth");

                Thread disconnectThread = new Thread(new Runnable() {
                    public void run() {
                        RACharUtils.showLogI(TAG, "Disconnect BT3.0");
                        connectDevice.disconnectDevice();
                    }
                });
                disconnectThread.start();

                return 0;
            }
        }
    }

    /**
     * Runs on the main thread for every registered action and branches on the action string. It
     * shares macAddress and bonding with the connect thread and reports scan and link events to
     * bluetoothConnectListener when one is set.
     */
    private BroadcastReceiver btReceiver = new BroadcastReceiver() {

        // Fixed PIN supplied during a pairing request when pin-code mode is on.
        String strPsw = "1234";

        // Last device seen in ACTION_FOUND; overwritten by each discovery result.
        private BluetoothDevice device;

        @SuppressLint("NewApi")
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            RACharUtils.showLogI("actionOnReceive", action);

            if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) { // 广播接收器接收消息，搜索完成！
                if (bluetoothConnectListener != null) {
                    bluetoothConnectListener.onScanFinish();
                }

            } else if (BluetoothDevice.ACTION_FOUND.equals(action)) { // 搜索发现设备
                RACharUtils.showLogI(TAG, "onDeviceDiscovered...");

                device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                RACharUtils.showLogI(TAG, "Found Device>>>Name::" + device.getName() + ">>>Address::getAddress::" + device.getAddress());

                // The scan entry carries an empty third field and false, marking it as not
                // connected.
                BlueList tempDevice = new BlueList(device.getName(), device.getAddress(), "", false);

                // Only names accepted by isMatchFilter reach onScanDevice; the others are logged
                // and dropped.
                if (isMatchFilter(tempDevice.getDeviceName())) {
                    if (bluetoothConnectListener != null) {
                        RACharUtils.showLogI(TAG, "call onScanDevice");

                        bluetoothConnectListener.onScanDevice(tempDevice);
                    }
                }

            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                RACharUtils.showLogI(TAG, "Bluetooth disconnected");

                BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Disconnects of other devices are ignored; here the address is compared
                // case-sensitively, unlike isConnectingDevice.
                if (macAddress != null && btDevice.getAddress().equals(macAddress)) {
                    if (bluetoothConnectListener != null) {
                        bluetoothConnectListener.onDisconnect();
                    }
                }

            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                RACharUtils.showLogI(TAG, "ACTION_BOND_STATE_CHANGED");

                BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Every bond change first clears bonding; only the BOND_BONDING branch sets it
                // again, so the connect thread stops waiting once the bond completes or fails.
                bonding = false;

                if (btDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                    RACharUtils.showLogI(TAG, "device bonded");
                } else if (btDevice.getBondState() == BluetoothDevice.BOND_BONDING) {
                    RACharUtils.showLogI(TAG, "device bonding");

                    // Below API 18, a bonding event for the device being connected is confirmed by
                    // calling setPairingConfirmation through reflection and then abortBroadcast;
                    // any failure is only printed.
                    if (Build.VERSION.SDK_INT < 18 && isConnectingDevice(btDevice)) {
                        try {
                            Method m = btDevice.getClass().getDeclaredMethod("setPairingConfirmation", boolean.class);
                            m.setAccessible(true);
                            m.invoke(btDevice, true);
                            abortBroadcast();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // With bond notification and encrypt mode on, API 18 and above sends message 0
                    // to NotificationMonitor.
                    if (Build.VERSION.SDK_INT >= 18 && RAConstant.NOTIFY_BT_BOND && RAConstant.BT_ENCRYPT_MODE) {
                        NotificationMonitor.monitorHandler.sendEmptyMessage(0);
                    }

                    bonding = true;

                } else if (btDevice.getBondState() == BluetoothDevice.BOND_NONE) {
                    RACharUtils.showLogI(TAG, "device bond none");
                } else {
                    RACharUtils.showLogI(TAG, "device bond state: " + btDevice.getBondState());
                }

            } else if (BluetoothAdapter.ACTION_SCAN_MODE_CHANGED.equals(action)) {
                RACharUtils.showLogI(TAG, "ACTION_SCAN_MODE_CHANGED");

            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // Defaults to 0 when EXTRA_STATE is missing, which matches none of the branches
                // below.
                int btState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                RACharUtils.showLogI(TAG, "ACTION_STATE_CHANGED>>>btState::" + btState);

                // Both turning off and off call onDisconnect, so a listener can receive it twice
                // for one shutdown.
                if (btState == BluetoothAdapter.STATE_TURNING_OFF) {
                    if (bluetoothConnectListener != null) {
                        bluetoothConnectListener.onDisconnect();
                    }

                } else if (btState == BluetoothAdapter.STATE_ON) {
                } else if (btState == BluetoothAdapter.STATE_OFF) {
                    if (bluetoothConnectListener != null) {
                        bluetoothConnectListener.onDisconnect();
                    }
                }

            } else if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)) {
                RACharUtils.showLogI(TAG, "PAIRING_REQUEST...");
                BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                // Requests from any device other than the one being connected are left to the
                // system.
                if (!isConnectingDevice(btDevice)) {
                    RACharUtils.showLogI(TAG, "pairing request from other device");
                    return;
                }

                // In pin-code mode the fixed strPsw PIN is supplied through BluetoothCtrl.setPin.
                if (RAConstant.BT_PIN_CODE_MODE) {
                    try {
                        BluetoothCtrl.setPin(btDevice, strPsw);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // In encrypt mode a bond is started only when the device is neither bonded nor
                // already bonding, so createBond is not called a second time.
                if (RAConstant.BT_ENCRYPT_MODE) {
                    if (btDevice.getBondState() != BluetoothDevice.BOND_BONDED && btDevice.getBondState() != BluetoothDevice.BOND_BONDING) {
                        RACharUtils.showLogI(TAG, "to bond device");

                        try {
                            BluetoothCtrl.createBond(btDevice);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        RACharUtils.showLogI(TAG, "end bond device");
                    }
                }

                // Same reflective confirmation as in the bonding branch, reached here only for the
                // device being connected.
                if (Build.VERSION.SDK_INT < 18) {
                    try {
                        Method m = btDevice.getClass().getDeclaredMethod("setPairingConfirmation", boolean.class);
                        m.setAccessible(true);
                        m.invoke(btDevice, true);
                        abortBroadcast();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                if (Build.VERSION.SDK_INT >= 18 && RAConstant.NOTIFY_BT_BOND && RAConstant.BT_ENCRYPT_MODE) {
                    NotificationMonitor.monitorHandler.sendEmptyMessage(0);
                }
            }

        }
    };

    /**
     * Delegates to authDevice and narrows its long result to int, so values outside the int range
     * wrap.
     */
    @Override
    public int openDevice() {
        long ret = authDevice();
        return (int) ret;
    }

    /**
     * closeDevice, resetDevice and enumDevice do no work here and always return 0.
     */
    @Override
    public int closeDevice() {
        return 0;
    }

    @Override
    public int resetDevice(byte[] resetBuffer, int resetBufferLen) {
        return 0;
    }

    @Override
    public int enumDevice(byte[] devNameList, int devNameListLen) {
        return 0;
    }

    /**
     * True only when a connect address is set and matches btDevice ignoring case; the volatile
     * field is read once into a local so both checks use the same value.
     */
    private boolean isConnectingDevice(BluetoothDevice btDevice) {
        String address = macAddress;
        return btDevice != null && address != null && address.equalsIgnoreCase(btDevice.getAddress());
    }

    /**
     * Secure settings key holding the enabled notification listeners as colon-separated flattened
     * component names.
     */
    private static final String ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners";

    /**
     * Splits the setting on ':' and returns true if any entry's package equals this app's package;
     * for "a.app/a.app.L:b.app/b.app.M" with package b.app the second entry matches. An empty
     * setting or entries that fail to parse give false.
     */
    private boolean isNotificationListenerEnabled() {
        String pkgName = context.getPackageName();
        final String flat = Settings.Secure.getString(context.getContentResolver(), ENABLED_NOTIFICATION_LISTENERS);
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Opens the notification-access settings in a new task, which a non-activity context requires;
     * if no activity handles that action it falls back to the Settings app's explicit activity and
     * fragment extra. Returns false only when both launches fail.
     */
    private boolean enableNotificationAccessSetting() {
        try {
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            try {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                final ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.Settings$NotificationAccessSettingsActivity");
                intent.setComponent(cn);
                intent.putExtra(":settings:show_fragment", "NotificationAccessSettings");
                context.startActivity(intent);
                return true;
            } catch (Exception e1) {
                e1.printStackTrace();
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Disables then re-enables the NotificationMonitor component without killing the app; enabling
     * alone would change nothing when it is already enabled.
     */
    private void resetNotificationListenerService(Context context) {
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(new ComponentName(context, NotificationMonitor.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(new ComponentName(context, NotificationMonitor.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * True when the package manager finds NotificationMonitor declared as a service of this app; a
     * missing declaration is caught and gives false.
     */
    private boolean isNotificationMonitorDeclared() {

        try {
            ComponentName cn = new ComponentName(context, NotificationMonitor.class);
            ServiceInfo info = context.getPackageManager().getServiceInfo(cn, PackageManager.GET_META_DATA);
            if (info != null) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

}
