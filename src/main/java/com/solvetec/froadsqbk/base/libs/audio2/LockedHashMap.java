/*
 * Adds an explicit ReentrantLock to a HashMap. The map operations themselves take no lock, so
 * callers must bracket access with lock() and unlock() on the same thread.
 */
package com.solvetec.froadsqbk.base.libs.audio2;

import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

public class LockedHashMap<K, V> extends HashMap<K, V> {
    private final ReentrantLock lock = new ReentrantLock();

    public void lock() {
        this.lock.lock();
    }

    public boolean isQueuedByThread(Thread thread) {
        return this.lock.hasQueuedThread(thread);
    }

    public void unlock() {
        this.lock.unlock();
    }
}
