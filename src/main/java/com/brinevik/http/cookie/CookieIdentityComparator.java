package com.brinevik.http.cookie;

import java.io.Serializable;
import java.util.Comparator;

import okhttp3.Cookie;

/**
 * <p>
 * A {@link Comparator} for {@link Cookie}s that compares cookies by name and then,
 * ignoring case, by domain. Cookie values are not taken into account.
 *
 */
class CookieIdentityComparator implements Serializable, Comparator<Cookie> {

    /** Serial version UID. */
    private static final long serialVersionUID = 4466565437490631532L;

    @Override
    public int compare(final Cookie c1, final Cookie c2) {
        int res = c1.name().compareTo(c2.name());
        if (res == 0) {
            String d1 = c1.domain();
            if (d1 == null) {
                d1 = "";
            }
            String d2 = c2.domain();
            if (d2 == null) {
                d2 = "";
            }

            res = d1.compareToIgnoreCase(d2);
        }

        return res;
    }
}
