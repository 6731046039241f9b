/*
 * Cleans strings in three ways. Two filters delete every character outside a whitelist, and a path
 * helper rewrites runs of "../" into a single slash.
 */
package cn.com.elvitro;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FilterUtil {
    private final static String num_regEx = "[^0-9]";
    private final static String path_regEx = "[^0-9a-zA-Z\\.\\/\\_\\:\\ ]";
    private final static String name_regex = "[^0-9a-zA-Z\\_\\u4e00-\\u9fa5]";

    public static String filterNumber(String number) {
        Pattern p = Pattern.compile(num_regEx);
        Matcher m = p.matcher(number);
        return m.replaceAll("").replace(" ","").trim();
    }


    public static String filterName(String name){
        Pattern p = Pattern.compile(name_regex);
        Matcher m = p.matcher(name);
        return m.replaceAll("").replace(" ","").trim();
    }

    public static String filterPath(String s){
        // The longest pattern is replaced first, so "../../x" becomes "/x". Replacing "../" first
        // would give "//x" instead.
        return s.replace("../../../", "/").replace("../../", "/").replace("../","/").trim();
    }
}
