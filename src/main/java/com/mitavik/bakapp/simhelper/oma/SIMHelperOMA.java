/*
 * Sends small commands to a SIM applet over an Open Mobile API channel and keeps the last response
 * for readCMD. The constructor connects a SuperOMA when tryOMA allows it. After initSIMHelper sets
 * isInit, the applet at AID is selected on a background thread, started from the connect callback
 * or from checkSelect. writeCMDSmall and hasCard act only once that selection has set isSelect.
 */
package com.mitavik.bakapp.simhelper.oma;

import android.content.Context;
import android.os.Build;

import com.mitavik.bakapp.FileManager;
import com.mitavik.bakapp.simhelper.SIMHelper;
import com.mitavik.bakapp.simhelper.SIMHelperIntefaces;

import org.simalliance.openmobileapi.service.ISmartcardService;

public class SIMHelperOMA implements SIMHelperIntefaces {

	private String DEBUGTAG = "pagekpang";
	private Context mContext = null;
	private SIMHelper mSimHelper = null;
	
	private SuperOMA mSuperOMA = null;
	private String mRet = null;

	private boolean isInit = false;
	private volatile boolean isSelect = false;

	private final byte[] AID = new byte[] { (byte) (0xA0), 0x00, 0x00, 0x01,
			0x51, (byte) (0xFE), (byte) (0xFE) };

	public SIMHelperOMA(SIMHelper sh, Context c) {
		this.mContext = c;
		this.mSimHelper = sh;
		if (SuperOMA.tryOMA()) {
			mSimHelper.appendDebug("SuperOMA.tryOMA true");
			mSuperOMA = new SuperOMA(mContext, new SuperOMA.CallBack() {

				@Override
				public void serviceConnected(final SuperOMA sp, ISmartcardService is) {
					mSuperOMA = sp;
					mSimHelper.appendDebug("iservice " + (is == null ? "null" : "has"));
					if (mSimHelper != null) {
						mSimHelper.setOMAService(is);
					}
					if (isInit) {
						new Thread() {
							@Override
							public void run() {

								// A failed select drops mSuperOMA, which makes isSupport false for
								// every later call.
								if (!sp.select(AID)) {
							        mSuperOMA = null;
								} else {
									isSelect = true;
								}
							}
						}.start();
					}
				}

			});
			mSuperOMA.connect();
		} else {
			mSimHelper.appendDebug("SuperOMA.tryOMA false");
		}
	}
	
	private void checkSelect() {
		// If SuperOMA has not connected on its own but SIMHelper already holds a service, that
		// service is handed over before selecting.
		if(mSuperOMA != null && !mSuperOMA.isConnect() && mSimHelper.getOMAService() != null) {
			mSuperOMA.setService((org.simalliance.openmobileapi.service.ISmartcardService) mSimHelper.getOMAService());
		}
		// Selection runs on another thread, so the caller that starts it may still see isSelect
		// false on that same call.
		if (!isSelect && mSuperOMA != null) {
			new Thread() {
				@Override
				public void run() {

					if (!mSuperOMA.select(AID)) {
						isSelect = false;
					} else {
						isSelect = true;
					}
				}
			}.start();
		}
	}
	
	@Override
	public boolean isSupport() {
		return !("HUAWEI Y635-CL00".equals(Build.MODEL)) && !("SM-G3818".equals(Build.MODEL)) && mSuperOMA != null;
	}

	@Override
	public SIMHelperIntefaces initSIMHelper() {
		isInit = true;
		checkSelect();
		mSimHelper.setChannelType("OMA");
		return this;
	}
	
	@Override
	public boolean writeCMDSmall(String LV) {
		boolean r = false;
		if (isSupport()) {
			checkSelect();
			if (isSelect) {
				try {

					// LV is hex text, so its byte count is half its length: "1002" gives 2.
					int length = LV.length() / 2;
					String L = FileManager.IntToByteOneHex(length);
					String cmd = "FEFEF8" + "0101" + L + LV;

					// The inner frame is wrapped again with its own byte count; with a two-digit
					// L, "1002" yields 16 hex digits, so 8 bytes.
					cmd = "01DC0042" + FileManager.IntToByteOneHex(cmd.length() / 2) + cmd;

					byte[] b = mSuperOMA.transmit(FileManager.hexToBytes(cmd));
					if (b != null) {
						// After a non-null reply to the write, a second fixed command reads the
						// response into mRet. r is true even if that read returns null.
						cmd = "01B20000FF";
						b = mSuperOMA.transmit(FileManager.hexToBytes(cmd));
						if (b == null) {
							mRet = null;
						} else {
							mRet = FileManager.bytesToHex(b);
						}
						r = true;
					}
				} catch (Exception e) {
					mSimHelper.appendDebug("write e: " + e.getMessage());
				}
			}
		}
		return r;
	}

	@Override
	public boolean hasCard() {
		boolean r = false;
		if (isSupport()) {
			checkSelect();
			if (isSelect) {
				if (writeCMDSmall("1002")) {
					// A card is reported only when the reply to the "1002" probe contains both the
					// fefef8 marker and the echoed probe.
					if (mRet != null && mRet.contains("fefef8") && mRet.contains("1002")) {
						r = true;
					} else {
						mSimHelper.appendDebug("hasCard " + mRet);
					}
				}
			}
		} else {
			mSimHelper.appendDebug("hasCard !isSupport");
		}
		return r;
	}

	@Override
	public boolean hasPermissionProblem() {
		return false;
	}

	@Override
	public String readCMD() {
		return mRet;
	}

	@Override
	public void close() {
		if(isSupport()) {
			try {
				mSuperOMA.close();
			} catch (Exception e) {
			}
		}
	}

}
