/*
 * Splits a hex reply string into fields at fixed character offsets: 8 characters of random, 128 of
 * public key, 2 of code and 2 of display. When display is "03", two blocks follow, each a one-byte
 * hex length and then that many bytes of UTF-16BE text, giving LCDData1 and LCDData2. main parses
 * a fixed sample string and prints the result.
 */
package com.solvetec.eid.bean;

import com.solvetec.eid.utils.np.FCharUtils;

import java.io.UnsupportedEncodingException;

public class KeyboardResult {
    private final String random;
    private final String publicKey;
    private final String code;
    private final String display;
    /**
     * Null unless display is "03" and the matching block length is non-zero, or a setter assigns
     * it.
     */
    private String LCDData1;
    private String LCDData2;

    /**
     * Lengths in hex characters, twice the byte count read from the reply; both stay 0 unless
     * display is "03".
     */
    private int data1Len;
    private int data2Len;

    public static void main(String[] args) {
        String fullStr = "1F37DA97B918E54498A552FAE9FC33AF290324BC730BF0693649DA989D8795B734657214DEDAC0FFA9B59DF288E711C7436940253108151F3CA21F2831CD0AD3185F828B11030A65B98BC14E916D4B8BD5126B635728786E8BA460A876847B7E540DFF0C9000";
        KeyboardResult keyboardResult = new KeyboardResult(fullStr);
        System.out.println(keyboardResult);
    }

    public String getCode() {
        return code;
    }

    public String getDisplay() {
        return display;
    }

    public String getLCDData1() {
        return LCDData1;
    }

    public String getLCDData2() {
        return LCDData2;
    }

    public String getPublicKey() {
        return publicKey;
    }


    public String getRandom() {
        return random;
    }

    public void setLCDData1(String LCDData1) {
        this.LCDData1 = LCDData1;
    }

    public void setLCDData2(String LCDData2) {
        this.LCDData2 = LCDData2;
    }

    /**
     * True only for display "03" with a non-empty second text block.
     */
    public boolean showDistributor() {
        return "03".equals(display) && data2Len != 0;
    }

    @Override
    public String toString() {
        return "KeyboardResult{" +
                "random='" + random + '\'' +
                ", publicKey='" + publicKey + '\'' +
                ", code='" + code + '\'' +
                ", display='" + display + '\'' +
                ", data1Len=" + data1Len +
                ", data2Len=" + data2Len +
                ", LCDData1='" + LCDData1 + '\'' +
                ", LCDData2='" + LCDData2 + '\'' +
                '}';
    }

    /**
     * Offsets traced: random 0-8, publicKey 8-136, code 136-138, display 138-140, first length
     * 140-142. A length byte "04" gives data1Len 8, so LCDData1 comes from characters 142-150 (two
     * UTF-16BE characters) and the second length sits at 150-152. Input shorter than an offset
     * throws StringIndexOutOfBoundsException and a non-hex length throws NumberFormatException;
     * neither is caught here.
     */
    public KeyboardResult(String fullStr) {
        random = fullStr.substring(0, 8);
        publicKey = fullStr.substring(8, 8 + 120 + 8);
        code = fullStr.substring(8 + 120 + 8, 8 + 120 + 8 + 2);
        display = fullStr.substring(8 + 120 + 8 + 2, 8 + 120 + 8 + 2 + 2);
        if ("03".equals(display)) {
            try {
                data1Len = Integer.parseInt(fullStr.substring(8 + 120 + 8 + 2 + 2, 8 + 120 + 8 + 2 + 2 + 2), 16) * 2;
                if (data1Len > 0) {
                    String encStr = fullStr.substring(8 + 128 + 2 + 2 + 2, 8 + 128 + 2 + 2 + 2 + data1Len);
                    LCDData1 = new String(FCharUtils.hexStrToBytes(encStr), "UTF-16BE");
                }
                data2Len = Integer.parseInt(fullStr.substring(8 + 120 + 8 + 2 + 2 + 2 + data1Len, 8 + 120 + 8 + 2 + 2 + 2 + data1Len + 2), 16) * 2;
                if (data2Len > 0) {
                    String encStr = fullStr.substring(8 + 120 + 8 + 2 + 2 + 2 + data1Len + 2, 8 + 128 + 2 + 2 + 2 + data1Len + 2 + data2Len);
                    LCDData2 = new String(FCharUtils.hexStrToBytes(encStr), "UTF-16BE");
                }
            } catch (UnsupportedEncodingException e) {
                // On this exception the stack trace is printed and the fields not yet set keep
                // their defaults.
                e.printStackTrace();
            }
        }


    }
}
