/*
 * Small helpers that open asset and file streams for the web cache and hash a file's contents. The
 * stream openers return null instead of throwing when opening fails, so callers must check for
 * null.
 */
package com.brinevik.mbank.app.utils.webcache;

import android.content.Context;

import com.brinevik.mbank.util.security.HexUtil;
import com.brinevik.mbank.util.security.SafeCloseUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

public class WebCacheFileTool {
	static final boolean gFileEncrypt = false;

	static InputStream assetsCacheFileInputStream(Context context, String filePath) {
		InputStream inputStream = null;
		try {
			inputStream = context.getAssets().open(filePath);
		} catch (Exception e) {

		}
		return inputStream;
	}

	static InputStream cacheFileInputStream(File file) {
		InputStream inputStream = null;
		try {
			inputStream = new FileInputStream(file);
		} catch (Exception e) {

		}
		return inputStream;
	}

	static OutputStream cacheFileOutputStream(File file) {
		OutputStream outputStream = null;
		try {
			outputStream = new FileOutputStream(file);
		} catch (Exception e) {

		}
		return outputStream;
	}

	/**
	 * Returns the MD5 of the file's bytes, hex-encoded by HexUtil. Returns null when the file is
	 * null, missing, not a regular file, or reading fails. The file is read in 10 KB blocks, so it
	 * need not fit in memory.
	 */
	static String cacheFileMd5(File file) {
		String md5 = null;
		if (file != null && file.exists() && file.isFile()) {
			InputStream inputStream = null;
			try {
				inputStream = cacheFileInputStream(file);
				MessageDigest digest = MessageDigest.getInstance("MD5");
				byte[] buffer = new byte[1024 * 10];
				int readSize = 0;
				while ((readSize = inputStream.read(buffer)) > 0) {
					digest.update(buffer, 0, readSize);
				}
				md5 = HexUtil.encode(digest.digest());
				digest.reset();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs on both success and failure so the stream is released either way.
				SafeCloseUtils.close(inputStream);
			}
		}
		return md5;
	}
}
