/*
 * Builds request timestamps from the local clock. formatTimestamp renders an epoch value as
 * yyyyMMddHHmmss. getReqTime returns a hex string whose layout depends on
 * ReaderSettings.getTimeout(): when that returns 8 it gives the hex seconds within the current
 * half-year, and otherwise each calendar field is hex-encoded and concatenated.
 */
package com.veltefen.idocr.reader;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 获取请求接口用的timestamp
 */
public class TimeHelper {
    /**
     * 返回yyyyMMddHHmmss串
     */
    static public String formatTimestamp(long timestamp) {
        return (new SimpleDateFormat("yyyyMMddHHmmss")).format(new Date(timestamp));
    }

    static public String getReqTime() {

        if (ReaderSettings.getTimeout() == 8) {
            return getYearSecondsHex();
        } else {
            Calendar c = Calendar.getInstance();

            int year = c.get(Calendar.YEAR);//年份
            int month = c.get(Calendar.MONTH) + 1;//月份
            int day = c.get(Calendar.DAY_OF_MONTH);//获得天数
            int H = c.get(Calendar.HOUR_OF_DAY);//24小时制

            int M = c.get(Calendar.MINUTE);
            int S = c.get(Calendar.SECOND);
            int SS = c.get(Calendar.MILLISECOND);
            // Year and month are not padded. Months 1 to 12 fit in one hex digit (12 gives c), and
            // years from 256 to 4095 give three digits.
            String s_year = Integer.toHexString(year);

            String s_month = Integer.toHexString(month);
            EidLogger.logMessage("年：" + s_month.length(), EidLogger.logLevel);

            String s_day = Integer.toHexString(day);
            // Day, hour, minute and second are padded to two hex digits, so day 5 gives 05 and
            // minute 59 gives 3b.
            if (s_day.length() < 2) {
                s_day = "0" + s_day;
            }

            String s_H = Integer.toHexString(H);
            if (s_H.length() < 2) {
                s_H = "0" + s_H;
            }
            String s_M = Integer.toHexString(M);
            if (s_M.length() < 2) {
                s_M = "0" + s_M;
            }
            String s_S = Integer.toHexString(S);

            if (s_S.length() < 2) {
                s_S = "0" + s_S;
            }
            String s_SS = Integer.toHexString(SS);

            // Milliseconds are padded to four hex digits, so 7 gives 0007 and 999 gives 03e7.
            if (s_SS.length() == 1) {
                s_SS = "00" + "0" + s_SS;
            }
            if (s_SS.length() == 2) {
                s_SS = "00" + s_SS;
            }
            if (s_SS.length() == 3) {
                s_SS = "0" + s_SS;
            }

            StringBuilder sb = new StringBuilder();
            sb.append(s_year).append(s_month).append(s_day).append(s_H).append(s_M).append(s_S).append(s_SS);
            EidLogger.logMessage("getReqTime：" + sb.toString(), EidLogger.logLevel);

            return sb.toString();
        }


    }

    static public String getYearSecondsHex() {
        Calendar c = Calendar.getInstance();

        int year = c.get(Calendar.YEAR);//年份
        int month = c.get(Calendar.MONTH) + 1;//月份
        int day = c.get(Calendar.DAY_OF_MONTH);//获得天数
        int H = c.get(Calendar.HOUR_OF_DAY);//24小时制

        int M = c.get(Calendar.MINUTE);
        int S = c.get(Calendar.SECOND);
        int SS = c.get(Calendar.MILLISECOND);


        Calendar startC = Calendar.getInstance();//设置起始时间
        int yearSecond = 0;
        // The reference point is local midnight on the first day of the current half: January 1
        // for months 1 to 6, July 1 otherwise. Calendar months are zero-based, hence the 0 and 6.
        if (month < 7) {
            //上半年
            startC.set(year, 0, 1, 00, 00, 00);

            // Adds one day of seconds except on the half's first day. The count therefore jumps
            // from 86399 at the end of that day to 172800 at the start of the next.
            yearSecond = 86400 + (int) ((c.getTimeInMillis() - startC.getTimeInMillis()) / 1000);

            if (month == 1 && day == 1) {
                //1月1号
                yearSecond = (int) ((c.getTimeInMillis() - startC.getTimeInMillis()) / 1000);
            }
        } else {
            //下半年
            startC.set(year, 6, 1, 00, 00, 00);
            yearSecond = 86400 + (int) ((c.getTimeInMillis() - startC.getTimeInMillis()) / 1000);

            if (month == 7 && day == 1) {
                //7月1号
                yearSecond = (int) ((c.getTimeInMillis() - startC.getTimeInMillis()) / 1000);
            }
        }

        // set leaves startC's millisecond untouched, so the difference is whole seconds. For
        // example, one hour into the first day gives 3600, which is e10 in hex and is padded to
        // 000e10. Even a full half plus the added day stays below 16^6, so six digits suffice.
        String s1 = Integer.toHexString(yearSecond);

        int subCount = 6 - s1.length();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < subCount; i++) {
            sb.append("0");
        }
        sb.append(s1);
        EidLogger.logMessage("getReqTime：" + sb.toString(), EidLogger.logLevel);

        return sb.toString();
    }

}
