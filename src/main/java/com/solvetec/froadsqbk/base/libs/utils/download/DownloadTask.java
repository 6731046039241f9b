/*
 * Runs one HttpDownloader transfer off the main thread and reports it to a DownloadCallback.
 * doInBackground returns null on success or the caught IOException, and onPostExecute or
 * onCancelled turn that into onSuccess or onFailure.
 */
package com.solvetec.froadsqbk.base.libs.utils.download;

import android.os.AsyncTask;

import com.solvetec.froadsqbk.android.utils.SQLog;

import java.io.IOException;

/**
 * 后台下载任务
 */
public class DownloadTask extends AsyncTask<Void, Void, Object> {
    private static final String TAG = DownloadTask.class.getSimpleName();

    private final String url;
    private final String savePath;
    private DownloadCallback callback;

    public DownloadTask(String url, String savePath) {
        this.url = url;
        this.savePath = savePath;
    }

    /**
     * 开始下载
     */
    public DownloadTask start() {
        // The shared thread-pool executor lets several tasks download in parallel rather than
        // queue on AsyncTask's serial default; returning this allows chaining after construction.
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

        return this;
    }

    /**
     * 设置下载回调
     * @param callback 相应的回调函数*/
    public DownloadTask setCallback(DownloadCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    protected Object doInBackground(Void... param) {
        Object error;

        // Uses the downloader's defaults: no headers, no progress listener and the 15000 ms
        // connect and read timeouts.
        HttpDownloader downloader = new HttpDownloader(url, savePath);
        try {
            downloader.download();
            error = null;
        } catch (IOException e) {
            SQLog.e(TAG, "download " + url + " fail", e);
            error = e;
        }

        return error;
    }

    public DownloadCallback getCallback() {
        return this.callback;
    }

    @Override
    protected void onCancelled (Object error) {
        callback.onFailure(url, savePath, new DownloadException());
    }

    @Override
    protected void onPostExecute(Object error) {
        // callback is used without a null check here and in onCancelled, so setCallback must be
        // called before start.
        if (error == null) {
            callback.onSuccess(url, savePath);
        } else {
            callback.onFailure(url, savePath, (Throwable) error);
        }
    }
}
