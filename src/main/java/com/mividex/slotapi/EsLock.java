/*
 * Blocks a calling thread on this object's monitor until another thread calls unlock or a timeout
 * passes, and isLocked reports whether a thread is waiting. unlock wakes only threads already
 * waiting; a call made before lock starts waiting is not remembered.
 */
package com.mividex.slotapi;

import com.mividex.util.LogUtil;

public class EsLock {
    private static final String TAG = EsLock.class.getSimpleName();

    private boolean locked;

    public boolean isLocked() {
        return locked;
    }

    public void lock() {
        synchronized (this) {
            setLocked(true);
            try {
                this.wait();
            } catch (Exception e) {
                LogUtil.w(TAG, e.getLocalizedMessage());
            }
            setLocked(false);
        }
    }

    public void lock(int milliseconds) {
        synchronized (this) {
            setLocked(true);
            try {
                // wait(0) waits with no limit, so lock(0) behaves like lock().
                this.wait(milliseconds);
            } catch (Exception e) {
                LogUtil.w(TAG, e.getLocalizedMessage());
            }
            setLocked(false);
        }
    }

    protected void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void unlock() {
        synchronized (this) {
            try {
                this.notifyAll();
            } catch (Exception e) {
                LogUtil.w(TAG, e.getLocalizedMessage());
            }
        }
    }
}
