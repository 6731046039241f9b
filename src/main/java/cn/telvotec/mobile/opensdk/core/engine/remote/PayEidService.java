/*
 * Adapts a remote eID signing engine to the SdkOperation contract. Each overridden method makes
 * one remote call and checks its numeric result code. On success it parses the detail string with
 * ResponseParser and either returns the result or writes it into a caller-supplied object. On a
 * non-zero code, a JSON parse error or a RemoteException, it stores a failure text in lastMessage,
 * which getName hands back. The engine, the app id and that last message are the only state the
 * calls share.
 */
package cn.telvotec.mobile.opensdk.core.engine.remote;

import android.os.RemoteException;
import android.text.TextUtils;

import cn.telvotec.mobile.opensdk.authapi.TeIDAbilitiesTag;
import cn.telvotec.mobile.opensdk.authapi.TeIDInfo;
import cn.telvotec.mobile.opensdk.core.common.SdkLog;
import cn.telvotec.mobile.opensdk.core.dispatch.AbilitiesHolder;
import cn.telvotec.mobile.opensdk.core.dispatch.Message2;
import cn.telvotec.mobile.opensdk.core.dispatch.SdkOperation;
import cn.telvotec.service.json.DigitalIdRequest;
import cn.telvotec.service.json.EidInfo;
import cn.telvotec.service.json.EidState;
import cn.telvotec.service.json.ResponseParser;
import cn.telvotec.service.json.SignedData;
import cn.telvotec.service.defines.TeIDServiceResult;
import cn.telvotec.service.pay.IeIDSignEngine;
import cn.telvotec.service.pay.RespParams;

import org.json.JSONException;

public class PayEidService extends SdkOperation {
    /**
     * Remote engine that every operation calls; it is set once in the public constructor.
     */
    private IeIDSignEngine service;
    /**
     * App id passed to the engine's sign call by getErrorCode and handleAbilities.
     */
    private String appId;
    /**
     * Failure text from the most recent call. Every method except getErrorCode clears it to an
     * empty string on success, and the constructor's probe never sets it.
     */
    private String lastMessage;

    /**
     * Starts both strings empty, so lastMessage is never null before the first call; the public
     * constructor chains here first.
     */
    private PayEidService() {
        appId = "";
        lastMessage = "";
    }

    /**
     * Builds the adapter and runs one getAppInfo round trip purely to log the engine's version.
     * Every failure in that probe is logged and swallowed, so construction still finishes,
     * lastMessage stays empty, and a broken engine only shows up on later calls.
     */
    public PayEidService(IeIDSignEngine service, String appId) {
        this();
        this.service = service;
        this.appId = appId;
        try {
            SdkLog.debug("PayService eID -> getVerison BEGIN");
            RespParams resp = service.getAppInfo();
            SdkLog.debug("PayService eID -> getVerison END");
            long err = resp.getCode();
            // A non-zero code skips version parsing; the object is still usable.
            if (err != 0) {
                SdkLog.debug("PayService eID -> getVerison失败：" + resp.getDetail() + "（" + err + "）");
                return;
            }
            String resultDetail = resp.getDetail();
            SdkLog.debug("PayService eID -> resultDetail = " + resultDetail);
            // A malformed version JSON is logged only; it does not affect any field.
            try {
                SdkLog.debug("PayService eID -> " + ResponseParser.parseVersionInfo(resultDetail).toString());
            } catch (JSONException e) {
                SdkLog.debug("PayService eID -> parseVersion失败：" + e.toString());
            }
        } catch (RemoteException e) {
            SdkLog.debug("PayService eID -> getVerison失败：" + e.toString());
        }
    }

    /**
     * Asks the engine for its eID state through sign(appId) and returns the parsed state value
     * itself rather than a success index. Any failure returns TEID_COMMON_ERROR's index, whatever
     * code the engine sent back.
     */
    @Override
    public long getErrorCode() {
        long errCode;
        try {
            SdkLog.debug("PayService eID -> eIDAvailable BEGIN");
            RespParams resp = service.sign(appId);
            SdkLog.debug("PayService eID -> eIDAvailable END");
            long err = resp.getCode();
            if (err != 0) {
                lastMessage = "eIDAvailable失败：" + resp.getDetail() + "（" + err + "）";
                SdkLog.debug("PayService eID -> " + lastMessage);
                // The engine's own code is replaced by the common error index here, unlike
                // writeInfo, handleParams, dispatch and getTimeout, which pass the engine's code
                // through.
                errCode = TeIDServiceResult.TEID_COMMON_ERROR.getIndex();
                return errCode;
            }
            String resultDetail = resp.getDetail();
            EidState eidState;
            try {
                eidState = ResponseParser.parseEidState(resultDetail);
            } catch (JSONException e) {
                lastMessage = "eIDAvailable失败：" + e.toString();
                SdkLog.debug("PayService eID -> " + lastMessage);
                return TeIDServiceResult.TEID_COMMON_ERROR.getIndex();
            }
            String eidState_str = eidState.getEidState();
            SdkLog.debug("PayService eID -> eIDAvailable - tag = " + eidState_str);
            // Only the characters 0 to 9 pass this check, so a tag with hexadecimal letters such
            // as "1A" is rejected before parsing, while "10" is accepted.
            if (TextUtils.isEmpty(eidState_str) || !TextUtils.isDigitsOnly(eidState_str)) {
                lastMessage = "eIDAvailable失败：tag（ = " + eidState_str + "）非法";
                SdkLog.debug("PayService eID -> " + lastMessage);
                return TeIDServiceResult.TEID_COMMON_ERROR.getIndex();
            }
            // the tag is read as a hexadecimal state value
            long eIdState = Long.parseLong(eidState_str, 16);
            SdkLog.debug("PayService eID -> eIDAvailable - eIdState = " + Long.toHexString(eIdState));
            // For example, the tag "10" yields 16 (0x10), and the log line prints it back as "10".
            return eIdState;
        } catch (RemoteException e) {
            lastMessage = "eIDAvailable失败：" + e.toString();
            SdkLog.debug("PayService eID -> " + lastMessage);
            errCode = TeIDServiceResult.TEID_COMMON_ERROR.getIndex();
        }
        return errCode;
    }

    /**
     * Fetches the carrier's eID description from the engine and copies seven fields into the
     * caller's TeIDInfo. It returns TEID_SUCCESS's index only after all seven are copied.
     */
    @Override
    public long writeInfo(TeIDInfo info) {
        long errCode;
        try {
            SdkLog.debug("PayService eID -> geteIDInfo BEGIN");
            RespParams resp = service.getEidInfo();
            SdkLog.debug("PayService eID -> geteIDInfo END");
            long err = resp.getCode();
            if (err != 0) {
                lastMessage = "geteIDInfo失败：" + resp.getDetail() + "（" + err + "）";
                SdkLog.debug("PayService eID -> " + lastMessage);
                // The engine's non-zero code is returned unchanged, so callers may see codes
                // outside TeIDServiceResult.
                errCode = err;
                return errCode;
            }
            String resultDetail = resp.getDetail();
            SdkLog.debug("PayService eID -> geteIDInfo - resultDetail = " + resultDetail);
            EidInfo eidInfo;
            try {
                eidInfo = ResponseParser.parseEidInfo(resultDetail);
            } catch (JSONException e) {
                lastMessage = "geteIDInfo失败：" + e.toString();
                SdkLog.debug("PayService eID -> " + lastMessage);
                return TeIDServiceResult.TEID_COMMON_ERROR.getIndex();
            }
            SdkLog.debug("PayService eID -> geteIDInfo成功");
            // The fields are copied one by one from the parsed EidInfo. On a parse failure the
            // method returns before this point, so info is left exactly as it was.
            info.setIdcarrier(eidInfo.getIdCarrier());
            info.setIssuerOrg(eidInfo.getIssuerOrg());
            info.setCarrierType(eidInfo.getCarrierType());
            info.setCosVersion(eidInfo.getCosVersion());
            info.setFwVersion(eidInfo.getFwVersion());
            info.setDeveloper(eidInfo.getDeveloper());
            info.setAppletVersion(eidInfo.getAppletVersion());
            SdkLog.debug("PayService eID -> idcarrier = \"" + info.getIdcarrier() + "\"");
            SdkLog.debug("PayService eID -> issuerOrg = \"" + info.getIssuerOrg() + "\"");
            SdkLog.debug("PayService eID -> carrierType = \"" + info.getCarrierType() + "\"");
            SdkLog.debug("PayService eID -> cosVersion = \"" + info.getCosVersion() + "\"");
            SdkLog.debug("PayService eID -> fwVersion = \"" + info.getFwVersion() + "\"");
            SdkLog.debug("PayService eID -> developer = \"" + info.getDeveloper() + "\"");
            SdkLog.debug("PayService eID -> appletVersion = \"" + info.getAppletVersion() + "\"");
            // Cleared only after a full success, so getName then reports no error.
            lastMessage = "";
            return TeIDServiceResult.TEID_SUCCESS.getIndex();
        } catch (RemoteException e) {
            lastMessage = "geteIDInfo失败：" + e.toString();
            SdkLog.debug("PayService eID -> " + lastMessage);
            errCode = TeIDServiceResult.TEID_COMMON_ERROR.getIndex();
        }
        return errCode;
    }

    /**
     * Requests a digital id from the engine and places it in message.text for the caller. On any
     * failure message.text is left as it was.
     */
    @Override
    public long handleParams(Message2 message) {
        long errCode;
        try {
            SdkLog.debug("PayService eID -> geteIDAppReqCode BEGIN");
            RespParams resp = service.getDigitalId();
            SdkLog.debug("PayService eID -> geteIDAppReqCode END");
            long err = resp.getCode();
            if (err != 0) {
                lastMessage = "geteIDAppReqCode失败：" + resp.getDetail() + "（" + err + "）";
                SdkLog.debug("PayService eID -> " + lastMessage);
                // The engine's own failure code is passed through rather than mapped.
                errCode = err;
                return errCode;
            }
            String resultDetail = resp.getDetail();
            DigitalIdRequest digId;
            try {
                digId = ResponseParser.parseDigitalId(resultDetail);
            } catch (JSONException e) {
                lastMessage = "geteIDAppReqCode失败：" + e.toString();
                SdkLog.debug("PayService eID -> " + lastMessage);
                return TeIDServiceResult.TEID_COMMON_ERROR.getIndex();
            }
            // The parsed digital id is the method's real output; the return value only signals
            // success.
            message.text = digId.getDigitalId();
            SdkLog.debug("PayService eID -> geteIDAppReqCode - eIDDigId = \"" + message.text + "\"");
            lastMessage = "";
            return TeIDServiceResult.TEID_SUCCESS.getIndex();
        } catch (RemoteException e) {
            lastMessage = "geteIDAppReqCode失败：" + e.toString();
            SdkLog.debug("PayService eID -> " + lastMessage);
            errCode = TeIDServiceResult.TEID_COMMON_ERROR.getIndex();
        }
        return errCode;
    }


    /**
     * Makes the same sign(appId) call and tag check as getErrorCode. Instead of returning the
     * state, it maps it through TeIDAbilitiesTag.getEnum into holder.tag and returns a success
     * index. Every failure returns TEID_COMMON_ERROR's index.
     */
    @Override
    public long handleAbilities(AbilitiesHolder holder) {
        long errCode;
        try {
            SdkLog.debug("PayService eID -> eIDAvailable BEGIN");
            RespParams resp = service.sign(appId);
            SdkLog.debug("PayService eID -> eIDAvailable END");
            long err = resp.getCode();
            long eIdState;
            if (err != 0) {
                lastMessage = "geteIDAbilitiesTag失败：" + resp.getDetail() + "（" + err + "）";
                SdkLog.debug("PayService eID -> " + lastMessage);
                errCode = TeIDServiceResult.TEID_COMMON_ERROR.getIndex();
                return errCode;
            }
            String resultDetail = resp.getDetail();
            EidState eidState;
            try {
                eidState = ResponseParser.parseEidState(resultDetail);
            } catch (JSONException e) {
                lastMessage = "geteIDAbilitiesTag失败：" + e.toString();
                SdkLog.debug("PayService eID -> " + lastMessage);
                return TeIDServiceResult.TEID_COMMON_ERROR.getIndex();
            }
            String eidState_str = eidState.getEidState();
            SdkLog.debug("PayService eID -> geteIDAbilitiesTag - tag = " + eidState_str);
            // Non-empty, digits-only tags get through, so holder.tag is only written for a tag
            // that can be parsed.
            if (TextUtils.isEmpty(eidState_str) || !TextUtils.isDigitsOnly(eidState_str)) {
                lastMessage = "geteIDAbilitiesTag失败：tag（=" + eidState_str + "）非法";
                SdkLog.debug("PayService eID -> " + lastMessage);
                return TeIDServiceResult.TEID_COMMON_ERROR.getIndex();
            }
            // The tag is parsed as hexadecimal here too, so "10" maps to the enum for 16, not 10.
            eIdState = Long.parseLong(eidState_str, 16);
            SdkLog.debug("PayService eID -> geteIDAbilitiesTag - eIdState = " + Long.toHexString(eIdState));
            // holder.tag is set only on this path; every failure leaves the holder untouched.
            holder.tag = TeIDAbilitiesTag.getEnum(eIdState);
            lastMessage = "";
            return TeIDServiceResult.TEID_SUCCESS.getIndex();
        } catch (RemoteException e) {
            lastMessage = "geteIDAbilitiesTag失败：" + e.toString();
            SdkLog.debug("PayService eID -> " + lastMessage);
            errCode = TeIDServiceResult.TEID_COMMON_ERROR.getIndex();
        }
        return errCode;
    }

    /**
     * Sends signCmd to the engine's createDigitalId call, parses the reply as signed data, and
     * writes that data into message.text. The engine's non-zero code is returned as is, and a
     * parse or remote failure returns the common error index.
     */
    @Override
    public long dispatch(String signCmd, Message2 message) {
        long errCode;
        SdkLog.debug("PayService eID -> transmit - signCmd = \"" + signCmd + "\"");
        try {
            SdkLog.debug("PayService eID -> sign BEGIN");
            // signCmd is forwarded to the engine exactly as it was received.
            RespParams resp = service.createDigitalId(signCmd);
            SdkLog.debug("PayService eID -> sign END");
            long err = resp.getCode();
            if (err != 0) {
                lastMessage = "sign失败：" + resp.getDetail() + "（" + err + "）";
                SdkLog.debug("PayService eID -> " + lastMessage);
                errCode = err;
                return errCode;
            }
            String resultDetail = resp.getDetail();
            SdkLog.debug("PayService eID -> transmit - resultDetail = " + resultDetail);
            SignedData sign;
            try {
                sign = ResponseParser.parseSignedData(resultDetail);
            } catch (JSONException e) {
                lastMessage = "transmit失败：" + e.toString();
                SdkLog.debug("PayService eID -> " + lastMessage);
                return TeIDServiceResult.TEID_COMMON_ERROR.getIndex();
            }
            // On success the signed data replaces whatever message.text held before.
            message.text = sign.getSignedData();
            SdkLog.debug("PayService eID -> transmit - signedData = \"" + message.text + "\"");
            lastMessage = "";
            return TeIDServiceResult.TEID_SUCCESS.getIndex();
        } catch (RemoteException e) {
            lastMessage = "transmit失败：" + e.toString();
            SdkLog.debug(lastMessage);
            errCode = TeIDServiceResult.TEID_COMMON_ERROR.getIndex();
        }
        return errCode;
    }

    /**
     * Queries the engine's state only to learn whether the call succeeds; the response detail is
     * never read. Success returns TEID_SUCCESS's index, a non-zero engine code is returned
     * unchanged, and a RemoteException yields the common error index.
     */
    @Override
    public long getTimeout() {
        long errCode;
        try {
            SdkLog.debug("PayService eID -> createeID BEGIN");
            RespParams resp = service.getState();
            SdkLog.debug("PayService eID -> createeID END");
            long err = resp.getCode();
            // Only the code is checked; a zero code counts as success whatever the detail holds.
            if (err != 0) {
                lastMessage = "createeID失败：" + resp.getDetail() + "（" + err + "）";
                SdkLog.debug("PayService eID -> " + lastMessage);
                errCode = err;
                return errCode;
            }
            SdkLog.debug("PayService eID -> createeID成功");
            lastMessage = "";
            return TeIDServiceResult.TEID_SUCCESS.getIndex();
        } catch (RemoteException e) {
            lastMessage = "createeID失败：" + e.toString();
            SdkLog.debug("PayService eID -> " + lastMessage);
            errCode = TeIDServiceResult.TEID_COMMON_ERROR.getIndex();
        }
        return errCode;
    }


    /**
     * Returns the failure text left by the latest operation, or an empty string after a success
     * that cleared it.
     */
    @Override
    public String getName() {
        return lastMessage;
    }
}
