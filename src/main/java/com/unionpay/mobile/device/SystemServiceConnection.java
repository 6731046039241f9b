/*
 * Connects to a system service over AIDL and copies the terminal information it reports into the
 * controller's terminalInfo field. On connection, the raw binder is wrapped as AidlSystemService.
 * Its system manager binder is then wrapped as AidlSystemManage, and getTerminalInfo is read once.
 */
package com.unionpay.mobile.device;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.unionpay.smartpos.service.system.aidl.AidlSystemManage;
import com.unionpay.smartpos.service.system.aidl.AidlSystemService;

final class SystemServiceConnection implements ServiceConnection {

    SystemServiceConnection(DeviceController controller) {
        owner = controller;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName,
            IBinder iBinder) {
        try {
            AidlSystemManage aidlSystemManage = AidlSystemManage.Stub
                    .asInterface(AidlSystemService.Stub.asInterface(iBinder)
                            .getSystemManager());
            // A null manager leaves terminalInfo unchanged.
            if (aidlSystemManage != null) {
                owner.terminalInfo = aidlSystemManage.getTerminalInfo();
            }
        } catch (RemoteException e) {
            // A remote failure is only printed, and terminalInfo keeps its previous value.
            e.printStackTrace();
        }
    }

    /**
     * A disconnect leaves terminalInfo as it was last read.
     */
    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
    }

    final DeviceController owner;
}
