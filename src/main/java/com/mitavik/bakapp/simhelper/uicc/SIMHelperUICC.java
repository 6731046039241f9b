/*
 * Exchanges hex frames with a SIM applet over an Android logical channel, reaching the
 * TelephonyManager ICC methods by reflection through TelephonyManagerImp. initSIMHelper probes by
 * opening and closing a channel and records the channel type on success. writeCMDSmall opens a
 * channel when mChannelID is -1, sends a framed payload, stores the upper-cased reply for readCMD,
 * and closes the channel after a reply. hasCard sends a fixed probe and accepts the card only when
 * the reply echoes the frame.
 */
package com.mitavik.bakapp.simhelper.uicc;

import android.content.Context;
import android.os.Build;

import com.mitavik.bakapp.FileManager;
import com.mitavik.bakapp.simhelper.SIMHelper;
import com.mitavik.bakapp.simhelper.SIMHelperIntefaces;
import com.mitavik.bakapp.simhelper.ref.RefUtil;

import java.util.Locale;

public class SIMHelperUICC implements SIMHelperIntefaces{
	private String	DEBUGTAG		= "pagekpang";
	private Context 			mContext		= null;
	private SIMHelper			mSimHelper = null;
	private TelephonyManagerImp	mTelephonyManagerImp = null;
	/**
	 * Channel number while a channel is open, else -1; close resets it only after a successful
	 * close.
	 */
	private int mChannelID = -1;
	/**
	 * Last reply, upper-cased; not cleared when a later write fails.
	 */
	private String mRet = null;
	private final String  AID = "A000000151FEFE";

	public SIMHelperUICC(SIMHelper simHelper, Context m){
		mContext = m;
		mSimHelper = simHelper;
	}
	

	@Override
	public boolean isSupport() {
		boolean isSupport = false;
		do{
			if (Build.VERSION.SDK_INT < 21) {// 5.0
				mSimHelper.appendDebug("UICC Build.VERSION.SDK_INT  < 21");
				break;
			}
			Class<?> classTelephony = RefUtil.tryClass("android.telephony.TelephonyManager");
			if (classTelephony == null) {
				mSimHelper.appendDebug("UICC TelephonyManager not fount.");
				break;
			}
			if (!RefUtil.classHassMethod(classTelephony, "iccCloseLogicalChannel")) {
				mSimHelper.appendDebug("UICC iccCloseLogicalChannel not found.");
				break;
			}
			isSupport = true;
		}while(false);
		return isSupport;
	}


	@Override
	public SIMHelperIntefaces initSIMHelper() {
		SIMHelperIntefaces simHelperIntefaces = null;
		do{
			// The TelephonyManager class is found by name, so a platform without it fails in this
			// wrapper or in the calls below.
			mTelephonyManagerImp = new TelephonyManagerImp(mContext, RefUtil.tryClass("android.telephony.TelephonyManager"));

			Object open;
			IccOpenLogicalChannelResponseImp openRet;
			try {
				mSimHelper.appendDebug("simid:" + mTelephonyManagerImp.getmSim1ID());
				open = mTelephonyManagerImp.iccOpenLogicalChannel(AID);
				if (open == null) {
					RefUtil.d("channel open error.");
					break;
				}

				openRet = new IccOpenLogicalChannelResponseImp(mContext, open);
				// 1 == IccOpenLogicalChannelResponse.STATUS_NO_ERROR
				if (openRet.getImp().getStatus() != 1) {
					RefUtil.d("channel statu != STATUS_NO_ERROR");
					break;
				}
				mChannelID = openRet.getImp().getChannel();
				mSimHelper.appendDebug("cid:" + mChannelID + ",simid:" + mTelephonyManagerImp.getmSim1ID());
				close();

			} catch (Exception e) {
				// The root cause is logged for the caller's debug output as well as printed, and
				// null is returned.
				mSimHelper.appendDebug("UICC " + RefUtil.getExceptionCause(e));

				RefUtil.printfException(e);
				break;
			}
			
			// Reached only after the probe channel opened with no-error status and was closed.
			mSimHelper.setChannelType("UICC");
			simHelperIntefaces = this;
		}while(false);
		return simHelperIntefaces;
	}


	@Override
	public boolean writeCMDSmall(String LV) {
		boolean ret = false;
		do{
			if (mTelephonyManagerImp == null){
				RefUtil.d("mTelephonyManagerImp == null");
				break;
			}
			// Two hex characters per byte: "1002" gives lvLength 2, placed after the fixed prefix
			// through FileManager.IntToByteOneHex.
			int lvLength = LV.length() / 2;
			String sendString = "FEFEF801" + "01" + FileManager.IntToByteOneHex(lvLength) + LV;

			Object open;
			IccOpenLogicalChannelResponseImp openRet;
			try {
				if (mChannelID == -1) {
					open = mTelephonyManagerImp.iccOpenLogicalChannel(AID);
					if (open == null) {
						RefUtil.d("channel open error.");
						break;
					}

					openRet = new IccOpenLogicalChannelResponseImp(mContext, open);
					// 1 == IccOpenLogicalChannelResponse.STATUS_NO_ERROR
					if (openRet.getImp().getStatus() != 1) {
						RefUtil.d("channel statu != STATUS_NO_ERROR");
						break;
					}
					mChannelID = openRet.getImp().getChannel();
				}

				// P3 is the frame's byte count; a null reply leaves the channel open.
				String ret1 = mTelephonyManagerImp.iccTransmitApduLogicalChannel(mChannelID, 0, 0xDC, 0, 0x42, sendString.length() / 2, sendString);
				
				if (ret1 == null) {
					break;
				}
				// Reads up to 255 bytes with no data; a reply is stored and the channel closed
				// before returning true, so each successful call opens a fresh channel.
				String ret2 = mTelephonyManagerImp.iccTransmitApduLogicalChannel(mChannelID, 0, 0xB2, 0, 0, 255, null);
				if (ret2 != null) {
					mRet = ret2.toUpperCase(Locale.US);
					close();
					ret = true;
					break;
				}
				
				close();

			} catch (Exception e) { 
				RefUtil.printfException(e);
				mSimHelper.appendDebug("writeCMDSmall " + e.getMessage());
			}
		}while(false);
		return ret;
	}

	@Override
	public boolean hasCard() {
		boolean ret = false;
		do{
			// If the length field is "02", the frame is "FEFEF80101021002", 16 characters; the
			// reply passes when the 16 characters from its first "FEFEF8" end with the echoed
			// "1002".
			if (writeCMDSmall("1002")) {
			String retString = mRet.toUpperCase(Locale.US);
			if (retString.contains("FEFEF8")) {
				int pos = retString.indexOf("FEFEF8");
				// The length test keeps substring from throwing on a reply cut short after the
				// marker.
				if (pos + 16 <= retString.length() && retString.substring(pos, pos + 16).endsWith("1002")) {
					ret = true;
					break;
				}
			}
			}
		}while(false);
		return ret;
	}

	@Override
	public String readCMD() {
		return mRet;
	}


	@Override
	public void close() {
		try {
			if (mTelephonyManagerImp != null && mChannelID != -1) {
				mTelephonyManagerImp.iccCloseLogicalChannel(mChannelID);
				mChannelID = -1;
			}
		} catch (Exception e) {

		}
	}


	@Override
	public boolean hasPermissionProblem() {
		return false;
	}
}
