package com.brinevik.utils.CommonUtils;

import java.text.DecimalFormat;

/**
 * 格式化
 */
public class FormatUtil {

    /**
     * 字节数转为可读大小，如"1.50MB"
     */
    public static String sizeFormatNum2String(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }
}
