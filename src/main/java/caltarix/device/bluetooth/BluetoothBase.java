/*
 * Routes Bluetooth token work for DeviceBase through one shared subclass instance, low-energy or
 * classic, and many of its methods simply forward to that instance. connectDevice drives a
 * connection: it optionally shows a scan dialog and blocks on syncBtScan until a device is picked
 * or the scan is cancelled, derives a MAC address from the token, then blocks on syncBtConnect
 * until the connect listener reports back. authDevice then runs pairing through authDeviceCCB,
 * which polls the token on the calling thread while posting numbered messages to a main-looper
 * Handler that builds, shows and updates the pairing dialog. Volatile flags such as connecting,
 * pairCanceled, isOnDialogOK and connectSuccess carry state between the UI thread and the waiting
 * thread. connectDevice must run before authDevice, because the handler that the pairing steps use
 * is created there.
 */
package caltarix.device.bluetooth;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import caltarix.device.DeviceBase;
import caltarix.device.bluetooth.ble.BleDevice;
import caltarix.device.bluetooth.bluetooth3.BtDevice;
import caltarix.ratokenkernel.RAToken;
import caltarix.ui.CustomerDialog;
import caltarix.ui.LoadingDialog;
import caltarix.ui.ScanDialog;
import caltarix.ui.SelectDeviceListener;
import caltarix.ui.ViewUtils;
import caltarix.util.LanguageConstant;
import caltarix.util.RACharUtils;
import caltarix.util.RAConstant;

public class BluetoothBase extends DeviceBase {
	private static final String TAG = "BluetoothBaseLogTag";
	/**
	 * The active subclass singleton that the forwarding methods delegate to. getInstance replaces
	 * it when BLE_LEVEL has changed, and getBleInstance and getBtInstance replace it
	 * unconditionally.
	 */
	private static BluetoothBase instance = null;
	/**
	 * The RAConstant.BLE_LEVEL in force when instance was last chosen by getInstance. A mismatch
	 * triggers a fresh choice.
	 */
	private static int bleLevel = 0;
	/**
	 * Name substrings: isMatchFilter accepts a device name that contains any one of them.
	 */
	protected List<String> btNameFilter = new ArrayList<String>();

	/**
	 * Monitor for the scan phase: connectDevice waits on it, and MySelectDeviceListener notifies
	 * it on a pick or a cancel.
	 */
	private Object syncBtScan = new Object();
	/**
	 * Monitor for the link phase: connectByAddress waits on it, and every
	 * MyBluetoothConnectListener event except power-low and scan events notifies it.
	 */
	private Object syncBtConnect = new Object();

	/**
	 * Created lazily in connectDevice on the main looper. All dialog work is posted to it as
	 * numbered messages, so UI changes happen on the main thread.
	 */
	protected Handler handler = null;
	/**
	 * Set at the start of connectDevice and cleared at the end of authDevice. While it is false
	 * the handler drops every message, so UI messages that arrive late are ignored.
	 */
	private volatile boolean connecting = false;

	protected PairDialog pairDialog = null;
	/**
	 * Written by the dialog's OK click on the UI thread and read by the authDeviceCCB polling
	 * loop.
	 */
	private String pairCode = "";
	/**
	 * Raised by the close mark, by a pairing timeout or by any failed CCB-type attempt. It ends
	 * the polling loop and makes authDevice return -3.
	 */
	private volatile boolean pairCanceled = false;
	private boolean scanCanceled = false;
	private String scannedAddress = null;

	/**
	 * Set only when a device is picked from the scan dialog. connectDevice then prefers
	 * scannedAddress over the token-derived address.
	 */
	private boolean useScannedAddress = false;

	private BluetoothAdapter bluetoothAdapter = BluetoothAdapter
			.getDefaultAdapter();
	private MySelectDeviceListener bluetoothSelectDeviceListener = new MySelectDeviceListener();
	protected MyBluetoothConnectListener bluetoothConnectListener = new MyBluetoothConnectListener();

	/**
	 * Both flags are polled by the authDeviceCCB loop while the dialog writes them on the UI
	 * thread. volatile lets the loop see each write.
	 */
	private volatile boolean isOnDialogCancel = false;
	private volatile boolean isOnDialogOK = false;
	/**
	 * Set by the connect listener callbacks. connectByAddress reads it after its wait to decide
	 * the result.
	 */
	protected volatile boolean connectSuccess = false;
	protected String deviceAddress = "";
	/**
	 * When set, authDeviceCCB retries the link once after the handle open fails, then clears the
	 * flag.
	 */
	protected boolean isBondStateChanged = false;

	protected BluetoothBase() {
		// Splitting on '|' lets the filter string carry several names. This string has no '|', so
		// the list gets one entry.
		String[] filterNames = "CCB_H0H".split("\\|");
		for (String filterName : filterNames) {
			btNameFilter.add(filterName);
		}
	}

	/**
	 * Chooses the subclass again when there is none yet or BLE_LEVEL differs from the recorded
	 * level. Level 1 picks the BLE device if the package manager reports the LE feature, and the
	 * classic device otherwise. Any exception while asking, such as a null context, falls back to
	 * classic. Every other level always gets classic.
	 */
	public static BluetoothBase getInstance() {
		if (instance == null || bleLevel != RAConstant.BLE_LEVEL) {
			bleLevel = RAConstant.BLE_LEVEL;
			if (RAConstant.BLE_LEVEL == 1) {
				try {
					PackageManager pm = context.getPackageManager();
					if (pm.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) { // 判断是否支持蓝牙低功耗
						instance = BleDevice.getInstance_2();
					} else {
						instance = BtDevice.getInstance_2();
					}
				} catch (Exception e) {
					instance = BtDevice.getInstance_2();
				}
			} else {
				instance = BtDevice.getInstance_2();
			}
		}
		return instance;
	}

	/**
	 * Forces the BLE device without updating bleLevel. A later getInstance call keeps it only if
	 * bleLevel already matches BLE_LEVEL.
	 */
	public static BluetoothBase getBleInstance() {
		instance = BleDevice.getInstance_2();
		return instance;
	}

	public static BluetoothBase getBtInstance() {
		instance = BtDevice.getInstance_2();
		return instance;
	}

	/**
	 * Lifecycle, I/O and discovery calls below forward to the chosen subclass. Without an instance
	 * they do nothing, or return null or -1.
	 */
	@Override
	public void initialize() {
		if (instance != null) {
			instance.initialize();
		}
	}

	@Override
	public void finalize() {
		RACharUtils.showLogI(TAG, "BluetoothBase finalize");
		if (instance != null) {
			instance.finalize();
		}
	}

	@Override
	public byte[] sendBytes(byte[] bytes, int timeout) {
		if (instance != null) {
			return instance.sendBytes(bytes, timeout);
		} else {
			return null;
		}
	}

	@Override
	public boolean isSameDevice(String deviceSN) {
		boolean isSame = false;
		if (RAConstant.TO_SCAN_BT + RAConstant.TO_SCAN_BLE > 0) {
			RACharUtils.showLogI(TAG, "Scan device, regard as not same device");
		} else {
			isSame = connectDeviceArgs.equals(deviceSN);
			RACharUtils.showLogI(TAG, "isSameDevice: " + isSame
					+ ", last device:" + connectDeviceArgs + ", this device:"
					+ deviceSN);
		}

		return isSame;
	}

	@Override
	public int connectDevice(String deviceSN, RAToken dllToken) {
		int nRes = -1;
		RACharUtils.showLogI(TAG, "connectDevice enter");

		if (instance != null) {
			// While reconnecting with the very same serial string object, only the token and the
			// serial are refreshed and 0 is returned without touching the link.
			if (isReconnecting && connectDeviceArgs == deviceSN) {
				connectDeviceArgs = deviceSN;
				token = dllToken;
				return 0;
			}
			connectDeviceArgs = deviceSN;
			token = dllToken;
			// Cleared so that authDevice runs pairing again on this new link.
			isDeviceAuthed = false;

			// enanbleBluetooth runs only when the radio is off. On failure it has already sent
			// onConnectFailed, and nRes stays -1.
			if (bluetoothAdapter.isEnabled() || enanbleBluetooth()) {
				// Set before any message is posted, because the handler ignores messages while
				// this is false.
				connecting = true;

				if (handler == null) {
					// connectDevice must run off the main thread. It blocks in wait() while this
					// main-looper handler shows the dialogs whose callbacks end that wait.
					handler = new Handler(Looper.getMainLooper()) {
						@Override
						public void handleMessage(Message msg) {
							RACharUtils.showLogI(TAG, "handleMessage "
									+ msg.what);
							if (!connecting) {
								RACharUtils.showLogI(TAG, "ignored message "
										+ msg.what);
								super.handleMessage(msg);
							} else {
								MyHandleMessage(msg);
							}
						}
					};
				}

				if (RAConstant.TO_SCAN_BT + RAConstant.TO_SCAN_BLE > 0) {
					RACharUtils.showLogI(TAG, "startDiscovery");
					// Message 8 opens the scan dialog. The short sleep gives the main thread time
					// to show it, because scan results (message 9) are dropped unless the dialog
					// is showing.
					handler.sendEmptyMessage(8);
					SystemClock.sleep(10);

					if (instance == null) {
						return nRes;
					}
					instance.startDiscovery();

					try {
						// No timeout: only onDeviceSelected or onCancel in MySelectDeviceListener
						// ends this wait.
						synchronized (syncBtScan) {
							syncBtScan.wait();
						}
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}

					RACharUtils.showLogI(TAG, "Discovery finished");
					// Message 10 closes the scan dialog if it is still showing.
					handler.sendEmptyMessage(10);

					// The flag is reset so the next scan starts clean, and the cancel is reported
					// through deviceListener.
					if (scanCanceled) {
						scanCanceled = false;
						deviceListener.onCancel();
						return -2;
					}
				}

				// A picked scan address wins. Otherwise the token maps the serial to a MAC, and
				// that mapping may yield null on failure.
				if (useScannedAddress && !scannedAddress.isEmpty()) {
					deviceAddress = scannedAddress;
				} else {
					deviceAddress = toMacAddress(dllToken, deviceSN);
				}
				RACharUtils.showLogI(TAG,
						"before connectByAddress, macAddress is "
								+ deviceAddress);
				// Blocks until a link callback arrives or the timeout passes. See
				// connectByAddress.
				nRes = connectByAddress(dllToken, deviceAddress);
				if (nRes == 0) {
					if (deviceListener != null) {
						deviceListener.onConnectSuccess();
					} else {
						RACharUtils.showLogI(TAG, "deviceListener is null");
					}
					// The reconnect listener hears the outcome only while a reconnect is in
					// progress. deviceListener hears it every time.
					if (isReconnecting && reconnectListener != null) {
						reconnectListener.onConnectSuccess();
					}
				} else {
					if (deviceListener != null) {
						deviceListener.onConnectFailed();
					}
					if (isReconnecting && reconnectListener != null) {
						reconnectListener.onConnectFailed();
					}
				}
			}
		}
		return nRes;
	}

	@Override
	public int reconnectDevice() {
		int nRes = -1;
		if (reconnectListener == null || token == null
				|| connectDeviceArgs.isEmpty()) {
			return nRes;
		}

		deviceAddress = toMacAddress(token, connectDeviceArgs);
		nRes = connectByAddress(token, deviceAddress);
		if (nRes == 0) {
			reconnectListener.onConnectSuccess();
		} else {
			reconnectListener.onConnectFailed();
		}
		return nRes;
	}

	@Override
	public int disconnectDevice() {
		if (instance != null) {
			return instance.disconnectDevice();
		} else {
			return -1;
		}
	}

	public int startDiscovery() {
		if (instance != null) {
			return instance.startDiscovery();
		} else {
			return -1;
		}
	}

	public int stopDiscovery() {
		if (instance != null) {
			return instance.stopDiscovery();
		} else {
			return -1;
		}
	}

	@Override
	public int openDevice() {
		if (instance != null) {
			return instance.openDevice();
		} else {
			return -1;
		}
	}

	@Override
	public int closeDevice() {
		if (instance != null) {
			return instance.closeDevice();
		} else {
			return -1;
		}
	}

	@Override
	public int resetDevice(byte[] resetBuffer, int resetBufferLen) {
		return 0;
	}

	@Override
	public int enumDevice(byte[] devNameList, int devNameListLen) {
		return 0;
	}

	protected int connectBluetooth(String addr) {
		if (instance != null) {
			return instance.connectBluetooth(addr);
		} else {
			return -1;
		}
	}

	/**
	 * A null or empty name never matches. A null filter list accepts every name. Otherwise a
	 * substring test is run: with the single constructor entry, any name that contains it anywhere
	 * returns true.
	 */
	protected boolean isMatchFilter(String name) {
		boolean bRet = false;
		if (name == null || name.length() == 0) {
			return false;
		}
		if (btNameFilter != null) {
			for (int i = 0; i < btNameFilter.size(); i++) {
				if (name.indexOf(btNameFilter.get(i)) != -1) {
					bRet = true;
					break;
				}
			}
		} else {
			bRet = true;
		}
		return bRet;
	}

	/**
	 * Asks the adapter to enable the radio. If the request is accepted, it polls isEnabled up to
	 * 50 times at 200 ms, about 10 s. If the request is refused on the one manufacturer checked by
	 * name, it polls up to 100 times at 100 ms, in case the radio comes on anyway. A failure is
	 * reported to deviceListener and returns false.
	 */
	private boolean enanbleBluetooth() {
		RACharUtils.showLogI(TAG, "Need to open system bluetooth");

		int retry = 50;
		boolean bRet = bluetoothAdapter.enable();
		RACharUtils.showLogI(TAG, "open system bluetooth...bRet = " + bRet);

		if (bRet) {
			if (!bluetoothAdapter.isEnabled()) {
				while (!bluetoothAdapter.isEnabled() && retry > 0) {
					retry--;
					SystemClock.sleep(200);
				}
			}
			if (!bluetoothAdapter.isEnabled()) {
				bRet = false;
			}
		} else if (Build.MANUFACTURER.toLowerCase().equals("zte")) { // zte: poll the adapter state
			retry = 100;
			while (!bRet && retry > 0) {
				bRet = bluetoothAdapter.isEnabled();
				retry--;
				SystemClock.sleep(100);
			}
		}

		if (!bRet) {
			RACharUtils.showLogI(TAG, "Open system bluetooth failed");
			if (deviceListener != null) {
				deviceListener.onConnectFailed();
			}
			return false;
		}

		RACharUtils.showLogI(TAG, "Open system bluetooth success");
		return true;
	}

	/**
	 * The token fills six MAC bytes from the serial's bytes. The hex form must be 12 characters,
	 * and it is split into colon-separated pairs, so 0123456789AB becomes 01:23:45:67:89:AB.
	 * Returns null if the token fails, after notifying deviceListener, or if the length is wrong.
	 */
	private String toMacAddress(RAToken t, String deviceSN) {
		String deviceAddress = null;

		// 将设备名称由ASCII字符串转换为字节数组
		byte[] local_deviceSN = RACharUtils.StringToByteArray(deviceSN);
		byte[] local_deviceMac = new byte[6];

		long nRes = 0;
		nRes = t.GetMacAddress(local_deviceSN, local_deviceSN.length,
				local_deviceMac, local_deviceMac.length);
		if (nRes != 0) {
			if (deviceListener != null) {
				deviceListener.onConnectFailed();
			}
			RACharUtils.showLogI(TAG, "GetMacAddress is " + nRes);
			return null;
		}

		deviceAddress = RACharUtils.showResult16Str(local_deviceMac);

		// Guards the fixed substring offsets below, which assume exactly six two-character pairs.
		if (deviceAddress.length() != 12) {
			RACharUtils.showLogI(TAG, "deviceAddress.length()  is "
					+ deviceAddress.length());
			return null;
		}

		// insert ':' between the hex byte pairs
		String trueMacAddress = deviceAddress.substring(0, 2);
		for (int i = 1; i < 6; i++) {
			trueMacAddress = trueMacAddress + ":"
					+ deviceAddress.substring(i * 2, i * 2 + 2);
		}

		return trueMacAddress;
	}

	/**
	 * Returns -1 when the connect cannot start, -2 when no success has been recorded by the end of
	 * the wait, and 0 otherwise. The result comes from connectSuccess rather than from the
	 * wake-up, so a success reported before the wait starts still counts once the timeout expires.
	 */
	private int connectByAddress(RAToken t, String deviceAddress) {
		RACharUtils.showLogI(TAG, "connectByAddress enter");

		connectSuccess = false;
		if (connectBluetooth(deviceAddress) != 0) {
			RACharUtils.showLogI(TAG, "connectBluetooth failed");
			return -1;
		}

		try {
			RACharUtils.showLogI(TAG, "wait syncBtConnect");
			synchronized (syncBtConnect) {
				// During a reconnect at BLE level 1 there is no timeout: only a listener callback
				// ends this wait.
				if (isReconnecting && RAConstant.BLE_LEVEL == 1) {
					RACharUtils.showLogI(TAG, "wait syncBtConnect infinte");
					syncBtConnect.wait();
				} else {
					RACharUtils.showLogI(TAG, "wait syncBtConnect "
							+ RAConstant.BT_CONNECT_TIMEOUT + "ms");
					syncBtConnect.wait(RAConstant.BT_CONNECT_TIMEOUT);
				}
			}
			RACharUtils.showLogI(TAG, "wait syncBtConnect end"
					+ " connectSuccess=" + connectSuccess);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		if (!connectSuccess) {
			return -2;
		}
		return 0;
	}

	/**
	 * Returns at once if already authenticated. authRetry starts at 2 and is decremented before
	 * each pass, so the first pass calls the token with 1 left and the second pass stops at 0
	 * before any call. Results: 0 on success, -1 for one specific token status, -3 after a cancel,
	 * and -2 otherwise. With AUTH_TYPE 0, any failure raises pairCanceled, so that type yields
	 * only -1 or -3.
	 */
	protected long authDevice() {
		if (isDeviceAuthed)
			return 0;

		long nRes = -2;
		int authRetry = 2;
		while (nRes != 0) {
			authRetry--;
			if (authRetry <= 0)
				break;

			if (RAConstant.AUTH_TYPE == 0) {
				RACharUtils.showLogI(TAG, "authDevice CCB");
				nRes = authDeviceCCB(token, deviceAddress);
				if (nRes != 0) {
					pairCanceled = true;
					break;
				}
			} else {
				RACharUtils.showLogI(TAG, "authDevice ABC");
				// The other auth type opens the token by serial and shows no pairing dialog.
				nRes = token.openDevice(connectDeviceArgs);
			}

			if (!pairCanceled && nRes != 0) {
				RACharUtils.showLogI(TAG, "retry authDevice");
				// After a failure that was not a cancel, it waits up to 100 × 100 ms, about 10 s,
				// for the link to report success.
				int connRetry = 100; // wait for bt connect
				while (!connectSuccess) {
					connRetry--;
					if (connRetry <= 0)
						break;
					SystemClock.sleep(100);
				}
			}
		}

		// The handler drops messages from here on. authDeviceCCB therefore sleeps briefly after
		// its final dismiss message so the main thread can process it first.
		connecting = false;

		if (nRes != 0) {
			isDeviceAuthed = false;
			if (nRes == 268439553L) {
				return -1;
			} else if (pairCanceled) {
				return -3;
			} else {
				return -2;
			}
		}

		isDeviceAuthed = true;
		return 0;
	}

	/**
	 * Opens a token handle by address and sends the phone info. If both succeed, it drives the
	 * pairing dialog: message 1 builds it, 12 shows it, 2 updates the countdown, and 4 dismisses
	 * it at the end. One specific status from the auth-info step skips pairing and goes straight
	 * to the ATR. If the handle open fails after a bond-state change, the link is retried once,
	 * and that retry's result is returned.
	 */
	private long authDeviceCCB(RAToken t, String deviceAddress) {
		RACharUtils.showLogI(TAG, "Enter authDeviceCCB");
		long nRes = -1;
		String phoneInfo = null;

		if (t == null) {
			return nRes;
		}

		nRes = t.openDevice_getHandle(deviceAddress);
		RACharUtils.showLogI(TAG, "openDevice_getHandle return: " + nRes);
		if (nRes == 0) {
			phoneInfo = getPhoneInfo();
			// send phone info
			nRes = t.openDevice_getAuthInfo(phoneInfo);
			RACharUtils.showLogI(TAG, "openDevice_getAuthInfo return: " + nRes);

			if (nRes == 0) {
				isOnDialogCancel = false;
				isOnDialogOK = false;
				pairCanceled = false;

				// Message 1 uses the last four characters of the serial, so the serial must have
				// at least four characters or the main thread throws.
				handler.sendEmptyMessage(1);

				long[] deviceReturnTimeout = new long[1];
				// The token fills deviceReturnTimeout[0] with the remaining time, which the dialog
				// shows with a seconds label.
				nRes = t.openDevice_inquireAuthInfo(deviceReturnTimeout);
				// The one-pass do-while lets each break jump straight to the dismiss step after
				// the loop.
				do {
					if (nRes != 0)
						break;
					long timeout = deviceReturnTimeout[0];

					if (RAConstant.PAIR_DISPLAY_TIMEOUT) {
						Message msg = handler.obtainMessage();
						msg.what = 2;
						msg.obj = Integer.toString((int) deviceReturnTimeout[0]);
						handler.sendMessage(msg);
					}

					handler.sendEmptyMessage(12);
					// The loop polls about every 200 ms until a cancel, a result, or the remaining
					// time dropping to 1 or below.
					while (!pairCanceled && timeout > 1) {
						if (isOnDialogCancel) {
							// 19 and 18 are local result codes for cancel and timeout. Being
							// non-zero, authDevice treats them as failures.
							nRes = 19;
							break;
						}
						if (isOnDialogOK) {
							isOnDialogOK = false;
							// A correct code is followed by the ATR fetch. Message 5 dismisses the
							// dialogs only when that fetch also succeeds.
							nRes = t.openDevice_sendPairCode(pairCode);
							RACharUtils.showLogI(
									TAG,
									"RonganDevice openDevice_inquireAuthInfo return: "
											+ nRes);
							if (nRes == 0) {
								nRes = t.openDevice_getATR();
								if (nRes == 0) {
									handler.sendEmptyMessage(5);
								}
								break;
							} else if (nRes == 268436515) {
								break;
							} else { // 配对码错误：提示配对失败，请重试
								// Any other status means a wrong code. Message 6 shows a failure
								// box and clears the digit boxes, and the loop keeps polling for
								// the next OK.
								handler.sendEmptyMessage(6);
							}
						}

						SystemClock.sleep(200);

						nRes = t.openDevice_inquireAuthInfo(deviceReturnTimeout);
						if (nRes != 0)
							break;
						timeout = deviceReturnTimeout[0];

						// On timeout the final count is shown, with 500 ms for it to be seen,
						// before message 3 dismisses the dialogs. Raising pairCanceled makes the
						// post-loop step overwrite 18 with 19 and disconnect.
						if (timeout <= 1) {
							nRes = 18;
							Message msg = handler.obtainMessage();
							msg.what = 2;
							msg.obj = Integer.toString((int) deviceReturnTimeout[0]);
							handler.sendMessage(msg);

							SystemClock.sleep(500);
							handler.sendEmptyMessage(3);
							SystemClock.sleep(10);
							pairCanceled = true;
							break;
						}

						if (RAConstant.PAIR_DISPLAY_TIMEOUT) {
							Message msg = handler.obtainMessage();
							msg.what = 2;
							msg.obj = Integer.toString((int) deviceReturnTimeout[0]);
							handler.sendMessage(msg);
						}
						SystemClock.sleep(10);
					}

					// Both the close mark and the timeout land here: the device is disconnected
					// and the result is 19.
					if (pairCanceled) {
						nRes = 19;
						disconnectDevice();
					}
				} while (false);

				// Sent on every path out of the pairing block, so the dialogs are dismissed even
				// after a token error.
				handler.sendEmptyMessage(4);
				SystemClock.sleep(20);
			} else if (nRes == 268436231L) {
				nRes = t.openDevice_getATR();
			}
		} else if (isBondStateChanged) {
			RACharUtils.showLogI(TAG, "Bond state change retry");
			isBondStateChanged = false;
			// The flag is cleared first, so a failing handle open is retried only once per
			// bond-state change.
			nRes = connectByAddress(t, deviceAddress);
		}
		RACharUtils.showLogI(TAG, "authDeviceCCB return " + nRes);
		return nRes;
	}

	/**
	 * Reads the adapter's hidden mService field by reflection and calls its getAddress method.
	 * Returns null when the service is absent, the field or method is missing, access is refused,
	 * or the call throws.
	 */
	private String getBtAddress() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		Object bluetoothManagerService = null;
		Object address = null;
		Method method;
		try {
			Field field = BluetoothAdapter.class.getDeclaredField("mService");
			field.setAccessible(true);
			bluetoothManagerService = field.get(adapter);
			if (bluetoothManagerService == null) {
				return null;
			}
			method = bluetoothManagerService.getClass().getMethod("getAddress");
			if (method != null) {
				address = method.invoke(bluetoothManagerService);
			}
			if (address != null) {
				RACharUtils.showLogI(TAG, "BT MAC: " + address.toString());
				return address.toString();
			} else {
				return null;
			}
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			return null;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			return null;
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			return null;
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Builds a 20-byte buffer pre-filled with 0xfe. Bytes 0–13 hold "36" plus twelve digits, each
	 * a Build field's length mod 10; for example, a BRAND of 13 characters contributes 3. Bytes
	 * 14–19 hold the Bluetooth MAC. The SHA-1 of the buffer, in hex, is cut or padded to 20
	 * characters and followed by the stored random string.
	 */
	private String getPhoneInfo() {

		String buildInfo = "36";
		byte[] phoneInfo = new byte[20];

		Arrays.fill(phoneInfo, (byte) 0xfe);

		SharedPreferences sp = context.getSharedPreferences(
				"LOCAL_DEV_INFO_SP", Context.MODE_PRIVATE);
		String rand = sp.getString("rand_dev_info",
				"01234567890123456789");
		RACharUtils.showLogI(TAG, "rand length = " + rand.length());

		try {
			// Each `% 10` keeps one digit per field, so buildInfo is 14 characters when every
			// field is readable.
			buildInfo = buildInfo + Build.BOARD.length() % 10 + Build.BRAND.length() % 10
					+ Build.DEVICE.length() % 10 + Build.DISPLAY.length() % 10
					+ Build.HOST.length() % 10 + Build.ID.length() % 10
					+ Build.MANUFACTURER.length() % 10
					+ Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10
					+ Build.TAGS.length() % 10 + Build.TYPE.length() % 10
					+ Build.USER.length() % 10;
			RACharUtils.showLogI(TAG, "buildInfo = " + buildInfo);
		} catch (Exception e) {
			buildInfo = "3600000000000000";
			RACharUtils.showLogI(TAG, "get buildInfo failed, use 0");
		}
		System.arraycopy(buildInfo.getBytes(), 0, phoneInfo, 0,
				buildInfo.length());

		String btMac = getBtAddress();
		if (btMac == null) {
			btMac = "00:00:00:00:00:00";
		}
		try {
			// Each colon-separated pair is parsed as hex into one byte at offset 14 + i. The cap
			// of 6 keeps writes inside the 20-byte buffer.
			String[] ss = btMac.split(":");
			for (int i = 0; i < ss.length && i < 6; i++) {
				phoneInfo[14 + i] = RACharUtils.hexString2ByteArray(ss[i])[0];
			}
		} catch (Exception e) {
			e.printStackTrace();
			RACharUtils.showLogI(TAG, "getBtAddress failed, use 0");
			for (int i = 0; i < 6; i++) {
				phoneInfo[15] = 0;
			}
		}

		MessageDigest messageDigest;
		StringBuilder sb = new StringBuilder();
		try {
			messageDigest = MessageDigest.getInstance("SHA-1");
			messageDigest.update(phoneInfo);
			byte[] SHA1byte = messageDigest.digest();
			// 将摘要转换为16进制字符串
			for (int i = 0; i < SHA1byte.length; i++) {
				// toHexString does not pad, so bytes below 0x10 add one character and the 20-byte
				// digest gives 20 to 40 characters before the cut below.
				sb.append(Integer.toHexString(SHA1byte[i] & 0xff));
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			sb.append(buildInfo);
			sb.append(btMac);
		}

		String temp = sb.toString();
		if (temp.length() > 20) {
			temp = temp.substring(0, 20);
		}
		if (temp.length() < 20) {
			for (int i = 0; i < 20 - temp.length(); i++) {
				temp += "0";
			}
		}

		RACharUtils.showLogI(TAG, "getPhoneInfo: " + temp);

		// With the default random string, the result is 40 characters: 20 from the digest plus 20
		// stored.
		return temp + rand;
	}

	/**
	 * Runs on the main thread only while connecting. Cases 2, 3, 4, 5 and 12 use pairDialog
	 * without a null check, so they rely on message 1 being handled first, which the posting order
	 * in authDeviceCCB provides.
	 */
	private void MyHandleMessage(Message msg) {
		switch (msg.what) {
		case 1: {
			RACharUtils.showLogI(TAG, "handleMessage 1");
			String strLab1 = lang
					.getString(LanguageConstant.DEVICE_PAIR_TITLE);
			String strLab2 = lang
					.getString(LanguageConstant.DEVICE_PAIR_MESSAGE1)
					+ connectDeviceArgs.substring(connectDeviceArgs
							.length() - 4)
					+ lang.getString(LanguageConstant.DEVICE_PAIR_MESSAGE2)
					+ RAConstant.PAIR_CODE_LENGTH
					+ lang.getString(LanguageConstant.DEVICE_PAIR_MESSAGE3);

			pairDialog = new PairDialog(context);
			pairDialog.title = strLab1;
			pairDialog.msg = strLab2;
		}
			break;
		case 2: {
			RACharUtils.showLogI(TAG, "handleMessage 2");
			String msgTxt = msg.obj.toString();
			String digMsg = lang.getString(LanguageConstant.DEVICE_PAIR_TIME)
					+ msgTxt + lang.getString(LanguageConstant.DEVICE_SECONDS);
			pairDialog.updateMsg(digMsg);
		}
			break;
		case 3: {
			RACharUtils.showLogI(TAG, "handleMessage 3");
			LoadingDialog.getInstance(context, null).dismiss();
			pairDialog.dismiss();
		}
			break;
		case 4: {
			RACharUtils.showLogI(TAG, "handleMessage 4");
			LoadingDialog.getInstance(context, null).dismiss();
			pairDialog.dismiss();
		}
			break;
		case 5: {
			RACharUtils.showLogI(TAG, "handleMessage 5");
			LoadingDialog.getInstance(context).dismiss();
			pairDialog.dismiss();
		}
			break;
		case 6: {
			RACharUtils.showLogI(TAG, "handleMessage 6");
			LoadingDialog.getInstance(context, null).dismiss();
			CustomerDialog.getInstance(context).MessageBox(
					context,
					lang.getString(LanguageConstant.DEVICE_PAIR_FAILED),
					null);
			if (pairDialog != null) {
				pairDialog.clear();
			}
		}
			break;
		case 7: {
			RACharUtils.showLogI(TAG, "handleMessage 7");
			LoadingDialog.getInstance(context, null).show(false);
			LoadingDialog.getInstance(context, null).setMessage(
					lang.getString(LanguageConstant.DEVICE_PAIRING));
		}
			break;
		case 8: {
			RACharUtils.showLogI(TAG, "handleMessage 8");
			ScanDialog.getInstance_2(context).clearDevice();
			ScanDialog.getInstance_2(context).setSelectDeviceListener(
					bluetoothSelectDeviceListener);
			ScanDialog.getInstance_2(context).show();
		}
			break;
		case 9: {
			if (ScanDialog.getInstance_2(context).isShowing()) {
				RACharUtils.showLogI(TAG, "handleMessage 9");
				// Relies on onScanDevice being called with a BlueList, since the listener accepts
				// any Object.
				BlueList blueobj = (BlueList) msg.obj;
				ScanDialog.getInstance_2(context).addDevice(blueobj);
			}
		}
			break;
		case 10: {
			if (ScanDialog.getInstance_2(context).isShowing()) {
				RACharUtils.showLogI(TAG, "handleMessage 10");
				ScanDialog.getInstance_2(context).dismiss();
			}
		}
			break;
		case 11: {
			if (ScanDialog.getInstance_2(context).isShowing()) {
				RACharUtils.showLogI(TAG, "handleMessage 11");
				ScanDialog
						.getInstance_2(context)
						.setTipText(
								lang.getString(LanguageConstant.DEVICE_SELECT_DEVICE));
			}
		}
			break;
		case 12:
			pairDialog.show();
			break;
		default:
			break;
		}
	}

	/**
	 * One single-digit box per pair-code digit. View ids run consecutively from EDIT_TEXT_BASE_ID,
	 * so focusId minus that base indexes ET3. Typing advances focus, delete moves it back, and OK
	 * is enabled only when every box holds a digit. OK publishes the code to the polling loop, and
	 * the close mark cancels pairing.
	 */
	public class PairDialog extends Dialog implements View.OnClickListener {

		public String title = null;
		public String msg = null;

		private RelativeLayout RL1 = null;
		private TextView TV1_1 = null;
		private TextView TV1_2 = null;

		private LinearLayout LL2 = null;
		private TextView TV2 = null;

		/**
		 * Sized once from PAIR_CODE_LENGTH. Every method below loops over the same constant, so
		 * the two must agree.
		 */
		private EditText[] ET3 = new EditText[RAConstant.PAIR_CODE_LENGTH];
		private int focusId = 0;

		private LinearLayout LL4 = null;
		private TextView TV4 = null;

		private Button okBtn = null;

		/**
		 * focusId holds view ids, not indexes. Subtract this base before indexing ET3.
		 */
		private final int EDIT_TEXT_BASE_ID = 0x18E2;

		public PairDialog(Context context) {
			super(context);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// The context must be an Activity, or this cast throws. setCancelable(false) keeps the
			// back key from dismissing the dialog, so pairing ends only through the polling loop
			// or the close mark.
			setOwnerActivity((Activity) context);
			setCancelable(false);

			LinearLayout.LayoutParams rootParam = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout rootLayout = new LinearLayout(context);
			rootLayout.setOrientation(LinearLayout.VERTICAL);
			rootLayout.setLayoutParams(rootParam);

			// 第一行
			RelativeLayout.LayoutParams LP1 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, ViewUtils.dip2px(
							context, 50));
			LP1.setMargins(20, 5, 20, 0);
			RL1 = new RelativeLayout(context);
			RL1.setLayoutParams(LP1);
			// The title row stays hidden until show() finds a non-empty title.
			RL1.setVisibility(View.GONE);
			rootLayout.addView(RL1);

			{
				RelativeLayout.LayoutParams LP1_1 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				LP1_1.addRule(RelativeLayout.CENTER_VERTICAL);
				LP1_1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

				TV1_1 = new TextView(context);
				TV1_1.setPadding(40, 0, 0, 0);
				TV1_1.setText("\u2715"); // close mark
				TV1_1.setTextColor(Color.LTGRAY);
				TV1_1.setOnClickListener(this);
				ViewUtils.setRowTextSize(context, TV1_1, 16);
				TV1_1.setGravity(Gravity.CENTER);
				TV1_1.setLayoutParams(LP1_1);
				RL1.addView(TV1_1);

				RelativeLayout.LayoutParams LP1_2 = new RelativeLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				LP1_2.addRule(RelativeLayout.CENTER_VERTICAL);
				LP1_2.addRule(RelativeLayout.CENTER_IN_PARENT);

				TV1_2 = new TextView(context);
				ViewUtils.setRowTextSize(context, TV1_2, 18);
				TV1_2.setGravity(Gravity.CENTER);
				TV1_2.setLayoutParams(LP1_2);
				RL1.addView(TV1_2);
			}

			// separator
			LinearLayout.LayoutParams LPSH = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout LLSH = new LinearLayout(context);
			LLSH.setBackgroundColor(Color.parseColor("#E0E0E0"));
			LPSH.height = ViewUtils.dip2px(context, 1);
			LLSH.setLayoutParams(LPSH);
			rootLayout.addView(LLSH);

			// 第二行
			LinearLayout.LayoutParams LP2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			LP2.setMargins(ViewUtils.dip2px(context, 10),
					ViewUtils.dip2px(context, 20), ViewUtils.dip2px(context, 10),
					ViewUtils.dip2px(context, 10));
			LL2 = new LinearLayout(context);
			LL2.setLayoutParams(LP2);
			LL2.setVisibility(View.GONE);
			rootLayout.addView(LL2);
			TV2 = new TextView(context);
			TV2.setGravity(Gravity.START);
			ViewUtils.setRowTextSize(context, TV2, 14);
			LL2.addView(TV2);

			// 第三行（这里内容特殊处理）
			RelativeLayout RL3 = new RelativeLayout(context);
			RL3.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT));
			LinearLayout LL3 = new LinearLayout(context);
			RelativeLayout.LayoutParams LP3_0 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			LP3_0.addRule(RelativeLayout.CENTER_VERTICAL);
			LP3_0.addRule(RelativeLayout.CENTER_IN_PARENT);
			LL3.setLayoutParams(LP3_0);
			LL3.setOrientation(LinearLayout.HORIZONTAL);
			rootLayout.addView(RL3);
			RL3.addView(LL3);

			int editSize = ViewUtils.dip2px(context, 40);
			for (int i = 0; i < RAConstant.PAIR_CODE_LENGTH; i++) {
				RelativeLayout.LayoutParams LP3 = new RelativeLayout.LayoutParams(
						editSize, editSize);
				if (i > 0) {
					LP3.addRule(RelativeLayout.RIGHT_OF, ET3[i - 1].getId());
				}
				LP3.setMargins(0, 0, 10, 0); // 控制间距

				ET3[i] = new EditText(context);
				ET3[i].setOnKeyListener(keyListener);
				ET3[i].setId(EDIT_TEXT_BASE_ID + i);
				// One character per box, and number input only.
				ET3[i].setFilters(new InputFilter[] { new InputFilter.LengthFilter(1) });
				ET3[i].setGravity(Gravity.CENTER);
				ET3[i].setInputType(InputType.TYPE_CLASS_NUMBER);
				ET3[i].setFocusable(true);
				ViewUtils.setRowTextSize(context, ET3[i], 18);
				ViewUtils.invokeNinePatchByPath(context, ET3[i],
						"edit_background.9.png");
				ET3[i].setLayoutParams(LP3);
				LL3.addView(ET3[i]);

				ET3[i].addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						// When text arrives in any box but the last, focus moves to the next box.
						// With six digits, ids base+0 to base+4 advance and base+5 stays. Clearing
						// a box with empty text never advances, but it still rechecks whether OK
						// may be enabled.
						if (focusId < EDIT_TEXT_BASE_ID
								+ RAConstant.PAIR_CODE_LENGTH - 1
								&& !s.toString().isEmpty()) {
							ET3[++focusId - EDIT_TEXT_BASE_ID].requestFocus();
						}
						checkInput();
					}
				});

				ET3[i].setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							// Selecting all lets a typed digit replace the existing one, since the
							// length filter blocks a second character.
							focusId = v.getId();
							((EditText) v).selectAll();
						}
					}
				});
			}

			// 第四行
			LinearLayout.LayoutParams LP4 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			LP4.setMargins(ViewUtils.dip2px(context, 10),
					ViewUtils.dip2px(context, 10), ViewUtils.dip2px(context, 10),
					0);
			LL4 = new LinearLayout(context);
			LL4.setLayoutParams(LP4);
			LL4.setVisibility(View.GONE);
			rootLayout.addView(LL4);
			TV4 = new TextView(context);
			TV4.setGravity(Gravity.START);
			ViewUtils.setRowTextSize(context, TV4, 14);
			LL4.addView(TV4);

			// 第五行
			LinearLayout.LayoutParams LP5 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					ViewUtils.dip2px(context, 46));
			LP5.setMargins(ViewUtils.dip2px(context, 10),
					ViewUtils.dip2px(context, 10), ViewUtils.dip2px(context, 10),
					ViewUtils.dip2px(context, 10));

			okBtn = new Button(context);
			// OK starts disabled and is enabled only by checkInput.
			EnableOkButton(false);
			okBtn.setText(lang.getString(LanguageConstant.OK));
			ViewUtils.setRowTextSize(context, okBtn);
			okBtn.setLayoutParams(LP5);
			okBtn.setOnClickListener(this);

			rootLayout.addView(okBtn);

			Window window = getWindow();
			ViewUtils.setWindowShape(window);
			setContentView(rootLayout);

			// The dialog sits at the top, pushed down by TITLE_HEIGHT dp.
			window.setGravity(Gravity.TOP);
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.y = ViewUtils.dip2px(context, RAConstant.TITLE_HEIGHT);
			window.setAttributes(lp);
		}

		@Override
		public void show() {
			super.show();
			if (title != null && !title.isEmpty()) {
				TV1_2.setText(title);
				RL1.setVisibility(View.VISIBLE);
			}
			if (msg != null && !msg.isEmpty()) {
				TV2.setText(msg);
				LL2.setVisibility(View.VISIBLE);
			}
			getWindow().getDecorView().postDelayed(new Runnable() {
				@Override
				public void run() {
					ET3[0].requestFocus();
					focusId = ET3[0].getId();
					InputMethodManager imm = (InputMethodManager) context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(ET3[0], InputMethodManager.SHOW_IMPLICIT);
				}
			}, 100);
		}

		public void updateMsg(String msg) {
			LL4.setVisibility(View.VISIBLE);
			TV4.setText(msg);
		}

		/**
		 * Concatenates the boxes in order. Empty boxes add nothing, but OK is enabled only when
		 * all are filled.
		 */
		public String getPairCode() {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < RAConstant.PAIR_CODE_LENGTH; i++) {
				sb.append(ET3[i].getText().toString());
			}
			return sb.toString();
		}

		@Override
		public void onClick(View v) {
			// The worker loop sees pairCanceled within about 200 ms, then disconnects and reports
			// 19.
			if (v == TV1_1) {
				this.dismiss();
				pairCanceled = true;
			} else if (v == okBtn) {
				// pairCode is written before the volatile flag, so the polling thread reads the
				// finished code once it sees the flag set.
				pairCode = getPairCode();
				isOnDialogOK = true;
			}
		}

		/**
		 * Used after a wrong code. Each setText("") fires the watcher, which disables OK again.
		 */
		public void clear() {
			for (int i = 0; i < RAConstant.PAIR_CODE_LENGTH; i++) {
				ET3[i].setText("");
			}
			ET3[0].requestFocus();
			focusId = ET3[0].getId();
		}

		private void checkInput() {
			boolean inputAll = true;
			for (int i = 0; i < RAConstant.PAIR_CODE_LENGTH; i++) {
				if (ET3[i].getText().toString().isEmpty()) {
					inputAll = false;
				}
			}
			EnableOkButton(inputAll);
		}

		private void EnableOkButton(boolean enable) {
			if (enable) {
				ViewUtils.setRadiusViewBgByColor(okBtn,
						RAConstant.OK_BTN_NORMAL_COLOR,
						RAConstant.OK_BTN_PRESS_COLOR);
				okBtn.setTextColor(Color.WHITE);
				okBtn.setEnabled(true);
			} else {
				ViewUtils.setViewShape(okBtn);
				okBtn.setTextColor(Color.WHITE);
				okBtn.setEnabled(false);
			}
		}

		private View.OnKeyListener keyListener = new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Delete in the first box clears it. Elsewhere it clears the focused box and moves
				// focus back; for example, focus on base+2 clears ET3[2] and focuses ET3[1].
				// Returning true consumes the key so the EditText does not delete a second time.
				if (keyCode == KeyEvent.KEYCODE_DEL
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					if (focusId == ET3[0].getId()) {
						ET3[0].setText("");
					} else {
						ET3[focusId - EDIT_TEXT_BASE_ID].setText("");
						ET3[--focusId - EDIT_TEXT_BASE_ID].requestFocus();
					}
					checkInput();
					return true;
				}
				return false;
			}
		};
	}

	/**
	 * Receives scan dialog callbacks and releases the syncBtScan wait in connectDevice.
	 */
	class MySelectDeviceListener implements SelectDeviceListener {

		@Override
		public void onDeviceSelected(BlueList blueDevice) {
			instance.stopDiscovery();
			SystemClock.sleep(10);

			// The address and the flag are set before notify, so connectDevice sees them as soon
			// as it wakes.
			scannedAddress = blueDevice.getAddress();
			useScannedAddress = true;

			synchronized (syncBtScan) {
				syncBtScan.notify();
			}
		}

		@Override
		public void onCancel() {
			scanCanceled = true;
			synchronized (syncBtScan) {
				syncBtScan.notify();
			}
		}

		@Override
		public void onRefresh() {
			// Restarts discovery so the dialog can receive fresh results.
			if (instance != null) {
				instance.stopDiscovery();
				instance.startDiscovery();
			}
		}
	}

	/**
	 * The subclasses report link events here. Each event that ends an attempt sets connectSuccess
	 * and notifies syncBtConnect, so connectByAddress stops waiting early.
	 */
	public class MyBluetoothConnectListener implements BluetoothConnectListener {
		@Override
		public void onConnectSuccess() {
			RACharUtils.showLogI(TAG, "onConnectSuccess");
			connectSuccess = true;
			synchronized (syncBtConnect) {
				syncBtConnect.notify();
			}
		}

		@Override
		public void onConnectFailed() {
			RACharUtils.showLogI(TAG, "onConnectFailed");
			connectSuccess = false;
			synchronized (syncBtConnect) {
				syncBtConnect.notify();
			}

			if (deviceListener != null) {
				deviceListener.onConnectFailed();
			}

			if (isReconnecting && reconnectListener != null) {
				reconnectListener.onConnectFailed();
			}
		}

		@Override
		public void onDisconnect() {
			RACharUtils.showLogI(TAG, "onDisconnect");
			synchronized (syncBtConnect) {
				syncBtConnect.notify();
			}

			// deviceListener hears a disconnect only for an authenticated link. The reconnect
			// listener hears it only when no reconnect is already running.
			if (deviceListener != null && isDeviceAuthed) {
				deviceListener.onDisconnect();
			}

			if (!isReconnecting && reconnectListener != null) {
				reconnectListener.onDisconnect();
			}

			// Clearing auth makes the next authDevice call run pairing again.
			isDeviceAuthed = false;
			connectSuccess = false;
		}

		@Override
		public void onPowerOff() {
			RACharUtils.showLogI(TAG, "onPowerOff");
			connectSuccess = false;
			isDeviceAuthed = false;

			synchronized (syncBtConnect) {
				syncBtConnect.notify();
			}

			if (deviceListener != null) {
				deviceListener.onPowerOff();
			}
		}

		@Override
		public void onPowerLow() {
			RACharUtils.showLogI(TAG, "onPowerLow");
			if (deviceListener != null) {
				deviceListener.onPowerLow();
			}
		}

		@Override
		public void onScanFinish() {
			RACharUtils.showLogI(TAG, "onScanFinish");
			// Message 11 changes the scan dialog's tip text once discovery stops.
			handler.sendEmptyMessage(11);
		}

		@Override
		public void onScanDevice(Object bluetoothDevice) {
			RACharUtils.showLogI(TAG, "onScanDevice");
			// The device object crosses to the main thread in message 9, which the handler adds to
			// the scan dialog.
			Message msg = handler.obtainMessage();
			msg.what = 9;
			msg.obj = bluetoothDevice;
			handler.sendMessage(msg);
		}
	}
}
