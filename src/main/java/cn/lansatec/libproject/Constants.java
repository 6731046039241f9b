/*
 * Three fixed language codes; the two Chinese ones add a region after an underscore, and English
 * has none.
 */
package cn.lansatec.libproject;

/** Language choices stored under "language_choosed". */
public class Constants {
    public static final String LANGUAGE_SIMPLIFIED_CHINESE = "zh_CN";
    public static final String LANGUAGE_TRADITIONAL_CHINESE = "zh_TW";
    public static final String LANGUAGE_ENGLISH = "en";
}
