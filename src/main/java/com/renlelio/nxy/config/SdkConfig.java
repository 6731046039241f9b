package com.renlelio.nxy.config;

import android.content.Context;

import com.renlelio.nxy.device.DeviceInfo;
import com.renlelio.nxy.sdk.CCITInitSDK;

/**
 *SDK全局变量配置
 *
 */
public class SdkConfig {
	/**
	 * Sdk版本信息
	 */
	public static String sdkVersion="Android-1.3.0";
	
	/**
	 * 设备标识
	 */
	public static String deviceToken="";
	
	/**
	 * 用户标识
	 */
	public static String userToken="";
	
	/**
	 * 应用标识
	 */
	public static String appId = "1002";
	/**
	 * Sdk参数数组
	 */
	public static String[] paramArray = new String[3];
	
	/**
	 * 设置回调方法
	 */
	public static DeviceInfo listener = null;
	
	
	/**
	 *上下文,应用程序 Application
	 */
	public static Context appContext;
	/**
	 * Sdk超时时间
	 */
	public static int timeoutMillis = 1200000;
	
	/**
	 *SDK单一实例对象
	 */
	public static CCITInitSDK sdkInstance;

	/**
	 * 证书服务地址（CCITInitSDK 传入，以 / 结尾）；baseUrl 为 Retrofit 的根地址
	 */
	public static String serverUrl = "";
	public static String baseUrl = "";
}
