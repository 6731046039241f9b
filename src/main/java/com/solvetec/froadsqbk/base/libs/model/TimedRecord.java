/*
 * Serializable value object holding an integer type, a long timestamp and a string payload, read
 * and written through plain getters and setters with no logic of its own.
 */
package com.solvetec.froadsqbk.base.libs.model;

import java.io.Serializable;

public class TimedRecord implements Serializable {

    /**
     * A fixed serialVersionUID keeps stored forms readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 42L;

    private int type;

    private long timestamp;

    private String payload;

    public TimedRecord(int type, long timestamp, String payload) {
        this.type = type;
        this.timestamp = timestamp;
        this.payload = payload;
    }

    /**
     * This constructor leaves type at its default of 0 until setType is called.
     */
    public TimedRecord(long timestamp, String payload) {
        this.timestamp = timestamp;
        this.payload = payload;
    }

    public String getPayload() {
        return payload;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public int getType() {

        return type;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
