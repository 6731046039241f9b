/*
 * Lets a web page open the device's messaging app with several recipients and an optional
 * prefilled text. processRequest parses the bridge parameters into a map. It turns the
 * comma-separated "phones" value into a semicolon-separated smsto URI, adds "reserveMessage" as
 * the body when present, and starts the activity from the current UI. The outcome goes back
 * through the base class result helpers.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.utils.JsonUtil;
import com.solvetec.froadsqbk.base.libs.utils.StringUtil;
import com.solvetec.froadsqbk.base.libs.views.UIHandlerManger;

import java.util.Map;

/**
 * Native批量发送短信服务
 */

public class BatchSendMessageService extends JsBridgeServiceBase {
    private static final String TAG = "f";

    public BatchSendMessageService(JsToNativeMessage message) {
        super(message);
    }

    @Override
    public void processRequest(WebView view) {
        String jsRequest = bridge.getParams();
        SQLog.d(TAG, "processJsRequest ：" + jsRequest);
        // The map is read by key below, so "phones" and "reserveMessage" are the only parameters
        // this service uses.
        Map<String, String> jsonMap = JsonUtil.paseJson(jsRequest);
        FragmentActivity activity = UIHandlerManger.getInstance().getCurrentUI();
        String phones = jsonMap.get("phones");
        String reserveMessage = jsonMap.get("reserveMessage");

        // An empty or missing "phones" value only logs and returns, so the page gets no result for
        // that call.
        if (StringUtil.isEmpty(phones)) {
            SQLog.e(TAG, "phone can\\'t be empty");
            return;
        }

        // Empty pieces are dropped and ";" is added only between kept numbers, so "123,,456,"
        // becomes "123;456".
        String[] arr = phones.split(",");
        StringBuffer parserPhones = new StringBuffer();
        for (int i = 0; i < arr.length; i++) {
            if (!StringUtil.isEmpty(arr[i])) {
                if (parserPhones.length() > 0) {
                    parserPhones.append(";");
                }
                parserPhones.append(arr[i]);
            }
        }
        // If every piece was empty, as with ",,", the method returns without starting anything or
        // replying.
        if (parserPhones.length() <= 0) {
            return;
        }
        String toPhones = parserPhones.toString();
        SQLog.d(TAG, "parserPhones: " + toPhones);
        Uri uri = Uri.parse("smsto:" + toPhones);
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(uri);
        // The "sms_body" extra is set only for a non-empty message, so the messaging app opens
        // with an empty body otherwise.
        if (!StringUtil.isEmpty(reserveMessage)) {
            intent.putExtra("sms_body", reserveMessage);
        }
        // resolveActivity returns null when no installed app handles ACTION_SENDTO for this URI;
        // the page is told "0" with a message and nothing is started.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            sendResultWithMessage("0", "no found smsto intent activity");
            return;
        }
        // Started with request code 603, so the result arrives in the current activity's
        // onActivityResult.
        activity.startActivityForResult(intent, 603);
        sendErrorResult("1");
    }


}
