/*
 * Sends one HTTP POST with a string body and hands the outcome to an HttpCallback. It is a
 * Runnable so that HttpRequestSender's thread pool can run it. post writes the UTF-8 body, reads
 * the whole response into memory, and reports it under the request's tag.
 */
package com.veltefen.idocr.reader;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * http请求
 */
public class HttpPostTask implements Runnable {
    public String url;//请求地址
    public String body;//请求内容
    public String tag;//请求类型

    public HttpCallback callback;//回调函数


    public HttpPostTask(String url, String tag, String body, HttpCallback callback) {
        this.url = url;
        this.body = body;
        this.tag = tag;
        this.callback = callback;

    }

    public void post() {
        String Result = "";
        try {
            URL url = new URL(this.url);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("POST");
            // Both the connect and read limits are 20 seconds. Exceeding either throws, and the
            // generic catch below handles it.
            urlConnection.setConnectTimeout(20000);
            urlConnection.setReadTimeout(20000);

            //写数据

            OutputStream out = urlConnection.getOutputStream();
            // A null body throws here and ends in the generic catch, which reports -20001.
            byte b[] = body.getBytes("UTF-8");

            out.write(b);

            out.flush();

            out.close();


            urlConnection.connect();

            InputStream in = urlConnection.getInputStream();


            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            int bufflen = 4096;
            int readnum = 0;
            byte []inb = new byte[bufflen];

            while ((readnum = in.read(inb)) != -1) {
                bout.write(inb, 0, readnum);
            }

            inb = bout.toByteArray();
            // The response is decoded with the platform default charset, not the UTF-8 used for
            // the request body.
            Result=new String(inb);

            //关闭流
            in.close();
            bout.close();
        } catch (ConnectException e) {
            if (callback != null) {
                callback.onError("-20001");
            }

        } catch (UnknownHostException e) {
            if (callback != null) {
                callback.onError("-20001");
            }
        }

        catch (Exception e) {
            if (callback != null) {
                callback.onError("-20001");
            }
            e.printStackTrace();
        }
        // Runs after both success and failure, so after an error the callback also receives
        // onResult with an empty string.
        if (callback!=null){
            callback.onResult(tag,Result);
        }
    }

    @Override
    public void run() {
        EidLogger.logMessage("mythrea:"+Thread.currentThread().getName(),EidLogger.logLevel);
        post();
    }
}
