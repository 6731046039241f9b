/*
 * Gives one shared entry point that turns an HttpParamsInfo into an asynchronous EIDService call
 * and routes the outcome to a BaseCallback. Each public method takes the headers and body from the
 * HttpParamsInfo, gets the Retrofit service from ServiceGenerator, and enqueues the call wrapped
 * in a ServiceCallBack. ServiceCallBack unwraps the response bean: on result code "0000" it passes
 * on the bean's data and stores any login token, and otherwise it reports the code and
 * description. ServiceGenerator.init or initUrl must have run first, because getService builds
 * from its Retrofit instance.
 */
package com.solvetec.froadeid.base.libs.http;

import cn.com.solvetec.eid.unify.manager.GlobalBeanManager;
import cn.com.solvetec.eid.unify.utils.GsonUtils;
import cn.com.solvetec.eid.unify.utils.StringUtil;

import com.solvetec.eid.utils.np.TMKeyLog;
import com.solvetec.froadeid.base.libs.bean.BaseBean;
import com.solvetec.froadeid.base.libs.bean.CheckCosResultBean;
import com.solvetec.froadeid.base.libs.bean.GetCosResultBean;
import com.solvetec.froadeid.base.libs.bean.GetEidParaResultBean;
import com.solvetec.froadeid.base.libs.bean.GetPinResultBean;
import com.solvetec.froadeid.base.libs.bean.LoginResultBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 请求网络接口入口
 */

public class HttpMethods {
    private HttpMethods() {

    }

    /**
     * Created once, on the first getInstance call, through JVM class initialisation.
     */
    private static class SingletonHolder {
        private static final HttpMethods INSTANCE = new HttpMethods();
    }

    private static final String TAG = "HttpMethods";

    public static HttpMethods getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 用户登录
     */
    public void login(HttpParamsInfo paramsInfo, BaseCallback<LoginResultBean> callback) {
        // getBodyMap runs here, so the mac is computed at enqueue time from the params added so
        // far. Reusing the same HttpParamsInfo later sends that first mac again.
        Call<LoginResultBean> call =
                ServiceGenerator.getInstance().getService().login(paramsInfo
                        .getHeaderMap(), paramsInfo.getBodyMap());
        // enqueue returns at once, and Retrofit reports the result later on its callback executor.
        call.enqueue(new ServiceCallBack<>(callback));
    }

    /**
     * 获取指令
     */
    public void getCos(HttpParamsInfo paramsInfo, BaseCallback<GetCosResultBean> callback) {
        Call<GetCosResultBean> call =
                ServiceGenerator.getInstance().getService().getCos(paramsInfo
                        .getHeaderMap(), paramsInfo.getBodyMap());
        call.enqueue(new ServiceCallBack<>(callback));
    }
    /**
     * 获取旧指令
     */
    public void getOldCos(HttpParamsInfo paramsInfo, BaseCallback<GetCosResultBean> callback) {
        Call<GetCosResultBean> call =
                ServiceGenerator.getInstance().getService().getOldCos(paramsInfo
                        .getHeaderMap(), paramsInfo.getBodyMap());
        call.enqueue(new ServiceCallBack<>(callback));
    }


    /**
     * 获取pin
     */
    public void getPin(HttpParamsInfo paramsInfo, BaseCallback<GetPinResultBean> callback) {
        Call<GetPinResultBean> call =
                ServiceGenerator.getInstance().getService().getPin(paramsInfo
                        .getHeaderMap(), paramsInfo.getBodyMap());
        call.enqueue(new ServiceCallBack<>(callback));
    }

    /**
     * 获取介质版本
     */
    public void checkCosVersion(HttpParamsInfo paramsInfo, BaseCallback<CheckCosResultBean> callback) {
        Call<CheckCosResultBean> call =
                ServiceGenerator.getInstance().getService().checkCosVersion(paramsInfo
                        .getHeaderMap(), paramsInfo.getBodyMap());
        call.enqueue(new ServiceCallBack<>(callback));
    }


    /**
     * 获取参数
     */
    public void getEidPara(HttpParamsInfo paramsInfo, BaseCallback<GetEidParaResultBean> callback) {
        Call<GetEidParaResultBean> call =
                ServiceGenerator.getInstance().getService().getEidPara(paramsInfo
                        .getHeaderMap(), paramsInfo.getBodyMap());
        call.enqueue(new ServiceCallBack<>(callback));
    }


    public interface BaseCallback<T> {
        void onSuccess(T data);

        void onFailure(String msg);
    }

    /**
     * Lets callers implement only onSuccess; failures are then just logged under TAG.
     */
    public static abstract class HttpCallBack<T> implements BaseCallback<T> {

        @Override
        public void onFailure(String msg) {
            TMKeyLog.d(TAG, "HttpCallBack>>>onFailure>>>msg:" + msg);
        }
    }

    /**
     * The bound makes the bean's getData() yield a T, so the unwrapped data can be handed straight
     * to BaseCallback<T>.onSuccess.
     */
    public static class ServiceCallBack<T extends BaseBean<? extends T>> implements Callback<T> {

        private BaseCallback<T> mCallback;

        public ServiceCallBack(BaseCallback<T> callback) {
            super();
            this.mCallback = callback;
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            TMKeyLog.d(TAG, "onFailure() called with: call = [" + call + "], t = [" + t + "]");
            // Network and conversion failures arrive here with the fixed prefix "F80014:", for
            // example "F80014:timeout". A throwable without a message gives "F80014:null".
            if (mCallback != null)
                mCallback.onFailure("F80014:" + t.getMessage());
        }

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            TMKeyLog.d(TAG, "onResponse() called with: call = [" + call + "], response = [" + response + "]");
            if (mCallback != null) {
                T body = response.body();
                TMKeyLog.d(TAG, "onResponse: " + GsonUtils.toJSONString(body));
                // Success is decided only by the bean's result code matching HttpApiConst.SUCCESS
                // exactly.
                if (HttpApiConst.SUCCESS.equals(body.getResultCode())) {
                    // Only a LoginResultBean stores its token. Each later HttpParamsInfo copies it
                    // from GlobalBeanManager into a token header, and an empty token leaves the
                    // previously stored one in place.
                    if (body instanceof LoginResultBean) {
                        //登录成功后存储token
                        String token = body.getToken();
                        if (StringUtil.isNotEmpty(token)) {
                            GlobalBeanManager.getInstance().setToken(token);
                        }
                    }
                    mCallback.onSuccess(body.getData());
                } else {
                    // The failure text is the result code and description joined by a colon.
                    mCallback.onFailure(body.getResultCode() + ":" + body.getResultDesc());
                }
            }
        }
    }
}
