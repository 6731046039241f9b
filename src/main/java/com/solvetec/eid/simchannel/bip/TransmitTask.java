/*
 * Sends one hex APDU command over the shared SocketClient connection. TransmitCallback stores the
 * reply in lastResult and releases sendLock.
 */
package com.solvetec.eid.simchannel.bip;

import com.solvetec.eid.interf.MyRunnable;

class TransmitTask implements MyRunnable {
    final BIPManager channel;
    final String command;

    TransmitTask(BIPManager channel, String command) {
        this.channel = channel;
        this.command = command;
    }

    @Override
    public void run() {
        SocketClient.getInstance().sendHex(command, new TransmitCallback(this));
    }
}
