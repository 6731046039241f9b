// Stand-in for the cloud-decode ID reader SDK (com.veltefen.idocr.sdk): a read's result: the
// request id under which the decode server keeps the card's data, the data, the parsed identity.
package com.veltefen.idocr.sdk.bean;

public class VeltefenResult {
    private String reqId;
    private String data;
    private IdentityBean identity;

    public VeltefenResult(String reqId) {
        this.reqId = reqId;
    }

    public VeltefenResult(String reqId, String data) {
        this.reqId = reqId;
        this.data = data;
    }

    public String getReqId() {
        return reqId;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public IdentityBean getIdentity() {
        return identity;
    }

    public void setIdentity(IdentityBean identity) {
        this.identity = identity;
    }
}
