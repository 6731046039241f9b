/*
 * Lists the status codes handed back to the client, each constant pairing a fixed integer with a
 * Chinese description returned by its own getInfo() override. The codes run from 0 to 37 without
 * gaps in declaration order, so each value equals the constant's ordinal. getValue() exposes the
 * number that the client compares against.
 */
package com.zenlevex.keyinterface;

/**
 * 返回给客户端的状态码用户错误码枚举类
 * Enumeration of status code user mistake given to client
 * 用于与底层驱动交互时，返回的错误枚举类型
 * Return mistake enumeration type when interacting with the bottom driver
 */
public enum FTUserErrCode {

    /**
     * Code 0 means the operation succeeded; the nonzero codes mix errors with plain status reports
     * such as 32, 36 and 37.
     */
    FT_SUCCESS(0) {
        @Override
        public String getInfo() {
            return "操作成功";
        }
    },
    FT_OPERATION_FAILED(1) {
        @Override
        public String getInfo() {
            return "操作失败";
        }
    },
    FT_NO_DEVICE(2) {
        @Override
        public String getInfo() {
            return "设备未连接";
        }
    },
    FT_DEVICE_BUSY(3) {
        @Override
        public String getInfo() {
            return "设备忙";
        }
    },
    FT_INVALID_PARAMETER(4) {
        @Override
        public String getInfo() {
            return "参数错误";
        }
    },
    FT_PASSWORD_WRONG(5) {
        @Override
        public String getInfo() {
            return "密码错误";
        }
    },
    FT_USER_CANCEL(6) {
        @Override
        public String getInfo() {
            return "用户取消操作";
        }
    },
    /**
     * Timeouts come in three kinds: a whole operation (7), device communication (19) and
     * establishing a Bluetooth connection (35).
     */
    FT_OPERATION_TIMEOUT(7) {
        @Override
        public String getInfo() {
            return "操作超时";
        }
    },
    FT_NO_CERT(8) {
        @Override
        public String getInfo() {
            return "没有找到证书或对应密钥对";
        }
    },
    FT_CERT_INVALID(9) {
        @Override
        public String getInfo() {
            return "证书格式不正确";
        }
    },
    FT_OTHER_ERROR(10) {
        @Override
        public String getInfo() {
            return "其他错误";
        }
    },
    /**
     * Code 11 differs from 5: the PIN is locked rather than merely entered wrongly.
     */
    FT_PIN_LOCK(11) {
        @Override
        public String getInfo() {
            return "PIN码锁定";
        }
    },
    /**
     * The description gives an incoming call as an example of an interruption.
     */
    FT_OPERATION_INTERRUPT(12) {
        @Override
        public String getInfo() {
            return "操作被打断（如来电等）";
        }
    },
    FT_COMM_ERROR(13) {
        @Override
        public String getInfo() {
            return "通讯错误";
        }
    },
    FT_ENERGY_LOW(14) {
        @Override
        public String getInfo() {
            return "设备电量不足，不能进行通讯";
        }
    },
    FT_INVALID_DEVICE_TYPE(15) {
        @Override
        public String getInfo() {
            return "设备类型不匹配";
        }
    },
    FT_CERT_EXPIRED(16) {
        @Override
        public String getInfo() {
            return "证书过期";
        }
    },
    FT_CERT_NOT_FROM_FUTURE(17) {
        @Override
        public String getInfo() {
            return "证书未生效";
        }
    },
    /**
     * Permission failures are split: audio recording (18) here, and a separate code (34) further
     * down.
     */
    FT_NO_RECORD_PERMISSION(18) {
        @Override
        public String getInfo() {
            return "沒有录音权限";
        }
    },
    FT_COMM_TIMEOUT(19) {
        @Override
        public String getInfo() {
            return "通讯超时";
        }
    },
    FT_SN_NOTMATCH(20) {
        @Override
        public String getInfo() {
            return "序列号不匹配";
        }
    },
    /**
     * Codes 21 to 24 describe rejected new passwords: same as the old one, wrong length, special
     * characters, or too simple.
     */
    FT_SAME_PASSWORD(21) {
        @Override
        public String getInfo() {
            return "新旧密码相同";
        }
    },
    FT_PASSWORD_INVALID_LENGTH(22) {
        @Override
        public String getInfo() {
            return "密码长度错误";
        }
    },
    FT_PASSWORD_INVALID(23) {
        @Override
        public String getInfo() {
            return "密码包含特殊字符";
        }
    },
    FT_PASSWORD_TOO_SIMPLE(24) {
        @Override
        public String getInfo() {
            return "简单密码";
        }
    },
    FT_CERT_NOTMATCH(25) {
        @Override
        public String getInfo() {
            return "没有匹配到证书";
        }
    },
    /**
     * Codes 26 to 29 cover Bluetooth availability: app not authorized, phone Bluetooth off, no
     * Bluetooth 4.0 support, connection cancelled.
     */
    FT_BLE_APP_NOT_BLE_AUTHORIZE(26) {
        @Override
        public String getInfo() {
            return "此应用没有得到蓝牙设置的授权";
        }
    },
    FT_PHONE_BT_CLOSE(27) {
        @Override
        public String getInfo() {
            return "手机蓝牙未开启";
        }
    },
    FT_BLE_PLATFORM_NOT_SUPPORT_BLE(28) {
        @Override
        public String getInfo() {
            return "此设备不支持蓝牙4.0协议";
        }
    },
    FT_BLE_CANCEL_CONNECT_DEVICE(29) {
        @Override
        public String getInfo() {
            return "取消连接设备";
        }
    },
    FT_SIGN_MESSAGE_ERROR(30) {
        @Override
        public String getInfo() {
            return "签名报文格式不正确";
        }
    },
    FT_SIGN_ALG_ERROR(31) {
        @Override
        public String getInfo() {
            return "签名算法错误";
        }
    },
    /**
     * Codes 32 and 33 report Bluetooth connection state rather than the outcome of an operation.
     */
    FT_BT_CONNECT_SUCCESS(32) {
        @Override
        public String getInfo() {
            return "蓝牙连接成功";
        }
    },
    FT_BT_DISCONNECT(33) {
        @Override
        public String getInfo() {
            return "蓝牙连接断开";
        }
    },
    /**
     * Despite the constant's name, the description it returns says the Bluetooth permission has
     * not been granted.
     */
    FT_NO_LOCATION_PERMISSION(34) {
        @Override
        public String getInfo() {
            return "蓝牙权限未授权!";
        }
    },
    FT_BT_CONNECT_TIMEOUT(35) {
        @Override
        public String getInfo() {
            return "连接超时";
        }
    },
    /**
     * Codes 36 and 37 together answer whether the PIN is still the initial one.
     */
    FT_DEFAULT_PIN(36) {
        @Override
        public String getInfo() {
            return "初始密码";
        }
    },
    FT_NOT_DEFAULT_PIN(37) {
        @Override
        public String getInfo() {
            return "非初始密码";
        }
    };
    /**
     * 错误码
     * Error code
     */
    private int value = 0;

    /**
     * 错误码文字描述
     * Error code character description
     *
     * @return 操作错误信息
     */
    public abstract String getInfo();

    /**
     * Every constant passes its code here, so the field's initial 0 is always replaced at
     * construction.
     */
    FTUserErrCode(int value) {
        this.value = value;
    }

    /**
     * Returns the numeric code; for example FT_PIN_LOCK yields 11.
     */
    public int getValue() {
        return value;
    }
}
