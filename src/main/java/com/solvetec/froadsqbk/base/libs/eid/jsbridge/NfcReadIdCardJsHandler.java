/*
 * Starts reading an ID card over NFC. It copies readType, card number, birth date and expiry from
 * the request into fields, then asks in turn for storage, phone and location permissions. Only
 * when all three are granted does it register itself as the bridge callback and start
 * NFCReadIDCardActivity for a result. processRequest itself never calls onData, so any reply
 * depends on what happens after that activity is launched.
 */
package com.solvetec.froadsqbk.base.libs.eid.jsbridge;

import android.content.Intent;
import android.webkit.WebView;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsBridgeManager;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.JsBridgeServiceBase;
import com.solvetec.froadsqbk.base.libs.modules.eid.nfc.NFCReadIDCardActivity;
import com.solvetec.froadsqbk.base.libs.ocr.permission.DefaultActivityPermissionListener;
import com.solvetec.froadsqbk.base.libs.ocr.permission.PermissionsUtil;
import com.solvetec.froadsqbk.base.libs.views.BaseActivity;
import com.solvetec.froadsqbk.base.libs.views.UIHandlerManger;

import org.json.JSONException;
import org.json.JSONObject;

public class NfcReadIdCardJsHandler extends JsBridgeServiceBase {

    private static final String LOG_TAG = "FFTNFCReadIDCardService";
    /**
     * Stays 0 when the params fail to parse or omit readType, and that value is still passed to
     * the activity.
     */
    int readType = 0;
    /**
     * cardNum, birth and expiry stay null if parsing fails, and become "" when parsing succeeds
     * but a key is absent; either value is forwarded as an intent extra.
     */
    private String cardNum;
    private String birth;
    private String expiry;

    public NfcReadIdCardJsHandler(JsToNativeMessage jsToNativeMessage) {
        super(jsToNativeMessage);
    }

    @Override
    public void processRequest(WebView webView) {
        String paramsMap = bridge.getParams();
        SQLog.d(LOG_TAG, "processJsRequest: " + paramsMap);
        try {
            // A parse failure is only printed, and the permission flow below still runs with the
            // default field values.
            JSONObject jobj = new JSONObject(paramsMap);
            readType = jobj.optInt("readType", 0);
            cardNum = jobj.optString("cardnum", "");
            birth = jobj.optString("birth", "");
            expiry = jobj.optString("expiry", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final BaseActivity activity = UIHandlerManger.getInstance().getCurrentUI();
        // Each permission is requested only from inside the previous grant, so all three must be
        // granted in this order before the activity can start.
        PermissionsUtil.requestExternalStoragePermission(new DefaultActivityPermissionListener(activity) {
            @Override
            public void onGranted() {
                PermissionsUtil.requestPhonePermission(new DefaultActivityPermissionListener(activity) {
                    @Override
                    public void onGranted() {
                        PermissionsUtil.requestLocatePermission(new DefaultActivityPermissionListener(activity) {
                            @Override
                            public void onGranted() {
                                // The callback is registered before the activity is launched, so
                                // it is already in place when the result for this request arrives.
                                JsBridgeManager.getInstance().setCallback(NfcReadIdCardJsHandler.this);

                                Intent got = new Intent(activity, NFCReadIDCardActivity.class);
                                got.putExtra("readType", readType);
                                got.putExtra("cardnum", cardNum);
                                got.putExtra("birth", birth);
                                got.putExtra("expiry", expiry);
                                // The activity is told to return when an error occurs.
                                got.putExtra("returnBackWhenError", true);
                                // Launched for a result with request code 601, which comes back to
                                // the current activity's result handling.
                                activity.startActivityForResult(got, 601);
                            }
                        });
                    }
                });

            }
        });
    }
}
