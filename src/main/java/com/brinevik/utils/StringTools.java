package com.brinevik.utils;

/**
 * 字符串判空工具，与StringUtil相同
 */
public class StringTools {

    public static boolean isEmpty(String str) {
        return StringUtil.isEmpty(str);
    }

    public static boolean isBlank(String str) {
        return StringUtil.isBlank(str);
    }
}
