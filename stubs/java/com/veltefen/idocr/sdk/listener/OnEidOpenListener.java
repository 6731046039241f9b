// Stand-in for the cloud-decode ID reader SDK (com.veltefen.idocr.sdk): outcome of opening the phone eID.
package com.veltefen.idocr.sdk.listener;

public interface OnEidOpenListener {
    void onOpened(String idCarrier);

    void onFailed(int code);
}
