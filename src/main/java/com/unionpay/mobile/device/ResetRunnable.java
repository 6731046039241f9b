/*
 * Wraps the controller's resetCollecting in a Runnable, so the reset can be scheduled anywhere a
 * Runnable is accepted.
 */
package com.unionpay.mobile.device;

final class ResetRunnable implements Runnable {

    ResetRunnable(DeviceController controller) {
        this.owner = controller;
    }

    @Override
    public final void run() {
        this.owner.resetCollecting();
    }

    final DeviceController owner;
}
