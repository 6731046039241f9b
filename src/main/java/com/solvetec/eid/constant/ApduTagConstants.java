/*
 * Holds fixed two-character tag and length strings, a version number, and static fields that keep
 * session values shared by every caller. The tag and length constants are final. The string fields
 * start empty and ssc starts at zero until some code assigns them.
 */
package com.solvetec.eid.constant;

/**
 * 固定参数Tag
 */

public class ApduTagConstants {
    public static final String TAG_84 = "84";
    public static final String TAG_85 = "85";
    public static final String TAG_35 = "35";
    public static final String TAG_36 = "36";
    public static final String TAG_12 = "12";
    public static final String TAG_13 = "13";
    public static final String TAG_92 = "92";
    public static final String TAG_93 = "93";

    public static final int VERSION_ONE = 1;
    public static final String LEN_02 = "02";
    public static final String LEN_03 = "03";
    public static final String LEN_00 = "00";
    public static final String LEN_01 = "01";

    public static final String LEN_01_ALT = "01";
    public static final String LEN_02_ALT = "02";

    /**
     * These fields are not final, so any code can overwrite them, and every reader sees the last
     * value written; they stay empty strings until assigned.
     */
    public static String tempSm4Key = "";
    public static String serverTime = "";
    public static String cardNum = "";
    public static String stringValueS = "";
    public static String transRootKey = "";
    public static String serverRandom = "";
    public static String serverRandomPart2 = "";
    public static int ssc = 0;
}
