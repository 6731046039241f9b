/*
 * Timing, size and launch-state constants that control when statistics are uploaded and how a
 * launch is classified.
 */
package com.solvetec.froadsqbk.statistics.common;

public class FSPolicy {

	public static final long TIME_ONE_SECOND_MILLS = 1000;					// 1S的毫秒数
	public static final long TIME_ONE_MINUTE_MILLS = 60 * 1000;				// 1M的毫秒数
	public static long MAX_TIME_INTERNAL_SECONDS_SEND_LOG = 5 * 60;		// 定时上报的最大间隔（秒）
	/**
	 * 300 seconds times 1000 gives 300000 ms, the alarm delay that registerFutureSubmit uses.
	 */
	public static final long TIME_INTERVAL_MILLS_TO_SEND_LOG = MAX_TIME_INTERNAL_SECONDS_SEND_LOG * TIME_ONE_SECOND_MILLS;		// 延时发送日志

	public static int MAX_URL_SIZE = 4 * 1024 ;		// 日志URL最大长度
	
	public static int INSTALL_STATE = 1;			// 安装状态
	public static int UPDATE_STATE = 2;				// 升级状态
	public static int NORMAL_STATE = 0;				// 正常启动状态
	
}
