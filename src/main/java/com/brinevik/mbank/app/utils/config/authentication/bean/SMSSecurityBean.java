package com.brinevik.mbank.app.utils.config.authentication.bean;

import com.brinevik.mbank.app.utils.config.authentication.base.BaseSecurityBean;

/** The SMS factor's result: the code the bank sent and the keyboard's ciphertext of the trade password. */
public class SMSSecurityBean extends BaseSecurityBean {
}
