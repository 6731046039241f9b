package com.solvetec.photoeid;

/**
 * Shared state of the eID routing: whether the last channel query has finished.
 */
public class EidRouterHelper {
    private static final EidRouterHelper INSTANCE = new EidRouterHelper();
    private volatile boolean finished = true;

    public static EidRouterHelper getInstance() {
        return INSTANCE;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public boolean isFinished() {
        return finished;
    }
}
