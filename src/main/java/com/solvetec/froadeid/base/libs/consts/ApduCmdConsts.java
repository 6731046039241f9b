/*
 * Holds APDU command headers, fixed parameter values and the success status word as uppercase hex
 * strings. Callers pass them to TransmitADPUHelper, which turns them into bytes only when it sends
 * them.
 */
package com.solvetec.froadeid.base.libs.consts;

public class ApduCmdConsts {

    public static final String REQUST_PREFIX_1 = "DC0104";

    public static final String REQUST_PREFIX_2 = "46554304";

    public static final String RESPON_SUFFIX = "B2010480";

    /**
     * Status word that marks a successful reply when it ends the returned hex text.
     */
    public static final String Success = "9000";

    //get card serial number
    public static final String getCardNumber = "B24B000008";
    //pay password 111111
    public static final String EID_PIN = "111111FFFFFFFFFFFFFFFFFFFFFFFFFF";

    public static final String Random = "001011111111111111111111111111111111";


    public static final String EID_RLD = "4445464748494A4B4C4D4E4F41414243";

    public static final String EID_DMK = "093916F9E8BBF0620F6FF9CC72201122";

    public static final String EID_DAK = "0F6FF9CC72204371093916F9E8BBF062";

    //verify PIN 3
    public static final String verifyPin3 = "B220000708";

    //verify PIN2
    public static final String verifyPin2 = "B220000608";

    //verify PIN1
    public static final String verifyPin1 = "B220000508";


    //check the pre-perso phase
    public static final String verifyPrePerso = "B032000008";

    //leave the pre-perso phase
    public static final String changePrePerso = "B234000100";

    //get atr
    public static final String getAtr = "B236000011";

    //get cardserial number
    public static final String getNxyCardNumber = "B11000000C";

}
