package com.brinevik.mbank.app.android.bean;

import com.brinevik.mbank.app.android.entity.EmptyRequestBean;

/**
 * Soft certificate verification answer.
 */
public class SoftVerifyRespBean extends EmptyRequestBean {

}
