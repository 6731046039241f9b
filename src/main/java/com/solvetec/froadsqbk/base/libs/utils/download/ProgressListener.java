/*
 * Receives cumulative download progress for a URL, with fileSize exactly as the server reported
 * it.
 */
package com.solvetec.froadsqbk.base.libs.utils.download;

/**
 * 进度监听器
 */
public interface ProgressListener {
    public void onProgress(String url, long fileSize, long completeSize);
}
