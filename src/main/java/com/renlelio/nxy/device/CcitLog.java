package com.renlelio.nxy.device;

import android.util.Log;

/**
 *自定义日志
 *
 */
public class CcitLog {
	private static boolean debugEnabled = false;

	public static void log(String Tag, String msg, String logLevel) {
		// 日志级别 错误 error > 警告 warning > 信息 info > 调试 debug > 详细 verbose
		// 错误信息 error
		// 警告信息 warning
		// 一般信息 info
		// 调式信息 debug
		// 详细信息 verbose

		//如果传入的日志级别为空，则不处理
		if (logLevel == null)
			return;

		//如果打开了调式模式，不用管传入的什么日志级别，全部打印出来
		if (debugEnabled) {
			if (logLevel.compareToIgnoreCase("V") == 0) {
				Log.v(Tag, msg);
			} else if (logLevel.compareToIgnoreCase("D") == 0) {
				Log.d(Tag, msg);
			} else if (logLevel.compareToIgnoreCase("I") == 0) {
				Log.i(Tag, msg);
			} else if (logLevel.compareToIgnoreCase("W") == 0) {
				Log.w(Tag, msg);
			} else {
				Log.e(Tag, msg); //除了 v d i w 4个级别外，全部打Error日志（防止日志级别传错了）
			}
		} else { //关闭调式模式，传入的不是e全部不打印
			if (logLevel.compareToIgnoreCase("E") == 0) {
				Log.e(Tag, msg);
			}
		}
	}
}
