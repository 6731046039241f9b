/*
 * Unpacks a zip of H5 resources bundled in the app's assets into a cache directory, naming each
 * file the way the disk cache looks resources up. load opens the asset stream and hands it to
 * innerUnzip. innerUnzip copies each file entry into a staging directory while hashing it with
 * MD5. It then renames the file into the target directory as the MD5 of its download URL followed
 * by the hex MD5 of its content. The staging directory is created by the constructor and shared by
 * every load on this instance.
 */
package com.brinevik.h5cache;

import android.content.Context;

import cn.com.elvitro.FilterUtil;

import com.brinevik.h5cache.utils.H5CacheFileTool;
import com.brinevik.h5cache.utils.H5CacheLog;
import com.brinevik.mbank.util.security.HexUtil;
import com.brinevik.mbank.util.security.Md5Util;
import com.brinevik.mbank.util.security.SafeCloseUtils;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class H5CacheOfflineLoader {
    private static final String UNZIP_DIR_NAME = "h5_offline_temp";
    /**
     * Staging directory: the base cache dir plus h5_offline_temp. Each entry is written here
     * before being renamed into the target directory.
     */
    private String mUnZipTempDir;
    private String downloadBaseUrl;

    public H5CacheOfflineLoader(String baseCacheDir,String downloadBaseUrl)
    {
        mUnZipTempDir = baseCacheDir+File.separator+UNZIP_DIR_NAME;
        File file = new File(FilterUtil.filterPath(mUnZipTempDir));
        if(!file.exists())file.mkdirs();
        this.downloadBaseUrl = downloadBaseUrl;
    }

    /**
     * Returns true only if the asset opened and every entry was unpacked. Any exception is printed
     * and yields false, and the asset stream is closed either way.
     */
    public boolean load(Context context,String assetsFile,String targetDir)
    {
        boolean isSuccess = false;
        InputStream is = null;
        try {
            is = H5CacheFileTool.assetsCacheFileInputStream(context,assetsFile);
            // true forces every entry to be rewritten, even when a staging file of that name is
            // left over.
            innerUnzip(is,targetDir,true);
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            SafeCloseUtils.close(is);
        }
        return isSuccess;
    }

    private void innerUnzip(InputStream sourceStream, String targetDirPath, boolean isReWrite) throws Exception {
        if(sourceStream != null)
        {
            File targetFilePath = new File(FilterUtil.filterPath(mUnZipTempDir));
            ZipInputStream zipIn = new ZipInputStream(sourceStream);
            ZipEntry entry = zipIn.getNextEntry();
            // iterates over entries in the zip file
            byte[] buffer = new byte[10 * 1024];
            while (entry != null) {
                if (!entry.isDirectory()) {
                    String oldFileName = entry.getName().replace("/","_");
                    H5CacheLog.d("H5CacheLog",oldFileName);
                    File tempFile = new File(FilterUtil.filterPath(mUnZipTempDir + File.separator + oldFileName));
                    if (isReWrite || !tempFile.exists()) {
                        // The digest is fed from the same buffer as the copy, so the content hash
                        // needs no second pass over the file.
                        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                        tempFile.createNewFile();
                        OutputStream bos = H5CacheFileTool.cacheFileOutputStream(tempFile);
                        int len = 0;
                        // read returns -1 at the end of the current entry, so this loop copies one
                        // entry only.
                        while ((len = zipIn.read(buffer)) > 0) {
                            messageDigest.update(buffer,0,len);
                            bos.write(buffer, 0, len);
                        }
                        bos.flush();
                        bos.close();

                        String realPath = File.separator + entry.getName();
                        String realUrl = downloadBaseUrl+realPath;
                        String urlPrefixString = Md5Util.encode(realUrl);
                        String md5Str = HexUtil.encode(messageDigest.digest());
                        // Example: entry js/app.js gives the URL downloadBaseUrl + /js/app.js. The
                        // final name is the MD5 of that URL followed by the hex MD5 of the bytes,
                        // the same name form H5ResourceDiskCache builds.
                        String targetName = urlPrefixString + md5Str;

                        H5CacheLog.d("H5CacheLog",realPath+"="+md5Str);
                        H5CacheLog.d("H5CacheLogfile",realUrl+"="+targetName);
                        H5CacheLog.d("H5CacheLog",realUrl);
                        File targetFile = new File(FilterUtil.filterPath(targetDirPath+File.separator+targetName));
                        tempFile.renameTo(targetFile);
                        messageDigest.reset();
                    }
                }
                entry = zipIn.getNextEntry();
            }
            zipIn.close();
            // File.delete removes the staging directory only when it is empty.
            targetFilePath.delete();
        }
    }
}
