/*
 * Runs a blocking connection attempt to the key. connect marks the attempt pending, sets up a
 * ResultHandler on the calling thread's Looper and a ConnectHandler, starts checkStatus, posts a
 * ConnectTimeoutTask and then runs Looper.loop. Each outcome goes through finishWith, which stores
 * the result and sends message 5. ResultHandler forwards that to ConnectHandler, whose exception
 * leaves the loop so connect can return the stored result.
 */
package cn.com.ellazo;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;

public class ConnectUIEx extends Dialog {
        private static Activity activity;
        static ProgressDialog progressDialog = null;
        private static ConnectUI dialog = null;
        WDKeyManager keyManager = null;
        private String result = null;
        private int options = 0;
        private Activity hostActivity;
        String deviceName = null;

        private Looper looper = null;
        Handler handler = null;
        Handler connectHandler;

        public ConnectUIEx(Context ctx) {
                super(ctx);
        }

        /**
         * Needs a Looper on the calling thread, since handler is bound to Looper.myLooper();
         * returns the value last given to finishWith, "ok" or "error" in these paths.
         */
        public String connect(Activity dlg, View btnView, int connectOptions) {
                activity = dlg;
                this.hostActivity = dlg;
                this.options = connectOptions;

                this.keyManager = WDKeyManager.getInstance(activity);
                KeyGlobals.connectState = 1;

                ConnectTimeoutTask task = new ConnectTimeoutTask(this);

                this.connectHandler = new ConnectHandler(this, task);

                this.looper = Looper.myLooper();
                this.handler = new ResultHandler(this, this.looper);
                cancel();
                // checkStatus runs before the loop starts; the messages it sends wait in the queue
                // until Looper.loop processes them.
                checkStatus();
                Log.d("mylog", "timer" + KeyGlobals.connectTimeout);
                    handler.postDelayed(task, KeyGlobals.connectTimeout);
                // Blocks until ConnectHandler throws to leave the loop
                try {
                        Looper.loop();
                } catch (RuntimeException e) {
                }

                return this.result;
        }

        /**
         * When already connected it finishes at once with "ok"; otherwise it opens the device and
         * lets OpenDeviceListener finish.
         */
        void checkStatus() {
                if (!KeyGlobals.connected) {
                        this.keyManager.openDevice(new OpenDeviceListener(this));
                } else {
                        finishWith("ok");
                }
        }

        public void setDeviceName(String deviceName) {
                this.deviceName = deviceName;
        }

        public void setResult(String result) {
                this.result = result;
        }

        public void finishWith(String result){
                setResult(result);
                Message msg = Message.obtain();
                msg.what = 5;
                this.handler.sendMessage(msg);
        }
}
