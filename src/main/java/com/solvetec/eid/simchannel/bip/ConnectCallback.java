/*
 * Handles the first socket reply of the connect sequence. A successful reply is parsed as the
 * server random; if it is valid, a binding command is sent over the same SocketClient and
 * ConnectReplyCallback finishes the sequence. A failed reply records state code FF000001 on
 * lastResult; it and an invalid random both open task.done to release the waiting thread.
 */
package com.solvetec.eid.simchannel.bip;

import com.solvetec.eid.interf.StatusCallback;

class ConnectCallback implements StatusCallback {
    final ConnectTask task;

    ConnectCallback(ConnectTask task) {
        this.task = task;
    }

    @Override
    public void onStatus(boolean success, String response) {
        if (success) {
            task.channel.lastResult = task.channel.parseServerRandom(response);
            if (task.channel.lastResult.isFlag()) {
                // A mode of 2 gives binding mode code "02"; any other mode value gives "01".
                String modeCode = task.channel.mode == 2 ? "02" : "01";
                String bindingCmd = task.channel.getServerBindingCmd("00", modeCode, task.channel.sessionKey);
                SocketClient.getInstance().sendHex(bindingCmd, new ConnectReplyCallback(this));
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
