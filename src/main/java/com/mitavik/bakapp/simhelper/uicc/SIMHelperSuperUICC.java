/*
 * Talks to a SIM applet over an Android logical channel, calling the TelephonyManager ICC methods
 * by reflection through TelephonyManagerImp. isSupport checks the platform. initSIMHelper probes
 * by opening and closing a channel, then returns this or null. writeCMDSmall wraps a hex payload
 * in a frame, sends it, and reads the reply into mRet for readCMD. mChannelID is shared state: -1
 * means no channel is open, writeCMDSmall opens one when needed, and close releases it.
 */
package com.mitavik.bakapp.simhelper.uicc;

import android.content.Context;
import android.os.Build;

import com.mitavik.bakapp.FileManager;
import com.mitavik.bakapp.simhelper.SIMHelper;
import com.mitavik.bakapp.simhelper.SIMHelperIntefaces;
import com.mitavik.bakapp.simhelper.ref.RefUtil;

import java.util.Locale;

public class SIMHelperSuperUICC implements SIMHelperIntefaces{
	private String	DEBUGTAG		= "pagekpang";
	private Context 			mContext		= null;
	private SIMHelper			mSimHelper = null;
	private TelephonyManagerImp	mTelephonyManagerImp = null;
	/**
	 * Channel number from the last successful open; -1 means none is open, and close resets it to
	 * -1 after closing.
	 */
	private int mChannelID = -1;
	/**
	 * Last upper-cased reply from writeCMDSmall; a failed write does not clear it, so readCMD may
	 * return an earlier reply.
	 */
	private String mRet = null;
	private final String  AID = "A000000151FEFE";

	public SIMHelperSuperUICC(SIMHelper simHelper, Context m){
		mContext = m;
		mSimHelper = simHelper;
	}
	

	@Override
	public boolean isSupport() {
		boolean isSupport = false;
		do{
			// Each failed check breaks out of the do/while(false) with isSupport still false; the
			// ICC method is looked up by name only.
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
			UiccControllerImp uiccControllerImp = new UiccControllerImp(mContext);
			uiccControllerImp.getImp().getUiccCards();
			mTelephonyManagerImp = new TelephonyManagerImp(mContext, RefUtil.tryClass("android.telephony.TelephonyManager"));

			Object open;
			IccOpenLogicalChannelResponseImp openRet;
			try {
				// The channel is opened only as a probe: its number is logged and close releases
				// it at once, so mChannelID is -1 again when this is returned.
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
				RefUtil.printfException(e);
				break;
			}
			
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
			// LV is hex text, two characters per byte, so "1002" gives lvLength 2; the frame is
			// the fixed prefix, a length field from FileManager.IntToByteOneHex, then LV.
			int lvLength = LV.length() / 2;
			String sendString = "FEFEF801" + "01" + FileManager.IntToByteOneHex(lvLength) + LV;

			Object open;
			IccOpenLogicalChannelResponseImp openRet;
			try {
				// Reuses a channel left open by an earlier call; otherwise opens one with the same
				// status checks as initSIMHelper.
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

				// P3 is the frame's byte count, its hex length halved; a null reply ends the
				// attempt without closing the channel.
				String ret1 = mTelephonyManagerImp.iccTransmitApduLogicalChannel(mChannelID, 0, 0xDC, 0, 0x42, sendString.length() / 2, sendString);
				
				if (ret1 == null) {
					break;
				}
				// The second exchange sends no data and asks for up to 255 bytes; on a reply the
				// loop exits before close, so the channel stays open for the next call.
				String ret2 = mTelephonyManagerImp.iccTransmitApduLogicalChannel(mChannelID, 0, 0xB2, 0, 0, 255, null);
				if (ret2 != null) {
					mRet = ret2.toUpperCase(Locale.US);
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
			try {
				// Without a telephony wrapper the card check is skipped, and the probe below still
				// runs.
				if (mTelephonyManagerImp != null && !mTelephonyManagerImp.hasIccCard()) {
						mSimHelper.appendDebug("telemanager hasIccCard false");
						break;
				}
			} catch (Exception e) {
				mSimHelper.appendDebug("hasCard " + e.getMessage());
				break;
			}
			// A reply is only logged here; it never marks the card as present
			if (!writeCMDSmall("1002")) {
				if (mRet == null || !mRet.contains("FEFEF") || !mRet.contains("1002")) {
					mSimHelper.appendDebug("hasCard " + mRet);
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
		// Errors while closing are ignored; if closing throws, mChannelID keeps its value.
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
