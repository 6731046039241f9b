/*
 * Ends the socket connect sequence. It parses the binding reply into the channel's lastResult, or
 * on failure sets flag false, state code FF000001 and the response as message. Either way it then
 * opens task.done so the blocked caller resumes and reads lastResult.
 */
package com.solvetec.eid.simchannel.bip;

import com.solvetec.eid.interf.StatusCallback;

class ConnectReplyCallback implements StatusCallback {
    final ConnectCallback step;

    ConnectReplyCallback(ConnectCallback step) {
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
