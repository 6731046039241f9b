/*
 * Tells the page which device features are available and sends one JSON string through onData. NFC
 * and Bluetooth are "1" when a default adapter exists and "0" otherwise. "ocr" holds the card
 * types from the SocialBank configuration, and "eid" is "1" or "0" from getSupporteID.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers;

import android.bluetooth.BluetoothAdapter;
import android.nfc.NfcAdapter;
import android.webkit.WebView;

import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.models.SocialBank;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckFeatureService extends JsBridgeServiceBase {

    public CheckFeatureService(JsToNativeMessage message) {
        super(message);
    }

    @Override
    public void processRequest(WebView view) {
        // A non-null adapter only shows the hardware exists, not that it is switched on.
        NfcAdapter nadapter = NfcAdapter.getDefaultAdapter(SQApplication.getAppContext());
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        JSONObject data = new JSONObject();
        try {
            data.put("nfc", null == nadapter ? "0" : "1");
            data.put("bluetooth", null == bluetoothAdapter ? "0" : "1");
            // 判断是否支持ocr
            SocialBank socialBank = SQApplication.getApp().getSocialBank();
            JSONArray ocrSupportArray = new JSONArray();
            // The null check is re-evaluated on every pass, so a null type list simply yields an
            // empty "ocr" array.
            for (int i = 0; socialBank.getOcrCardTypeList() != null
                    && i < socialBank.getOcrCardTypeList().size(); i++) {
                
                ocrSupportArray.put(socialBank.getOcrCardTypeList().get(i));
            }
            data.put("ocr", ocrSupportArray);
            
            data.put("eid",socialBank.getSupporteID()? "1":"0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        onData(data.toString());
    }

}
