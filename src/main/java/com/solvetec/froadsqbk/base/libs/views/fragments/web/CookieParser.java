/*
 * Turns a raw cookie string into a name-to-value map. It splits on ';', trims each part, and skips
 * parts with no '=' and values that are empty or a literal pair of double quotes.
 */
package com.solvetec.froadsqbk.base.libs.views.fragments.web;

import com.solvetec.froadsqbk.base.libs.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class CookieParser {

    /**
     * 把cookie保存的字符串转换成map
     */
    public static Map<String, String> parseCookies(String rawCookies) {
        Map<String, String> keyValues = new HashMap<>();

        // Input that isMeaningful rejects, such as null, gives an empty map and not null.
        if (StringUtils.isMeaningful(rawCookies)) {
            String[] splits = rawCookies.split(";");
            for (int i = 0; i < splits.length; i++) {
                String keyValue = splits[i].trim();
                if (!keyValue.contains("=")) {
                    continue;
                }
                // The split happens at every '=', so only the text between the first and second
                // '=' is kept: "a=b=c" gives a value of "b", and "a=" gives one element and is
                // skipped. A key that occurs again overwrites the earlier value.
                String[] kv = keyValue.split("=");
                if (kv.length > 1) {
                    String key = kv[0];
                    String value = kv[1];
                    //忽略为空或为""的value
                    if (StringUtils.isMeaningful(value) && !"\"\"".equals(value)) {
                        keyValues.put(key, value);
                    }
                }
            }
        }
        return keyValues;
    }


}
