/*
 * Runs queued push messages through the base session handling on the task dispatcher's thread, and
 * schedules a repeating session check. The constructor configures the dispatcher with the
 * inherited dispatcherConfig and then starts the check. The scheduler is held in a static field,
 * so at most one of them serves every instance of the class.
 */
package com.meizu.cloud.pushsdk.session;

import com.meizu.cloud.pushsdk.core.message.PushMessage;
import com.meizu.cloud.pushsdk.core.session.SessionBase;
import com.meizu.cloud.pushsdk.core.session.SessionCheckTask;
import com.meizu.cloud.pushsdk.core.task.dispatch.TaskDispatcher;
import com.meizu.cloud.pushsdk.core.util.Logger;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class SessionChecker extends SessionBase {
    private static final String logTag = SessionChecker.class.getSimpleName();
    /**
     * Shared by all instances. It stays null until startSessionChecking first schedules the check.
     */
    private static ScheduledExecutorService sessionExecutor = null;

    public SessionChecker(SessionBase.Callback2 callback2) {
        super(callback2);
        TaskDispatcher.configure(dispatcherConfig);
        startSessionChecking();
    }

    @Override
    public void dispatchMessage(final PushMessage pushMessage, final boolean z) {
        // Hands the message to the base implementation on the dispatcher's thread.
        TaskDispatcher.execute(new Runnable() {
            @Override
            public void run() {
                SessionChecker.super.dispatchMessage(pushMessage, z);
            }
        });
    }

    public void startSessionChecking() {
        // This schedules at most once per class. The sessionTask used is the one of the instance
        // that creates the scheduler, and the first run waits one full interval.
        if (sessionExecutor == null && sessionCheckEnabled) {
            Logger.info(logTag, "Session checking has been resumed.");
            final SessionCheckTask sessionCheckTask = sessionTask;
            sessionExecutor = Executors.newSingleThreadScheduledExecutor();
            sessionExecutor.scheduleAtFixedRate(new Runnable() {
                public void run() {
                    sessionCheckTask.checkSessions();
                }
            }, sessionCheckInterval, sessionCheckInterval, timeUnit);
        }
    }
}
