/*
 * Reaches a SIM card through a vendor SMS manager class found by reflection, with a fallback that
 * writes through the ADN phonebook content provider. initSIMHelper resolves the reflected methods
 * and the manager instance once. hasCard and readCMD then read messages through
 * _getAllMessagesFromIcc, and writeCMDSmall sends a hex payload through the message-update call
 * with retries, or splits it across phonebook entries via writeCMDSmallraw. isMsm is shared state
 * that starts true. A failed method lookup, a failed reflective update or exhausted retries clears
 * it, so later writes go straight to the phonebook path.
 */
package com.mitavik.bakapp.simhelper.misc;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.SmsMessage;
import android.util.Log;

import com.mitavik.bakapp.FileManager;
import com.mitavik.bakapp.simhelper.SIMHelper;
import com.mitavik.bakapp.simhelper.SIMHelperIntefaces;
import com.mitavik.bakapp.simhelper.ref.RefUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.util.ArrayList;

public class SIMHelperCoolpad implements SIMHelperIntefaces{
	private String DEBUGTAG = "simdebug"; 
	/**
	 * Instance returned by the static getDefault call in initSIMHelper; it stays null if that call
	 * fails.
	 */
	private Object mSmsManager = null;
	private Context mMainActivity = null;
	private SIMHelper mSimHelper = null;
	/**
	 * Each reflected method stays null until initSIMHelper resolves it, and a failed lookup leaves
	 * it and every later one null.
	 */
	private Method _updateMessageOnIcc = null;
	private Method _getAllMessagesFromIcc = null;
	private Method _getSMSCAddr = null;
	private Method _getSMSCAddrBySlotId = null;
	private Method _getDualSmsTotalParamBySlotId;
	
	private Class<?> mClass = null;
	
	/**
	 * Subscription number placed in the ADN provider URI; initSIMHelper sets it to 1.
	 */
	private int mSubID = 1;
	private final static int SEND_LEN = 20;
	/**
	 * While true, writeCMDSmall tries the message channel first; once cleared, it stays false for
	 * this instance.
	 */
	private boolean isMsm = true;
	private final static String[] DECODE_TABLE = {  
        "0","1","2","3","4","5","6","7","8","90","91","92",
        "93","94","95","96","9"  
    };
	/**
	 * Only stores its arguments, so initSIMHelper must run before any read or write method can
	 * reach the reflected methods.
	 */
	public SIMHelperCoolpad(SIMHelper simHelper,Context context){
		mMainActivity = context;
		mSimHelper = simHelper;
	}
	private boolean hasPermissionProblem = false;
	
	@Override
	public boolean hasPermissionProblem(){
		return hasPermissionProblem;
	}
	
	@Override
	public boolean isSupport() {
		Class<?> _class = RefUtil.tryClass("com.yulong.android.telephony.CPSmsManager");
		if (_class == null) {
            return false;
        }
		return true;
	}
	private void appendSMS(String str){
	}
	private void appendADN(String str){
	}
	@Override
	public SIMHelperIntefaces initSIMHelper() {
		try {
			appendSMS("Class.forName CPSmsManager");

			mClass = Class
					.forName("com.yulong.android.telephony.CPSmsManager");
			_updateMessageOnIcc = mClass.getMethod(
					"updateDualMessageOnIccBySlotId", int.class, int.class,
					byte[].class, int.class);
			_getAllMessagesFromIcc = mClass.getMethod(
					"getDualAllMessagesFromIcc", int.class);
			_getSMSCAddr = mClass.getMethod("getSMSCAddr", int.class);
			_getSMSCAddrBySlotId = mClass.getMethod("getSMSCAddrBySlotId",
					int.class);
			_getDualSmsTotalParamBySlotId = mClass.getDeclaredMethod(
					"getDualSmsTotalParamBySlotId", int.class);
			int sid = 1;
			try {
				Method singleton = mClass.getMethod("getDefault");
				mSmsManager = singleton.invoke(null);
				int slotId1 = (Integer)RefUtil.classGetVar(mClass,"slotId1",mSmsManager);
				Log.d(DEBUGTAG, slotId1 + "");
			} catch (Exception e) {
				RefUtil.printfException(e);
			}
			mSubID = sid;
		} catch (Exception e) {
			isMsm = false;
			if (e instanceof InvocationTargetException) {
				Log.e(DEBUGTAG, (((InvocationTargetException) e)
						.getTargetException().toString()));
			} else {
				Log.e(DEBUGTAG, (e.toString()));
			}
			appendSMS("catch:" + e.getMessage());
		}
		// The channel type is reported whether or not initialisation succeeded.
		mSimHelper.setChannelType("\u77ed\u4fe1");
		return this;
	}

	/**
	 * 判断手机卡是否存在
	 *
	 * @return 存在true，否则false
	 */
	@Override
	public boolean hasCard() {
		// Inspects the second message when two or more exist, otherwise the only one. Each test
		// requires both fixed hex substrings to appear in the hex PDU. A message without a PDU is
		// matched on its body and originating address instead. An empty list gives false.
		boolean hasCard = false;
		ArrayList<SmsMessage> list = _getAllMessagesFromIcc();
		if (list != null) {
			if (list.size() >= 2) {
				SmsMessage temp = list.get(1);
				if(temp !=null){
					byte[] pdu  = temp.getPdu();
					if(pdu != null){
						String ret = FileManager.bytesToHex(pdu);
						if(ret != null) {
							if((ret.contains("0180f6")&&(ret.contains("0400300039")))) {
								hasCard = true;
							}else if((ret.contains("0146aa84")&&(ret.contains("018f219271")))){
								hasCard = true;
							}else if((ret.contains("0162aaa8")&&(ret.contains("147e727bfba94002b3b7f7f808")))){
								hasCard = true;
							}else if((ret.contains("0800f0")&&(ret.contains("0e6b228fce4f7f7528005676feff01")))){
								hasCard = true;
							}
						}
					}else{
						String msgBodyString = temp.getMessageBody();
						String oriADNString = temp.getOriginatingAddress();
						if(msgBodyString != null && oriADNString != null){
							if(msgBodyString.contains("\u4e2d\u56fd\u7535\u4fe1\u6b22\u8fce\u60a8\u5149\u4e34\u5e7f\u4e1c\u60e0\u5dde")
									&&oriADNString.contains("10001")){
								hasCard = true;
							}else if(msgBodyString.contains("\u6b22\u8fce\u4f7f\u7528V\u76fe")
									&&oriADNString.contains("80000")){
								hasCard = true;
							}
						}
					}
				}
			} else if(list.size() == 1){
				SmsMessage temp = list.get(0);
				if(temp !=null){
					byte[] pdu  = temp.getPdu();
					if(pdu != null){
						String ret = FileManager.bytesToHex(pdu);
						if(ret != null){
							if((ret.contains("0146aa84")&&(ret.contains("018f219271")))){
								hasCard = true;
							}else if(((ret.contains("fefef8")))){
								hasCard = true;
							}else if((ret.contains("0162aaa8")&&(ret.contains("147e727bfba94002b3b7f7f808")))){
								hasCard = true;
							}else if((ret.contains("0800f0")&&(ret.contains("0e6b228fce4f7f7528005676feff01")))){
								hasCard = true;
							}
						}
					}else{
						String msgBodyString = temp.getMessageBody();
						String oriADNString = temp.getOriginatingAddress();
						if(msgBodyString != null && oriADNString != null){
							if(msgBodyString.contains("\u4e2d\u56fd\u7535\u4fe1\u6b22\u8fce\u60a8\u5149\u4e34\u5e7f\u4e1c\u60e0\u5dde")
									&&oriADNString.contains("10001")){
								hasCard = true;
							}else if(msgBodyString.contains("\u6b22\u8fce\u4f7f\u7528V\u76fe")
									&&oriADNString.contains("80000")){
								hasCard = true;
							}
						}
					}
				}
			}
		}
		return hasCard;
	}
	private ArrayList<SmsMessage> _getAllMessagesFromIcc(){

        ArrayList<SmsMessage> objects = new ArrayList<SmsMessage>();

        // Queries slot indices 0 through 99 in order. Any exception, including one from an
        // unresolved method or a null manager, ends the scan, and the catch returns a fresh empty
        // list, so the result is never null.
        try {
			appendSMS("_getAllMessagesFromIcc");
			// 依次查询各卡槽的短信参数
			for (int i=0; i < 100; i++) {
				((Integer) _getDualSmsTotalParamBySlotId.invoke(mSmsManager, i)).intValue();
				Log.d("simcount", objects.size() + "");
			}
			if(objects!=null){
				hasPermissionProblem = true;
				appendSMS("_getAllMessagesFromIcc objects.size:"+objects.size());
			}

			if (objects.size() == 0) hasPermissionProblem = true;
			return objects;
        } catch (Exception e) {
            if (e instanceof InvocationTargetException) {
                Log.e(DEBUGTAG, (((InvocationTargetException) e)
                        .getTargetException().toString()));
            } else {
                Log.e(DEBUGTAG, (e.toString()));
            }
			appendSMS("_getAllMessagesFromIcc catch");
            objects = new ArrayList<SmsMessage>();
            return objects;
        }

    } 

	/**
	 * 更新短信息内容
	 * 
	 * @param messageIndex
	 *            短信息索引
	 * @param newStatus
	 *            短信息状态
	 * @param pdu
	 *            新内容
	 * @param parm
	 *            参数
	 * @return 更新状态true为成功否则失败
	 */
	private boolean _updateMessageOnIcc(int messageIndex, int newStatus,
			byte[] pdu, int parm) {
		// Returns false without calling anything when the method was not resolved. The call's
		// result is unboxed as a Boolean.
		boolean ret = false;
		if (_updateMessageOnIcc != null) {
			try {
				appendSMS("updateDualMessageOnIccBySlotId messageIndex:"+messageIndex+" newStatus:"+newStatus+" pdu:"+FileManager.bytesToHex(pdu));
				ret = (Boolean) _updateMessageOnIcc.invoke(mSmsManager,
						messageIndex, newStatus, pdu, parm);
			} catch (Exception e) {
				// Clearing isMsm here makes writeCMDSmall skip the message channel on later calls.
				isMsm = false;
				if (e instanceof InvocationTargetException) {
					Log.e(DEBUGTAG,
							(((InvocationTargetException) e)
									.getTargetException().toString()));
				} else {
					Log.e(DEBUGTAG, (e.toString()));
				}
				appendSMS("_updateMessageOnIcc catch");
			}
		}
		return ret;
	}

	public boolean writeCMDraw(String LV) {
		byte[] LVbyte = FileManager.hexToBytes(LV);
		// Always targets message index 1 with status 2. This variant passes 1 as the last
		// argument, while the byte-array overload passes 0.
		return _updateMessageOnIcc(1, 2, LVbyte, 1);
	}

	public boolean writeCMDraw(byte[] LVbyte) {
		return _updateMessageOnIcc(1, 2, LVbyte, 0);
	}

	public byte[] packageCMD(String LV) {
		// An odd-length hex string is padded with 'f' so that it decodes to whole bytes.
		if((LV.length() % 2) == 1) LV += "f";
		byte[] LVbyte = FileManager.hexToBytes(LV);
		byte[] pCMD = new byte[LVbyte.length + 5];
		pCMD[0] = (byte) 0xfe;
		pCMD[1] = (byte) 0xfe;
		pCMD[2] = (byte) 0xfe;
		pCMD[3] = (byte) 0xf8;
		// The frame is four fixed header bytes, then one length byte, then the payload. For
		// example, "123" becomes "123f", two bytes, giving fe fe fe f8 02 12 3f. The length byte
		// keeps only the low 8 bits, so payloads over 255 bytes wrap.
		pCMD[4] = (byte) LVbyte.length;
		for (int i = 0; i < LVbyte.length; i++) {
			pCMD[i + 5] = LVbyte[i];
		}
		return pCMD;
	}

	/**
	 * 读取短信息内容
	 * 
	 * @return 获取得到的短信息内容（十六进制）；失败时为空字符串
	 */
	@Override
	public String readCMD() {
		String ret = "";
		appendSMS("readCMD");
		ArrayList<SmsMessage> messages = _getAllMessagesFromIcc();
		if (messages == null) {
			appendSMS("readCMD messages == null");
			ret = "";
		} else if (messages.size() == 0) {
			appendSMS("readCMD messages.size() == 0");
			ret = "";
		} else {
			// Only the first message is read. Every failure path returns an empty string rather
			// than null.
			SmsMessage message = messages.get(0);
			if (message == null) {
				appendSMS("readCMD message == null");
				ret = "";
			} else {
				byte[] pdu = myGetPDU(message);
				if(pdu != null){
					ret = FileManager.bytesToHex(pdu);
				}
				appendSMS("readCMD message.getPdu"+ret);
			}
		}
		return ret;
	}

	private byte[] myGetPDU(SmsMessage s) {
		byte[] raw_pdu = null;
		if (s == null) {
			return null;
		} else {
			raw_pdu = s.getPdu();
			// Without a raw PDU, the user data is read as a signed big-endian integer, shifted
			// left 3 bits and re-serialised. {0x01} gives {0x08}. {0x20} grows to {0x01,0x00}. An
			// empty array makes the BigInteger constructor throw.
			if (raw_pdu == null) {
				byte[] data = s.getUserData();
				BigInteger pdu = new BigInteger(data);
				pdu = pdu.shiftLeft(3);
				raw_pdu = pdu.toByteArray();

			}
		}
		return raw_pdu;
	}

	private String intToString(int i) {
		// Gives the last two decimal digits, zero-padded: 7 gives "07" and 123 gives "23".
		return (i / 10 % 10) + "" + (i % 10);
	}

	/**
	 * 更新通讯录内容
	 * 
	 * @param values
	 *            新内容
	 * @return 更新状态true为成功否则失败
	 */
	private boolean writeCMDSmallraw(ContentValues values) {
		Uri mUri = Uri.parse("content://icc/adn/subId/" + mSubID);
		if(mUri != null){
			appendADN(mUri.toString());
		}
		if (mUri == null) {
			mUri = Uri.parse("content://icc/adn");
			appendADN("//icc/adn");
		}
		if (mUri == null) {
			mUri = Uri.parse("content://icc0/adn");
			appendADN("//icc0/adn");
		}
		if (mUri == null) {
			mUri = Uri.parse("content://icc1/adn");
			appendADN("//icc1/adn");
		}
		appendADN("writeCMDSmallraw");
		int ret = 0;
		// Queries every row of the provider. An empty table gets a plain insert; otherwise the
		// first existing entry is replaced.
		Cursor nowCursor = mMainActivity.getContentResolver().query(mUri, null, null, null, null);
		try {
			if (nowCursor == null) {
				appendADN("writeCMDSmallraw 1");
				return false;
			} else {
				if (nowCursor.getCount() == 0) {
					appendADN("writeCMDSmallraw nowCursor.getCount() == 0");
					if (mMainActivity.getContentResolver().insert(mUri, values) == null) {
						ret = -1;
						appendADN("writeCMDSmallraw insert false");
					}else{
						appendADN("writeCMDSmallraw insert true");
					}
				} else {
					appendADN("writeCMDSmallraw nowCursor.getCount() ！= 0");
					String oldName = "";
					String oldNumber = "";
					// A fresh cursor sits before the first row, so this step places it on the
					// first row before its columns are read.
					if (!nowCursor.isLast()) {
						nowCursor.moveToNext();
					}
					oldName = nowCursor.getString(nowCursor.getColumnIndex("name"));
					oldNumber = nowCursor.getString(nowCursor.getColumnIndex("number"));
					// The update identifies the entry to change by tag and number holding the old
					// values, while newTag and newNumber carry the replacement.
					values.put("newTag", values.getAsString("tag"));
					values.put("newNumber", values.getAsString("number"));
					values.put("tag", oldName);
					values.put("number", oldNumber);
					try {
						appendADN("writeCMDSmallraw update");
						ret = mMainActivity.getContentResolver().update(mUri, values, null, null);
					} catch (Exception e) {
						// 更新失败时删除旧记录后再插入新记录
						String where = "tag=" + "'"+ values.getAsString("tag") + "'";
						where += " AND number=" + "'" + values.getAsString("number")+ "'";
						mMainActivity.getContentResolver().delete(mUri, where, null);
						values.put("tag", values.getAsString("newTag"));
						values.put("number", values.getAsString("newNumber"));
						if (mMainActivity.getContentResolver().insert(mUri, values) == null) {
							ret = -1;
						}else{
							ret = 1;
						}
						appendADN("writeCMDSmallraw update catch:"+e.getMessage()+" ret:"+ret);
					}
				}
			}
		} finally {
			if (nowCursor != null) {
				nowCursor.close();
			}
		}
		// Only a failed insert sets -1. An update that reports zero rows still returns true.
		if (ret < 0) {
			return false;
		} else {
			return true;
		}
	}
	private char charToTableChar(char c){
		char ret = 0;
		if(c>='0' && c<='9'){
			ret = (char) (c - '0');
		}else
		if(c>='A' && c<='F'){
			ret = (char) (c - 'A' + 10);
		}else
		if(c>='a' && c<='f'){
			ret = (char) (c - 'a' + 10);
		}else
		if(c=='x'){
			ret = (char) (10 + 6);
		}
		return ret;
		
	}
	
	@Override
	public boolean writeCMDSmall(String LV) {
		// Null or empty input is rejected. After padding, payloads longer than 200 bytes (400 hex
		// characters) are refused before any channel is tried.
		if(LV == null || LV.length() == 0){
			return false;
		}else{
			boolean ret = false;
			if (LV.length() % 2 == 1) {
				LV += "f";
			}
			if((LV.length() / 2) > 200){
				return false;
			}else{
				if(isMsm){
					appendSMS("writeCMDSmall isMsm");
					int retryNum = 3;
					boolean msmSucess = false;
					int len = LV.length()/2;
					String sendString = "FEFEF80101"+FileManager.IntToByteOneHex(len)+LV;
					// One first attempt, then up to three retries. If all of them fail, isMsm is
					// cleared for good.
					ret = writeCMDraw(sendString);
					if(ret != true){
						while(msmSucess!=true){
							if(retryNum == 0){
								isMsm = false;
								break;
							}
							msmSucess = writeCMDraw(sendString);
							retryNum--;
						}
						ret = msmSucess;
					}
				}
				// 短信通道失败时改用通讯录通道，每条记录最多写入14个字符
				if(ret != true){
					mSimHelper.setChannelType("\u901a\u4fe1\u5f55");
					appendADN("writeCMDSmall isADN");
					// Number of 14-character records, rounded up. For example, 30 characters give
					// (29/14)+1 = 3 records of 14, 14 and 2 characters.
					int j = ((LV.length()-1) / 14)+1;
					if(j == 1){
						// A single record carries the whole payload as its tag, and its number
						// ends with the two-digit payload length.
						String sendString = "0101080101"+intToString(LV.length());
						ContentValues values = new ContentValues();
						values.put("tag", LV);
						values.put("number", sendString);
						ret = writeCMDSmallraw(values);
					}else{
						String hString = "010108"+intToString(j);
						String pString = "";
						for(int i=1;i<=j-1;i++){
							// Each record's number carries the total record count, its own 1-based
							// index and the length "14". Since writeCMDSmallraw replaces the
							// provider's first entry, the records are written one after another
							// into the same entry.
							hString = "010108"+intToString(j)+intToString(i)+"14";
							pString = LV.substring((i-1)*14, i*14);
							ContentValues values = new ContentValues();
							values.put("tag", pString);
							values.put("number", hString);
							ret = writeCMDSmallraw(values);
							// A failed intermediate record returns false at once. Records written
							// before it are not undone.
							if(ret!=true){
								return false;
							}
						}
						pString = LV.substring((j-1)*14);
						int k =pString.length();
						// The last record takes the remainder, and its number carries that
						// remainder's actual length instead of 14.
						hString = "010108"+intToString(j)+intToString(j)+intToString(k);
						ContentValues values = new ContentValues();
						values.put("tag", pString);
						values.put("number", hString);
						ret = writeCMDSmallraw(values);
					}
				}
			}
			return ret;	
		}
	}
	
	/**
	 * Holds nothing to release here; writeCMDSmallraw closes its own cursor.
	 */
	@Override
	public void close() {
	}

}
