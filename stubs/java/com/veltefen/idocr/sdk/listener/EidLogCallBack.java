// Stand-in for the cloud-decode ID reader SDK (com.veltefen.idocr.sdk): receives the reader's log.
package com.veltefen.idocr.sdk.listener;

public interface EidLogCallBack {
    void onLog(String message);

    void onException(Exception exception);
}
