/*
 * Wraps an Android ConditionVariable so one thread can block for up to ten seconds until another
 * thread opens it. create() must run first; until then, and again after release(), waitForEngine()
 * and open() only log and return false. Once opened, the condition stays open, so a later
 * waitForEngine() returns true at once.
 */
package cn.telvotec.mobile.opensdk.core.channel;

import android.os.ConditionVariable;

import cn.telvotec.mobile.opensdk.core.common.SdkLog;

/**
 * 引擎信号类
 */

public class EngineSignal {
    private ConditionVariable engineCondition = null;

    public EngineSignal() {
        engineCondition = null;
    }

    public void create() {
        engineCondition = new ConditionVariable();
    }

    public boolean waitForEngine() {
        /**
         * 等待引擎的结果
         */
        boolean ret = false;

        if (null != engineCondition) {
            SdkLog.debug("block - LINK_SERVICE_TIMEOUT = 10000");
            // block returns true if the condition is opened within 10000 ms, and false on timeout.
            ret = engineCondition.block(10000L);
        } else {
            SdkLog.debug("block engineCV = null already");
        }

        return ret;
    }

    public boolean open() {
        /**
         * 放行等待引擎的结果
         */
        boolean ret = false;

        if (null != engineCondition) {
            SdkLog.debug("open - engineCV open...");
            engineCondition.open();
            // True only means a condition existed and was opened, not that any thread was waiting
            // on it.
            ret = true;
        } else {
            SdkLog.debug("open - engineCV = null already");
        }

        return ret;
    }

    public void release() {
        /**
         * 释放引擎信号
         */
        if (null != engineCondition) {
            SdkLog.debug("release - engineCV close...");
            // Closing before dropping the reference resets the condition for any thread that still
            // holds it; the null makes later calls take the "already" branches.
            engineCondition.close();
            engineCondition = null;
        } else {
            SdkLog.debug("release - engineCV = null already");
        }
    }
}
