/*
 * A downloader whose execute does nothing, leaving the response code at 0 and the message null.
 */
package com.solvetec.froadsqbk.base.libs.utils.download;

import java.io.IOException;

public class EmptyDownloader extends Downloader {
    @Override
    public void execute() throws IOException {
        
    }
}
