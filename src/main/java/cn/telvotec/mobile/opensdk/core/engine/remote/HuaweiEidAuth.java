/*
 * Adapts a Huawei wallet eID SDK client to the SdkOperation interface, so the dispatch layer can
 * check eID availability, open an eID, read card info, fetch a QR code and sign data through one
 * EIDAuthApi built from the caller's Context. Each overridden operation calls one wallet API and
 * maps its integer or string result code onto TeIDServiceResult or TeIDAbilitiesTag indices. It
 * also records a readable status in message. That field is shared state: getName returns whatever
 * the most recent call left there, so it should be read right after the operation it explains.
 * Signing first wraps the caller's data in a pass JSON built by buildPassJson.
 */
package cn.telvotec.mobile.opensdk.core.engine.remote;

import android.content.Context;

import cn.telvotec.mobile.opensdk.authapi.TeIDAbilitiesTag;
import cn.telvotec.mobile.opensdk.authapi.TeIDInfo;
import cn.telvotec.mobile.opensdk.core.common.SdkLog;
import cn.telvotec.mobile.opensdk.core.dispatch.AbilitiesHolder;
import cn.telvotec.mobile.opensdk.core.dispatch.Message2;
import cn.telvotec.mobile.opensdk.core.dispatch.SdkOperation;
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

public class HuaweiEidAuth extends SdkOperation {

    /**
     * Created in the public constructor and used by every operation; the private no-arg
     * constructor leaves it null.
     */
    private EIDAuthApi authApi;
    /**
     * Service identifier sent to the wallet with the signApply and sign requests.
     */
    private String serviceId = "";
    /**
     * Status text of the last operation, empty on success; read back through getName.
     */
    private String message = "";

    private HuaweiEidAuth() {

    }

    public HuaweiEidAuth(Context context, String serviceId) {
        authApi = new EIDAuthApi(context);

        SdkLog.debug("Huawei eID -> huawei wallet SDK：WalletEidSDK-8.1.12.300");

        this.serviceId = serviceId;
    }

    // Wraps the data to sign into a wallet protocol pass JSON; returns "" on failure
    private String buildPassJson(String authData) {
        // The pass holds fixed identity fields and the caller's authData. Its fields object has an
        // appendFields entry and a commonFields entry, and each is a single-element array of
        // key/value/label objects.
        JSONObject json = new JSONObject();
        try {
            json.put("formatVersion", "1");
            json.put("passTypeIdentifier", "pass.type.eid.protocol");
            json.put("passStyleIdentifier", "pass.style.eid.protocol.public");
            json.put("organizationName", "eID.cn");// 企业名称
            json.put("organizationPassId", "515877244009");
            json.put("authData", authData);
            JSONObject infoJson = new JSONObject();
            JSONObject protocolObj = new JSONObject();
            protocolObj.put("key", "protocolDetail");
            protocolObj.put("value", "https://XXXX");
            protocolObj.put("label", "协议详情");
            JSONArray protocolArrary = new JSONArray();
            protocolArrary.put(protocolObj);
            infoJson.put("appendFields", protocolArrary);
            // protocolObj and protocolArrary are replaced with new instances, so the array already
            // stored under appendFields keeps its own object and is not altered by the second
            // block.
            protocolObj = new JSONObject();
            protocolObj.put("key", "protocolStyle");
            protocolObj.put("value", "XXXX");
            protocolObj.put("label", "电子协议");
            protocolArrary = new JSONArray();
            protocolArrary.put(protocolObj);
            infoJson.put("commonFields", protocolArrary);
            json.put("fields", infoJson);
        } catch (JSONException e) {
            // An empty string is returned instead of partial JSON, and dispatch goes on to use
            // that empty value.
            return "";
        }
        return json.toString();
    }

    /**
     * Queries how far eID is enabled on the device and returns that state as the code: 0, 1 and 2
     * map to TeIDAbilitiesTag indices, 1010 to user-cancelled, anything else to common error. For
     * example, a result of 1 returns TEID_AVAILABLE_EID_DIGITAL_ID's index and sets message to the
     * "only eID digital identity enabled (1)" text.
     */
    @Override
    public long getErrorCode() {
        SdkLog.debug("Huawei eID -> eIDAvailable BEGIN");
        int result = authApi.eIDAvailable();
        SdkLog.debug("Huawei eID -> eIDAvailable END ret = " + result);

        if (result == 0) {
            message = "未开通eID（" + result + "）";
            return TeIDAbilitiesTag.TEID_NOT_AVAILABLE_SUPPORT_ALL.getIndex();
        } else if (result == 1) {
            message = "仅开通eID数字身份（" + result + "）";
            return TeIDAbilitiesTag.TEID_AVAILABLE_EID_DIGITAL_ID.getIndex();
        } else if (result == 2) {
            // Fully enabled is the only availability state that clears message.
            message = "";
            return TeIDAbilitiesTag.TEID_AVAILABLE_EID_DIGITAL_ID_AND_EID.getIndex();
        } else if (result == 1010) {
            message = "用户主动取消（" + result + "）";
            return TeIDServiceResult.TEID_USER_CANNCELED.getIndex();
        } else {
            message = "通用错误（" + result + "）";
            return TeIDServiceResult.TEID_COMMON_ERROR.getIndex();
        }
    }

    /**
     * Asks the wallet for card details via signApply and copies all seven SigneIDInfo fields into
     * the caller's info. It returns TEID_SUCCESS, or otherwise the wallet's own code parsed as a
     * decimal int.
     */
    @Override
    public long writeInfo(TeIDInfo info) {
        SigneIDApplyRequest request = new SigneIDApplyRequest();
        request.setServiceId(serviceId);

        SdkLog.debug("Huawei eID -> signApply BEGIN");
        SigneIDApplyResult result = authApi.signApply(request);
        SdkLog.debug("Huawei eID -> signApply END");

        String resultCode = result.getResultCode();
        SdkLog.debug("Huawei eID -> signApply resultCode = \"" + resultCode + "\"");

        // The wallet reports codes as strings, and "0" means success.
        if (resultCode.equals("0")) {
            SigneIDInfo retInfo = result.geteIDInfo();
            info.setIdcarrier(retInfo.getIdcarrier());
            info.setIssuerOrg(retInfo.getIssuerOrg());
            info.setCarrierType(retInfo.getCarrierType());
            info.setCosVersion(retInfo.getCosVersion());
            info.setFwVersion(retInfo.getFwVersion());
            info.setDeveloper(retInfo.getDeveloper());
            info.setAppletVersion(retInfo.getAppletVersion());

            SdkLog.debug("Huawei eID -> idcarrier = \"" + info.getIdcarrier() + "\"");
            SdkLog.debug("Huawei eID -> issuerOrg = \"" + info.getIssuerOrg() + "\"");
            SdkLog.debug("Huawei eID -> carrierType = \"" + info.getCarrierType() + "\"");
            SdkLog.debug("Huawei eID -> cosVersion = \"" + info.getCosVersion() + "\"");
            SdkLog.debug("Huawei eID -> fwVersion = \"" + info.getFwVersion() + "\"");
            SdkLog.debug("Huawei eID -> developer = \"" + info.getDeveloper() + "\"");
            SdkLog.debug("Huawei eID -> appletVersion = \"" + info.getAppletVersion() + "\"");

            message = "";
            return TeIDServiceResult.TEID_SUCCESS.getIndex();
        } else {
            message = result.getResultDesc() + "(" + resultCode + ")";
            SdkLog.debug("Huawei eID -> " + message);

            // Non-success codes pass through unchanged, so "1010" returns 1010. A code that is not
            // a decimal number makes parseInt throw NumberFormatException.
            return Integer.parseInt(result.getResultCode(), 10);
        }
    }

    /**
     * Reads nothing from params and uses it only as output: on success the wallet's QR code string
     * is stored in params.text, and on failure the wallet code is returned as a parsed int, the
     * same way writeInfo does it.
     */
    @Override
    public long handleParams(Message2 params) {
        SdkLog.debug("Huawei eID -> getQRCode BEGIN");
        QRCodeResult result = authApi.getQRCode();
        SdkLog.debug("Huawei eID -> getQRCode END");

        String resultCode = result.getResultCode();
        if (resultCode.equals("0")) {
            params.text = result.getQrCode();
            SdkLog.debug("Huawei eID -> geteIDAppReqCode - eIDDigId = \"" + params.text + "\"");

            message = "";
            return TeIDServiceResult.TEID_SUCCESS.getIndex();
        } else {
            message = "geteIDAppReqCode - " + result.getResultDesc() + "(" + resultCode + ")";
            SdkLog.debug("Huawei eID -> " + message);

            return Integer.parseInt(result.getResultCode(), 10);
        }
    }

    /**
     * Maps eIDAvailable the same way getErrorCode does, but stores the availability in holder.tag
     * and returns TEID_SUCCESS for states 0, 1 and 2. For 1010 and other codes holder.tag is left
     * as it was and an error index is returned.
     */
    @Override
    public long handleAbilities(AbilitiesHolder holder) {
        SdkLog.debug("Huawei eID -> eIDAvailable BEGIN");
        int result = authApi.eIDAvailable();
        SdkLog.debug("Huawei eID -> eIDAvailable END ret = " + result);

        if (result == 0) {
            message = "未开通eID（" + result + "）";
            // The index is turned back into the enum through getEnum before it is stored.
            holder.tag = TeIDAbilitiesTag.getEnum(TeIDAbilitiesTag.TEID_NOT_AVAILABLE_SUPPORT_ALL.getIndex());
            return TeIDServiceResult.TEID_SUCCESS.getIndex();
        } else if (result == 1) {
            message = "仅开通eID数字身份（" + result + "）";
            holder.tag = TeIDAbilitiesTag.getEnum(TeIDAbilitiesTag.TEID_AVAILABLE_EID_DIGITAL_ID.getIndex());
            return TeIDServiceResult.TEID_SUCCESS.getIndex();
        } else if (result == 2) {
            message = "";
            holder.tag = TeIDAbilitiesTag.getEnum(TeIDAbilitiesTag.TEID_AVAILABLE_EID_DIGITAL_ID_AND_EID.getIndex());
            return TeIDServiceResult.TEID_SUCCESS.getIndex();
        } else if (result == 1010) {
            message = "用户主动取消（" + result + "）";
            return TeIDServiceResult.TEID_USER_CANNCELED.getIndex();
        } else {
            message = "通用错误（" + result + "）";
            return TeIDServiceResult.TEID_COMMON_ERROR.getIndex();
        }
    }

    /**
     * Signs the caller's body. The body is wrapped into the pass JSON and sent with the service
     * id, and on success the signature result goes to params.text. Failures are reduced to two
     * codes: 1010 becomes user-cancelled and every other code becomes common error.
     */
    @Override
    public long dispatch(String body, Message2 params) {
        SdkLog.debug("Huawei eID -> transmit - signData = \"" + body + "\"");

        String passData = buildPassJson(body);

        SigneIDRequest request = new SigneIDRequest();
        request.setServiceId(serviceId);
        request.setSignData(body);
        request.setSignData(passData);

        SdkLog.debug("Huawei eID -> sign BEGIN");
        SigneIDResult result = authApi.sign(request);
        SdkLog.debug("Huawei eID -> sign END");

        String resultCode = result.getResultCode();
        SdkLog.debug("Huawei eID -> transmit - resultCode = \"" + resultCode + "\"");

        if (resultCode.equals("0")) {
            params.text = result.getSignResultData();

            message = "";
            return TeIDServiceResult.TEID_SUCCESS.getIndex();
        } else {
            // The wallet's description is recorded first, then replaced by a fixed cancellation
            // text when the code is 1010.
            message = result.getResultDesc() + "(" + resultCode + ")";
            SdkLog.debug("Huawei eID -> " + message);

            if (resultCode.equalsIgnoreCase("1010")) {
                message = "用户主动取消操作(" + resultCode + ")";
                SdkLog.debug("Huawei eID -> " + message);
                return TeIDServiceResult.TEID_USER_CANNCELED.getIndex();
            } else {
                return TeIDServiceResult.TEID_COMMON_ERROR.getIndex();
            }
        }
    }

    /**
     * Starts eID creation through createeID and translates its result, recognising success by
     * comparing with TEID_SUCCESS's index. Wallet codes 1008, 1010, 1012 and 1014 map to the
     * incompatible, cancelled, account-login and not-installed results. 1013 (device cannot enable
     * eID) returns a TeIDAbilitiesTag index instead.
     */
    @Override
    public long getTimeout() {
        SdkLog.debug("Huawei eID -> createeID BEGIN");
        int result = authApi.createeID();
        SdkLog.debug("Huawei eID -> createeID END ret = " + result);

        if (result == TeIDServiceResult.TEID_SUCCESS.getIndex()) {
            message = "";
            return TeIDServiceResult.TEID_SUCCESS.getIndex();
        } else if (result == 1008) {
            message = "华为钱包接口不支持（" + result + "）";
            return TeIDServiceResult.TEID_ESE_APP_NOT_COMPATIBLE.getIndex();
        } else if (result == 1010) {
            message = "eID开通阶段用户主动取消（" + result + "）";
            return TeIDServiceResult.TEID_USER_CANNCELED.getIndex();
        } else if (result == 1012) {
            message = "华为钱包账户登录失败（" + result + "）";
            return TeIDServiceResult.TEID_ESE_APP_ACCOUNT_ERROR.getIndex();
        } else if (result == 1013) {
            message = "当前设备不支持开通eID（" + result + "）";
            return TeIDAbilitiesTag.TEID_NOT_AVAILABLE_NOT_SUPPORT_ALL.getIndex();
        } else if (result == 1014) {
            message = "华为钱包未安装（" + result + "）";
            return TeIDServiceResult.TEID_ESE_APP_NO_INSTALLED.getIndex();
        } else {
            message = "通用错误（" + result + "）";
            return TeIDServiceResult.TEID_COMMON_ERROR.getIndex();
        }
    }

    /**
     * Returns the status left by the last operation rather than a fixed name. It is empty after a
     * success and after eIDAvailable reports state 2.
     */
    @Override
    public String getName() {
        return message;
    }
}
