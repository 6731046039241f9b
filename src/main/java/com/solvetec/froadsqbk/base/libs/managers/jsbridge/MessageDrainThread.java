/*
 * Runs JsBridgeManager's queue flush on its own background thread.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge;

public class MessageDrainThread extends Thread {
    @Override
    public void run() {
        JsBridgeManager.getInstance().flushQueue();
    }
}
