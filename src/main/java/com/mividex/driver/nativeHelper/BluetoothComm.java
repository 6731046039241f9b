/*
 * Keeps one process-wide instance that brings up the Bluetooth adapter, runs a BluetoothService
 * once the adapter is on, and turns adapter broadcasts and service state changes into numeric
 * events for a single listener. start() registers the broadcast receiver, then either enables the
 * adapter, leaving the STATE_ON broadcast to start the service, or starts the service at once.
 * Events are posted to a dedicated handler thread, so the listener never runs on the broadcast or
 * service thread. APDUs reach the service's connection either through sendApdu with caller buffers
 * or through ExcuteAPDU with the shared static buffers and lengths.
 */
package com.mividex.driver.nativeHelper;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.mividex.driver.Native;
import com.mividex.driver.bluetooth.BluetoothService;
import com.mividex.driver.util.LogUtil;

public class BluetoothComm {

    /**
     * Event codes handed to EventListener.onEvent; getEventName turns them into log names, and a
     * code without its own case, such as EVENT_ERROR, is logged as ERROR(00000005).
     */
    private static final int EVENT_NONE = 0x00000000;
    public static final int EVENT_DEVICE_CONNECTED = 0x00000002;
    public static final int EVENT_DEVICE_DISCONNECTED = 0x00000003;
    public static final int EVENT_TIMEOUT = 0x00000004;
    public static final int EVENT_ERROR = 0x00000005;
    public static final int BTM_SLOT = 7;
    static final String TAG = BluetoothComm.class.getSimpleName();
    /**
     * Set once by getInstance; the static ExcuteAPDU reaches the service through it.
     */
    private static BluetoothComm sInstance = null;

    /**
     * Static exchange area used by ExcuteAPDU: it sends the first s_nSendLen bytes of s_ps1Send
     * and stores the reply in s_ps1Recv and its length in s_nRecvLen.
     */
    static int s_nSlot = 0;
    static int s_nSendLen = 0;
    static int s_nRecvLen = 0;
    static final byte[] s_ps1Send = new byte[8192];
    static final byte[] s_ps1Recv = new byte[8192];
    /**
     * One-element out parameter for transceive, whose value ExcuteAPDU copies into s_nRecvLen.
     */
    static int[] s_pnRecvLenTmp = { 0 };

    /**
     * True only when the constructor obtained an adapter; while false, start, stop, startService
     * and makeDiscoverable return without acting.
     */
    private boolean isSupportBluetooth = false;
    /**
     * Guards registerReceiver, so the receiver is registered at most once and is unregistered only
     * while registered.
     */
    private boolean isRegisted = false;

    private Context mAppContext = null;
    BluetoothAdapter mAdapter = null;
    BluetoothService mBluetoothService = null;

    private Handler mNotifyHandler = null;
    EventListener mEventListener = null;
    /**
     * True while the last scan-mode broadcast reported discoverable; it lets the receiver report
     * EVENT_TIMEOUT only on the drop from discoverable to connectable.
     */
    boolean mIsDiscoverable = false;

    /**
     * Locks on the class, so static exchanges never overlap. With no instance or no service it
     * returns the default code and leaves s_nRecvLen unchanged.
     */
    static synchronized int ExcuteAPDU() {
        int result = -530573567;
        if (sInstance != null
                && sInstance.mBluetoothService != null) {
            result = sInstance.mBluetoothService.getConnection().transceive(s_ps1Send, s_nSendLen, s_ps1Recv, s_pnRecvLenTmp);
            s_nRecvLen = s_pnRecvLenTmp[0];
        }
        return result;
    }
    
    // Open API
    public interface EventListener {
        /**
         * Notify a connection event.
         */
        public void onEvent(int iEventType);
    }

    // Receives adapter state, scan mode and device broadcasts
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // STATE_OFF unregisters the receiver, so a later start() must register it again;
            // TURNING_OFF clears the discoverable flag and stops the service; STATE_ON starts the
            // service, which finishes a start() that had to enable the adapter.
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        LogUtil.d(TAG, "BluetoothAdapter off");
                        registerReceiver(false);
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        LogUtil.d(TAG, "BluetoothAdapter turning off");
                        mIsDiscoverable = false;
                        stop();
                        break;
                    case BluetoothAdapter.STATE_ON:
                        LogUtil.d(TAG, "BluetoothAdapter on");
                        startService();
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        LogUtil.d(TAG, "BluetoothAdapter turning on");
                        break;
                    default:
                        break;
                }
            } else if (BluetoothAdapter.ACTION_SCAN_MODE_CHANGED.equals(action)) {
                int precstate = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_SCAN_MODE, -1);
                int curstate = intent.getIntExtra(BluetoothAdapter.EXTRA_SCAN_MODE, -1);
                LogUtil.d(TAG, "Discoverable before: " + mIsDiscoverable);
                LogUtil.d(TAG, "Prestate: " + precstate + " Curstate: " + curstate);
                // Example: discoverable times out, so the mode goes from CONNECTABLE_DISCOVERABLE
                // to CONNECTABLE and EVENT_TIMEOUT is sent once; clearing the flag keeps later
                // CONNECTABLE broadcasts from repeating it.
                if (curstate == BluetoothAdapter.SCAN_MODE_CONNECTABLE) {
                    if (mIsDiscoverable) {
                        notifyListeners(BluetoothComm.EVENT_TIMEOUT);
                        mIsDiscoverable = false;
                    }
                } else if (curstate == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
                    mIsDiscoverable = true;
                } else if (curstate == BluetoothAdapter.SCAN_MODE_NONE) {
                    mIsDiscoverable = false;
                }
                LogUtil.d(TAG, "Discoverable now: " + mIsDiscoverable);
            }
            else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
                // nothing to do
            }
            else if (action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
                int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
                int pstate = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, -1);
                // Only the BONDING to NONE transition is reported; bond changes that reach BONDED
                // are ignored.
                if (pstate == BluetoothDevice.BOND_BONDING && state == BluetoothDevice.BOND_NONE) {
                    // bonding did not complete
                    mBluetoothService.onBondFailed();
                }
            }
        }
    };

    /**
     * Registered by startService; it maps service states 3, 5 and 1 to CONNECTED, ERROR and
     * DISCONNECTED, and drops any other state.
     */
    private BluetoothService.StateListener stateListener = new BluetoothService.StateListener() {
        @Override
        public void onStateChanged(int state) {
            switch (state) {
                case 3:
                    notifyListeners(BluetoothComm.EVENT_DEVICE_CONNECTED);
                    break;
                case 5:
                    notifyListeners(BluetoothComm.EVENT_ERROR);
                    break;
                case 1:
                    notifyListeners(BluetoothComm.EVENT_DEVICE_DISCONNECTED);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Calls the native provider init first, then starts the notify thread that notifyListeners
     * posts to, then obtains the default adapter on the main looper.
     */
    private BluetoothComm(Context context) {
        Native.esBTDriverInitProvider();
        mAppContext = context.getApplicationContext();
        HandlerThread thread = new HandlerThread(TAG + " [notify_thread]");
        thread.start();
        mNotifyHandler = new Handler(thread.getLooper());
        if (Looper.myLooper() != context.getMainLooper()) {
            Object lock_obj = new Object();

            // The adapter is obtained on the main thread; wait until that is done
            synchronized (lock_obj) {
                Handler handle = new Handler(context.getMainLooper());
                handle.post(new Runnable() {

                    @Override
                    public void run() {
                        mAdapter = BluetoothAdapter.getDefaultAdapter();
                        synchronized (lock_obj) {
                            lock_obj.notifyAll();
                        }
                    }
                });

                try {
                    lock_obj.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } else {
            mAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        // With no adapter, no service is created and isSupportBluetooth stays false.
        if (mAdapter != null) {
            mBluetoothService = new BluetoothService(mAdapter);
            isSupportBluetooth = true;
        }

    }

    private synchronized String getEventName(int event) {
        String name = null;
        switch (event) {

            case EVENT_DEVICE_CONNECTED:
                name = "CONNECTED";
                break;
            case EVENT_DEVICE_DISCONNECTED:
                name = "DISCONNECTED";
                break;
            case EVENT_TIMEOUT:
                name = "TIMEOUT";
                break;
            default:
                name = String.format("ERROR(%08x)", event);
                break;
        }
        return name;
    }

    /**
     * The context is used only by the call that creates the instance; later calls ignore their
     * argument.
     */
    public static BluetoothComm getInstance(Context context) {
        if (sInstance == null) {
            synchronized (BluetoothComm.class) {
                if (sInstance == null) {
                    sInstance = new BluetoothComm(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Delivery happens on the notify thread, and the listener is read when the task runs, so the
     * current listener at that time gets the event; with no listener the event is dropped.
     */
    final synchronized void notifyListeners(final int eventType) {
        LogUtil.d(TAG, "notifyListeners: " + getEventName(eventType));
        mNotifyHandler.post(new Runnable() {

            @Override
            public void run() {
                if (BluetoothComm.this.mEventListener != null) {
                    BluetoothComm.this.mEventListener.onEvent(eventType);
                }
            }
        });
    }

    final synchronized void registerReceiver(boolean register) {
        if (register) {
            if (!isRegisted) {
                // The filter covers every action the receiver handles.
                IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
                filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
                filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
                filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
                filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
                mAppContext.registerReceiver(mReceiver, filter);
                isRegisted = true;
            }
        } else {
            if (isRegisted) {
                mAppContext.unregisterReceiver(mReceiver);
                isRegisted = false;
            }
        }
    }

    /**
     * The listener is set before start(), so state changes raised while the service starts are
     * already reported.
     */
    final synchronized void startService() {
        if (isSupportBluetooth) {
            mBluetoothService.setStateListener(stateListener);
            mBluetoothService.start();
        }
    }

    /**
     * Start activity to ask system enable discoverable.
     * 
     * @param duration
     *            the time duration of discoverable
     */
    public synchronized void makeDiscoverable(int duration) {
        if (!isSupportBluetooth) {
            return;
        }
        if (mAdapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
            LogUtil.d(TAG, "ScanMode: " + mAdapter.getScanMode());
            Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
            discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, duration);
            discoverableIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mAppContext.startActivity(discoverableIntent);
        }
    }

    /**
     * Uses the caller's buffers: sends srcLen bytes of src, fills dst and puts the reply length in
     * dstLen[0].
     */
    public synchronized int sendApdu(byte[] src, int srcLen, byte[] dst, int[] dstLen) {
        return mBluetoothService.getConnection().transceive(src, srcLen, dst, dstLen);
    }

    public synchronized void setEventListener(EventListener l) {
        mEventListener = l;
    }

    /**
     * Registers the receiver before enable(), so the STATE_ON broadcast that follows is caught and
     * starts the service.
     */
    public synchronized void start() {
        if (isSupportBluetooth) {
            registerReceiver(true);
            if (!mAdapter.isEnabled()) {
                mAdapter.enable();
            } else {
                startService();
            }
        }
    }

    /**
     * Stops only the service; the receiver stays registered, so a later STATE_ON broadcast starts
     * the service again.
     */
    public synchronized void stop() {
        if (isSupportBluetooth) {
            mBluetoothService.stop();
        }
    }
}
