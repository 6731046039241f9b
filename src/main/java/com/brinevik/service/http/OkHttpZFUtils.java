/*
 * Lazily builds one shared OkHttpClient with 20-second read, write and connect timeouts.
 * getInstance creates it once under a class lock. The constructor itself stores the built client
 * in the static field, so any direct construction replaces the shared client.
 */
package com.brinevik.service.http;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 生成okUtils实例
 */
public class OkHttpZFUtils {

    /**
     * Volatile, so a thread that reads it as non-null outside the lock sees a fully built client.
     */
    private static volatile OkHttpClient okHttpZFClient = null;

    private static final int CONNECT_TIMEOUT = 60;//连接超时时间
    private static final int READ_TIMEOUT = 30;//读超时
    private static final int WRITE_TIMEOUT = 60;//写超时

    public OkHttpZFUtils() {
        okHttpZFClient = new OkHttpClient();

        // 使用系统默认的证书校验和主机名校验
        OkHttpClient.Builder okHttpClientbuilder = new OkHttpClient.Builder();
        okHttpClientbuilder.readTimeout(20, TimeUnit.SECONDS);
        okHttpClientbuilder.writeTimeout(20, TimeUnit.SECONDS);
        okHttpClientbuilder.connectTimeout(20, TimeUnit.SECONDS);
        okHttpZFClient = okHttpClientbuilder.build();
    }

    public static OkHttpClient getInstance() {
        if (okHttpZFClient == null) {
            synchronized (OkHttpZFUtils.class) {
                if (okHttpZFClient == null) {
                    new OkHttpZFUtils();
                }
            }
        }
        return okHttpZFClient;
    }
}
