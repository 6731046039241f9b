/*
 * Ends the nested message loop that ConnectUIEx.connect runs. While an attempt is pending
 * (connectState 1), any message resets the state, cancels the pending timeout task and throws,
 * which connect catches. Otherwise messages are ignored.
 */
package cn.com.ellazo;

import android.os.Handler;
import android.os.Message;

class ConnectHandler extends Handler {
        final ConnectUIEx connectUI;
        private final Runnable timeoutTask;

        ConnectHandler(ConnectUIEx connectUI, Runnable timeoutTask) {
                this.connectUI = connectUI;
                this.timeoutTask = timeoutTask;
        }

        @Override
        public void handleMessage(Message msg) {
                if (KeyGlobals.connectState == 1) {
                        KeyGlobals.connectState = 0;
                        this.connectUI.handler.removeCallbacks(this.timeoutTask);
                        // Leaves the Looper.loop() started in ConnectUIEx.connect
                        throw new RuntimeException();
                }
        }
}
