package com.veltefen.idocr.reader;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * The document security object (jmrtd's), with the data-group hashes under the name the reader reads.
 */
public class SODFile extends org.jmrtd.lds.SODFile {
    public SODFile(InputStream in) throws IOException {
        super(in);
    }

    public Map<Integer, byte[]> getDataHashes() {
        return getDataGroupHashes();
    }
}
