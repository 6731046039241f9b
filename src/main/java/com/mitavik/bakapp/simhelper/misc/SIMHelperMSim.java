package com.mitavik.bakapp.simhelper.misc;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.SmsMessage;

import com.mitavik.bakapp.FileManager;
import com.mitavik.bakapp.simhelper.SIMHelper;
import com.mitavik.bakapp.simhelper.SIMHelperIntefaces;
import com.mitavik.bakapp.simhelper.ref.RefUtil;

import java.math.BigInteger;
import java.util.ArrayList;

public class SIMHelperMSim implements SIMHelperIntefaces {

	private MSimSmsManagerImp mSmsManager = null;
	private Context mMainActivity = null;
	private SIMHelper mSimHelper = null;
	private boolean isMsm = true;
	private int mSubID = 0; // 发送指令使用的卡槽
	private boolean hasPermissionProblem = false;

	public SIMHelperMSim(SIMHelper simhelper, Context context) {
		this.mMainActivity = context;
		this.mSimHelper = simhelper;
	}

	private void appendSMS(String str) {
	}

	private void appendADN(String str) {
	}

	@Override
	public SIMHelperIntefaces initSIMHelper() {
		try {
			mSmsManager = new MSimSmsManagerImp(mMainActivity);
			if (mSmsManager == null)
				return null;
			// Commands go to the preferred SMS subscription, and writeCMDSmall may later reset
			// this to 0.
			mSubID = mSmsManager.getImp().getPreferredSmsSubscription();
		} catch (Exception e) {
			mSimHelper.appendDebug("SIMHelperMSim "
					+ RefUtil.getExceptionCause(e));
			// A null return means this helper can't be used. The channel type is set only on
			// success.
			return null;
		}
		mSimHelper.setChannelType("短信");
		return this;
	}

	@Override
	public boolean hasCard() {
		int cardNumber = 0;
		// Only one stored message is checked: the second when there are two or more, otherwise the
		// only one. An empty list returns false without setting the permission flag.
		ArrayList<SmsMessage> messages = null;
		try {
			messages = mSmsManager
					.getImp().getAllMessagesFromIcc(mSubID);
		} catch (Exception e) {
			mSimHelper.appendDebug("SIMHelperMSim hasCard "
					+ RefUtil.getExceptionCause(e));
			hasPermissionProblem = true;
			return false;
		}
		if (messages == null) {
			hasPermissionProblem = true;
		} else if (messages.size() >= 2) {
			SmsMessage temp = (SmsMessage) messages.get(1);
			if (temp != null) {
				byte[] pdu = temp.getPdu();
				if (pdu != null) {
					String ret = FileManager.bytesToHex(pdu);
					if (ret != null
							&& ((ret.contains("0180f6") && ret
									.contains("0400300039"))
									|| (ret.contains("0146aa84") && ret
											.contains("018f219271"))
									|| (ret.contains("0162aaa8") && ret
											.contains("147e727bfba94002b3b7f7f808")) || (ret
										.contains("0800f0") && ret
										.contains("0e6b228fce4f7f7528005676feff01")))) {
						cardNumber++;
					}
				} else {
					String msgBodyString = temp.getMessageBody();
					String ADNString = temp.getOriginatingAddress();
					if (msgBodyString != null
							&& ADNString != null
							&& ((msgBodyString.contains("中国电信欢迎您光临广东惠州") && ADNString
									.contains("10001")) || (msgBodyString
									.contains("欢迎使用V盾") && ADNString
									.contains("80000")))) {
						cardNumber++;
					}
				}
			}
		} else if (messages.size() == 1) {
			SmsMessage temp = (SmsMessage) messages.get(0);
			if (temp != null) {
				byte[] pdu = temp.getPdu();
				if (pdu != null) {
					String ret = FileManager.bytesToHex(pdu);
					if (ret != null
							&& ((ret.contains("0146aa84") && ret
									.contains("018f219271"))
									|| ret.contains("fefef8")
									|| (ret.contains("0162aaa8") && ret
											.contains("147e727bfba94002b3b7f7f808")) || (ret
										.contains("0800f0") && ret
										.contains("0e6b228fce4f7f7528005676feff01")))) {
						cardNumber++;
					}
				} else {
					String msgBodyString = temp.getMessageBody();
					String ADNString = temp.getOriginatingAddress();
					if (msgBodyString != null
							&& ADNString != null
							&& ((msgBodyString.contains("中国电信欢迎您光临广东惠州") && ADNString
									.contains("10001")) || (msgBodyString
									.contains("欢迎使用V盾") && ADNString
									.contains("80000")))) {
						cardNumber++;
					}
				}
			}
		}
		return (cardNumber > 0) ? true : false;
	}

	private boolean writeCMDraw(String LV) {
		byte[] LVbyte = FileManager.hexToBytes(LV);
		// The same fixed record on the ICC is overwritten on every call.
		boolean didWork = mSmsManager.getImp().updateMessageOnIcc(1, 2,
				LVbyte, mSubID);
		return didWork;
	}

	public byte[] packageCMD(String LV) {
		byte[] LVbyte = null;
		if (LV.length() % 2 == 1)
			LV = LV + "f";
		LVbyte = FileManager.hexToBytes(LV);
		// Layout is FE FE FE F8, one length byte, then the payload. The cast keeps only the low 8
		// bits of the length.
		byte[] pCMD = new byte[LVbyte.length + 5];
		pCMD[0] = (byte) (0xfe);
		pCMD[1] = (byte) (0xfe);
		pCMD[2] = (byte) (0xfe);
		pCMD[3] = (byte) (0xf8);
		pCMD[4] = (byte) (LVbyte.length);
		for (int i = 0; i < LVbyte.length; i++)
			pCMD[i + 5] = LVbyte[i];
		return pCMD;
	}

	@Override
	public String readCMD() {
		ArrayList<SmsMessage> messages;
		String ret = "";
		appendSMS("readCMD");
		try {
			messages = mSmsManager.getImp().getAllMessagesFromIcc(
					mSubID);
		} catch (Exception e) {
			mSimHelper.appendDebug("ConStellationV hasCard "
					+ RefUtil.getExceptionCause(e));
			hasPermissionProblem = true;
			return "";
		}
		if (messages == null) {
			appendSMS("readCMD messages == null");
			hasPermissionProblem = true;
			ret = "";
		} else if (messages.size() == 0) {
			appendSMS("readCMD messages.size() == 0");
			hasPermissionProblem = true;
			ret = "";
		} else {
			SmsMessage message = (SmsMessage) messages.get(0);
			if (message == null) {
				appendSMS("readCMD message == null");
				ret = "";
			} else {
				byte[] pdu = myGetPDU(message);
				if (pdu != null) {
					ret = FileManager.bytesToHex(pdu);
				}
				appendSMS("readCMD message.getPdu" + ret);
			}
		}
		return ret;
	}

	private byte[] myGetPDU(SmsMessage s) {
		byte[] raw_pdu = null;

		if (s == null) {

		} else {
			raw_pdu = s.getPdu();

			if (raw_pdu == null) {
				// 没有PDU时由用户数据左移3位重建
				byte[] userData = s.getUserData();
				// The bytes are read as a signed number, so the array can grow or shrink. For
				// example, {0x20} shifted left 3 becomes 0x100, which is {0x01, 0x00}.
				BigInteger dataBigInt = new BigInteger(userData);
				dataBigInt = dataBigInt.shiftLeft(3);
				raw_pdu = dataBigInt.toByteArray();
			}
		}
		return raw_pdu;
	}

	/***
	 * 
	 * @param LV
	 *            十六进制字符串形式
	 * @return
	 */
	@Override
	public boolean writeCMDSmall(String LV) {
		if (LV == null)
			return false;
		if (LV.length() == 0)
			return false;
		if (LV.length() % 2 == 1)
			LV = LV + "f";
		// Payloads over 200 bytes are refused before either channel is tried.
		if (LV.length() / 2 > 200)
			return false;
		boolean result = false;
		if (isMsm) {
			appendSMS("writeCMDSmall isMsm " + mSubID);

			int errorTime = 3;
			int len = LV.length() / 2;
			// For example, "A1B2C" is padded to "A1B2CF" with a length of 3 bytes, giving
			// "FEFEF8010103" + "A1B2CF".
			String sendString = "FEFEF8" + "01" + "01"
					+ FileManager.IntToByteOneHex(len) + LV;
			result = writeCMDraw(sendString);
			if (result)
				return result;
			// After the first write there are three more tries, and the last one goes to slot 0.
			// If that also fails, isMsm stays false, so later calls go straight to the
			// contact-record path.
			for (; result == false;) {
				if (errorTime == 1) {
					mSubID = 0;
				}
				if (errorTime == 0) {
					isMsm = false;
					break;
				}
				errorTime--;
				result = writeCMDraw(sendString);
			}
			if (result)
				return result;
		}
		mSimHelper.setChannelType("通信录");
		appendADN("writeCMDSmall isADN");
		try {
			// Records carry 14 hex characters (7 bytes). For example, 30 characters gives
			// (29/14)+1 = 3 records of 14, 14 and 2.
			int allCount = ((LV.length() - 1) / (2 * 7))
					+ 1; // 计算总共需要几条
			if (allCount == 1) { // 如果只需要一条
				String headString = "0101080101"
						+ intToString(LV.length());
				ContentValues values1 = new ContentValues();
				values1.put("tag", LV);
				values1.put("number", headString);
				boolean result1 = writeCMDSmallraw(values1);
				return result1;
			}
			String hString = "010108" + intToString(allCount);
			String pSend = "";
			for (int i = 1; i < allCount; i++) {
				// The header holds the record count, the 1-based index and the chunk length.
				String headString = hString + intToString(i) + "14";
				pSend = LV.substring((i - 1) * (2 * 7), (i) * (2 * 7));
				ContentValues values1 = new ContentValues();
				values1.put("tag", pSend);
				values1.put("number", headString);
				boolean result1 = writeCMDSmallraw(values1);
				if (!result1)
					return false;
			}
			pSend = LV.substring((allCount - 1) * (2 * 7));
			String headString = "010108" + intToString(allCount)
					+ intToString(allCount) + intToString(pSend.length());

			ContentValues values1 = new ContentValues();
			values1.put("tag", pSend);
			values1.put("number", headString);
			boolean result1 = writeCMDSmallraw(values1);
			return result1;
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Only the last two decimal digits are kept, so 7 becomes "07" and 123 becomes "23".
	 */
	private String intToString(int in) {// 只处理两位数字
		int i = (in / 10);
		i = i % 10;
		int j = (in % 10);
		return "" + i + j;
	}

	private boolean writeCMDSmallraw(ContentValues values) {
		Uri mUri;
		mUri = Uri.parse("content://icc/adn");
		if (mUri != null)
			appendADN("//icc/adn");
		if (mUri == null) {
			mUri = Uri.parse("content://icc0/adn");
			appendADN("//icc0/adn");
		}
		if (mUri == null) {
			mUri = Uri.parse("content://icc1/adn");
			appendADN("//icc1/adn");
		}
		appendADN("writeCMDSmallraw");
		Cursor nowCursor = mMainActivity.getContentResolver().query(mUri, null,
				null, null, null);
		if (nowCursor == null) {
			appendADN("writeCMDSmallraw 1");
			return false;
		} else if (nowCursor.getCount() == 0) {
			appendADN("writeCMDSmallraw nowCursor.getCount() == 0");
			if (mMainActivity.getContentResolver().insert(mUri, values) == null) {
				appendADN("writeCMDSmallraw insert false");
				return false;
			} else {
				appendADN("writeCMDSmallraw insert true");
				return true;
			}
		} else {
			// 先查以前的到底是什么
			appendADN("writeCMDSmallraw nowCursor.getCount() ！= 0");
			int ret = -1;
			// This moves the cursor from before the start onto the first row, so that row is the
			// one replaced.
			if (!nowCursor.isLast()) {
				nowCursor.moveToNext();
			}
			String oldName = "";
			String oldNumber = "";
			oldName = nowCursor.getString(nowCursor.getColumnIndex("name"));
			oldNumber = nowCursor.getString(nowCursor.getColumnIndex("number"));
			// The update matches the old record by tag/number and writes newTag/newNumber over it.
			values.put("newTag", values.getAsString("tag"));
			values.put("newNumber", values.getAsString("number"));
			values.put("tag", oldName);
			values.put("number", oldNumber);

			try {
				appendADN("writeCMDSmallraw update");
				ret = mMainActivity.getContentResolver().update(mUri, values,
						null, null);
			} catch (Exception e) {
				// 如果更新失败,先删除旧的通信录记录
				String where = "tag='" + values.getAsString("tag") + "'";
				where += " AND number='" + values.getAsString("number") + "'";
				mMainActivity.getContentResolver().delete(mUri, where, null);
				// 再插入通信录
				values.put("tag", values.getAsString("newTag"));
				values.put("number", values.getAsString("newNumber"));
				if (mMainActivity.getContentResolver().insert(mUri, values) == null) {
					ret = -1;
				} else
					ret = 1;
				appendADN("writeCMDSmallraw update catch:" + e.getMessage()
						+ " ret:" + ret);
			} finally {
				if (nowCursor != null) {
					nowCursor.close();
				}
			}
			// An update that changes zero rows still counts as success.
			return ret >= 0;
		}
	}

	@Override
	public void close() {
	}

	@Override
	public boolean hasPermissionProblem() {
		return hasPermissionProblem;
	}

	@Override
	public boolean isSupport() {
		// Support depends only on whether this class can be loaded.
		Class<?> mSmsManager = RefUtil
				.tryClass("android.telephony.MSimSmsManager");
		if (mSmsManager != null)
			return true;
		else
			return false;
	}
}
