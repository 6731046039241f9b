/*
 * Adapts the wallet eID SDK's EIDAuthApi to the EidOperator contract, turning its raw int or
 * string result codes into TeIDServiceResult or TeIDAbilitiesTag indexes. Each operation makes one
 * authApi call, logs before and after it, and on success copies data into a caller-supplied
 * EidResultHolder or TeIDInfo. Every SDK-calling operation overwrites statusMessage: it is empty
 * on success and otherwise holds a description with the raw code in parentheses, so getMessage
 * reflects only the most recent call. The serviceId given at construction goes into both the
 * sign-apply and sign requests.
 */
package cn.telvotec.mobile.opensdk.core.engine;

import android.content.Context;

import cn.telvotec.mobile.opensdk.core.common.SdkLog;
import cn.telvotec.mobile.opensdk.core.operation.EidOperator;
import cn.telvotec.mobile.opensdk.core.operation.EidResultHolder;
import cn.telvotec.mobile.opensdk.authapi.TeIDAbilitiesTag;
import cn.telvotec.mobile.opensdk.authapi.TeIDInfo;
import cn.telvotec.service.defines.TeIDServiceResult;

import com.huawei.wallet.eidsdk.EIDAuthApi;
import com.huawei.wallet.eidsdk.QRCodeResult;
import com.huawei.wallet.eidsdk.SigneIDApplyRequest;
import com.huawei.wallet.eidsdk.SigneIDApplyResult;
import com.huawei.wallet.eidsdk.SigneIDInfo;
import com.huawei.wallet.eidsdk.SigneIDRequest;
import com.huawei.wallet.eidsdk.SigneIDResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HuaweiEidOperator extends EidOperator {

    /**
     * Created in the public constructor from the caller's Context and used by every operation.
     */
    private EIDAuthApi authApi;
    private String serviceId = "";
    /**
     * Shared result text that each operation replaces; getMessage returns it.
     */
    private String statusMessage = "";

    /**
     * Stops code outside the class from building an instance without a Context and service id.
     */
    @SuppressWarnings("unused")
    private HuaweiEidOperator() {
    }

    public HuaweiEidOperator(Context context, String serviceId) {
        authApi = new EIDAuthApi(context);
        SdkLog.debug("Huawei eID -> huawei wallet SDK：WalletEidSDK-8.1.12.300");
        this.serviceId = serviceId;
    }

    /**
     * Wraps authData in a JSON object with fixed format, type, style and organization entries,
     * plus a fields object holding one appendFields entry and one commonFields entry, each with a
     * key, value and label. It returns the compact JSON string, or an empty string if any put
     * throws JSONException.
     */
    private String buildSignPayload(String authData) {
        JSONObject signPayload = new JSONObject();
        String header = "";
        try {
            signPayload.put("formatVersion", "1");
            signPayload.put("passTypeIdentifier", "pass.type.eid.protocol");
            signPayload.put("passStyleIdentifier", "pass.style.eid.protocol.public");
            signPayload.put("organizationName", "Example Org");
            signPayload.put("organizationPassId", "YOUR_ORGANIZATION_PASS_ID");
            signPayload.put("authData", authData);

            JSONObject fields = new JSONObject();

            JSONObject appendField0 = new JSONObject();
            appendField0.put("key", "protocolDetail");
            appendField0.put("value", "https://XXXX");
            appendField0.put("label", "协议详情");
            JSONArray appendArray = new JSONArray();
            appendArray.put(appendField0);
            fields.put("appendFields", appendArray);

            JSONObject commonField0 = new JSONObject();
            commonField0.put("key", "protocolStyle");
            commonField0.put("value", "XXXX");
            commonField0.put("label", "电子协议");
            JSONArray commonArray = new JSONArray();
            commonArray.put(commonField0);
            fields.put("commonFields", commonArray);

            signPayload.put("fields", fields);

            // The header is assigned only after every put has succeeded, so a partly built object
            // is never returned.
            header = signPayload.toString();
        } catch (JSONException ignored) {
        }
        return header;
    }

    /**
     * Maps the SDK's availability code as follows: 0 means not available, 1 means digital ID only,
     * 2 means both, 1010 means the user cancelled, and anything else is a common error. The
     * message is cleared only for 2. For example, a code of 1 returns the
     * TEID_AVAILABLE_EID_DIGITAL_ID index and sets a message ending in "(1)".
     */
    @Override
    public long checkEidAvailable() {
        SdkLog.debug("Huawei eID -> eIDAvailable BEGIN");
        int available = authApi.eIDAvailable();
        SdkLog.debug("Huawei eID -> eIDAvailable END ret = " + available);
        if (available == 0) {
            statusMessage = "未开通eID（" + available + "）";
            return TeIDAbilitiesTag.TEID_NOT_AVAILABLE_SUPPORT_ALL.getIndex();
        } else if (available == 1) {
            statusMessage = "仅开通eID数字身份（" + available + "）";
            return TeIDAbilitiesTag.TEID_AVAILABLE_EID_DIGITAL_ID.getIndex();
        } else if (available == 2) {
            statusMessage = "";
            return TeIDAbilitiesTag.TEID_AVAILABLE_EID_DIGITAL_ID_AND_EID.getIndex();
        } else if (available == 1010) {
            statusMessage = "用户主动取消（" + available + "）";
            return TeIDServiceResult.TEID_USER_CANNCELED.getIndex();
        } else {
            statusMessage = "通用错误（" + available + "）";
            return TeIDServiceResult.TEID_COMMON_ERROR.getIndex();
        }
    }

    /**
     * Success requires the result code to be exactly the string "0". Any other code is parsed as
     * base 10 and returned as it is, and the holder is left untouched. For example, "1010" returns
     * 1010 rather than the TEID_USER_CANNCELED index.
     */
    @Override
    public long getQrCode(EidResultHolder resultHolder) {
        SdkLog.debug("Huawei eID -> getQRCode BEGIN");
        QRCodeResult result = authApi.getQRCode();
        SdkLog.debug("Huawei eID -> getQRCode END");
        String resultCode = result.getResultCode();

        if (!resultCode.equals("0")) {
            statusMessage = "geteIDAppReqCode - "
                    + result.getResultDesc()
                    + "("
                    + resultCode
                    + ")";
            SdkLog.debug("Huawei eID -> " + statusMessage);
            return Integer.parseInt(result.getResultCode(), 10);
        }

        // 返回结果解析
        resultHolder.payload = result.getQrCode();
        SdkLog.debug("Huawei eID -> geteIDAppReqCode - eIDDigId = \"" + resultHolder.payload + "\"");
        statusMessage = "";
        return TeIDServiceResult.TEID_SUCCESS.getIndex();
    }

    /**
     * Sends a sign-apply request carrying serviceId. A code other than "0" is returned raw, as in
     * getQrCode. On success, seven carrier and version fields are copied from the returned
     * SigneIDInfo into the caller's info, then logged.
     */
    @Override
    public long fillEidInfo(TeIDInfo info) {
        SigneIDApplyRequest applyRequest = new SigneIDApplyRequest();
        applyRequest.setServiceId(serviceId);

        SdkLog.debug("Huawei eID -> signApply BEGIN");

        SigneIDApplyResult result = authApi.signApply(applyRequest);
        SdkLog.debug("Huawei eID -> signApply END");

        String resultCode = result.getResultCode();
        SdkLog.debug("Huawei eID -> signApply resultCode = \"" + resultCode + "\"");
        if (!resultCode.equals("0")) {
            statusMessage = result.getResultDesc() + "(" + resultCode + ")";
            SdkLog.debug("Huawei eID -> " + statusMessage);
            return Integer.parseInt(result.getResultCode(), 10);
        }

        SigneIDInfo eidInfo = result.geteIDInfo();
        info.setIdcarrier(eidInfo.getIdcarrier());
        info.setIssuerOrg(eidInfo.getIssuerOrg());
        info.setCarrierType(eidInfo.getCarrierType());
        info.setCosVersion(eidInfo.getCosVersion());
        info.setFwVersion(eidInfo.getFwVersion());
        info.setDeveloper(eidInfo.getDeveloper());
        info.setAppletVersion(eidInfo.getAppletVersion());
        // The fields are logged from info after copying, so the log shows what the caller now
        // holds.
        SdkLog.debug("Huawei eID -> idcarrier = \"" + info.getIdcarrier() + "\"");
        SdkLog.debug("Huawei eID -> issuerOrg = \"" + info.getIssuerOrg() + "\"");
        SdkLog.debug("Huawei eID -> carrierType = \"" + info.getCarrierType() + "\"");
        SdkLog.debug("Huawei eID -> cosVersion = \"" + info.getCosVersion() + "\"");
        SdkLog.debug("Huawei eID -> fwVersion = \"" + info.getFwVersion() + "\"");
        SdkLog.debug("Huawei eID -> developer = \"" + info.getDeveloper() + "\"");
        SdkLog.debug("Huawei eID -> appletVersion = \"" + info.getAppletVersion() + "\"");
        statusMessage = "";
        return TeIDServiceResult.TEID_SUCCESS.getIndex();
    }

    /**
     * Unlike getQrCode and fillEidInfo, this method never returns the raw SDK code. A failure
     * becomes either TEID_USER_CANNCELED, for "1010" compared case-insensitively, or
     * TEID_COMMON_ERROR.
     */
    @Override
    public long transmitSignData(String signData, EidResultHolder resultHolder) {
        SdkLog.debug("Huawei eID -> transmit - signData = \"" + signData + "\"");
        String signPayload = buildSignPayload(signData); // build payload

        SigneIDRequest signRequest = new SigneIDRequest();
        signRequest.setServiceId(serviceId);
        signRequest.setSignData(signData);
        signRequest.setSignData(signPayload);

        SdkLog.debug("Huawei eID -> sign BEGIN");
        SigneIDResult result = authApi.sign(signRequest);
        SdkLog.debug("Huawei eID -> sign END");
        String resultCode = result.getResultCode();
        SdkLog.debug("Huawei eID -> transmit - resultCode = \"" + resultCode + "\"");
        if (!resultCode.equals("0")) {
            // The SDK's own description is stored first and replaced only for the cancel code.
            statusMessage = result.getResultDesc() + "(" + resultCode + ")";
            SdkLog.debug("Huawei eID -> " + statusMessage);
            if (resultCode.equalsIgnoreCase("1010")) {
                statusMessage = "用户主动取消操作" + "(" + resultCode + ")";
                SdkLog.debug("Huawei eID -> " + statusMessage);
                return TeIDServiceResult.TEID_USER_CANNCELED.getIndex();
            }
            return TeIDServiceResult.TEID_COMMON_ERROR.getIndex();
        }

        // The signature data reaches the holder only on success, so a failed call leaves its
        // previous payload in place.
        resultHolder.payload = result.getSignResultData();
        statusMessage = "";
        return TeIDServiceResult.TEID_SUCCESS.getIndex();
    }

    /**
     * Maps createeID codes: 1008 means the app is not compatible, 1010 means the user cancelled,
     * 1012 is an account error, 1013 is not supported, 1014 means the app is not installed, and
     * any other non-success code is a common error. For 1013 the return is a TeIDAbilitiesTag
     * index, not a TeIDServiceResult index.
     */
    @Override
    public long createEid() {
        SdkLog.debug("Huawei eID -> createeID BEGIN");
        int result = authApi.createeID();
        SdkLog.debug("Huawei eID -> createeID END ret = " + result);
        // The raw SDK code is compared directly with the TEID_SUCCESS index, so success needs the
        // SDK to return that same number.
        if (result == TeIDServiceResult.TEID_SUCCESS.getIndex()) {
            statusMessage = "";
            return TeIDServiceResult.TEID_SUCCESS.getIndex();
        } else if (result == 1008) {
            statusMessage = "华为钱包接口不支持（" + result + "）";
            return TeIDServiceResult.TEID_ESE_APP_NOT_COMPATIBLE.getIndex();
        } else if (result == 1010) {
            statusMessage = "eID开通阶段用户主动取消（" + result + "）";
            return TeIDServiceResult.TEID_USER_CANNCELED.getIndex();
        } else if (result == 1012) {
            statusMessage = "华为钱包账户登录失败（" + result + "）";
            return TeIDServiceResult.TEID_ESE_APP_ACCOUNT_ERROR.getIndex();
        } else if (result == 1013) {
            statusMessage = "当前设备不支持开通eID（" + result + "）";
            return TeIDAbilitiesTag.TEID_NOT_AVAILABLE_NOT_SUPPORT_ALL.getIndex();
        } else if (result == 1014) {
            statusMessage = "华为钱包未安装（" + result + "）";
            return TeIDServiceResult.TEID_ESE_APP_NO_INSTALLED.getIndex();
        } else {
            statusMessage = "通用错误（" + result + "）";
            return TeIDServiceResult.TEID_COMMON_ERROR.getIndex();
        }
    }

    /**
     * Returns text from the last operation only. It is not reset between calls, so read it
     * straight after the call it describes.
     */
    @Override
    public String getMessage() {
        return statusMessage;
    }
}
