/*
 * Opens the system Settings screen in response to a JavaScript bridge call, starting it from the
 * application context and sending no data back.
 */
package com.solvetec.froadsqbk.base.libs.contacts.jsbridge;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.webkit.WebView;

import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.JsBridgeServiceBase;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.TransferDataService;

public class OpenContactSettings extends JsBridgeServiceBase {

    public OpenContactSettings(JsToNativeMessage request) {
        super(request);
    }

    public OpenContactSettings(JsToNativeMessage request, TransferDataService transferDataService) {
        super(request, transferDataService);
    }

    @Override
    public void processRequest(WebView webView) {
        Context context = SQApplication.getAppContext();
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
