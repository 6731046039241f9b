/*
 * Implements the local card model by passing every call unchanged to the static methods of
 * CardManager, so this class holds no state and adds no checks of its own. The read and load
 * methods hand CardManager's ReadInfo or LoadInfo straight back to the caller. The void write
 * methods report their outcome only through the listener or interface passed in. The update-period
 * write is the one write that returns a boolean instead.
 */
package com.brinevik.mbank.app.android.activity.nfccard.model.impl;

import android.content.Context;
import android.nfc.Tag;

import com.brinevik.mbank.app.android.activity.nfccard.bean.LoadInfo;
import com.brinevik.mbank.app.android.activity.nfccard.bean.NFCCardRechargeRespBean;
import com.brinevik.mbank.app.android.activity.nfccard.bean.ReadInfo;
import com.brinevik.mbank.app.android.activity.nfccard.cardtools.CardManager;
import com.brinevik.mbank.app.android.activity.nfccard.listener.OnCheckMacResultListener;
import com.brinevik.mbank.app.android.activity.nfccard.model.NFCForCitizenInterface;
import com.brinevik.mbank.app.android.activity.nfccard.model.NFCForETCInterface;
import com.brinevik.mbank.app.android.activity.nfccard.model.NFCInterface;
import com.brinevik.mbank.app.android.activity.nfccard.model.NFCLocalModel;

public class NFCLocalModelImpl implements NFCLocalModel {

	@Override
	public ReadInfo readCardForLocal(Tag tag, String money, int cardType) {
		// The two readCardForLocal overloads differ by arity. This one passes only tag, amount and
		// card type and returns a ReadInfo. The other also passes a LoadInfo in and returns a
		// LoadInfo.
		return CardManager.read(tag, money, cardType);
	}

	@Override
	public LoadInfo readCardForLocal(Tag tag, LoadInfo readInfo, String money,
			int cardType) {
		return CardManager.read(tag, readInfo, money, cardType);
	}

	@Override
	public ReadInfo readCardCitizenForLocal(Tag tag, String money , int cardType) {
		return CardManager.readCitizen(tag, money, cardType);
	}
	
	
	@Override
	public ReadInfo readCardGuiLinCitizenForLocal(Tag tag, String money , int cardType) {
		return CardManager.readGuiLinCitizen(tag, money, cardType);
	}
	

	@Override
	public ReadInfo readCardETCForLocal(Tag tag, String money , int cardType) {
		return CardManager.readETC(tag, money, cardType);
	}

	@Override
	public LoadInfo loadCardForLocal(Tag tag, int cardType) {
		// Loading (圈存) has the same two forms as reading: without a prior LoadInfo, or with one
		// from an earlier step passed back to CardManager.load.
		return CardManager.load(tag, cardType);
	}

	@Override
	public LoadInfo loadCardForLocal(Tag tag, LoadInfo readInfo, int cardType) {
		return CardManager.load(tag, readInfo, cardType);
	}

	@Override
	public void readWriteCardForLocal(Tag tag, String macstr,
			String realityMoney, String balanceMoney, String asn,
			Context mContext,
			OnCheckMacResultListener checkMacResultListener,
			int cardType, ReadInfo entity) {
		// Nothing is returned here; the caller learns the outcome through checkMacResultListener,
		// which is handed to CardManager.readWrite along with the context and entity.
		CardManager.readWrite(tag, macstr, realityMoney, balanceMoney, asn,
				mContext, checkMacResultListener, cardType, entity);
	}

	@Override
	public void writeCardForLocal(Tag tag, String macstr, String orderDate,
			Context mContext, NFCCardRechargeRespBean entity,
			NFCInterface mNFCInterface, int cardType) {
		// The interface names the second and third arguments order and orderTime. Here they are
		// named macstr and orderDate, but they are passed to CardManager.writeCard in the same
		// positions. The response bean and mNFCInterface travel with them so the result can come
		// back through that interface.
		CardManager.writeCard(tag, macstr, orderDate, mContext, entity,
				mNFCInterface, cardType);
	}

	@Override
	public void writeCardForLocalForCitizen(Tag tag, String orderPay,
			String orderDate, String orderTime, Context mContext,
			NFCForCitizenInterface mNFCForCitizenInterface, int cardType) {
		// Citizen writes pass the payment amount, date and time separately, and the outcome comes
		// back through mNFCForCitizenInterface.
		CardManager.writeCardForCitizen( tag, orderPay,
				orderDate, orderTime,mContext,mNFCForCitizenInterface, cardType);
	}

	@Override
	public void writeCardForLocalForETC(Tag tag, String ownBal,
			String upbLmtBal, Context mContext,
			NFCForETCInterface mNFCForETCInterface, int cardType) {
		// ETC writes pass ownBal and upbLmtBal, and the outcome comes back through
		// mNFCForETCInterface.
		CardManager.writeCardForETC(tag, ownBal, upbLmtBal, mContext, mNFCForETCInterface,cardType);
	}

	
	@Override
	public boolean writeCardUpdatePeriodForLocal(Tag tag, String EftDate,String EraseNo4, int cardType) {
		// The boolean from CardManager.writeUpdatePeriod is returned as is; it is the only result
		// of this write, since no callback is involved.
		return CardManager.writeUpdatePeriod(tag, EftDate, EraseNo4, cardType);
	}

}
