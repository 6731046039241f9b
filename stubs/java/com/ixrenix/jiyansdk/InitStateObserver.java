// Stand-in for the JiYan SDK's initialisation state holder, telling one listener of changes.
package com.ixrenix.jiyansdk;

public class InitStateObserver {

    public interface Listener {
        void initStateChanged(InitState newState);
    }

    private static InitState state = InitState.FAILED;
    private static Listener listener;

    public static InitState getState() {
        return state;
    }

    public static void setListener(Listener l) {
        listener = l;
    }

    static void setState(InitState newState) {
        state = newState;
        Listener l = listener;
        if (l != null) {
            l.initStateChanged(newState);
        }
    }
}
