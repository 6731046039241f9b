/*
 * Collects request parameters as name/value pairs, then gives their content type and processed
 * body string.
 */
package com.brinevik.service.param;

public interface YTRequestParams {

	public void put(String name, Object value);

	/**
	 * 获取表单提交的参数类型
	 */
	public String getContentType();

	/**
	 * 获取处理后的请求参数
	 */
	public String getParamsString();
}
