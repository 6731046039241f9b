/*
 * Defines the error codes reported through callbacks, each constant pairing a fixed integer, read
 * with getValue, with a message from its own getInfo body. The integers run from 0 to 37 in
 * declaration order, so each also equals the constant's ordinal. A caller compares a result
 * against JS_SUCCESS to tell success from everything else.
 */
package com.dorrimex.keyinterface;

/**
 * 错误码<br/>
 */
public enum JSUserErrCode {
	/**
	 * Code 0 marks success; the JSCallback documentation treats every other result code as one to
	 * explain to the user with getInfo.
	 */
	JS_SUCCESS(0) {
		@Override
		public String getInfo() {
			return "操作成功";
		}
	}, 
    JS_OPERATION_FAILED(1) {
        @Override
        public String getInfo() {
            return "操作失败";
        }
    }, 
    JS_NO_DEVICE(2) {
        @Override
        public String getInfo() {
            return "设备未连接";
        }
    }, 
	JS_DEVICE_BUSY(3) {
		@Override
		public String getInfo() {
			return "设备忙";
		}
  }, 
    JS_INVALID_PARAMETER(4) {
        @Override
        public String getInfo() {
            return "参数错误";
        }
    }, 
    JS_PASSWORD_WRONG(5) {
        @Override
        public String getInfo() {
            return "密码错误";
        }
    }, 
    JS_USER_CANCEL(6) {
        @Override
        public String getInfo() {
            return "用户取消操作";
        }
    }, 
    JS_OPERATION_TIMEOUT(7) {
        @Override
        public String getInfo() {
            return "操作超时";
        }
    }, 
    JS_NO_CERT(8) {
        @Override
        public String getInfo() {
            return "没有找到证书或对应密钥对";
        }
    }, 
    JS_CERT_INVALID(9) {
        @Override
        public String getInfo() {
            return "证书格式不正确";
        }
    }, 
    JS_OTHER_ERROR(10) {
        @Override
        public String getInfo() {
            return "其他错误";
        }
    }, 
    /**
     * Kept apart from JS_PASSWORD_WRONG (5), which reports a single incorrect PIN rather than a
     * locked one.
     */
    JS_PIN_LOCK(11) {
        @Override
        public String getInfo() {
            return "PIN码锁定";
        }
    }, 
    JS_OPERATION_INTERRUPT(12) {
        @Override
        public String getInfo() {
            return "操作被打断（如来电等）";
        }
    }, 
    JS_COMM_ERROR(13) {
        @Override
        public String getInfo() {
            return "通讯错误";
        }
    },
    JS_ENERGY_LOW(14) {
        @Override
        public String getInfo() {
            return "设备电量不足，不能进行通讯";
        }
    }, 
    JS_INVALID_DEVICE_TYPE(15) {
        @Override
        public String getInfo() {
            return "设备类型不匹配";
        }
    }, 
    JS_CERT_EXPIRED(16) {
        @Override
        public String getInfo() {
            return "证书过期";
        }
    }, 
    /**
     * Pairs with JS_CERT_EXPIRED: its message reports a certificate whose validity period has not
     * yet begun.
     */
    JS_CERT_NOT_FROM_FUTURE(17) {
        @Override
        public String getInfo() {
            return "证书未生效";
        }
    }, 
    JS_NO_RECORD_PERMISSION(18) {
        @Override
        public String getInfo() {
            return "沒有录音权限";
        }
    }, 
    JS_COMM_TIMEOUT(19) {
        @Override
        public String getInfo() {
            return "通讯超时";
        }
    }, 
    JS_SN_NOTMATCH(20) {
        @Override
        public String getInfo() {
            return "序列号不匹配";
        }
    }, 
    /**
     * Codes 21 to 24 report checks on a new password: same as the old one, wrong length,
     * containing special characters, or too simple.
     */
    JS_SAME_PASSWORD(21) {
        @Override
        public String getInfo() {
            return "新旧密码相同";
        }
    }, 
    JS_PASSWORD_INVALID_LENGTH(22) {
        @Override
        public String getInfo() {
            return "密码长度错误";
        }
    }, 
    JS_PASSWORD_INVALID(23) {
            @Override
            public String getInfo() {
                return "密码包含特殊字符";
            }
    	    }, 
    JS_PASSWORD_TOO_SIMPLE(24) {
            @Override
            public String getInfo() {
                return "简单密码";
            }
    	    }, 
    JS_CERT_NOTMATCH(25) {
            @Override
            public String getInfo() {
                return "没有匹配到证书";
            }
    	    },
    /**
     * Codes 26 to 28 and 34 cover the phone side of Bluetooth: app authorization, the radio being
     * off, missing Bluetooth 4.0 support, and missing permission.
     */
    JS_BLE_APP_NOT_BLE_AUTHORIZE(26) {
            @Override
            public String getInfo() {
                return "此应用没有得到蓝牙设置的授权";
            }
    	    },
    JS_PHONE_BT_CLOSE(27) {
            @Override
            public String getInfo() {
                return "手机蓝牙未开启";
            }
    	    }, 
	    JS_BLE_PLATFORM_NOT_SUPPORT_BLE(28) {
	            @Override
	            public String getInfo() {
	                return "此设备不支持蓝牙4.0协议";
	            }
	    	    },
	    JS_BLE_CANCEL_CONNECT_DEVICE(29) {
	            @Override
	            public String getInfo() {
	                return "取消连接设备";
	            }
	    	    },
	    JS_SIGN_MESSAGE_ERROR(30) {
                @Override
                public String getInfo() {
                    return "签名报文格式不正确";
                }
        	    },
	    JS_SIGN_ALG_ERROR(31) {
                @Override
                public String getInfo() {
                    return "签名算法错误";
                }
        	    },
    /**
     * Codes 32 and 33 report Bluetooth link state changes rather than the failure of a request.
     */
    JS_BT_CONNECT_SUCCESS(32) {
                @Override
                public String getInfo() {
                    return "蓝牙连接成功";
                }
            },
    JS_BT_DISCONNECT(33) {
                @Override
                public String getInfo() {
                    return "蓝牙连接断开";
                }
            },
    JS_NO_LOCATION_PERMISSION(34) {
                @Override
                public String getInfo() {
                    return "蓝牙权限未授权!";
                }
            },
    JS_BT_CONNECT_TIMEOUT(35) {
            @Override
            public String getInfo() {
                return "连接超时";
            }
            },
    /**
     * Codes 36 and 37 are what isDefaultPIN in IKeyInterface names as its extra result, telling
     * whether the PIN is still the initial one.
     */
    JS_DEFAULT_PIN(36) {
            @Override
            public String getInfo() {
                return "初始密码";
            }
            },
    JS_NOT_DEFAULT_PIN(37) {
            @Override
            public String getInfo() {
                return "非初始密码";
            }
            }
     
//ERRCODE_END	
	;

	/**
	 * Each constant's integer, set once by the constructor; the initializer 0 is overwritten for
	 * every constant.
	 */
	private int value = 0;

	private JSUserErrCode(int value) {
		this.value = value;
	}

	/**
	 * Returns the numeric code, for example 5 for JS_PASSWORD_WRONG; this enum defines no reverse
	 * lookup from int.
	 */
	public int getValue() {
		return value;
	}

	/**
	 * Abstract, so each constant must supply its own message body; adding a constant without one
	 * fails to compile.
	 */
	public abstract String getInfo();
}
