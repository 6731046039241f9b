/*
 * Wires the eID feature into the app's module system. When the app starts, it first initializes
 * the eID SDK manager with the real application, then registers each bridge service name with the
 * handler class that answers it. Every name is a string constant declared at the bottom of the
 * class, and the web page calls a service by that name. The async start, module event and upgrade
 * hooks do nothing, so all setup happens synchronously in onAppStart.
 */
package com.solvetec.froadsqbk.base.libs.eid;

import com.solvetec.froadeid.base.libs.sdk.FFTEIDManager;
import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.eid.jsbridge.AvailableChannelJsHandler;
import com.solvetec.froadsqbk.base.libs.eid.jsbridge.DecryptAction;
import com.solvetec.froadsqbk.base.libs.eid.jsbridge.ECardEncInfoJsHandler;
import com.solvetec.froadsqbk.base.libs.eid.jsbridge.EidChannelInfoJsHandler;
import com.solvetec.froadsqbk.base.libs.eid.jsbridge.EidChannelSignJsHandler;
import com.solvetec.froadsqbk.base.libs.eid.jsbridge.EidCodeWalletJsHandler;
import com.solvetec.froadsqbk.base.libs.eid.jsbridge.EidSignJsHandler;
import com.solvetec.froadsqbk.base.libs.eid.jsbridge.EidSignWalletJsHandler;
import com.solvetec.froadsqbk.base.libs.eid.jsbridge.EncryptAction;
import com.solvetec.froadsqbk.base.libs.eid.jsbridge.IdCarrierRandomJsHandler;
import com.solvetec.froadsqbk.base.libs.eid.jsbridge.NfcReadIdCardJsHandler;
import com.solvetec.froadsqbk.base.libs.eid.jsbridge.ReadIdCarrierAction;
import com.solvetec.froadsqbk.base.libs.eid.jsbridge.SignAction;
import com.solvetec.froadsqbk.base.libs.eid.jsbridge.UserInfoAction;
import com.solvetec.froadsqbk.base.libs.eid.jsbridge.VerifySignAction;
import com.solvetec.froadsqbk.base.libs.managers.ModuleManager;
import com.solvetec.froadsqbk.base.libs.managers.events.ModuleEvent2;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsBridgeManager;

/**
 * Lifecycle entry point for the eID feature, invoked through the ModuleManager interface; it holds
 * no state of its own beyond the constant service names.
 */
public class EidModule implements ModuleManager {

    @Override
    public String getModuleKey() {
        // Fixed key this module reports to the module manager; it is a literal, so every call
        // returns the same value.
        return "com.solvetec.froadsqbk.base.libs.modules.eIDModuleManager";
    }

    @Override
    public void onAppStart() {
        // Runs before any handler is registered, so the SDK manager is already initialized by the
        // time registration makes a handler reachable from a page.
        FFTEIDManager.getInstance().init(SQApplication.getRealApplication());
        // Handlers are registered by class rather than by instance; every handler class here has a
        // constructor that takes a JsToNativeMessage.
        JsBridgeManager.getInstance().registerHandler(CHANNEL_INFO_SERVICE, EidChannelInfoJsHandler.class);
        JsBridgeManager.getInstance().registerHandler(CHANNEL_SIGN_SERVICE, EidChannelSignJsHandler.class);
        JsBridgeManager.getInstance().registerHandler(AVAILABLE_CHANNEL_SERVICE, AvailableChannelJsHandler.class);
        // Two service names lead to the same reading logic: this one maps straight to
        // ReadIdCarrierAction, and the channel-info handler above delegates to
        // ReadIdCarrierAction.readIdCarrier.
        JsBridgeManager.getInstance().registerHandler(READ_CHANNEL_INFO_SERVICE, ReadIdCarrierAction.class);
        JsBridgeManager.getInstance().registerHandler(EID_SIGN_SERVICE, EidSignJsHandler.class);
        JsBridgeManager.getInstance().registerHandler(ESE_EID_CODE_1_SERVICE, EidCodeWalletJsHandler.class);
        // The "_1" name opens the wallet to get an eID code and the "_2" name opens the wallet to
        // sign, matching the comments on the constants.
        JsBridgeManager.getInstance().registerHandler(ESE_EID_CODE_2_SERVICE, EidSignWalletJsHandler.class);
        JsBridgeManager.getInstance().registerHandler(ECARD_ENC_INFO_SERVICE, ECardEncInfoJsHandler.class);
        // The NFC and carrier-random names are private constants, so only this class can refer to
        // them, while the other service names are public.
        JsBridgeManager.getInstance().registerHandler(NFC_READ_ID_CARD_SERVICE, NfcReadIdCardJsHandler.class);
        JsBridgeManager.getInstance().registerHandler(ID_CARRIER_RANDOM_SERVICE, IdCarrierRandomJsHandler.class);
        JsBridgeManager.getInstance().registerHandler(PARAM_DECRYPT_SERVICE, DecryptAction.class);
        JsBridgeManager.getInstance().registerHandler(PARAM_ENCRYPT_SERVICE, EncryptAction.class);
        JsBridgeManager.getInstance().registerHandler(PARAM_SIGN_SERVICE, SignAction.class);
        JsBridgeManager.getInstance().registerHandler(PARAM_VERIFY_SIGN_SERVICE, VerifySignAction.class);
        JsBridgeManager.getInstance().registerHandler(CONTRACT_USER_INFO_SERVICE, UserInfoAction.class);
    }

    /**
     * Nothing is deferred to the async start.
     */
    @Override
    public void onAppStartAsync() {

    }

    /**
     * Module events and version upgrades are ignored by this module.
     */
    @Override
    public void onModuleEvent(ModuleEvent2 moduleEvent) {

    }

    @Override
    public void onModuleUpgrade(String oldVersion, String newVersion) {

    }

    public static final String PLACEHOLDER_ID = "11111111111111111111111111111111";
    /**
     * Besides naming the service, this value is reused as the log tag of EidChannelInfoJsHandler.
     */
    public static final String CHANNEL_INFO_SERVICE = "FFT_EIDChannel_Info";
    /**
     * Also reused as the log tag of EidChannelSignJsHandler.
     */
    public static final String CHANNEL_SIGN_SERVICE = "FFT_EIDChannel_SignService";
    public static final String AVAILABLE_CHANNEL_SERVICE = "FFT_N_EIDAVAILABLECHANNEL_Service";
    // 读取通道信息
    public static final String READ_CHANNEL_INFO_SERVICE = "FFT_N_READ_EIDCHANNEL_INFO_Service";
    // eID签名
    public static final String EID_SIGN_SERVICE = "FFT_N_EIDSIGN_Service";

    // 跳转钱包获取eID
    public static final String ESE_EID_CODE_1_SERVICE = "FFT_GET_ESEEIDCODE_1_Service";
    // 跳转钱包签名
    public static final String ESE_EID_CODE_2_SERVICE = "FFT_GET_ESEEIDCODE_2_Service";

    // 电子凭证信息
    public static final String ECARD_ENC_INFO_SERVICE = "FFT_EID_GetECardEncInfo_Service";
    /**
     * Private, unlike the fourteen public constants, so only the registration in onAppStart uses
     * this name.
     */
    private static final String ID_CARRIER_RANDOM_SERVICE = "FFT_EID_GetIdCarrier_Random_Service";
    //NFC读取身份证
    private static final String NFC_READ_ID_CARD_SERVICE = "FFT_NFCReadIDCard_Service";

    /**
     * The four PARAM_ names route to DecryptAction, EncryptAction, SignAction and
     * VerifySignAction, in that order.
     */
    public static final String PARAM_DECRYPT_SERVICE = "FFT_N_EID_PARAMDECRYPT_Service";
    public static final String PARAM_ENCRYPT_SERVICE = "FFT_N_EID_PARAMENCRYPT_Service";
    public static final String PARAM_SIGN_SERVICE = "FFT_N_EID_PARAMSIGN_Service";
    public static final String PARAM_VERIFY_SIGN_SERVICE = "FFT_N_EID_PARAMVERIFYSIGN_Service";
    public static final String CONTRACT_USER_INFO_SERVICE = "FFT_eIDContractUserInfo_Service";
}
