/*
 * Adapts a remote eID service, reached through IeIDEngine calls that can throw RemoteException, to
 * the SdkOperation contract. Each overridden operation makes one service call, treats a result
 * code of 0 as success, parses the JSON result detail with ResponseParser, and then fills the
 * caller's out-parameter (Message2.text, TeIDInfo or AbilitiesHolder.tag) or records a message in
 * lastError. lastError is state shared by all operations: failures overwrite it, most successes
 * reset it to empty, and getName returns it, so callers read it right after the operation they
 * care about. The constructor only queries service info for logging and never fails.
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
import cn.telvotec.service.IeIDEngine;
import cn.telvotec.service.RespParams;
import cn.telvotec.service.json.AppReqCode;
import cn.telvotec.service.json.DataPayload;
import cn.telvotec.service.json.EidInfo;
import cn.telvotec.service.json.EidState;
import cn.telvotec.service.defines.TeIDServiceResult;

import org.json.JSONException;

import cn.telvotec.service.json.ResponseParser;

public class RemoteEidEngine extends SdkOperation
{
    /**
     * The no-argument constructor is private, so instances exist only with a service and token;
     * the public constructor chains to it through this().
     */
    private RemoteEidEngine() {}

    /**
     * Stores the service and token, then calls getInfo once purely for diagnostics.
     * RemoteException and JSONException are both caught and logged, so construction succeeds even
     * when the service is unreachable. The service must be non-null, because getInfo is called on
     * it directly.
     */
    public RemoteEidEngine(IeIDEngine service, String token)
    {
        this();
        this.service = service;
        this.token = token;

        try
        {
            SdkLog.debug("TeIDEngine eID -> getVersion BEGIN");
            RespParams result = service.getInfo();
            SdkLog.debug("TeIDEngine eID -> getVersion END");

            // A result code of 0 means success for every service call in this class; any other
            // value is logged together with the detail text.
            long resultCode = result.getResultCode();
            if (resultCode != 0)
            {
                SdkLog.debug("TeIDEngine eID -> getVerison失败：" + result.getResultDetail() + "（" + +resultCode + "）");
            }
            else
            {
                String resultDetail = result.getResultDetail();
                SdkLog.debug("TeIDEngine eID -> resultDetail = " + resultDetail);

                try
                {
                    // The parsed version is only logged and not stored, so a parse failure just
                    // logs and lets the constructor finish.
                    SdkLog.debug("TeIDEngine eID -> " + ResponseParser.parseVersionInfo(resultDetail).toString());
                }
                catch (JSONException e)
                {
                    SdkLog.debug("TeIDEngine eID -> parseVersion失败：" + e.toString());
                }
            }
        }
        catch (RemoteException e)
        {
            SdkLog.debug("TeIDEngine eID -> getVerison失败：" + e.toString());
        }
    }

    /**
     * Calls createEid on the service and returns a status rather than a duration. The TEID_SUCCESS
     * index means success, a nonzero service code is returned as is, and the TEID_COMMON_ERROR
     * index means a RemoteException occurred. The result is written on every path, so the local
     * needs no initial value.
     */
    @Override
    public long getTimeout()
    {
        long result;

        // The do/while(false) block gives each failure a break that jumps to the single return, so
        // logging and result assignment stay in one place.
        do
        {
            RespParams ret;

            try
            {
                SdkLog.debug("TeIDEngine eID -> createeID BEGIN");
                ret = service.createEid();
                SdkLog.debug("TeIDEngine eID -> createeID END");
            }
            catch (RemoteException e)
            {
                lastError = "createeID失败：" + e.toString();
                SdkLog.debug(lastError);
                // A transport failure carries no service code, so the generic error index is used.
                result = TeIDServiceResult.TEID_COMMON_ERROR.getIndex();
                break;
            }

            /* 检查 createEid() 返回值 */
            long resultCode = ret.getResultCode();
            if (resultCode != 0)
            {
                lastError = "createeID失败：" + ret.getResultDetail() + "（" + +resultCode + "）";
                SdkLog.debug("TeIDEngine eID -> " + lastError);
                // The service's own code passes through unchanged, so callers can receive values
                // that are not TeIDServiceResult indexes.
                result = resultCode;
                break;
            }

            SdkLog.debug("TeIDEngine eID -> createeID成功");

            // Cleared so that getName does not report a failure left over from an earlier
            // operation.
            lastError = "";

            result = TeIDServiceResult.TEID_SUCCESS.getIndex();

        } while (false);

        return result;
    }

    /**
     * Returns the message left by the most recent operation, or an empty string after a success
     * that cleared it.
     */
    @Override
    public String getName()
    {
        return lastError;
    }

    /**
     * Sends tag to openChannel, parses the detail as a DataPayload and puts its data into
     * msg.text. A nonzero service code is returned as is. RemoteException and JSON failures return
     * the default error set below, and msg is left untouched on every failure.
     */
    @Override
    public long dispatch(String tag, Message2 msg)
    {
        // Preset to the generic error so the break paths that do not assign a result still return
        // it.
        long result = TeIDServiceResult.TEID_COMMON_ERROR.getIndex();

        SdkLog.debug("TeIDEngine eID -> transmit - signCmd = \"" + tag + "\"");

        do
        {
            RespParams ret;

            try
            {
                SdkLog.debug("TeIDEngine eID -> transmit BEGIN");
                ret = service.openChannel(tag);
                SdkLog.debug("TeIDEngine eID -> transmit END");
            }
            catch (RemoteException e)
            {
                lastError = "transmit失败：" + e.toString();
                SdkLog.debug("TeIDEngine eID -> " + lastError);
                break;
            }

            /* 检查 openChannel() 返回值 */
            long resultCode = ret.getResultCode();
            if (resultCode != 0)
            {
                lastError = "transmit失败：" + ret.getResultDetail() + "（" + +resultCode + "）";
                SdkLog.debug("TeIDEngine eID -> " + lastError);
                result = resultCode;
                break;
            }

            String resultDetail = ret.getResultDetail();
            SdkLog.debug("TeIDEngine eID -> transmit - resultDetail = " + resultDetail);

            DataPayload dataPayload;
            try
            {
                dataPayload = ResponseParser.parseData(resultDetail);
            }
            catch (JSONException e)
            {
                lastError = "transmit失败：" + e.toString();
                SdkLog.debug("TeIDEngine eID -> " + lastError);
                break;
            }

            // msg.text is written only here, after parsing has succeeded.
            msg.text = dataPayload.getData();
            SdkLog.debug("TeIDEngine eID -> transmit - data = " + msg.text);

            lastError = "";
            result = TeIDServiceResult.TEID_SUCCESS.getIndex();

        } while (false);

        return result;
    }

    /**
     * Calls transmitCommand with the stored token, parses an EidState and returns its state string
     * read as hexadecimal. Every failure, including a nonzero service code, returns the generic
     * error index instead of the service code. This success path does not clear lastError.
     */
    @Override
    public long getErrorCode()
    {
        long result = TeIDServiceResult.TEID_COMMON_ERROR.getIndex();

        do
        {
            RespParams ret;

            try
            {
                SdkLog.debug("TeIDEngine eID -> eIDAvailable BEGIN");
                ret = service.transmitCommand(token);
                SdkLog.debug("TeIDEngine eID -> eIDAvailable END");
            }
            catch (RemoteException e)
            {
                lastError = "eIDAvailable失败：" + e.toString();
                SdkLog.debug("TeIDEngine eID -> " + lastError);
                break;
            }

            /* 检查 transmitCommand() 返回值 */
            long resultCode = ret.getResultCode();
            if (resultCode != 0)
            {
                lastError = "eIDAvailable失败：" + ret.getResultDetail() + "（" + +resultCode + "）";
                SdkLog.debug("TeIDEngine eID -> " + lastError);
                break;
            }

            String resultDetail = ret.getResultDetail();
            EidState eidState;
            try
            {
                eidState = ResponseParser.parseEidState(resultDetail);
            }
            catch (JSONException e)
            {
                lastError = "eIDAvailable失败：" + e.toString();
                SdkLog.debug("TeIDEngine eID -> " + lastError);
                break;
            }

            String eIdState = eidState.getEidState();
            SdkLog.debug("TeIDEngine eID -> eIDAvailable - tag = " + eIdState);

            // isDigitsOnly admits only decimal digits, so states containing a to f are rejected
            // even though the value is parsed in base 16. A digit string whose hex value exceeds
            // 7fffffffffffffff makes parseLong throw NumberFormatException, which is not caught
            // here.
            if (TextUtils.isEmpty(eIdState) ||
                    !TextUtils.isDigitsOnly(eIdState))
            {
                lastError = "eIDAvailable失败：tag（=" + eIdState + "）非法";
                SdkLog.debug("TeIDEngine eID -> " + lastError);
                break;
            }

            // For example, "0100" is read as 0x100 = 256 and is logged as "100".
            result = Long.parseLong(eIdState, 16);
            SdkLog.debug("TeIDEngine eID -> eIDAvailable - eIdState = " + Long.toHexString(result));

        } while (false);

        return result;
    }

    /**
     * Calls getRequestPacket, parses an AppReqCode and puts its code string into msg.text. A
     * nonzero service code is returned as is, transport and parse failures return the generic
     * error index, and msg changes only on success.
     */
    @Override
    public long handleParams(Message2 msg)
    {
        long result;

        do
        {
            RespParams ret;

            try
            {
                SdkLog.debug("TeIDEngine eID -> geteIDAppReqCode BEGIN");
                ret = service.getRequestPacket();
                SdkLog.debug("TeIDEngine eID -> geteIDAppReqCode END");
            }
            catch (RemoteException e)
            {
                lastError = "geteIDAppReqCode失败：" + e.toString();
                SdkLog.debug("TeIDEngine eID -> " + lastError);
                result = TeIDServiceResult.TEID_COMMON_ERROR.getIndex();
                break;
            }

            /* 检查 getRequestPacket() 返回值 */
            long retCode = ret.getResultCode();
            if (retCode != 0)
            {
                lastError = "geteIDAppReqCode失败：" + ret.getResultDetail() + "（" + +retCode + "）";
                SdkLog.debug("TeIDEngine eID -> " + lastError);
                result = retCode;
                break;
            }

            String resultDetail = ret.getResultDetail();
            AppReqCode appReqCode;
            try
            {
                appReqCode = ResponseParser.parseAppReqCode(resultDetail);
            }
            catch (JSONException e)
            {
                lastError = "geteIDAppReqCode失败：" + e.toString();
                SdkLog.debug("TeIDEngine eID -> " + lastError);
                result = TeIDServiceResult.TEID_COMMON_ERROR.getIndex();
                break;
            }

            msg.text = appReqCode.getAppReqCode();
            SdkLog.debug("TeIDEngine eID -> geteIDAppReqCode - eIDDigId = \"" + msg.text + "\"");

            lastError = "";
            result = TeIDServiceResult.TEID_SUCCESS.getIndex();

        } while (false);

        return result;
    }

    /**
     * Calls queryEidInfo, parses an EidInfo and copies its seven fields into the caller's
     * TeIDInfo. Because the copy happens only after parsing succeeds, any failure leaves teIDInfo
     * unchanged. Error codes follow the same pattern as handleParams.
     */
    @Override
    public long writeInfo(TeIDInfo teIDInfo)
    {
        long result;

        do
        {
            RespParams ret;

            try
            {
                SdkLog.debug("TeIDEngine eID -> geteIDInfo BEGIN");
                ret = service.queryEidInfo();
                SdkLog.debug("TeIDEngine eID -> geteIDInfo END");
            }
            catch (RemoteException e)
            {
                lastError = "geteIDInfo失败：" + e.toString();
                SdkLog.debug("TeIDEngine eID -> " + lastError);
                result = TeIDServiceResult.TEID_COMMON_ERROR.getIndex();
                break;
            }

            /* 检查 queryEidInfo() 返回值 */
            long retCode = ret.getResultCode();
            if (retCode != 0)
            {
                lastError = "geteIDInfo失败：" + ret.getResultDetail() + "（" + +retCode + "）";
                SdkLog.debug("TeIDEngine eID -> " + lastError);
                result = retCode;
                break;
            }

            String resultDetail = ret.getResultDetail();
            SdkLog.debug("TeIDEngine eID -> geteIDInfo - resultDetail = " + resultDetail);
            EidInfo eidInfo;
            try
            {
                eidInfo = ResponseParser.parseEidInfo(resultDetail);
            }
            catch (JSONException e)
            {
                lastError = "geteIDInfo失败：" + e.toString();
                SdkLog.debug("TeIDEngine eID -> " + lastError);
                result = TeIDServiceResult.TEID_COMMON_ERROR.getIndex();
                break;
            }

            SdkLog.debug("TeIDEngine eID -> geteIDInfo成功");

            // The fields are copied one by one into the caller's object, and the copied values are
            // logged back below to confirm what was stored.
            teIDInfo.setIdcarrier(eidInfo.getIdCarrier());
            teIDInfo.setIssuerOrg(eidInfo.getIssuerOrg());
            teIDInfo.setCarrierType(eidInfo.getCarrierType());
            teIDInfo.setCosVersion(eidInfo.getCosVersion());
            teIDInfo.setFwVersion(eidInfo.getFwVersion());
            teIDInfo.setDeveloper(eidInfo.getDeveloper());

            teIDInfo.setAppletVersion(eidInfo.getAppletVersion());

            SdkLog.debug("TeIDEngine eID -> idcarrier = \"" + teIDInfo.getIdcarrier() + "\"");
            SdkLog.debug("TeIDEngine eID -> issuerOrg = \"" + teIDInfo.getIssuerOrg() + "\"");
            SdkLog.debug("TeIDEngine eID -> carrierType = \"" + teIDInfo.getCarrierType() + "\"");
            SdkLog.debug("TeIDEngine eID -> cosVersion = \"" + teIDInfo.getCosVersion() + "\"");
            SdkLog.debug("TeIDEngine eID -> fwVersion = \"" + teIDInfo.getFwVersion() + "\"");
            SdkLog.debug("TeIDEngine eID -> developer = \"" + teIDInfo.getDeveloper() + "\"");
            SdkLog.debug("TeIDEngine eID -> appletVersion = \"" + teIDInfo.getAppletVersion() + "\"");

            lastError = "";
            result = TeIDServiceResult.TEID_SUCCESS.getIndex();

        } while (false);

        return result;
    }

    /**
     * Makes the same transmitCommand(token) call and the same EidState validation as getErrorCode,
     * but maps the hex value to a TeIDAbilitiesTag in holder.tag and returns only a status. Here a
     * nonzero service code is replaced by the generic error index rather than passed through.
     */
    @Override
    public long handleAbilities(AbilitiesHolder holder)
    {
        long result;

        do
        {
            RespParams ret;

            try
            {
                SdkLog.debug("TeIDEngine eID -> geteIDAbilitiesTag BEGIN");
                ret = service.transmitCommand(token);
                SdkLog.debug("TeIDEngine eID -> geteIDAbilitiesTag END");
            }
            catch (RemoteException e)
            {
                lastError = "geteIDState失败：" + e.toString();
                SdkLog.debug("TeIDEngine eID -> " + lastError);
                result = TeIDServiceResult.TEID_COMMON_ERROR.getIndex();
                break;
            }

            /* 检查 transmitCommand() 返回值 */
            long resultCode = ret.getResultCode();
            if (resultCode != 0)
            {
                lastError = "geteIDState失败：" + ret.getResultDetail() + "（" + +resultCode + "）";
                SdkLog.debug("TeIDEngine eID -> " + lastError);
                result = TeIDServiceResult.TEID_COMMON_ERROR.getIndex();
                break;
            }

            String resultDetail = ret.getResultDetail();
            EidState eidState;
            try
            {
                eidState = ResponseParser.parseEidState(resultDetail);
            }
            catch (JSONException e)
            {
                lastError = "geteIDState失败：" + e.toString();
                SdkLog.debug("TeIDEngine eID -> " + lastError);
                result = TeIDServiceResult.TEID_COMMON_ERROR.getIndex();
                break;
            }

            String eIdState = eidState.getEidState();
            SdkLog.debug("TeIDEngine eID -> geteIDAbilitiesTag - tag = " + eIdState);

            if (TextUtils.isEmpty(eIdState) ||
                    !TextUtils.isDigitsOnly(eIdState))
            {
                lastError = "geteIDState失败：tag（=" + eIdState + "）非法";
                SdkLog.debug("TeIDEngine eID -> " + lastError);
                result = TeIDServiceResult.TEID_COMMON_ERROR.getIndex();
                break;
            }

            // For example, "0010" gives 0x10 = 16, and that value is what getEnum receives.
            long statusTag = Long.parseLong(eIdState, 16);
            SdkLog.debug("TeIDEngine eID -> geteIDAbilitiesTag - eIdState = " + Long.toHexString(statusTag));

            // holder.tag is set only after every check has passed, so on failure it keeps its
            // previous value.
            holder.tag = TeIDAbilitiesTag.getEnum(statusTag);

            lastError = "";
            result = TeIDServiceResult.TEID_SUCCESS.getIndex();

        } while (false);

        return result;
    }

    /**
     * Assigned once by the public constructor; every operation calls through it.
     */
    private IeIDEngine service = null;

    /**
     * Passed to transmitCommand by both getErrorCode and handleAbilities; it is never changed
     * after construction.
     */
    private String token = "";

    /**
     * Overwritten by whichever operation ran last, so a message is reliable only when read
     * straight after that operation.
     */
    private String lastError = "";
}
