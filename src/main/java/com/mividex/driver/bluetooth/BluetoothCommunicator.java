/*
 * Implements ChannelTransport for the single BLE device selected by deviceHandle. Each call
 * searches the shared BluetoothHelper list for the BleDevice2 whose connectionId equals the handle
 * and forwards the call to that device. A handle of 0, the initial value, means no device: methods
 * that check it return defaults (0, false, idle true, null) without a lookup. A handle with no
 * matching device gives the same defaults. setDeviceHandle must be called before any call can
 * reach a device.
 */
package com.mividex.driver.bluetooth;

import android.content.Context;

import com.mividex.driver.util.LogUtil;

/**
 * 蓝牙通信器类，为上下层提供数据传输通道，基于BleDevice提供的协议和端口
 *
 */
class BluetoothCommunicator implements ChannelTransport
{
	private static final String TAG = BluetoothCommunicator.class.getSimpleName();

	/**
	 * Static, so every constructor call reassigns it; BluetoothHelper.getInstance returns one
	 * shared helper, so it stays the same object.
	 */
	private static BluetoothHelper bluetoothHelper = null;


	private long deviceHandle = 0; // 设备句柄

	public BluetoothCommunicator(Context context)
	{
		bluetoothHelper = BluetoothHelper.getInstance(context);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.mividex.driver.bluetooth.ChannelTransport#write(byte[])
	 */
	@Override
	public final int write(byte[] data)
	{
		// Hands the bytes to the device's readBuffer and returns its int result, or 0 when no
		// handle is set or no device matches.
		int retval = 0;
		if (deviceHandle != 0)
		{
			// 根据设备句柄查找到对应设备并进行数据传输
			BleDevice2 device = bluetoothHelper.findDevice(deviceHandle);
			if (device != null)
			{
				retval = device.readBuffer(data);
			}
		}

		return retval;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.mividex.driver.bluetooth.ChannelTransport#getDeviceHandle()
	 */
	@Override
	public final long getDeviceHandle()
	{
		return deviceHandle;
	}

	/**
	 * 设置设备句柄
	 * 
	 * @param deviceHandle
	 *            设备句柄
	 */
	public final void setDeviceHandle(long deviceHandle)
	{
		this.deviceHandle = deviceHandle;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.mividex.driver.bluetooth.ChannelTransport#read(byte[], int)
	 */
	@Override
	public final boolean read(byte[] data, int timeoutMilliSeconds)
	{
		boolean retval = false;
		// Passes the data and timeout to the device's sendData; returns false when no handle is
		// set or no device matches.
		if (deviceHandle != 0)
		{
			// 根据设备句柄查找到对应设备并进行数据传输
			BleDevice2 device = bluetoothHelper.findDevice(deviceHandle);
			if (device != null)
			{
				retval = device.sendData(data, timeoutMilliSeconds);

			}
		}

		return retval;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.mividex.driver.bluetooth.ChannelTransport#readStatus()
	 */
	@Override
	public final byte readStatus()
	{
		byte retval = 0;
		if (deviceHandle != 0)
		{
			BleDevice2 device = bluetoothHelper.findDevice(deviceHandle);
			if (device != null)
			{
				retval = device.getHardwareType();
			}
		}

		return retval;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.mividex.driver.bluetooth.ChannelTransport#getCode()
	 */
	@Override
	public final int getCode()
	{
		int channelCode = 0;
		// Looks up the device even when the handle is 0. The channel code is the device's MTU, or
		// 0 when no device matches.
		BleDevice2 device = bluetoothHelper.findDevice(deviceHandle);
		if (device != null)
		{
			channelCode = device.getMtu();
		}

		return channelCode;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.mividex.driver.bluetooth.ChannelTransport#isIdle()
	 */
	@Override
	public final boolean isIdle()
	{
		boolean idle = true;
		if (deviceHandle != 0)
		{
			// 根据设备句柄查找到对应设备
			BleDevice2 device = bluetoothHelper.findDevice(deviceHandle);
			if (device != null)
			{
				// A found device counts as idle while isNotReady reports true; with no handle or
				// no device, the channel also counts as idle.
				idle = device.isNotReady();
			}
		}

		return idle;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.mividex.driver.bluetooth.ChannelTransport#resetDevice()
	 */
	@Override
	public final boolean resetDevice()
	{
		// With a handle set, sends two empty payloads through read with a 10 ms timeout each,
		// pauses 100 ms, then disconnects the device. Returns true in every case, including handle
		// 0.
		if (deviceHandle != 0)
		{
			long start = System.currentTimeMillis();
			LogUtil.e(TAG, "start send A8 commond: ");
			read(new byte[]{}, 10);
			read(new byte[]{}, 10);
			LogUtil.e(TAG, "stop send A8 commond, cost time: " + (System.currentTimeMillis() - start));
			try
			{
				Thread.sleep(100);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}

			// 重置后断开设备
			BleDevice2 device = bluetoothHelper.findDevice(deviceHandle);
			if (device != null)
			{
				device.disconnect();
			}


		}

		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.mividex.driver.bluetooth.ChannelTransport#stop()
	 */
	@Override
	public final void stop()
	{
		if (deviceHandle != 0)
		{
			// 根据设备句柄查找到对应设备
			BleDevice2 device = bluetoothHelper.findDevice(deviceHandle);
			if (device != null)
			{
				// Only clears the device's buffer; the connection stays open.
				device.resetBuffer();
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.mividex.driver.bluetooth.ChannelTransport#getDeviceName()
	 */
	@Override
	public final String getDeviceName()
	{
		// Reports the device's firmware version as its name. It searches even with handle 0 and
		// returns null when nothing matches.
		String deviceName = null;
		// 根据设备句柄查找到对应设备
		BleDevice2 device = bluetoothHelper.findDevice(deviceHandle);
		if (device != null)
		{
			// 返回设备序列号
			deviceName = device.getFirmwareVersion();
		}

		return deviceName;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.mividex.driver.bluetooth.ChannelTransport#getDeviceAddress()
	 */
	@Override
	public final String getDeviceAddress()
	{
		// Reports the device's software version as its address, or null when no device matches.
		String deviceAddress = null;
		// 根据设备句柄查找到对应设备
		BleDevice2 device = bluetoothHelper.findDevice(deviceHandle);
		if (device != null)
		{
			deviceAddress = device.getSoftwareVersion();
		}

		return deviceAddress;
	}
}
