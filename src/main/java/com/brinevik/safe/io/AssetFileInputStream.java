/*
 * Reads a named asset through native code. The constructor passes the Context and name to the
 * native open and keeps the returned handle in filePeer. Every read passes that handle to the
 * native readers, and close releases it once. Opening is serialized across all instances by
 * locking the class object.
 */
package com.brinevik.safe.io;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 从assets下读取文件
 */
public class AssetFileInputStream extends InputStream {
    private long filePeer = 0;
    private final Object closeLock = new Object();
    private volatile boolean closed = false;

    public AssetFileInputStream(Context context, String name) throws IOException {
        synchronized (AssetFileInputStream.class) {
            filePeer = open(context, name);
        }
    }

    @Override
    public int read() throws IOException {
        return readByte(filePeer);
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return readBytes(filePeer, buffer, 0, buffer.length);
    }

    @Override
    public int read(byte[] buffer, int off, int length) throws IOException {
        return readBytes(filePeer, buffer, off, length);
    }

    @Override
    public void close() throws IOException {
        // The flag is tested and set under closeLock, so only the first of concurrent or repeated
        // close calls, including the one from finalize, reaches the native close.
        synchronized (closeLock) {
            if (closed) {
                return;
            }
            closed = true;
        }

        close(filePeer);
    }

    @Override
    protected void finalize() throws IOException {
        try {
            close();
        } finally {
            try {
                super.finalize();
            } catch (Throwable error) {
                throw new AssertionError(error);
            }
        }
    }

    private synchronized native long open(Context context, String name) throws FileNotFoundException;

    private native int readByte(long peer) throws IOException;

    private native int readBytes(long peer, byte[] buffer, int off, int length) throws IOException;

    private synchronized native void close(long peer) throws IOException;

    static {
        // Loaded when the class initializes, so the native methods are bound before any
        // constructor runs.
        System.loadLibrary("pnc-crypto");
    }
}
