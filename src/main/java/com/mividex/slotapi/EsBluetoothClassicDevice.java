/*
 * Connects to a classic Bluetooth device through the shared ClassicComm instance and makes its
 * asynchronous connect blocking. connect() installs the driver listener, sets state 1, starts the
 * connection and waits on connectionLock. The lock is released once a failure, a lost link or the
 * authentication outcome has set the state. APDUs and disconnects go straight to ClassicComm.
 */
package com.mividex.slotapi;

import com.mividex.driver.classic.comm.ClassicComm;
import com.mividex.driver.classic.comm.ClassicConnectListener;
import com.mividex.util.LibUtil;
import com.mividex.util.LogUtil;

class EsBluetoothClassicDevice extends EsBluetoothDevice {
    final EsLock connectionLock;
    static final String TAG = EsBluetoothClassicDevice.class.getSimpleName();
    private final ClassicConnectListener driverListener;

    EsBluetoothClassicDevice(EsDeviceInfo deviceInfo) {
        super(deviceInfo);
        connectionLock = new EsLock();
        driverListener = new ClassicConnectListener() {

	        @Override
	        public void OnConnectFailed(String address) {
		        // Only callbacks carrying this device's own address change its state or release
		        // its lock.
		        if (address.equals(getDeviceInfo().getAddress())) {
			        LogUtil.i(TAG, "***~~~ classic connect fail setState:0");
			        setState(0);
			        connectionLock.unlock();
		        }

	        }

	        @Override
	        public void OnConnectLost(String address) {
		        if (address.equals(getDeviceInfo().getAddress())) {
			        LogUtil.i(TAG, "***~~~ classic connect lost setState:0");
			        setState(0);
			        connectionLock.unlock();
		        }

	        }

	        @Override
	        public void OnConnected(String address) {
		        if (address.equals(getDeviceInfo().getAddress())) {
			        // Authentication runs on a new thread so the driver callback returns at once;
			        // the state is set before unlocking so that connect() wakes to the final
			        // value.
			        Thread t = new Thread(new Runnable() {

				        public void run() {
					        if (doAuth()) {
						        LogUtil.i(TAG, "***~~~ classic connect auth success setState:2");
						        setState(2);
						        connectionLock.unlock();
					        } else {
						        LogUtil.i(TAG, "***~~~ classic connect auth fail setState:0");
						        setState(0);
						        connectionLock.unlock();
						        disconnect();
					        }

				        }
			        });
			        t.start();
		        }

	        }
        };
    }

    @Override
    public synchronized boolean connect() {
        boolean b = false;
        super.connect();

        if (getDeviceInfo().address == null) {
            setState(0);
        } else {
            getCommunicator().setListener(driverListener);
            LogUtil.i(TAG, "***~~~ classic connecting setState:1");
            LogUtil.i(TAG, "device address:" + getDeviceInfo().getAddress());
            setState(1);
            LogUtil.d(TAG, "start connect");
            // Only connection type 3 passes secure as false; every other type passes true.
            boolean secure = getDeviceInfo().connectionType != 3;
            getCommunicator().connect(getDeviceInfo().getAddress(), secure);
            connectionLock.lock();
            // The result is true only when the callbacks left state 2, the value set after
            // successful authentication.
            if (getState() == 2) b = true;
        }
        return b;
    }

    @Override
    public synchronized void disconnect() {
        getCommunicator().disconnect();
        LogUtil.i(TAG, "***~~~ classic invoke disconnect setState:0");
        setState(0);
    }

    @Override
    public synchronized int sendApdu(byte[] cmd, int cmd_len, byte[] res, int[] res_len) {
        return getCommunicator().sendApdu(cmd, cmd_len, res, res_len);
    }

    protected ClassicComm getCommunicator() {
        // The communicator is fetched through getInstance on every call rather than held in a
        // field.
        return ClassicComm.getInstance(LibUtil.getApplicationContext());
    }

    @Override
    protected int getCommunicatorType() {
        return 8;
    }
}
