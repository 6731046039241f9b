/*
 * Static exchange area for a BluetoothDevice2 set by init: sendApdu sends the first sendBufferLen
 * bytes of sendBuffer and stores the reply and its length in recvBuffer and recvBufferLen.
 */
package com.mividex.driver.nativeHelper;

import com.mividex.driver.bluetooth.initiative.BluetoothDevice2;

public class BluetoothInitiativeNativeHelper {
    protected static int sendBufferLen = 0;
    protected static int recvBufferLen = 0;
    protected static byte[] sendBuffer = new byte[8192];
    protected static byte[] recvBuffer = new byte[8192];
    
    private static BluetoothDevice2 sDevice = null;
    
    public static void init(BluetoothDevice2 device) {
        sDevice = device;
    }
    
    protected static int sendApdu() {
        int ret = -530573567;
        int[] tempRecvBufferLen = new int[1];
        // The length goes in as the buffer's capacity; with no device it returns the default code
        // and recvBufferLen becomes 8192.
        tempRecvBufferLen[0] = recvBuffer.length;
        if (sDevice != null) {
            ret = sDevice.transceive(sendBuffer, sendBufferLen, recvBuffer, tempRecvBufferLen);
        }
        recvBufferLen = tempRecvBufferLen[0];
        return ret;
    }

}
