package com.solvetec.froadeid.base.libs.sdk;

/**
 * Supplied by the host app: posts the eID SDK's (encrypted) request to the bank's eID service and
 * hands back the answer.
 */
public interface IAPPEIDService {
    void eidPost(String data, DataCallBack callBack);
}
