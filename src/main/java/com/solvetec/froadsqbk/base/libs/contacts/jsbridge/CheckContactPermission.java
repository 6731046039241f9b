/*
 * Answers a JavaScript bridge query with {"permit":true} or {"permit":false}. From API 23 on, the
 * answer is false when READ_CONTACTS is not granted. On every version it is also false when a
 * provider query for contact ids yields nothing.
 */
package com.solvetec.froadsqbk.base.libs.contacts.jsbridge;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.webkit.WebView;

import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.JsBridgeServiceBase;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.TransferDataService;
import com.solvetec.froadsqbk.base.libs.managers.permission.PermissionUtil;

public class CheckContactPermission extends JsBridgeServiceBase {

    public CheckContactPermission(JsToNativeMessage request) {
        super(request);
    }

    public CheckContactPermission(JsToNativeMessage request, TransferDataService transferDataService) {
        super(request, transferDataService);
    }

    /**
     * Returns false only when the query returns at least one row; a null cursor, an empty result
     * or an exception all count as having no contacts.
     */
    private boolean hasNoContacts(Context context) {
        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{"_id"},
                null, null, null);
        try {
            if(cursor==null){
                return true;
            }
            if(cursor.moveToFirst()) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor!=null){
                cursor.close();
            }
        }

        return true;
    }

    @Override
    public void processRequest(WebView webView) {
        Context context = SQApplication.getAppContext();
        // Below API 23 there is no runtime permission to check, so the query result alone decides.
        if (Build.VERSION.SDK_INT < 23) {
            if (hasNoContacts(context)) {
                onData("{\"permit\":false}");
                return;
            }
        } else {
            int permiss = PermissionUtil.hasPermission(context, Manifest.permission.READ_CONTACTS);
            if (permiss != PackageManager.PERMISSION_GRANTED) {
                onData("{\"permit\":false}");
                return;
            } else {
                if (hasNoContacts(context)) {
                    onData("{\"permit\":false}");
                    return;
                }
            }
        }
        onData("{\"permit\":true}");
    }
}
