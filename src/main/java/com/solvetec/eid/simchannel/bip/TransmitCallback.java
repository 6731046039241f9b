/*
 * Receives the socket reply to one APDU sent by TransmitTask and parses it into lastResult, or
 * records state code FF000001 with the response text. It then opens sendLock so the waiting sender
 * can go on.
 */
package com.solvetec.eid.simchannel.bip;

import com.solvetec.eid.interf.StatusCallback;

class TransmitCallback implements StatusCallback {
    final TransmitTask task;

    TransmitCallback(TransmitTask task) {
        this.task = task;
    }

    @Override
    public void onStatus(boolean success, String response) {
        if (success) {
            task.channel.lastResult = task.channel.parseApduTransCmd(response);
        } else {
            task.channel.lastResult.setFlag(false);
            task.channel.lastResult.setStateCode("FF000001");
            task.channel.lastResult.setMessage(response);
        }
        task.channel.sendLock.open();
    }
}
