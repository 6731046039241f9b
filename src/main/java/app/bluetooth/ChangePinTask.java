/*
 * Runs a PIN change on the connector and, while confirmState is 1, polls waitChangePinKey once a
 * second, then reports the connector's statusCode through returnChangePinResult.
 */
package app.bluetooth;

import app.security.util.AppConfig;

class ChangePinTask implements Runnable {

    final HbDeviceConnector owner;

    ChangePinTask(HbDeviceConnector connector) {
        this.owner = connector;
    }

    @Override
    public void run() {
        int nRet = 0;
        // Cleared before changePin, so only a 1 set during this call starts the polling loop.
        this.owner.confirmState = 0;
        boolean bChangePin = this.owner.changePin();
        if (bChangePin || this.owner.confirmState == 1) {
            int count = 0;
            // Nothing in this loop changes confirmState, so it ends only once confirmState is no
            // longer 1; an interrupt just prints its trace and the loop polls again.
            while (this.owner.confirmState == 1) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                nRet = this.owner.waitChangePinKey();
                // The wait notice goes out at most once, on the first poll, carrying the low byte
                // of nRet, e.g. 27650 becomes 2.
                if (!AppConfig.FLAG_SUPPRESS_KEY_NOTICE && this.owner.statusCode == 13 && count == 0) {
                    this.owner.notifyUserWait(this.owner.statusCode, Integer.valueOf(nRet & 255));
                }
                count++;
            }
            // nRet is the last poll's value; a direct changePin success or a final 36864 (0x9000)
            // turns statusCode into 0.
            if (bChangePin || nRet == 36864) {
                this.owner.statusCode = 0;
            }
            this.owner.returnChangePinResult(this.owner.statusCode, (Object) null);
            return;
        }
        this.owner.returnChangePinResult(this.owner.statusCode, (Object) null);
    }
}
