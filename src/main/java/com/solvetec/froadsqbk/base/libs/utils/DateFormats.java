/*
 * Formats the current time or a millisecond timestamp with a caller-supplied SimpleDateFormat
 * pattern, and tests whether two millisecond timestamps given as strings lie further apart than a
 * limit.
 */
package com.solvetec.froadsqbk.base.libs.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormats {

  //根据pattern返回日期字符串
  public static CharSequence formatNow(String pattern) {
    SimpleDateFormat  sdf = new SimpleDateFormat();
    sdf.applyPattern(pattern);
    return sdf.format(new Date());
  }

  //根据毫秒数和pattern返回日期字符串
  public static String formatMillis(String millis, String pattern) {
    SimpleDateFormat  sdf = new SimpleDateFormat();
    sdf.applyPattern(pattern);
    // Unlike isExpired, the input is not trimmed, so padded or non-numeric text throws
    // NumberFormatException to the caller.
    return sdf.format(new Date(Long.parseLong(millis)));
  }

  /**
   * 比较时间间隔是否超时
   * @param begin 毫秒
   * @param end 毫秒
   * @param periodLong 毫秒
   * @return true 是,false 否
   */
  public static boolean isExpired(String begin, String end, long periodLong) {
    try{
      long beginLong = Long.parseLong(begin.trim());
      long endLong = Long.parseLong(end.trim());
      // Strictly greater: begin 0, end 1000 and period 1000 give false. A null or unparsable input
      // is caught and also gives false.
      if(endLong - beginLong > periodLong) {
        return true;
      }
    }catch(Exception e) {
    }  
    return false;
  }

}
