/*
 * Builds directory paths for update files, IM images and downloaded APKs on first request, and
 * keeps each one in a static field for later calls.
 */
package com.solvetec.froadsqbk.base.libs.configurations;

import android.os.Build;
import android.os.Environment;

import com.solvetec.froadsqbk.android.utils.StringUtil;
import com.solvetec.froadsqbk.base.libs.SQApplication;

import java.io.File;

/**
 * cache paths 
 */
public class CachePaths {
	
	//cache
	private static String updateApkDirCache = "";
	private static String spUpdateDirCache = "";
	/**
	 * This cache starts as null, while the other two start as empty strings.
	 */
	private static String imDirCache = null;
	
	//更新目录
	public static String getSpUpdateDir(){
		// Example: a cache dir of /data/.../cache gives /data/.../cache/spUpdate, and that string
		// is returned on every later call.
		if(StringUtil.isTrimEmpty(spUpdateDirCache)){
			//.../cache/spUpdate
			spUpdateDirCache = SQApplication.getAppContext().getCacheDir() + File.separator + "spUpdate";
		}
		return spUpdateDirCache;
	}
	
	//即时通信-图片缓存
	public static String getImDir(){
		if(StringUtil.isNullOrEmpty(imDirCache)){
            // On Android 10 (Q) and later the folder is in the app's cache dir; on older versions
            // it is at the root of external storage.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // app 内部 存储
                imDirCache = SQApplication.getAppContext().getCacheDir() + File.separator + "solvetec_sq_im_dir";
            } else {
                // sd卡中默认为Environment.getExternalStorageDirectory()/solvetec_sq_im_dir
                imDirCache = Environment.getExternalStorageDirectory() + File.separator + "solvetec_sq_im_dir";
            }

		}
		
		return imDirCache;
	}
	
	//更新-apk下载目标文件夹
	public static String getUpdateApkDir(){
		if(StringUtil.isTrimEmpty(updateApkDirCache)){
			//.../cache/updateapk
			updateApkDirCache = SQApplication.getAppContext().getCacheDir() + File.separator + "updateapk";
		}
		return updateApkDirCache;
	}
	
}
