package com.solvetec.eid.utils.np;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * The SDK's threads: a single disk-IO thread for card and network work, the main thread, and a
 * scheduled executor for work that runs beside the disk-IO queue.
 */
public class AppExecutors {
    private static volatile AppExecutors instance;
    private final ExecutorService diskIO = Executors.newSingleThreadExecutor();
    private final ScheduledExecutorService scheduled = Executors.newScheduledThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static AppExecutors getAppExecutors() {
        if (instance == null) {
            synchronized (AppExecutors.class) {
                if (instance == null) {
                    instance = new AppExecutors();
                }
            }
        }
        return instance;
    }

    public void postDiskIOThread(Runnable runnable) {
        diskIO.execute(runnable);
    }

    public void postScheduledExecutorThread(Runnable runnable) {
        scheduled.execute(runnable);
    }

    public void postMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public void postMainThreadDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public void removeMainThreadRunnable(Runnable runnable) {
        mainHandler.removeCallbacks(runnable);
    }
}
