/*
 * Holds registration request parameters. The constructor turns retry and caching off, and
 * fillFromResult must then fill the body from an enrollment Result and global state, with raType
 * fixed at "1".
 */
package cn.com.solvetec.eid.unify.http.request;

import cn.com.solvetec.eid.unify.bean.ConfigInfo;
import cn.com.solvetec.eid.unify.http.HttpParamsInfo2;
import cn.com.solvetec.eid.unify.manager.GlobalBeanManager;

import com.solvetec.eid.bean.Result;

/**
 * 运营商绑定，注册请求参数
 */
public class RegisterRequest extends HttpParamsInfo2 {

    /**
     * With retry disabled, ServiceGenerator2.getApi shows no loading dialog for this request.
     */
    public RegisterRequest(int interfaceAction, String registerUrl) {
        super(interfaceAction, registerUrl);

        //是否开启
        setRetryEnabled(false);
        setCacheEnabled(false);
    }

    /**
     * The side effect comes first: the issued carrier id is written into the global ConfigInfo and
     * stored back, and only then are mobile, name and idnum read from that same config. The body
     * key is lowercase idcarrier, the spelling encryptParams copies into the plaintext container,
     * whereas CarrierBindRequest uses idCarrier.
     */
    public void fillFromResult(Result enroll_result) {

        /** 下发运营商编号*/
        String idcarrier = enroll_result.getIdcarrier();
        ConfigInfo configInfo = GlobalBeanManager.getInstance().getConfigInfo();
        configInfo.setIdcarrier(idcarrier);
        GlobalBeanManager.getInstance().setConfigInfo(configInfo);

        /** 用户Id */
        putBodyParam("userId", GlobalBeanManager.getInstance().getUserId());

        /** 签发设备凭证*/
        putBodyParam("verifyCredential", GlobalBeanManager.getInstance().getVerifyCredential());

        /** 运营商编号*/
        putBodyParam("idcarrier", idcarrier);

        /** eid类型*/
        putBodyParam("eid_type", enroll_result.getEid_type());

        /** EID公钥*/
        putBodyParam("publicKey", enroll_result.getPublic_key());

        /** EID公钥签名*/
        putBodyParam("publicKeySign", enroll_result.getEid_sign());

        /** 手机号码*/
        putBodyParam("mobile", configInfo.getMobile());

        /** 运营商企业Id*/
        putBodyParam("carrierNum", enroll_result.getCarrier_sn());

        /**运营商公钥*/
        putBodyParam("carrierPubKey", enroll_result.getCarrier_pub_key());

        /**cos版本*/
        putBodyParam("cosVer", enroll_result.getCos_version());

        /**用户姓名*/
        putBodyParam("name", configInfo.getName());

        /**身份证号*/
        putBodyParam("idnum", configInfo.getIdnum());

        /**请求类型*/
        putBodyParam("raType", "1");

    }

}
