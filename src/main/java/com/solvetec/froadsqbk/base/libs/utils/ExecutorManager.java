/*
 * Runs work on one of three threads held by a lazily built singleton. A single-thread executor
 * runs background tasks one at a time in submission order. The main thread is reached through a
 * Handler on the main looper. A HandlerThread named "sq-work", started on first use, takes delayed
 * background work. The caller picks the thread by the method it calls.
 */
package com.solvetec.froadsqbk.base.libs.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's threads: one background worker, one handler thread and the main thread.
 */
public class ExecutorManager {
    /**
     * Volatile so the double-checked lock in getInstance hands out a fully built instance.
     */
    private static volatile ExecutorManager instance;

    private final ExecutorService single = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Handler workHandler;

    public static ExecutorManager getInstance() {
        if (instance == null) {
            synchronized (ExecutorManager.class) {
                if (instance == null) instance = new ExecutorManager();
            }
        }
        return instance;
    }

    public void runOnSingleThread(Runnable runnable) {
        single.execute(runnable);
    }

    public void runOnMainThread(Runnable runnable) {
        // When the caller is already on the main thread, the runnable runs inline before this
        // returns; otherwise it is queued.
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run();
        else mainHandler.post(runnable);
    }

    public void runOnMainThreadDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * Synchronized so that concurrent first calls start only one handler thread.
     */
    public synchronized void runOnHandlerThreadDelayed(Runnable runnable, long delayMillis) {
        if (workHandler == null) {
            HandlerThread thread = new HandlerThread("sq-work");
            thread.start();
            workHandler = new Handler(thread.getLooper());
        }
        workHandler.postDelayed(runnable, delayMillis);
    }
}
