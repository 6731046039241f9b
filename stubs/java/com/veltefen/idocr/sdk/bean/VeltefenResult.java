// Stand-in for the cloud-decode ID reader SDK (com.veltefen.idocr.sdk): a read's result, the
// request id under which the decode server keeps the card's data.
package com.veltefen.idocr.sdk.bean;

public class VeltefenResult {
    private final String reqId;

    public VeltefenResult(String reqId) {
        this.reqId = reqId;
    }

    public String getReqId() {
        return reqId;
    }
}
