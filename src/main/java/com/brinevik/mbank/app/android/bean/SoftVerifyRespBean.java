package com.brinevik.mbank.app.android.bean;

import com.brinevik.android.entity.YTBaseVo;

/**
 * Answer of the soft-certificate verification and open/close services (softCertificate.do,
 * iMOcert.do); callers only look at its status.
 */
public class SoftVerifyRespBean extends YTBaseVo {
}
