// Stand-in for the Meizu push SDK's session check: ends sessions idle longer than their timeout.
package com.meizu.cloud.pushsdk.core.session;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SessionCheckTask {

    private final Map<String, Long> lastSeen = new ConcurrentHashMap<>();
    private final long timeoutMillis;

    public SessionCheckTask(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public void touch(String sessionId) {
        lastSeen.put(sessionId, System.currentTimeMillis());
    }

    public boolean isActive(String sessionId) {
        return lastSeen.containsKey(sessionId);
    }

    public void checkSessions() {
        long now = System.currentTimeMillis();
        for (Iterator<Long> it = lastSeen.values().iterator(); it.hasNext(); ) {
            if (now - it.next() > timeoutMillis) {
                it.remove();
            }
        }
    }
}
