package cn.com.solvetec.eid.unify.base;

import cn.com.solvetec.eid.unify.http.HttpParamsInfo2;

/**
 * 接口请求ui接口
 *
 */

public interface BaseView2<T> {

    /**
     * 请求错误信息处理
     * @param code
     * @param errMsg
     * @param info
     * @return
     */
    boolean onError(String code, String errMsg, HttpParamsInfo2 info);
}
