package com.brinevik.http.cookie;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import okhttp3.Cookie;

/**
 * In-memory cookie store of the session. A cookie replaces the one of the same name and domain
 * (CookieIdentityComparator); expired cookies are dropped when the list is read.
 */
public class YTCookieStore {

    private final TreeSet<Cookie> cookies = new TreeSet<>(new CookieIdentityComparator());

    public synchronized void addCookies(List<Cookie> newCookies) {
        if (newCookies == null) {
            return;
        }
        for (Cookie cookie : newCookies) {
            if (cookie != null) {
                cookies.remove(cookie);
                cookies.add(cookie);
            }
        }
    }

    public synchronized List<Cookie> getCookies() {
        long now = System.currentTimeMillis();
        cookies.removeIf(cookie -> cookie.expiresAt() < now);
        return new ArrayList<>(cookies);
    }

    public synchronized void clear() {
        cookies.clear();
    }
}
