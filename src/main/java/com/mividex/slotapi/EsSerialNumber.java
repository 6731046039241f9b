/*
 * Checks and parses key serial numbers. isValidSerialNumber matches a pattern from EsConfig when
 * one compiles and the built-in SERIAL_PATTERN otherwise, while serialNumberFromMediaID always
 * applies SERIAL_PATTERN to 12- or 16-character input and fills the fields through parseSequence.
 * Only a 16-character number can carry the "10" prefix of the CFCA form, since the shortest
 * prefixed match is 14 characters and the longest unprefixed one is 14.
 */
package com.mividex.slotapi;

import android.text.TextUtils;

import com.mividex.config.EsConfig;
import com.mividex.util.LibUtil;
import com.mividex.util.LogUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("unused")
public class EsSerialNumber {

    public static final int USE_FOR_DISTRIBUTION = 0;
    public static final int USE_FOR_TEST = 9;

    public static final int KEY_TYPE_NORMAL = 0;
    public static final int KEY_TYPE_AUDIO = 1;
	public static final int KEY_TYPE_BLUETOOTH = 2;

    public static final int GENERATION_ONE = 1;
	public static final int GENERATION_TWO = 2;
    public static final int GENERATION_THREE = 3;

    public static final char CERTIFICATE_PERSONAL_RSA1024_SINGLE0 = '0'; //个人RSA1024单证
    public static final char CERTIFICATE_PERSONAL_RSA2048_SINGLE0 = '2'; //个人RSA2048单证
	public static final char CERTIFICATE_PERSONAL_SM2256_SINGLE0 = '4'; //个人SM2 256单证
	public static final char CERTIFICATE_PERSONAL_SM2256_DOUBLE = 'E'; //个人SM2 256双证
    public static final char CERTIFICATE_PERSONAL_RSA1024_SINGLE1 = '1'; //个人RSA1024单证
    public static final char CERTIFICATE_PERSONAL_RSA2048_SINGLE1 = '3'; //个人RSA2048单证
	public static final char CERTIFICATE_PERSONAL_SM2256_SINGLE1 = '5'; //个人SM2 256单证
    public static final char CERTIFICATE_PERSONAL_RSA1024_DOUBLE = 'C'; //个人RSA1024双证
    public static final char CERTIFICATE_PERSONAL_RSA2048_DOUBLE = 'D'; //个人RSA2048双证

    public static final char CERTIFICATE_KEEP_BACK_0 = '6'; //保留字段
    public static final char CERTIFICATE_KEEP_BACK_1 = '7'; //保留字段
    public static final char CERTIFICATE_KEEP_BACK_2 = '8'; //保留字段

    public static final char CERTIFICATE_ENTERPRISE_RSA1024_SINGLE = '9'; //企业RSA1024单证
    public static final char CERTIFICATE_ENTERPRISE_RSA2048_SINGLE = 'A'; //企业RSA2048单证
	public static final char CERTIFICATE_ENTERPRISE_SM2256_SINGLE = 'B'; //企业SM2 256单证
    public static final char CERTIFICATE_ENTERPRISE_RSA1024_DOUBLE = 'F'; //企业RSA1024双证
    public static final char CERTIFICATE_ENTERPRISE_RSA2048_DOUBLE = 'G'; //企业RSA2048双证
	public static final char CERTIFICATE_ENTERPRISE_SM2256_DOUBLE = 'H'; //企业SM2 256双证

    private static final String TAG = EsSerialNumber.class.getSimpleName();

    /**
     * Groups: 1 the optional "10" prefix, 2 to 5 single digits, 6 an optional character, 7 eight
     * word characters, 8 an optional digit. Example "123412345678" gives generation 1, keyType 2,
     * useFor 3, validation code 4 and subSN "12345678".
     */
    private static final Pattern SERIAL_PATTERN = Pattern.compile(
            "^(10)?(\\d)(\\d)(\\d)(\\d)(\\w)?(\\w{8})(\\d)?$");
    private static Pattern CONFIG_PATTERN = null;

    static {
        // Runs once when the class loads; a pattern that fails to compile is logged and
        // CONFIG_PATTERN stays null, so SERIAL_PATTERN is used.
        String snPattern = EsConfig.createInstance(LibUtil.getApplicationContext()).getSNPattern();
        LogUtil.i("EsSerialNumber", "SN规则：" + snPattern);

        if (snPattern != null) {
            try {
                CONFIG_PATTERN = Pattern.compile(snPattern);
            } catch (Exception e) {
                LogUtil.w(TAG, e.getLocalizedMessage());
            }
        }
    }

    private boolean CFCAFormat;

    private String mediaID;
    private int generation;
    private int keyType;
    private String subSN;
    private int useFor;
    private char certificateType;
    private int validationCode;


    private EsSerialNumber(String serial) {
        mediaID = serial;
    }

    public final static boolean isValidSerialNumber(String serialNumber) {
        // Null or empty input is invalid without consulting either pattern.
        if (TextUtils.isEmpty(serialNumber)) {
            return false;
        } else {
            Pattern pattern = (CONFIG_PATTERN != null) ? CONFIG_PATTERN : SERIAL_PATTERN;
            return pattern.matcher(serialNumber).matches();
        }
    }

    private static int parseInt(String s) {
        // Returns -1 for null or unparseable text, so a missing field reads as -1.
        int result = -1;

        try {
            if (s != null) {
                result = Integer.parseInt(s.trim());
            }
        } catch (Exception e) {
            LogUtil.w(TAG, e.getLocalizedMessage());
        }

        return result;
    }

    private void parseSequence(Matcher matcher) {
        if (matcher.group(1) != null) {
            CFCAFormat = true;
        }

        generation = parseInt(matcher.group(2));
		keyType = parseInt(matcher.group(3));
        useFor = parseInt(matcher.group(4));
        // The CFCA form takes its validation code from the trailing digit, group 8; the plain form
        // uses the fourth digit, group 5.
        if (CFCAFormat) {
            validationCode = parseInt(matcher.group(8));
        } else {
            validationCode = parseInt(matcher.group(5));
        }
        if (CFCAFormat) {
            // A 16-character match needs both optional groups, since prefix, four digits and subSN
            // fill only 14 characters, so group 6 is set here.
            certificateType = matcher.group(6).charAt(0);
        }
        // subSN is the eight-character group 7 in both forms.
        subSN = matcher.group(7);
    }

    public static EsSerialNumber serialNumberFromMediaID(String mediaID) {
        EsSerialNumber serialNumber = null;

        // Other lengths return null without matching, and a custom EsConfig pattern plays no part
        // here.
        if (mediaID != null && (mediaID.length() == 12 || mediaID.length() == 16)) {
            Matcher matcher = SERIAL_PATTERN.matcher(mediaID);

            if (matcher.matches()) {
                serialNumber = new EsSerialNumber(mediaID);
                serialNumber.parseSequence(matcher);
            }
        }

        return serialNumber;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;

        if (o instanceof EsSerialNumber) {
            EsSerialNumber serialNumber = (EsSerialNumber) o;
            // Equality compares mediaID strings only.
            result = mediaID.equals(serialNumber.getMediaID());
        }

        return result;
    }

    public char getCertificateType() {
        return certificateType;
    }

    public int getGeneration() {
        return generation;
    }

    public int getKeyType() {
        return keyType;
    }

    public String getMediaID() {
        return mediaID;
    }

    public String getSubSN() {
        return subSN;
    }

    public int getUseFor() {
        return useFor;
    }

    public int getValidationCode() {
        return validationCode;
    }

    public boolean isCFCAFormat() {
        return CFCAFormat;
    }

    @Override
    public String toString() {
        return getMediaID();
    }
}
