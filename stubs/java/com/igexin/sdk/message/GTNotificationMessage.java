// Stand-in for the Getui SDK's notification message: id and payload text.
package com.igexin.sdk.message;

public class GTNotificationMessage {

    private final String messageId;
    private final String payload;
    private final boolean offline;

    public GTNotificationMessage(String messageId, String payload) {
        this(messageId, payload, false);
    }

    public GTNotificationMessage(String messageId, String payload, boolean offline) {
        this.messageId = messageId;
        this.payload = payload;
        this.offline = offline;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getPayload() {
        return payload;
    }

    public boolean isOffline() {
        return offline;
    }
}
