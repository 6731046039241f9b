/*
 * Holds the fully qualified class names of the module managers as strings. Event subclasses build
 * their target-module lists from these constants, so each constant decides which module such an
 * event is aimed at. Because the classes are named only in strings, the compiler does not check
 * them. Renaming or moving a manager class means editing the matching constant by hand, or events
 * stop matching that module.
 */
package com.solvetec.froadsqbk.base.libs.managers;

public final class ModuleClassNames {
    /**
     * Each value must equal the manager's full class name, package included, character for
     * character.
     */
    public static final String LOGIN_MANAGER = "com.solvetec.froadsqbk.base.libs.modules.login.LoginManager";
    public static final String XG_PUSH_MANAGER = "com.solvetec.froadsqbk.base.libs.modules.push.XgPushModuleManager";
    public static final String SHARE_MANAGER = "com.solvetec.froadsqbk.base.libs.modules.wxshare.ShareModuleManager";
    public static final String WX_LOGIN_MANAGER = "com.solvetec.froadsqbk.base.libs.modules.wxlogin.WXLoginModuleManager";
    public static final String GESTURE_LOCK_MANAGER = "com.solvetec.froadsqbk.base.libs.modules.gesturelock.GestureLockManager";
    public static final String CODE_ON_PAY_MANAGER = "com.solvetec.froadsqbk.base.libs.modules.codeonpay.CodeOnPayManager";
    public static final String GPS_MANAGER = "com.solvetec.froadsqbk.base.libs.modules.gps.GpsModuleManager";
    public static final String SERVER_CONFIG_MANAGER = "com.solvetec.froadsqbk.base.libs.modules.beta.ServerConfigManager";
    public static final String THIRD_PAY_MANAGER = "com.solvetec.froadsqbk.base.libs.modules.thridpay.ThirdPayManager";
    public static final String CONTACTS_MANAGER = "com.solvetec.froadsqbk.base.libs.modules.contacts.ContactsManager";
    public static final String IM_MANAGER = "com.solvetec.froadsqbk.base.libs.modules.contacts.IMManager";
    public static final String HOME_CACHE_MANAGER = "com.solvetec.froadsqbk.base.libs.modules.homecache.SQBankHomeCacheManager";
    public static final String STATISTICS_MANAGER = "com.solvetec.froadsqbk.base.libs.modules.StatisticsModuleManager";
    public static final String BUG_COLLECT_MANAGER = "com.solvetec.froadsqbk.base.libs.modules.BugCollectModuleManager";
    public static final String EID_MANAGER = "com.solvetec.froadsqbk.base.libs.modules.eIDModuleManager";
    public static final String SMS_MANAGER = "com.solvetec.froadsqbk.base.libs.modules.SMSModuleManager";
    public static final String TEL_CALL_MANAGER = "com.solvetec.froadsqbk.base.libs.modules.TelCallModuleManager";
    public static final String CUSTOMER_INFO_MANAGER = "com.solvetec.froadsqbk.base.libs.modules.ZJHKCustomerInfoModuleManager";
}
