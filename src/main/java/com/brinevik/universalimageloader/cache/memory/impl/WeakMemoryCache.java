/*
 * Memory cache whose bitmaps are held through weak references, so the garbage collector can
 * reclaim any bitmap that has no strong reference elsewhere.
 */
package com.brinevik.universalimageloader.cache.memory.impl;

import android.graphics.Bitmap;

import com.brinevik.universalimageloader.cache.memory.BaseMemoryCache;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

 public class WeakMemoryCache extends BaseMemoryCache {
    public WeakMemoryCache() {
    }

    protected Reference<Bitmap> createReference(Bitmap value) {
        return new WeakReference(value);
    }
}
