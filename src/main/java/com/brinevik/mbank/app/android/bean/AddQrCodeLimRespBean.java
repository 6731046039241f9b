package com.brinevik.mbank.app.android.bean;

import com.brinevik.android.entity.YTBaseVo;

/**
 * 非柜面限额修改返回报文
 */
public class AddQrCodeLimRespBean extends YTBaseVo {
}
