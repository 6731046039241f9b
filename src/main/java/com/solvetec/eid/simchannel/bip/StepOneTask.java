/*
 * Starts the HTTP form of the handshake by building the idle command and sending it through
 * httpSendTransCmd. ReadStepCallback and ReadStepReplyCallback then fill the channel's lastResult
 * and open done when they finish.
 */
package com.solvetec.eid.simchannel.bip;

import android.os.ConditionVariable;

import com.solvetec.eid.constant.ApduTagConstants;
import com.solvetec.eid.interf.MyRunnable;

class StepOneTask implements MyRunnable {
    final BIPManager channel;
    final ConditionVariable done;


    StepOneTask(BIPManager channel, ConditionVariable variable) {
        this.channel = channel;
        done = variable;
    }

    @Override
    public void run() {
        String command = channel.buildIdleCmd();

        channel.httpSendTransCmd(command, ApduTagConstants.stringValueS, new ReadStepCallback(this));
    }
}
