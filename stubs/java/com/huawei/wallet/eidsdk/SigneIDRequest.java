// Stand-in for the Huawei Wallet eID SDK (com.huawei.wallet.eidsdk): a sign request.
package com.huawei.wallet.eidsdk;

public class SigneIDRequest {
    private String serviceId;
    private String signData;

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setSignData(String signData) {
        this.signData = signData;
    }

    public String getSignData() {
        return signData;
    }
}
