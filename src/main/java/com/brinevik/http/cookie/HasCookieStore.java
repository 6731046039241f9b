package com.brinevik.http.cookie;

/**
 * Implemented by a CookieJar that keeps its cookies in a YTCookieStore.
 */
public interface HasCookieStore {
    YTCookieStore getCookieStore();
}
