package com.solvetec.froadsqbk.base.libs.utils;

/**
 * The name part of the SDK calls StringUtils by: "key=value;" lookups and emptiness tests.
 */
public class StringUtil extends StringUtils {

    public static String getValueByKey(String paramString, String key, String defaultValue) {
        return getParamValue(paramString, key, defaultValue);
    }

    public static boolean isNull(Object obj) {
        return isEmptyObject(obj);
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }
}
