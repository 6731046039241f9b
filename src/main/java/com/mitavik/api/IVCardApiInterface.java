/*
 * Contract for a signing application on the SIM card. It covers checking that the card is present,
 * reading certificates and card data, signing, changing and resetting the PIN, reading the sign
 * state, and managing the channel. Most calls return this package's Result.
 */
package com.mitavik.api;

import android.app.Application;
import android.content.Context;

import com.mitavik.callback.OpenChannelCallBack;

/**
 * V盾（SIM 卡上的签名应用）对外接口：卡是否存在、证书、签名、PIN 修改与重置、签名状态、通道
 */
public interface IVCardApiInterface {
    void init(Context context);

    boolean hasVCard();

    Result getX509();

    /**
     * certType and hashType select the certificate and the digest.
     */
    Result getX509(int certType, int hashType);

    Result getCardNumber();

    Result getCardInfo();

    Result getSign(Application application, String signSrcDataName, String pinCode);

    /**
     * signSrcDataName is the source data to sign, and pinCode is the card PIN.
     */
    Result getSign(Application application, String signSrcDataName, String pinCode, int certType, int hashType);

    Result setPin(String oldPass1, String newPass1);

    String getCiphertext();

    Result resetPwd(String encryptedData);

    /**
     * Returns com.mitavik.bakapp.Result, a different class from this package's Result.
     */
    com.mitavik.bakapp.Result getVCardSignState();

    void sendPopSTK();

    boolean isCanPopSTK();

    boolean isModPasswordOver();

    boolean isAddSignByHand();

    void close();

    void callStkFunctionSetting(Application application);

    @Deprecated
    boolean checkChannel();

    String getErrorStateCode();

    String getCertTime(int certType, int hashType);

    void openChannel(OpenChannelCallBack callBack);
}
