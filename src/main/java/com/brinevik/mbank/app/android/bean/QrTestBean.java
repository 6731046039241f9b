/*
 * An empty subclass of BaseAllSecurityBean that adds no fields or methods, so it carries only what
 * that base class defines.
 */
package com.brinevik.mbank.app.android.bean;

import com.brinevik.mbank.app.utils.config.authentication.bean.BaseAllSecurityBean;

public class QrTestBean extends BaseAllSecurityBean {
}
