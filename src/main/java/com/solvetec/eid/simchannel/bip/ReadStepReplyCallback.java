/*
 * Completes the HTTP handshake started by StepOneTask. The binding reply is parsed into
 * lastResult, or on failure lastResult gets flag false, state code FF000001 and the response as
 * message. task.done is opened in both cases.
 */
package com.solvetec.eid.simchannel.bip;

import com.solvetec.eid.interf.StatusCallback;

class ReadStepReplyCallback implements StatusCallback {
    final ReadStepCallback step;

    ReadStepReplyCallback(ReadStepCallback step) {
        this.step = step;
    }

    @Override
    public void onStatus(boolean success, String response) {
        if (success) {
            step.task.channel.lastResult = step.task.channel.parseBindingCmd(response);
        } else {
            step.task.channel.lastResult.setFlag(false);
            step.task.channel.lastResult.setStateCode("FF000001");
            step.task.channel.lastResult.setMessage(response);
        }

        step.task.done.open();
    }
}
