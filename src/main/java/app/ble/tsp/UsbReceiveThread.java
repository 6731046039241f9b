/*
 * Background thread that tries to read one packet from the owner's interrupt endpoint. It binds a
 * UsbRequest to owner.connection and owner.intEndpoint, queues a 300-byte buffer and waits for it
 * to complete. It gives up after ten attempts, and the received bytes are only logged.
 */
package app.ble.tsp;

import android.hardware.usb.UsbRequest;
import android.util.Log;

import java.nio.ByteBuffer;

import app.nfc.model.DataBuffer;
import app.security.util.HexUtil2;

class UsbReceiveThread extends Thread {
    final CcidReader owner;

    /**
     * Constructor
     */
    UsbReceiveThread(final CcidReader owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        //从endPoint(还有其他的endPoint)读取数据
        int inMax = 300;

        Log.d(CcidReader.logTag, "inMax is " + inMax);

        ByteBuffer byteBuffer = ByteBuffer.allocate(inMax);
        UsbRequest usbRequest = new UsbRequest();

        DataBuffer retData = new DataBuffer();

        // A failed initialize is only logged, and the loop below still queues and waits.
        if (usbRequest.initialize(owner.connection, owner.intEndpoint) != true) {
            Log.d("initialize ",
                    "receive_data( ) usbRequest intEndPoint initialize fail");
        } else {
            Log.d("initialize ",
                    "receive_data( ) usbRequest intEndPoint initialize OK");
        }


        int count = 0;
        int maxCount = 10;
        // At most ten queue-and-wait rounds, and the loop stops at the first completion of this
        // request.
        while (count < maxCount) {

            if (usbRequest.queue(byteBuffer, inMax) != true) {
                Log.d("queue ", "receive_data( ) usbRequest queue fail");
            } else {
                Log.d("queue ", "receive_data( )usbRequest queue OK");
            }

            // requestWait returns whichever queued request on the connection finished. Any other
            // request counts as a failed attempt and the buffer is queued again.
            if (owner.connection.requestWait() == usbRequest) {
                Log.d("dev ", "receive_data( ) connection.requestWait() == usbRequest");

                byte[] r = byteBuffer.array();

                String response = HexUtil2.toHexString(r);//byte to hex string
                // Only the first 50 characters of the hex text are logged.
                String response2 = response.substring(0,50);
                Log.d(CcidReader.logTag, "rawreceive_data( )  response  "
                        + response2);
                break;
            }
            count = count + 1;
            Log.d(CcidReader.logTag, "receive_data( ) count  " + count);
        }

    }
}
