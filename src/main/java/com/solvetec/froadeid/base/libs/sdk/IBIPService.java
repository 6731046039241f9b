package com.solvetec.froadeid.base.libs.sdk;

/**
 * Supplied by the host app: posts a request (an address and data) to the eID server on the SDK's
 * behalf, e.g. the phone-model list.
 */
public interface IBIPService {
    void eidPost(String address, String data, DataCallBack callBack);
}
