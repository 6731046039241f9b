/*
 * Consumer that logs a response's code and message and throws ApiException unless the code is
 * "0000", so a chain fails on server errors.
 */
package cn.com.solvetec.eid.unify.http;

import cn.com.solvetec.eid.unify.bean.BaseBean;

import com.solvetec.eid.utils.np.TMKeyLog;

import io.reactivex.functions.Consumer;

public class HttpConsumer<T> implements Consumer<BaseBean<T>> {

    private static final String logTag = "HttpConsumer";
    @Override
    public void accept(BaseBean baseBean) {
        checkServerCode(baseBean);
    }

    public void checkServerCode(BaseBean<T> baseBean) {
        String mServerCode = baseBean.getCode();
        String mServerMsg = baseBean.getMessage();
        TMKeyLog.d(logTag, "apply: mServerCode :" + mServerCode + " mServerMsg: " + mServerMsg);
        if (!"0000".equals(mServerCode)) {
            throw new ApiException(mServerCode, mServerMsg);
        }
    }

}
