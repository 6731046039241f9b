/*
 * Defines two matching sets of constants under the same stems. The first set is six-digit hex
 * parameter tags, and the second, with a _CMD suffix, is the APDU header for each tag. Only the
 * shared name links a tag to its header, so a new parameter needs both constants.
 */
package com.solvetec.froadeid.base.libs.consts;

public class EidParaConsts {

    /**
     * Tags run in order from 000101 to 000112 with no duplicates, and a new tag must stay distinct
     * from them.
     */
    public static final String DMK = "000101";

    public static final String DAK = "000102";

    public static final String DLK = "000103";

    public static final String MAC = "000104";

    public static final String MAC2 = "000105";

    public static final String readAuth = "000106";

    public static final String innerAuthKey = "000107";

    public static final String file4000Data = "000108";

    public static final String file3000Data = "000109";

    public static final String pubKey = "000110";

    public static final String priKey = "000111";

    public static final String outAuth = "000112";


    /**
     * Each _CMD value is ten hex digits, which is five bytes. The last byte pair differs from
     * command to command, for example 24 here against 40 for file4000Data_CMD.
     */
    public static final String DMK_CMD = "B223000024";

    public static final String DAK_CMD = "B223000124";

    public static final String DLK_CMD = "B223000224";

    public static final String MAC_CMD = "B222000024";

    public static final String MAC2_CMD = "B222000124";

    public static final String readAuth_CMD = "B223000324";

    public static final String innerAuthKey_CMD = "B223000424";

    public static final String file4000Data_CMD = "00D6000040";

    public static final String file3000Data_CMD = "04D6000094";

    public static final String pubKey_CMD = "80C2400046";

    public static final String priKey_CMD = "80C2C00126";

    public static final String outAuth_CMD = "B282000010";

}
