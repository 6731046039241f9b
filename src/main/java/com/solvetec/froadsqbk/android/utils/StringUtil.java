/*
 * Aliases over StringUtils so the android layer can call its emptiness checks and "key=value;"
 * helpers under other names. Each method forwards its arguments unchanged.
 */
package com.solvetec.froadsqbk.android.utils;

import com.solvetec.froadsqbk.base.libs.utils.StringUtils;

/**
 * String helpers of the SDK's android layer; the "key=value;" helpers are those of StringUtils.
 */
public class StringUtil extends StringUtils {

    /**
     * Checks only for null and zero length, with no trimming, so "  " counts as not empty.
     */
    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Blank handling is whatever StringUtils.isBlank defines.
     */
    public static boolean isTrimEmpty(String str) {
        return isBlank(str);
    }

    /**
     * The negation of StringUtils.isEmpty, whose rule lives there.
     */
    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static void appendParameter(StringBuffer buffer, String key, String value) {
        appendKeyValue(buffer, key, value);
    }

    public static String getParseValue(String paramString, String key, String defaultValue) {
        return getParamValue(paramString, key, defaultValue);
    }
}
