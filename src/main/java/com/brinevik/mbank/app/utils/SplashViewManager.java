/*
 * Builds the view shown at app start, either a fading picture or a playing video, from a file
 * cached in the app's files/splash directory. loadSplashView sends a request for the latest
 * start-page data and then builds a view from whatever file is already cached. The response stores
 * start-page image URLs in shared preferences and downloads the first banner image on a background
 * thread under an MD5-derived file name, emptying the cache first, so the new image is only used
 * by a later call. BaseSplashView and its two inner subclasses wrap the actual view, and start
 * reports completion through OnStopListener.
 */
package com.brinevik.mbank.app.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import cn.com.elvitro.FilterUtil;

import com.brinevik.logs.Logs;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.application.MyApplication;
import com.brinevik.mbank.app.android.entity.open.StartPageVoList;
import com.brinevik.mbank.app.service.ServiceCode;
import com.brinevik.mbank.app.utils.banner.entity.BannerVo;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.mbank.util.security.Md5Util;
import com.brinevik.mbank.util.security.SafeCloseUtils;
import com.brinevik.service.ServiceUrlManager;
import com.brinevik.service.http.APPResponseHandler;
import com.brinevik.service.http.APPRestClient;
import com.brinevik.service.param.YTBaseRequestParams;
import com.brinevik.service.param.YTRequestParams;
import com.brinevik.utils.CommonUtils.SharedPreferencesUtil;
import com.brinevik.utils.FileUtil;
import com.brinevik.utils.StringTools;
import com.brinevik.utils.ToastTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SplashViewManager {

	private static final String TAG = "SplashViewManager";

	/**
	 * volatile makes the double-checked locking in getInstance publish a fully constructed
	 * instance to other threads.
	 */
	private static volatile SplashViewManager instance = null;

	/**
	 * 获取单例
	 *
	 * @return
	 */
	public static SplashViewManager getInstance() {
		// The outer check skips locking once the instance exists; the inner check stops two
		// threads that both saw null from each creating an instance.
		if (instance == null) {
			synchronized (SplashViewManager.class) {
				if (instance == null) {
					instance = new SplashViewManager();
				}
			}
		}

		return instance;
	}

	/**
	 * Private, so getInstance is the only way to obtain the manager.
	 */
	private SplashViewManager() {

	}

	/**
	 * 加载开机引导view
	 *
	 * @param context
	 * @return
	 */
	public BaseSplashView loadSplashView(Context context) {
		// The download started from the response runs on its own thread, so the file it writes is
		// not used by this call.
		requestSplashResource(context);

		BaseSplashView splashView = getLastSplashView(context);

		return splashView;
	}

	/**
	 * 创建引导view
	 *
	 * @param context
	 * @param filePath 资源文件路径
	 * @return
	 */
	private BaseSplashView createSplashView(Context context, String filePath) {
		// The extension is the text after the last dot, lower-cased, e.g. ".../splash/ab12.PNG"
		// gives "png"; a path with no dot, including the empty path from getLastSplashView, falls
		// through to the default drawable.
		String extensionName = filePath.substring(filePath.lastIndexOf(".") + 1, filePath.length()).toLowerCase();

		BaseSplashView splashView = null;
		// Only png and jpg become pictures and only mp4 and 3gp become videos; any other extension
		// uses R.drawable.splash_bg.
		if (extensionName.equals("png") || extensionName.equals("jpg")) {
			splashView = new PictureSplashView(context);
			splashView.setResousePath(filePath);

		} else if (extensionName.equals("mp4") || extensionName.equals("3gp")) {
			splashView = new VideoSplashView(context);
			splashView.setResousePath(filePath);

		} else {
			// 无缓存资源时使用默认图片
			splashView = new PictureSplashView(context);
			splashView.setResouseID(R.drawable.splash_bg);
		}

		return splashView;
	}

	/**
	 * 请求开机引导页资源
	 *
	 * @param context
	 */
	public void requestSplashResource(final Context context) {
		YTRequestParams params = new YTBaseRequestParams(0);
		params.put("BANK_CODE", ((MyApplication) MyApplication.getInstance()).getBankCode());
		params.put("CHNL_TYPE", "7");//7--安卓
		String requestKey = CryptoUtil.genRandomKey();
		APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("appMenus/bannerAppList.do"), params, new APPResponseHandler<StartPageVoList>(StartPageVoList.class, requestKey) {
			@Override
			public void onSuccess(final StartPageVoList result) {
				final List<BannerVo> list = result.getLIST05();
				final List<BannerVo> startlist = result.getLIST06();

				// LIST06 supplies start-page image URLs that are only saved in shared preferences,
				// not downloaded: the first under "satrtmain" and a second, if present, under
				// "satrtlife".
				if (startlist != null && startlist.size() > 0) {
					String urlone = ServiceUrlManager.getResourceAbsUrl(ServiceCode.getImageUri(startlist.get(0).getFILE_ID()));//启动页图片
					SharedPreferencesUtil.setSharePreference(context, "satrtmain", urlone, "satrtmain");//sp保存
					if (startlist.size() > 1) {//第二页生活轮播图
                        String urltwo = ServiceUrlManager.getResourceAbsUrl(ServiceCode.getImageUri(startlist.get(1).getFILE_ID()));
                        SharedPreferencesUtil.setSharePreference(context, "satrtlife", urltwo, "satrtlife");//sp保存
					}
				}

				// Only the first LIST05 entry is cached. Its URL is hashed with MD5 into the file
				// name, so the same URL maps to the same file and an existing file means no
				// download; a changed URL gives a new name, the file is missing, and the old cache
				// is wiped before the new image is fetched.
				if (list != null && list.size() > 0) {
					final String url = ServiceUrlManager.getResourceAbsUrl(ServiceCode.getImageUri(list.get(0).getFILE_ID()));
					try {
						String fileName = Md5Util.encode(url);
						String filePath = getDiskCachePath(context);
						if (!StringTools.isEmpty(fileName) && !StringTools.isEmpty(filePath)) {
							// getDiskCachePath ends with "/", so appending the name yields a file
							// inside the splash directory.
							filePath += fileName + ".png";
							File file = new File(FilterUtil.filterPath(filePath));
							if (!file.exists()) {
								// Emptying the directory first keeps a single file there, which
								// getLastSplashView relies on when it takes the first listed file.
								FileUtil.deleteFiles(getDiskCachePath(context));
								downLoadSplashResource(url, filePath);
							}
						}

					} catch (Exception e) {
						// An error in hashing or path handling is printed and the download is
						// skipped.
						e.printStackTrace();
					}

				} else {
					// An empty or missing LIST05 clears the cache, so the next getLastSplashView
					// falls back to the default drawable.
					FileUtil.deleteFiles(getDiskCachePath(context));
				}
			}

			@Override
			public void onFailure(String errorCode, String errorMsg) {
				// Failures are only logged; the cache keeps its current contents.
				Logs.d(TAG, errorMsg);
			}
		}, requestKey);

	}


	/**
	 * 获取最后一次启动的view
	 *
	 * @param context
	 * @return
	 */
	public BaseSplashView getLastSplashView(Context context) {
		String filePath = "";
		String diskCachePath = getDiskCachePath(context);
		// A missing directory is created so later downloads have a place to write; in that case
		// filePath stays empty and the default image is chosen.
		File diskCache = new File(FilterUtil.filterPath(diskCachePath));
		if (!diskCache.exists()) {
			diskCache.mkdirs();
		} else {
			if (diskCache.isDirectory()) {
				File[] fileList = diskCache.listFiles();
				if (fileList != null && fileList.length > 0) {
					// listFiles gives no set order, so picking index 0 depends on the directory
					// holding only one file.
					filePath = fileList[0].getAbsolutePath();
				}
			}
		}

		BaseSplashView splashView = createSplashView(context, filePath);
		return splashView;
	}

	/**
	 * 获取应用内部存储的引导页缓存目录
	 *
	 * @param context
	 * @return
	 */
	private String getDiskCachePath(Context context) {
		// Computed fresh on each call as the app's internal files directory plus "/splash/".
		String diskCachePath = null;

		if (diskCachePath == null)
			diskCachePath = context.getFilesDir() + "/splash/"; // data/data/包名/files/splash/

		return diskCachePath;
	}

	/**
	 * 下载开机引导页资源
	 *
	 * @param fileUrl  资源地址
	 * @param filePath 保存路径
	 */
	private void downLoadSplashResource(final String fileUrl, final String filePath) {
		// A new thread is started for each download, so onSuccess returns before the file is
		// written.
		new Thread(new Runnable() {

			@Override
			public void run() {
				InputStream inputStream = null;
				FileOutputStream outputStream = null;
				try {
					URL url = new URL(fileUrl);
					HttpURLConnection urlconn = null;
					// HTTPS URLs open an HttpsURLConnection, which uses any default socket factory
					// installed by trustAllHosts before the connection was opened.
					if (url.getProtocol().toUpperCase().equals("HTTPS")) {
						HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
						urlconn = https;
					} else {
						urlconn = (HttpURLConnection) url.openConnection();
					}
					// Connecting and reading each time out after 5 seconds (5 * 1000 ms).
					urlconn.setConnectTimeout(5 * 1000);
					urlconn.setReadTimeout(5 * 1000);
					// Only HTTP 200 writes a file; any other status leaves none, so a later
					// response tries the download again.
					if (urlconn.getResponseCode() == 200) {
						// 获得输入流
						inputStream = urlconn.getInputStream();
						outputStream = new FileOutputStream(filePath);
						// Copies the body in 4096-byte chunks until read returns -1 at end of
						// stream.
						byte buffer[] = new byte[4096];
						int len = -1;
						while ((len = inputStream.read(buffer)) != -1) {
							outputStream.write(buffer, 0, len);
						}
						outputStream.flush();
					}
				} catch (Exception e) {
					// 下载失败后删除文件
					new File(FilterUtil.filterPath(filePath)).delete();
					e.printStackTrace();
				} finally {
					// Both streams are closed whether or not the copy succeeded, and either may
					// still be null here.
					SafeCloseUtils.close(inputStream);
					SafeCloseUtils.close(outputStream);
				}
			}
		}) {
		}.start();

	}

	/**
	 * 使用系统默认的SSL证书校验
	 */
	public static void trustAllHosts() {
		// Install the platform's default trust managers
		try {
			// Initialising the factory with a null KeyStore loads the system trust store; the
			// resulting TLS socket factory becomes the default for every HttpsURLConnection
			// created after this call.
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init((KeyStore) null);
			final TrustManager[] trustManagers = tmf.getTrustManagers();
			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, trustManagers, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		} catch (Exception e) {
			// On failure the error is printed and the previous default socket factory stays in
			// place.
			e.printStackTrace();
		}

	}


	/**
	 * splash view基类
	 *
	 */
	public abstract class BaseSplashView {
		/**
		 * Subclasses set mContext in their constructors; because the class is inner rather than
		 * static, its instances are created through the manager, as createSplashView does.
		 */
		protected Context mContext;
		/**
		 * Fired when the picture fade ends or the video completes; while it is null, no one is
		 * notified.
		 */
		protected OnStopListener onStopListener; // 停止回调

		/**
		 * The returned view carries MATCH_PARENT RelativeLayout params, so its fill-the-parent
		 * rules take effect inside a RelativeLayout parent.
		 */
		public abstract View getView();

		/**
		 * 设置资源路径
		 *
		 * @param resouseURI
		 */
		public abstract void setResousePath(String resouseURI);

		/**
		 * 设置资源ID
		 *
		 * @param resouseID
		 */
		public abstract void setResouseID(int resouseID);

		public abstract void start();

		public abstract void stop();

		/**
		 * 设置停止监听回调
		 *
		 * @param onStopListener
		 */
		public void setOnStopListener(OnStopListener onStopListener) {
			this.onStopListener = onStopListener;
		}
	}

	/**
	 * 停止监听接口
	 *
	 */
	public interface OnStopListener {
		/**
		 * 停止回调
		 */
		public void onStoped();
	}

	/**
	 * 图片 view
	 *
	 */
	@SuppressLint("NewApi")
	class PictureSplashView extends BaseSplashView {
		private ImageView mView; // 图片view

		/**
		 * 构造方法初始化
		 *
		 * @param context
		 */
		@SuppressWarnings("deprecation")
		public PictureSplashView(Context context) {
			mContext = context;
			mView = new ImageView(mContext);

			// 设置布局
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			mView.setLayoutParams(layoutParams);
		}

		@Override
		public View getView() {
			return mView;
		}

		@Override
		public void setResousePath(String resouseURI) {
			// The whole file is decoded on the calling thread.
			Bitmap bitmap = BitmapFactory.decodeFile(resouseURI);
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				// As a background, the bitmap is stretched to fill the view's bounds.
				mView.setBackground(new BitmapDrawable(mContext.getResources(), bitmap));
			} else {
				// setBackground 在 API 16 以下不可用
				mView.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), bitmap));
			}

		}

		@Override
		public void setResouseID(int resouseID) {
			mView.setBackgroundResource(resouseID);

		}

		@Override
		public void start() {
			// Fades the picture in from transparent to opaque over 500 ms; the stop listener fires
			// when the fade ends, so the picture stage reports completion after about half a
			// second.
			AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
			alphaAnimation.setDuration(500);
			alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					if (onStopListener != null) {
						onStopListener.onStoped();
					}
				}
			});
			mView.startAnimation(alphaAnimation);
		}

		@Override
		public void stop() {
			// Cancels the fade if it is still running.
			mView.clearAnimation();
		}

	}

	/**
	 * 视频 view
	 *
	 */
	class VideoSplashView extends BaseSplashView {
		private VideoView mView; // 视频控制view;

		/**
		 * 构造方法初始化
		 *
		 * @param context
		 */
		public VideoSplashView(Context context) {
			mContext = context;
			mView = new VideoView(mContext);

			// 设置布局
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			mView.setLayoutParams(layoutParams);
		}

		@Override
		public View getView() {
			return mView;
		}

		@Override
		public void setResousePath(String resouseURI) {
			// The path goes straight to VideoView; playback begins only when start is called.
			mView.setVideoPath(resouseURI);
		}

		@Override
		public void setResouseID(int resouseID) {
			String uriPath = "android.resource://" + mContext.getPackageName() + "/" + resouseID;
			mView.setVideoURI(Uri.parse(uriPath));
		}

		@Override
		public void start() {
			mView.start();
			mView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					// A long toast is shown on completion, before the stop listener fires.
					ToastTools.showLong(mContext, "播放完成");
					if (onStopListener != null) {
						onStopListener.onStoped();
					}

				}
			});
		}

		@Override
		public void stop() {
			// Stops playback and releases the player held by the VideoView.
			mView.stopPlayback();
		}

	}
}
