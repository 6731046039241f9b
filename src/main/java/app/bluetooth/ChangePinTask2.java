/*
 * Changes the PIN on the key after the serial-number check and reports the outcome through
 * returnChangePinResult. When the key asks for confirmation on the device (confirmState 1), the
 * task blocks its handler thread, calling waitChangePinKey every second until confirmState
 * changes.
 */
package app.bluetooth;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import app.security.util.AppConfig;

class ChangePinTask2 implements Runnable {
    final AbstractDeviceOps device;

    ChangePinTask2(AbstractDeviceOps deviceOps) {
        this.device = deviceOps;
    }

    @Override
    public void run() {
        if (this.device.checkServiceState()) {
            if (!this.device.matchesSerialNumber(this.device.serialNumber)) {
                this.device.mReurnResultInfterface.returnResult(52, "", "", "");
                return;
            }
            int nRet = 0;
            int count = 0;
            DeviceConnector deviceConnector = this.device;
            // confirmState is cleared before changePin so that a value left by an earlier run
            // cannot start the polling loop.
            deviceConnector.confirmState = 0;
            boolean bChangePin = deviceConnector.changePin();
            if (bChangePin || this.device.confirmState == 1) {
                // poll the key once a second while it waits for confirmation
                while (this.device.confirmState == 1) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                    nRet = this.device.waitChangePinKey();
                    // notifyUserWait fires at most once, on the first poll, only when FLAG_E is
                    // off and statusCode is 13, and receives the low byte of nRet.
                    if (!AppConfig.FLAG_E && this.device.statusCode == 13 && count == 0) {
                        this.device.notifyUserWait(this.device.statusCode, Integer.valueOf(nRet & 255));
                    }
                    count++;
                }
                // An outright changePin success or a final poll result of 36864 forces statusCode
                // to 0; otherwise whatever statusCode the device left is reported.
                if (bChangePin || nRet == 36864) {
                    this.device.statusCode = 0;
                }
                deviceConnector = this.device;
                deviceConnector.returnChangePinResult(deviceConnector.statusCode, null);
                return;
            } else {
                deviceConnector = this.device;
                deviceConnector.returnChangePinResult(deviceConnector.statusCode, null);
            }
        }
    }
}
