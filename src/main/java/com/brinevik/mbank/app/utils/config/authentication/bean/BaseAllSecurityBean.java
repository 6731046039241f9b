package com.brinevik.mbank.app.utils.config.authentication.bean;

import com.brinevik.mbank.app.android.entity.EmptyRequestBean;

/** A service answer that a transaction's security check produced (status and message). */
public class BaseAllSecurityBean extends EmptyRequestBean {
}
