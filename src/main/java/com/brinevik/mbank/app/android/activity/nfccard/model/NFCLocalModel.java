package com.brinevik.mbank.app.android.activity.nfccard.model;

import android.content.Context;
import android.nfc.Tag;

import com.brinevik.mbank.app.android.activity.nfccard.bean.LoadInfo;
import com.brinevik.mbank.app.android.activity.nfccard.bean.NFCCardRechargeRespBean;
import com.brinevik.mbank.app.android.activity.nfccard.bean.ReadInfo;
import com.brinevik.mbank.app.android.activity.nfccard.listener.OnCheckMacResultListener;

/**
 * Local NFC card operations, each taking the tapped Tag and an int cardType. Reads and loads
 * return their result: readCardForLocal returns a ReadInfo, and its overload takes a LoadInfo and
 * returns a LoadInfo. The write methods and readWriteCardForLocal return nothing and report only
 * through the listener or callback passed in, so that object must stay usable until it is called.
 * writeCardUpdatePeriodForLocal instead gives its outcome as a boolean. Implementations forward
 * arguments by position, so callers must keep the declared order.
 */
public interface NFCLocalModel {

	/**
	 * @param tag
	 * @param money
	 *            充值金额
	 * @param cardType
	 */
	public ReadInfo readCardForLocal(Tag tag, String money,int cardType);

	/**
	 * @param tag
	 * @param readInfo
	 * @param money
	 * @param cardType
	 * @return
	 */
	public LoadInfo readCardForLocal(Tag tag, LoadInfo readInfo, String money,int cardType);
	
	/**
	 * @param tag
	 * @param money
	 * @param cardType
	 * @return
	 */
	public ReadInfo readCardCitizenForLocal(Tag tag, String money,int cardType);
	
	/**
	 * @param tag
	 * @param money
	 * @param cardType
	 * @return
	 */
	public ReadInfo readCardGuiLinCitizenForLocal(Tag tag, String money,int cardType);
	
	/**
	 * @param tag
	 * @param money
	 * @param cardType
	 * @return
	 */
	public ReadInfo readCardETCForLocal(Tag tag, String money,int cardType);
	/**
	 * 圈存充值
	 * 
	 * @param tag
	 * @param cardType
	 */
	public LoadInfo loadCardForLocal(Tag tag,int cardType);
	/**
	 * 圈存充值
	 * 
	 * @param tag
	 * @param readInfo
	 * @param cardType
	 */
	public LoadInfo loadCardForLocal(Tag tag, LoadInfo readInfo,int cardType);
	/**
	 * @param tag
	 * @param macstr
	 * @param realityMoney
	 * @param balanceMoney
	 * @param asn
	 * @param mContext
	 * @param checkMacResultListener
	 * @param cardType
	 * @param mReadInfo
	 */
	public void readWriteCardForLocal(Tag tag, String macstr,
			String realityMoney, String balanceMoney, String asn,
			Context mContext,
			OnCheckMacResultListener checkMacResultListener,int cardType,ReadInfo mReadInfo);

	/**
	 * @param tag
	 * @param order
	 * @param orderTime
	 * @param mContext
	 * @param bankTransferSearchRespBean
	 *            传入用于传回上送respMessage
	 * @param mNFCInterface
	 *            回调
	 * @param cardType
	 */
	public void writeCardForLocal(Tag tag, String order, String orderTime, 
			Context mContext, NFCCardRechargeRespBean bankTransferSearchRespBean,
			NFCInterface mNFCInterface, int cardType);
	
	/**
	 * @param tag
	 * @param orderPay
	 * @param orderDate
	 * @param orderTime
	 * @param mContext
	 * @param mNFCForCitizenInterface
	 * @param cardType
	 */
	public void writeCardForLocalForCitizen(Tag tag, String orderPay,String orderDate, 
			String orderTime, Context mContext, NFCForCitizenInterface mNFCForCitizenInterface,
			int cardType);
	
	
	/**
	 * @param tag
	 * @param ownBal
	 * @param upbLmtBal
	 * @param mContext
	 * @param mNFCForETCInterface
	 * @param cardType
	 */
	public void writeCardForLocalForETC(Tag tag, String ownBal,
			String upbLmtBal, Context mContext,
			NFCForETCInterface mNFCForETCInterface, int cardType);
	
	/**
	 * @param tag
	 * @param EftDate
	 * @param EraseNo4
	 * @param cardType
	 */
	public boolean writeCardUpdatePeriodForLocal(Tag tag,String EftDate,
			String EraseNo4, int cardType);

}
