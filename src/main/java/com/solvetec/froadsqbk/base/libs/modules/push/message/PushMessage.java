/*
 * Serializable carrier for one push message. The social bank path in PushReceiver fills title,
 * channel, content and customContent. The Froadloan path fills only content, link and type, so the
 * other fields stay null there. customContent holds the raw JSON string that is later parsed for
 * msgId, operation, data and pushTime.
 */
package com.solvetec.froadsqbk.base.libs.modules.push.message;

import com.solvetec.froadsqbk.pushlibs.PushChannel;

import java.io.Serializable;

public class PushMessage implements Serializable {
    private String title;
    private PushChannel channel;
    private String content;
    private String customContent;
    private String link;
    private String type;

    /**
     * A fixed serialVersionUID keeps serialized instances readable as long as the field layout
     * stays compatible.
     */
    private static final long serialVersionUID = 42L;

    public PushChannel getChannel() {
        return channel;
    }

    public void setChannel(PushChannel channel) {
        this.channel = channel;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setCustomContent(String customContent) {
        this.customContent = customContent;
    }

    public String getCustomContent() {
        return customContent;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLink() {
        return link;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        // Prints every field, including nulls, as "null".
        return "PushMsgModel{" +
                "title='" + title + '\'' +
                ", channel=" + channel +
                ", content='" + content + '\'' +
                ", customContent='" + customContent + '\'' +
                ", link='" + link + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
