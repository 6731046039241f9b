/*
 * Parses dates written in a year-month-day pattern with Chinese unit characters, then either
 * counts whole days between two dates or orders them. Each string method builds its own
 * SimpleDateFormat per call. When a string fails to parse, it prints the stack trace and returns
 * the value it started with.
 */
package com.brinevik.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

	/**
	 * 计算dateStr1和dateStr2之间相差的天数
	 * 
	 * @param dateStr1
	 * @param dateStr2
	 * @return
	 */
	public static long getDistDates(String dateStr1, String dateStr2) {

		// Left at 0 when either string fails to parse, which is the same result as two equal
		// dates.
		long totalDate = 0;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
		try {
			Date date1 = formatter.parse(dateStr1);
			Date date2 = formatter.parse(dateStr2);
			totalDate = getDistDates(date1, date2);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return totalDate;
	}

	/**
	 * 计算date1和date2之间相差的天数
	 * 
	 * @param date1
	 * @param date2
	 * @return
	 */
	public static long getDistDates(Date date1, Date date2) {

		long totalDate = 0;
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date1);
		long timestart = calendar.getTimeInMillis();
		calendar.setTime(date2);
		long timeend = calendar.getTimeInMillis();
		// Division truncates toward zero before abs is applied, so a 36-hour gap gives 1 whichever
		// date comes first.
		totalDate = Math.abs((timeend - timestart) / (1000 * 60 * 60 * 24));
		return totalDate;
	}

	/**
	 * 日期比较 date1与date2之间的关系
	 * 
	 * @param dateStr1
	 * @param dateStr2
	 * @return date1在date2之后，则返回1，date1在date2之前，则返回-1；相同，则返回0
	 */
	public static int compareTo(String dateStr1, String dateStr2) {

		// Left at -1 when either string fails to parse.
		int result = -1;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
		try {
			Date date1 = formatter.parse(dateStr1);
			Date date2 = formatter.parse(dateStr2);
			result = date1.compareTo(date2);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

}
