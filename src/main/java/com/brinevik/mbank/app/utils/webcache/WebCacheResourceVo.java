/*
 * Both values are set only through the constructor and there are no setters, so an instance never
 * changes.
 */
package com.brinevik.mbank.app.utils.webcache;

/**
 * 缓存资源文件信息：资源地址及文件MD5
 */
public class WebCacheResourceVo {

	private String url;
	private String fileMd5;

	public WebCacheResourceVo(String url, String fileMd5) {
		this.url = url;
		this.fileMd5 = fileMd5;
	}

	public String getUrl() {
		return url;
	}

	public String getFileMd5() {
		return fileMd5;
	}
}
