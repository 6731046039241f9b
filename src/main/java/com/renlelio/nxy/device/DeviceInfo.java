/*
 * Reports device and OS facts from android.os.Build, the TelephonyManager and the secure
 * ANDROID_ID setting. The constructor gets the telephony service and reads ANDROID_ID once into
 * pseudoID, which getDeviceId later hashes. getDeviceId falls back through several sources to
 * produce an identifier and writes it back through AgentSettingsUtil, so later calls return the
 * stored value first.
 */
package com.renlelio.nxy.device;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.renlelio.nxy.config.AgentSettingsUtil;

import java.util.UUID;

public class DeviceInfo {

	private TelephonyManager tm = null;
	private String logTag = "SystemInfoUtil";
	private Context context;
	private AgentSettingsUtil settings = null;
	private String pseudoID = "";

	public DeviceInfo(Context context) {
		CcitLog.log(logTag, "TAG init", "D");
		tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		this.context = context;
		settings = new AgentSettingsUtil();
		// Prefixing "" turns a null ANDROID_ID into the text "null", so pseudoID.hashCode() later
		// never throws.
		pseudoID = ""
				+ Settings.Secure.getString(this.context.getContentResolver(),
						Settings.Secure.ANDROID_ID);
	}

	/**
	 * 获取当前设备的版本号
	 */
	public String getOsVersion() {
		CcitLog.log(logTag, "VERSION:" + android.os.Build.VERSION.RELEASE, "D");
		return android.os.Build.VERSION.RELEASE;
	}

	/**
	 * 获取设备的厂商
	 */
	public String getManufacturer() {
		return android.os.Build.MANUFACTURER;
	}

	/**
	 * 获取设备的型号
	 */
	public String getModel() {
		return android.os.Build.MODEL;
	}

	/**
	 * 获取当前IMEI号
	 */
	public String getDeviceId() {
		CcitLog.log(logTag, tm == null ? "true" : "false", "d");
		String deviceId = null;
		try {
			if (tm == null) {

			} else {
				// A previously saved identifier wins over every other source, which keeps the
				// value the same across calls.
				deviceId = settings.getUuid(context);
				if (deviceId == null || "".equals(deviceId)) {
					deviceId = tm.getDeviceId();
					CcitLog.log(logTag, "getIMEI for Phone:" + deviceId, "d");
					// An IMEI that is empty, all zeros or shorter than 11 characters is rejected,
					// and a UUID is derived instead.
					if (deviceId == null || "".equals(deviceId)
							|| "000000000000000".equals(deviceId)
							|| deviceId.length() < 11) {
						String imei = "" + tm.getDeviceId();
						String simSerial = "" + tm.getSimSerialNumber();
						// The UUID's high 64 bits come from the ANDROID_ID hash; its low 64 bits
						// take the IMEI hash shifted into the upper 32 bits, OR'd with the SIM
						// serial hash.
						UUID uuid = new UUID(pseudoID.hashCode(),
								((long) imei.hashCode() << 32) | simSerial.hashCode());
						deviceId = uuid.toString();
						if (deviceId == null || "".equals(deviceId)
								|| deviceId.length() < 11) {
							// The first term is 100000 to 999999 (six digits) and the second 10000
							// to 99999 (five digits); for example, random values of 0.5 give
							// 550000 and 55000, making "55000055000".
							deviceId = ""
									+ (int) ((Math.random() * 9 + 1) * 100000)
									+ (int) ((Math.random() * 9 + 1) * 10000);
						}
						CcitLog.log(logTag, "UUID :" + deviceId, "d");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

			deviceId = ""
					+ (int) ((Math.random() * 9 + 1) * 100000)
					+ (int) ((Math.random() * 9 + 1) * 10000);// 随机产生11位数字
		}
		// Runs on every path, including the exception path, so whatever identifier was chosen is
		// what the next call reads from the settings.
		settings.saveUuid(context, deviceId);
		return deviceId;
	}

	public String getAndroidId() {
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.System.ANDROID_ID);
	}

	public String getSerial() {
			return android.os.Build.SERIAL;
	}

	public String getBuildTime() {
		// Build.TIME is the build timestamp in milliseconds since the epoch, returned here as a
		// decimal string.
		return android.os.Build.TIME + "";
	}

	/**
	 * 获取imsi号
	 */
	public String getImsi() {
		String imsi = null;
		try {
			if (tm == null)
				return null;
			if (tm.getSubscriberId() == null)
				return null;
			imsi = tm.getSubscriberId().trim();
			// Null is returned when there is no telephony service, no subscriber ID, the trimmed
			// ID equals "UNKNOW", or the lookup throws.
			if (imsi.equals("UNKNOW"))
				return null;
		} catch (Exception e) {
			CcitLog.log(logTag, "getIMSI error:" + e.getMessage(), "D");
			return null;
		}
		return imsi;
	}
}
