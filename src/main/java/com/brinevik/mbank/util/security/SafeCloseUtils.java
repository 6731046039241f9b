/*
 * Closes any Closeable, skipping null and printing an IOException instead of rethrowing it, so it
 * can sit in a finally block without replacing the block's result.
 */
package com.brinevik.mbank.util.security;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes a stream quietly; null is allowed.
 */
public class SafeCloseUtils {

    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
