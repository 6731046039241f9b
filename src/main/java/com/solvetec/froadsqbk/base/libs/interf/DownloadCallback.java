/*
 * Callback with hooks for a download's start, its failure with an error message, and its success
 * with a File.
 */
package com.solvetec.froadsqbk.base.libs.interf;

import java.io.File;

public interface DownloadCallback {

    public void onStart();

    public void onFail(String err);

    public void onSuccess(File file);
}
