package com.brinevik.mbank.app.android.bean;

import com.brinevik.android.entity.YTBaseVo;

/**
 * @description    : 查看开户额度
 */
public class QryOpenLimitRespBean extends YTBaseVo {

}
