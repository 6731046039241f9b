/*
 * Shared constants: a user-not-found message, two key names, an intent action name, and integer
 * result codes 0 for success and -1 for failure.
 */
package cn.com.solvetec.eid.unify.constants;

public class EidStrings {

    /**
     * 用户不存在
     */
    public static final String USER_NOT_EXIST_MSG = "用户不存在";
    public static final String FINGERPRINT_API_KEY = "sp_eid_has_fingerprint_api";
    public static final String FINGERPRINT_KEYSTORE_NAME_KEY ="sp_eid_ketstore_fingerprint_name" ;

    public static final String EIDSDK_NOTICE_ACTION = "android.intent.action.EIDSDK_NOTICE";
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAILURE = -1;
}
