/*
 * Builds and holds the Retrofit instance, OkHttp client and EIDService proxy used for EID calls.
 * initUrl rebuilds all of them through init only when the base URL changes, and init attaches the
 * logging interceptor at BODY level. getService creates the proxy lazily from the current Retrofit
 * and needs init to have run first.
 */
package com.solvetec.froadeid.base.libs.http;

import com.solvetec.eid.utils.np.TMKeyLog;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceGenerator {
    private static final String TAG = "ServiceGenerator";

    private ServiceGenerator() {
    }

    private static class SingletonHolder {
        private static final ServiceGenerator INSTANCE = new ServiceGenerator();
    }

    public static ServiceGenerator getInstance() {
        return ServiceGenerator.SingletonHolder.INSTANCE;
    }

    private Retrofit retrofit;
    private Retrofit.Builder builder;

    private OkHttpClient.Builder mClientBuilder;

    private OkHttpClient mClient;

    private volatile EIDService service;

    public OkHttpClient getOkHttpClient() {
        return mClient;
    }

    public EIDService getService() {
        if (service == null) {
            synchronized (EIDService.class) {
                if (service == null) {
                    service = retrofit.create(EIDService.class);
                }
            }
        }
        return service;
    }

    public <S> S createService(Class<S> serviceClass, HttpParamsInfo paramsInfo) {
        return retrofit.create(serviceClass);
    }

    private String baseUrl = "";


    public void init() {
        TMKeyLog.d(TAG, " : init");
        builder = new Retrofit.Builder()
                .baseUrl(baseUrl);
        builder.addConverterFactory(GsonConverterFactory.create());

        mClientBuilder = new OkHttpClient.Builder();
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // At BODY level every request and response body is read and printed, but only while
        // HttpLoggingInterceptor's isLog flag is on.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        mClientBuilder.addInterceptor(logging);//添加日志拦截器

        mClient = mClientBuilder.build();
        builder.client(mClient);
        retrofit = builder.build();
    }

    public void initUrl(String baseUrl) {
        // Passing the current URL again does nothing, so repeated calls don't rebuild the client.
        if (!baseUrl.equals(this.baseUrl)) {
            this.baseUrl = baseUrl;
            init();
        }
    }

}
