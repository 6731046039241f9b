/*
 * Runnable that starts PIN entry for TmKeyManager. For type 0 it first asks EIDCardOMAManager for
 * keyboard random data, which RandomCallback handles; for any other type it posts DelegateRunnable
 * to the main thread. showPinInput opens the PIN dialog and routes its input to CheckPinCallback.
 */
package com.solvetec.eid.manager;

import com.solvetec.eid.interf.MyRunnable;
import com.solvetec.eid.utils.np.AppExecutors;
import com.solvetec.eid.utils.np.TMKeyLog;

 class PinInputTask implements MyRunnable {
    final TmKeyManager manager;
    final int type;

    PinInputTask(TmKeyManager tmKeyManager, int i) {
        manager = tmKeyManager;
        type = i;
    }

    final void showPinInput() {
        UIManager.getInstance().showInputPinDialog("", true, -1, new CheckPinCallback(this));
    }

    @Override
    public void run() {
        int realType = type;

        if (realType == 0) {
            TMKeyLog.d("SampleCard_TmKeyManager", "run: realType " + realType);
            EIDCardOMAManager.getInstance(manager.context).getKeyboardRandom(new RandomCallback(this));
        } else {
            AppExecutors.getAppExecutors().postMainThread(new DelegateRunnable(this));
        }
    }
}
