// Stand-in for the Meizu push SDK's task dispatcher: a fixed pool sized by the configuration.
package com.meizu.cloud.pushsdk.core.task.dispatch;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskDispatcher {

    public static class Config {
        public final int threads;

        public Config(int threads) {
            this.threads = threads;
        }
    }

    private static ExecutorService executor;

    public static synchronized void configure(Config config) {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(Math.max(1, config.threads));
        }
    }

    public static synchronized void execute(Runnable task) {
        if (executor == null) {
            configure(new Config(1));
        }
        executor.execute(task);
    }
}
