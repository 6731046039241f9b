/*
 * Runnable that SpeakManager starts on a new thread, passing its message to PaySoundPlayer; a null
 * message does nothing.
 */
package com.solvetec.froadsqbk.base.libs.modules.push.speech;

import com.solvetec.froadsqbk.base.libs.audio2.PaySoundPlayer;

public class SpeakTask implements Runnable {
    private SpeakMessage message;

    public SpeakTask(SpeakMessage msg) {
        this.message = msg;
    }

    @Override
    public void run() {
        if (message != null) {
            PaySoundPlayer.getInstance().speak(message);
        }
    }
}
