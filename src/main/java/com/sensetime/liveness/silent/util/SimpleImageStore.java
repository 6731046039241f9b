/*
 * Process-wide bitmap cache keyed by string: getInstance returns one eagerly built instance whose
 * LruCache counts bitmap bytes and drops the least recently used entries once their total passes
 * the limit.
 */
package com.sensetime.liveness.silent.util;

import android.graphics.Bitmap;
import android.util.LruCache;

public final class SimpleImageStore {

    private static final int CACHE_SIZE = 4 * 1024 * 1024;

    private static final SimpleImageStore INSTANCE = new SimpleImageStore();

    public static SimpleImageStore getInstance() {
        return INSTANCE;
    }

    private final LruCache<String, Bitmap> mBitmapCache = new LruCache<String, Bitmap>(CACHE_SIZE) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Byte sizing makes the limit a memory budget; one 1024x1024 ARGB_8888 bitmap (4 bytes
            // per pixel) alone takes the full 4,194,304 bytes.
            return value.getByteCount();
        }
    };

    private SimpleImageStore() {
    }

    public void put(String key, Bitmap value) {
        mBitmapCache.put(key, value);
    }

    public Bitmap get(String key) {
        return mBitmapCache.get(key);
    }
}
