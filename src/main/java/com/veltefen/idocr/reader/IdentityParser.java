/*
 * Turns a hex string read from an identity record into an IdentityBean. parseIdentity uses the
 * input length and the ReaderSettings.verifyEnabled flag to find where a 256-byte text block
 * starts. It decodes that block as UTF-16LE and cuts the resulting 128 characters at fixed offsets
 * into fields. nationName maps the two-digit nation code to a name, and hexToBytes does the hex
 * decoding. When a trailing flag byte reads "01", the filled bean goes through IdentityMasker
 * before it is returned.
 */
package com.veltefen.idocr.reader;

import android.text.TextUtils;

import com.veltefen.idocr.sdk.bean.IdentityBean;

public class IdentityParser {
    /**
     * Returns null when the input is rejected. A bean whose parsing throws midway is still
     * returned, holding whatever fields were set before the failure.
     */
    public static IdentityBean parseIdentity(String identityHex) {
        IdentityBean identity = null;
        EidLogger.logMessage("getIdentity:" + identityHex, EidLogger.logLevel);
        // With verification on, the text block sits after a 28-char prefix at chars 28..540. With
        // it off, there is no prefix, so the same slice shifts to 0..512; for example, an offset
        // of 28 gives substring(0, 512).
        int maskedHexLength = ReaderSettings.verifyEnabled ? 0 : 28;
        // Without verification, only inputs of exactly 512 or 514 chars are accepted. Any other
        // length falls to the else branch and returns null.
        if (ReaderSettings.verifyEnabled || identityHex.length() == 512 || identityHex.length() == 514) {
            boolean minLengthValid = true;
            if (ReaderSettings.verifyEnabled) {
                // TextUtils.isEmpty also covers null, so a null or too-short input returns null
                // before any substring runs.
                if (TextUtils.isEmpty(identityHex) || identityHex.length() < 540) {
                    minLengthValid = false;
                }
                if (!minLengthValid) {
                    return null;
                }
            }
            try {
                identity = new IdentityBean();
                // 512 hex chars, i.e. 256 bytes of text.
                String partHex = identityHex.substring(28 - maskedHexLength, 540 - maskedHexLength);
                // Photo data is the 2048 hex chars (1024 bytes) after the text block. With
                // verification off the input is at most 514 chars, so this branch only runs in
                // verify mode.
                if (identityHex.length() >= 2588) {
                    identity.setPicture(identityHex.substring(540 - maskedHexLength, 2588 - maskedHexLength));
                }

                // 256 bytes in UTF-16LE give 128 chars, which the fixed offsets below cover
                // exactly; the last field ends at 128.
                String strUTF16LE = new String(hexToBytes(partHex), "UTF-16LE");
                EidLogger.logMessage("TmpStr:  " + strUTF16LE, EidLogger.logLevel);
                // Re-encodes to UTF-8 and decodes with the platform default charset, which is
                // UTF-8 on Android, so the text round-trips. The substring offsets below count
                // chars, not bytes.
                String strUTF8 = new String(strUTF16LE.getBytes("UTF-8"));
                EidLogger.logMessage("TmpStr:  " + strUTF8, EidLogger.logLevel);

                // 以 81、82、83 开头的证件号码使用证件类型 14
                String idnum = strUTF8.substring(61, 79).trim();
                // Chars 61..79 hold an 18-char ID number.
                identity.setIdnum(idnum);
                // For these numbers the nation field is left unset.
                if (!TextUtils.isEmpty(idnum) && (idnum.startsWith("81") || idnum.startsWith("82") || idnum.startsWith("83"))) {
                    identity.setIdType("14");
                } else {
                    try {
                        // The nation code is two digits at chars 16..18; for example, "01" parses
                        // to 1 and maps to 汉. A blank code gives 其他, and a non-numeric code
                        // reaches 其他 through the catch.
                        String strNation = strUTF8.substring(16, 18).trim();
                        if (TextUtils.isEmpty(strNation)) {
                            identity.setNation("其他");
                        } else {
                            identity.setNation(nationName(Integer.parseInt(strUTF8.substring(16, 18))).trim());
                        }
                    } catch (Exception e) {
                        identity.setNation("其他");
                        EidLogger.logException(e);
                    }

                    // A blank type field at chars 110..128 defaults to type "01".
                    String strIdType = strUTF8.substring(110, 128).trim();
                    if (TextUtils.isEmpty(strIdType)) {
                        identity.setIdType("01");
                    } else {
                        identity.setIdType(strIdType);
                    }

                }
                try {   // 防止性别分辨报错
                    // Only "1" counts as male; any other char, including a blank, yields 女.
                    String strSex = strUTF8.substring(15, 16).trim();
                    if (strSex.equals("1")) identity.setSex("男");
                    else identity.setSex("女");
                } catch (Exception e) {
                    identity.setSex("");
                    EidLogger.logException(e);
                }

                // The remaining fixed slices are name 0..15, birth date 18..26, address 26..61,
                // issuer 79..94, and validity 94..102 and 102..110.
                identity.setName(strUTF8.substring(0, 15).trim());

                identity.setBirthDate(strUTF8.substring(18, 26).trim());

                identity.setAddress(strUTF8.substring(26, 61).trim());

                identity.setSigningOrganization(strUTF8.substring(79, 94).trim());

                identity.setBeginTime(strUTF8.substring(94, 102).trim());

                identity.setEndTime(strUTF8.substring(102, 110).trim());

                identity.setClassify("1");

            } catch (Exception e) {
                // Any decoding or substring failure lands here. identity stays non-null but may be
                // only partly filled.
                EidLogger.logException(e);
            }

            // The mask flag is the last byte: chars 2590..2592 in a full verify-mode record, or
            // chars 512..514 in the 514-char unverified form. Verify-mode input is at least 540
            // chars, so the second test only matters when verification is off.
            if (identityHex.length() >= 2592 && identityHex.substring(2590, 2592).equals("01")) {
                identity = IdentityMasker.maskIdentity(identity);
            } else if (identityHex.length() == 514 && identityHex.substring(512, 514).equals("01")) {
                identity = IdentityMasker.maskIdentity(identity);
            }
        } else {
            // identity is still null on this path, so null is returned.
            EidLogger.logMessage("getIdentity:" + identityHex, EidLogger.logLevel);
        }

        return identity;
    }

    /**
     * Codes 1 to 56 and 98 have names. Every other value, including 0 and negatives, gives 其他.
     */
    public static String nationName(int i) {
        String str = "";
        switch (i) {
            case 1:
                str = "汉"; // 汉
                break;
            case 2:
                str = "蒙古"; // 蒙古
                break;
            case 3:
                str = "回"; // 回
                break;
            case 4:
                str = "藏"; // 藏
                break;
            case 5:
                str = "维吾尔"; // 维吾尔
                break;
            case 6:
                str = "苗"; // 苗
                break;
            case 7:
                str = "彝"; // 彝
                break;
            case 8:
                str = "壮"; // 壮
                break;
            case 9:
                str = "布依"; // 布依
                break;
            case 10:
                str = "朝鲜"; // 朝鲜
                break;
            case 11:
                str = "满"; // 满
                break;
            case 12:
                str = "侗"; // 侗
                break;
            case 13:
                str = "瑶"; // 瑶
                break;
            case 14:
                str = "白"; // 白
                break;
            case 15:
                str = "土家"; // 土家
                break;
            case 16:
                str = "哈尼"; // 哈尼
                break;
            case 17:
                str = "哈萨克"; // 哈萨克
                break;
            case 18:
                str = "傣"; // 傣
                break;
            case 19:
                str = "黎"; // 黎
                break;
            case 20:
                str = "傈僳"; // 傈僳
                break;
            case 21:
                str = "佤"; // 佤
                break;
            case 22:
                str = "畲"; // 畲
                break;
            case 23:
                str = "高山"; // 高山
                break;
            case 24:
                str = "拉祜"; // 拉祜
                break;
            case 25:
                str = "水"; // 水
                break;
            case 26:
                str = "东乡"; // 东乡
                break;
            case 27:
                str = "纳西"; // 纳西
                break;
            case 28:
                str = "景颇"; // 景颇
                break;
            case 29:
                str = "柯尔克孜"; // 柯尔克孜
                break;
            case 30:
                str = "土"; // 土
                break;
            case 31:
                str = "达斡尔"; // 达斡尔
                break;
            case 32:
                str = "仫佬"; // 仫佬
                break;
            case 33:
                str = "羌"; // 羌
                break;
            case 34:
                str = "布朗"; // 布朗
                break;
            case 35:
                str = "撒拉"; // 撒拉
                break;
            case 36:
                str = "毛南"; // 毛南
                break;
            case 37:
                str = "仡佬"; // 仡佬
                break;
            case 38:
                str = "锡伯"; // 锡伯
                break;
            case 39:
                str = "阿昌"; // 阿昌
                break;
            case 40:
                str = "普米"; // 普米
                break;
            case 41:
                str = "塔吉克"; // 塔吉克
                break;
            case 42:
                str = "怒"; // 怒
                break;
            case 43:
                str = "乌孜别克"; // 乌孜别克
                break;
            case 44:
                str = "俄罗斯"; // 俄罗斯
                break;
            case 45:
                str = "鄂温克"; // 鄂温克
                break;
            case 46:
                str = "德昂"; // 德昂
                break;
            case 47:
                str = "保安"; // 保安
                break;
            case 48:
                str = "裕固"; // 裕固
                break;
            case 49:
                str = "京"; // 京
                break;
            case 50:
                str = "塔塔尔"; // 塔塔尔
                break;
            case 51:
                str = "独龙"; // 独龙
                break;
            case 52:
                str = "鄂伦春"; // 鄂伦春
                break;
            case 53:
                str = "赫哲"; // 赫哲
                break;
            case 54:
                str = "门巴"; // 门巴
                break;
            case 55:
                str = "珞巴"; // 珞巴
                break;
            case 56:
                str = "基诺"; // 基诺
                break;
            case 98:
                str = "外国血统中国籍人士"; // 外国血统中国籍人士
                break;
            default:
                str = "其他"; // 其他
                break;
        }
        return str;
    }

    public static byte[] hexToBytes(String hexString) {
        int len = hexString.length();
        // Each pair of hex digits makes one byte, high nibble first, so "4F60" becomes {0x4F,
        // 0x60}. An odd length makes charAt(i + 1) throw on the last pair.
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4)
                    + Character.digit(hexString.charAt(i + 1), 16));
        }
        return data;
    }
}
