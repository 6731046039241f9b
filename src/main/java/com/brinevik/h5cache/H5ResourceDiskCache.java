/*
 * Stores downloaded H5 resources as flat files in one directory. Each file is named by the MD5 of
 * its URL followed by its expected content MD5, with a .temp suffix while being written. Lookups
 * rebuild that name from a resource record, and reads re-hash the file and delete it on mismatch.
 * saveResource writes to the temp name, removes other finished versions of the same URL, and
 * renames the temp file into place.
 */
package com.brinevik.h5cache;

import cn.com.elvitro.FilterUtil;

import com.brinevik.h5cache.bean.H5CacheResourceVo;
import com.brinevik.h5cache.utils.H5CacheFileTool;
import com.brinevik.h5cache.utils.H5CacheLog;
import com.brinevik.mbank.util.security.Md5Util;
import com.brinevik.mbank.util.security.SafeCloseUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.OutputStream;

class H5ResourceDiskCache {
    private static final String TEMP_FILE_EXTNAME =  ".temp";

    private String mDiskCacheDir;

    /**
     * Matches the finished files of one URL: names that start with its URL hash and lack the .temp
     * suffix, so a file still being written is left alone.
     */
    class ResourceNameFilter implements FilenameFilter
    {
        private String prefixName = null;
        private String suffixName = null;
        public ResourceNameFilter(String prefixName, String suffixName)
        {
            this.prefixName = prefixName;
            this.suffixName = suffixName;
        }
        @Override
        public boolean accept(File dir, String name) {
            if(name.startsWith(prefixName) && !name.endsWith(suffixName)){
                return true;
            }
            return false;
        }
    }

    public H5ResourceDiskCache(String diskCacheDir)
    {
        mDiskCacheDir = diskCacheDir;
        File file = new File(FilterUtil.filterPath(mDiskCacheDir));
        if(!file.exists())file.mkdirs();
    }

    /**
     * True if the finished file for this URL and expected MD5 exists; another version of the same
     * URL does not count.
     */
    public boolean resouceCacheFileExist(H5CacheResourceVo res)
    {
        String urlPrefix = Md5Util.encode(res.getUrl());
        String fileName = urlPrefix + res.getFileMd5();
        String filePath = this.mDiskCacheDir +File.separator+fileName;
        File file = new File(FilterUtil.filterPath(filePath));
        return file.exists();
    }

    /**
     * True while a save of this exact version is under way. It is also true if a save threw during
     * the copy, since the temp file is renamed away only after a full copy.
     */
    public boolean resourceTempFileExist(H5CacheResourceVo res)
    {
        String urlPrefix = Md5Util.encode(res.getUrl());
        String fileName = urlPrefix + res.getFileMd5();
        String tempFilePath = this.mDiskCacheDir +File.separator+fileName+TEMP_FILE_EXTNAME;
        File fileTemp = new File(FilterUtil.filterPath(tempFilePath));
        return  fileTemp.exists();
    }

    public String getCacheDir()
    {
        return mDiskCacheDir;
    }

    public InputStream loadResourceFromCache(H5CacheResourceVo res)
    {
        InputStream is = null;
        if(resouceCacheFileExist(res))
        {
            String urlPrefix = Md5Util.encode(res.getUrl());
            String fileName = urlPrefix + res.getFileMd5();
            String filePath = this.mDiskCacheDir +File.separator+fileName;
            File file = new File(FilterUtil.filterPath(filePath));
            // Content is re-hashed on every read. A mismatch deletes the file and leaves is null,
            // and any exception while hashing or opening also returns null.
            try {
                String md5 = H5CacheFileTool.cacheFileMd5(file);
                if(!res.getFileMd5().equals(md5))
                {
                    H5CacheLog.e("H5CacheLog","[disk-cache] 本地缓存可能篡改，执行删除（文件链接:%s 期望MD5:%s 实际MD5:%s）",res.getUrl(),res.getFileMd5(),md5);
                    file.delete();
                }else{
                    is = H5CacheFileTool.cacheFileInputStream(file);
                }
            } catch (Exception e) {

            }
        }
        return is;
    }

    /**
     * Consumes and closes the given stream. Example: saving version 222 of a URL hashing to ab
     * writes ab222.temp, deletes ab111, then renames the temp file to ab222. An exception during
     * the copy leaves the temp file and the older versions in place.
     */
    public void saveResource(H5CacheResourceVo resourceVo,InputStream is)
    {
        OutputStream os = null;
        String urlPrefix = Md5Util.encode(resourceVo.getUrl());
        String fileNameTemp = urlPrefix + resourceVo.getFileMd5() + TEMP_FILE_EXTNAME;
        String fileName = urlPrefix + resourceVo.getFileMd5();
        String tempFilePath = this.mDiskCacheDir + File.separator + fileNameTemp;
        String filePath = this.mDiskCacheDir + File.separator + fileName;
        try {
            File fileTemp = new File(tempFilePath);
            fileTemp.createNewFile();
            byte[] buf = new byte[4096];
            os = H5CacheFileTool.cacheFileOutputStream(fileTemp);
            int len = -1;
            while ((len = is.read(buf)) != -1) {
                os.write(buf, 0, len);
            }
            os.flush();
            // Runs before the rename so that only one finished version per URL remains. The filter
            // skips .temp names, so the file being saved survives.
            deleteResourcesWithUrl(resourceVo.getUrl());
            File file = new File(filePath);
            //覆盖文件
            fileTemp.renameTo(file);
        } catch (Exception e) {
        } finally {
            SafeCloseUtils.close(is);
            SafeCloseUtils.close(os);
        }
    }

    public boolean clearCache()
    {
        // Removes the whole cache directory, temp files included; the result is that of
        // deleteDirectory.
        return H5CacheFileTool.deleteDirectory(mDiskCacheDir);
    }

    private void deleteResourcesWithUrl(String url)
    {
        String urlPrefix = Md5Util.encode(url);
        ResourceNameFilter filter = new ResourceNameFilter(urlPrefix,TEMP_FILE_EXTNAME);
        File cacheDir = new File(mDiskCacheDir);
        if(cacheDir.exists() && cacheDir.isDirectory())
        {
            File[] deleteFileList = cacheDir.listFiles(filter);
            if(deleteFileList != null)
            {
                for(File deleteFile : deleteFileList)
                {
                    deleteFile.delete();
                }
            }
        }
    }
}
