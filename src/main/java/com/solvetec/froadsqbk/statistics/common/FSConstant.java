/*
 * Shared string keys: the preferences file name and its version key, the parameter names used in
 * reported basic data, and the labels used to compose JS error messages.
 */
package com.solvetec.froadsqbk.statistics.common;

public class FSConstant {

	/**
	 * SharePreference name
	 */
	public static final String FS_CONFIG = "fs_config";

	/**
	 * SharePreference Key
	 */
	public static final String KEY_APP_VERSION = "fs_version";

	/**
	 * 上报key值
	 */
	public static final String KEY_APP_ID = "appId"; // 应用标识
	public static final String KEY_CHANNEL = "channel"; // 渠道标识
	public static final String KEY_PLATFORM = "platform"; // 操作系统，本程序只有android
	public static final String KEY_UUID = "uuid";
	public static final String KEY_DEVICE_ID = "deviceId"; // 设备唯一标识
	public static final String KEY_INTSALL_TIME = "installTime"; // 安装时间
	public static final String KEY_EVENT = "event"; // 事件
	public static final String KEY_DEVICE_BRAND = "brand"; // 手机品牌
	public static final String KEY_DEVICE_CPU_ABI = "cpu"; // cpu型号
	public static final String KEY_DEVICE_MANUFACTURER = "manufacturer";
	public static final String KEY_DEVICE_MODEL = "model"; // 手机型号
	public static final String KEY_DEVICE_SERIAL = "serial"; // 手机串列
	/**
	 * Also read from the fs_config preferences by FSUtils.isOsChanged, which parses the stored
	 * value as an integer API level.
	 */
	public static final String KEY_DEVICE_OS = "os"; // 系统版本
	public static final String KEY_RESOLUTION = "resolution"; // 屏幕分辨率
	// JS处理异常
	public static final String KEY_JS_ERROR_CODE = "errorCode";
	public static final String KEY_JS_ERROR_DES = "description";
	public static final String KEY_JS_ERROR_URL = "failingUrl";
	/**
	 * Event name reserved for JS crashes. FSAgent.onEvent refuses it, and the alarm receiver
	 * passes a match on it to processOneEvent as a crash flag.
	 */
	public static final String KEY_JS_CRASH = "jsCrash";
}
