/*
 * Values are fixed at construction and never change. The int status is stored as given, with no
 * range check.
 */
package com.brinevik.mbank.app.utils.webcache;

/**
 * 本地缓存版本信息：版本号及更新状态
 */
public class WebCacheVersionVo {

	private String version;
	private int status;

	public WebCacheVersionVo(String version, int status) {
		this.version = version;
		this.status = status;
	}

	public String getVersion() {
		return version;
	}

	public int getStatus() {
		return status;
	}
}
