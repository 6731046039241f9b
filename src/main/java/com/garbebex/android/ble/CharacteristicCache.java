/*
 * Holds a static, process-wide list of GATT characteristics, which handleGattServices empties at
 * each service discovery.
 */
package com.garbebex.android.ble;

import android.bluetooth.BluetoothGattCharacteristic;

import java.util.ArrayList;

public class CharacteristicCache {
	// Characteristics cached for the connected service.
	public static ArrayList<BluetoothGattCharacteristic> characteristics = new ArrayList<BluetoothGattCharacteristic>();
	
	public static void clearCharacteristics(){
		characteristics.clear();
	}
}
