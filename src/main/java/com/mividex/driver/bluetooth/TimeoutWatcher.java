/*
 * Polls a BleDevice2's ready flag about once per millisecond and disconnects its GATT connection
 * if the flag never turns true.
 */
package com.mividex.driver.bluetooth;

/*
 * BLE设备连接超时检查
 */
final class TimeoutWatcher implements Runnable
{
	final BleDevice2 device;
	final int timeoutMs;
	TimeoutWatcher(BleDevice2 device)
	{
		this.device = device;
		timeoutMs = 20000;

	}
	/*
	 * 检查连接情况，如果超时，则断开连接
	 * @see
	 * java.lang.Runnable#run()
	 */
	@Override
	public final void run()
	{
		// The wait is bounded by an iteration count, not by wall time. With extraTimeout 0 that is
		// 21000 passes of at least 1 ms each, so 21 s or more.
		for (int i = 0; i < timeoutMs + 1000 + device.extraTimeout; i++)
		{
			if (device.ready)
			{
				return;
			}
			try
			{
				Thread.sleep(1);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		if (!device.ready)
		{
			device.disconnectGatt();
		}
	}


}
