// Stand-in for the Getui SDK's pass-through message: id and raw payload.
package com.igexin.sdk.message;

public class GTTransmitMessage {

    private final String messageId;
    private final byte[] payload;
    private final boolean offline;

    public GTTransmitMessage(String messageId, byte[] payload) {
        this(messageId, payload, false);
    }

    public GTTransmitMessage(String messageId, byte[] payload, boolean offline) {
        this.messageId = messageId;
        this.payload = payload;
        this.offline = offline;
    }

    public String getMessageId() {
        return messageId;
    }

    public byte[] getPayload() {
        return payload;
    }

    public boolean isOffline() {
        return offline;
    }
}
