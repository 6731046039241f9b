/*
 * A single shared helper that holds the Bluetooth adapter and manager and a list of BleDevice2
 * connection slots. The adapter and manager are fetched on the main thread: directly when the
 * constructor runs there, otherwise by posting to the main looper and blocking until woken.
 * connect reuses a slot already busy with the same address, or else an idle slot, or else a new
 * one. findDevice maps a connectionId back to its slot for callers such as BluetoothCommunicator.
 * The bond checks query the adapter's current bond state for one address.
 */
package com.mividex.driver.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Bluetooth工具类，提供蓝牙配对、连接相关的方法
 * 
 *
 */
public class BluetoothHelper
{
	private static final String TAG = BluetoothHelper.class.getSimpleName();

	private static BluetoothHelper instance = null;

	/**
	 * Guarded by its own monitor in findDevice and connect; connect reuses idle slots before it
	 * adds new ones.
	 */
	private List<BleDevice2> devices = new ArrayList<BleDevice2>(); // 连接设备列表
	private boolean released = false; // 是否已经释放

	Context appContext = null; // 上下文
	BluetoothManager bluetoothManager = null;
	BluetoothAdapter bluetoothAdapter = null;
	private boolean bleSupported = false; // 该设备是否支持ble

	private Handler mainHandler;

	private BluetoothHelper(Context context)
	{
		appContext = context.getApplicationContext();
		// Looper.myLooper is null on threads without a looper, so those threads also take the
		// posting path.
		if (Looper.myLooper() == Looper.getMainLooper())
		{
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			bluetoothManager = (BluetoothManager) appContext.getSystemService(Context.BLUETOOTH_SERVICE);
		}
		else
		{
			// 在主线程中获取蓝牙对象，等待完成
			Object lock = new Object();
			// This thread holds lock from before the post until wait() releases it, so any notify
			// on lock from the posted task must wait until this thread is already waiting. If
			// interrupted, construction goes on with whatever the adapter holds.
			synchronized (lock)
			{
				mainHandler = new Handler(context.getMainLooper());
				mainHandler.post(new MainThreadInitializer(this, lock));
				try
				{
					lock.wait();
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}
		// bleSupported stays false without an adapter, and connect then refuses every request.
		if (bluetoothAdapter != null)
		{
			bleSupported = hasBleFeature(appContext);
		}

	}

	public static BluetoothHelper getInstance(Context context)
	{
		// Double-checked creation; only the context of the first call is kept.
		if (instance == null)
		{
			synchronized (BluetoothHelper.class)
			{
				if (instance == null)
				{
					instance = new BluetoothHelper(context);
				}
			}
		}
		return instance;
	}

	/**
	 * 检查手机是否支持蓝牙低功耗功能
	 * 
	 * @param context
	 * @return 支持为true，否则为false
	 */
	public static boolean hasBleFeature(Context context)
	{
		return context.getApplicationContext().getPackageManager()
				.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
	}

	public final BluetoothManager getBluetoothManager()
	{
		return bluetoothManager;
	}

	/**
	 * 查找设备
	 * 
	 * @param connectionId
	 *            设备的connectionId值
	 * @return 如果查找到返回BleDevice对象，否则返回null
	 */
	public final BleDevice2 findDevice(long connectionId)
	{

		// Linear scan under the list lock. The first slot whose connectionId matches is returned,
		// and null means no slot has that id.
		synchronized (devices)
		{
			BleDevice2 device = null;
			for (int i = 0; i < devices.size(); i++)
			{
				device = devices.get(i);
				if (device.connectionId == connectionId)
				{
					return device;
				}
			}
		}

		return null;
	}

	/**
	 * 判断蓝牙设备是否已经配对成功
	 * 
	 * @param address
	 *            MAC地址
	 * @return 配对成功为true，否则为false
	 */
	public final boolean isBonded(String address)
	{
		// getRemoteDevice throws IllegalArgumentException for a malformed address, and the
		// exception reaches the caller; a null adapter gives false.
		if (bluetoothAdapter != null && bluetoothAdapter.getRemoteDevice(address)
				.getBondState() == BluetoothDevice.BOND_BONDED)
		{
			return true;
		}

		return false;
	}

	/**
	 * 判断蓝牙设备是否未配对
	 * 
	 * @param address
	 *            MAC地址
	 * @return 未配对为true，否则为false
	 */
	public final boolean isNotBonded(String address)
	{
		if (bluetoothAdapter != null && bluetoothAdapter.getRemoteDevice(address)
				.getBondState() == BluetoothDevice.BOND_NONE)
		{
			return true;
		}

		return false;
	}

	/**
	 * 判断蓝牙设备是否正在配对
	 * 
	 * @param address
	 *            MAC地址
	 * @return 配对中为true，否则为false
	 */
	public final boolean isBonding(String address)
	{
		if (bluetoothAdapter != null && bluetoothAdapter.getRemoteDevice(address)
				.getBondState() == BluetoothDevice.BOND_BONDING)
		{
			return true;
		}

		return false;
	}

	/**
	 * 连接蓝牙设备
	 * 
	 * @param address
	 *            MAC地址
	 * @param connectListener
	 *            连接回调
	 * @param disconnectListener
	 *            断开回调
	 * @return 连接设备节点成功为true，否则为false
	 */
	public synchronized final boolean connect(String address, BleDevice2.ConnectListener connectListener,
			BleDevice2.DisconnectListener disconnectListener)
	{
		// Refuses every connection when the phone lacks BLE or the adapter was unavailable at
		// construction.
		if (bleSupported == false)
		{
			return false;
		}
		BleDevice2 result = null;
		synchronized (devices)
		{
			boolean found = false;
			// 设备是否已经在设备列表
			for (int i = 0; i < devices.size(); i++)
			{
				BleDevice2 device = devices.get(i);
				// Phase one: an active slot for the same address gets the new listeners, and
				// onConnect fires at once with its existing config. result stays null, so the
				// method then returns false without reconnecting.
				if (device.isBusy() && address.equals(device.getAddress()))
				{
					found = true;
					device.setConnectListener(connectListener);
					device.setDisconnectListener(disconnectListener);
					connectListener.onConnect(device.getConfig(), device.getAddress());
					break;
				}
			}

			// 找空闲节点
			for (int i = 0; !found && i < devices.size(); i++)
			{
				// Phase two, skipped once a match was found: the first idle slot is reused.
				BleDevice2 device = devices.get(i);
				if (!device.isBusy())
				{
					result = device;
					break;
				}
			}

			// 新建节点
			if (!found && result == null)
			{
				// Phase three: a new slot is appended only when no slot matched the address and
				// none was idle.
				result = new BleDevice2(appContext);
				devices.add(result);
			}
		}
		if (result != null)
		{
			result.setConnectListener(connectListener);
			result.setDisconnectListener(disconnectListener);
			// The actual connect runs outside the devices lock but inside this method's own lock,
			// so connects happen one at a time while findDevice lookups can still proceed.
			return result.connect(address);
		}
		return false;
	}

	public final BluetoothAdapter getBluetoothAdapter()
	{
		return bluetoothAdapter;
	}
}
