/*
 * Fetches cache resources either ahead of time from a queue on a background worker, or on demand
 * when a resource is requested. The worker takes one queued resource per pass and downloads it
 * unless a finished or temp file already exists. loadResource serves from disk and waits on
 * waitResourceLoadLock when a temp file shows a save in progress. Otherwise it drops the resource
 * from the queue and downloads it directly. Both paths write through the shared disk cache.
 */
package com.brinevik.h5cache;

import com.brinevik.h5cache.bean.H5CacheResourceVo;
import com.brinevik.h5cache.downloader.H5ResourceDownloader;
import com.brinevik.h5cache.utils.H5CacheLog;

import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

class H5ResourceDownloaderService {
    /**
     * true means no worker is running; it starts as true so that the first startDownload launches
     * one.
     */
    private volatile boolean isStopThread = true;
    private H5ResourceDiskCache resDiskCache; //资源磁盘
    private H5ResourceDownloader resDownloader; //下载资源

    /**
     * Held by the worker for the whole of a save, so an on-demand load that sees a temp file
     * blocks until that save ends.
     */
    private Lock waitResourceLoadLock = new ReentrantLock();
    /**
     * Pending preload resources; every access synchronizes on this queue.
     */
    private Queue<H5CacheResourceVo> queueDownLoadResource = new LinkedList<>();

    public H5ResourceDownloaderService(H5ResourceDownloader downloader, H5ResourceDiskCache cache)
    {
        this.resDownloader = downloader;
        this.resDiskCache = cache;
    }

    public void startDownload()
    {
        // Starts a worker only when none is running. stopDownload only sets the flag, and the
        // worker leaves after its current item and sleep.
        if(isStopThread)
        {
            isStopThread = false;
            new Thread(downloadRunnable).start();
        }
    }
    public void stopDownload()
    {
        isStopThread = true;
    }

    public void addResourceInfos(List<H5CacheResourceVo> list)
    {
        synchronized (queueDownLoadResource) {
            for(H5CacheResourceVo resourceVo: list )
            {
                addResource(resourceVo);
            }
        }
    }

    /**
     * Handles at most one resource per pass, then sleeps 100 ms whether or not the queue was
     * empty.
     */
    private Runnable downloadRunnable = ()->{
        while(!isStopThread)
        {
            //取出下载队列头，下载
            H5CacheResourceVo headerItem = popHeaderResource();
            if (headerItem!=null) {
                downloadResource(headerItem);
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };

    /////////////////////////////////////////////////////
    //下载队列操作模块
    /////////////////////////////////////////////////////
    protected H5CacheResourceVo popHeaderResource()
    {
        H5CacheResourceVo resourceVo = null;
        synchronized(queueDownLoadResource) {
            if (queueDownLoadResource == null || queueDownLoadResource.size() == 0) {
                return null;
            }
            resourceVo = queueDownLoadResource.poll();
        }
        return resourceVo;
    }

    protected void addResource(H5CacheResourceVo res)
    {
        synchronized(queueDownLoadResource) {
            if(queueDownLoadResource != null) {
                queueDownLoadResource.offer(res);
            }
        }
    }

    protected H5CacheResourceVo removeResource(H5CacheResourceVo res)
    {
        return removeResource(res.getUrl());
    }

    protected H5CacheResourceVo removeResource(String resUrl)
    {
        H5CacheResourceVo resource = null;
        synchronized(queueDownLoadResource) {
            if( queueDownLoadResource == null || queueDownLoadResource.size() == 0 ) {
                return null;
            }
            // Scans the whole queue; if the URL occurs more than once, the last match found is the
            // one passed to remove.
            for( Iterator<H5CacheResourceVo> downLoadResourceIterator = queueDownLoadResource.iterator(); downLoadResourceIterator.hasNext(); ) {
                H5CacheResourceVo downLoadResource = downLoadResourceIterator.next();
                if( downLoadResource.getUrl().equals(resUrl) ) {
                    resource = downLoadResource;
                }
            }
            if( resource != null ) {
                queueDownLoadResource.remove(resource);
            }
        }
        return resource;
    }

    /////////////////////////////////////////////////////
    //加载和下载模块
    /////////////////////////////////////////////////////
    public InputStream loadResource(H5CacheResourceVo res)
    {
        InputStream is = resDiskCache.loadResourceFromCache(res);
        if(is == null)
        {
            // The worker creates the temp file only while holding the lock. Once the lock is taken
            // here, that save has ended and the disk is read again.
            if (resDiskCache.resourceTempFileExist(res)) {
                //【问题】矛盾1：这里会存在Null但是并不是不存在的问题，只是正在下载，需要线程等待完成后读取
                H5CacheLog.d("H5CacheLog","[intercept] 本地缓存临时文件已经存在，等待完成加载 [%s][%s]",res.getUrl(),res.getFileMd5());
                waitResourceLoadLock.lock();
                is = resDiskCache.loadResourceFromCache(res);
                waitResourceLoadLock.unlock();
            }
        }
        // With nothing usable on disk, the resource is removed from the queue so the worker will
        // not fetch it too. It is then downloaded here, saved, and read back from disk so its MD5
        // is checked. A failed download or a mismatch returns null.
        if(is == null)
        {
            //从下载队列里面删除
            removeResource(res);

            H5CacheLog.d("H5CacheLog","[intercept] 本地缓存文件不存在，远程加载 [%s][%s]",res.getUrl(),res.getFileMd5());
            is = resDownloader.loadFromServer(res.getUrl());
            if(is != null)
            {
                //保存到磁盘
                resDiskCache.saveResource(res, is);
                //再从磁盘加载
                is = resDiskCache.loadResourceFromCache(res);
            }
        }else{
            H5CacheLog.d("H5CacheLog","[intercept] 本地缓存文件已存在，本地加载 [%s][%s]",res.getUrl(),res.getFileMd5());
        }
        return is;
    }

    private void downloadResource(H5CacheResourceVo res)
    {
        // Skips the download when this version is already saved, or when a temp file shows a save
        // in progress or left over.
        if(!resDiskCache.resouceCacheFileExist(res) && !resDiskCache.resourceTempFileExist(res)) {
            InputStream is = resDownloader.loadFromServer(res.getUrl());
            if (is != null) {
                // Holding the lock across the save lets loadResource wait for it to finish.
                waitResourceLoadLock.lock();
                resDiskCache.saveResource(res, is);
                waitResourceLoadLock.unlock();
                H5CacheLog.d("H5CacheLog","[preload] 缓存文件下载成功 [%s][%s]",res.getUrl(),res.getFileMd5());
            } else {
                H5CacheLog.e("H5CacheLog","[preload] 缓存文件下载失败 [%s][%s]",res.getUrl(),res.getFileMd5());
            }
        }else{
            H5CacheLog.e("H5CacheLog","[preload] 缓存文件已经存在 [%s][%s]",res.getUrl(),res.getFileMd5());
        }
    }

}
