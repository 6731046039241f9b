/*
 * Picks the index heading for a city name. A name starting with a Latin letter gets that letter in
 * uppercase, and other names get the fixed label "定位" or "热门".
 */
package cn.com.brirotix.citypicker.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class PinyinUtils {
    public static String getFirstLetter(String cityName) {
        if (TextUtils.isEmpty(cityName)) return "定位";
        String c = cityName.substring(0, 1);
        Pattern p = Pattern.compile("^[A-Za-z]+$");
        // Only the first character is tested: "beijing" gives "B", "1abc" gives "热门", and "0abc",
        // an empty name or a Chinese character gives "定位".
        if (p.matcher(c).matches()) {
            return c.toUpperCase();
        } else {
            if ("0".equals(c)) {
                return "定位";
            } else if ("1".equals(c)) {
                return "热门";
            } else
                return "定位";
        }
    }



}
