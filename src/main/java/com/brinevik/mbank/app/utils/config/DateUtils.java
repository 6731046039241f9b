package com.brinevik.mbank.app.utils.config;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date strings for requests and labels. Compact dates are "yyyyMMdd" (what the services take and
 * what the callers cut into year, month and day); getDateByMonth keeps "yyyy-MM-dd".
 */
public class DateUtils {

    private static final String COMPACT = "yyyyMMdd";
    private static final String DASHED = "yyyy-MM-dd";

    /** Face services of the bank that asks (2400) are closed from 22:00 to 06:00. */
    private static final int SERVICE_CLOSE_HOUR = 22;
    private static final int SERVICE_OPEN_HOUR = 6;

    /** Now as "yyyy-MM-dd HH:mm:ss". */
    public static String getCurrentDate() {
        return format(new Date(), "yyyy-MM-dd HH:mm:ss");
    }

    /** Today as "yyyy-MM-dd". */
    public static String getCurrentDate2() {
        return format(new Date(), DASHED);
    }

    /** Today as "yyyyMMdd". */
    public static String getCurrentDate3() {
        return format(new Date(), COMPACT);
    }

    /** Now as "yyyyMMddHHmmss" (the time stamp written to a card). */
    public static String getSystemTime() {
        return format(new Date(), "yyyyMMddHHmmss");
    }

    /** The "yyyyMMdd" date days away from time ("yyyyMMdd"). */
    public static String getDate(String time, int days) {
        return shift(time, COMPACT, Calendar.DAY_OF_MONTH, days);
    }

    /** The "yyyy-MM-dd" date months away from time ("yyyy-MM-dd"). */
    public static String getDateByMonth(String time, int months) {
        return shift(time, DASHED, Calendar.MONTH, months);
    }

    /** The "yyyyMMdd" date months away from time ("yyyyMMdd"). */
    public static String getDateByMonthTwo(String time, int months) {
        return shift(time, COMPACT, Calendar.MONTH, months);
    }

    /** An ID card's "yyyyMMdd" as "yyyy.MM.dd", as the card prints it; other text unchanged. */
    public static String getDateYearMonthDay(String date) {
        if (date == null || !date.matches("\\d{8}")) {
            return date;
        }
        return date.substring(0, 4) + "." + date.substring(4, 6) + "." + date.substring(6, 8);
    }

    /** "yyyyMMdd" as "yyyy-MM-dd"; other text unchanged. */
    public static String getFormatDate(String date) {
        if (date == null || !date.matches("\\d{8}")) {
            return date;
        }
        return date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8);
    }

    /** The first day of this month, "yyyyMMdd". */
    public static String getFirstDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return format(calendar.getTime(), COMPACT);
    }

    /** The last day of the month of beginDate ("yyyyMMdd"), "yyyyMMdd". */
    public static String getLastDay(String beginDate) {
        Calendar calendar = parse(beginDate, COMPACT);
        if (calendar == null) {
            return beginDate;
        }
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return format(calendar.getTime(), COMPACT);
    }

    /** True outside the service hours (SERVICE_CLOSE_HOUR to SERVICE_OPEN_HOUR). */
    public static boolean getTimeArea() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hour >= SERVICE_CLOSE_HOUR || hour < SERVICE_OPEN_HOUR;
    }

    public static boolean isRenNian(int year) {
        return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
    }

    /** A time stamp in milliseconds (text) in the given pattern. */
    public static String stampToDate(String millis, String pattern) {
        return format(new Date(Long.parseLong(millis.trim())), pattern);
    }

    private static String shift(String time, String pattern, int field, int amount) {
        Calendar calendar = parse(time, pattern);
        if (calendar == null) {
            return "";
        }
        calendar.add(field, amount);
        return format(calendar.getTime(), pattern);
    }

    private static Calendar parse(String time, String pattern) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
            sdf.setLenient(false);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(sdf.parse(time));
            return calendar;
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
