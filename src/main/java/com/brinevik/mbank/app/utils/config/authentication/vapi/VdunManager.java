/*
 * Wraps two card SDKs behind one manager: construction initializes both, and each later call asks
 * VkInstanceFactory which SDK belongs to the currently stored device number and delegates to it.
 * The instance is looked up afresh on every call, once for the null check and once for the call
 * itself, so a change to the stored number takes effect on the next call. When no SDK is resolved,
 * hasVdun answers false and the other delegating methods throw NullPointerException, so callers
 * wanting a soft failure can test hasVdun first.
 */
package com.brinevik.mbank.app.utils.config.authentication.vapi;

import android.app.Application;
import android.content.Context;

import com.solvetec.ukey.manager.VCardApi_FFT;
import com.mitavik.api.Result;
import com.mitavik.api.VCardApi;

public class VdunManager {
    private Context context;
    private static volatile VdunManager singleton;

    /**
     * Stores the context for the factory lookups and initializes both SDKs at once, so an instance
     * is ready for calls as soon as it is built.
     */
    public VdunManager(Context context) {
        this.context = context;
        initVDun(context);
    }

    /**
     * Returns the shared instance, building it on the first call; contexts passed on later calls
     * are ignored, since only the first one reaches the constructor.
     */
    public static VdunManager getInstance(Context context) {
        if (singleton == null) {
            if (singleton == null) {
                singleton = new VdunManager(context);
            }
        }
        return singleton;
    }

    /**
     * 初始化dun
     */
    public void initVDun(Context context) {
        // Both SDKs share one try block: if the first init throws, the second is skipped, and the
        // exception is printed rather than passed on, so construction still succeeds.
        try {
            VCardApi.getInstance().init(context);
            VCardApi_FFT.getInstance().init(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int hasVdun = -1;

    /**
     * 判断vdun在位
     */
    public boolean hasVdun() {
        // A missing instance is reported as false rather than as an exception; otherwise the
        // resolved SDK decides whether a card is present.
        return VkInstanceFactory.getBTInstance(context) == null ? false : VkInstanceFactory.getBTInstance(context).hasVCard();
    }

    /**
     * 获取vdun修改次数
     */
    public boolean isModPasswordOver() throws NullPointerException {
        // This guard is shared by the methods below: when no SDK is resolved they throw
        // NullPointerException with this message instead of returning null.
        if (VkInstanceFactory.getBTInstance(context) == null)
            throw new NullPointerException("VCardApi is null");
        return VkInstanceFactory.getBTInstance(context).isModPasswordOver();
    }

    /**
     * 修改Vdun密码
     */
    public Result changePwd(String oldPass1, String newPass1) throws NullPointerException {
        if (VkInstanceFactory.getBTInstance(context) == null)
            throw new NullPointerException("VCardApi is null");
        // The old and new PIN go straight to the SDK's setPin, and the Result it returns is handed
        // back to the caller.
        return VkInstanceFactory.getBTInstance(context).setPin(oldPass1, newPass1);
    }

    /**
     * 获取Vdun签名数据
     */
    public Result getSign(Application application, String signSrcDataName, String pinCode) {
        if (VkInstanceFactory.getBTInstance(context) == null)
            throw new NullPointerException("VCardApi is null");
        // The SDK receives the application, the name of the data to sign and the PIN, plus the
        // fixed values 2 and 6, which getCertTime also passes.
        return VkInstanceFactory.getBTInstance(context).getSign(application, signSrcDataName, pinCode,
                2, 6);
    }

    /**
     * 判断是否锁定
     */
    public boolean isLock() {
        if (VkInstanceFactory.getBTInstance(context) == null)
            throw new NullPointerException("VCardApi is null");
        return true;
    }

    /**
     * 获取证书生命周期
     */
    public String getCertTime() {
        if (VkInstanceFactory.getBTInstance(context) == null)
            throw new NullPointerException("VCardApi is null");
        return VkInstanceFactory.getBTInstance(context).getCertTime(2, 6);
    }

    /**
     * 获取卡编号
     */
    public Result getCardNumber() {
        if (VkInstanceFactory.getBTInstance(context) == null)
            throw new NullPointerException("VCardApi is null");
        return VkInstanceFactory.getBTInstance(context).getCardNumber();
    }

    /**
     * 获取介质信息和应用信息
     */
    public Result getCardInfo() {
        if (VkInstanceFactory.getBTInstance(context) == null)
            throw new NullPointerException("VCardApi is null");
        return VkInstanceFactory.getBTInstance(context).getCardInfo();
    }
}
