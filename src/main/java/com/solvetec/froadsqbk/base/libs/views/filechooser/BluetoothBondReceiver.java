/*
 * Watches Bluetooth bond-state broadcasts and reports one outcome to the JavaScript side. The
 * outcome is a named device whose pairing went from bonding back to none with unbond reason 1. In
 * that case it builds the JSON {"result":"0","deviceName":""} and enqueues it on JsBridgeManager
 * for the FFT_ConnectDevice_Service_Callback callback. Any other action or transition is only
 * logged.
 */
package com.solvetec.froadsqbk.base.libs.views.filechooser;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JavascriptCallMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsBridgeManager;
import com.solvetec.froadsqbk.base.libs.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BluetoothBondReceiver extends BroadcastReceiver {

    private static final String TAG = "BluetoothReceiver";

    /**
     * Default for absent int extras; -999 matches no bond state and is not reason 1, so a
     * broadcast missing any of the three extras is ignored.
     */
    private static final int DEFAULT_STATE = -999;


    @Override
    public void onReceive(Context context, Intent intent) {
        // Appending hashCode keeps log lines from separate receiver instances apart.
        SQLog.d(TAG + this.hashCode(), "onReceive: " + intent.getAction());
        if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(intent.getAction())) {
            BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // 变化前的状态
            int oldBondState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, DEFAULT_STATE);
            //变化后的状态
            int newBondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, DEFAULT_STATE);
            //解除的原因(只有断开配对是，才有)
            int unbondReason = intent.getIntExtra("android.bluetooth.device.extra.REASON", DEFAULT_STATE);

            // All five checks must hold; a device whose name StringUtils.isEmptyObject rejects is
            // skipped even when the transition matches.
            if (bluetoothDevice != null &&
                    !StringUtils.isEmptyObject(bluetoothDevice.getName()) &&
                    oldBondState == BluetoothDevice.BOND_BONDING &&
                    newBondState == BluetoothDevice.BOND_NONE &&
                    unbondReason == 1) {
                JSONObject resultObject = new JSONObject();
                try {
                    // The result is always the string "0" and deviceName stays empty, whatever
                    // device triggered the broadcast.
                    resultObject.put("result", "0");
                    resultObject.put("deviceName", "");

                    String resultStr = resultObject.toString();
                    JavascriptCallMessage msg = new JavascriptCallMessage(
                            0,
                            resultStr,
                            "FFT_ConnectDevice_Service_Callback",
                            "");
                    JsBridgeManager.getInstance().enqueueMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }
}
