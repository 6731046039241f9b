/*
 * Reads a properties entry as a switch, true only when its value is exactly "yes"; missing keys
 * give false.
 */
package com.brinevik.utils.properties;

import com.brinevik.android.application.YTBaseApplication;

public class On_Off {

	public static boolean o(String key){
		return PorpertiesReader.getInstance(YTBaseApplication.getInstance()).getValueByKey(key).equals("yes");
	}

	public static boolean isOn(String key){
		return o(key);
	}
}
