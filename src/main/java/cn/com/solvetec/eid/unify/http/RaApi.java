/*
 * Retrofit description of the server calls that HttpMethods2 uses. Each method POSTs to a path
 * under one common prefix, sends one map as request headers and the other as the body, and returns
 * an Observable of the matching bean type. HttpMethods2 passes each result through HttpResultFunc,
 * which reads a code, a message and a data part from it.
 */
package cn.com.solvetec.eid.unify.http;

import cn.com.solvetec.eid.unify.bean.CompareImageResultBean;
import cn.com.solvetec.eid.unify.bean.EidCancellationBean;
import cn.com.solvetec.eid.unify.bean.GetEidQRCodeBean;
import cn.com.solvetec.eid.unify.bean.OpeningOneBean;
import cn.com.solvetec.eid.unify.bean.OpeningTwoBean;
import cn.com.solvetec.eid.unify.bean.QueryCarrierBean;
import cn.com.solvetec.eid.unify.bean.QueryEidStatusBean;
import cn.com.solvetec.eid.unify.bean.QueryUserStatusBean;
import cn.com.solvetec.eid.unify.bean.ResetPinBean;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * The paths are relative, so Retrofit resolves them against the base URL of the Retrofit instance
 * that creates this interface.
 */
public interface RaApi {

    // 人脸链路预校验
    @POST("solsalia_server/biz/ra/faceCompare")
    Observable<CompareImageResultBean> faceCompare(@HeaderMap Map<String, String> headers,
                                                   @Body Map<String, String> bodys);

    // 获取用户身份信息
    @POST("solsalia_server/biz/ra/queryPersonCarrier")
    Observable<QueryUserStatusBean> queryPersonCarrier(@HeaderMap Map<String, String> headers,
                                                   @Body Map<String, String> bodys);

    // 查询EID卡状态
    @POST("solsalia_server/biz/ra/userStatus")
    Observable<QueryEidStatusBean> queryUserStatus(@HeaderMap Map<String, String> headers,
                                                   @Body Map<String, String> bodys);

    // 提供二维码内容给APP展示二维码
    @POST("solsalia_server/biz/ra/qrcodeData")
    Observable<GetEidQRCodeBean> queryQrCodeData(@HeaderMap Map<String, String> headers,
                                                   @Body Map<String, String> bodys);


    // EID作废
    @POST("solsalia_server/biz/ra/revoke")
    Observable<EidCancellationBean> revoke(@HeaderMap Map<String, String> headers,
                                                 @Body Map<String, String> bodys);

    // EID-CARD 开通
    @POST("solsalia_server/biz/ra/activate")
    Observable<OpeningOneBean> activate(@HeaderMap Map<String, String> headers,
                                        @Body Map<String, String> bodys);

    // EID-CARD 开通结果
    @POST("solsalia_server/biz/ra/activateResult")
    Observable<OpeningTwoBean> activateResult(@HeaderMap Map<String, String> headers,
                                        @Body Map<String, String> bodys);


    /**
     * Called by HttpMethods2.resetPinOma, which reads the result as ResetPinBean; like the other
     * calls, it sends the header and body maps unchanged.
     */
    @POST("solsalia_server/biz/ra/resetPinOma")
    Observable<ResetPinBean> resetPinOma(@HeaderMap Map<String, String> headers,
                                              @Body Map<String, String> bodys);


    // 获取运营商
    @POST("solsalia_server/biz/ra/queryCarrier")
    Observable<QueryCarrierBean> queryCarrier(@HeaderMap Map<String, String> headers,
                                              @Body Map<String, String> bodys);
}
