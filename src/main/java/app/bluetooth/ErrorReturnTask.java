/*
 * Reports result code 8, with no data, to the PbocCardService result listener when run.
 */
package app.bluetooth;

class ErrorReturnTask implements Runnable {
    final PbocCardService device;

    ErrorReturnTask(PbocCardService pbocCardService) {
        this.device = pbocCardService;
    }

    @Override
    public void run() {
        this.device.mReurnResultInfterface.returnResult(8, null, null, null);
    }
}
