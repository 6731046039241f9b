package com.solvetec.froadsqbk.pushlibs;

import java.io.Serializable;

/**
 * A transparent (data) push message, carried in the intent's "bundle_body" extra: the message
 * text and the channel's extra field.
 */
public class PushTransparentMsgModel implements Serializable {
    private String message;
    private String extra;
    private PushChannel channel;

    public PushTransparentMsgModel(PushChannel channel, String message, String extra) {
        this.channel = channel;
        this.message = message;
        this.extra = extra;
    }

    public String getMessage() {
        return message;
    }

    public String getExtra() {
        return extra;
    }

    public PushChannel getChannel() {
        return channel;
    }
}
