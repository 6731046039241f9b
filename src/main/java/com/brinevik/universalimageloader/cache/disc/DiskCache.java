/*
 * Contract for a file-backed image cache keyed by image URI. It can look up a cached file, store
 * one from a stream (with a copy listener) or a Bitmap, remove one entry, clear all entries or
 * close.
 */
package com.brinevik.universalimageloader.cache.disc;

import android.graphics.Bitmap;

import com.brinevik.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public interface DiskCache {
   File getDirectory();
   File get(String imageUri);
   boolean save(String imageUri, InputStream imageStream, IoUtils.CopyListener listener) throws IOException;
   boolean save(String imageUri, Bitmap bitmap) throws IOException;
   boolean remove(String imageUri);
   void close();
   void clear();
}
