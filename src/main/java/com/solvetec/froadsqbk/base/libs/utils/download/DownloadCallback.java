package com.solvetec.froadsqbk.base.libs.utils.download;

/**
 * Callback to receive message on download.
 */
public interface DownloadCallback {
    /**
     * callback if download is success
     */
    public void onSuccess(String url, String savePath);

    /**
     * callback if download is fail
     */
    public void onFailure(String url, String savePath, Throwable e);
}
