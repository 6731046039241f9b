/*
 * Reads the risk log table through SpiteLogHelper to build per-type risk reports and to prune old
 * rows. Both methods first list the distinct risk types, then query each type's rows ordered by
 * procetime and parse those times as yyyy-MM-dd HH:mm:ss. queryRisks finds the largest number of
 * rows within 60 seconds of any one row and decrypts the stored appid, device id and serial
 * number. cleanupDuplicateRecords deletes rows at least 60 seconds older than the last processing
 * time, which it reads through SdkConfig.appContext.
 */
package com.renlelio.nxy.device;

import android.database.Cursor;

import com.renlelio.nxy.config.AgentSettingsUtil;
import com.renlelio.nxy.config.SdkConfig;
import com.renlelio.nxy.net.bean.Risk;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RiskQuery {
	private static String logTag = "SqlUtile";

	/**
	 * 查询数据库中的风险日志
	 */
	public static List<Risk> queryRisks(SpiteLogHelper dbHelper) {
		//60秒内出现的最大次数
		int maxCount = 0;
		// Stays null when the table has no rows, so callers get null rather than an empty list.
		List<Risk> riskList = null;
		int[] riskTypeArray;
		Cursor cursor = null;

		CcitLog.log(logTag, "开始读取数据库" + dbHelper, "D");
		try {
			//先查询所有日志类型，查询结果为空，那么证明数据库内也为空
			cursor = dbHelper.queryRecords("select risk_type as typeSum from log_records group by risk_type");
		} catch (Exception e) {
			dbHelper.close();
			CcitLog.log(logTag, "数据库查询异常", "D");
			e.printStackTrace();
		}

		if (cursor.getCount() != 0) {
			riskList = new ArrayList<Risk>();
			riskTypeArray = new int[cursor.getCount()];
			//把已有的日志类型存入int数组

			int i = 0;
			// The break makes the outer while run once; it only moves to the first row, and the
			// inner loop copies each distinct type into the array in query order.
			while (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					int type = cursor.getInt(cursor.getColumnIndex("typeSum"));
					riskTypeArray[i] = type;
					i++;
					cursor.moveToNext();
				}
				break;
			}
			//对于每种日志类型，查询时间
			for (int arrayIndex = 0; arrayIndex < riskTypeArray.length; arrayIndex++) {
				String type = String.valueOf(riskTypeArray[arrayIndex]);
				cursor = dbHelper.queryRecordsByType(type);

				//数据库不为空时，查询时间
				String appIDSql = "";
				String ciperequipmentidSql = "";
				String serialnumberSql = "";
				if (cursor.getCount() != 0) {
					String[] dateArray = new String[cursor.getCount()];
					int i1 = 0;
					while (cursor.moveToNext()) {
						String time = cursor.getString(cursor.getColumnIndex("procetime"));
						//拼接时间集合，解密数据库内的其它字段
						dateArray[i1] = time;
						int appIDColumnIndex = cursor.getColumnIndex("appid");
						int ciperequipmentidColumnIndex = cursor.getColumnIndex("ciperequipmentid");
						int serialnumberColumnIndex = cursor.getColumnIndex("serialnumber");

						// Each field is decrypted from the first row whose result is still empty,
						// so later rows for the type do not change it.
						if ("".equals(appIDSql)) {
							appIDSql = SymCipherUtil.symDecrypt(SdkConfig.appContext, SymCipherUtil.sdkKey,
									cursor.getString(appIDColumnIndex));
						}
						if ("".equals(ciperequipmentidSql)) {
							ciperequipmentidSql = SymCipherUtil.symDecrypt(SdkConfig.appContext,
									SymCipherUtil.sdkKey,
									cursor.getString(ciperequipmentidColumnIndex));
						}
						if ("".equals(serialnumberSql)) {
							serialnumberSql = SymCipherUtil.symDecrypt(SdkConfig.appContext, SymCipherUtil.sdkKey,
									cursor.getString(serialnumberColumnIndex));
						}
						i1++;
					}

					//处理查询到的时间
					int countFlag = 0;
					Date preFileDate = null;
					Date afterFileDate = null;
					long between = 0;
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					// For each row, counts that row and every later row within 60 seconds of it.
					// Times 10:00:00, 10:00:30 and 10:01:10 give counts 2, 2 and 1, so the
					// frequency is 2.
					for (int all = 0; all < dateArray.length; all++) {
						countFlag = 0;
						CcitLog.log(logTag, "查询到的时间：" + dateArray[all], "D");
						for (int se = all; se < dateArray.length; se++) {
							try {
								preFileDate = sdf.parse(dateArray[all]);
								afterFileDate = sdf.parse(dateArray[se]);
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Dividing by 1000 truncates milliseconds to whole seconds, so a gap
							// of 60.9 seconds counts as 60 and falls inside the window.
							between = (afterFileDate.getTime() - preFileDate.getTime()) / 1000;
							CcitLog.log(logTag, "6相差时间：" + between, "D");
							//如果与后面单一时间相差在六十秒内，那么累计个数
							if (between <= 60) {
								countFlag = countFlag + 1;
							}
						}
						CcitLog.log(logTag, "60秒内次数：" + countFlag, "D");
						//记录最大次数
						if (countFlag > maxCount) {
							maxCount = countFlag;
						}
					}
				}
				CcitLog.log(logTag, "最终次数：" + maxCount, "D");
				CcitLog.log(logTag, "type：" + type + "\n" + "appid：" + appIDSql + "\n" + "cipherEquipmentID："
						+ ciperequipmentidSql + "\n" + "serialNumber：" + serialnumberSql, "I");
				Risk risk = new Risk();
				risk.setFrequency(maxCount + "");
				risk.setRiskType(type);
				risk.setAppId(appIDSql);
				risk.setCipherEquipmentId(ciperequipmentidSql);
				risk.setSerialNumber(serialnumberSql);
				riskList.add(risk);
			}
		}

		//关闭游标
		if (cursor != null) {
			cursor.close();
		}
		
		return riskList;
	}
	
	/**
	 * 清理数据库中的已经过期的日志风险
	 */
	public static void cleanupDuplicateRecords(SpiteLogHelper dbHelper) {
		int[] riskTypeArray;
		Cursor cursor = null;

		CcitLog.log(logTag, "开始读取数据库" + dbHelper, "D");
		try {
			cursor = dbHelper.queryRecords("select risk_type as typeSum from log_records group by risk_type");
		} catch (Exception e) {
			dbHelper.close();
			CcitLog.log(logTag, "数据库查询异常", "D");
			e.printStackTrace();
		}
		if (cursor.getCount() != 0) {
			riskTypeArray = new int[cursor.getCount()];
			//把已有的日志类型存入int数组

			int i = 0;
			while (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					int type = cursor.getInt(cursor.getColumnIndex("typeSum"));
					riskTypeArray[i] = type;
					i++;
					cursor.moveToNext();
				}
				break;
			}

			//按数组里面的每个风险类型查询数据库
			for (int art = 0; art < riskTypeArray.length; art++) {
				//查询风险类型
				String type = String.valueOf(riskTypeArray[art]);
				cursor = dbHelper.queryRecordsByType(type);

				//拿所有数据出来循环
				if (cursor.getCount() != 0) {
					int dataCount = cursor.getCount();
					List<String> dates = new ArrayList<String>();
					for (int dateLoop = 0; dateLoop < dataCount; dateLoop++) {
						if (cursor.moveToNext()) {
							dates.add(cursor.getString(cursor.getColumnIndex("procetime")));
						}
					}
					CcitLog.log(logTag, "刚获取到的list时间：" + dates, "I");
					String lastTime = dates.get(dates.size() - 1);
					//获取上次处理时间
					String compareTime = AgentSettingsUtil.getProcessTime(SdkConfig.appContext);
					CcitLog.log(logTag, "需要对比的时间：" + compareTime, "I");
					Date afterTimeDate = null;
					Date preTimeDate = null;
					long between = 0;
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

					//从列表中移除距上次处理时间不足60秒的记录，剩余的将被删除
					for (int u = dates.size() - 1; u >= 0; u--) {
						try {
							afterTimeDate = sdf.parse(dates.get(u));
							preTimeDate = sdf.parse(compareTime);
						} catch (Exception e) {
							e.printStackTrace();
						}
						between = (preTimeDate.getTime() - afterTimeDate.getTime()) / 1000;
						CcitLog.log(logTag, "循环匹配的时间：" + between, "D");
						if (between < 60) {
							dates.remove(u);
						}
					}
					CcitLog.log(logTag, "循环完毕后的list的时间：" + dates, "I");
					for (int u = 0; u < dates.size(); u++) {
						//删除剩余的记录
						String sql = "delete from log_records where risk_type =" + type + " and procetime ='"
								+ dates.get(u) + "'";
						// Deletes by type and exact time, so every row sharing that type and time
						// goes together.
						dbHelper.deleteRecord(type, dates.get(u));
						CcitLog.log(logTag, "删除：" + dates.get(u), "D");
					}
				}
			}
		}
		//关闭游标
		if (cursor != null) {
			cursor.close();
		}


	}
}
