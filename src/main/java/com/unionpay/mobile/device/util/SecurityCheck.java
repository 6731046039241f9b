/*
 * Reports a rooted device when a su file exists at any of four fixed paths, checked in order and
 * stopping at the first hit.
 */
package com.unionpay.mobile.device.util;

import java.io.File;

/**
 * Root检测：常见位置存在su
 */
public final class SecurityCheck {

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su"};

    public static boolean isDetected() {
        for (String path : SU_PATHS) {
            // Checks existence only; the file is neither run nor examined.
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
