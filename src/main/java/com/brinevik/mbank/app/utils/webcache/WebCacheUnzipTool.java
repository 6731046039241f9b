/*
 * Unpacks a zip bundled in the app's assets into a cache directory under hash-based names. Each
 * non-directory entry is copied into a temporary directory and its content is hashed during the
 * copy. The file is then renamed into the output directory. The temporary directory is deleted at
 * the end.
 */
package com.brinevik.mbank.app.utils.webcache;

import android.content.Context;

import cn.com.elvitro.FilterUtil;

import com.brinevik.logs.Logs;
import com.brinevik.mbank.app.android.application.MyApplication;
import com.brinevik.mbank.util.security.Md5Util;
import com.brinevik.mbank.util.security.SafeCloseUtils;
import com.brinevik.service.ServiceUrlManager;
import com.brinevik.utils.StringUtil;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class WebCacheUnzipTool {
	
	public static final String UNZIP_TEMP_PATH = MyApplication.getInstance().getFilesDir() + File.separator + "webcachetemp";

	/**
	 * Returns true whenever no exception is thrown. A missing asset gives a null stream, which
	 * innerUnzip skips, so that case also returns true.
	 */
	public static boolean unzipResouceFromAssets(Context context, String zipFileName, String outputDirectory) {
		boolean isSuccess = false;
		InputStream inputStream = null;
		try {
			inputStream = WebCacheFileTool.assetsCacheFileInputStream(context, FilterUtil.filterPath(zipFileName));
			innerUnzip(inputStream, outputDirectory, true);
			isSuccess =  true;
		} catch (Exception e) {
			isSuccess = false;
			e.printStackTrace();
		}finally {
			SafeCloseUtils.close(inputStream);
		}
		return isSuccess;
	}
	
	private static void innerUnzip(InputStream inputStream, String outputDirectory, boolean isReWrite) throws Exception{
		if (inputStream != null && !StringUtil.isEmpty(UNZIP_TEMP_PATH)) {
			File tempPath = new File(FilterUtil.filterPath(UNZIP_TEMP_PATH));
			if (!tempPath.exists()) {
				tempPath.mkdirs();
			}
			ZipInputStream zipInputStream = new ZipInputStream(inputStream);
			ZipEntry zipEntry = zipInputStream.getNextEntry();
			byte[] buffer = new byte[10240];
			for (; zipEntry != null; zipEntry = zipInputStream.getNextEntry()) {
				if (!zipEntry.isDirectory()) {
					// Flattens the entry path, so "js/app.js" becomes "js_app.js" in the temporary
					// directory.
					String oldFileName = zipEntry.getName().replace("/", "_");
					Logs.d("ZIP", oldFileName);
					File file = new File(
							FilterUtil.filterPath(UNZIP_TEMP_PATH + File.separator + oldFileName));
					// The only caller here passes true, so every entry is rewritten.
					if (isReWrite || !file.exists()) {
						MessageDigest md = MessageDigest.getInstance("MD5");
						file.createNewFile();
						OutputStream fileOutputStream = WebCacheFileTool.cacheFileOutputStream(file);
						int count = 0;
						// ZipInputStream.read returns only the current entry's bytes and reports
						// end of entry with -1.
						while ((count = zipInputStream.read(buffer)) > 0) {
							md.update(buffer, 0, count);
							fileOutputStream.write(buffer, 0, count);
						}
						fileOutputStream.flush();
						fileOutputStream.close();
						
						// 缓存文件名由资源URL的MD5与文件内容的MD5拼接而成
						String resouceRelativePath = File.separator + zipEntry.getName();
						String resourceUrl = ServiceUrlManager.getServiceAbsUrl(resouceRelativePath);
						String resourceUrlMd5 = Md5Util.encode(resourceUrl);
						String resourceFileMd5 = getHexString(md.digest());
						String resouceFormatName = resourceUrlMd5 + resourceFileMd5;
						
						Logs.d("ZIP", resouceRelativePath + "=" + resourceFileMd5);
						Logs.d("ZIP", resourceUrl);
						
						File newFile = new File(
								FilterUtil.filterPath(outputDirectory + File.separator + resouceFormatName));
						file.renameTo(newFile);
						md.reset();
					}
				}
			}
			zipInputStream.close();
			// File.delete removes a directory only when it is empty.
			tempPath.delete();
		}
	}
	
	/**
	 * Writes two hex digits per byte, padding values below 16 with a leading zero. For example,
	 * 0x0a gives "0a" and the byte -1 gives "ff".
	 */
	private static String getHexString(byte[] md5Bytes) {
		StringBuffer hexValue = new StringBuffer();
		for (int i = 0; i < md5Bytes.length; i++) {
			// Masking with 0xff maps negative bytes into 128..255 before formatting.
			int val = ((int) md5Bytes[i]) & 0xff;
			if (val < 16) {
				hexValue.append("0");
			}
			hexValue.append(Integer.toHexString(val));
		}
		return hexValue.toString();
	}
}
