// Stand-in for the Meizu push SDK's session base: keeps sessions alive per message and hands each
// message to the callback.
package com.meizu.cloud.pushsdk.core.session;

import com.meizu.cloud.pushsdk.core.message.PushMessage;
import com.meizu.cloud.pushsdk.core.task.dispatch.TaskDispatcher;

import java.util.concurrent.TimeUnit;

public class SessionBase {

    public interface Callback2 {
        void onMessage(PushMessage message, boolean fromSession);
    }

    protected final Callback2 callback;
    protected TaskDispatcher.Config dispatcherConfig = new TaskDispatcher.Config(2);
    protected boolean sessionCheckEnabled = true;
    protected long sessionCheckInterval = 30;
    protected TimeUnit timeUnit = TimeUnit.SECONDS;
    protected SessionCheckTask sessionTask = new SessionCheckTask(TimeUnit.MINUTES.toMillis(5));

    public SessionBase(Callback2 callback) {
        this.callback = callback;
    }

    public void dispatchMessage(PushMessage pushMessage, boolean z) {
        sessionTask.touch(pushMessage.id);
        if (callback != null) {
            callback.onMessage(pushMessage, z);
        }
    }
}
