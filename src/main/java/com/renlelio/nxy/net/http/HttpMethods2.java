/*
 * Sends request objects to the server as JSON over Retrofit and OkHttp and folds every outcome
 * into an HttpResult2. create builds the client and Retrofit instance from SdkConfig. postRequest
 * serializes any object with Gson, posts it through ApiService.postJson and waits for the answer
 * on the calling thread. The result's code is either an HTTP status, 1008 (with a message from
 * SDKErrorCode) or 999 (with the exception text as data).
 */
package com.renlelio.nxy.net.http;

import android.util.Log;

import com.renlelio.nxy.bean.SDKErrorCode;
import com.renlelio.nxy.config.SdkConfig;
import com.renlelio.nxy.net.api.ApiService;
import com.renlelio.nxy.net.http.result.HttpResult2;
import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.String.StringConverterFactory;

public class HttpMethods2
{
	private static String defaultText = "";
	/*
	 * HttpMethod类API对象
	 */
	private ApiService service;

	/**
	 * The ApiService proxy is built once here and reused by every postRequest on this instance.
	 */
	public HttpMethods2(Retrofit retrofit)
	{
		service = retrofit.create(ApiService.class);
	}

	/**
	 * Each call makes a new OkHttpClient. timebut sets only the connect timeout, in milliseconds,
	 * so 5000 gives five seconds; read and write timeouts stay at OkHttp defaults. The base URL is
	 * read from SdkConfig.baseUrl at this moment.
	 */
	public static HttpMethods2 create(int timebut)
	{
		OkHttpClient.Builder cBuilder = new OkHttpClient.Builder();
		Log.e("HttpMethods", "TimeOut : " + timebut);
		 cBuilder.connectTimeout(timebut, TimeUnit.MILLISECONDS);

		// 创建Retrofit对象
		Retrofit retrofit = new Retrofit.Builder().
				client(cBuilder.build()).
				addConverterFactory(StringConverterFactory.create()).
				addCallAdapterFactory(RxJavaCallAdapterFactory.create()).
				baseUrl(SdkConfig.baseUrl).build();

		return new HttpMethods2(retrofit);
	}

	// 构造JSON请求体
	private RequestBody buildJsonBody(String json)
	{
		// The body is labelled as UTF-8 JSON so that the server reads the Gson output as JSON
		// text.
		return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
	}

	/**
	 * Gson reads the object's private fields by name, so the request beans need no getters.
	 * Because execute blocks until a response or failure, this must not run on Android's main
	 * thread.
	 */
	public HttpResult2 postRequest(String rsUrl, Object rsJason) {
		final String json = new Gson().toJson(rsJason);

		Log.e("HttpMethods", "请求数据："+json);
		// 创建RequestBody对象
		RequestBody body = buildJsonBody(json);
		// 获得请求句柄
		Call<Object> call = service.postJson(body,rsUrl);

		HttpResult2 result = new HttpResult2();
		try {
			// 同步执行请求
			Response response = call.execute();
			// The branches are tested in order, so a missing body gives 1008 whatever the HTTP
			// status is.
			if (response == null){
				result.setCode(1008);
				result.setMessage(SDKErrorCode.getErrorMsg(1008));
				Log.e("HttpMethods","请求失败："+response);
			}else if(response.body() == null){
				result.setCode(1008);
				result.setMessage(SDKErrorCode.getErrorMsg(1008));
				Log.e("HttpMethods","请求失败："+"body"+"null");
			} else if(response.isSuccessful()){
				result.setCode(response.code());
				result.setData(response.body());
				Log.e("HttpMethods","请求成功："+response.body().toString() + "  -----  " + response.code());
			} else{
				// For a non-2xx status with a body, the HTTP code is kept and data becomes a fixed
				// failure string.
				result.setCode(response.code());
				result.setData((Object)"请求失败");
				Log.e("HttpMethods","请求失败："+response.code());
			}
		}catch (Exception e){
			// Any failure, such as a timeout or a connection error, lands here. For appId "1002"
			// the result mirrors the null-response case; for others, code 999 carries the
			// exception text in data instead of a message.
			if((SdkConfig.appId).equalsIgnoreCase("1002")) {
				result.setCode(1008);
				result.setMessage(SDKErrorCode.getErrorMsg(1008));
			}else {
				result.setCode(999);
				result.setData((Object) e.toString());
			}
			Log.e("HttpMethods","请求异常");
			e.printStackTrace();
		}
		return result;
	}

}
