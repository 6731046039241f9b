/*
 * Keeps downloaded web resources as files in one disk directory. Each file is named by the MD5 of
 * its URL followed by the expected file MD5, so a changed digest gives a new name. saveResource
 * streams into a ".temp" file, deletes older files for the same URL, then renames the temp file
 * into place; while the temp file exists, a download is in progress. loadResourceFromCache returns
 * a stream only after the stored file's digest matches the expected one, deletes the file on a
 * mismatch, and decrypts resources whose URL matches the encrypted pattern.
 */
package com.brinevik.mbank.app.utils.webcache;

import cn.com.elvitro.FilterUtil;

import com.brinevik.logs.Logs;
import com.brinevik.mbank.util.BKCfgSet;
import com.brinevik.mbank.util.security.Md5Util;
import com.brinevik.mbank.util.security.SafeCloseUtils;
import com.brinevik.utils.FileUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 资源缓存对象
 * 
 */
class ResourceCache {

	public static final String TAG = ResourceCache.class.getSimpleName();

	private static final String TEMP_FILE_EXTNAME = ".temp";

	private String mDiskCacheDir = "";
	/**
	 * The key comes from configuration, and every cache shares the single AES256EncryptUtil
	 * instance.
	 */
	private AES256EncryptUtil encryptUtil = AES256EncryptUtil.getInstance(BKCfgSet.getInstance().aesEK);

	public ResourceCache(String diskCacheDir) {
		mDiskCacheDir = diskCacheDir;
		File file = new File(FilterUtil.filterPath(mDiskCacheDir));
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * 缓存文件是否存在， true存在，反之不存在
	 * @param resourceVo
	 * @return
	 */
	public boolean resouceCacheFileExist(WebCacheResourceVo resourceVo) {
		// All four path builders use this same name formula. ResourceNameFilter relies on it,
		// matching files by the URL digest prefix.
		String path = Md5Util.encode(resourceVo.getUrl()) + resourceVo.getFileMd5();
		String sourcePath = mDiskCacheDir + File.separator + path;
		File file = new File(FilterUtil.filterPath(sourcePath));
		return file.exists();
	}

	/**
	 * 缓存临时文件是否存在，true存在，反之不存在
	 * @param resourceVo
	 * @return
	 */
	public boolean resourceTempFileExist(WebCacheResourceVo resourceVo) {
		String path = Md5Util.encode(resourceVo.getUrl()) + resourceVo.getFileMd5();
		String tempSourcePath = mDiskCacheDir + File.separator + path + TEMP_FILE_EXTNAME;
		File fileTemp = new File(FilterUtil.filterPath(tempSourcePath));
		return fileTemp.exists();
	}

	public String getCacheDir() {
		return mDiskCacheDir;
	}

	/**
	 * 获取缓存资源
	 * @param resourceVo
	 * @return
	 */
	public InputStream loadResourceFromCache(WebCacheResourceVo resourceVo) {
		InputStream inputStream = null;
		if (resouceCacheFileExist(resourceVo)) {
			String path = Md5Util.encode(resourceVo.getUrl()) + resourceVo.getFileMd5();
			String resourcePath = mDiskCacheDir + File.separator + path;
			File resourceFile = new File(FilterUtil.filterPath(resourcePath));
			try{
				// 校验MD5
				String resourceFileMd5 = WebCacheFileTool.cacheFileMd5(resourceFile);
				// On a mismatch the file is deleted and null is returned, so callers fall back to
				// downloading it again.
				if (!resourceVo.getFileMd5().equals(resourceFileMd5)) {
					// 校验失败则删除文件
					resourceFile.delete();
				} else {
					inputStream = WebCacheFileTool.cacheFileInputStream(resourceFile);
					// The file stream is closed because decrypt has already read it to the end;
					// the in-memory decrypted stream takes its place.
					if (inputStream != null && UrlReqInterceptor.isEncryptResource(resourceVo.getUrl())) {
						// 进行解密
						InputStream desInputStream = encryptUtil.decrypt(inputStream);
						SafeCloseUtils.close(inputStream);
						inputStream = desInputStream;
					}
				}
			}catch(Exception e){
				Logs.e(TAG, e.getMessage(), e);
			}
			
		}
		return inputStream;
	}

	/**
	 * 缓存资源
	 * @param resourceVo
	 * @param inputStream
	 */
	public void saveResource(WebCacheResourceVo resourceVo, InputStream inputStream) {
		String path = Md5Util.encode(resourceVo.getUrl()) + resourceVo.getFileMd5();
		String tempResourcePath = mDiskCacheDir + File.separator + path + TEMP_FILE_EXTNAME;
		String resourcePath = mDiskCacheDir + File.separator + path;

		File fileTemp = null;
		File file = null;
		OutputStream os = null;
		try {
			fileTemp = new File(FilterUtil.filterPath(tempResourcePath));
			fileTemp.createNewFile();
			int len = 0;
			byte[] buffer = new byte[4096];
			os = WebCacheFileTool.cacheFileOutputStream(fileTemp);
			// Copies in 4096-byte chunks until read returns -1 at end of stream.
			while ((len = inputStream.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
			os.flush();

			// 文件下载完成 先删旧资源 后保存新资源
			deleteResourcesWithUrl(resourceVo.getUrl());

			// Old files are deleted before the rename, so any earlier file for this URL is removed
			// first, including one with the same final name. The filter skips ".temp" names, so
			// the temp file just written survives.
			file = new File(FilterUtil.filterPath(resourcePath));
			fileTemp.renameTo(file);
		} catch (Exception e) {
		} finally {
			// Both streams are closed in every case, so the caller's input stream is used up; its
			// content must be read back from the cache file.
			SafeCloseUtils.close(inputStream);
			SafeCloseUtils.close(os);
		}
	}

	/**
	 * 清除缓存文件
	 * @return
	 */
	public boolean clearCache() {
		return FileUtil.deleteFiles(mDiskCacheDir);
	}
	
	/**
	 * 删除url对应的资源
	 * @param url
	 */
	private void deleteResourcesWithUrl(String url) {
		// 加载对应的所有资源
		FilenameFilter filter = new ResourceNameFilter(Md5Util.encode(url), TEMP_FILE_EXTNAME);
		File diskCacheDirFile = new File(FilterUtil.filterPath(mDiskCacheDir));
		if (diskCacheDirFile.exists() && diskCacheDirFile.isDirectory()) {
			File[] resourceFiles = diskCacheDirFile.listFiles(filter);
			if (resourceFiles != null) {
				for (File resourceFile : resourceFiles) {
					resourceFile.delete();
				}
			}
		}
	}

	/**
	 * 资源名称过滤器
	 * 查询指定url对应的资源名称
	 * 
	 */
	class ResourceNameFilter implements FilenameFilter {

		private String prefixName;
		private String suffixName;

		public ResourceNameFilter(String prefixName, String suffixName) {
			this.prefixName = prefixName;
			this.suffixName = suffixName;
		}

		@Override
		public boolean accept(File dir, String filename) {
			boolean accept = false;
			// Matches on the URL digest prefix alone, so files for every file MD5 of this URL are
			// accepted; names ending in ".temp" are excluded.
			if (filename.startsWith(prefixName) && !filename.endsWith(suffixName)) {
				accept = true;
			}
			return accept;
		}

	}

}
