/*
 * Starts the socket connect sequence by building the idle command and sending it to the channel's
 * serverAddress and port through SocketClient. ConnectCallback and ConnectReplyCallback then fill
 * lastResult and open done.
 */
package com.solvetec.eid.simchannel.bip;

import android.os.ConditionVariable;

import com.solvetec.eid.interf.MyRunnable;

class ConnectTask implements MyRunnable {
    final BIPManager channel;
    final ConditionVariable done;

    ConnectTask(BIPManager channel, ConditionVariable variable) {
        this.channel = channel;
        done = variable;
    }

    @Override
    public void run() {
        String command = channel.buildIdleCmd();
        SocketClient.getInstance().setHost(channel.serverAddress).setPort(channel.port).sendHex(command, new ConnectCallback(this));
    }
}
