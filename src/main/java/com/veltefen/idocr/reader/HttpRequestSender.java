/*
 * Queues POST requests on a shared thread pool. Callers fill url, tag, body and callback through
 * chained setters on the singleton, then execute copies them into an HttpPostTask and submits it.
 */
package com.veltefen.idocr.reader;

import android.text.TextUtils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 专门用于http网络请求
 */
public class HttpRequestSender {

    public String url;//请求地址
    public String body;//请求内容
    public String tag;//请求类型

    public HttpCallback callback;//回调函数

    public ThreadPoolExecutor executor;

    public static HttpRequestSender instance;


    /**
     * Lazily creates the singleton. The second null check inside the lock keeps two racing threads
     * from each creating one.
     */
    public static HttpRequestSender getInstance() {
        if (instance == null) {
            synchronized (HttpRequestSender.class) {
                if (instance == null) {
                    instance = new HttpRequestSender();
                }
            }
        }
        return instance;
    }

    public HttpRequestSender() {
        // Runs three core threads, growing to five only once the 100-slot queue is full. Idle
        // extra threads end after one second. A submission that meets five busy threads and a full
        // queue is rejected with RejectedExecutionException.
        executor = new ThreadPoolExecutor(3, 5, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(100));

    }

    public HttpRequestSender setUrl(String url) {
        this.url = url;
        EidLogger.logMessage("Http URL  " + url, EidLogger.logLevel);
        // Returns the shared singleton rather than this; the two are the same object when the
        // sender came from getInstance.
        return instance;
    }

    public HttpRequestSender setTag(String tag) {
        this.tag = TextUtils.isEmpty(tag) ? "eidtag" : tag;
        return instance;
    }


    public HttpRequestSender setBody(String body) {
        this.body = body;
        return instance;
    }

    public HttpRequestSender setCallback(HttpCallback callback) {
        this.callback = callback;
        return instance;
    }


    public void execute() {

        // The task takes the current field values, so setters called afterward only affect the
        // next execute.
        HttpPostTask task = new HttpPostTask(url, tag, body, callback);
        executor.execute(task);

    }
}
