/*
 * Reads the PIN retry counter from the key after checking the serial number carried by the task. A
 * failed read reports code 19; otherwise the count is returned as one hex digit in the fourth
 * result argument.
 */
package app.bluetooth;

import app.nfc.model.DataBuffer;

class RetryCountTask implements Runnable {
    final AbstractDeviceOps outer;
    final String serialNumber;

    RetryCountTask(AbstractDeviceOps deviceOps, String str) {
        this.outer = deviceOps;
        this.serialNumber = str;
    }

    @Override
    public void run() {
        if (this.outer.checkServiceState()) {
            boolean matchResult = this.outer.matchesSerialNumber(this.serialNumber);
            if (!matchResult) {
                this.outer.mReurnResultInfterface.returnResult(52, "", "", "");
                return;
            }
            DataBuffer data = new DataBuffer();
            int nRet = DeviceConnector.asp.readRetryCounter(DeviceConnector.hbdev, data);
            if (nRet != 0) {
                this.outer.mReurnResultInfterface.returnResult(19, "", "", "");
                return;
            }
            // the low nibble of the first byte holds the remaining tries
            String sCnt = String.format("%x", Integer.valueOf(data.buffer[0] & 15));
            this.outer.mReurnResultInfterface.returnResult(0, "", "", sCnt);
        }
    }
}
