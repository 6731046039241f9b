/*
 * Turns device-open outcomes into a ConnectUIEx result. 1 marks the key connected and finishes
 * with "ok" after a 100 ms pause. 2 only pauses 500 ms and leaves connect waiting, so a later
 * outcome or the timeout ends it. Any other value, such as the 0 from a failed open, marks it
 * disconnected, stops scanning and finishes with "error".
 */
package cn.com.ellazo;

import com.garbebex.android.util.DebugUtil;

class OpenDeviceListener implements OnOpenDeviceListener {
        final ConnectUIEx connectUI;

        OpenDeviceListener(ConnectUIEx connectUI) {
                this.connectUI = connectUI;
        }

        @Override
		public void onOpen(int result) {
                DebugUtil.logInfo("wdlog", "in prepare onOpen " + result);
                if (result == 1) {
                        KeyGlobals.connected = true;
                        try {
                                Thread.sleep(100L);
                        } catch (InterruptedException ex) {
                                ex.printStackTrace();
                        }
                        connectUI.finishWith("ok");
                } else if (result == 2) {
                        try {
                                Thread.sleep(500L);
                        } catch (InterruptedException ex) {
                                ex.printStackTrace();
                        }
                } else {
                        DebugUtil.logInfo("wdlog",
                                "handleMessage33--------- OTGConstant.conFlag = false");
                        KeyGlobals.connected = false;
                        this.connectUI.keyManager.stopScan();
                        connectUI.finishWith("error");
                }
        }
}
