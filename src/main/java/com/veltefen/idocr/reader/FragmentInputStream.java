package com.veltefen.idocr.reader;

import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream that delegates all calls to a reader obtained from a
 * {@link PagedInputStream} wrapped around the given stream.
 */
public class FragmentInputStream extends InputStream {

    public PagedInputStream source;
    public PagedInputStream.PageReader reader;


    /**
     * Constructs the stream.
     *
     * @param resetableStream the underlying input stream
     * @param pageSize the page size passed to the {@link PagedInputStream}
     */
    public FragmentInputStream(InputStream resetableStream, int pageSize) {
        this.source = new PagedInputStream(resetableStream, pageSize);

        // One reader, created here, serves every call. mark, reset, skip and close all act on it
        // alone.
        reader = source.createReader();
    }

    @Override
    public int available() {
        return reader.available();
    }

    @Override
    public void close() {
        reader.close();
    }

    @Override
    public synchronized void mark(int readlimit) {
        reader.mark(readlimit);
    }

    @Override
    public boolean markSupported() {
        return reader.markSupported();
    }

    @Override
    public int read() {
        // Returns the next byte or -1, exactly as the reader does.
        return reader.read();
    }

    @Override
    public synchronized void reset() throws IOException {
        reader.reset();
    }

    @Override
    public long skip(long n) throws IOException {
        return reader.skip(n);
    }
}
