// Stand-in for the Huawei Wallet eID SDK (com.huawei.wallet.eidsdk): a request for the eID's application info.
package com.huawei.wallet.eidsdk;

public class SigneIDApplyRequest {
    private String serviceId;

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceId() {
        return serviceId;
    }
}
