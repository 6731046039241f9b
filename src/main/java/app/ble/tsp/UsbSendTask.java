/*
 * Builds the outgoing packet with owner.buildCommand from owner.command and writes it to
 * owner.outEndpoint in one bulk transfer with a 3000 ms timeout. The returned byte count is only
 * logged.
 */
package app.ble.tsp;

import android.util.Log;

import app.security.util.HexUtil2;

class UsbSendTask implements Runnable {
    final CcidReader owner;
    /**
     * Constructor
     */
    UsbSendTask(final CcidReader owner) {
        this.owner = owner;
    }

    @Override
    public void run() {

        byte[] cmd = owner.buildCommand(owner.command);
        String strMessage = HexUtil2.toHexString(cmd);
        Log.d(CcidReader.logTag, "Apdu to send is   "
                + strMessage);
        //对需要发送的包进行封包处理，然后cmd数组中的数据发送给endPoint
        //timeout为时限，超过这个时间还没有成功，返回-1.若为0，则无时限
        int out = owner.connection.bulkTransfer(owner.outEndpoint, cmd,
                cmd.length, 3000);
        Log.d(CcidReader.logTag, "out:" + out);

    }

}
