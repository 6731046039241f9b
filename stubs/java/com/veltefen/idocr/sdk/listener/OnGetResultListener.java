// Stand-in for the cloud-decode ID reader SDK (com.veltefen.idocr.sdk): a card read's progress.
package com.veltefen.idocr.sdk.listener;

import com.veltefen.idocr.sdk.bean.VeltefenResult;

public interface OnGetResultListener {
    void onStart();

    void onSuccess(VeltefenResult result);

    void onFailed(int code, String msg);

    default void onApdu() {
    }
}
