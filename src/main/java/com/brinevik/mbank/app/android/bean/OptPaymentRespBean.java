package com.brinevik.mbank.app.android.bean;

import com.brinevik.android.entity.YTBaseVo;

/*
 * 飞天鲲鹏
 * 线上信用卡主扫被扫积分交易信用卡支付
 * */

public class OptPaymentRespBean extends YTBaseVo {
}
