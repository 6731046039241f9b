/*
 * Native-backed output stream to a file path. The constructor makes sure the parent directories
 * and the file exist before the native open returns a handle stored in filePeer. The write
 * overloads pass that handle to the native writers, and close releases it once. Setup and open run
 * inside a lock on the class object, so concurrent constructors do not overlap.
 */
package com.brinevik.safe.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

public class SecurityFileOutputStream extends OutputStream {
    private long filePeer = 0;
    private final Object closeLock = new Object();
    private volatile boolean closed = false;

    public SecurityFileOutputStream(String name) throws IOException {
        synchronized (SecurityFileOutputStream.class) {
            File file = new File(name);

            //create dirs
            if (file.getParentFile() != null && !file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            //create file if of no exists
            if (!file.exists()) {
                file.createNewFile();
            }

            filePeer = open(name);
        }
    }


    @Override
    public void close() throws IOException {
        // Only the first close passes this check; later calls, including the one from finalize,
        // return without touching the handle.
        synchronized (closeLock) {
            if (closed) {
                return;
            }
            closed = true;
        }

        close(filePeer);
    }

    @Override
    public void write(int b) throws IOException {
        writeByte(filePeer, b);
    }

    @Override
    public void write(byte[] buffer) throws IOException {
        writeBytes(filePeer, buffer, 0, buffer.length);
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {
        writeBytes(filePeer, buffer, offset, length);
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

    private synchronized native long open(String name) throws FileNotFoundException;

    private synchronized native void close(long peer) throws IOException;

    private native void writeByte(long peer, int b) throws IOException;

    private native void writeBytes(long peer, byte[] buffer, int offset, int length) throws IOException;

    static {
        System.loadLibrary("pnc-crypto");
    }
}
