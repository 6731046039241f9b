package com.rennobex.device.key.data;

/**
 * Result codes, with 0 the only success value. The numbers do not follow declaration order (24 is
 * declared before 22 and 23), so look codes up by name, not position.
 */
public interface HTKeyReturnCode {
    //成功
    int HT_SUCCESS = 0;
    //失败
    int HT_OPERATION_FAILED = 1;
    //无设备
    int HT_NO_DEVICE = 2;
    //设备忙
    int HT_DEVICE_BUSY = 3;
    //无效的参数
    int HT_INVALID_PARAMETER = 4;
    //无效的密码
    int HT_PASSWORD_INVALID = 5;
    //用户取消
    int HT_USER_CANCEL = 6;
    //操作超时
    int HT_OPERATION_TIMEOUT = 7;
    //没有证书
    int HT_NO_CERT = 8;

    //CA证书无效
    int HT_CERT_INVALID = 9;

    //未知错误
    int HT_UNKNOW_ERROR = 10;

    //PIN被锁定
    int HT_PIN_LOCK = 11;
    //操作中断
    int HT_OPERATION_INTERRUPT = 12;
    //通讯失败
    int HT_COMM_FAILED = 13;
    //电量不足
    int HT_ENERGY_LOW = 14;
    //无效的设备类型
    int HT_INVALID_DEVICE_TYPE = 15;
    //证书过期
    int HT_CERT_EXPIRED = 16;
    //证书不能来自未来
    int HT_CERT_NOT_FROM_FUTURE = 17;
    //麦克风被占用
    int HT_MICROPHONE_REFUSE = 18;

    //通讯超时
    int HT_COMM_TIMEOUT = 19;

    //sn不匹配
    int HT_SN_NOTMATCH = 20;


    //与初始密码初始相同
    int HT_SAME_PASSWORD = 21;

    //证书与账号不匹配
    int HT_CERT_NOTMATCH = 24;

    //无效的密码长度
    int HT_PASSWORD_INVALID_LENGTH = 21;
    //两次密码不相同
    int HT_PASSWORD_DIFFERENT = 22;
    //无效的密码复杂度
    int HT_PASSWORD_TOO_SIMPLE = 23;

    //没有蓝牙权限
    int HT_BLE_APP_NOT_BLE_AUTHORIZE = 25;
    //蓝牙功能没打开
    int HT_BLE_BLUETOOTH_POWER_OFF = 26;
    //平台不支持蓝牙
    int HT_BLE_PLATFORM_NOT_SUPPORT_BLE = 27;
    //查找设备被取消
    int HT_BLE_CANCEL_CONNECT_DEVICE = 28;
    //消息摘要错误
    int HT_SIGN_MESSAGE_ERROR = 29;
    //签名算法错误
    int HT_SIGN_ALG_ERROR = 30;

    //需要用户手机解绑
    int HT_NEED_PHONE_UNBINDING = 31;

    //需要用户硬件解绑
    int HT_NEED_KEY_UNBINDING = 32;

    //需要用户手机和硬件同时解绑
    int HT_NEED_PHONE_AND_KEY_UNBINDING = 33;


    //业务最终失败，开始绑定流程
    int HT_DO_BINDING_ERROR = 34;

}
