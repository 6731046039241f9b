/*
 * Posted by ConnectUIEx.connect with a delay of KeyGlobals.connectTimeout. If the key is still
 * unconnected and the attempt pending, it sends message 1 to ResultHandler, which ends connect
 * with "error".
 */
package cn.com.ellazo;

import android.os.Message;
import android.util.Log;

class ConnectTimeoutTask implements Runnable {
        final ConnectUIEx connectUI;

        ConnectTimeoutTask(ConnectUIEx connectUI) {
                this.connectUI = connectUI;
        }

        @Override
		public void run() {
                if ((!KeyGlobals.connected) && (KeyGlobals.connectState == 1)) {
                        Log.d("mylog", "timer OVER;;;;;;;;;;");
                        Message connectMsg = new Message();
                        connectMsg.what = 1;
                        this.connectUI.handler.sendMessage(connectMsg);
                }
        }
}
