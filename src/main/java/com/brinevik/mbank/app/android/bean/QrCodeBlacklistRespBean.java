package com.brinevik.mbank.app.android.bean;

import com.brinevik.mbank.app.android.entity.EmptyRequestBean;

/**
 * Answer of the QR code blacklist check (STATUS 500004 when listed).
 */
public class QrCodeBlacklistRespBean extends EmptyRequestBean {

}
