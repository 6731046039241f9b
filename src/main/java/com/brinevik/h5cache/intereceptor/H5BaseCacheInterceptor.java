/*
 * Serves locally cached H5 resources in place of network loads. loadUrl strips the query string,
 * checks the remaining URL against the optional regex filter list, and asks the H5CacheService
 * singleton for a stream. A found stream is wrapped in a WebResourceResponse whose MIME type comes
 * from the URL extension. Otherwise null is returned.
 */
package com.brinevik.h5cache.intereceptor;

import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import com.brinevik.h5cache.H5CacheService;

import java.io.InputStream;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 对资源的URL解析，根据URL把H5本地资源切入到WebView中
 * 
 * 
 */
public class H5BaseCacheInterceptor implements H5CacheInterceptor {

	public static final String REGEX_URL_CSS = ".*\\.[c|C][s|S][s|S].*";

	public static final String REGEX_URL_JS = ".*\\.[j|J][s|S].*";

	public static final String REGEX_URL_PNG = ".*\\.[p|P][n|N][g|G].*";

	public static final String REGEX_URL_JPG = ".*\\.[j|J][p|P][g|G].*";

	public static final String REGEX_URL_TTF = ".*\\.[t|T][t|T][f|F].*";

	public static final String REGEX_URL_HTML = ".*\\.[h|H][t|T][m|M][l|L].*";

	/**
	 * Null means every URL is intercepted. The setter stores the caller's list by reference.
	 */
	private List<String> urlInterceptRegexFilters = null;

	public void setUrlInterceptRegexFilters(List<String> regexFilters) {
		urlInterceptRegexFilters = regexFilters;
	}

	/**
	 * Restores the intercept-everything behaviour.
	 */
	public void clearUrlInterceptRegexFilters() {
		urlInterceptRegexFilters = null;
	}

	public WebResourceResponse loadUrl(String url) {
		WebResourceResponse resourceResponse = null;

		// 过滤后缀后的URL
		String baseUrl = getResourceBaseUrl(url);
		if (isInterceptResource(baseUrl)) {
			resourceResponse = loadResourceResponse(baseUrl);
		}
		return resourceResponse;
	}

	/**
	 * 过滤URL中的参数数据
	 * 
	 * @param url
	 * @return
	 */
	private String getResourceBaseUrl(String url) {
		// A URL without '?' is returned whole.
		return url.split("\\?")[0];
	}

	/**
	 * 加载本地资源
	 * 
	 * @param url
	 * @return
	 */
	private WebResourceResponse loadResourceResponse(String url) {
		WebResourceResponse webResourceResponse = null;
		InputStream inputStream = H5CacheService.getInstance().loadResource(url);
		// A null stream means the resource is not cached, so the method returns null.
		if (inputStream != null) {
			// The encoding is always UTF-8, even for images. The MIME type may be null when the
			// extension is unknown.
			webResourceResponse = new WebResourceResponse(getMimeType(url.toString()), "UTF-8", inputStream);
		}
		return webResourceResponse;
	}

	/**
	 * 检查url文件后缀名是否在过滤类表中
	 * 
	 * @param url
	 * @return
	 */
	private boolean isInterceptResource(String url) {
		boolean intercept = false;
		if (urlInterceptRegexFilters == null) {
			intercept = true;
		} else {
			// Any single matching pattern intercepts the URL. An empty list intercepts nothing.
			for (int i = 0; i < urlInterceptRegexFilters.size(); i++) {
				String fileSuffixRegex = urlInterceptRegexFilters.get(i);
				if (Pattern.matches(fileSuffixRegex, url)) {
					intercept = true;
				}
			}
		}
		return intercept;
	}

	/**
	 * 获取url的后缀名，并返回MimeType类型
	 * 
	 * @param url
	 * @return
	 */
	private String getMimeType(String url) {
		String type = null;
		String extension = MimeTypeMap.getFileExtensionFromUrl(url);
		if (extension != null) {
			MimeTypeMap mime = MimeTypeMap.getSingleton();
			// Returns null for an unrecognised extension.
			type = mime.getMimeTypeFromExtension(extension);
		}
		return type;
	}
}
