/*
 * Callbacks reporting that a key shows a message, and a sign result.
 */
package com.mividex.slotapi;

public interface EsSignListener {
    void onSignMessageShowOnKey(final EsDevice device);

    void onSignResult(final EsDevice device, int retVal, byte[] signResult);
}
