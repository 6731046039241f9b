/*
 * Thread that runs one FSDataReporter.reportData pass and then ends.
 */
package com.solvetec.froadsqbk.statistics.controller;

/**
 * 异步上报统计数据，上报失败暂不处理
 */
public class StatisticEventReportTask extends Thread{

	@Override
	public void run() {
		super.run();
		FSDataReporter.reportData();
	}
}
