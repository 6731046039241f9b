/*
 * Handles the first HTTP reply of the handshake. A successful reply is parsed as the server
 * random; if it is valid, a binding command is sent with httpSendTransCmd and
 * ReadStepReplyCallback finishes the step. A failed reply or an invalid random ends the step here
 * by opening task.done, so the waiting thread resumes.
 */
package com.solvetec.eid.simchannel.bip;

import com.solvetec.eid.constant.ApduTagConstants;
import com.solvetec.eid.interf.StatusCallback;

class ReadStepCallback implements StatusCallback {
    final StepOneTask task;

    ReadStepCallback(StepOneTask task) {
        this.task = task;
    }

    @Override
    public void onStatus(boolean success, String response) {
        if (success) {
            task.channel.lastResult = task.channel.parseServerRandom(response);
            if (task.channel.lastResult.isFlag()) {
                // A mode of 2 maps to binding mode code "02"; other values map to "01".
                String modeCode = task.channel.mode == 2 ? "02" : "01";
                String bindingCmd = task.channel.getServerBindingCmd("00", modeCode, task.channel.sessionKey);
                task.channel.httpSendTransCmd(bindingCmd, ApduTagConstants.stringValueS, new ReadStepReplyCallback(this));
            } else {
                task.done.open();
            }
        } else {
            task.channel.lastResult.setFlag(false);
            task.channel.lastResult.setStateCode("FF000001");
            task.channel.lastResult.setMessage(response);
            task.done.open();
        }
    }
}
