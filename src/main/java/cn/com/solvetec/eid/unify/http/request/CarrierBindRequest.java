/*
 * Builds carrier-binding request parameters: the action and URL go to HttpParamsInfo2, and userId,
 * idCarrier, verifyCredential and a fixed raType of "5" go into the body.
 */
package cn.com.solvetec.eid.unify.http.request;

import cn.com.solvetec.eid.unify.http.HttpParamsInfo2;

/**
 * 运营商绑定请求参数
 */
public class CarrierBindRequest extends HttpParamsInfo2 {

    /**
     * The raType value is handled by ServiceGenerator2, which removes it from the encrypted JSON
     * and sends it in plain text only when the open-type flag is "1".
     */
    public CarrierBindRequest(int interfaceAction,
                              String registerUrl,
                              String userId,
                              String idCarrier,
                              String verifyCredential,
                              String idNum,
                              String name) {
        super(interfaceAction, registerUrl);

        /** 用户Id */
        putBodyParam("userId", userId);

        /** 运营商编号*/
        putBodyParam("idCarrier", idCarrier);

        /** 签发设备凭证*/
        putBodyParam("verifyCredential", verifyCredential);

        /**请求类型*/
        putBodyParam("raType", "5");

    }

}
