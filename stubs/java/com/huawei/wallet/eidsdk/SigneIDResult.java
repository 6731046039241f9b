// Stand-in for the Huawei Wallet eID SDK (com.huawei.wallet.eidsdk): a call's result code ("0" on success), its description and data.
package com.huawei.wallet.eidsdk;

public class SigneIDResult {
    private final String resultCode;
    private final String resultDesc;
    private String signResultData;

    public String getSignResultData() {
        return signResultData;
    }

    public SigneIDResult(String resultCode, String resultDesc) {
        this.resultCode = resultCode;
        this.resultDesc = resultDesc;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResultDesc() {
        return resultDesc;
    }
}
