/*
 * Reusable buffer in which BleGattCallback assembles a response sent over several packets; it
 * starts with 512 bytes by default.
 */
package com.garbebex.android.ble;

class ReceiveBuffer {
	
	final BluetoothLeService service;
	
	public ReceiveBuffer(final BluetoothLeService service) {
		this(service, 512);
	}
	
	public ReceiveBuffer(final BluetoothLeService service, int initialCapacity) {
		this.service = service;
		this.data = new byte[initialCapacity];
		this.totalLength = 0;
		this.capacity = initialCapacity;
		this.limit = 0;
		this.remaining = 0;
		this.position = 0;
	}
	
	/**
	 * Clears the counters but keeps data and capacity, so the same array is reused.
	 */
	public void reset() {
		this.totalLength = 0;
		this.limit = 0;
		this.remaining = 0;
		this.position = 0;
	}

	public byte[] data;
	public int totalLength;
	public byte flag;
	public int capacity;
	public int limit;
	public int remaining;
	public int position;
};
