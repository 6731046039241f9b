// Stand-in for a UnionPay smart-POS terminal's system service (package
// com.unionpay.smartpos.service.system, action com.unionpay.SystemService), which the UnionPay
// device plugin binds in smart-POS mode. Its binder is the AidlSystemService the plugin reads;
// getSystemManager hands out an AidlSystemManage that answers getTerminalInfo for the terminal the
// service runs on: its firmware version (Build.VERSION.INCREMENTAL), serial (Build.getSerial) and TUSN,
// the maker's unique terminal number, here formed from the maker and serial in its Build fields.
// Only the members the plugin calls do work.
package stubs.smartpos;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.unionpay.smartpos.service.system.aidl.AidlSystemManage;
import com.unionpay.smartpos.service.system.aidl.AidlSystemService;
import com.unionpay.smartpos.service.system.aidl.TerminalInfo;

import java.util.Locale;

public class PosSystemService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // a system service holds the privilege Build.getSerial asks
        String serial = Build.getSerial();
        final TerminalInfo terminal = new TerminalInfo(Build.VERSION.INCREMENTAL, serial,
                Build.MANUFACTURER.toUpperCase(Locale.ROOT) + serial);
        final AidlSystemManage.Stub systemManager = new AidlSystemManage.Stub() {
            @Override
            public TerminalInfo getTerminalInfo() {
                return terminal;
            }

            @Override
            public void reboot() {
                throw new UnsupportedOperationException("reboot");
            }

            @Override
            public void recovery() {
                throw new UnsupportedOperationException("recovery");
            }

            @Override
            public String getAppLogs(String startTime, String endTime) {
                throw new UnsupportedOperationException("getAppLogs");
            }

            @Override
            public String getSelfTestReport() {
                throw new UnsupportedOperationException("getSelfTestReport");
            }
        };
        return new AidlSystemService.Stub() {
            @Override
            public IBinder getSystemManager() {
                return systemManager;
            }

            @Override
            public IBinder getAppManager() {
                throw new UnsupportedOperationException("getAppManager");
            }
        };
    }
}
