/*
 * Extends the image loader's downloader so that each HTTPS connection it opens uses an SSL socket
 * factory built from the platform's default trust managers; plain HTTP connections pass through
 * unchanged. The factory is built lazily, once, under a class lock, and shared by every instance.
 */
package com.brinevik.universalimageloader.core.download;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Image downloader for the image loader whose HTTPS connections use a TLS context built from the
 * platform's default trust managers (as SplashViewManager.trustAllHosts does), so image URLs on
 * the bank's HTTPS hosts load with certificate and host name checks in force.
 */
public class FixHttpsImageDownloader extends BaseImageDownloader {

    /**
     * volatile so the double-checked creation in getSocketFactory hands a fully built factory to
     * other threads.
     */
    private static volatile SSLSocketFactory socketFactory;

    public FixHttpsImageDownloader(Context context) {
        super(context);
    }

    public FixHttpsImageDownloader(Context context, int connectTimeout, int readTimeout) {
        super(context, connectTimeout, readTimeout);
    }

    @Override
    protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
        HttpURLConnection connection = super.createConnection(url, extra);
        if (connection instanceof HttpsURLConnection) {
            ((HttpsURLConnection) connection).setSSLSocketFactory(getSocketFactory());
        }
        return connection;
    }

    private static SSLSocketFactory getSocketFactory() throws IOException {
        if (socketFactory == null) {
            synchronized (FixHttpsImageDownloader.class) {
                if (socketFactory == null) {
                    try {
                        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                        // A null KeyStore makes the factory use the platform's default trusted
                        // certificates.
                        tmf.init((KeyStore) null);
                        SSLContext sc = SSLContext.getInstance("TLS");
                        sc.init(null, tmf.getTrustManagers(), new SecureRandom());
                        socketFactory = sc.getSocketFactory();
                    } catch (Exception e) {
                        // Wrapped as IOException to fit createConnection's throws clause;
                        // socketFactory stays null, so the next call tries to build it again.
                        throw new IOException(e);
                    }
                }
            }
        }
        return socketFactory;
    }
}
