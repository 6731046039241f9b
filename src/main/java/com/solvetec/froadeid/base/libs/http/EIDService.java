package com.solvetec.froadeid.base.libs.http;

import com.solvetec.froadeid.base.libs.bean.CheckCosResultBean;
import com.solvetec.froadeid.base.libs.bean.GetCosResultBean;
import com.solvetec.froadeid.base.libs.bean.GetEidParaResultBean;
import com.solvetec.froadeid.base.libs.bean.GetPinResultBean;
import com.solvetec.froadeid.base.libs.bean.LoginResultBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * EID接口访问
 */

public interface EIDService {
    /**
     * 登录用户信息
     */
    @POST(HttpApiConst.login)
    Call<LoginResultBean> login(@HeaderMap Map<String, String> headers, @Body Map<String, String> body);

    /**
     * 获取指令
     */
    @POST(HttpApiConst.getCos)
    Call<GetCosResultBean> getCos(@HeaderMap Map<String, String> headers, @Body Map<String, String> body);

    /**
     * 获取pin
     */
    @POST(HttpApiConst.getPin)
    Call<GetPinResultBean> getPin(@HeaderMap Map<String, String> headers, @Body Map<String, String> body);

    /**
     * 获取旧指令
     */
    @POST(HttpApiConst.getOldCos)
    Call<GetCosResultBean> getOldCos(@HeaderMap Map<String, String> headers, @Body Map<String, String> body);

    /**
     * 获取介质版本
     */
    @POST(HttpApiConst.checkCosVersion)
    Call<CheckCosResultBean> checkCosVersion(@HeaderMap Map<String, String> headers, @Body Map<String, String> body);

    /**
     * 获取参数
     */
    @POST(HttpApiConst.getEidPara)
    Call<GetEidParaResultBean> getEidPara(@HeaderMap Map<String, String> headers, @Body Map<String, String> body);

}
