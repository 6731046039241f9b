package cn.lansatec.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /** Now as yyyyMMdd_HHmmss_SSS, fit for a folder or file name. */
    public static String getNowString() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.CHINA).format(new Date());
    }
}
