/*
 * Verifies the stored PIN on the connector when checkServiceState allows it, polls
 * verifypinwaitkeyprocess once a second while bVerifyFlag is 1, and reports statusCode through
 * returnVerifyResult; when checkServiceState is false nothing is reported.
 */
package app.bluetooth;

import app.security.log.Logger2;

class PinVerifyTask implements Runnable {

    final HbDeviceConnector owner;

    PinVerifyTask(HbDeviceConnector connector) {
        this.owner = connector;
    }

    @Override
    public void run() {
        int ret = 0;
        if (this.owner.checkServiceState()) {
            this.owner.errorCode = 0;
            boolean pinRet = this.owner.verifypin(this.owner.mstrPin);
            // bVerifyFlag is read as verifypin leaves it; this task never resets it before the
            // call.
            if (pinRet || this.owner.bVerifyFlag == 1) {
                int count = 0;
                while (this.owner.bVerifyFlag == 1) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    ret = this.owner.verifypinwaitkeyprocess();
                    // Message 13 goes to eventHandler only if the first poll sees statusCode 13;
                    // later polls never send it.
                    if (this.owner.statusCode == 13 && count == 0) {
                        Logger2.info(HbDeviceConnector.TAG, "等待按键。。。。");
                        this.owner.eventHandler.sendEmptyMessage(13);
                    }
                    count++;
                }
                // ret holds the last poll's result; a direct verifypin success or a final 36864
                // (0x9000) reports statusCode 0.
                if (pinRet || ret == 36864) {
                    this.owner.statusCode = 0;
                }
                this.owner.returnVerifyResult(this.owner.statusCode, null);
                return;
            }
            this.owner.returnVerifyResult(this.owner.statusCode, null);
        }
    }
}
