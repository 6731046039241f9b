// Stand-in for the Meizu push SDK's message: an id and a body.
package com.meizu.cloud.pushsdk.core.message;

public class PushMessage {

    public final String id;
    public final String body;

    public PushMessage(String id, String body) {
        this.id = id;
        this.body = body;
    }
}
