/*
 * Keeps an offline copy of web resources up to date. On a background thread, the singleton first
 * unpacks a bundled assets archive when the stored version is older. It then runs a main-looper
 * loop that asks the server for the resource version every ten minutes. When the server version
 * differs from the database one, it fetches the "path=md5" resource list, rewrites the resource
 * table and version, and then sets the flag that lets loadResource serve streams through
 * ResourceDownloader. CheckLoadUrl picks the URL a page should load for a menu entry, and clears
 * the cache when that entry's stored version changes.
 */
package com.brinevik.mbank.app.utils.webcache;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brinevik.http.TextHttpResponseHandler;
import com.brinevik.logs.Logs;
import com.brinevik.mbank.app.android.application.MyApplication;
import com.brinevik.mbank.app.utils.menu.DynamicMenuDao;
import com.brinevik.mbank.app.utils.menu.entity.DynamicMenuVo;
import com.brinevik.service.ServiceUrlManager;
import com.brinevik.service.http.APPRestClient;
import com.brinevik.utils.StringUtil;
import com.brinevik.utils.sputil.SharedPreferenceUtil;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

public class WebCacheManager {

	public static final String TAG = WebCacheManager.class.getSimpleName();

	private static final int UNZIP_STATUS_NOT_NEED = 1;
	private static final int UNZIP_STATUS_SUCCESS = 2;
	private static final int UNZIP_STATUS_ERROR = 3;
	private static final int START_SERVICE_STATUS_FINISH = 4;

	/**
	 * Evaluated when the class loads, so the MyApplication instance must already exist by then.
	 */
	public static final String WEBCACHE_PATH = MyApplication.getInstance().getFilesDir() + File.separator + "res";
	private static final String WEBCACHE_VERSION_FLAG = "WEBCACHE_VERSION";

	private static volatile WebCacheManager instance = null;

	/**
	 * 10 × 60 × 1000 = 600000 ms, i.e. ten minutes between scheduled version checks.
	 */
	private int mDelayMillis = 10 * 60 * 1000;
	/**
	 * volatile so a value written by an HTTP callback is seen by threads calling loadResource.
	 */
	private volatile boolean mIsGetResourceListSuccess = false;

	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Reposts itself after each check, forming a repeating loop on the main looper until
	 * stopService removes it.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			Logs.d(TAG, "==== 启动版本检测 ====");
			checkWebCacheVersion();
			handler.postDelayed(this, mDelayMillis);
		}
	};

	private ResourceCache mResourceCahce = null;
	private ResourceDownloader mResourceDownloader = null;

	private WebCacheManager() {
		mResourceCahce = new ResourceCache(WEBCACHE_PATH);
		// The downloader gets the same ResourceCache instance, so both work on one cache
		// directory.
		mResourceDownloader = new ResourceDownloader(mResourceCahce);
	}

	/**
	 * Double-checked locking. The volatile instance field makes any thread that sees a non-null
	 * value also see a fully constructed object.
	 */
	public static WebCacheManager getInstance() {
		if (instance == null) {
			synchronized (WebCacheManager.class) {
				if (instance == null) {
					instance = new WebCacheManager();
				}
			}
		}
		return instance;
	}

	/**
	 * The listener first gets onUnzipFinish with status 1, 2 or 3, then onStartServiceFinish after
	 * startService has run. Both messages are sent in that order from the same worker thread.
	 */
	public void startServiceWithAssetsWebResouce(final String assetsName, final int version, final WebCacheInitListener listener) {

		// The no-argument Handler binds to the calling thread's Looper, so that thread must have
		// one, and the listener callbacks and startService run there.
		final Handler innerHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case UNZIP_STATUS_NOT_NEED:
				case UNZIP_STATUS_SUCCESS:
				case UNZIP_STATUS_ERROR:
					listener.onUnzipFinish(msg.what);
					break;
				case START_SERVICE_STATUS_FINISH:
					startService();
					listener.onStartServiceFinish();
					break;
				}
			}
		};

		new Thread(new Runnable() {

			@Override
			public void run() {
				initWebResouceFromAssets(assetsName, version, innerHandler);
				innerHandler.sendEmptyMessage(START_SERVICE_STATUS_FINISH);
			}
		}).start();
	}

	private void initWebResouceFromAssets(String assetsName, int version, Handler handler) {
		int oldVersion = SharedPreferenceUtil.getInfoFromShared(WEBCACHE_VERSION_FLAG, 0);
		// A stored 0 means nothing has been unpacked yet, so the archive is always unzipped. For
		// example, stored 3 with bundled 3 skips the unzip, and stored 3 with bundled 4 unpacks.
		if (oldVersion != 0 && oldVersion >= version) {
			if (handler != null) {
				handler.sendEmptyMessage(UNZIP_STATUS_NOT_NEED);
			}
		} else {
			boolean isSuccess = WebCacheUnzipTool.unzipResouceFromAssets(MyApplication.getInstance(), assetsName, WEBCACHE_PATH);
			if (isSuccess) {
				// The version is saved only after a successful unzip, so a failed run unpacks
				// again on the next start.
				SharedPreferenceUtil.setInfoToShared(WEBCACHE_VERSION_FLAG, version);
				if (handler != null) {
					handler.sendEmptyMessage(UNZIP_STATUS_SUCCESS);
				}
			} else {
				if (handler != null) {
					handler.sendEmptyMessage(UNZIP_STATUS_ERROR);
				}
			}
		}
	}

	public void startService() {
		// One check runs immediately, and the repeating runnable first fires after the ten-minute
		// delay.
		checkWebCacheVersion();
		handler.postDelayed(runnable, mDelayMillis);
	}

	public void stopService() {
		mResourceDownloader.stopDownload();
		// Only the scheduled runnable is removed; retry runnables posted by the failure callbacks
		// are separate objects.
		handler.removeCallbacks(runnable);
	}

	private void checkWebCacheVersion() {
		APPRestClient.get(ServiceUrlManager.getServiceAbsUrl("R.version"), null, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Headers headers, String response) {
				// The whole response body is used as the server version string and compared
				// unchanged.
				versionCompare(response);
			}

			@Override
			public void onFailure(int statusCode, Headers headers, String response, Throwable throwable) {
				// Clearing the flag makes loadResource return null until a later check succeeds;
				// the check is retried after 5 seconds.
				mIsGetResourceListSuccess = false;
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						checkWebCacheVersion();
					}
				}, 5000);
			}
		});
	}

	private void downloadResourceInfos(final String serverVersion) {
		APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("R.info"), (String) null, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Headers headers, String response) {
				Logs.d(TAG, response);
				// Each line is expected to look like "relativePath=md5"; updateResourceInfos drops
				// lines that do not split into exactly two parts.
				String[] resourceInfos = response.split("\n");
				boolean isSuccess = updateResourceInfos(resourceInfos);
				// The new version is stored only when the table was rewritten, so a failed save
				// makes the next check fetch the list again. The downloader starts in either case.
				if (isSuccess) {
					WebCacheDbUtils.updateLocalVersion(new WebCacheVersionVo(serverVersion, 0));
				}
				mIsGetResourceListSuccess = true;
				mResourceDownloader.startDownload();
			}

			@Override
			public void onFailure(int statusCode, Headers headers, String response, Throwable throwable) {
				// Retries every 5 seconds with no limit until the list request succeeds.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						downloadResourceInfos(serverVersion);
					}
				}, 5000);
			}
		}, null);
	}

	private void versionCompare(String serverVersion) {
		WebCacheVersionVo webCacheVersionVo = WebCacheDbUtils.findLocalVersion();
		// A missing local row or any string difference triggers a list download. Equal versions go
		// straight to downloading against the existing table.
		if (webCacheVersionVo == null || !webCacheVersionVo.getVersion().equals(serverVersion)) {
			downloadResourceInfos(serverVersion);
		} else {
			mIsGetResourceListSuccess = true;
			mResourceDownloader.startDownload();
		}
	}

	private boolean updateResourceInfos(String[] resourceInfos) {
		boolean result = true;
		if (resourceInfos != null) {
			List<WebCacheResourceVo> listResource = new ArrayList<WebCacheResourceVo>();
			for (int i = 0; i < resourceInfos.length; i++) {
				// For example, "/js/app.js=abc" becomes the URL from
				// getServiceAbsUrl("/js/app.js") paired with "abc". A line with a second '='
				// splits into three parts and is skipped.
				String[] paths = resourceInfos[i].split("=");
				if (paths != null && paths.length == 2) {
					WebCacheResourceVo vo = new WebCacheResourceVo(ServiceUrlManager.getServiceAbsUrl(paths[0]), paths[1]);
					Logs.d(TAG, "保存URL：" + ServiceUrlManager.getServiceAbsUrl(paths[0]));
					listResource.add(vo);
				}
			}
			// A null array returns true without touching the table.
			result = WebCacheDbUtils.updateLocalResource(listResource);
		}
		return result;
	}

	/**
	 * Returns null before any resource list has been accepted, and for URLs not in the table. The
	 * lookup matches the absolute URLs stored by updateResourceInfos.
	 */
	public InputStream loadResource(String url) {
		InputStream stream = null;
		if (mIsGetResourceListSuccess) {
			WebCacheResourceVo resourceVo = WebCacheDbUtils.findResources(url);
			if (resourceVo != null) {
				stream = mResourceDownloader.loadResource(resourceVo);
			}
		}
		return stream;
	}

	public boolean clearCache() {
		// The && short-circuits, so the menu version table is emptied only when clearing the file
		// cache succeeded.
		return mResourceCahce.clearCache() && WebCacheDbUtils.deleteMenuVersion();
	}

	/**
	 * Records the menu version and returns the URL to load: an http(s) URL unchanged, otherwise a
	 * YT.loadIndexPage javascript call. It returns an empty string when clearing the cache or
	 * recording the new version fails.
	 */
	public String CheckLoadUrl(UrlVersionVo versionVo) {
		UrlVersionVo oldVersionVo = WebCacheDbUtils.findMenuVersion(versionVo.getUrl());
		String result = "";
		if (oldVersionVo == null || StringUtil.isEmpty(oldVersionVo.getVersion())) {
			WebCacheDbUtils.insertMenuVersion(versionVo);
			result = retrieveUrl(versionVo);
		} else {
			if (oldVersionVo.getVersion().equals(versionVo.getVersion())) {
				// 不必清空
				if (versionVo.getUrl().startsWith("http://") || versionVo.getUrl().startsWith("https://")) {
					result = versionVo.getUrl();
				} else {
					result = retrieveUrl(versionVo);
				}
			} else {
				// The stored version differs, so the file cache and the whole menu version table
				// are emptied before the new version is recorded.
				if (clearCache()) {
					if (WebCacheDbUtils.insertMenuVersion(versionVo)) {
						if (versionVo.getUrl().startsWith("http://") || versionVo.getUrl().startsWith("https://")) {
							WebCacheDbUtils.insertMenuVersion(versionVo);
							result = versionVo.getUrl();
						} else {
							// After clearing, the menu with id "999" is recorded again and its
							// page hosts the path. For example, path "a/b" yields
							// getServiceAbsUrl(menuPath) + "?path=a/b".
							DynamicMenuVo menuVo = new DynamicMenuDao().getMenuById("999");
							WebCacheDbUtils.insertMenuVersion(new UrlVersionVo(menuVo.getMENU_PATH(), menuVo.getMENU_VERSION()));
							WebCacheDbUtils.insertMenuVersion(versionVo);
							result = ServiceUrlManager.getServiceAbsUrl(menuVo.getMENU_PATH()) + "?path=" + versionVo.getUrl();
						}
					} else {
						result = "";
					}
				} else {
					result = "";
				}
			}
		}
		return result;
	}

	private String retrieveUrl(UrlVersionVo versionVo) {
		return (versionVo.getUrl().startsWith("http://") || versionVo.getUrl().startsWith("https://")) ? versionVo.getUrl() : String
				.format("javascript:YT.loadIndexPage('%s')", versionVo.getUrl());
	}

	public interface WebCacheInitListener {

		/**
		 * result is 1 when no unzip was needed, 2 on success and 3 on failure.
		 */
		void onUnzipFinish(int result);

		void onStartServiceFinish();
	}

}
