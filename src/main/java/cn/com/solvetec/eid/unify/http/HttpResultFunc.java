/*
 * Map step for the HTTP chains: it records the response's code and message, throws ApiException
 * unless the code is "0000", and otherwise returns the data part. ErrorResumeNextFunc later reads
 * the recorded code to tell a successful reply with no data from a real failure.
 */
package cn.com.solvetec.eid.unify.http;

import cn.com.solvetec.eid.unify.bean.BaseBean;

import com.solvetec.eid.utils.np.TMKeyLog;

import io.reactivex.functions.Function;

/**
 * map转化器
 */

public class HttpResultFunc<T> implements Function<BaseBean<T>, T> {
    private String serverCode;
    private String serverMessage;
    private HttpParamsInfo2 requestParams;
    private Class<T> aClass;

    private static final String logTag = "HttpResultFunc";


    public HttpResultFunc(HttpParamsInfo2 requestParams, Class<T> clazz) {
        this.requestParams = requestParams;
        aClass = clazz;
    }

    @Override
    public T apply(BaseBean<T> httpResult) {
        return extractData(httpResult);
    }

    public T extractData(BaseBean<T> bean) {
        serverCode = bean.getCode();
        serverMessage = bean.getMessage();
        TMKeyLog.d(logTag, "apply: mServerCode :" + serverCode + " mServerMsg: " + serverMessage);
        if (!"0000".equals(serverCode)) {
            throw new ApiException(serverCode, serverMessage);
        }
        // A null data value here makes RxJava's map fail, and ErrorResumeNextFunc turns that case
        // into an empty instance.
        return bean.getData();
    }


    public String getServerCode() {
        return serverCode;
    }

    public String getServerMessage() {
        return serverMessage;
    }

    public Class<T> getDataClass() {
        return aClass;
    }
}
