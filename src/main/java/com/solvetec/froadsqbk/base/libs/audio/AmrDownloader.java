/*
 * Downloads one AMR voice clip at a time and hands it to a PlayAudioService for playback. download
 * records the URL as current and queues a DownloadTask on the IO executor. The task writes to a
 * temporary file, renames it into place and posts back to the main handler. The clip plays only if
 * its URL is still current when that post runs, so cancel suppresses a pending clip. A failure
 * clears the URL and reports onPlayStopped.
 */
package com.solvetec.froadsqbk.base.libs.audio;

import android.os.Handler;
import android.text.TextUtils;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.im.jsbridge.PlayAudioService;
import com.solvetec.froadsqbk.base.libs.utils.download.HttpDownloader;

import java.io.File;
import java.io.IOException;

public class AmrDownloader {
    /**
     * Stays set after a successful download, so a new request for the same URL is ignored until
     * cancel or a failure clears it.
     */
    private String currentUrl;
    private static AmrDownloader instance;

    private AmrDownloader() {
    }

    public static AmrDownloader getInstance() {
        if (instance == null) {
            synchronized (AmrDownloader.class) {
                if (instance == null) {
                    instance = new AmrDownloader();
                }
            }
        }
        return instance;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public void download(PlayAudioService callback, String url, String path){
        // TextUtils.equals treats two nulls as equal, so a null URL is also skipped while
        // currentUrl is null.
        if (TextUtils.equals(url, currentUrl)) {
            return;
        }
        currentUrl = url;
        IMManager.getIoExecutor().execute(new DownloadTask(url, path, callback, IMManager.getIMManager().getMainHandler()));

    }

    public void cancel(String url) {
        if (TextUtils.equals(url, currentUrl)){
            currentUrl = null;
        }

    }

    private static class DownloadTask implements Runnable {
        private static final String TAG = "MyAmrDownloadThread";
        private final String url;
        private final String path;
        private final PlayAudioService callback;
        private final Handler handler;

        public DownloadTask(String uri, String path, PlayAudioService callback, Handler handler) {
            this.url = uri;
            this.path = path;
            this.callback = callback;
            this.handler = handler;
        }

        @Override
        public void run() {
            // Data reaches path only through the rename, which runs after download returns without
            // an exception.
            File tmpFile = new File(path + "_cache");
            HttpDownloader downloader = new HttpDownloader(url, tmpFile.getAbsolutePath());
            downloader.setRunning(true);
            boolean success;

            try {
                downloader.download();
                success = tmpFile.renameTo(new File(path));

                if (success) {
                    SQLog.i(TAG, "cache file rename to file : " + path);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Checked on the main thread when the post is delivered: if cancel ran
                            // or another URL was requested meanwhile, the file is kept but not
                            // played.
                            if (TextUtils.equals(url, AmrDownloader.getInstance().getCurrentUrl())) {
                                callback.playAmrAudio(path);
                            }
                        }
                    });
                    return;
                } else {
                    SQLog.e(TAG, "cache file rename to file " + path + " fail...");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Reached when download threw IOException or the rename failed; both clear the current
            // URL so the clip can be requested again.
            SQLog.e(TAG, "download file fail, url" + url);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    AmrDownloader.getInstance().cancel(url);
                    callback.onPlayStopped(path);
                }
            });
        }
    }
}
