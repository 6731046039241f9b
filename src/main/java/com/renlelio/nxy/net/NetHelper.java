/*
 * Wraps each outgoing SDK request in one round trip: encrypt, sign, post, then decrypt and verify
 * the reply. send serializes the request bean to JSON with Gson and encrypts it with
 * SoftMethods.SymEncrypt under a per-call 16-character key. It encrypts that key with
 * EncryptByServerCert, signs the clear JSON with SignatureByDevKey, and posts the wrapped Request
 * through the shared HttpMethods2 client. The reply is unwound in reverse: parsed as Response,
 * decrypted with the same key, checked with VerifyByServerCert, Base64-decoded and parsed into the
 * caller's response type. The client, Gson and SoftMethods are static fields shared by every
 * instance, and softMethods exists only after a constructor has run.
 */
package com.renlelio.nxy.net;

import android.content.Context;
import android.util.Base64;

import com.renlelio.SecureCredential.CoreComponent.SoftMethods;
import com.renlelio.nxy.bean.SDKErrorCode;
import com.renlelio.nxy.config.AgentSettingsUtil;
import com.renlelio.nxy.config.SdkConfig;
import com.renlelio.nxy.device.CcitLog;
import com.renlelio.nxy.device.CryptoUtil2;
import com.renlelio.nxy.device.DeviceInfo;
import com.renlelio.nxy.device.SpiteLogHelper;
import com.renlelio.nxy.device.SymCipherUtil;
import com.renlelio.nxy.net.bean.BaseJson;
import com.renlelio.nxy.net.bean.Request;
import com.renlelio.nxy.net.bean.Response;
import com.renlelio.nxy.net.bean.ResponseBody;
import com.renlelio.nxy.net.http.HttpMethods2;
import com.renlelio.nxy.net.http.result.HttpResult2;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class NetHelper {
    /**
     * Built lazily by getNetClient with SdkConfig.timeoutMillis and set back to null by each
     * constructor call, so the next send builds a fresh client.
     */
    private static HttpMethods2 netClient = null;
    /**
     * Reassigned with a new Gson at the start of each send that gets past the empty-serverUrl
     * check, and reused there for both request and reply parsing.
     */
    private static Gson gson = null;
    /**
     * Assigned only in the constructor from SoftMethods.getInstance(); every encrypt, sign,
     * decrypt and verify step in send calls through it, so a NetHelper must be constructed before
     * send runs.
     */
    protected static SoftMethods softMethods;

    public NetHelper() {
        netClient = null;
        softMethods = SoftMethods.getInstance();
    }

    /**
     * Synchronized so two threads cannot both see null and build separate clients; the timeout is
     * read only when the client is created, so a later change to SdkConfig.timeoutMillis takes
     * effect only after a constructor has reset the client.
     */
    public static synchronized HttpMethods2 getNetClient() {
        // 采用单例模式
        if (netClient == null) {
            netClient = HttpMethods2.create(SdkConfig.timeoutMillis);
        }
        return netClient;
    }

    /***
     *
     * 描述：通用请求数据类
     *
     * @param request
     *            封装请求参数泛型类
     * @param response
     *            泛型子类 用以收集返回的数据
     * @param appsUrl
     *            接口URL
     * @return http成功失败 0表示成功 其它表示失败
     */
    public HttpResult2 send(Context context, Object request, Object response, String appsUrl) {
        CcitLog.log("CNetHelper", "-----------------OPEN---------------------------", "D");
        CcitLog.log("CNetHelper", "request url: " + appsUrl, "D");

        // The key for this call only: just the first 16 characters of generateAesKey's string are
        // kept, and the same string both encrypts the request body and is sent,
        // server-certificate-encrypted, as kInfo, then decrypts the reply below.
        String AESKey = SymCipherUtil.generateAesKey().substring(0, 16);
        BaseJson baseJson;
        HttpResult2 result = new HttpResult2();
        // An empty serverUrl ends the call before any crypto or network work: appId 1002 (matched
        // case-insensitively) gets code 1005 with its SDKErrorCode message, and any other appId
        // gets -3 with no message set.
        if ("".equals(SdkConfig.serverUrl)) {
            if (SdkConfig.appId.equalsIgnoreCase("1002")) {
                result.setCode(1005);
                result.setMessage(SDKErrorCode.getErrorMsg(1005));
            } else {
                result.setCode(-3);
            }
        } else {

            // getNetClient repeats this null check under its lock; testing here first skips the
            // synchronized call once the client exists.
            if (netClient == null)
                netClient = getNetClient();
            gson = new Gson();
            String clearJson = gson.toJson(request);
            CcitLog.log("CNetHelper", "post request clear JSON length:" + clearJson.length(), "D");
            baseJson = new BaseJson();

            int ret = 0;
            // The output buffer is the clear JSON length plus 10240, e.g. a 300-character JSON
            // gives a 10540-byte buffer, and that same length is passed to subBytes when the
            // cipher string is built below.
            Integer cipherLen = new Integer(clearJson.length() + 10240);

            byte[] sm4encoutcipher = new byte[cipherLen];

            // The values 101 and 111, the 16-byte zero array and AESKey are passed again,
            // unchanged, to SymDecrypt further down so the reply can be read with the same
            // settings.
            ret = softMethods.SymEncrypt(101, 111, new byte[16], AESKey, clearJson.getBytes(), sm4encoutcipher,
                    cipherLen);
            CcitLog.log("CNetHelper", "cipher 长度:" + sm4encoutcipher.length, "D");
            // A nonzero SymEncrypt result becomes the result code with its SDKErrorCode message
            // whatever the appId, and nothing is sent.
            if (ret != 0) {
                CcitLog.log("CNetHelper", "CNnetHelper_SymEncrypt" + ret, "D");
                if (SdkConfig.appId.equalsIgnoreCase("1002")) {
                    result.setCode(ret);
                    result.setMessage(SDKErrorCode.getErrorMsg(ret));
                } else {
                    result.setCode(ret);
                    result.setMessage(SDKErrorCode.getErrorMsg(ret));
                }
            } else {
                String sm4encoutcipherStr = new String(CryptoUtil2.subBytes(sm4encoutcipher, 0, cipherLen));
                CcitLog.log("CNetHelper", "post request cipher SM4:" + sm4encoutcipherStr, "D");
                baseJson.setEntcyInfo(sm4encoutcipherStr);

                // The key is 16 characters, so this buffer is 16 + 1024 = 1040 bytes, and that
                // whole length goes through subBytes into the Base64 kInfo string.
                Integer rsaencoutcipherLen = new Integer(AESKey.length() + 1024);
                byte[] rsaencoutcipher = new byte[rsaencoutcipherLen];
                ret = softMethods.EncryptByServerCert(AESKey.getBytes(), rsaencoutcipher, rsaencoutcipherLen);
                if (ret != 0) {
                    CcitLog.log("CNetHelper", "post request EncryptByServerCert ,强求加密失败， 结果码:" + ret, "E");
                    if (SdkConfig.appId.equalsIgnoreCase("1002")) {
                        result.setCode(ret);
                        result.setMessage(SDKErrorCode.getErrorMsg(ret));
                    } else {
                        result.setCode(ret);
                        result.setMessage(SDKErrorCode.getErrorMsg(ret));
                    }

                } else {
                    String aesKeyInfo = Base64.encodeToString(
                            CryptoUtil2.subBytes(rsaencoutcipher, 0, rsaencoutcipherLen), Base64.NO_WRAP);
                    baseJson.setkInfo(aesKeyInfo);

                    // The signature is optional: when SignatureByDevKey returns nonzero, signInfo
                    // is left unset and the request is still posted without it.
                    if (clearJson != null && !"".equals(clearJson)) {
                        Integer signvlen = new Integer(10240);
                        byte[] signv = new byte[signvlen];
                        ret = softMethods.SignatureByDevKey(clearJson.getBytes(), clearJson.getBytes().length,
                                SdkConfig.userToken, signv, signvlen);
                        if (ret == 0) {
                            String signatureValue = Base64.encodeToString(CryptoUtil2.subBytes(signv, 0, signvlen),
                                    Base64.NO_WRAP);
                            CcitLog.log("CNetHelper", "post request signatureValue:" + signatureValue, "D");
                            baseJson.setSignInfo(signatureValue);
                        }
                    }

                    Request reqjson = new Request();
                    reqjson.setRequest(baseJson);

                    CcitLog.log("CNetHelper", "post request reqjson:" + gson.toJson(reqjson), "D");

                    // postRequest replaces the local result, and from here HTTP 200 marks
                    // transport success; the code only becomes 0 at the end, after decryption,
                    // verification and parsing have all passed.
                    result = netClient.postRequest(appsUrl, reqjson);
                    // A non-200 status maps to 1008 with its message for appId 1002; other apps
                    // get -1, which keeps the transport's message in place.
                    if (result.getCode() != 200) {
                        CcitLog.log("CNetHelper", "http response errcode : " + result.getCode(), "D");
                        CcitLog.log("CNetHelper", "http response errvalue : " + result.getMessage(), "D");
                        if (SdkConfig.appId.equalsIgnoreCase("1002")) {
                            result.setCode(1008);
                            result.setMessage(SDKErrorCode.getErrorMsg(1008));
                        } else {
                            result.setCode(-1);
                        }
                    } else {
                        CcitLog.log("CNetHelper", "post response resjson:" + result.getData().toString(), "D");
                        Response resjson;
                        try {

                            // A parse exception returns at once with -1, so everything after this
                            // line works with a resjson that Gson produced.
                            resjson = gson.fromJson(result.getData().toString(), Response.class);
                        } catch (Exception ex) {
                            CcitLog.log("CNetHelper", "GSON 转换异常  Response", "E");
                            result.setCode(-1);
                            result.setMessage("CNetHelper_GSON 转换异常");
                            return result;
                        }
                        if (resjson.getResponse() == null) {
                            result.setCode(-1);
                            result.setMessage("response为null");
                        } else {
                            String enctyinfo = resjson.getResponse().getEntcyInfo();
                            // The decryption buffer matches the encrypted string's character
                            // count, e.g. a 2048-character entcyInfo gives a 2048-byte buffer, and
                            // that full length is copied into the decrypted string.
                            Integer sm4decayBlen = new Integer(enctyinfo.length());
                            byte[] sm4decoutcipher = new byte[sm4decayBlen];
                            ret = softMethods.SymDecrypt(101, 111, new byte[16], AESKey, enctyinfo.getBytes(),
                                    sm4decoutcipher, sm4decayBlen);
                            // For appId 1002 SymDecrypt's own code and message are returned; other
                            // apps get -1, with the HTTP message still set.
                            if (ret != 0) {
                                CcitLog.log("CNetHelper", "post Response SymDecrypt ,回参解密失败， 结果码:" + ret, "E");
                                if (SdkConfig.appId.equalsIgnoreCase("1002")) {
                                    result.setCode(ret);
                                    result.setMessage(SDKErrorCode.getErrorMsg(ret));
                                } else {
                                    result.setCode(-1);
                                }
                            } else {
                                String sm4decoutcipherStr = new String(
                                        CryptoUtil2.subBytes(sm4decoutcipher, 0, sm4decayBlen));
                                CcitLog.log("CNetHelper", "post Response SM4 JSON--resInfo:" + sm4decoutcipherStr, "D");

                                String signatureValue = resjson.getResponse().getSignInfo();
                                // A reply without signInfo is rejected with -1 before any
                                // verification.
                                if (signatureValue == null || "".equals(signatureValue)) {
                                    result.setCode(-1);
                                    result.setMessage("CNetHelper_signature_SignInfo为null");
                                } else {
                                    byte[] signatureValue_byte = signatureValue.getBytes();
                                    CcitLog.log("CNetHelper", "待验签原文：" + sm4decoutcipherStr, "E");
                                    CcitLog.log("CNetHelper", "待验签签名值：" + new String(signatureValue_byte), "E");
                                    // Verification runs over the decrypted string exactly as
                                    // received, which is itself Base64; only its decoded form,
                                    // aass, is parsed into beans below.
                                    ret = softMethods.VerifyByServerCert(sm4decoutcipherStr.getBytes(), signatureValue_byte);
                                    byte[] aas = Base64.decode(sm4decoutcipherStr, Base64.NO_WRAP);
                                    String aass = new String(aas);
                                    CcitLog.log("CNetHelper", "返回原文数据：" + aass, "E");

                                    // A failed check writes risk event "5" to the SpiteLogHelper
                                    // database; NetDispose.uploadSysOperLog later sends these
                                    // records. The processTime in the record is read from the body
                                    // that just failed verification.
                                    if (ret != 0) {
                                        SpiteLogHelper spiteLog = new SpiteLogHelper(context);
                                        DeviceInfo deviceInfo = new DeviceInfo(context);
                                        String iccid = AgentSettingsUtil.getCipherDeviceId(context);
                                        CcitLog.log("CNetHelper", "后台通信数据遭到篡改", "E");
                                        // With no stored cipher device ID no risk record is
                                        // written, and only the error code is set.
                                        if (!"".equals(iccid)) {
                                            CcitLog.log("CNetHelper",
                                                    "后台通信数据遭到篡改(数据通信失败)-风控事件5", "E");
                                            ResponseBody responseBody;
                                            try {

                                                responseBody = gson.fromJson(aass, ResponseBody.class);
                                            } catch (Exception ex) {
                                                CcitLog.log("CNetHelper", "GSON 转换异常  ResponseBody", "E");
                                                result.setCode(-1);
                                                result.setMessage("CNetHelper_GSON_转换异常");
                                                return result;
                                            }
                                            spiteLog.insertRecord("5", responseBody.getProcessTime(), SdkConfig.userToken, iccid, deviceInfo.getDeviceId());
                                            spiteLog.closeDatabase();
                                        }
                                        // appId 1002 receives VerifyByServerCert's own code and
                                        // message; other apps receive -1.
                                        if (SdkConfig.appId.equalsIgnoreCase("1002")) {
                                            result.setCode(ret);
                                            result.setMessage(SDKErrorCode.getErrorMsg(ret));
                                        } else {
                                            result.setCode(-1);
                                        }
                                    } else {
                                        try {
                                            // Only the class of the response argument is used:
                                            // Gson builds a new instance of that class from aass,
                                            // and the passed object itself is not filled, so
                                            // callers read the result from getData.
                                            result.setData(gson.fromJson(aass, response.getClass()));
                                        } catch (JsonSyntaxException e) {
                                            CcitLog.log("CNetHelper", "GSON 转换异常  " + response.getClass().getName(), "E");
                                            result.setCode(-1);
                                            result.setMessage("CNetHelper_GSON_转换异常1");
                                            return result;
                                        }

                                        // send sets code 0 only at this point, so a caller can
                                        // treat 0 as "decrypted, verified and parsed" and every
                                        // other value as a failure from one of the stages above.
                                        result.setCode(0);
                                    }
                                }
                            }
                        }
                    }
                }

            }
        }
        return result;
    }
}
