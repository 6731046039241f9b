/*
 * Holds a clicked notification's title, content, custom content and the channel it came through;
 * being Serializable lets it travel in an intent extra, and the PushChannel enum field serializes
 * by name.
 */
package com.solvetec.froadsqbk.pushlibs;

import java.io.Serializable;

/**
 * A clicked push notification, carried in the click intent's "bundle_body" extra.
 */
public class PushNtfModel implements Serializable {
    private String title;
    private String content;
    private String customContent;
    private PushChannel channel;

    public PushNtfModel(PushChannel channel, String title, String content, String customContent) {
        this.channel = channel;
        this.title = title;
        this.content = content;
        this.customContent = customContent;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCustomContent() {
        return customContent;
    }

    public PushChannel getChannel() {
        return channel;
    }
}
