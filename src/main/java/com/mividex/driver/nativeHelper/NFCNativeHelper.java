/*
 * Static exchange area for the NfcDevice set by init: sendApdu sends sendBufferLen bytes of
 * sendBuffer and stores the reply in recvBuffer and recvBufferLen.
 */
package com.mividex.driver.nativeHelper;

import com.mividex.driver.nfc.NfcDevice;

public class NFCNativeHelper {
    protected static int sendBufferLen = 0;
    protected static int recvBufferLen = 0;
    protected static byte[] sendBuffer = new byte[8192];
    protected static byte[] recvBuffer = new byte[8192];
    
    private static NfcDevice sDevice = null;
    
    public static void init(NfcDevice device) {
        sDevice = device;
    }
    
    protected static int sendApdu() {
        int ret = -530573055;
        int[] tempRecvBufferLen = new int[1];
        // The length starts at the capacity, so with no device recvBufferLen becomes 8192 and the
        // default code is returned.
        tempRecvBufferLen[0] = recvBuffer.length;
        if (sDevice != null) {
            ret = sDevice.transceive(sendBuffer, sendBufferLen, recvBuffer, tempRecvBufferLen);
        }
        recvBufferLen = tempRecvBufferLen[0];
        return ret;
    }
}
