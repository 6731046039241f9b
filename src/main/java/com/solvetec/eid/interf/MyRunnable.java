package com.solvetec.eid.interf;

/**
 * A task posted through AppExecutors (disk IO, main thread or the scheduled executor).
 */
public interface MyRunnable extends Runnable {
}
