package caltarix.device;

import android.content.Context;

import caltarix.device.bluetooth.BluetoothBase;
import caltarix.ratokenkernel.RAToken;
import caltarix.util.Global;
import caltarix.util.LanguageLoader;
import caltarix.util.RAConstant;

/**
 * The link between the token kernel and a key: the kernel frames its commands and sends them
 * through sendBytes of the device getInstance picks for RAConstant.DEVICE_TYPE (1: bluetooth).
 * The state is shared by every device object, as one key is linked at a time.
 */
public abstract class DeviceBase {
	public static final int DEVICE_TYPE_BLUETOOTH = 1;

	protected static Context context = null;
	protected static DeviceListener deviceListener = null;
	protected static RAToken token = null;
	protected static volatile boolean isDeviceAuthed = false;
	protected static volatile boolean isReconnecting = false;
	protected static DeviceListener reconnectListener = null;
	protected static String connectDeviceArgs = "";
	protected static LanguageLoader lang = Global.getLanguageLoader();

	private static DeviceBase instance = null;
	/** Whether the link is up: set by the connect events the device reports. */
	private static volatile boolean linked = false;

	/**
	 * Keeps the given context and listener (null keeps the last ones) and returns the device of
	 * RAConstant.DEVICE_TYPE, initialized on first use.
	 */
	public static synchronized DeviceBase getInstance(Context ctx, DeviceListener listener) {
		if (ctx != null) {
			context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		}
		if (listener != null) {
			deviceListener = new LinkListener(listener);
		}
		if (instance == null && context != null && RAConstant.DEVICE_TYPE == DEVICE_TYPE_BLUETOOTH) {
			instance = BluetoothBase.getInstance();
			instance.initialize();
		}
		return instance;
	}

	public abstract void initialize();

	public abstract void finalize();

	/** Sends one frame and returns the key's answer frame, or null. */
	public abstract byte[] sendBytes(byte[] bytes, int timeout);

	public abstract boolean isSameDevice(String deviceSN);

	public abstract int connectDevice(String deviceSN, RAToken dllToken);

	public abstract int reconnectDevice();

	public abstract int disconnectDevice();

	public abstract int openDevice();

	public abstract int closeDevice();

	public int resetDevice(byte[] resetBuffer, int resetBufferLen) {
		return 0;
	}

	public int enumDevice(byte[] devNameList, int devNameListLen) {
		return 0;
	}

	public boolean isConnected() {
		return linked;
	}

	public boolean getDeviceAuthStatus() {
		return isDeviceAuthed;
	}

	public void setReconnectListener(DeviceListener listener) {
		reconnectListener = listener;
	}

	/** Puts an audio key's screen back; other devices have no screen to revert. */
	public int revertAudioKeyScreen() {
		return 0;
	}

	/** Passes the events on to the client and keeps the link state they tell. */
	private static class LinkListener implements DeviceListener {
		private final DeviceListener client;

		LinkListener(DeviceListener client) {
			this.client = client;
		}

		public void onScanning() {
			client.onScanning();
		}

		public void onConnecting() {
			client.onConnecting();
		}

		public void onConnectSuccess() {
			linked = true;
			client.onConnectSuccess();
		}

		public void onConnectFailed() {
			linked = false;
			client.onConnectFailed();
		}

		public void onConnectTimeout() {
			linked = false;
			client.onConnectTimeout();
		}

		public void onDisconnect() {
			linked = false;
			client.onDisconnect();
		}

		public void onPowerOff() {
			linked = false;
			client.onPowerOff();
		}

		public void onPowerLow() {
			client.onPowerLow();
		}

		public void onBusy() {
			client.onBusy();
		}

		public int onNeedConfirm() {
			return client.onNeedConfirm();
		}

		public void onCancel() {
			client.onCancel();
		}
	}
}
