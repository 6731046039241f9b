// Stand-in for the cloud-decode ID reader SDK (com.veltefen.idocr.sdk): whether the phone holds an eID.
package com.veltefen.idocr.sdk.listener;

public interface OnGetEidStatusListener {
    void onResult(boolean isOpen, String idCarrier);
}
