/*
 * Hands out HttpRequester instances by type code from a lazily created, synchronized singleton;
 * every call builds a fresh requester.
 */
package com.solvetec.froadsqbk.base.libs.utils.http;

public class HttpRequesterFactory {
	
	private static HttpRequesterFactory instance ;

	public static synchronized HttpRequesterFactory getInstance(){
		if(instance == null){
			instance = new HttpRequesterFactory();
		}
		return instance;
	}
	
	public static final int TYPE_DEFAULT = 1;

	public static final int TYPE_ALTERNATE = 2;

	public HttpRequester getDefaultRequester(){
		
		return createRequester(TYPE_DEFAULT);
	}
	
	public HttpRequester createRequester(int type) {
		
		HttpRequester requester = null;
		
		// TYPE_DEFAULT yields UrlConnectionRequester and TYPE_ALTERNATE yields
		// CustomHttpRequester; any other code returns null, so callers must check the result.
		switch (type) {
		case TYPE_DEFAULT:
			requester = new UrlConnectionRequester();
			break;

		case TYPE_ALTERNATE:
			requester = new CustomHttpRequester();
			break;
		default:
			break;
		}
		
		return requester;
	}

	public HttpRequester getAlternateRequester(){
		return createRequester(TYPE_ALTERNATE);
	}
	
}
