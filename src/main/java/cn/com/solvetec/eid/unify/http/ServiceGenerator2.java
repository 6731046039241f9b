/*
 * Builds and holds one shared Retrofit client whose OkHttp interceptor turns each outgoing request
 * body into an SM4-encrypted envelope and decrypts the payload of each 200 response before Gson
 * parses it. setBaseUrl stores a new base URL and calls initRetrofit, which replaces the OkHttp
 * client and the Retrofit instance. getApi creates the RaApi proxy from whatever Retrofit exists
 * at its first call and reuses that proxy afterwards. The open-type flag from GlobalBeanManager is
 * read on every request and selects both the envelope fields and the response layout.
 * encryptParams and decryptResponse apply the same envelope and decryption steps to plain maps and
 * strings.
 */
package cn.com.solvetec.eid.unify.http;

import cn.com.solvetec.eid.unify.manager.GlobalBeanManager;
import cn.com.solvetec.eid.unify.utils.StringUtil;
import cn.com.solvetec.eid.unify.utils.dialog.DialogFragUtil;
import cn.com.solvetec.eid.unify.utils.sm.SM4Util;

import com.solvetec.eid.utils.np.TMKeyLog;
import com.solvetec.froadeid.base.libs.core.DataJsonObject;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

import org.json.JSONException;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceGenerator2 {
    private static final String TAG = "ServiceGenerator";

    /**
     * Created once, on the first getApi call, and returned unchanged on later calls; initRetrofit
     * does not touch it.
     */
    private RaApi apiService = null;
    private OkHttpClient okHttpClient;
    private OkHttpClient.Builder okHttpBuilder;
    private Retrofit retrofit;
    private Retrofit.Builder retrofitBuilder;
    /**
     * Last value given to setBaseUrl. It is compared there, so repeating the same URL skips the
     * rebuild.
     */
    private String baseUrl;


    private ServiceGenerator2() {
    }

    /**
     * Holder idiom: the JVM creates INSTANCE once, on the first getInstance call, without explicit
     * locking.
     */
    private static class SingletonHolder {
        private static final ServiceGenerator2 INSTANCE = new ServiceGenerator2();
    }

    public static ServiceGenerator2 getInstance() {
        return ServiceGenerator2.SingletonHolder.INSTANCE;
    }

    /**
     * Requires retrofit to have been built by initRetrofit first, otherwise retrofit.create fails
     * on null. The loading dialog is shown only for parameters with retry enabled, so
     * RegisterRequest, which turns retry off, gets no dialog.
     */
    public RaApi getApi(HttpParamsInfo2 paramsInfo) {
        if (paramsInfo.isRetryEnabled()) {
            DialogFragUtil.showLoadingDialog();
        }
        if (null == apiService) {
            apiService = retrofit.create(RaApi.class);
        }
        return apiService;
    }

    /**
     * Flattens the map into JSON and then builds the outer container. When the open-type flag
     * equals "1", raType, carrierNum, idcarrier and orgNo are copied in plain text, and busStatus
     * is taken from result or defaults to "1". The inner JSON loses raType and is SM4-encrypted
     * into the request field. Example with the flag not "1": {raType:5, userId:u} becomes
     * {"request": SM4 of {"userId":"u"}}.
     */
    public String encryptParams(Map<String, String> params) {
        //将map转换成json格式字符串
        DataJsonObject dataJsonObject = new DataJsonObject();
        Set<String> keys = params.keySet();
        for (String next : keys) {
            String param = params.get(next);
            dataJsonObject.put(next, param);
        }

        String jsonStr = dataJsonObject.toString();
        DataJsonObject container = new DataJsonObject();
        String solsaLiaOpenType = GlobalBeanManager.getInstance().getSolsaLiaOpenType();
        if ("1".equals(solsaLiaOpenType)) {
            String baseUrl = GlobalBeanManager.getInstance().getConfigInfo().getBaseUrl();
            String raType = DataJsonObject.get(jsonStr, "raType");
            String busNum = DataJsonObject.get(jsonStr, "carrierNum");
            String idcarrier = DataJsonObject.get(jsonStr, "idcarrier");
            String orgNo = DataJsonObject.get(jsonStr, "orgNo");
            String result = DataJsonObject.get(jsonStr, "result");
            container.put("raType", raType);
            container.put("carrierNum", busNum);
            container.put("idcarrier", idcarrier);
            container.put("orgNo", orgNo);
            if (StringUtil.isNotEmpty(result)) {
                container.put("busStatus", result);
            } else {
                container.put("busStatus", "1");
            }
        }

        // If the JSON cannot be parsed again, jsonStr keeps raType and is encrypted unchanged.
        try {
            jsonStr = new DataJsonObject(jsonStr).remove("raType").toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //sm4加密
        String encrypt = SM4Util.getInstance().encrypt(jsonStr);

        container.put("request", encrypt);

        return container.toString();
    }

    /**
     * 根据用户下发 变更域名
     */
    public void setBaseUrl(final String baseUrl) {
        // A null argument throws here. The first non-null call always rebuilds, because the field
        // starts as null.
        if (!baseUrl.equals(this.baseUrl)) {
            this.baseUrl = baseUrl;
            initRetrofit();
        }
    }

    /**
     * Decrypts a bare SM4 ciphertext with the shared SM4Util instance. No envelope is unwrapped,
     * so the caller must pass the response value itself.
     */
    public String decryptResponse(String responseStr) {
        //解密
        String dencrypt = SM4Util.getInstance().dencrypt(responseStr);

        TMKeyLog.d(TAG, "covertDncrypt() called with: responseStr = [" + responseStr + "]");
        return dencrypt;
    }

    /**
     * Each call makes new builders, a new OkHttpClient and a new Retrofit bound to the current
     * baseUrl, replacing the previous ones. baseUrl must already be set, since Retrofit rejects a
     * null base URL.
     */
    public void initRetrofit() {

        TMKeyLog.d(TAG, " : init");

        retrofitBuilder = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())  //数据解析器
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());//适配RxJava2.0

        okHttpBuilder = new OkHttpClient.Builder();
        /** 加密请求、添加公共的请求头参数、解密响应 **/
        okHttpBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Buffer buffer = new Buffer();
                // Reads the whole original body into memory as UTF-8 text; this plaintext is what
                // the envelope wraps.
                request.body().writeTo(buffer);
                Charset charset = Charset.forName("UTF-8");
                String string = buffer.readString(charset);
                TMKeyLog.d(TAG, " intercept: origin dencrypt request");

                DataJsonObject container = new DataJsonObject();
                String solsaLiaOpenType = GlobalBeanManager.getInstance().getSolsaLiaOpenType();
                String requestURlStr = request.url().toString();
                // With the flag "1", the call is redirected to a fixed route under the configured
                // base URL, and raType and carrierNum travel in plain text. Unlike encryptParams,
                // busStatus is added only when result is non-empty, and idcarrier and orgNo are
                // not copied.
                if ("1".equals(solsaLiaOpenType)) {
                    String baseUrl = GlobalBeanManager.getInstance().getConfigInfo().getBaseUrl();
                    requestURlStr = baseUrl + "solsalia_server/biz/ra/raRoute";
                    String raType = DataJsonObject.get(string, "raType");
                    String busNum = DataJsonObject.get(string, "carrierNum");
                    String result = DataJsonObject.get(string, "result");
                    container.put("raType", raType);
                    container.put("carrierNum", busNum);
                    if (StringUtil.isNotEmpty(result)) {
                        container.put("busStatus", result);
                    }
                }

                //重建请求
                try {
                    // raType is dropped from the encrypted payload, so it appears only in the
                    // outer container, and only when the flag is "1".
                    string = new DataJsonObject(string).remove("raType").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                //sm4加密
                string = SM4Util.getInstance().encrypt(string);

                container.put("request", string);

                TMKeyLog.d(TAG, "intercept: origin encrypt request : " + container.toString());
                TMKeyLog.d(TAG, "intercept: requestUrl : " + requestURlStr);

                RequestBody body = RequestBody.create(request.body().contentType(), container.toString());
                // Headers are appended with addHeader, so same-named headers already on the
                // request remain. The method is forced to POST whatever the interface declared.
                request = chain.request()
                        .newBuilder()
                        .url(requestURlStr)
                        .addHeader("X-Requested-With", "JSONHttpRequest")
                        .addHeader("Content-Type", "Application/json")
                        .addHeader("Cache-Control", "no-cache")
                        .post(body)//使用post方法请求数据
                        .build();
                Response originalResponse = chain.proceed(request);
                // Only 200 responses are unwrapped; any other status is returned as received.
                if (originalResponse.code() == 200) {
                    ResponseBody body2 = originalResponse.body();
                    // string() reads and closes the body, so a new body has to be built for the
                    // returned response.
                    String result = body2.string();
                    TMKeyLog.d(TAG, "intercept: origin encrypt resepson : " + result);
                    try {
                        DataJsonObject dataJsonObject = new DataJsonObject(result);
                        //解密
                        String response;
                        // The flag also selects the response layout: with "1" the ciphertext sits
                        // at data.response, otherwise at the top-level response field.
                        if ("1".equals(solsaLiaOpenType)) {
                            String data = dataJsonObject.get("data").toString();
                            response = DataJsonObject.get(data, "response");
                        } else {
                            response = (String) dataJsonObject.get("response");
                        }
                        String dencrypt = SM4Util.getInstance().dencrypt(response);

                        TMKeyLog.d(TAG, "intercept: origin dencrypt resepson");
                        ResponseBody body3 = ResponseBody.create(originalResponse.body().contentType(), dencrypt);
                        originalResponse = originalResponse.newBuilder().body(body3).build();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return originalResponse;
            }
        });

        okHttpBuilder.connectTimeout(30, TimeUnit.SECONDS);// 连接超时
        okHttpBuilder.readTimeout(30, TimeUnit.SECONDS);//设置读取超时时间
        okHttpBuilder.writeTimeout(30, TimeUnit.SECONDS);//设置写的超时时间

        okHttpClient = okHttpBuilder.build();

        retrofitBuilder.client(okHttpClient);

        retrofit = retrofitBuilder.build();

    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }
}
