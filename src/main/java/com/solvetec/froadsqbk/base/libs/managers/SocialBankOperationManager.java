/*
 * Process-wide registry that maps operation codes to ISocialBankHandler instances. Callers look up
 * a handler by code and can reset or resume all of them. A later addHandler for the same code
 * replaces the earlier handler.
 */
package com.solvetec.froadsqbk.base.libs.managers;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 场内操作管理器
 */
public class SocialBankOperationManager {
    private static SocialBankOperationManager instance;

    private final static String TAG = "SocialBankOperationMana";

    /**
     * A plain HashMap, so the iteration order in resetAllHandlers and resumeAllHandlers does not
     * follow insertion order.
     */
    private Map<Integer, ISocialBankHandler> handlers = new HashMap<Integer, ISocialBankHandler>();

    /**
     * Synchronized on the class, so only one instance is created, on the first call.
     */
    public static synchronized SocialBankOperationManager getInstance() {
        if (instance == null) {
            synchronized (SocialBankOperationManager.class) {
                if (instance == null) {
                    instance = new SocialBankOperationManager();
                }
            }
        }

        return instance;
    }

    public void addHandler(int operation, ISocialBankHandler handler) {
        Log.i(TAG, "addHandler " + operation);
        handlers.put(operation, handler);
    }

    public ISocialBankHandler getOperationHandler(int operation) {
        Log.i(TAG, "getOperationHandler " + operation);
        // Returns null for an unregistered code.
        return handlers.get(operation);
    }

    /**
     * 重置所有操作
     */
    public void resetAllHandlers() {
        // Calls clearFutureTask on every registered handler; the base class default does nothing.
        for (Integer operationCode : handlers.keySet()) {
            ISocialBankHandler handler = handlers.get(operationCode);
            handler.clearFutureTask();
        }
    }

    /**
     * 恢复所有操作
     */
    public void resumeAllHandlers() {
        // Same walk as resetAllHandlers, but it calls onHandlerResume, whose base default is
        // empty.
        Set<Integer> set=handlers.keySet();
        if(set!=null) {
            Iterator<Integer> iterator=set.iterator();
            if(iterator!=null) {
                while(iterator.hasNext()){
                    Integer operationCode=iterator.next();
                    ISocialBankHandler handler=handlers.get(operationCode);
                    handler.onHandlerResume();
                }
            }
        }
    }
}
