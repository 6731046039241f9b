/*
 * Adapts a remote EidService handle to the EidOperator contract. Each operation makes one service
 * call and checks the RespParams result code. On success it parses the JSON detail with
 * ResponseParser and copies the parsed values into a caller-supplied holder or TeIDInfo. The only
 * state shared across calls is lastError, which failure paths fill and getMessage reads back. The
 * constructor also runs one version query, whose result is only logged.
 */
package cn.telvotec.mobile.opensdk.core.engine;

import android.os.RemoteException;
import android.text.TextUtils;

import cn.telvotec.mobile.opensdk.core.common.SdkLog;
import cn.telvotec.mobile.opensdk.core.operation.EidOperator;
import cn.telvotec.mobile.opensdk.core.operation.EidResultHolder;
import cn.telvotec.mobile.opensdk.authapi.TeIDInfo;
import cn.telvotec.service.EidService;
import cn.telvotec.service.RespParams;
import cn.telvotec.service.defines.TeIDServiceResult;
import cn.telvotec.service.json.DigitalIdRequest;
import cn.telvotec.service.json.EidInfo;
import cn.telvotec.service.json.EidState;
import cn.telvotec.service.json.ResponseParser;
import cn.telvotec.service.json.SignedData;

import org.json.JSONException;

/**
 * 通过eID服务接口访问eID的客户端
 */
public class RemoteEidClient extends EidOperator {
    /** appID */
    private String appId;
    /** 最后一次接口调用错误描述信息 */
    private String lastError;
    /** eID服务接口句柄 */
    private EidService service;

    /**
     * 构造函数 - 禁止外部调用
     */
    private RemoteEidClient() {
        // Both fields start empty, so getMessage returns "" rather than null until some operation
        // fails.
        lastError = "";
        appId = "";
    }

    /**
     * 构造函数
     * @param _service 服务接口句柄
     * @param _appId 开发者ID
     */
    public RemoteEidClient(EidService _service, String _appId) {
        // Chains to the private constructor so lastError and appId are initialised before the
        // handle and ID are stored.
        this();

        this.service = _service;
        appId = _appId;

        // Treats the getSignQrCode detail as version info and only logs it. A nonzero code, a JSON
        // error or a RemoteException is logged and swallowed, so construction never reports a
        // service failure.
        try {
            SdkLog.debug("TeIDService eID -> getVersion BEGIN");
            RespParams result = service.getSignQrCode();
            SdkLog.debug("TeIDService eID -> getVersion END");

            long n = result.getResultCode();
            if (n != 0L) {
                SdkLog.debug("TeIDService eID -> getVerison失败：" + result.getResultDetail() + "（" + n + "）");
            }
            else {
                String strResp = result.getResultDetail();
                SdkLog.debug("TeIDService eID -> resultDetail = " + strResp);

                try {
                    SdkLog.debug("TeIDService eID -> " + ResponseParser.parseVersionInfo(strResp).toString());
                }
                catch (JSONException e) {
                    SdkLog.debug("TeIDService eID -> parseVersion失败：" + e.toString());
                }
            }
        }
        catch (RemoteException e) {
            SdkLog.debug("TeIDService eID -> getVerison失败：" + e.toString());
        }
    }

    /**
     * Sends appId to transmitSignCommand and, on success, returns the parsed eID state value
     * itself rather than TEID_SUCCESS.
     */
    @Override
    public long checkEidAvailable() {
        // Returned by every failure path in this method, including a nonzero service code, which
        // is not passed through.
        long rtn = TeIDServiceResult.TEID_COMMON_ERROR.getIndex();
        try {
            SdkLog.debug("TeIDService eID -> eIDAvailable BEGIN");
            RespParams result = service.transmitSignCommand(appId);
            SdkLog.debug("TeIDService eID -> eIDAvailable END");

            long n = result.getResultCode();
            String strResp = result.getResultDetail();
            if (n != 0L) {
                lastError = "eIDAvailable失败：" + strResp + "（" + n + "）";
                SdkLog.debug("TeIDService eID -> " + lastError);
            } else {
                EidState eidState = null;
                try {
                    eidState = ResponseParser.parseEidState(strResp);
                } catch (JSONException e) {
                    lastError = "eIDAvailable失败：" + e.toString();
                    SdkLog.debug("TeIDService eID -> " + lastError);
                    // Parse failures return at once, so eidState is never dereferenced while null.
                    return rtn;
                }

                String tag = eidState.getEidState();
                SdkLog.debug("TeIDService eID -> eIDAvailable - tag = " + tag);
                // The tag must be non-empty and pass isDigitsOnly, yet it is then parsed in base
                // 16. Thus "10" yields 0x10 = 16, while a tag containing hex letters such as "1A"
                // is rejected here.
                if ((TextUtils.isEmpty(tag)) || (!TextUtils.isDigitsOnly(tag))) {
                    lastError = "eIDAvailable失败：tag（=" + tag + "）非法";
                    SdkLog.debug("TeIDService eID -> " + lastError);
                    return rtn;
                } else {
                    // A digit string whose hex value exceeds Long.MAX_VALUE makes parseLong throw
                    // NumberFormatException, which this method does not catch.
                    rtn = Long.parseLong(tag, 16);
                    SdkLog.debug("TeIDService eID -> eIDAvailable - eIdState = " + Long.toHexString(rtn));
                }
            }
        } catch (RemoteException e) {
            lastError = "eIDAvailable失败：" + e.toString();
            SdkLog.debug("TeIDService eID -> " + lastError);
        }
        // Unlike the other operations, the success path here leaves lastError unchanged.
        return rtn;
    }

    /**
     * Calls getSignCertificate, parses the detail as a DigitalIdRequest and stores its digital ID
     * in eidHolder.payload.
     */
    @Override
    public long getQrCode(EidResultHolder eidHolder) {
        long rtn = TeIDServiceResult.TEID_COMMON_ERROR.getIndex();
        try {
            SdkLog.debug("TeIDService eID -> geteIDDigitalId BEGIN");
            RespParams result = service.getSignCertificate();
            SdkLog.debug("TeIDService eID -> geteIDDigitalId END");

            // A nonzero service code is returned unchanged; for example, code 5 returns 5. Parse
            // errors and RemoteException return TEID_COMMON_ERROR instead.
            rtn = result.getResultCode();
            String strResp = result.getResultDetail();
            if (rtn != 0L) {
                lastError = "geteIDDigitalId失败：" + strResp + "（" + rtn + "）";
                SdkLog.debug("TeIDService eID -> " + lastError);
            } else {
                DigitalIdRequest digitalIdReq = null;
                try {
                    digitalIdReq = ResponseParser.parseDigitalId(strResp);
                } catch (JSONException e) {
                    lastError = "geteIDAppReqCode失败：" + e.toString();
                    SdkLog.debug("TeIDService eID -> " + lastError);
                    return TeIDServiceResult.TEID_COMMON_ERROR.getIndex();
                }

                // The holder is written only on success, so after a failure its payload keeps
                // whatever value it had before.
                eidHolder.payload = digitalIdReq.getDigitalId();
                SdkLog.debug("TeIDService eID -> geteIDAppReqCode - eIDDigId = \"" + eidHolder.payload + "\"");

                // Clearing lastError means getMessage reports "" after this call succeeds.
                lastError = "";
                rtn = TeIDServiceResult.TEID_SUCCESS.getIndex();
            }
        } catch (RemoteException e) {
            lastError = "geteIDAppReqCode失败：" + e.toString();
            SdkLog.debug("TeIDService eID -> " + lastError);
        }
        return rtn;
    }

    /**
     * Calls getSignRequestPacket, parses the detail as EidInfo and copies the carrier and version
     * fields into the caller's TeIDInfo.
     */
    @Override
    public long fillEidInfo(TeIDInfo teIDInfo) {
        long rtn = TeIDServiceResult.TEID_COMMON_ERROR.getIndex();
        try {
            SdkLog.debug("TeIDService eID -> geteIDInfo BEGIN");
            RespParams result = service.getSignRequestPacket();
            SdkLog.debug("TeIDService eID -> geteIDInfo END");

            // Same code rule as getQrCode: a nonzero service code is passed straight back to the
            // caller.
            rtn = result.getResultCode();
            String strResp = result.getResultDetail();
            if (rtn != 0L) {
                lastError = "geteIDInfo失败：" + strResp + "（" + rtn + "）";
                SdkLog.debug("TeIDService eID -> " + lastError);
            } else {
                EidInfo eidInfo = null;
                try {
                    SdkLog.debug("TeIDService eID -> geteIDInfo - resultDetail = " + strResp);
                    eidInfo = ResponseParser.parseEidInfo(strResp);
                } catch (JSONException e) {
                    lastError = "geteIDInfo失败：" + e.toString();
                    SdkLog.debug("TeIDService eID -> " + lastError);
                    return TeIDServiceResult.TEID_COMMON_ERROR.getIndex();
                }

                SdkLog.debug("TeIDService eID -> geteIDInfo成功");
                // The fields are copied one by one, only after parsing has succeeded, so a parse
                // failure leaves teIDInfo untouched.
                teIDInfo.setIdcarrier(eidInfo.getIdCarrier());
                teIDInfo.setIssuerOrg(eidInfo.getIssuerOrg());
                teIDInfo.setCarrierType(eidInfo.getCarrierType());
                teIDInfo.setCosVersion(eidInfo.getCosVersion());
                teIDInfo.setFwVersion(eidInfo.getFwVersion());
                teIDInfo.setDeveloper(eidInfo.getDeveloper());
                teIDInfo.setAppletVersion(eidInfo.getAppletVersion());

                SdkLog.debug("TeIDService eID -> idcarrier = \"" + teIDInfo.getIdcarrier() + "\"");
                SdkLog.debug("TeIDService eID -> issuerOrg = \"" + teIDInfo.getIssuerOrg() + "\"");
                SdkLog.debug("TeIDService eID -> carrierType = \"" + teIDInfo.getCarrierType() + "\"");
                SdkLog.debug("TeIDService eID -> cosVersion = \"" + teIDInfo.getCosVersion() + "\"");
                SdkLog.debug("TeIDService eID -> fwVersion = \"" + teIDInfo.getFwVersion() + "\"");
                SdkLog.debug("TeIDService eID -> developer = \"" + teIDInfo.getDeveloper() + "\"");
                SdkLog.debug("TeIDService eID -> appletVersion = \"" + teIDInfo.getAppletVersion() + "\"");

                lastError = "";
                rtn = TeIDServiceResult.TEID_SUCCESS.getIndex();
            }
        } catch (RemoteException e) {
            lastError = "geteIDInfo失败：" + e.toString();
            SdkLog.debug("TeIDService eID -> " + lastError);
        }
        return rtn;
    }

    /**
     * Forwards eidComm unchanged to selectSignChannel and, on success, puts the parsed signed data
     * into eidRsp.payload.
     */
    @Override
    public long transmitSignData(String eidComm, EidResultHolder eidRsp) {
        SdkLog.debug("TeIDService eID -> transmit - eidCmd = \"" + eidComm + "\"");
        long rtn = TeIDServiceResult.TEID_COMMON_ERROR.getIndex();

        try {
            SdkLog.debug("TeIDService eID -> sign BEGIN");
            RespParams result = service.selectSignChannel(eidComm);
            SdkLog.debug("TeIDService eID -> sign END");

            // A nonzero service code is returned as is. A JSON failure returns TEID_COMMON_ERROR
            // and does not touch eidRsp.
            rtn = result.getResultCode();
            String strResp = result.getResultDetail();
            if (rtn != 0L) {
                lastError = "sign失败：" + strResp + "（" + rtn + "）";
                SdkLog.debug("TeIDService eID -> " + lastError);
            } else {
                SignedData signedData;
                try {
                    SdkLog.debug("TeIDService eID -> transmit - resultDetail = " + strResp);
                    signedData = ResponseParser.parseSignedData(strResp);
                } catch (JSONException e) {
                    lastError = "transmit失败：" + e.toString();
                    SdkLog.debug("TeIDService eID -> " + lastError);
                    return TeIDServiceResult.TEID_COMMON_ERROR.getIndex();
                }

                eidRsp.payload = signedData.getSignedData();
                SdkLog.debug("TeIDService eID -> transmit - signedData = " + eidRsp.payload);

                lastError = "";
                rtn = TeIDServiceResult.TEID_SUCCESS.getIndex();
            }
        } catch (RemoteException e) {
            lastError = "transmit失败：" + e.toString();
            SdkLog.debug("TeIDService eID -> " + lastError);
        }
        return rtn;
    }

    /**
     * Calls getSignInfo and judges the outcome by the result code alone; the detail is read only
     * to build the error text.
     */
    @Override
    public long createEid() {
        long rtn = TeIDServiceResult.TEID_COMMON_ERROR.getIndex();
        try {
            SdkLog.debug("TeIDService eID -> createeID BEGIN");
            RespParams result = service.getSignInfo();
            SdkLog.debug("TeIDService eID -> createeID END");

            // A nonzero code such as 3 is both returned and embedded in lastError as "（3）".
            rtn = result.getResultCode();
            if (rtn != 0L) {
                String strResp = result.getResultDetail();
                lastError = "createeID失败：" + strResp + "（" + rtn + "）";

                SdkLog.debug("TeIDService eID -> " + lastError);
            } else {
                SdkLog.debug("TeIDService eID -> createeID成功");

                lastError = "";
                rtn = TeIDServiceResult.TEID_SUCCESS.getIndex();

            }
        } catch (RemoteException e) {
            lastError = "createeID失败：" + e.toString();
            // Unlike the other operations, this log line has no "TeIDService eID -> " prefix.
            SdkLog.debug(lastError);
        }
        return rtn;
    }

    /**
     * Returns the text of the most recent failure. It is "" after any success except
     * checkEidAvailable, so it should be read right after a call that returned a failure code.
     */
    @Override
    public String getMessage() {
        return lastError;
    }
}
