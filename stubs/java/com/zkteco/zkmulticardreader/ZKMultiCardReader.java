// Stand-in for the ZKTeco multi-card reader SDK: the reader device answers its terminal code; with
// no device attached it has none.
package com.zkteco.zkmulticardreader;

public class ZKMultiCardReader {
    public String queryTerminalCode() {
        throw new IllegalStateException("no ZKTeco reader attached");
    }
}
