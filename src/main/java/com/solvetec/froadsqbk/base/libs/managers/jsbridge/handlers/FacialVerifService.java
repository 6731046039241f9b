/*
 * Runs live face detection for the web page through the operation handler that
 * SocialBankOperationManager returns for code 17. It replies through onData from the detection
 * callback with result "1" and the photo as a PNG data URI, or with result "0" and an action name
 * of "失败" when no photo comes back.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers;

import android.graphics.Bitmap;
import android.webkit.WebView;

import com.solvetec.froadsqbk.base.libs.managers.ISocialBankFacialVerifHandler;
import com.solvetec.froadsqbk.base.libs.managers.ISocialBankHandler;
import com.solvetec.froadsqbk.base.libs.managers.SocialBankOperationManager;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.utils.BitmapCodec;
import com.solvetec.froadsqbk.base.libs.views.UIHandlerManger;

import org.json.JSONException;
import org.json.JSONObject;

public class FacialVerifService extends JsBridgeServiceBase {
    private static final String TAG = "o";

    public FacialVerifService(JsToNativeMessage message) {
        super(message);
    }

    public FacialVerifService(JsToNativeMessage message, TransferDataService dataService) {
        super(message, dataService);
    }

    @Override
    public void processRequest(WebView webView) {
        // Looks up whatever handler is registered under code 17. The request depends on that
        // registration existing before it is made.
        ISocialBankHandler baseHandler = SocialBankOperationManager.getInstance().getOperationHandler
                (17);
        // If the handler is not an ISocialBankFacialVerifHandler, and also when it is null, the
        // method returns without replying to the page.
        if (baseHandler instanceof ISocialBankFacialVerifHandler) {
            ((ISocialBankFacialVerifHandler) baseHandler).liveDetection(UIHandlerManger.getInstance()
                    .getCurrentUI(), new ISocialBankFacialVerifHandler.ILivePhotoCallback() {
                @Override
                public void onResult(Bitmap bitmap) {
                    JSONObject obj = new JSONObject();
                    try {
                        // A null bitmap from the callback is reported as failure.
                        if (bitmap != null) {
                            obj.put("result", "1");
                            obj.put("pic", BitmapCodec.bitmapToPngDataUri(bitmap));
                            // Recycled after encoding, because only the data URI is sent on.
                            bitmap.recycle();
                        } else {
                            obj.put("result", "0");
                            obj.put("actionName", "失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Sent even after a JSONException, so the page then gets whatever keys were
                    // set before the error.
                    onData(obj.toString());
                }
            });
        }
    }
}
