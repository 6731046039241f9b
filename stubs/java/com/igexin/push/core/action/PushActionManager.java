// Stand-in for the Getui SDK's action manager: feedback of finished tasks is kept (no push server
// is served to receive it).
package com.igexin.push.core.action;

import java.util.ArrayList;
import java.util.List;

public class PushActionManager {

    private static final PushActionManager instance = new PushActionManager();
    private final List<String> feedback = new ArrayList<>();

    public static PushActionManager getInstance() {
        return instance;
    }

    public synchronized void sendFeedback(String taskId, String messageId, String code) {
        feedback.add(taskId + ":" + messageId + ":" + code);
    }

    public synchronized List<String> getFeedback() {
        return new ArrayList<>(feedback);
    }
}
