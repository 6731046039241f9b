/*
 * Runs background jobs with callbacks on the UI thread, built on two Handlers. UI_THREAD_HANDLER
 * on the main looper hands each message to the MessageListener stored in its HandlerMessage.
 * ASYNC_THREAD_HANDLER runs work on one dedicated HandlerThread. asyncExecute registers a wrapper
 * under the executor's hashCode and posts PREPARE to the UI thread. The wrapper calls
 * executePrepare there, posts itself to the worker, runs execute, and posts COMPLETE with the
 * result back to the UI thread. With a single worker thread, jobs run one at a time in the order
 * they were posted.
 */
package com.mividex.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

public class ThreadUtil {
    public interface MessageListener {
        void handleMessage(int what, Object messageData);
    }

    public static class HandlerMessage {
        public MessageListener listener;
        public Object messageData;
    }

    private static class AsyncExecutorWrapper<T> implements MessageListener, Runnable {
        private AsyncExecutor<T> executor;

        public AsyncExecutorWrapper(AsyncExecutor<T> executor) {
            this.executor = executor;
        }

        @Override
        public void handleMessage(int what, Object messageData) {
            // Checked on the UI thread before both callbacks. An executor that is invalid at
            // PREPARE never reaches the worker.
            if (!executor.isValid()) {
                return;
            }
            switch (what) {
                case MSG_HANDLE_ASYNC_PREPARE:
                    executor.executePrepare();
                    ASYNC_THREAD_HANDLER.post(this);
                    break;
                case MSG_HANDLE_ASYNC_COMPLETE:
                    // Unchecked cast: the data is whatever execute returned, or null after a
                    // failure.
                    executor.executeComplete((T) messageData);
                    break;
            }
        }

        @Override
        public void run() {
            try {
                T data = executor.execute();
                postMessage(MSG_HANDLE_ASYNC_COMPLETE, data, this);
            } catch (Exception e) {
                postMessage(MSG_HANDLE_ASYNC_COMPLETE, null, this);
            } catch (Throwable e) {
                postMessage(MSG_HANDLE_ASYNC_COMPLETE, null, this);
                throw e;
            } finally {
                // Removes the registry entry whatever the outcome, so a cancel after completion
                // finds nothing to remove.
                ASYNC_EXECUTOR_ARRAY.remove(executor.hashCode());
            }
        }
    }

    public interface AsyncExecutor<T> {
        // called on the UI thread
        void executePrepare();

        // called on the worker thread
        T execute();

        // called on the UI thread
        void executeComplete(T data);

        public boolean isValid();
    }

    public final static Handler UI_THREAD_HANDLER = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Object msgObj = msg.obj;
            if (msgObj instanceof HandlerMessage) {
                HandlerMessage hm = (HandlerMessage) msg.obj;
                if (hm.listener != null) {
                    hm.listener.handleMessage(msg.what, hm.messageData);
                }
            }
        }
    };


    /**
     * removeMessages matches on what alone, so other postMessage callers must not reuse these
     * values.
     */
    private static final int MSG_HANDLE_ASYNC_PREPARE = -22413135;
    private static final int MSG_HANDLE_ASYNC_COMPLETE = -22413134;

    /**
     * Keyed by executor.hashCode(). A later registration with the same hash replaces the earlier
     * entry.
     */
    private static final SparseArray<AsyncExecutorWrapper<?>> ASYNC_EXECUTOR_ARRAY = new SparseArray<>();

    static {
        // The worker thread starts when the class is first loaded and is shared by every job.
        HandlerThread handlerThread = new HandlerThread(ThreadUtil.class.getName());
        handlerThread.start();
        ASYNC_THREAD_HANDLER = new Handler(handlerThread.getLooper());
    }

    public static final Handler ASYNC_THREAD_HANDLER;

    public static <T> void asyncExecute(AsyncExecutor<T> executor) {
        AsyncExecutorWrapper wrapper = new AsyncExecutorWrapper<>(executor);

        ASYNC_EXECUTOR_ARRAY.put(executor.hashCode(), wrapper);
        postMessage(MSG_HANDLE_ASYNC_PREPARE, null, wrapper);
    }

    public static <T> void asyncExecute(AsyncExecutor<T> executor, long delayMillis) {
        AsyncExecutorWrapper wrapper = new AsyncExecutorWrapper<>(executor);

        ASYNC_EXECUTOR_ARRAY.put(executor.hashCode(), wrapper);
        postMessage(MSG_HANDLE_ASYNC_PREPARE, null, delayMillis, wrapper);
    }

    public static void cancelAsyncExecute(AsyncExecutor<?> executor) {
        removeMessages(MSG_HANDLE_ASYNC_PREPARE);
        AsyncExecutorWrapper wrapper = ASYNC_EXECUTOR_ARRAY.get(executor.hashCode());

        ASYNC_EXECUTOR_ARRAY.remove(executor.hashCode());
        if (wrapper != null) {
            // removeCallbacks stops the job only while it is still queued on the worker. A job
            // already running finishes and still posts COMPLETE, which isValid can then filter
            // out.
            ASYNC_THREAD_HANDLER.removeCallbacks(wrapper);
        }
    }

    public static Message obtainHandlerMessage(int what, Object messageData, MessageListener listener) {
        Message msg = new Message();
        HandlerMessage handlerMessage = new HandlerMessage();
        handlerMessage.listener = listener;
        handlerMessage.messageData = messageData;
        msg.what = what;
        msg.obj = handlerMessage;

        return msg;
    }

    public static void postMessage(int what, Object messageData, long delayMillis, MessageListener listener) {
        Message msg = obtainHandlerMessage(what, messageData, listener);

        // A delay of zero or less sends at once.
        if (delayMillis > 0) {
            UI_THREAD_HANDLER.sendMessageDelayed(msg, delayMillis);
        } else {
            UI_THREAD_HANDLER.sendMessage(msg);
        }
    }

    public static void postMessage(int what, Object messageData, MessageListener listener) {
        postMessage(what, messageData, 0, listener);
    }

    public static void removeMessages(int what) {
        UI_THREAD_HANDLER.removeMessages(what);
    }
}
