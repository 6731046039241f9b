/*
 * Signals a failed or cancelled download; DownloadTask hands a message-less instance to onFailure
 * on cancellation.
 */
package com.solvetec.froadsqbk.base.libs.utils.download;

import android.util.AndroidException;

/**
 * Exception of the download process.
 */
public class DownloadException extends AndroidException {
    public DownloadException() {
        super();
    }

    public DownloadException(Exception cause) {
        super(cause);
    }

    public DownloadException(String message) {
        super(message);
    }
}
