package com.dorrimex.keyinterface;

import android.content.Context;

import java.util.List;

/**
 * 蓝牙token终端交互接口
 */
public interface IKeyInterface {


    /**
     * 初始化 SDK
     * */
    void initialize(); 
    
    
    /**
     * 连接sKey设备
     * @param context 上下文
     * @param callback 回调函数，返回错误码 JSUserErrCode sn
     */
    void connectKey(Context context, JSCallback<String, Void> callback);

    /**
     * 连接蓝牙设备
     * @param context 上下文
     * @param deviceName 待连接的蓝牙设备名称
     * @param connectTimeout 连接超时时间
     * @param callback 回调函数，返回错误码 JSUserErrCode sn
     */
    void connectKey(Context context, String deviceName, int connectTimeout, JSCallback<String, Void> callback);

    /**
     * 断开已连接的蓝牙设备
     */
    void disConnectKey();

    /**
     * 释放 SDK
     */
    void safeFinalize();

    
    /**
     * 修改PIN码
     * @param context 上下文
     * @param oldPIN 旧的PIN码
     * @param newPIN 新的PIN码
     * @param callback 回调函数，返回错误码 JSUserErrCode
     */
    void changePin(Context context, String oldPIN, String newPIN, JSCallback<String, Integer> callback);

    /**
     * 当前是否为初始密码
      * @param context 上下文
     * @param callback 回调函数,返回错误码 JSUserErrCode
     * extra：JS_DEFAULT_PIN / JS_NOT_DEFAULT_PIN
     */
    void isDefaultPIN(Context context, JSCallback<String, Void> callback);

    /**
     * 获取设备SN
     * @param context 上下文
     * @param callback 回调函数，返回错误码 JSUserErrCode sn
     */
    void getSN(Context context, JSCallback<String, Integer> callback);

    /**
     * 获取所有证书
     * @param context 上下文
     * @param callback 回调函数，返回错误码 JSUserErrCode,证书列表
     */
    void enumCert(Context context, JSCallback<String, List<JSUserCertInfo>> callback);

    /**
     * 读取证书
     * @param context 上下文
     * @param certInfo 待读取证书
     * @param callback 回调函数，返回错误码 JSUserErrCode,pem格式的证书字符串
     */
    void getCert(Context context, JSUserCertInfo certInfo, JSCallback<String, Void> callback);

    /**
     * 对数据进行签名
     * @param context 上下文
     * @param inSource 待签名原文
     * @param certInfo 用于签名的证书信息
     * @param algorithm 签名算法
     * @param pin 证书解密口令
     * @param bHash 是否对原文进行hash
     * @param callback 回调函数，返回错误码 JSUserErrCode, signature
     */
    void sign(Context context, String inSource, JSUserCertInfo certInfo, JSUserSignAlg algorithm, String pin, boolean bHash, JSCallback<String, Integer> callback);

    /**
     * 获得当前 SDK 版本
     * @return SDK version
     */
    String getLibVersion();

    /**
     * 将屏幕反转
     * @param context 上下文
     * @param callback 回调函数，返回错误码 JSUserErrCode
     */
    void reverseScreen(Context context, JSCallback<String, Void> callback);
}
