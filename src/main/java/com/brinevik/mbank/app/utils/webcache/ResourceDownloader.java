/*
 * Fetches web resources over HTTP(S) into a ResourceCache, either on demand for a page request or
 * in the background from a queue of pending resources loaded through WebCacheDbUtils. A worker
 * thread started by startDownload polls the queue every 100 ms. It downloads each head entry that
 * has neither a finished nor a temp cache file. loadResource serves from the cache first, waits on
 * a shared lock while a temp file shows a download in progress, and otherwise removes the entry
 * from the queue, fetches it directly, saves it and rereads it from the cache.
 */
package com.brinevik.mbank.app.utils.webcache;

import com.brinevik.logs.Logs;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * 静态资源下载器 采用单线程更新静态资源
 * 
 */
class ResourceDownloader {

	private ResourceCache mResourceCache;

	public static final String TAG = ResourceDownloader.class.getSimpleName();

	/**
	 * Starts true so the first startDownload launches the thread; volatile so the worker loop sees
	 * the change made by stopDownload.
	 */
	private volatile boolean isStopThread = true;
	private Lock waitResourceLoadLock = new ReentrantLock();

	/**
	 * Every queue method synchronizes on this object. loadResourceInfos replaces it, so each
	 * method locks whichever list is current when it runs.
	 */
	private Queue<WebCacheResourceVo> queueDownLoadResource = new LinkedList<WebCacheResourceVo>(); // 下载队列
																									// 第一个元素才下载

	/**
	 * 资源下载线程 用以下载需要更新的资源
	 */
	private Runnable downloadRunnable = new Runnable() {
		@Override
		public void run() {
			while (!isStopThread) {
				WebCacheResourceVo vo = popHeaderResource(); // 移除队列头部的资源
				if (vo != null) {
					downloadResource(vo);
				}
				try {
					// The 100 ms sleep also runs when the queue is empty, so an idle worker does
					// not spin.
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};

	public ResourceDownloader(ResourceCache resourceCache) {
		this.mResourceCache = resourceCache;
	}

	/**
	 * 开始下载
	 */
	public void startDownload() {
		// Reloads the queue on every call, even while the worker is already running. A new thread
		// starts only when the flag shows the worker stopped.
		loadResourceInfos();
		if (isStopThread) {
			isStopThread = false;
			new Thread(downloadRunnable).start();
		}
	}

	/**
	 * 取消下载
	 */
	public void stopDownload() {
		isStopThread = true;
	}

	private void loadResourceInfos() {
		// 加载后台待更新静态资源
		queueDownLoadResource = WebCacheDbUtils.findAllResources();
	}

	protected WebCacheResourceVo popHeaderResource() {
		synchronized (queueDownLoadResource) {
			WebCacheResourceVo resourceVo = null;
			if (queueDownLoadResource != null && queueDownLoadResource.size() != 0) {
				resourceVo = queueDownLoadResource.poll();
			}
			return resourceVo;
		}
	}

	protected void addResource(WebCacheResourceVo resourceVo) {
		synchronized (queueDownLoadResource) {
			if (queueDownLoadResource == null) {
				return;
			}
			queueDownLoadResource.offer(resourceVo);
		}
	}

	protected WebCacheResourceVo removeResource(WebCacheResourceVo resourceVo) {
		return removeResource(resourceVo.getUrl());
	}

	protected WebCacheResourceVo removeResource(String url) {
		synchronized (queueDownLoadResource) {
			WebCacheResourceVo resourceVo = null;
			if (queueDownLoadResource != null && queueDownLoadResource.size() != 0) {
				Iterator<WebCacheResourceVo> downLoadResourceIterator = queueDownLoadResource.iterator();

				WebCacheResourceVo curResourceVo = null;
				WebCacheResourceVo removeResourceVo = null;
				// Scans the whole queue, so the last entry with this URL is chosen. remove then
				// drops a single entry, even when the URL appears several times.
				while (downLoadResourceIterator.hasNext()) {
					curResourceVo = downLoadResourceIterator.next();
					if (curResourceVo.getUrl().equals(url)) {
						removeResourceVo = curResourceVo;
					}
				}
				resourceVo = removeResourceVo;
				if (resourceVo != null) {
					queueDownLoadResource.remove(resourceVo);
				}
			}
			return resourceVo;
		}
	}

	/**
	 * webview加载缓存资源
	 * @param resourceVo
	 * @return
	 */
	public InputStream loadResource(WebCacheResourceVo resourceVo) {
		// 优先缓存中寻找
		InputStream inputStream = mResourceCache.loadResourceFromCache(resourceVo);
		// 缓存不存在 临时缓存文件存在 则等待文件下载完毕
		if (inputStream == null && mResourceCache.resourceTempFileExist(resourceVo)) {
			// downloadResource holds this lock through the whole fetch and save. Acquiring it here
			// waits until the temp file has been renamed, then the cache is tried again.
			waitResourceLoadLock.lock(); // 等待资源加载完毕
			inputStream = mResourceCache.loadResourceFromCache(resourceVo);
			waitResourceLoadLock.unlock();
		}

		if (inputStream == null) { // 缓存不存在 临时缓存文件也不存在 交由网络请求 取消其他资源下载
			// 重新配置当前链接最高优先级
			removeResource(resourceVo);
			// 请求远程服务端
			inputStream = loadResourceFromServer(resourceVo.getUrl());
			// 网络请求内容构造成流对象 跟缓存对象一样 故需要缓存 再加载本地
			if (inputStream != null) {
				// saveResource consumes and closes the network stream, so the content is read back
				// from the cache file. That read also applies the digest check and decryption.
				mResourceCache.saveResource(resourceVo, inputStream); // 缓存资源
				inputStream = mResourceCache.loadResourceFromCache(resourceVo); // 再重新加载本地 否则CSS文件无法解搜索文件
			}
		} else {
			Logs.d(TAG, "loadResource [%s][%s] 缓存已存在", resourceVo.getUrl(), resourceVo.getFileMd5());
		}
		return inputStream;
	}

	/**
	 * 下载对应资源
	 * 
	 * @param resourceVo
	 */
	private void downloadResource(WebCacheResourceVo resourceVo) {
		// 首先查询缓存目录 减少资源的下载
		if (!mResourceCache.resouceCacheFileExist(resourceVo) && !mResourceCache.resourceTempFileExist(resourceVo)) {
			Logs.d(TAG, "downloadResource [%s][%s] 缓存下载", resourceVo.getUrl(), resourceVo.getFileMd5());
			waitResourceLoadLock.lock(); // 等待资源加载完毕
			InputStream inputStream = loadResourceFromServer(resourceVo.getUrl());
			if (inputStream != null) {
				mResourceCache.saveResource(resourceVo, inputStream);
			}
			waitResourceLoadLock.unlock();
		} else {
			Logs.d(TAG, "downloadResource [%s][%s] 缓存已存在", resourceVo.getUrl(), resourceVo.getFileMd5());
		}
	}

	/**
	 * 从PU端网络加载资源
	 * 
	 * @param url
	 * @return
	 */
	private InputStream loadResourceFromServer(String url) {
		InputStream inputStream = null;
		try {
			URL fileUrl = new URL(url);
			HttpURLConnection conn = null;
			// The HTTPS branch only casts to HttpsURLConnection; both branches share the same
			// timeouts and response handling, and HTTPS connections use the default socket factory
			// that trustAllHosts installs.
			if (fileUrl.getProtocol().toUpperCase().equals("HTTPS")) {
				HttpsURLConnection https = (HttpsURLConnection) fileUrl.openConnection();
				conn = https;
			} else {
				conn = (HttpURLConnection) fileUrl.openConnection();
			}
			// Uses 5000 ms connect and read timeouts. Any status other than 200, and any
			// exception, gives null.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			// 文件下载成功
			if (conn.getResponseCode() == 200) {
				// 下载文件流
				inputStream = conn.getInputStream();
			}
		} catch (Exception e) {
		}
		return inputStream;
	}

	/**
	 * Https方式加载资源，使用系统默认的证书校验
	 */
	public static void trustAllHosts() {
		try {
			// Initialising with a null KeyStore selects the platform's default trust store. The
			// resulting factory becomes the default for every HttpsURLConnection opened afterwards
			// in the process.
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init((KeyStore) null);
			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, tmf.getTrustManagers(), new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
