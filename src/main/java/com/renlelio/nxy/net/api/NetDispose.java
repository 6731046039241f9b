/*
 * Builds the request bean for each server endpoint and sends all of them through one shared
 * NetHelper.send call, appending a fixed path to SdkConfig.serverUrl. Most methods fill shared
 * fields (process time and cipher device ID from AgentSettingsUtil, serial number, a user ID) plus
 * the endpoint's own values. They then return the HttpResult2 unchanged, so the caller checks its
 * code and data. uploadSysOperLog differs: it sends stored risk records from SpiteLogHelper and
 * reads the server's result code itself, while syncCertRecord discards its result. Every method
 * reads SdkConfig.appContext, and several read SdkConfig.listener, so both must be set and a
 * NetDispose constructed before any call.
 */
package com.renlelio.nxy.net.api;

import android.content.Context;

import com.renlelio.nxy.bean.UserInfo;
import com.renlelio.nxy.config.AgentSettingsUtil;
import com.renlelio.nxy.config.SdkConfig;
import com.renlelio.nxy.device.CcitLog;
import com.renlelio.nxy.device.RiskQuery;
import com.renlelio.nxy.device.SpiteLogHelper;
import com.renlelio.nxy.net.NetHelper;
import com.renlelio.nxy.net.bean.Risk;
import com.renlelio.nxy.net.bean.request.ApplyCertRequest;
import com.renlelio.nxy.net.bean.request.GeneratePartPublicKeyRequest;
import com.renlelio.nxy.net.bean.request.GeneratePartSignRequest;
import com.renlelio.nxy.net.bean.request.ModePinRequest;
import com.renlelio.nxy.net.bean.request.OutCertRevokeRequest;
import com.renlelio.nxy.net.bean.request.PolicySynRequest;
import com.renlelio.nxy.net.bean.request.SynCertRecordRequest;
import com.renlelio.nxy.net.bean.request.SysOperLogRequest;
import com.renlelio.nxy.net.bean.request.UnlockPinRequest;
import com.renlelio.nxy.net.bean.request.UpdateCertRequest;
import com.renlelio.nxy.net.bean.response.ApplyCertResponse;
import com.renlelio.nxy.net.bean.response.GeneratePartPublicKeyResponse;
import com.renlelio.nxy.net.bean.response.GeneratePartSignReponse;
import com.renlelio.nxy.net.bean.response.ModePinReponse;
import com.renlelio.nxy.net.bean.response.OutCertRevokeReponse;
import com.renlelio.nxy.net.bean.response.PolicySynReponse;
import com.renlelio.nxy.net.bean.response.SynCertRecordReponse;
import com.renlelio.nxy.net.bean.response.SysOperLogReponse;
import com.renlelio.nxy.net.bean.response.UnlockPinReponse;
import com.renlelio.nxy.net.bean.response.UpdateCertReponse;
import com.renlelio.nxy.net.http.result.HttpResult2;

import java.util.List;

public class NetDispose {
    private static String TAG = "NetDispose";
    /**
     * Static, so each new NetDispose replaces the helper used by every instance; calling a method
     * before any constructor has run finds it null.
     */
    private static NetHelper netHelper;

    /**
     * The context argument is not used; every request is sent with SdkConfig.appContext instead.
     */
    public NetDispose(Context context) {
        // 1、创建一个网络访问类
        netHelper = new NetHelper();
    }

    /**
     * 功能描述：日志上传接口
     */
    public int uploadSysOperLog() {
        // 999 is the result for every path that is neither success nor the 999999 case, including
        // a null risk list, where nothing is sent at all.
        int res = 999;
        // 1、创建数据库操作帮助类
        SpiteLogHelper spiteLog = new SpiteLogHelper(SdkConfig.appContext);
        // 2、构建日志上传请求类
        SysOperLogRequest sysOperLogReq = new SysOperLogRequest();
        // 2、设置日志上传请求参数
        sysOperLogReq.setProcessTime(AgentSettingsUtil.getProcessTime(SdkConfig.appContext));
        // 3、查询数据库风控记录表
        List<Risk> riskList = RiskQuery.queryRisks(spiteLog);
        // Only a non-null list triggers the upload; an empty list is still sent as-is.
        if (riskList != null) {
            // 向请求类添加风控记录
            sysOperLogReq.setRiskList(riskList);
            // Paths are appended straight onto serverUrl, so it must end with its own separator;
            // an empty serverUrl makes send return its early failure code without any request.
            HttpResult2 httpResult = netHelper.send(SdkConfig.appContext, sysOperLogReq, new SysOperLogReponse(),
                    SdkConfig.serverUrl + "sysOperLog/");
            // Only code 0 means send decrypted, verified and parsed the reply, which is what makes
            // the cast to SysOperLogReponse valid.
            if (httpResult.getCode() == 0) {
                SysOperLogReponse rep = (SysOperLogReponse) httpResult.getData();
                // Result code 000000 means the upload was accepted: cleanupDuplicateRecords is
                // then run on the local table and 0 is returned.
                if ("000000".equals(rep.getResultCode())) {
                    // 此处为成功接口
                    RiskQuery.cleanupDuplicateRecords(spiteLog);
                    res = 0;
                } else if (rep.getResultCode().equals("999999")) {
                    // 此处为异常处理接口
                    CcitLog.log("NetDispose", "设备黑名单：", "E");
                    // A 999999 result is reported as -31, and clearRecords is called on the helper
                    // so the uploaded records are not kept.
                    res = -31;
                    spiteLog.clearRecords();
                } else {
                    res = 999;
                }
            } else {
                res = 999;
            }
            // Reached after every outcome of the upload branch, so the database opened above is
            // closed whether the server accepted, rejected or failed.
            spiteLog.closeDatabase();
        }
        return res;
    }

    /**
     * 功能描述：安全策略同步接口
     */
    public HttpResult2 syncPolicy(String userId, String appID, String serialNumber) {
        // 1、创建请求类
        PolicySynRequest req = new PolicySynRequest();
        // 2、设置请求参数
        req.setUserid(userId);
        req.setAppId(appID);
        req.setSerialNumber(serialNumber);
        // Device identifiers come from callbacks on SdkConfig.listener, so a listener must be
        // registered before this runs; unlike the other requests, no process time is set here.
        req.setAndroidId(SdkConfig.listener.getAndroidId());
        req.setAndroidSerial(SdkConfig.listener.getSerial());
        req.setAndroidTime(SdkConfig.listener.getBuildTime());
        req.setCipherEquipmentId(AgentSettingsUtil.getCipherDeviceId(SdkConfig.appContext));
        // 3、网络请求
        HttpResult2 httpResult = netHelper.send(SdkConfig.appContext, req, new PolicySynReponse(),
                SdkConfig.serverUrl + "securityPolicySynController/");
        // Returned unchanged: code 0 means getData holds a PolicySynReponse, and any other code is
        // one of send's failure codes.
        return httpResult;
    }

    /**
     * 功能描述：PIN重置接口
     */
    public HttpResult2 unlockPin(String userID, String appID, String password, String serialNumber) {
        // 1、创建请求类
        UnlockPinRequest req = new UnlockPinRequest();
        // 2、设置请求参数
        req.setProcessTime(AgentSettingsUtil.getProcessTime(SdkConfig.appContext));
        req.setAppId(appID);
        req.setSerialNumber(serialNumber);
        req.setCipherEquipmentId(AgentSettingsUtil.getCipherDeviceId(SdkConfig.appContext));
        req.setUserid(userID);
        // The request carries only the new PIN; no old PIN is set for this endpoint, unlike
        // modifyPin.
        req.setNewPin(password);
        // 3、网络请求
        HttpResult2 httpResult = netHelper.send(SdkConfig.appContext, req, new UnlockPinReponse(),
                SdkConfig.serverUrl + "reSetPinPassword/");
        return httpResult;

    }

    /**
     * 功能描述：在线生成随机数1接口p
     **/
    public HttpResult2 generatePartPublicKey(String userID, String appID, String password, String serialNumber,
                                             String nonce) {
        // 1、创建请求类
        GeneratePartPublicKeyRequest req = new GeneratePartPublicKeyRequest();
        // 2、设置请求类
        req.setProcessTime(AgentSettingsUtil.getProcessTime(SdkConfig.appContext));
        req.setCipherEquipmentId(AgentSettingsUtil.getCipherDeviceId(SdkConfig.appContext));
        req.setSerialNumber(serialNumber);
        req.setUserid(userID);
        req.setPin(password);
        // The caller's nonce travels in the P1 field, and the result is returned for the caller to
        // read the server's part of the exchange from getData.
        req.setP1(nonce);
        // 3、网络请求
        HttpResult2 httpResult = netHelper.send(SdkConfig.appContext, req, new GeneratePartPublicKeyResponse(),
                SdkConfig.serverUrl + "createPartPublicKey/");
        return httpResult;
    }

    /**
     * 功能描述：在线分步签名接口q
     **/
    public HttpResult2 generatePartSign(String userID, String appID, String password, String q1, String q2,
                                        String in_data) {
        // 1、创建请求类
        GeneratePartSignRequest req = new GeneratePartSignRequest();
        // 2、设置请求类
        req.setProcessTime(AgentSettingsUtil.getProcessTime(SdkConfig.appContext));
        req.setCipherEquipmentId(AgentSettingsUtil.getCipherDeviceId(SdkConfig.appContext));
        req.setUserid(appID);
        req.setPin(password);
        req.setQ1(q1);
        req.setE(q2);
        // PIN and input data are sent inside the body that send encrypts, not in the URL.
        req.setIndata(in_data);
        // 3、网络请求
        HttpResult2 httpResult = netHelper.send(SdkConfig.appContext, req, new GeneratePartSignReponse(),
                SdkConfig.serverUrl + "partSign/");
        return httpResult;
    }

    /**
     * 功能描述：在线申请证书接口
     **/
    public HttpResult2 applyCert(String userID, String appID, String p2, String p3, String data_hash,
                                 String serialNumber, UserInfo info) {
        // 1、创建请求类
        ApplyCertRequest req = new ApplyCertRequest();
        // 2、设置请求参数
        req.setProcessTime(AgentSettingsUtil.getProcessTime(SdkConfig.appContext));
        req.setCipherEquipmentId(AgentSettingsUtil.getCipherDeviceId(SdkConfig.appContext));
        req.setSerialNumber(serialNumber);
        req.setEmail(info.getEmail());
        req.setIdTypeCode(info.getIdTypeCode());
        req.setOrganCode(info.getOrganCode());
        req.setAddress(info.getAddress());
        req.setEngName(info.getEngName());
        // Make, OS version and model come from SdkConfig.listener, while the identity fields come
        // from info, so both must be non-null before calling.
        req.setManufacturers(SdkConfig.listener.getManufacturer());
        req.setoSVersion(SdkConfig.listener.getOsVersion());
        req.setPhoneModels(SdkConfig.listener.getModel());
        req.setTelNo(info.getTelNo());
        req.setUserIdNo(info.getUserIdNo());
        req.setUserid(userID);
        req.setAppId(appID);
        req.setUserName(info.getUserName());
        req.setWebsiteCode(info.getWebsiteCode());
        req.setS2(p2);
        req.setS3(p3);
        req.setR(data_hash);
        // The p2, p3 and data_hash arguments fill the S2, S3 and R fields above, and openFlag is
        // copied from info with the other identity fields.
        req.setOpenFlag(info.getOpenFlag());
        // 3、网络请求
        // 发起申请 **********************************
        HttpResult2 httpResult = netHelper.send(SdkConfig.appContext, req, new ApplyCertResponse(),
                SdkConfig.serverUrl + "applyCertController/");
        return httpResult;
    }

    /**
     * 功能描述：证书吊销
     *
     * @param userID       用户唯一标识
     * @param appID        APP标识
     * @param pin          用户密码
     * @param serialNumber 证书序列号
     */
    public HttpResult2 revokeCert(String userID, String appID, String pin, String serialNumber) {
        // 1、创建请求类
        OutCertRevokeRequest req = new OutCertRevokeRequest();
        // 2、设置请求参数
        req.setProcessTime(AgentSettingsUtil.getProcessTime(SdkConfig.appContext));
        req.setAppId(appID);
        req.setSerialNumber(serialNumber);
        req.setCipherEquipmentId(AgentSettingsUtil.getCipherDeviceId(SdkConfig.appContext));
        req.setUserid(userID);
        // As with the other calls, the PIN goes only into the request bean, which send serializes
        // and encrypts before posting.
        req.setPin(pin);

        // 3、网络请求
        HttpResult2 httpResult = netHelper.send(SdkConfig.appContext, req, new OutCertRevokeReponse(),
                SdkConfig.serverUrl + "outCertRevoke/");
        return httpResult;
    }

    /**
     * 功能描述：证书更新接口
     *
     * @param userID       用户唯一标识
     * @param appID        APP标识
     * @param name         中文姓名
     * @param pin          用户密码
     * @param serialNumber 证书序列号
     */
    public HttpResult2 updateCert(String userID, String appID, String name, String pin, String serialNumber) {
        // 1、创建请求类
        UpdateCertRequest req = new UpdateCertRequest();
        req.setProcessTime(AgentSettingsUtil.getProcessTime(SdkConfig.appContext));
        req.setAppId(appID);
        req.setCipherEquipmentId(AgentSettingsUtil.getCipherDeviceId(SdkConfig.appContext));
        req.setSerialNumber(serialNumber);
        req.setUserid(userID);
        req.setPin(pin);

        // The name parameter is sent as the DN field, and no other identity data is attached to
        // the update.
        req.setDN(name);
        HttpResult2 httpResult = netHelper.send(SdkConfig.appContext, req, new UpdateCertReponse(),
                SdkConfig.serverUrl + "updateCertController/");
        return httpResult;
    }

    /**
     * The HttpResult2 from send is dropped, so callers cannot tell whether the record reached the
     * server or which stage failed.
     */
    public void syncCertRecord(String userID, String webID, String appID, String certType, String serialNumber) {
        // 1、创建请求类
        SynCertRecordRequest req = new SynCertRecordRequest();
        req.setProcessTime(AgentSettingsUtil.getProcessTime(SdkConfig.appContext));
        req.setAppId(appID);
        req.setSerialNumber(serialNumber);
        req.setCipherEquipmentId(AgentSettingsUtil.getCipherDeviceId(SdkConfig.appContext));
        req.setUserid(userID);
        req.setWebsiteCode(webID);
        req.setoSVersion(SdkConfig.listener.getOsVersion());
        req.setManufacturers(SdkConfig.listener.getManufacturer());
        req.setPhoneModels(SdkConfig.listener.getModel());
        // certType is forwarded as the operation type, alongside the device make, OS version and
        // model read from SdkConfig.listener.
        req.setOperaType(certType);

        netHelper.send(SdkConfig.appContext, req, new SynCertRecordReponse(),
                SdkConfig.serverUrl + "synCertRecord/");
    }

    /**
     * 功能描述：PIN修改接口
     */
    public HttpResult2 modifyPin(String userID, String appID, String oldPassword, String newPassword,
                                 String serialNumber) {
        // 1、创建请求类
        ModePinRequest req = new ModePinRequest();
        // 2、设置请求参数
        req.setProcessTime(AgentSettingsUtil.getProcessTime(SdkConfig.appContext));
        req.setAppId(appID);
        req.setSerialNumber(serialNumber);
        req.setCipherEquipmentId(AgentSettingsUtil.getCipherDeviceId(SdkConfig.appContext));
        req.setUserid(userID);
        req.setOldPin(oldPassword);
        // Both PINs travel only inside the body that send encrypts; the endpoint path carries none
        // of them.
        req.setNewPin(newPassword);
        // 3、网络请求
        HttpResult2 httpResult = netHelper.send(SdkConfig.appContext, req, new ModePinReponse(),
                SdkConfig.serverUrl + "modifyPinPassword/");
        // Code 0 means getData holds a ModePinReponse whose own result still has to be checked by
        // the caller.
        return httpResult;
    }
}
