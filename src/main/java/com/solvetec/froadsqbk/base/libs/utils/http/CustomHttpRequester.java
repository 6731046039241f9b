/*
 * Implements HttpRequester by sending a string body in an HTTP POST through HttpRequest, applying
 * optional headers and fixed timeouts, and returning the response body as a string.
 */
package com.solvetec.froadsqbk.base.libs.utils.http;

import java.util.Map;

public class CustomHttpRequester implements HttpRequester {

	/**
	 * Http POST with timeout
	 */
	// POST请求数据并返回结果（可以定制超时）
	@Override
	public String postBody(String originalURL, Map<String, String> headers, String body) throws HttpRequest.HttpException {
		HttpRequest request = HttpRequest.post(originalURL, true);
		// 对于headers
		if(!headers.isEmpty()) {
			request.headers(headers);
		}
		// These values match TIMEOUT_CONNECT and TIMEOUT_READ in HttpRequester, and they are set
		// before send(body) writes the request.
		request.connectTimeout(10000);
		request.readTimeout(5000);
		request.send(body);
		// Any HttpRequest.HttpException from send or body passes straight to the caller.
		return request.body();
	}

	@Override
	public String postForm(String url, Map<String, String> headers,
			Map<String, String> form) throws HttpRequest.HttpException {
		return null;
	}

	@Override
	public String get(String url, Map<String, String> headers,
			Map<String, String> params) throws HttpRequest.HttpException {
		return null;
	}

	@Override
	public String postFormWithTimeout(String url,
			Map<String, String> headers, Map<String, String> form)
			throws HttpRequest.HttpException {
		return null;
	}

}
