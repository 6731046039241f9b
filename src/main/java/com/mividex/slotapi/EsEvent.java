package com.mividex.slotapi;

/**
 * Connection state or error reported for one device by id. The error code is 0 unless the event
 * was created with one.
 */
public class EsEvent {
	
	public static final int TYPE_DEVICE_DISCONNECTED = 0;
	public static final int TYPE_DEVICE_CONNECTING = 1;
	public static final int TYPE_DEVICE_CONNECTED = 2;
	public static final int TYPE_ERROR = 4;
	
	private int mErrorCode = 0; 
	private int mTypeId = 0;
	private int mDeviceId = 0;
	
	EsEvent(int type, int deviceId) {
		this(type, deviceId, 0);
	}
	
	EsEvent(int type, int deviceId, int errorCode) {
		mTypeId = type;
		mDeviceId = deviceId;
		mErrorCode = errorCode;
	}
	
	public int getDeviceId() {
		return mDeviceId;
	}
	
	public int getErrorCode() {
		return mErrorCode;
	}
	
	public int getType() {
		return mTypeId;
	}
	
}
