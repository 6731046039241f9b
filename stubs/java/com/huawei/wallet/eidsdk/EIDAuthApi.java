// Stand-in for the Huawei Wallet eID SDK (com.huawei.wallet.eidsdk): the calls into Huawei Wallet. The wallet's eID
// is reached only when the Huawei Wallet app is installed; on any other phone (this one) the eID
// is reported as not opened (0) and every call answers 1008, "interface not supported".
package com.huawei.wallet.eidsdk;

import android.content.Context;
import android.content.pm.PackageManager;

public class EIDAuthApi {
    static final String WALLET = "com.huawei.wallet";
    private static final String NOT_SUPPORTED = "1008";
    private final boolean walletPresent;

    public EIDAuthApi(Context context) {
        boolean present;
        try {
            context.getPackageManager().getPackageInfo(WALLET, 0);
            present = true;
        } catch (PackageManager.NameNotFoundException e) {
            present = false;
        }
        walletPresent = present;
    }

    /** 0 not opened, 1 digital id only, 2 digital id and eID. */
    public int eIDAvailable() {
        return 0;
    }

    public QRCodeResult getQRCode() {
        return new QRCodeResult(NOT_SUPPORTED, reason());
    }

    public SigneIDApplyResult signApply(SigneIDApplyRequest request) {
        return new SigneIDApplyResult(NOT_SUPPORTED, reason());
    }

    public SigneIDResult sign(SigneIDRequest request) {
        return new SigneIDResult(NOT_SUPPORTED, reason());
    }

    public int createeID() {
        return Integer.parseInt(NOT_SUPPORTED);
    }

    private String reason() {
        return walletPresent ? "wallet eID service not reachable" : "Huawei Wallet not installed";
    }
}
