/*
 * Adapts a remote signing engine to the SdkOperation contract. Each overridden method makes one
 * call on the engine, checks the RespParams result code, and parses the JSON detail through
 * ResponseParser. It then copies the parsed value into a caller-supplied holder or into the return
 * value. Every method returns a long status and records a readable failure text in the shared
 * field lastError, which getName exposes, so a caller reads getName after a failed call. The
 * constructor stores the engine and client id, then makes one probe call whose outcome is only
 * logged.
 */
package cn.telvotec.mobile.opensdk.core.engine.remote;

import android.os.RemoteException;
import android.text.TextUtils;

import cn.telvotec.mobile.opensdk.authapi.TeIDAbilitiesTag;
import cn.telvotec.mobile.opensdk.authapi.TeIDInfo;
import cn.telvotec.mobile.opensdk.core.common.SdkLog;
import cn.telvotec.mobile.opensdk.core.dispatch.AbilitiesHolder;
import cn.telvotec.mobile.opensdk.core.dispatch.SdkOperation;
import cn.telvotec.mobile.opensdk.core.dispatch.Message2;
import cn.telvotec.service.IeIDSignEngine;
import cn.telvotec.service.RespParams;
import cn.telvotec.service.defines.TeIDServiceResult;
import cn.telvotec.service.json.DigitalIdRequest;
import cn.telvotec.service.json.EidInfo;
import cn.telvotec.service.json.EidState;
import cn.telvotec.service.json.ResponseParser;
import cn.telvotec.service.json.SignedData;

import org.json.JSONException;

public class EidServiceProxy extends SdkOperation {
    private String clientId = "";
    /**
     * Failure text of the latest call. Every failure path sets it, and each method clears it to
     * empty on success except getErrorCode, whose success path leaves the previous text in place.
     */
    private String lastError = "";

    /**
     * Engine that every operation calls; only the public constructor sets it.
     */
    private IeIDSignEngine service;

    /**
     * Private, so other classes cannot build an instance without an engine and a client id.
     */
    private EidServiceProxy() {}

    public EidServiceProxy(IeIDSignEngine eIDReader, String clientId) {
        this.service = eIDReader;
        this.clientId = clientId;

        // The probe's outcome never reaches the caller: a nonzero code, a RemoteException or a
        // JSON error only produces a log line and does not stop construction.
        try {
            SdkLog.debug("TeIDService eID -> getVersion BEGIN");
            RespParams rspParams = service.getSignQrCode();
            SdkLog.debug("TeIDService eID -> getVersion END");

            long resultCode = rspParams.getResultCode();
            if (resultCode != 0L) {
                SdkLog.debug("TeIDService eID -> getVerison失败：" + rspParams.getResultDetail() + "（" + resultCode + "）");
            } else {
                String resultDetail = rspParams.getResultDetail();
                SdkLog.debug("TeIDService eID -> resultDetail = " + resultDetail);

                try {
                    // The parsed version info is used only for its toString in the log.
                    SdkLog.debug("TeIDService eID -> " + ResponseParser.parseVersionInfo(resultDetail).toString());
                } catch (JSONException e) {
                    SdkLog.debug("TeIDService eID -> parseVersion失败：" + e.toString());
                }
            }
        } catch (RemoteException e) {
            SdkLog.debug("TeIDService eID -> getVerison失败：" + e.toString());
        }
    }

    // -------------------- public 方法 --------------------
    @Override
    public long getErrorCode() {
        // Asks the engine about clientId through transmitSignCommand and, on success, returns the
        // state tag parsed from the reply rather than a status constant. Every failure returns
        // TEID_COMMON_ERROR's index.
        long errorCode;
        try {
            SdkLog.debug("TeIDService eID -> eIDAvailable BEGIN");
            RespParams rspParams = service.transmitSignCommand(clientId);
            SdkLog.debug("TeIDService eID -> eIDAvailable END");

            long resultCode = rspParams.getResultCode();
            if (resultCode != 0L) {
                lastError = "eIDAvailable失败：" + rspParams.getResultDetail() + "（" + resultCode + "）";
                SdkLog.debug("TeIDService eID -> " + lastError);
                // A nonzero service code is replaced by TEID_COMMON_ERROR here, unlike writeInfo,
                // handleParams and dispatch, which return the service code itself.
                errorCode = TeIDServiceResult.TEID_COMMON_ERROR.getIndex();
            } else {
                String resultDetail = rspParams.getResultDetail();

                EidState rspEidState = null;
                try {
                    rspEidState = ResponseParser.parseEidState(resultDetail);
                } catch (JSONException e) {
                    lastError = "eIDAvailable失败：" + e.toString();
                    SdkLog.debug("TeIDService eID -> " + lastError);
                    return TeIDServiceResult.TEID_COMMON_ERROR.getIndex();
                }

                String tag = rspEidState.getEidState();
                SdkLog.debug("TeIDService eID -> eIDAvailable - tag = " + tag);
                // The tag must be non-empty and made only of digit characters, yet it is parsed in
                // base 16. So "10" yields 16 and "21" yields 0x21 = 33, while a tag holding hex
                // letters such as "1A" fails this check and returns TEID_COMMON_ERROR.
                if (!TextUtils.isEmpty(tag) && TextUtils.isDigitsOnly(tag)) {
                    errorCode = Long.parseLong(tag, 16);
                    SdkLog.debug("TeIDService eID -> eIDAvailable - tag = " + Long.toHexString(errorCode));
                } else {
                    lastError = "eIDAvailable失败：tag（=" + tag + "）非法";
                    SdkLog.debug("TeIDService eID -> " + lastError);
                    return TeIDServiceResult.TEID_COMMON_ERROR.getIndex();
                }
            }
        } catch (RemoteException e) {
            lastError = "eIDAvailable失败：" + e.toString();
            SdkLog.debug("TeIDService eID -> " + lastError);
            errorCode = TeIDServiceResult.TEID_COMMON_ERROR.getIndex();
        }
        return errorCode;
    }

    @Override
    public long writeInfo(TeIDInfo info) {
        // Fills info from the engine's certificate reply. A nonzero service code is returned
        // unchanged, while RemoteException and JSON errors map to TEID_COMMON_ERROR. The fields of
        // info are written only on full success, so after a failure they keep their earlier
        // contents.
        long resultCode;
        try {
            SdkLog.debug("TeIDService eID -> geteIDInfo BEGIN");
            RespParams rspParams = service.getSignCertificate();
            SdkLog.debug("TeIDService eID -> geteIDInfo END");

            resultCode = rspParams.getResultCode();
            if (resultCode != 0L) {
                lastError = "geteIDInfo失败：" + rspParams.getResultDetail() + "（" + resultCode + "）";
                SdkLog.debug("TeIDService eID -> " + lastError);
            } else {
                String resultDetail = rspParams.getResultDetail();
                SdkLog.debug("TeIDService eID -> geteIDInfo - resultDetail = " + resultDetail);

                EidInfo eidInfo = null;
                try {
                    eidInfo = ResponseParser.parseEidInfo(resultDetail);
                } catch (JSONException e) {
                    lastError = "geteIDInfo失败：" + e.toString();
                    SdkLog.debug("TeIDService eID -> " + lastError);
                    return TeIDServiceResult.TEID_COMMON_ERROR.getIndex();
                }

                SdkLog.debug("TeIDService eID -> geteIDInfo成功");
                // All seven fields are copied straight from the parsed EidInfo, with no checks on
                // their values.
                info.setIdcarrier(eidInfo.getIdCarrier());
                info.setIssuerOrg(eidInfo.getIssuerOrg());
                info.setCarrierType(eidInfo.getCarrierType());
                info.setCosVersion(eidInfo.getCosVersion());
                info.setFwVersion(eidInfo.getFwVersion());
                info.setDeveloper(eidInfo.getDeveloper());
                info.setAppletVersion(eidInfo.getAppletVersion());

                SdkLog.debug("TeIDService eID -> idcarrier = \"" + info.getIdcarrier() + "\"");
                SdkLog.debug("TeIDService eID -> issuerOrg = \"" + info.getIssuerOrg() + "\"");
                SdkLog.debug("TeIDService eID -> carrierType = \"" + info.getCarrierType() + "\"");
                SdkLog.debug("TeIDService eID -> cosVersion = \"" + info.getCosVersion() + "\"");
                SdkLog.debug("TeIDService eID -> fwVersion = \"" + info.getFwVersion() + "\"");
                SdkLog.debug("TeIDService eID -> developer = \"" + info.getDeveloper() + "\"");
                SdkLog.debug("TeIDService eID -> appletVersion = \"" + info.getAppletVersion() + "\"");

                // Cleared only after every field has been copied, so an empty lastError means info
                // is fully populated.
                lastError = "";
                return TeIDServiceResult.TEID_SUCCESS.getIndex();
            }
        } catch (RemoteException e) {
            lastError = "geteIDInfo失败：" + e.toString();
            SdkLog.debug("TeIDService eID -> " + lastError);
            resultCode = TeIDServiceResult.TEID_COMMON_ERROR.getIndex();
        }
        return resultCode;
    }

    @Override
    public long handleParams(Message2 ctx) {
        // Fetches the digital id from getSignRequestPacket and stores it in ctx.text. ctx is left
        // untouched on any failure, and a nonzero service code is passed back as is.
        long resultCode;
        try {
            SdkLog.debug("TeIDService eID -> geteIDDigitalId BEGIN");
            RespParams rspParams = service.getSignRequestPacket();
            SdkLog.debug("TeIDService eID -> geteIDDigitalId END");

            resultCode = rspParams.getResultCode();
            if (resultCode != 0L) {
                lastError = "geteIDDigId失败：" + rspParams.getResultDetail() + "（" + resultCode + "）";
                SdkLog.debug("TeIDService eID -> " + lastError);
            } else {
                String resultDetail = rspParams.getResultDetail();

                DigitalIdRequest digitalId = null;
                try {
                    digitalId = ResponseParser.parseDigitalId(resultDetail);
                } catch (JSONException e) {
                    lastError = "geteIDDigId失败：" + e.toString();
                    SdkLog.debug("TeIDService eID -> " + lastError);
                    return TeIDServiceResult.TEID_COMMON_ERROR.getIndex();
                }

                // ctx.text is the output slot; any earlier text in it is overwritten.
                ctx.text = digitalId.getDigitalId();
                SdkLog.debug("TeIDService eID -> geteIDDigId - eIDDigId = \"" + ctx.text + "\"");

                lastError = "";
                return TeIDServiceResult.TEID_SUCCESS.getIndex();
            }
        } catch (RemoteException e) {
            lastError = "geteIDDigId失败：" + e.toString();
            SdkLog.debug("TeIDService eID -> " + lastError);
            resultCode = TeIDServiceResult.TEID_COMMON_ERROR.getIndex();
        }
        return resultCode;
    }

    @Override
    public long handleAbilities(AbilitiesHolder abilities) {
        // Makes the same engine call and tag check as getErrorCode. Instead of returning the
        // parsed value, it maps the value through TeIDAbilitiesTag.getEnum into abilities.tag and
        // returns TEID_SUCCESS.
        long errorCode;
        try {
            SdkLog.debug("TeIDService eID -> eIDAvailable BEGIN");
            RespParams rspParams = service.transmitSignCommand(clientId);
            SdkLog.debug("TeIDService eID -> eIDAvailable END");

            long resultCode = rspParams.getResultCode();
            if (resultCode != 0L) {
                lastError = "geteIDAbilitiesTag失败：" + rspParams.getResultDetail() + "（" + resultCode + "）";
                SdkLog.debug("TeIDService eID -> " + lastError);
                errorCode = TeIDServiceResult.TEID_COMMON_ERROR.getIndex();
            } else {
                String resultDetail = rspParams.getResultDetail();

                EidState rspEidState = null;
                try {
                    rspEidState = ResponseParser.parseEidState(resultDetail);
                } catch (JSONException e) {
                    lastError = "geteIDAbilitiesTag失败：" + e.toString();
                    SdkLog.debug("TeIDService eID -> " + lastError);
                    return TeIDServiceResult.TEID_COMMON_ERROR.getIndex();
                }

                String tag = rspEidState.getEidState();
                SdkLog.debug("TeIDService eID -> geteIDAbilitiesTag - tag = " + tag);
                if (!TextUtils.isEmpty(tag) && TextUtils.isDigitsOnly(tag)) {
                    // Same base-16 parse of a digits-only tag as in getErrorCode, so "11" becomes
                    // 17 before the enum lookup.
                    long eIdState = Long.parseLong(tag, 16);
                    SdkLog.debug("TeIDService eID -> geteIDAbilitiesTag - eIdState = " + Long.toHexString(eIdState));
                    // abilities.tag is written only here, after the tag passed the digit check, so
                    // every failure path leaves the holder's previous tag.
                    abilities.tag = TeIDAbilitiesTag.getEnum(eIdState);
                    lastError = "";
                    return TeIDServiceResult.TEID_SUCCESS.getIndex();
                } else {
                    lastError = "geteIDAbilitiesTag失败：tag（=" + tag + "）非法";
                    SdkLog.debug("TeIDService eID -> " + lastError);
                    return TeIDServiceResult.TEID_COMMON_ERROR.getIndex();
                }
            }
        } catch (RemoteException e) {
            // This path labels lastError with geteIDState, unlike the geteIDAbilitiesTag prefix
            // used by the other failures in this method.
            lastError = "geteIDState失败：" + e.toString();
            SdkLog.debug("TeIDService eID -> " + lastError);
            errorCode = TeIDServiceResult.TEID_COMMON_ERROR.getIndex();
        }
        return errorCode;
    }

    @Override
    public long dispatch(String plain, Message2 ctx) {
        // The whole command text is written to the log before the engine call.
        SdkLog.debug("TeIDService eID -> transmit - eidCmd = \"" + plain + "\"");

        // Sends plain to selectSignChannel and, on success, puts the parsed signed data into
        // ctx.text. As with writeInfo, a nonzero service code is returned directly, and JSON or
        // remote errors become TEID_COMMON_ERROR.
        long resultCode;
        try {
            SdkLog.debug("TeIDService eID -> sign BEGIN");
            RespParams rspParams = service.selectSignChannel(plain);
            SdkLog.debug("TeIDService eID -> sign END");

            resultCode = rspParams.getResultCode();
            if (resultCode != 0L) {
                // A nonzero code is labelled "sign" in lastError, while parse and remote failures
                // are labelled "transmit".
                lastError = "sign失败：" + rspParams.getResultDetail() + "（" + resultCode + "）";
                SdkLog.debug("TeIDService eID -> " + lastError);
            } else {
                String resultDetail = rspParams.getResultDetail();
                SdkLog.debug("TeIDService eID -> transmit - resultDetail = " + resultDetail);

                SignedData signedData = null;
                try {
                    signedData = ResponseParser.parseSignedData(resultDetail);
                } catch (JSONException e) {
                    lastError = "transmit失败：" + e.toString();
                    SdkLog.debug("TeIDService eID -> " + lastError);
                    return TeIDServiceResult.TEID_COMMON_ERROR.getIndex();
                }

                ctx.text = signedData.getSignedData();
                SdkLog.debug("TeIDService eID -> transmit - signedData = " + ctx.text);

                lastError = "";
                return TeIDServiceResult.TEID_SUCCESS.getIndex();
            }
        } catch (RemoteException e) {
            lastError = "transmit失败：" + e.toString();
            SdkLog.debug("TeIDService eID -> " + lastError);
            resultCode = TeIDServiceResult.TEID_COMMON_ERROR.getIndex();
        }
        return resultCode;
    }

    @Override
    public long getTimeout() {
        // Reads no timeout. It calls getSignInfo and never looks at the reply's detail text, so
        // only the result code matters: zero becomes TEID_SUCCESS, a nonzero code is returned as
        // is, and a RemoteException becomes TEID_COMMON_ERROR.
        long errorCode;
        try {
            SdkLog.debug("TeIDService eID -> createeID BEGIN");
            RespParams rspParams = service.getSignInfo();
            SdkLog.debug("TeIDService eID -> createeID END");

            long resultCode = rspParams.getResultCode();
            if (resultCode != 0L) {
                lastError = "createeID失败：" + rspParams.getResultDetail() + "（" + resultCode + "）";
                SdkLog.debug("TeIDService eID -> " + lastError);
                errorCode = resultCode;
            } else {
                SdkLog.debug("TeIDService eID -> createeID成功");
                lastError = "";
                errorCode = TeIDServiceResult.TEID_SUCCESS.getIndex();
            }
        } catch (RemoteException e) {
            lastError = "createeID失败：" + e.toString();
            // Logged without the "TeIDService eID ->" prefix that the other log lines in this
            // class carry.
            SdkLog.debug(lastError);
            errorCode = TeIDServiceResult.TEID_COMMON_ERROR.getIndex();
        }
        return errorCode;
    }

    @Override
    public String getName() {
        // Returns the failure text of the most recent call rather than a name. It is empty before
        // any call and after a successful call of any method except getErrorCode.
        return lastError;
    }
}
