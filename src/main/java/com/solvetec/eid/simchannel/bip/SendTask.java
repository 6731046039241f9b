/*
 * Sends one APDU command string through the channel's HTTP transport with tag
 * ApduTagConstants.stringValueS. SendCallback receives the reply, stores it and releases sendLock.
 */
package com.solvetec.eid.simchannel.bip;

import com.solvetec.eid.constant.ApduTagConstants;
import com.solvetec.eid.interf.MyRunnable;

class SendTask implements MyRunnable {

    final BIPManager channel;

    final String command;

    SendTask(BIPManager channel, String command) {
        this.channel = channel;
        this.command = command;
    }

    @Override
    public void run() {
        channel.httpSendTransCmd(command, ApduTagConstants.stringValueS, new SendCallback(this));
    }

}
