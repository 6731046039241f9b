/*
 * Static helpers that turn activity results into replies, either for the JavaScript bridge or for
 * handlers registered in SocialBankOperationManager. The scan and contact methods first check
 * requestCode. A result then goes to a registered handler (handler 1 in handleScanResult, 2 in
 * handleLoginResult). When none is registered it is sent as JSON or a raw string through
 * JsBridgeManager. getContactPhone closes its own cursor, while queryCursor hands its cursor to
 * the caller; external URLs open through an ACTION_VIEW intent.
 */
package com.solvetec.froadsqbk.base.libs.views.filechooser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.android.utils.ToastUtil;
import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.configurations.SqSdkConstants;
import com.solvetec.froadsqbk.base.libs.managers.ISocialBankHandler;
import com.solvetec.froadsqbk.base.libs.managers.SocialBankOperationManager;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsBridgeManager;
import com.solvetec.froadsqbk.base.libs.modules.login.LoginManager;
import com.solvetec.froadsqbk.base.libs.utils.StringUtils;
import com.solvetec.froadsqbk.base.libs.views.SqMainMultiContentActivity;
import com.solvetec.froadsqbk.base.libs.views.listener.RedirectListener;
import com.solvetec.froadsqbk.sdk.R;

import org.json.JSONObject;

public class UiActivityHelper {
    private static final String TAG = "SQUIHelper";

    /**
     * True only for requestCode 603, whatever the other arguments are.
     */
    public boolean shouldHandleResult(SqMainMultiContentActivity activity, int requestCode, int resultCode, Intent data) {
        return requestCode == 603;
    }

    public static Cursor queryCursor(Activity activity, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        Cursor cursor;

        // A cursor from ContentResolver.query belongs to the caller, who must close it;
        // managedQuery ties the cursor to the activity's lifecycle; either may be null.
        if (Build.VERSION.SDK_INT >= 16) {
            // API16+ 使用 ContentResolver 查询
            cursor = activity.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
        } else {
            // 低版本使用 managedQuery
            cursor = activity.managedQuery(uri, projection, selection, selectionArgs, sortOrder);
        }
        return cursor;
    }

    /**
     * 获取联系人手机号码
     */
    public static String getContactPhone(Uri contactData) {

        String phone = null;

        if (null != contactData) {
            String contact1 = ContactsContract.Contacts.DISPLAY_NAME;
            String contact2 = ContactsContract.CommonDataKinds.Phone.NUMBER;
            String[] projection = {contact2, contact1};
            // Queries through the application context, not an activity, and reads only the first
            // row.
            Cursor cursor = SQApplication.getAppContext().getContentResolver().query(contactData, projection, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int nameFieldColumnIndex = cursor.getColumnIndex(contact1);
                    int phoneFiledColumnIndex = cursor.getColumnIndex(contact2);
                    cursor.getString(nameFieldColumnIndex);
                    phone = cursor.getString(phoneFiledColumnIndex);
                }
                // Closed whether or not a row was found.
                cursor.close();
            }
        }

        // Null when the uri is null, the query returns null or no row exists.
        return phone;
    }

    private static void reportDeviceMac() {
        String mac = LoginManager.getModuleManager().getFormatMac();
        // The formatted MAC from the login module is sent as a success reply to JavaScript.
        JsBridgeManager.getInstance().notifySuccess(mac);
    }

    public static void handleLoginResult(int requestCode, int resultCode, Intent data) {
        SQLog.i(TAG, "login info data = " + data);
        // With handler 2 registered, the application's loginStatusCallback takes over and data is
        // not examined; otherwise the MAC is reported only when data is null.
        if (SocialBankOperationManager.getInstance().getOperationHandler(2) != null) {
            SQApplication.getApp().loginStatusCallback();
        } else {
            SQLog.i(TAG, "ISocialBankLoginHandler is not registered");
            if (data == null) {
                SQLog.i(TAG, "login info intent data is null ");
                UiActivityHelper.reportDeviceMac();
            }
        }
    }

    public static void handleScanResult(int requestCode, int resultCode, Intent data, RedirectListener redirectListener) {
        // Assigned on every path that reaches doOperation at the end, which only result codes 16,
        // 19 and -1 can reach.
        String strReslt;
        // Other request codes are ignored entirely.
        if (requestCode == 100 || requestCode == 101) {
            ISocialBankHandler scanHandler = SocialBankOperationManager.getInstance().getOperationHandler(1);
            //处理扫描结果
            if (resultCode == 16) {
                strReslt = data.getStringExtra(SqSdkConstants.SCANNIN_GREQUEST_KEY);
                // Trimmed unless StringUtils.isEmpty is true, so empty or null values pass through
                // unchanged.
                strReslt = StringUtils.isEmpty(strReslt) ? strReslt : strReslt.trim();
                if (scanHandler == null) {
                    // Without a handler the value is wrapped as JSON, e.g. " abc " becomes
                    // {"crcodeResult":"abc"}; String.valueOf turns null into the text null before
                    // quoting.
                    strReslt = "{\"crcodeResult\":" + JSONObject.quote(String.valueOf(strReslt)) + "}";
                    JsBridgeManager.getInstance().notifySuccess(strReslt);
                    SQLog.e(TAG, "qrStrReslt:" + strReslt);
                    return;
                }
            } else if (resultCode == 19) {
                Bundle bundle = data.getExtras();
                strReslt = bundle == null ? "" : bundle.getString("result");
                strReslt = StringUtils.isEmpty(strReslt) ? strReslt : strReslt.trim();
                if (scanHandler == null) {
                    strReslt = "{\"crcodeResult\":" + JSONObject.quote(String.valueOf(strReslt)) + "}";
                    // Unlike codes 16 and -1, this path replies through notifyResult with 1 rather
                    // than notifySuccess.
                    JsBridgeManager.getInstance().notifyResult(1, strReslt);
                    return;
                }
            } else if (resultCode == 18) {
                strReslt = data.getStringExtra("result");
                strReslt = StringUtils.isEmpty(strReslt) ? strReslt : strReslt.trim();
                // Code 18 always replies with the bare trimmed string and never reaches the
                // handler, even when one is registered.
                JsBridgeManager.getInstance().notifySuccess(strReslt);
                return;
            } else if (resultCode != 0 && resultCode != -1) {
                // Every code other than 0 and -1 ends here; only 20 carrying a non-empty url
                // extra, with a listener given, triggers a redirect.
                if (resultCode == 20 && data != null) {
                    String url = data.getStringExtra("url");
                    if (!StringUtils.isEmpty(url) && redirectListener != null) {
                        redirectListener.redirectUrl(url);
                    }
                }
                return;
            } else if (resultCode != -1) {
                //扫码取消
                return;
            } else {
                // Only -1 (Activity.RESULT_OK) reaches here; result is read from the extras bundle
                // and is empty when there is none.
                Bundle bundle = data.getExtras();
                String result = bundle == null ? "" : bundle.getString("result");

                strReslt = StringUtils.isEmpty(result) ? result : result.trim();
                if (scanHandler == null) {
                    strReslt = "{\"crcodeResult\":" + JSONObject.quote(String.valueOf(strReslt)) + "}";
                    SQLog.d(TAG, "strReslt: " + strReslt);
                    JsBridgeManager.getInstance().notifySuccess(strReslt);
                    return;
                }
            }
            // Reached only with a registered handler, which gets type 1, the raw resultCode and
            // the trimmed, unwrapped string.
            scanHandler.doOperation(SQApplication.getAppContext(), 1, resultCode, strReslt);
        }
    }

    /**
     * 打开外部Url
     */
    public static void openExternalUrl(Context context, String url) {
        // A null context does nothing, not even the toast.
        if (context != null) {
            // Any failure here, such as no app for the scheme, shows an unsupported-URL toast
            // instead of propagating.
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context such as the
                // application context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                SQLog.i(TAG, "Webview Error no suport schema:" + e.getMessage());
                ToastUtil.showMessage(context, R.string.sqsdk_base_unsupported_url);
            }
        }
    }

    /**
     * 处理获取联系人结果
     */
    public static void handlePickContactResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 501) {
            String phone = null;
            // Cancellation, missing data or no phone all yield an empty {} success reply, so
            // JavaScript always gets an answer for request 501.
            if (resultCode == Activity.RESULT_OK && data != null) {
                phone = getContactPhone(data.getData());
            }
            if (phone != null) {
                // For example, phone 123 gives {"phone":"123"}.
                String jsonResult = "{\"phone\":" + JSONObject.quote(phone) + "}";
                JsBridgeManager.getInstance().notifySuccess(jsonResult);
            } else {
                JsBridgeManager.getInstance().notifySuccess("{}");
            }
        }
    }
}
