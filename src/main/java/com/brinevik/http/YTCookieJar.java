/*
 * Serves as an OkHttp CookieJar backed by a YTCookieStore. Response cookies are added to the store
 * unfiltered. For a request, only stored cookies that Cookie.matches for the URL (domain, path,
 * secure) are returned. The store is also exposed through HasCookieStore.
 */
package com.brinevik.http;

import com.brinevik.http.cookie.HasCookieStore;
import com.brinevik.http.cookie.YTCookieStore;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class YTCookieJar implements CookieJar, HasCookieStore {

    private final YTCookieStore cookieStore;

    public YTCookieJar(YTCookieStore cookieStore) {
        this.cookieStore = cookieStore;
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        // Always returns a list, which is empty when the store holds nothing matching.
        List<Cookie> matched = new ArrayList<>();
        List<Cookie> cookies = cookieStore.getCookies();
        if (cookies != null) {
            for (Cookie cookie : cookies) {
                if (cookie != null && cookie.matches(url)) {
                    matched.add(cookie);
                }
            }
        }
        return matched;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        // The response URL is not used. Every cookie goes to the store.
        cookieStore.addCookies(cookies);
    }

    @Override
    public YTCookieStore getCookieStore() {
        return cookieStore;
    }
    
}
