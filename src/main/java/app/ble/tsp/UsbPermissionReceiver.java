/*
 * Handles the USB permission broadcast for a CcidReader. On the matching action it stores the
 * intent's UsbDevice in the owner. When permission was granted and a device is present, it opens
 * the owner's USB interface and calls transmit; a denial is only logged.
 */
package app.ble.tsp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;

import app.nfc.model.DataBuffer;
import app.nfc.model.TagInfo;

class UsbPermissionReceiver extends BroadcastReceiver {
    final CcidReader owner;
    /**
     * Constructor
     */
    UsbPermissionReceiver(final CcidReader owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        String action = intent.getAction();
        Log.v(CcidReader.logTag, "action =" + action);
        // Only this exact action string is handled, and any other broadcast is ignored.
        if ("com.android.example.USB_PERMISSION".equals(action)) {

            // Locks this receiver, not the owner, so it serializes only overlapping onReceive
            // calls on this object.
            synchronized (this) {
                owner.device = (UsbDevice) intent
                        .getParcelableExtra(UsbManager.EXTRA_DEVICE);

                if (intent.getBooleanExtra(
                        UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    if (owner.device != null) {
                        Log.d(CcidReader.logTag, "Recevie intent,start thread3");
                        TagInfo dev=null;
                        DataBuffer ret=new DataBuffer();
                        owner.openUsbInterface();
                        // Passes a null TagInfo and a null command. Nothing here reads what
                        // transmit leaves in ret.
                        owner.transmit(dev, null, ret, 1);

                    }
                } else {
                    Log.d(CcidReader.logTag, "deniedpermission denied for device "
                            + owner.device);
                }
            }
        }
    }
}
