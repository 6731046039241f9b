/*
 * Native-backed input stream over a file path. The native open turns the name into a handle kept
 * in filePeer, and the read overloads hand that handle and the caller's buffer range to the native
 * readers. Construction is serialized on the class object, and a guarded flag limits the native
 * close to one call.
 */
package com.brinevik.safe.io;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class SecurityFileInputStream extends InputStream {
    private long filePeer = 0;
    private final Object closeLock = new Object();
    private volatile boolean closed = false;

    public SecurityFileInputStream(String name) throws IOException {
        synchronized (SecurityFileInputStream.class) {
            filePeer = open(name);
        }
    }

    @Override
    public void close() throws IOException {
        synchronized (closeLock) {
            if (closed) {
                return;
            }
            closed = true;
        }
        // Runs outside closeLock; the flag set above already makes any second caller return before
        // reaching this point.
        close(filePeer);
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
    public int read(byte[] buffer, int offet, int length) throws IOException {
        return readBytes(filePeer, buffer, offet, length);
    }

    @Override
    protected void finalize() throws IOException {
        try {
            // finalize goes through close, so an unclosed stream still releases its handle at
            // collection, and an already closed one returns early.
            close();
        } finally {
            try {
                super.finalize();
            } catch (Throwable error) {
                throw new AssertionError(error);
            }
        }
    }

    private synchronized native long open(String name) throws FileNotFoundException;

    private synchronized native void close(long peer) throws IOException;

    private native int readByte(long peer) throws IOException;

    private native int readBytes(long peer, byte[] buffer, int offet, int length) throws IOException;

    static {
        System.loadLibrary("pnc-crypto");
    }
}
