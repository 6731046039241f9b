/*
 * HTTP helpers built on HttpURLConnection. downloadFile streams a URL to a temporary file and
 * renames it into place. postJson and get send JSON-typed requests and return the response body as
 * one string. saveBase64Image decodes a base64 payload into a PNG under the camera folder and asks
 * the media scanner to index it. postJson and get are static synchronized, so they share the class
 * lock and at most one of them runs at a time across threads; both accept status 200 or 608,
 * attach a default TLS socket factory for https URLs, and disconnect in finally.
 */
package com.solvetec.froadsqbk.base.libs.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.android.utils.ToastUtil;
import com.solvetec.froadsqbk.sdk.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class NetworkUtil2 {

    private static final String TAG = "u";
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;
    /**
     * Status accepted as success alongside 200 by postJson and get.
     */
    private static final int EXTRA_OK_CODE = 608;
    private static final int HTTP_PORT = 80;
    private static final int HTTPS_PORT = 443;
    private static final String CHARSET_UTF8 = "UTF-8";

    /**
     * 下载文件
     *
     * @param dicPathSD  本地路径(文件夹)
     * @param downUrl    下载的URL
     * @param fileNameSD 本地路径(全路径)
     * @return 文件
     */
    public static File downloadFile(String downUrl, String dicPathSD,
                                    String fileNameSD) {
        // Returns the final file only for status 200; any other status, a failed directory
        // creation, a malformed URL or an I/O error returns null. Data is first written to
        // fileNameSD + ".tmp" and renamed to fileNameSD after the whole body is read.
        File tempFile = null;
        try {

            File tempDic = new File(dicPathSD);
            if (!tempDic.exists()) {
                if (!tempDic.mkdirs())
                    return null;
            }

            URL url = new URL(downUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);// 设置超时间
            conn.setReadTimeout(READ_TIMEOUT);// 设置超时间
            byte[] buffer = new byte[1024];
            int offset;
            tempFile = new File(fileNameSD + ".tmp");
            tempFile.createNewFile();
            FileOutputStream bos = new FileOutputStream(tempFile);
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream is = conn.getInputStream();
                while ((offset = is.read(buffer)) > 0) {
                    bos.write(buffer, 0, offset);

                }
                File targetFile = new File(fileNameSD);
                tempFile.renameTo(targetFile);
                return targetFile;
            }
        } catch (MalformedURLException e) {
            SQLog.e(TAG, "malformed url, please check your url");
        } catch (IOException e) {
            // On an I/O error the partial temporary file is deleted, so no truncated .tmp stays
            // behind.
            if (tempFile != null && tempFile.exists()) {
                tempFile.delete();
            }
            SQLog.e(TAG, "failed to read content");
        }
        return null;
    }


    /**
     * Sends jsonStr as the POST body and returns the response body lines joined with no
     * separators; a status other than 200 or 608 throws an Exception carrying that code.
     */
    public static synchronized String postJson(String serverUrl, Map<String, String> headers, String jsonStr) throws Exception {
        SQLog.d(TAG, "doHttpsPost>>>serverUrl:" + serverUrl);
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = (HttpURLConnection) new URL(serverUrl.toString()).openConnection();//打开url连接

            if (urlConnection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) urlConnection).setSSLSocketFactory(createTlsSocketFactory());
            }

            urlConnection.setRequestMethod("POST");//设置请求方式
            urlConnection.setConnectTimeout(CONNECT_TIMEOUT);
            urlConnection.setReadTimeout(CONNECT_TIMEOUT);

            urlConnection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            urlConnection.setRequestProperty("Accept", "application/json");

            // Custom headers are applied after the defaults, so a caller's Content-Type or Accept
            // replaces them.
            if (headers != null && headers.size() > 0) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    urlConnection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            urlConnection.setDoOutput(true);//向连接中写入数据
            urlConnection.setDoInput(true);//从连接中读取数据
            // String.getBytes() with no argument encodes with the platform default charset.
            urlConnection.getOutputStream().write(jsonStr.getBytes());//输出流，用于向连接中写入数据
            urlConnection.connect();

            int responseCode = urlConnection.getResponseCode();//获取返回码
            if (responseCode != HttpURLConnection.HTTP_OK && responseCode != EXTRA_OK_CODE) {//返回码不是200或608则请求失败
                throw new Exception("StatusCode is " + responseCode);
            } else {
                BufferedReader br;
                // 608 falls outside 200..299, so its body is read from the error stream, while a
                // 200 body is read from the input stream.
                if (HttpURLConnection.HTTP_OK <= urlConnection.getResponseCode()
                        && urlConnection.getResponseCode() <= 299) {
                    br = new BufferedReader(
                            new InputStreamReader(urlConnection.getInputStream())
                    );
                } else {
                    br = new BufferedReader(
                            new InputStreamReader(urlConnection.getErrorStream())
                    );
                }

                StringBuilder response = new StringBuilder();//不要使用+，影响效率
                String line;
                // readLine strips line terminators, so a multi-line body comes back as one line.
                while ((line = br.readLine()) != null)    //读取数据
                    response.append(line);

                return response.toString();
            }
        } catch (Exception e) {
            throw e;
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }


    /**
     * http请求（GET请求）
     *
     * @param strUrl
     * @param headers
     * @param params
     */
    public static synchronized String get(String strUrl, Map<String, String> headers, Map<String, String> params) throws Exception {
        // Builds strUrl + '?' + key=value& pairs, with only the values URL-encoded as UTF-8, then
        // drops the last character. Example: params {a: "x y"} give "...?a=x+y&", trimmed to
        // "...?a=x+y"; null or empty params leave "...?", trimmed back to strUrl.
        StringBuilder sburl = new StringBuilder(strUrl);
        sburl.append('?');
        if (params != null && params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                sburl.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), CHARSET_UTF8)).append('&');
            }
        }

        sburl.deleteCharAt(sburl.length() - 1);
        SQLog.d(TAG, " url  " + sburl);

        HttpURLConnection urlconnection = null;
        try {
            URL url = new URL(sburl.toString());//定义请求地址
            urlconnection = (HttpURLConnection) url.openConnection();//建立HTTP连接

            if (urlconnection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) urlconnection).setSSLSocketFactory(createTlsSocketFactory());
            }

            urlconnection.setRequestMethod("GET");//设置请求方式
            urlconnection.setConnectTimeout(15 * 1000);
            urlconnection.setReadTimeout(15 * 1000);

            urlconnection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            urlconnection.setRequestProperty("Accept", "application/json");
            if (headers != null && headers.size() > 0) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    urlconnection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }

            urlconnection.setDoInput(true);//从连接中读取数据
            urlconnection.connect();//连接
            int responseCode = urlconnection.getResponseCode();//获取返回码
            // Uses the same status rule and body reading as postJson: a 200 body comes from the
            // input stream and a 608 body from the error stream.
            if (responseCode != HttpURLConnection.HTTP_OK && responseCode != EXTRA_OK_CODE) {//返回码不是200或608则请求失败
                throw new Exception("StatusCode is " + responseCode);
            } else {
                BufferedReader br;
                if (HttpURLConnection.HTTP_OK <= urlconnection.getResponseCode()
                        && urlconnection.getResponseCode() <= 299) {
                    br = new BufferedReader(
                            new InputStreamReader(urlconnection.getInputStream())
                    );
                } else {
                    br = new BufferedReader(
                            new InputStreamReader(urlconnection.getErrorStream())
                    );
                }
                StringBuilder response = new StringBuilder();//不要使用+，影响效率
                String line;
                while ((line = br.readLine()) != null)    //读取数据
                    response.append(line);

                return response.toString();
            }
        } catch (Exception e) {
            throw e;
        } finally {
            if (urlconnection != null) {
                urlconnection.disconnect();
            }
        }
    }

    /**
     * Initializing with null key managers, trust managers and random source makes the context use
     * the platform defaults; if TLS is unavailable or initialization fails, the error is logged
     * and null is returned.
     */
    private static SSLSocketFactory createTlsSocketFactory() {
        SSLSocketFactory sf = null;

        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, null);
            sf = sc.getSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            SQLog.e(TAG, "Specified SSL protocol not supported! Protocol=" + "TLS");
        } catch (KeyManagementException e) {
            SQLog.e(TAG, "Error setting up the SSL context!");
        }

        return sf;
    }

    public static boolean saveBase64Image(String params, Context mContext){
        // Everything after the first comma is treated as base64, which strips a data-URI prefix
        // such as "data:image/png;base64,"; with no comma, indexOf gives -1 and the whole string
        // is decoded.
        int startIndex = params.indexOf(",");
        String imgBase64Str  = params.substring(startIndex + 1, params.length());

        String filePath = Environment.getExternalStorageDirectory() + File.separator
                + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;
        // The file name is the current time in milliseconds, so two saves within the same
        // millisecond target the same file.
        File file = new File(filePath,System.currentTimeMillis() + ".png");
        String fileLocation = file.toString();

        // Decoding runs before the try block, so an IllegalArgumentException from malformed base64
        // reaches the caller.
        byte[] imageBytes = Base64.decode(imgBase64Str, Base64.NO_WRAP);
        for (int i = 0; i < imageBytes.length; ++i) {
            if (imageBytes[i] < 0) {// 调整异常数据
                imageBytes[i] += 256;
            }
        }
        try {
            FileOutputStream out = new FileOutputStream(fileLocation);
            out.write(imageBytes);
            out.flush();
            out.close();
            // Returns true once the bytes are written and the stream is closed; any exception
            // while opening or writing returns false.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally { // 更新相册
            // The finally block broadcasts a media-scan request for the file's URI so gallery apps
            // can index it, then shows the save toast.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            mContext.sendBroadcast(intent);

            ToastUtil.showMessage(mContext,R.string.sqsdk_base_save_album_success);
        }
        return false;
    }
}
