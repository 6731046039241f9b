/*
 * Holds the text to speak and its push time in epoch milliseconds. SpeakManager uses that time for
 * its five-minute expiry check.
 */
package com.solvetec.froadsqbk.base.libs.modules.push.speech;

import java.io.Serializable;

public class SpeakMessage implements Serializable {
    private String text;
    private long timestamp;
    private boolean urgent = false;

    private static final long serialVersionUID = 42L;

    public SpeakMessage(String text, long timestamp) {
        this.text = text;
        this.timestamp = timestamp;
    }

    /**
     * Leaves timestamp at 0, which SpeakManager would treat as expired unless setTimestamp is
     * called.
     */
    public SpeakMessage() {

    }

    /**
     * Setters return this so calls can be chained, as speakText does with setUrgent.
     */
    public SpeakMessage setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public SpeakMessage setText(String text) {
        this.text = text;
        return this;
    }

    public SpeakMessage setUrgent(boolean urgent) {
        this.urgent = urgent;
        return this;
    }

    public String getText() {
        return text;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isUrgent() {
        return urgent;
    }
}
