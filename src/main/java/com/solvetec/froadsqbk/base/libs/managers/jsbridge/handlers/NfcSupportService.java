/*
 * Replies {"result":...} with "0" when the device has no NFC, "1" when NFC exists but is off, and
 * "2" when it exists and is on. NfcManager2 is initialized with the current activity before each
 * query.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers;

import android.webkit.WebView;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.device.NfcManager2;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.views.BaseActivity;
import com.solvetec.froadsqbk.base.libs.views.UIHandlerManger;

public class NfcSupportService extends JsBridgeServiceBase {

	private static final String TAG = "FFTCheckNFCSupportService";
	
	public NfcSupportService(JsToNativeMessage message) {
		super(message);
	}

	@Override
	public void processRequest(WebView view) {
		SQLog.d(TAG, "processJsRequest:" + bridge.getParams());

		String isSupportNFCAndOpenValue = "0";
		BaseActivity activity = UIHandlerManger.getInstance().getCurrentUI();
		boolean isSupportNFC = NfcManager2.getInstance().initialize(activity).isNfcSupported();
		SQLog.d(TAG, "processJsRequest>>>isSupportNFC:" + isSupportNFC);
		
		if (isSupportNFC) {
		    isSupportNFCAndOpenValue = "1";
			// The enabled check is reached only after support is confirmed, so "2" always implies
			// "1" would also hold.
			boolean isEnableNFC = NfcManager2.getInstance().initialize(activity).isNfcEnabled();
			SQLog.d(TAG, "processJsRequest>>>isEnableNFC:" + isEnableNFC);
			if (isEnableNFC) {
			    isSupportNFCAndOpenValue = "2";
			}
		} 
		
		// The JSON is built by hand; the value is one of three fixed digits, so no escaping is
		// needed.
		onData("{\"result\":\"" + isSupportNFCAndOpenValue + "\"}");
	}

}
