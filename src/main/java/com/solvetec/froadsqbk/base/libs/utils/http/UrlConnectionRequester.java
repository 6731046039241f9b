/*
 * Implements HttpRequester with a form POST through HttpRequest: postFormWithTimeout builds the
 * request from the form map, adds any headers, applies fixed timeouts and returns the response
 * body.
 */
package com.solvetec.froadsqbk.base.libs.utils.http;

import java.util.Map;

public class UrlConnectionRequester implements HttpRequester {

	@Override
	public String postBody(String url, Map<String, String> headers, String body)
			throws HttpRequest.HttpException {
		return null;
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

		HttpRequest request = HttpRequest.post(url, form, true);
		// headers must not be null; an empty map leaves the request's default headers alone.
		if(!headers.isEmpty()){
			request.headers(headers);
		}
		// These are the same values as TIMEOUT_CONNECT and TIMEOUT_READ, and they are set before
		// body() is read.
		request.connectTimeout(10000);
		request.readTimeout(5000);
		return request.body();
	}

}
