// Stand-in for the lansatec liveness package's version checker: init must be given a key pair
// before getVersion answers; release drops it.
package cn.lansatec;

import android.content.Context;

public class LiveVersionChecker {
    private boolean ready;

    public int init(Context context, String pubKey, String priKey) {
        ready = context != null && pubKey != null && priKey != null;
        return ready ? 0 : -1;
    }

    public String getVersion() {
        return ready ? "Live：stand-in-live-1.0" : "Live：not initialised";
    }

    public void release() {
        ready = false;
    }
}
