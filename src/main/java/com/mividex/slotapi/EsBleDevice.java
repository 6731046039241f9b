/*
 * Connects to a Bluetooth LE device through BluetoothHelper and turns its asynchronous callbacks
 * into a blocking connect(). The caller sets state 1, starts the link, then waits on
 * connectionLock. The connect callback keeps the transport, initializes BleCommands with it and
 * runs authentication on a new thread, while either the auth outcome or a disconnect callback sets
 * the final state and releases the lock. sendApdu() goes through BleCommands, so it relies on that
 * initialization having run.
 */
package com.mividex.slotapi;

import com.mividex.driver.bluetooth.BleCommands;
import com.mividex.driver.bluetooth.BleDevice2;
import com.mividex.driver.bluetooth.BluetoothHelper;
import com.mividex.driver.bluetooth.ChannelTransport;
import com.mividex.util.LibUtil;
import com.mividex.util.LogUtil;

class EsBleDevice extends EsBluetoothDevice {
    final EsLock connectionLock;
    ChannelTransport mBleComm;
    static final String TAG = EsBleDevice.class.getSimpleName();

    public EsBleDevice(EsDeviceInfo deviceInfo) {
        super(deviceInfo);
        connectionLock = new EsLock();
        mBleComm = null;

        setBleParam();
    }

    private void setBleParam() {
        Thread thread = new Thread(new Runnable() {
            public void run() {
            }
        });
        thread.start();
    }

    @Override
    public synchronized boolean connect() {
        boolean b = false;
        super.connect();

        LogUtil.i(getClass().getSimpleName(), "** le connect start, address: " + getDeviceInfo().address);
        // A device info without an address fails at once with state 0, without touching Bluetooth.
        if (getDeviceInfo().address == null) {
            LogUtil.i(TAG, "** le connect fail for empty address");
            setState(0);
        } else {
            LogUtil.i(TAG, "***~~~ le conncting setState:1");
            setState(1);
            if (BluetoothHelper.getInstance(LibUtil.getApplicationContext()).connect(getDeviceInfo().getAddress(), new BleDevice2.ConnectListener() {
                @Override
                public void onConnect(final ChannelTransport ertyBleComm, String address) {
                    LogUtil.i(TAG, "connected");
                    mBleComm = ertyBleComm;
                    byte pairStatus = mBleComm.readStatus();
                    LogUtil.i(TAG, "GetPairingOperation() bond status: " + pairStatus);
                    BleCommands.init(ertyBleComm);

                    Thread t = new Thread(new Runnable() {
                        public void run() {
                            if (doAuth()) {
                                LogUtil.i(TAG, "***~~~ le connect auth success setState:2");
                                // The state is set before unlocking so that the waiting connect()
                                // reads the final value when it wakes.
                                setState(2);
                                connectionLock.unlock();
                            } else {
                                LogUtil.i(TAG, "***~~~ le connct auth fail setState:0");
                                setState(0);
                                connectionLock.unlock();
                                disconnect();
                            }
                        }
                    });
                    t.start();
                }
            }, new BleDevice2.DisconnectListener() {
                @Override
                public void onDisconnect(ChannelTransport bleComm, String address, int errorCode) {
                    LogUtil.i(TAG, "disconnected");
                    LogUtil.i(TAG, "***~~~ le disconnect setState:0");
                    // A link drop also releases a waiting connect(), which then returns false;
                    // after a finished connection it only sets state 0.
                    setState(0);
                    connectionLock.unlock();
                }
            })) {
                LogUtil.i(TAG, "connectionLock.lock()");
                // Waits only when BluetoothHelper accepted the request; if it returned false,
                // state stays 1 and connect() returns false.
                connectionLock.lock();
            }
            LogUtil.i(TAG, "connection will return");
            // True only when authentication ended in state 2 before the lock was released.
            if (getState() == 2) {
                b = true;
            }
        }
        return b;
    }

    @Override
    public synchronized void disconnect() {
        if (mBleComm != null) {
            LogUtil.i(TAG, "mBleComm.Disconnect()");
            mBleComm.resetDevice();
        }
    }

    @Override
    public synchronized int sendApdu(byte[] cc, int ccLen, byte[] rsp, int[] rspLen) {
        return BleCommands.sendApdu(cc, ccLen, rsp, rspLen);
    }

    @Override
    protected int getCommunicatorType() {
        return 16;
    }

    protected int getBondStatus() {
        // These getters return 0 or null until a connect callback has stored the transport.
        return mBleComm != null ? mBleComm.readStatus() : 0;
    }

    public String getFirmwareVersion() {
        return mBleComm != null ? mBleComm.getDeviceName() : null;
    }

    public String getSoftwareVersion() {
        return mBleComm != null ? mBleComm.getDeviceAddress() : null;
    }

    public int getKeyType() {
        return mBleComm != null ? mBleComm.getCode() : 0;
    }
}
