/*
 * Tells the page whether printing is available, replying "true" or "false" as a string. The
 * isBluetoothPrint flag chooses the check. For Bluetooth, the local adapter must exist and be
 * enabled, and a disabled adapter makes the current activity show the system enable request;
 * otherwise POSManager decides. The class registers as that activity's result delegate so
 * handleActivityResult can unregister it when the request returns.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.webkit.WebView;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.views.ActivityResultCallback;
import com.solvetec.froadsqbk.base.libs.views.BaseActivity;
import com.solvetec.froadsqbk.base.libs.views.SocialBankWebView;
import com.solvetec.froadsqbk.base.libs.views.UIHandlerManger;
import com.solvetec.froadsqbk.pos.manager.POSManager;
import com.solvetec.froadsqbk.pos.modules.rongta.DeviceManagerImpl;

import org.json.JSONException;
import org.json.JSONObject;

public class PrintSupportService extends JsBridgeServiceBase implements ActivityResultCallback{

	/**
	 * Holds the last computed answer; each request that reaches the check overwrites it.
	 */
	private boolean supported = false;
	
	private static final String LOG_TAG = "FFTIsSupportPrintService";

	public PrintSupportService(JsToNativeMessage message,TransferDataService transfer) {
		super(message, transfer);
	}
    public PrintSupportService(JsToNativeMessage message) {
		super(message);
	}
    
    @Override
    public void processRequest(WebView webView) {
        String jsonStr = bridge.getParams();
        SQLog.d("FFTClearNativeViewService", "processJsRequest ：" + jsonStr);
        // Only SocialBankWebView hosts get a reply; for other views the method returns without
        // calling onData.
        if (webView instanceof SocialBankWebView) {
            // 处理界面动作
            boolean isBluetooth = false;
            try {
                JSONObject json = new JSONObject(jsonStr);
                // A missing flag or unparsable params leave isBluetooth false, so the POS check is
                // used.
                isBluetooth  = json.optBoolean("isBluetoothPrint");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            //如果是蓝牙打印
            if(isBluetooth){
                final BaseActivity activity = UIHandlerManger.getInstance().getCurrentUI();
                // 获取本地蓝牙适配器
                BluetoothAdapter bluetoothAdapter = DeviceManagerImpl.getInstance().getBluetoothAdapter();
                //蓝牙不存在
                if(bluetoothAdapter == null){
                    supported=false;
                }else if(!bluetoothAdapter.isEnabled()){
                    // The answer is false even while the enable request is shown, and the page is
                    // not told again if the user switches Bluetooth on.
                    supported=false;
                    // 请求打开蓝牙
                    if(activity != null){
                        activity.setActivityResultDelegate(this);
                        // Request code 1000 must match the value checked in handleActivityResult.
                        activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1000);
                    }
                }else{
                    //蓝牙开关已打开
                    supported=true;
                }
            }else{
                supported = POSManager.getInstance().isSupport();
            }
            SQLog.d(LOG_TAG, "isSupport:" + supported);
            this.onData(supported + "");
        }
    }
    
    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Only clears the delegate for the enable request; it does not recompute supported and
        // always returns false.
        if (requestCode == 1000) {
            final BaseActivity activity = UIHandlerManger.getInstance().getCurrentUI();
            if (activity != null) {

                activity.setActivityResultDelegate(null);
            }
        }
        return false;
    }
    
}
