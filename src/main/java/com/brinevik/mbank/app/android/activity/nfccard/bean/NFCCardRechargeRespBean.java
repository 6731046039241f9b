/*
 * Response bean that adds recharge reply strings to BaseResponseBean, read and written through
 * getters and setters. CardManager.writeCard passes it to NXYICCard.writeCard for the card write.
 */
package com.brinevik.mbank.app.android.activity.nfccard.bean;

public class NFCCardRechargeRespBean extends BaseResponseBean {

	/**
	 * Unlike the LoadInfo fields, these private fields have no initializer, so each getter returns
	 * null until its setter has run.
	 */
	private String SysBZHCRQ;

	private String DonTim;

	private String BZDJFare; //手机充值执照费

	private String BoxMemo;

	private String BgnDat;

	private String Mid;

	private String Status;

	private String stsRetTranSeqNo;

	public String getAmount2() {
		return Amount2;
	}

	public void setAmount2(String amount2) {
		Amount2 = amount2;
	}

	public String getStsRetTranSeqNo() {
		return stsRetTranSeqNo;
	}

	public void setStsRetTranSeqNo(String stsRetTranSeqNo) {
		this.stsRetTranSeqNo = stsRetTranSeqNo;
	}

	/**
	 * Declared after its accessors, like EraseNo4 further down; field order has no effect on what
	 * the accessors return.
	 */
	private String Amount2;

	public String getMid() {
		return Mid;
	}

	public void setMid(String mid) {
		Mid = mid;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	public String getDonTim() {
		return DonTim;
	}

	public void setDonTim(String donTim) {
		DonTim = donTim;
	}

	public String getBgnDat() {
		return BgnDat;
	}

	public void setBgnDat(String bgnDat) {
		BgnDat = bgnDat;
	}

	public String getBoxMemo() {
		return BoxMemo;
	}

	public void setBoxMemo(String boxMemo) {
		BoxMemo = boxMemo;
	}

	public String getSysBZHCRQ() {
		return SysBZHCRQ;
	}

	public void setSysBZHCRQ(String sysBZHCRQ) {
		SysBZHCRQ = sysBZHCRQ;
	}

	public String getBZDJFare() {
		return BZDJFare;
	}

	public void setBZDJFare(String BZDJFare) {
		this.BZDJFare = BZDJFare;
	}

	private String EraseNo4;

	public String getEraseNo4() {
		return EraseNo4;
	}

	public void setEraseNo4(String eraseNo4) {
		EraseNo4 = eraseNo4;
	}

}
