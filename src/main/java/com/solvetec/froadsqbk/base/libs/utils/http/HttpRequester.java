/*
 * Contract for the HTTP helpers that HttpRequesterFactory hands out: each call takes a URL and a
 * header map, returns the response body as a string, or throws HttpRequest.HttpException.
 */
package com.solvetec.froadsqbk.base.libs.utils.http;

import java.util.Map;

public interface HttpRequester {
	
	/**
	 * Connect and read timeouts; the implementations pass the same 10000 and 5000 to HttpRequest
	 * as literals.
	 */
	public final static long TIMEOUT_CONNECT = 10000;
	public final static long TIMEOUT_READ = 5000;
	
	String postBody(String url, Map<String, String> headers, String body) throws HttpRequest.HttpException;
	
	String postForm(String url, Map<String, String> headers, Map<String, String> form) throws HttpRequest.HttpException;
	
	String get(String url, Map<String, String> headers, Map<String, String> params) throws HttpRequest.HttpException;
	
	String postFormWithTimeout(String url, Map<String, String> headers, Map<String, String> form) throws HttpRequest.HttpException;

}
