/*
 * After checkServiceState and the serial-number check, hands off to virementProcess, with the PIN,
 * algorithms and data that sign() stored on the device still in place.
 */
package app.bluetooth;

class SignTask implements Runnable {
    final AbstractDeviceOps device;

    SignTask(AbstractDeviceOps deviceOps) {
        this.device = deviceOps;
    }

    @Override
    public void run() {
        if (this.device.checkServiceState()) {
            boolean matchResult = this.device.matchesSerialNumber(this.device.serialNumber);
            if (!matchResult) {
                this.device.mReurnResultInfterface.returnResult(52, "", "", "");
                return;
            }
            this.device.virementProcess();
        }
    }
}
