/*
 * Tracks the signed-in account and reacts to module events that log users in and out. Events
 * arrive through onModuleEvent. ModuleEvent instances drive login, logout, joint-login cookie
 * marking and clearing of the stored user account, while LoginEvent2 instances show a dialog that
 * leads to the bank login page. The cached mLoginAccount is loaded from storage at async start,
 * replaced on login and cleared on logout, and isLoggedIn reads it. Joint login data comes from
 * the social bank handler registered under key 2, either as an MD5 value or through getMac, which
 * RSA-encrypts it for some banks.
 */
package com.solvetec.froadsqbk.base.libs.modules.login;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.URLUtil;
import android.webkit.WebStorage;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.android.utils.StringUtil;
import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.database.PreferenceStore;
import com.solvetec.froadsqbk.base.libs.interf.IInSiteLoginLister;
import com.solvetec.froadsqbk.base.libs.main.SQBankInitManager;
import com.solvetec.froadsqbk.base.libs.managers.ISocialBankChannelAuthCallbackHandler;
import com.solvetec.froadsqbk.base.libs.managers.ISocialBankHandler;
import com.solvetec.froadsqbk.base.libs.managers.ISocialBankLoginHandler;
import com.solvetec.froadsqbk.base.libs.managers.ModuleManager;
import com.solvetec.froadsqbk.base.libs.managers.ModulesManager;
import com.solvetec.froadsqbk.base.libs.managers.SocialBankOperationManager;
import com.solvetec.froadsqbk.base.libs.managers.events.LoginEvent2;
import com.solvetec.froadsqbk.base.libs.managers.events.ModuleEvent;
import com.solvetec.froadsqbk.base.libs.managers.events.ModuleEvent2;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsBridgeManager;
import com.solvetec.froadsqbk.base.libs.models.SocialBank;
import com.solvetec.froadsqbk.base.libs.models.UserAccount;
import com.solvetec.froadsqbk.base.libs.modules.encrypt.RSAEncrypt;
import com.solvetec.froadsqbk.base.libs.utils.SqAlertDialog;
import com.solvetec.froadsqbk.base.libs.views.BaseActivity;
import com.solvetec.froadsqbk.base.libs.views.SqMainMultiContentActivity;
import com.solvetec.froadsqbk.base.libs.views.UIHandlerManger;
import com.solvetec.froadsqbk.sdk.R;

import java.net.URI;
import java.net.URISyntaxException;

public class LoginManager implements ModuleManager {

    private static final String TAG = "LoginManager";
    /**
     * Cached account that isLoggedIn checks; null until onAppStartAsync loads it or a login event
     * sets it, and set to null in processAccountLogout.
     */
    private LoginAccount mLoginAccount;
    private IInSiteLoginLister mInSiteLoginLister;
    /**
     * Last joint login data for which the clear-login cookie was written; equal data seen again
     * skips the cookie, and logout events reset it to null.
     */
    private String readyJointLoginData = null;

    /**
     * Looks the instance up in ModulesManager by this class's name, so it returns whatever was
     * registered under that key, cast to LoginManager.
     */
    public static synchronized LoginManager getModuleManager() {
        return (LoginManager) ModulesManager.getInstance().getModuleManager(LoginManager.class.getName());
    }

    /**
     * 处理从外部发送过来的请求
     */
    private void handleBroadCastModuleEvent(ModuleEvent2 moduleEvent2) {
        ModuleEvent moduleEvent = (ModuleEvent) moduleEvent2;
        int eventKey = moduleEvent.getEventType();
        switch (eventKey) {
            // Type 4 carries a UserAccount whose name and id become the stored login account.
            case 4:
                processAccountLogin((UserAccount) moduleEvent.getEventData());
                break;

            // Types 5 and 8 both log out and forget the joint login data, so the next type 2 event
            // sets the cookie again even with the same data.
            case 5:
            case 8:
                processAccountLogout();
                readyJointLoginData = null;
                break;
            case 2:
                // Uses the handler registered under key 2; a null handler, or one that is not an
                // ISocialBankLoginHandler, makes this case do nothing.
                ISocialBankHandler socialBankHandler = SocialBankOperationManager.getInstance().getOperationHandler(2);

                if (socialBankHandler instanceof ISocialBankLoginHandler) {
                    ISocialBankLoginHandler socialBankLoginHandler = (ISocialBankLoginHandler) socialBankHandler;
                    String loginData;
                    // Login way 1 compares an MD5 of the joint login data; any other way compares
                    // the getMac result, which may be RSA-encrypted.
                    if (socialBankLoginHandler.getBankLoginWay() == 1) {
                        loginData = socialBankLoginHandler.getJointLoginDataMd5();
                    } else {
                        loginData = getMac();
                    }
                    SQLog.d(TAG, "handleBroadCastModuleEvent loginData: " + loginData);
                    // Empty data returns before readyJointLoginData changes, so the previous value
                    // stays.
                    if (StringUtil.isNullOrEmpty(loginData)) {
                        SQLog.e(TAG, "user loginData is null or empty: " + loginData);
                        return;
                    }

                    // Example: with readyJointLoginData null and loginData "a", the cookie
                    // clearLoginStatus=1 is set for the index URL's host and "a" is kept; a second
                    // event with "a" only logs; a later "b" sets the cookie again.
                    if (StringUtil.isEmpty(readyJointLoginData) || !readyJointLoginData.equals(loginData)) {
                        /**
                         * 登入时清除登录标记
                         */
                        setCookie(SQApplication.getApp().getIndexUrl(), "clearLoginStatus=" + "1");

                        readyJointLoginData = loginData;
                    } else {
                        SQLog.d(TAG, "application has no this user joint login data");
                    }
                }
                break;
            case 21:
                // Type 21 carries an account id string; the stored user account is cleared only
                // when that id equals the stored one, and a null id is ignored.
                UserAccount userAccount = PreferenceStore.getUserAccount(SQApplication.getAppContext());
                String userAccountId = (String) moduleEvent.getEventData();
                if (null != userAccountId && userAccountId.equals(userAccount.getAccountId())) {
                    /**
                     * 清除登录标记
                     */
                    PreferenceStore.clearUserAccount(SQApplication.getAppContext());
                }
                break;
            default:
                break;
        }
    }

    private void processAccountLogin(UserAccount information) {
        LoginAccount loginAccount = new LoginAccount(information.getAccountName(), information.getAccountId());
        // Order is persist, then cache, then notify the optional in-site listener with true.
        loginAccount.save();

        mLoginAccount = loginAccount;
        if (mInSiteLoginLister != null) {
            mInSiteLoginLister.onSiteLoginResult(true);
        }
    }

    private void processAccountLogout() {
        mLoginAccount = null;
        /**
         * clear login acount save data
         */

        LoginAccount loginAccount = new LoginAccount();
        // Saving a LoginAccount built with no arguments overwrites the stored record with one made
        // from null fields, replacing the previous account.
        loginAccount.save();

        if (mInSiteLoginLister != null) {
            mInSiteLoginLister.onSiteLogoutResult(true);
        }
    }

    public static void setCookie(String url, String value) {
        try {
            // URLs that URLUtil rejects, and ones that fail URI parsing, leave cookies untouched.
            if (URLUtil.isValidUrl(url)) {
                URI uri = new URI(url);
                String domain = uri.getHost();

                CookieManager cookieManager = CookieManager.getInstance();
                // Cookies are synced before and after the write. API 21 and later use flush; older
                // releases use CookieSyncManager, which needs createInstance before getInstance.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    cookieManager.flush();
                } else {
                    CookieSyncManager.createInstance(SQApplication.getAppContext());
                    CookieSyncManager.getInstance().sync();
                }
                cookieManager.setAcceptCookie(true);
                SQLog.d(TAG, "setCookie:" + url + "-----" + value);
                // The cookie is set on "." plus the host, so for a host h it applies to .h, which
                // covers h and its subdomains.
                cookieManager.setCookie("." + domain, value);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    cookieManager.flush();
                } else {
                    CookieSyncManager.createInstance(SQApplication.getAppContext());
                    CookieSyncManager.getInstance().sync();
                }
            }
        } catch (URISyntaxException e) {
        }
    }

    @Override
    public void onModuleEvent(ModuleEvent2 moduleEvent) {
        // Routes by event class; events of any other class are ignored.
        if (moduleEvent instanceof ModuleEvent) {
            handleBroadCastModuleEvent(moduleEvent);
        } else if (moduleEvent instanceof LoginEvent2) {
            handleShowDialogEvent(moduleEvent);
        }
    }

    @Override
    public String getModuleKey() {
        return LoginManager.class.getName();
    }

    @Override
    public void onAppStart() {

    }

    @Override
    public void onAppStartAsync() {

        // Loads the stored account into the cache and registers the channel auth callback; until
        // this runs, isLoggedIn returns false unless a login event has already arrived.
        mLoginAccount = LoginAccount.load();
        registerPayOrderCallback();
    }

    @Override
    public void onModuleUpgrade(String oldVersionName, String newVersionName) {
        // WebStorage is wiped only when the old version name is empty or exactly "3.0.0"; upgrades
        // from other versions return early.
        if (!StringUtil.isEmpty(oldVersionName) && !oldVersionName.equals("3.0.0")) {
            return;
        }

        // 清除WebStorage中的全部数据
        WebStorage.getInstance().deleteAllData();
    }


    //获取当前登录账户信息
    public LoginAccount getCurrentLoginAccount() {
        // Reads storage on every call instead of the cached field, and returns null when the
        // stored id is empty.
        LoginAccount account = LoginAccount.load();

        if (StringUtil.isEmpty(account.getAccountId())) {
            return null;
        }

        return account;
    }

    public boolean isLoggedIn() {
        return mLoginAccount != null && mLoginAccount.isValid();
    }

    public void handleShowDialogEvent(ModuleEvent2 moduleEvent2) {
        if (moduleEvent2 instanceof LoginEvent2) {
            LoginEvent2 loginEvent2 = (LoginEvent2) moduleEvent2;
            String userName = loginEvent2.getUsername();
            // The event's username becomes the dialog title and its password value becomes the
            // dialog content.
            String pukupUrl = loginEvent2.getPassword();

            UIHandlerManger uiHandlerManger = UIHandlerManger.getInstance();
            int size = uiHandlerManger.getActiveUIListSize();
            // Nothing is shown when no UI is active or when the current activity's class name
            // contains GestureLockValidateActivity.
            if (size > 0) {
                BaseActivity baseActivity = uiHandlerManger.getCurrentUI();
                if (baseActivity.getClass().getName().contains("GestureLockValidateActivity")) {
                    return;
                }
                showLoginOutDialog(baseActivity, userName, pukupUrl);
            }
        }
    }

    public String getMac() {
        // Reads raw joint login data from the handler under key 2; with no handler registered it
        // stays null.
        ISocialBankHandler socialBankHandler = SocialBankOperationManager.getInstance().getOperationHandler(2);
        String jointLoginData = null;

        if (socialBankHandler != null) {
            ISocialBankLoginHandler socialBankLoginHandler = (ISocialBankLoginHandler) socialBankHandler;

            jointLoginData = socialBankLoginHandler.getJointLoginData();
        } else {
            SQLog.d(TAG, "please register ISocialBankLoginHandler");
        }

        // Special apps, and banks whose isNXYStandard is true, get the raw data with null turned
        // into an empty string; all others get the RSA encryption of its bytes.
        if (SQBankInitManager.isSpecialApp()) {
            if (jointLoginData == null) {
                jointLoginData = "";
            }
        } else {
            SocialBank socialBank = SQApplication.getApp().getSocialBank();
            if (socialBank.isNXYStandard()) {
                if (jointLoginData == null) {
                    jointLoginData = "";
                }
            } else {
                // Null or empty data is encrypted as an empty byte array, so these banks still get
                // an encrypted value; getBytes uses the platform default charset.
                byte[] data = StringUtil.isEmpty(jointLoginData) ? "".getBytes() : jointLoginData.getBytes();
                SQLog.i(TAG, "getMac  data length = " + data.length);
                String strMac = RSAEncrypt.getRSAEncrypt().encrypt(data);
                SQLog.i(TAG, "getMac  strMac = " + strMac);
                jointLoginData = strMac;
            }
        }
        return jointLoginData;
    }

    public String getFormatMac() {
        String jointLoginData;
        // Special apps get the bare getMac value; others get it wrapped as {"mac":"value"}.
        if (SQBankInitManager.isSpecialApp()) {
            jointLoginData = getMac();
        } else {
            jointLoginData = new StringBuilder().append("{\"mac\":\"").append(getMac())
                    .append("\"}").toString();
        }
        return jointLoginData;
    }

    public void redirectToLogin(Context context, SocialBank socialBank, String returnUrl) {
        String url = null;
        // With getLoginUrl returning null and returnUrl "", url becomes "null", which the check
        // below rejects, so no activity starts.
        url = socialBank.getLoginUrl() + returnUrl;
        if (!StringUtil.isEmpty(url) && !"null".equalsIgnoreCase(url)) {
            Intent intent = new Intent(context, SqMainMultiContentActivity.class);
            // NEW_TASK lets this start from a non-activity context; CLEAR_TOP reuses an existing
            // SqMainMultiContentActivity by clearing activities above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("com.solvetec.froadsqbk.base.libs.views.SqMainMultiContentActivity.INTENT_WEBVIEW_LOAD_DEFAULT_URL", url);
            context.startActivity(intent);
        }
    }

    public void checkAutoLogin() {
        SQLog.d(TAG, "checkAutoLogin start");

        ISocialBankHandler socialBankHandler = SocialBankOperationManager.getInstance().getOperationHandler(2);

        if (socialBankHandler != null) {
            ISocialBankLoginHandler socialBankLoginHandler = (ISocialBankLoginHandler) socialBankHandler;
            String loginData;

            // The MD5 or getMac value only gates the call; the JS bridge always receives
            // getFormatMac.
            if (socialBankLoginHandler.getBankLoginWay() == 1) {
                loginData = socialBankLoginHandler.getJointLoginDataMd5();
            } else {
                loginData = getMac();
            }

            SQLog.d(TAG, "checkAutoLogin loginData: " + loginData);

            // Auto login is queued only when the handler reports a successful login result and the
            // login data is non-empty; with no handler under key 2, nothing happens.
            if (socialBankLoginHandler.onLoginResult() && !StringUtil.isEmpty(loginData)) {
                String param = getModuleManager().getFormatMac();
                JsBridgeManager.getInstance().queueNativeAction(param, "autoLogin", true);
            }
        }

        SQLog.d(TAG, "checkAutoLogin end");
    }

    public void setInSiteLoginLister(IInSiteLoginLister lister) {
        mInSiteLoginLister = lister;
    }

    public void registerPayOrderCallback() {

        // The handler forwards each channel auth callback parameter to
        // JsBridgeManager.notifySuccess, and is added under key 12 each time this method runs.
        ISocialBankHandler channelAuthCallbackhandler = new ISocialBankChannelAuthCallbackHandler() {
            @Override
            public void onChannelAuthCallback(String param) {

                SQLog.d(TAG, "auth callback: " + param);
                JsBridgeManager.getInstance().notifySuccess(param);

            }
        };

        SocialBankOperationManager.getInstance().addHandler(12, channelAuthCallbackhandler);
    }


    protected void showLoginOutDialog(final Context context, String titleTxt, String contentTxt) {

        // The dialog is set not cancelable; its confirm button opens the login page of the app's
        // social bank with an empty return URL.
        new SqAlertDialog(context).create().setTitle(titleTxt).setContent(contentTxt)
                .setPositiveButton(context.getString(R.string.sqsdk_alert_dialog_comfirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {

                        redirectToLogin(context, SQApplication.getApp().getSocialBank(), "");
                    }
                }).setCancelable(false).show();

    }
}
