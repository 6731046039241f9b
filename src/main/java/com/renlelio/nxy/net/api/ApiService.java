package com.renlelio.nxy.net.api;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * 声明 HTTP 请求的回调接口
 */
public interface ApiService {
    /**
     * post 请求接口
     */
    @POST
    @Headers({"Content-Type: application/json","Accept: application/json"})//需要添加头
    Call<Object> postJson(@Body RequestBody route, @Url String url);

}
