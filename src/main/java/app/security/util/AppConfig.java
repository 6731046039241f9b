package app.security.util;

/**
 * Project switches of the HB key stack (app.bluetooth, com.seltarix.asp): how the PIN is sent,
 * how text is signed, how the bluetooth link is paired. loadProjectParams sets the values this
 * bank's keys take; the rest keep the defaults below.
 */
public class AppConfig {

    /** Bank name checked by the driver's checkProjectID. */
    public static String BANK_A = "NXY";

    /** PIN reference of the user PIN. */
    public static byte PIN_ID = 0x01;
    /** AIDs of the two applications of the key (PBOC e-cash, certificate). */
    public static String CARD_KEY_A = "A000000333010101";
    public static String CARD_KEY_B = "A000000333010102";
    /** Key id of the card key checked after connecting. */
    public static int CARD_KEY_ID = 0x01;
    /** Parameter of the transaction-limit query. */
    public static int limitQueryParam = 0;

    // bluetooth link
    public static boolean BTH_AUTO_PAIR = false;
    public static boolean FLAG_BOND_MODE = false;
    public static boolean SKIP_BOND_CHECK = true;
    public static boolean SHOW_CONNECT_MESSAGE = false;
    public static boolean CHECK_CARD_KEY = false;
    public static boolean ALLOW_EMPTY_KEY_STATUS = true;
    public static boolean SUPPRESS_WAIT_NOTIFY = false;
    public static boolean FLAG_SUPPRESS_KEY_NOTICE = false;

    // secure messaging and session keys
    public static boolean NO_SECURE_MESSAGING = true;
    public static boolean PIN_NO_SECURE_MESSAGING = true;
    public static boolean CHANGE_PIN_NO_SECURE_MESSAGING = true;
    public static boolean SESSION_KEY_DES3 = false;
    public static boolean SESSION_KEY_REQUIRED = false;
    public static boolean shortChallenge = false;

    // PIN formats
    public static boolean PIN_PLAIN_FORMAT = true;
    public static boolean PIN_FORMAT_3 = false;
    public static boolean PIN_FORMAT_THREE = false;
    public static boolean PIN_SHA_FORMAT = false;
    public static boolean PIN_SHA1_FORMAT = false;
    public static boolean PIN_FINGERPRINT_FORMAT = false;
    public static boolean CHANGE_PIN_PLAIN_FORMAT = true;
    public static boolean CHANGE_PIN_FORMAT_3 = false;
    public static boolean CHANGE_PIN_FORMAT_3_ALT = false;
    public static boolean rsaVerifyPin = false;
    public static boolean rsaChangePin = false;
    public static boolean CONFIRM_NUMBER_REQUIRED = false;

    // signing
    public static boolean SIGN_PREFIX_DIGEST = false;
    public static boolean HASH_AFTER_PIN = false;
    public static boolean SIGN_RAW_ORDER = false;
    public static boolean SIGN_ENVELOPE = false;
    public static boolean ENVELOPE_DEFAULT_ALGS = true;
    public static boolean READ_CERT_ON_SIGN = true;
    public static boolean CERT_PEM_FORMAT = false;
    public static boolean SIGNCONTENT_ENCODE_FORMAT_GBK = false;
    public static boolean SIGNCONTENT_ENCODE_FORMAT_UTF8 = true;
    public static boolean gbkText = true;
    public static boolean asciiText = false;
    /** Attached (content-carrying) PKCS#7 signature. */
    public static boolean FLAG_VA = false;
    /** Read the certificate from the key before signing. */
    public static boolean FLAG_RA = true;
    /** Export the signing certificate (not the encryption one). */
    public static boolean FLAG_SA = true;

    // device classes the connector accepts
    public static boolean FLAG_D = false;
    public static boolean FLAG_E = false;
    public static boolean FLAG_H = false;
    public static boolean FLAG_I = false;
    public static boolean FLAG_J = false;
    public static boolean FLAG_K = false;
    public static boolean FLAG_L = false;

    /**
     * The settings of this project's keys: bluetooth LE keys on the FEE9 service with "42 len xor"
     * frames (FLAG_J), plain PIN, UTF-8 sign content.
     */
    public static void loadProjectParams() {
        FLAG_J = true;
        BTH_AUTO_PAIR = false;
        FLAG_BOND_MODE = false;
        NO_SECURE_MESSAGING = true;
        PIN_NO_SECURE_MESSAGING = true;
        CHANGE_PIN_NO_SECURE_MESSAGING = true;
        PIN_PLAIN_FORMAT = true;
        CHANGE_PIN_PLAIN_FORMAT = true;
        SIGNCONTENT_ENCODE_FORMAT_UTF8 = true;
        SIGNCONTENT_ENCODE_FORMAT_GBK = false;
        READ_CERT_ON_SIGN = true;
    }
}
