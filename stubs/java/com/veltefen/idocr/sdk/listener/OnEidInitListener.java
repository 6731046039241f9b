// Stand-in for the cloud-decode ID reader SDK (com.veltefen.idocr.sdk): start-up outcome.
package com.veltefen.idocr.sdk.listener;

public interface OnEidInitListener {
    void onFailed(int code);

    void onSuccess();
}
