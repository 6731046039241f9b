package com.brinevik.utils;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class ValidateTools {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern LETTERS = Pattern.compile("^[a-zA-Z]+$");

    /**
     * 11位手机号
     */
    public static boolean isMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    /**
     * 是否全部由英文字母（大小写）组成
     */
    public static boolean isLowerOrUpperCase(String str) {
        return str != null && LETTERS.matcher(str).matches();
    }
}
