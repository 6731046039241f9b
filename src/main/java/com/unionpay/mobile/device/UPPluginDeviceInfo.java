package com.unionpay.mobile.device;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 设备身份信息收集插件，可采集设备信息、传输应用等设备特征数据, 并返回唯一key值
 */
public class UPPluginDeviceInfo {

    public static final int MODE_TEST = 0; //测试环境
    public static final int MODE_REAL = 1; //生产环境

    private static final String illegalParamsSuffix = ": illegal params.";

    private static Map collectors = new HashMap();// <DeviceController>

    /**
     * @param aCollectMode ，整型，MODE_TEST测试环境； MODE_REAL生产环境
     * @param aContext     上下文
     * @param aMerNo       商户号
     * @param aAppKey      商户对应的appkey
     * @param aDataType    传给采集任务的参数
     * @param aCallback    回调
     * @return 00：调用成功； 01：不重复调用（5s内高频点击）。 11：前一次调用未完成，请勿重复调用。 13：参数错误
     */
    public static String collectDeviceInfo(int aCollectMode, Context aContext,
                                           String aMerNo, String aAppKey, String aDataType, UPDeviceInfoCallback aCallback) {
        return collectDeviceInfo(aCollectMode, aContext, aMerNo, aAppKey,
                aDataType, aCallback, false);
    }

    /**
     * @param aCollectMode ，整型，MODE_TEST测试环境； MODE_REAL生产环境
     * @param aContext     上下文
     * @param aMerNo       商户号
     * @param aAppKey      商户对应的appkey
     * @param aDataType    传给采集任务的参数
     * @param aCallback    回调
     * @param aSmartMode   smartPos设备填写true，其余设备填false
     * @return 00：调用成功； 01：不重复调用（5s内高频点击）。11：前一次调用未完成，请勿重复调用。 13：参数错误
     */
    public static String collectDeviceInfo(int aCollectMode, Context aContext,
                                           String aMerNo, String aAppKey, String aDataType,
                                           UPDeviceInfoCallback aCallback, boolean aSmartMode) {
        if (TextUtils.isEmpty(aMerNo) || TextUtils.isEmpty(aAppKey)
                || aContext == null) {
            if (aCallback != null) {
                aCallback.onError("13" + illegalParamsSuffix);
            }
            return "13";
        }

        DeviceController collector = null;
        synchronized (collectors) {
            collector = (DeviceController) collectors.get(aMerNo);
            if (collector == null) {
                collector = aSmartMode ? new DeviceController(aContext)
                        : new DeviceController();
                collectors.put(aMerNo, collector);
            }
        }
        return collector.startCollect(aCollectMode, aContext, aMerNo, aAppKey,
                aDataType, aCallback, aSmartMode);
    }

    /**
     * 获取deviceSessionId
     *
     * @param aContext 上下文
     * @param aMerNo   商户号
     * @return deviceSessionId；
     */
    public static String getDeviceInfoSession(Context aContext, String aMerNo) {
        if (TextUtils.isEmpty(aMerNo)) {
            return "";
        } else {
            DeviceController collector = (DeviceController) collectors
                    .get(aMerNo);
            if (collector == null) {
                return "";
            } else {
                return collector.getSessionId();
            }
        }
    }
}
