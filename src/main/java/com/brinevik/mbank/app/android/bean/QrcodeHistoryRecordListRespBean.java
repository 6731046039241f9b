package com.brinevik.mbank.app.android.bean;

import com.brinevik.android.entity.YTBaseVo;

import java.util.ArrayList;

/**
 * 二维码交易记录列表; 记录本身由QrCodePaymentRecodeListRespBean承载
 */
public class QrcodeHistoryRecordListRespBean extends YTBaseVo {

	private ArrayList<QrcodeHistoryRecordRespBean> LIST;

	public ArrayList<QrcodeHistoryRecordRespBean> getLIST() {
		return LIST;
	}

	public class QrcodeHistoryRecordRespBean {
	}
}
