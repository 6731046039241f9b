/*
 * Copies one HTTP or HTTPS resource into a local file. download opens the target file, configures
 * an HttpURLConnection from the inherited settings and headers, requires a 200 response, then
 * streams the body in 1 KB chunks and reports cumulative progress to an optional listener. The
 * running flag covers the whole call and also gates the copy loop, so clearing it through
 * setRunning ends the transfer early. Streams are closed and the flag reset whether the call
 * succeeds or throws.
 */
package com.solvetec.froadsqbk.base.libs.utils.download;

import com.solvetec.froadsqbk.base.libs.utils.IoUtil;

import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * HTTP文件下载器
 */
public class HttpDownloader extends Downloader {  
    private boolean running = false;
    private HttpURLConnection connection = null;
    private InputStream inputStream = null;
    private FileOutputStream outputStream = null;
    private String savePath;
    /**
     * Optional; when null, no progress is reported.
     */
    private ProgressListener progressListener;

    public HttpDownloader(String url, String savePath) {
        this(url, savePath, null, null);
    }

    public HttpDownloader(String url, String savePath,
                       Map<String, String> headers,
                       ProgressListener progressListener)
    {
        this(url, savePath, headers, false, progressListener);
    }

    public HttpDownloader(String url, String savePath,
                       Map<String, String> headers, boolean trustAllCerts,
                       ProgressListener progressListener)
    {
        // TLS is the protocol name used when the caller gives none.
        this(url, savePath, headers, trustAllCerts, "TLS", progressListener);
    }

    public HttpDownloader(String url, String savePath,
                       Map<String, String> headers, boolean trustAllCerts,
                       String sslProtocol,
                       ProgressListener progressListener)
    {
        this.url = url;
        this.savePath = savePath;
        this.headers = headers;
        this.trustAllCerts = trustAllCerts;
        this.sslProtocol = sslProtocol;
        this.progressListener = progressListener;
    }

    private void disableSslVerification() throws IOException {
        // Only reached for HttpsURLConnection instances, so the cast holds; it replaces the
        // connection's hostname verifier and socket factory before any request is sent.
        HttpsURLConnection httpsURLConnection = (HttpsURLConnection) connection;

        httpsURLConnection.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());

        try {
            SSLContext sc = SSLContext.getInstance(sslProtocol == null ? "TLS" :
                                                                    sslProtocol);
            sc.init(null, null, new SecureRandom());
            httpsURLConnection.setSSLSocketFactory(sc.getSocketFactory());
        } catch (GeneralSecurityException e) {
            // Security setup failures surface as IOException, so download has a single failure
            // type for callers.
            throw new IOException(e);
        }
    }

    public void setProgressListener(ProgressListener listener) {
        progressListener = listener;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    @Override
    public void execute() throws IOException {
        download();
    }

    public void closeStreams() {
        IoUtil.closeQuietly(outputStream);
        IoUtil.closeQuietly((Closeable) inputStream);
    }

    public void download() throws IOException {
        // True for the duration of the call; the finally block sets it back to false on every exit
        // path.
        running = true;

        try {
            // output
            outputStream = new FileOutputStream(savePath);
             
            // The output file is opened, which creates or truncates it, before the connection is
            // made, so a failed request or a non-200 status still leaves a file at savePath,
            // possibly empty.
            connection = (HttpURLConnection) new URL(url).openConnection();

            // Only HTTPS connections with trustAllCerts set have their TLS settings changed; plain
            // HTTP ignores the flag.
            if (connection instanceof HttpsURLConnection && trustAllCerts) {
                disableSslVerification();
            }

            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setUseCaches(false);
            connection.setAllowUserInteraction(false);
            // Redirects are followed, so responseCode is that of the final response.
            connection.setInstanceFollowRedirects(true);
            connection.setDoInput(true);
            connection.setDoOutput(false);

            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.addRequestProperty(header.getKey(), header.getValue());
                }
            }
            
            // getResponseCode sends the request, so every setting and header must be applied above
            // this line.
            responseCode = connection.getResponseCode();
            responseMessage = connection.getResponseMessage();

            // Any status other than 200 fails, including 206 and the other 2xx codes; the message
            // carries code and reason, e.g. "404/Not Found".
            if (responseCode != HttpURLConnection.HTTP_OK) {
                throw new IOException("server callback " + responseCode + "/" 
                                                            + responseMessage);
            }

            // input
            inputStream = connection.getInputStream();
            int bytesRead = -1;
            byte[] buffer = new byte[1024];
            // getContentLength gives -1 when the server sends no length, and listeners receive
            // that value unchanged as fileSize.
            long fileSize = connection.getContentLength();
            long totalSize = 0;

            // running is checked before each read so another thread can stop the copy; the method
            // then returns normally with a partial file and no exception.
            while (running && (bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
                totalSize += bytesRead;

                // progress
                if (progressListener != null) {
                    // completeSize is cumulative: with full 1024-byte reads, a 2500-byte body
                    // reports 1024, 2048, then 2500.
                    progressListener.onProgress(url, fileSize, totalSize);
                }
            }
        } catch (IOException e) {
            // Every IOException is rethrown wrapped, so the original failure becomes the cause of
            // the exception callers receive.
            throw new IOException(e);
        } finally {
            // Runs on success, on failure and after an early stop.
            closeStreams();
            running = false;
        }
    }

    public String getSavePath() {
        return savePath;
    }

    public ProgressListener getProgressListener() {
        return progressListener;
    }

    public boolean isRunning() {
        return running;
    }
}
