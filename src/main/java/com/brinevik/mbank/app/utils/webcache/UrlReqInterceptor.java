/*
 * Decides which WebView URL requests are answered from the web cache, and builds a
 * WebResourceResponse for them. intercept strips the query string. URLs containing ".encrypt." are
 * always served; other URLs are served only under the OPEN cache policy, and only when they match
 * a configured regex list, or in every case when no list is set. Content comes from
 * WebCacheManager, and a null return means no cached response was produced.
 */
package com.brinevik.mbank.app.utils.webcache;

import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import com.brinevik.logs.Logs;

import java.io.InputStream;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 请求拦截器
 * 
 */
public class UrlReqInterceptor {

	public static final String TAG = UrlReqInterceptor.class.getSimpleName();
	
	/**
	 * Each pattern matches when the extension appears after a dot anywhere in the URL, not only at
	 * its end; for example, "a.json" matches the JS pattern.
	 */
	public static final String REGEX_URL_JS = ".*\\.[j|J][s|S].*";
	public static final String REGEX_URL_CSS = ".*\\.[c|C][s|S][s|S].*";
	public static final String REGEX_URL_PNG = ".*\\.[p|P][n|N][g|G].*";
	public static final String REGEX_URL_JPG = ".*\\.[j|J][p|P][g|G].*";
	public static final String REGEX_URL_HTML = ".*\\.[h|H][t|T][m|M][l|L].*";
	public static final String REGEX_URL_TTF = ".*\\.[t|T][t|T][f|F].*";
	/**
	 * Marks encrypted resources by name, for example "index.encrypt.html".
	 */
	public static final String REGEX_URL_ENCRYPTION = ".*\\.encrypt\\..*";

	/**
	 * 缓存策略 
	 * 	OPEN : 开启缓存 
	 * 	CLOSE : 关闭缓存
	 * 
	 */
	public enum CachePolicy {
		OPEN, CLOSE
	}

	private List<String> urlInterceptRegexFilters = null; // 链接拦截过滤
	private CachePolicy cachePolicy = CachePolicy.OPEN;

	private static UrlReqInterceptor instance = null;

	private UrlReqInterceptor() {

	}

	/**
	 * Created lazily. The class lock is checked twice so that only one caller creates the
	 * instance.
	 */
	public static UrlReqInterceptor getInstance() {
		if (instance == null) {
			synchronized (UrlReqInterceptor.class) {
				if (instance == null) {
					instance = new UrlReqInterceptor();
				}
			}
		}
		return instance;
	}

	public void setCachePolicy(CachePolicy cachePolicy) {
		this.cachePolicy = cachePolicy;
	}

	public CachePolicy getCachePolicy() {
		return cachePolicy;
	}

	public void setUrlInterceptRegexFilters(List<String> filters) {
		urlInterceptRegexFilters = filters;
	}

	public void clearUrlInterceptRegexFilters() {
		urlInterceptRegexFilters = null;
	}

	/**
	 * 拦截资源链接
	 * 
	 * @param url  加密 index.encrypt.html 未加密 index.html
	 * @return
	 */
	public WebResourceResponse intercept(String url) {
		WebResourceResponse webResourceResponse = null;
		String baseUrl = getResourceBaseUrl(url);
		Logs.d(TAG, baseUrl);
		// Encrypted URLs are served whatever the cache policy and filters.
		if (isEncryptResource(baseUrl)) {
			// 加密资源的获取
			webResourceResponse = loadResourceResponse(baseUrl);
		} else if (cachePolicy == CachePolicy.OPEN) {
			// 静态资源的获取
			if (isInterceptResource(baseUrl)) {
				webResourceResponse = loadResourceResponse(baseUrl);
			}
		}
		return webResourceResponse;
	}
	
	/**
	 * 过滤网络链接携带参数
	 * @param url
	 * @return
	 */
	private String getResourceBaseUrl(String url) {
		// For example, "a.js?v=2" gives "a.js"; a URL without '?' is returned whole.
		String[] arrays = url.split("\\?");
		return arrays[0];
	}

	/**
	 * 获取缓存资源
	 * 
	 * @param url
	 * @return
	 */
	private WebResourceResponse loadResourceResponse(String url) {
		WebResourceResponse webResourceResponse = null;
		InputStream inputStream = WebCacheManager.getInstance().loadResource(url);
		if (inputStream != null) {
			// The MIME type comes from the URL's extension and may be null for an unknown
			// extension; the encoding is always given as UTF-8.
			webResourceResponse = new WebResourceResponse(getMimeType(url.toString()), "UTF-8", inputStream); // 资源映射
		}
		return webResourceResponse;
	}

	/**
	 * 是否拦截资源请求
	 * 
	 * @param url
	 * @return
	 */
	private boolean isInterceptResource(String url) {
		boolean isIntercept = false;
		// A null list intercepts everything, while an empty list intercepts nothing; any single
		// matching regex is enough.
		if (urlInterceptRegexFilters == null) { // 拦截全部
			isIntercept = true;
		} else {
			for (int i = 0; i < this.urlInterceptRegexFilters.size(); i++) {
				String fileSuffixRegex = this.urlInterceptRegexFilters.get(i);
				if (Pattern.matches(fileSuffixRegex, url)) {
					isIntercept = true;
				}
			}
		}
		return isIntercept;
	}

	/**
	 * 获取资源对应的mime类型
	 * 
	 * @param path
	 * @return
	 */
	private String getMimeType(String path) {
		String type = null;
		String extension = MimeTypeMap.getFileExtensionFromUrl(path);
		if (extension != null) {
			MimeTypeMap mime = MimeTypeMap.getSingleton();
			type = mime.getMimeTypeFromExtension(extension);
		}
		return type;
	}
	
	public static boolean isEncryptResource(String url) {
		return Pattern.matches(REGEX_URL_ENCRYPTION, url);
	}
}
