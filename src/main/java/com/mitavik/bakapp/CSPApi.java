/*
 * Drives a card-based security device through SIMHelper by exchanging hex-string commands. Each
 * operation builds a command that starts with a four-hex-digit code, sends it with writeCMDSmall,
 * reads and unframes the reply through getRet, then compares the reply's prefix against that
 * code's status bytes. VCard_OpenDev must succeed first, because it sets the shared isopendev flag
 * that most VCard_ operations check before sending anything; VCard_CloseDev only clears that flag.
 * Containers are numbered 1 to 4 and sent as one byte. Certificates are imported and exported in
 * numbered chunks, one command per chunk, and SM4 operations fetch the key from the card and run
 * the cipher locally.
 */
package com.mitavik.bakapp;

import android.content.Context;
import android.util.Log;

import com.mitavik.bakapp.simhelper.SIMHelper;
import com.mitavik.bakapp.simhelper.ref.RefUtil;
import com.mitavik.bakapp.utils.SM4;
import com.mitavik.bakapp.utils.SM4_Context;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class CSPApi {
	/**
	 * Used only to locate the app's files directory, where both certificate exports look for the
	 * cached pgpTmpData file.
	 */
	Context mContext = null;
	private SIMHelper simHelper;
	
	/**
	 * If SIMHelper construction throws, the exception is only printed and simHelper stays null.
	 * Later command calls then fail with NullPointerException unless the caller catches it, as
	 * hasCard does.
	 */
	public CSPApi(Context context){
		try {			
			mContext = context;
			simHelper = new SIMHelper(mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

	public SIMHelper getSimHelper() {
		return simHelper;
	}
	
	/**
	 * Returns true whenever SIMHelper.hasCard() reports a card. Otherwise it asks the card for its
	 * number and counts anything other than the failure codes "1002" (send failed) and "1003" (bad
	 * or empty reply) as a card being present. Any exception, including one from a malformed
	 * number reply, leaves the answer false.
	 */
	public boolean hasCard(){
		boolean result = false;
		
		try {			
			result = getSimHelper().hasCard();
			
			if(!result){
				String cardNum = getCardNum();
				
				if("1002".equals(cardNum) || "1003".equals(cardNum)){
					result = false;
				}else{
					result = true;
				}
			}						
		} catch (Exception e) {
			
		}
		
		return result;
	}
	
	/**
	 * Sends command 1002 without checking isopendev. Returns "1002" when the send fails, and
	 * "1003" when no reply can be read or the reply is not a number reply. A number reply is
	 * "100202", then a one-byte length, then that many bytes as hex. For example, "10020205" +
	 * "12345678ff" gives length 5 and "12345678ff", which becomes "12345678" once f padding is
	 * stripped.
	 */
	public String getCardNum(){
		String result = "1003";
		String send_string = "1002";
		if(!simHelper.writeCMDSmall(send_string)){			
			result = "1002";
		}else{
			String ret;
			try {
				ret = getRet();		
				d(ret);
			} catch (Exception e) {				
				return result;		
			}
			if(ret.startsWith("100202")){
				// Hex characters 6 to 8 hold the byte count. A reply shorter than 8 + 2 × count
				// throws StringIndexOutOfBoundsException, which this method does not catch.
				String lenght_string = ret.substring(6,8);
				int lenght = FileManager.hexToInt(lenght_string, 0);
				String card_string = ret.substring(8,8+lenght*2);
				if(card_string == null || "".equals(card_string)){
					result = "1003";
				}else{
					// Removing every f and F drops the padding nibbles; only the remaining hex
					// digits are returned.
					result = card_string.replaceAll("f", "");
					result = result.replaceAll("F", "");
				}														
			}else{
				result = "1003";
			}				
		}
		
		return result;
	}
	
	/**
	 * Set only by a successful VCard_OpenDev and cleared only by VCard_CloseDev, so a failed open
	 * does not reset it.
	 */
	private boolean isopendev = false;
	/**
	 * Sends 1021 and counts the device as open only on the exact reply "10210d0101". The send
	 * result is not checked. A missing or unreadable reply leaves ret empty, so the method returns
	 * false.
	 */
	public boolean VCard_OpenDev() {
		String send_string = "1021";
		simHelper.writeCMDSmall(send_string);
		String ret = "";
		try {
			ret = getRet();
			d(ret);
		} catch (Exception e) {
		}
		
		boolean bRet = false;
		if(ret.startsWith("10210d")){
			if(ret.equals("10210d0101")){
				bRet = true;
				isopendev = true;
			}else{
				bRet = false;
			}
		}else{
			bRet = false;
		}
		
		return bRet;
	}
	
	/**
	 * Only clears the local flag; nothing is sent to the card.
	 */
	public void VCard_CloseDev(){
		isopendev = false;
	}
	
	public boolean getDevStatus(){
		return isopendev;
	}
	
	/**
	 * Same exchange and return codes as getCardNum, except that it returns null without sending
	 * anything when the device is not open.
	 */
	public String VCard_ReadSDSN(){
		String result = "1003";
		if(!isopendev){
			result = null;
			return result;
		}else{
			String send_string = "1002";
			if(!simHelper.writeCMDSmall(send_string)){			
				result = "1002";
			}else{
				String ret;
				try {
					ret = getRet();		
					d(ret);
				} catch (Exception e) {				
					return result;		
				}
				if(ret.startsWith("100202")){
					String lenght_string = ret.substring(6,8);
					int lenght = FileManager.hexToInt(lenght_string, 0);
					String card_string = ret.substring(8,8+lenght*2);
					if(card_string == null || "".equals(card_string)){
						result = "1003";
					}else{
						result = card_string.replaceAll("f", "");
						result = result.replaceAll("F", "");
					}														
				}else{
					result = "1003";
				}				
			}
		}
		return result;
	}
	
	/**
	 * Returns every reply byte after the two-byte command echo (hex characters 0 to 4), without
	 * checking what the echo is. Returns null when the device is not open, the send fails, or the
	 * reply cannot be read or decoded.
	 */
	public byte[] VCard_GetFirmware(){
		byte[] result = null;
		if(!isopendev){
			return result;
		}else{
			result = null;
			String send_string = "1008";
			if(simHelper.writeCMDSmall(send_string)){
				try {
					String ret = getRet();
					d(ret);
					String b_ret = ret.substring(4);
					result = FileManager.hexToBytes(b_ret);			
				} catch (Exception e) {
					result = null;
				}
			}
		}
		return result;
	}
	
	/**
	 * The PIN is passed as a hex string. It is sent as "1003", then its byte count psw.length() /
	 * 2 as one byte (6 for "313233343536"), then the hex itself. The initial Result is also what
	 * comes back when the device is not open or when a "10030d01" reply is too short to hold a
	 * status byte.
	 */
	public Result VCard_Login(String psw){
		Result ret_l = new Result("1001", "OpenDev 异常", "");
		if(!isopendev){
			return ret_l;
		}else{
			if(psw == null || psw.length() == 0){
				ret_l = new Result("1001", "密码为空", "");
				return ret_l;
			}
			
			try {
				String send_string = "1003";
				send_string += FileManager.IntToByteOneHex(psw.length() / 2);
				send_string += psw;
				if(simHelper.writeCMDSmall(send_string)){
					
				}else{
					ret_l = new Result("1002", "发送失败", "");
					return ret_l;
				}
			} catch (Exception e) {
				ret_l = new Result("1002", "发送异常", "");
				return ret_l;
			}
			
			String ret_login = "";
			try {
				ret_login = getRet();
			} catch (Exception e) {
				ret_l = new Result("1003", "接收异常", "");
				return ret_l;
			}
			
			// getRet has already lowercased the reply, so these lowercase prefixes compare
			// directly.
			if(ret_login.startsWith("10030d01")){
				if(ret_login.length() < 10){
					return ret_l;
				}
				
				// Status byte mapping: "36" to "31" give code 1000 with third field "0" to "5"
				// (0x36 minus the status, so "33" gives "3"). "01" is success with "6". "00" means
				// the key password was wrong.
				String start = ret_login.substring(8, 10);
				
				if ("36".equals(start)) {
					ret_l = new Result("1000", "登录失败", "0");
				} else if ("35".equals(start)) {
					ret_l = new Result("1000", "登录失败", "1");
				} else if ("34".equals(start)) {
					ret_l = new Result("1000", "登录失败", "2");
				} else if ("33".equals(start)) {
					ret_l = new Result("1000", "登录失败", "3");
				} else if ("32".equals(start)) {
					ret_l = new Result("1000", "登录失败", "4");
				} else if ("31".equals(start)) {
					ret_l = new Result("1000", "登录失败", "5");
				} else if ("01".equals(start)) {
					ret_l = new Result("0", "登录成功", "6");
				} else if ("00".equals(start)) {
					ret_l = new Result("1001", "key密码错误！", "");
				} else {
					ret_l = new Result("1001", "10030d01 异常："+ret_login, "");
					return ret_l;
				}
				
			}else{
				ret_l = new Result("1004", "登录失败", "");
				return ret_l;
			}		
		}
		return ret_l;
	}			

	/**
	 * Returns only whether command 1004 was sent; no reply is read and isopendev is not touched.
	 */
	public boolean VCard_Logout() {
		String cmd_Str = "1004";
		return simHelper.writeCMDSmall(cmd_Str);
	}
	
	/**
	 * Checks run in a fixed order: device open, new PIN null, old PIN null, new PIN empty, old PIN
	 * empty. The first failing check picks the message. Both PINs are hex strings: the old one is
	 * sent after tag 1C and the new one after tag 1D, each preceded by its byte count.
	 */
	public Result VCard_ChangePin(String psold, String psw){
		Result result = new Result("1001", "异常", "");
		if(!isopendev){
			result = new Result("1001", "异常，设备未打开", "");
			return result;
		}else if(psw == null){
			result = new Result("1001", "新密码为空", "");
			return result;
		} else if (psold == null) {
			result = new Result("1001", "旧密码为空", "");
			return result;
		} else if (psw.length() == 0) {
			result = new Result("1001", "新密码为空", "");
			return result;
		} else if (psold.length() == 0) {
			result = new Result("1001", "旧密码为空", "");
			return result;
		} else {
			String send_string = "1010";
			send_string+="1C";
			send_string+=FileManager.IntToByteOneHex(psold.length()/2);
			send_string+=psold;
			
			send_string+="1D";
			send_string+=FileManager.IntToByteOneHex(psw.length()/2);
			send_string+=psw;

			if(simHelper.writeCMDSmall(send_string)){
				
			}else{					
				result = new Result("1002", "发送失败", "");
				return result;
			}
		}
		
		String ret_t = "";
		try {
			ret_t = getRet();			
		} catch (Exception e) {
			result = new Result("1003", "接收失败", "");
			return result;
		}
		
		String ret = ret_t.toLowerCase();
		// Statuses mirror VCard_Login ("36" to "31", and "01"), plus "02" for a password judged
		// too simple. Any other status, or a reply too short to hold one, returns the initial 1001
		// Result.
		if(ret.startsWith("10101e01")){
			if(ret.length() < 10){
				return result;
			}
			String start = ret.substring(8,10);
			if("36".equals(start)){
				result = new Result("1000", "登录失败", "0");
			}else if("35".equals(start)){
				result = new Result("1000", "登录失败", "1");
			}else if("34".equals(start)){
				result = new Result("1000", "登录失败", "2");
			}else if("33".equals(start)){
				result = new Result("1000", "登录失败", "3");
			}else if("32".equals(start)){
				result = new Result("1000", "登录失败", "4");
			}else if("31".equals(start)){
				result = new Result("1000", "登录失败", "5");
			}else if("01".equals(start)){
				result = new Result("0", "登录成功", "6");
			}else if("02".equals(start)){
				result = new Result("2000", "密码过于简单", "6");
			}				
		}else{
			result = new Result("1004", "登录失败", "");
		}
		
		return result;
	}
	
	/**
	 * 容器命令：1032 创建容器 1033 删除容器 1034 写容器 1035 读容器，容器号取值 1~4
	 * */
	public boolean VCard_CreateContainer(int uConNum, int uType){		
		// Sends 1032 with the container number and the type as one byte each; for example,
		// container 3 with type 2 gives "10320302". Only the exact reply "10320d0101" counts as
		// success. Numbers outside 1 to 4, types other than 1 or 2, a closed device, a failed send
		// or an unreadable reply all return false.
		if(!isopendev){
			return false;
		}
		if (uConNum > 0 && uConNum <= 4) {
			if (uType == 1 || uType == 2) {
				String send_string = "1032";
				send_string = send_string + "0" + uConNum + "0" + uType;
				if(simHelper.writeCMDSmall(send_string)){
					try {
						String ret = getRet();
						d(ret);
						if (ret.toLowerCase().startsWith("10320d")) {
							if (ret.toLowerCase().equals("10320d0101")) {
								return true;
							}
						}
					} catch (Exception e) {
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Unlike creation, this does not consult isopendev. It sends 1033 plus the container byte and
	 * succeeds only on the exact reply "10330d0101".
	 */
	public boolean VCard_DeleteContainer(int uConNum){		
		if (uConNum > 0 && uConNum <= 4) {
			String send_string = "1033";
			send_string = send_string + "0" + uConNum;
			if(simHelper.writeCMDSmall(send_string)){
				try {
					String ret = getRet();
					d(ret);
					if (ret.toLowerCase().startsWith("10330d")) {
						if (ret.toLowerCase().equals("10330d0101")) {
							return true;
						}
					}
				} catch (Exception e) {
				}
			}
		}
		return false;
	}
	
	/**
	 * Sends 1034, the container byte, then the data as hex with no length field. Does not consult
	 * isopendev. Null or empty data returns false without sending anything.
	 */
	public boolean VCard_WriteContainerInfo(int uConNum,byte[] uData){
		if (uConNum > 0 && uConNum <= 4) {
			if (uData != null && uData.length > 0) {
				String send_string = "1034";
				send_string = send_string + "0" + uConNum;
				send_string = send_string + FileManager.bytesToHex(uData);
				if(simHelper.writeCMDSmall(send_string)){
					try {
						String ret = getRet();
						d(ret);
						if (ret.toLowerCase().startsWith("10340d")) {
							if (ret.toLowerCase().equals("10340d0101")) {
								return true;
							}
						}
					} catch (Exception e) {
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * For any reply starting with 1035 except the exact "10350d0100", returns the reply bytes
	 * after the two-byte echo, so any status bytes that follow the echo are included. Returns null
	 * for a bad container number, a failed send, an unreadable reply or any other prefix.
	 */
	public byte[] VCard_ReadContainerInfo(int uConNum){
		byte[] result = null;
		if (uConNum > 0 && uConNum <= 4) {
			String send_string = "1035";
			send_string = send_string + "0" + uConNum;
			if(simHelper.writeCMDSmall(send_string)){
				try {
					String ret = getRet();
					d(ret);
					if (ret.toLowerCase().startsWith("1035")) {
						if(!ret.toLowerCase().equals("10350d0100")){
							String b_ret = ret.substring(4);
							result = FileManager.hexToBytes(b_ret);
						}							
					}
				} catch (Exception e) {
				}
			}
		}
		
		return result;
	}
	
	// 清除证书
	public boolean VCard_ClearCert(int uConNum) {
		// Sends 1036 plus the container byte. Success is tested with startsWith, so "10360d0101"
		// followed by more bytes still counts.
		if (!isopendev) {
			return false;
		} else {
			if (uConNum > 0 && uConNum <= 4) {
				String send_string = "1036";
				send_string = send_string + "0" + uConNum;
				if (simHelper.writeCMDSmall(send_string)) {
					try {
						String ret = getRet();
						d(ret);
						if (ret.toLowerCase().startsWith("10360d")) {
							if (ret.toLowerCase().startsWith("10360d0101")) {
								return true;
							}
						}
					} catch (Exception e) {
					}
				}
			}
		}
		return false;
	}
	
	// 导入证书
	public boolean VCard_ImportCert(int uConNum, byte[] x509) {
		// Rejects a closed device, null or empty data, and container numbers outside 1 to 4. It
		// then hex-encodes the certificate and sends it in chunks of 256 hex characters (128
		// bytes). Each command is 1037, the container byte, the chunk index and the chunk, and
		// each reply is read before the next chunk goes out.
		if (!isopendev) {
			return false;
		} else {
			ArrayList<String> x509list = new ArrayList<String>();
			if (x509 == null) {
				return false;
			} else if (x509.length <= 0) {
				return false;
			}else {
				if (uConNum > 0 && uConNum <= 4) {

					// 将字节转换成16进制字符串
					String hexdata = FileManager.bytesToHex(x509);

					// 有多少屏数据
					int length = hexdata.length() / 256;
					// The chunk count is rounded up. A 300-byte certificate gives 600 hex
					// characters; 600 / 256 = 2 with 88 left over, so there are three chunks of
					// 256, 256 and 88.
					int endlenght = hexdata.length() % 256;
					if (endlenght != 0) {
						length += 1;
					}

					// 字符串拼接
					for (int j = 0; j < length; j++) {
						// The last chunk takes everything that remains, which covers both a short
						// tail and an exact multiple of 256.
						if (j == (length - 1)) {
							x509list.add(hexdata.substring(j * 256));
							break;
						}
						x509list.add(hexdata.substring(j * 256, (j + 1) * 256));
					}

					String uConNumString = "1037";
					uConNumString += "0" + uConNum;
					for (int i = 0; i < length; i++) {
						// The chunk index i is encoded from characters 6 to 8 of
						// FileManager.IntToByteHex(i).
						String send_string = uConNumString
								+ (FileManager.IntToByteHex(i)).substring(6, 8)
								+ x509list.get(i);
						Log.d("KimTorres", "sendString " + send_string);
						if (simHelper.writeCMDSmall(send_string)) {
							try {
								String ret = getRet();
								d(ret);
								// A 10370d status other than "10370d0101" aborts the import. A
								// reply without the 10370d prefix is not treated as an error, and
								// the next chunk is sent.
								if (ret.toLowerCase().startsWith("10370d")
										&& !ret.toLowerCase().startsWith("10370d0101")) {
									return false;
								}

								// Success is reported only when the last chunk is acknowledged. If
								// that last reply lacks the prefix, the loop ends and false is
								// returned below.
								if ((ret.toLowerCase().startsWith("10370d0101"))
										&& (i == length - 1)) {
									return true;
								}
							} catch (Exception e) {
								return false;
							}
						} else {
							return false;
						}
					}
				} else {
					return false;
				}
			}
			return false;
		}
	}
	
	// 导出证书
	public byte[] VCard_ExportCert(int uConNum) {
		// First hashes the cached file pgpTmpData in the app files directory with SHA-1 and sends
		// the digest's length and bytes with the first request only. With no cached file, the
		// first request carries "0100" instead. The loop runs until the card answers "100c0d0105",
		// answers the end marker "100c0f03efefef", or a reply cannot be read.
		if (!isopendev) {
			return null;
		} else {
			String appendData = "0100";
			String x509PathString = mContext.getFilesDir().getAbsolutePath() + "/pgpTmpData";
			File x509PathFile = new File(x509PathString);
			byte[] x509Byte = readX509FromFile(x509PathFile);
			
			if (x509PathFile.exists() && x509Byte != null) {
				try {
					MessageDigest messageDigest;
					messageDigest = MessageDigest.getInstance("SHA1");
					messageDigest.update(x509Byte);
					byte[] xSign = messageDigest.digest();
					if (xSign != null) {
						appendData = FileManager.IntToByteOneHex(xSign.length)
								+ FileManager.bytesToHex(xSign);
					}
				} catch (Exception e) {
					return null;				
				}
			}
			
			int readCount=0; 
			String retDataString = "";
			while(true){
				String send_string = "100c";
				// Each request is 100c, the container byte and a one-byte read counter that starts
				// at 0 and rises by one per request. The send result is not checked here.
				send_string = send_string + "0" + uConNum+FileManager.IntToByteOneHex(readCount)+appendData;
				simHelper.writeCMDSmall(send_string);
				// Cleared so that the digest, or "0100", goes out only with the first request.
				appendData = "";
				
				try {
					String ret = getRet();
					d(ret);
					// On this reply the method returns the bytes read from the cached file, which
					// is null when no file could be read.
					if(ret.equals("100c0d0105")){
						return x509Byte;
					}
					if(ret.equals("100c0f03efefef")){
						byte[] result = null;
						try {
							result = FileManager.hexToBytes(retDataString);
						} catch (Exception e) {
						}
						return result;
					}
					// Any other 100c reply adds everything after its echo to the accumulated hex.
					// That hex is decoded only when the end marker arrives, and a decode failure
					// then yields null.
					if(ret.startsWith("100c")){
						retDataString +=ret.substring(4);
					}
				} catch (Exception e) {
					return null;				
				}				
				readCount++;
			}
		}
	}
	
	/**
	 * Receives progress from VCard_ExportCertCallBack after each data reply. Lengths are counted
	 * in bytes, that is, hex length / 2.
	 */
	public interface ExportCertListener{
		/**
		 * 读取回调
		 * @param curLength 当次读取的长度
		 * @param curData 当次读取的数据
		 * @param totalLength 总长度
		 * @param totalData 全部数据
		 */
		public void exportCertCallBack(int curLength,String curData,int totalLength,String totalData);
	}
	
	/**
	 * Same exchange as VCard_ExportCert, but each data reply is reported to callBack, which may be
	 * null. Communication problems are signalled with TimeoutException: a failed send, an
	 * unreadable reply, or the reply "100c0d0104", whose message says there is no permission.
	 */
	public byte[] VCard_ExportCertCallBack(int uConNum ,ExportCertListener callBack) throws TimeoutException { 
		if (!isopendev) {
			return null; 
		} else {
			String appendData = "0100";
			String x509PathString = mContext.getFilesDir().getAbsolutePath() + "/pgpTmpData";
			File x509PathFile = new File(x509PathString);
			byte[] x509Byte = readX509FromFile(x509PathFile);
			
			if (x509PathFile.exists() && x509Byte != null) {
				try {
					MessageDigest messageDigest;
					messageDigest = MessageDigest.getInstance("SHA1");
					messageDigest.update(x509Byte);
					byte[] xSign = messageDigest.digest();
					if (xSign != null) {
						appendData = FileManager.IntToByteOneHex(xSign.length)
								+ FileManager.bytesToHex(xSign);
					}
				} catch (Exception e) {
					return null;				
				}
			}
			
			int readCount=0; 
			String retDataString = "";
			while(true){
				String send_string = "100c";
				send_string = send_string + "0" + uConNum+FileManager.IntToByteOneHex(readCount)+appendData;
				boolean result = simHelper.writeCMDSmall(send_string);
				
				// A failed send leaves the loop and reaches the TimeoutException at the end.
				if(!result){
					break;
				}
				
				appendData = "";
				
				String ret;
				try {
					ret = getRet();
					d(ret);
				} catch (Exception e) {
					throw new TimeoutException("与卡片通信失败，读取数据异常");
				}
				if(ret.equals("100c0d0104")){						
					throw new TimeoutException("无权限");
				}
				if(ret.equals("100c0d0105")){
					return x509Byte;
				}
				if(ret.equals("100c0f03efefef")){
					byte[] resultByte = null;
					try {
						resultByte = FileManager.hexToBytes(retDataString);
					} catch (Exception e) {
					}
					return resultByte;
				}
				if(ret.startsWith("100c")){
					retDataString +=ret.substring(4);
					if(callBack != null){
						// For a reply "100cabcdef" the callback gets 3 and "abcdef", then the
						// running byte total and the running hex.
						callBack.exportCertCallBack(ret.substring(4).length()/2, ret.substring(4), retDataString.length()/2, retDataString);
					}
				}
				readCount++;
			}
			throw new TimeoutException("与卡片通信失败，下发数据异常");
		}
	}
	
	/**
	 * Writes buffer starting at offset 0 of the file, creating the file if it is absent.
	 * IOException is ignored.
	 */
	private void writeX509ToFile(File x509PathFile, byte[] buffer) {
		RandomAccessFile randomAccessFile;
		try {
			randomAccessFile = new RandomAccessFile(x509PathFile, "rw");
			randomAccessFile.write(buffer);
		} catch (IOException e) {
		}
	}

	/**
	 * Reads the whole file with a single read into an array sized by the file length. A missing or
	 * unreadable file gives null, which both exporters treat as no cached certificate.
	 */
	private byte[] readX509FromFile(File x509PathFile) {
		byte[] buffer = null;
		RandomAccessFile randomAccessFile;
		try {
			randomAccessFile = new RandomAccessFile(x509PathFile, "r");
			buffer = new byte[(int) randomAccessFile.length()];
			randomAccessFile.read(buffer);
		} catch (IOException e) {
			buffer = null;
		}
		return buffer;
	}
	
	/**
	 * Sends 1038 plus the container byte; returns true only on the exact reply "10380d0101".
	 */
	public boolean VCard_GenerateKeyPair(int uConNum)
	{
		if(!isopendev)
			return false;
		else
		{
			if(uConNum > 0 && uConNum <=4)
			{
				String send_string = "1038";
				send_string = send_string + "0"+uConNum;
				if(simHelper.writeCMDSmall(send_string))
				{
					try {
						String ret = getRet();	

						d(ret);
						if(ret.toLowerCase().startsWith("10380d"))
						{
							if(ret.toLowerCase().equals("10380d0101"))
							{
								return true;
							}
						}
					} catch (Exception e) {
					}
				}			
			}		
			
		}
		return false;
	}
	/**
	 * Sends 1039 plus the container byte. For any 1039 reply except the exact "10390d0100",
	 * returns the reply bytes after the echo. That reply, like every other failure, gives null.
	 */
	public byte[] VCard_GetPubKeyInfo(int uConNum)
	{
		if(!isopendev)
			return null;
		else
		{
			if(uConNum > 0 && uConNum <=4)
			{
				String send_string = "1039";
				send_string = send_string + "0"+uConNum;
				if(simHelper.writeCMDSmall(send_string))
				{
					try {
						String ret = getRet();								
						String b_ret;
						byte[] result;
						
						d("VCard_GetPubKeyInfo: " + ret);
						if(ret.toLowerCase().startsWith("1039"))
						{
							if(ret.toLowerCase().equals("10390d0100"))
							{					
							}
							else
							{
								b_ret = ret.substring(4);
								result = FileManager.hexToBytes(b_ret);	
								return result;
							}
						}
					} catch (Exception e) {					
					}
				}				
			}			
		}
		return null;
	}
	
	/**
	 * Sends 103a, the container byte and the key bytes as hex. data must be non-null, since its
	 * length is read outside any try. Returns true only on the exact reply "103a0d0101".
	 */
	public boolean VCard_ImportPubKey(int uConNum, byte[] data)
	{
		if(!isopendev)
			return false;
		else
		{
			if(uConNum > 0 && uConNum <=4)
			{
				if(data.length > 0 )
				{
					String send_string = "103a";
					send_string = send_string + "0"+uConNum;
					send_string = send_string + FileManager.bytesToHex(data);
					
					d("VCard_ImportPubKey" + send_string);
					if(simHelper.writeCMDSmall(send_string))
					{
						try {
							String ret = getRet();	
							d(ret);
							if(ret.toLowerCase().startsWith("103a"))
							{
								if(ret.toLowerCase().equals("103a0d0101"))
								{
									return true;
								}
							}
						} catch (Exception e) {
						}
					}			
				}					
			}					
		}
		return false;
	}
	/**
	 * Same layout as VCard_ImportPubKey with command 103b and success reply "103b0d0101". Only the
	 * method name is logged, not the command carrying the key bytes.
	 */
	public boolean VCard_ImportPriKey(int uConNum, byte[] data)
	{
		if(!isopendev)
			return false;
		else
		{
			if(uConNum > 0 && uConNum <=4)
			{
				if(data.length > 0 )
				{
					String send_string = "103b";
					send_string = send_string + "0"+uConNum;
					send_string = send_string + FileManager.bytesToHex(data);
					
					d("VCard_ImportPriKey");
					if(simHelper.writeCMDSmall(send_string))
					{
						try {
							String ret = getRet();	
							d(ret);
							if(ret.toLowerCase().startsWith("103b"))
							{
								if(ret.toLowerCase().equals("103b0d0101"))
								{
									return true;
								}
							}
						} catch (Exception e) {
						}
					}			
				}					
			}					
		}
		return false;
	}
	
	/**
	 * Sends 1025, the container byte, a type byte of 01 or 02, a one-byte length, then the data.
	 * Type 1 accepts 1 to 117 input bytes and type 2 exactly 128. Other types, sizes or container
	 * numbers return null without sending.
	 */
	public byte[] VCard_PubKeyOperation(int uConNum,int nType,byte[] inData){
		if(!isopendev)
			return null;
		else
		{
			if(uConNum > 0 && uConNum <=4)
			{
				if(nType == 1 || nType == 2)
				{
					String send_string = "1025";
					send_string = send_string + "0" + uConNum;
					if(nType == 1)
					{
						if(inData.length > 117 || inData.length <= 0)
						{
							return null;
						}
						else
							send_string = send_string + "01";
					}else
					{
						if(inData.length != 128)
							return null;
						else
							send_string = send_string + "02";
					}
					String b_send = FileManager.IntToByteHex(inData.length);
					send_string += b_send.substring(6,8);
					send_string += FileManager.bytesToHex(inData);
					d("PubKeyOperation " + send_string);
					boolean result = simHelper.writeCMDSmall(send_string);
					if(result)
					{
						// Up to ten reads are tried. getRet throws rather than returning null, so
						// an unreadable reply lands in the catch and the loop reads again. A reply
						// not starting with 1025 also leads to another read.
						for(int i = 0;i < 10;i ++)
						{
							try {
								
								String ret_l = getRet();
								if(ret_l == null)
								{
									Thread.sleep(100);
								}else
								{
									d("ret" + ret_l);
									if(ret_l.toLowerCase().startsWith("1025"))
									{
										// The exact reply "10250d0100" is logged as an empty key.
										// Any other 1025 reply is returned as the bytes after the
										// echo.
										if(ret_l.toLowerCase().equals("10250d0100"))
										{
											d("公钥运算,密钥为空");
											return null;
										}
										String reslut = ret_l.substring(4);
										return FileManager.hexToBytes(reslut);
									}else if("100B0d0100".equals(ret_l.toLowerCase()))
									{
										d("验证登录失败");
										return null;
									}
									
								}
							} catch (Exception e) {
								e.printStackTrace();
							}							
						}
					}
				}
				else
				{
					d("nType is 2 or 1");
				}						
			}			
		}
		return null;
	}

	/**
	 * Builds the 1026 command the same way as VCard_PubKeyOperation but reads the reply only once.
	 * Type 1 has no length check here, while type 2 accepts 1 to 128 bytes. The exact reply
	 * "10260d0100", or any failure, gives null; otherwise the bytes after the echo are returned.
	 */
	public byte[] VCard_PriKeyOperation(int uConNum,int nType,byte[] inData){
		if(!isopendev)
			return null;
		else
		{
			if(uConNum > 0 && uConNum <=4)
			{
				if(nType == 1 || nType == 2)
				{
					String send_string = "1026";
					send_string = send_string + "0" + uConNum;
					if(nType == 1)
						send_string += "01";
					else
					{
						if(inData.length > 128 || inData.length <= 0)
							return null;
						send_string = send_string + "02";
					}
					String b_send = FileManager.IntToByteHex(inData.length);
					send_string += b_send.substring(6,8);
					send_string += FileManager.bytesToHex(inData);
					
					boolean result = simHelper.writeCMDSmall(send_string);
					if(result)
					{
					
						try {
						
							String ret = getRet();	
							d(ret);
							if(ret.toLowerCase().startsWith("1026"))
							{
								if(ret.toLowerCase().equals("10260d0100"))
								{
									d("私钥运算失败");
								}
								else
								{
									String reslut = ret.substring(4);
									return FileManager.hexToBytes(reslut);
								}
							}else if("100B0d0100".equals(ret.toLowerCase()))
							{
								d("验证登录失败");
							}
						} catch (Exception e) {
							
						}
						
					}
					
				}
				else
				{
					d("nType is 2 or 1");
				}					
			}			
		}
		return null;
	}
	
	
	// SM4 密钥枚举
	public List<String>VCard_SM4List(){
		// Sends 103C and splits the reply after the echo on "f5". Each piece is a one-byte name
		// length followed by the name, decoded with the platform charset. For example, "f5" + "04"
		// + "74657374" yields one piece with length 4 and the name "test". The exact reply
		// "103c0d0100", any other prefix, or any parse failure gives null.
		if(!isopendev)
			return null;
		else
		{
			List<String>mList = new ArrayList<String>();
			
			String send_string = "103C";
			boolean result = simHelper.writeCMDSmall(send_string);
			
			if(!result)
				return null;
			else
			{
				try {
					
					String ret = getRet();					
					
					d("枚举SM4密钥 " + ret);
					if(ret.toLowerCase().startsWith("103c"))
					{
						if(ret.toLowerCase().equals("103c0d0100"))
							return null;
						else
						{
							String temp = ret.substring(4);
							String [] keynames = temp.split("f5");
							int i = 0;
							for(i = 0;i < keynames.length; i++)
							{
								if(!"".equals(keynames[i]))
								{
									String key = keynames[i];
									// A piece declaring more than 8 bytes is skipped. A piece
									// shorter than its declared length throws, and the whole call
									// then returns null.
									int lenght = FileManager.hexToInt(key.substring(0, 2), 0);
									if(lenght > 8)
										continue;	
									mList.add(new String(FileManager.hexToBytes(key.substring(2, 2 + lenght * 2))));
								}
							}
							return mList;
						}
					}						
					
				} catch (Exception e) {
					
				}
				
			}			
		}
		
		return null ;
	}	
	
	// 在协处理器产生对称密钥，名称不超过6字节
	public boolean VCard_SM4CreateKey(String keyname){
		// Names are limited to 6 bytes in the platform charset. The command is 103d, the marker f5
		// (also used to split names in VCard_SM4List), the name length as one byte, then the name
		// as hex. Returns true only on the exact reply "103d0d0101".
		if(!isopendev)
			return false;
		else
		{
			if(keyname == null)
				return false;
			else
			{
				if(keyname.getBytes().length > 6)
				{
					d("keyname 大于六字节");
					return false;
				}else
				{
					String Length = FileManager.IntToByteHex(keyname.getBytes().length);
					String send_string = "103df5" + Length.substring(6, 8); 
					send_string += FileManager.bytesToHex(keyname.getBytes());
					
					if(simHelper.writeCMDSmall(send_string))
					{
						try {
							String ret = getRet();	
							d(ret);
							if(ret.toLowerCase().startsWith("103d0d"))
							{
								if(ret.toLowerCase().equals("103d0d0101"))
								{
									return true;
								}
							}
						} catch (Exception e) {
						}
					}	
										
				}
								
			}					
		}
		return false;
	}
	
	
	//导出SM4密钥
	public byte[] VCard_SM4ExportKey(String keyname) {
		// Names may be up to 8 bytes here. Sends 103e, f5, the length byte and the name, and
		// returns the key bytes after the echo unless the reply is exactly "103e0d0100".
		// VCard_SM4Symmetric uses this to fetch its key.
		if(!isopendev)
			return null;
		else
		{
			if(keyname == null)
				return null;
			else
			{
				if(keyname.getBytes().length > 8)
				{
					d("keyname 大于八字节");
					return null;
				}else
				{
					String Lenght = FileManager.IntToByteHex(keyname.getBytes().length);
					String send_string = "103ef5" + Lenght.substring(6, 8); 
					send_string += FileManager.bytesToHex(keyname.getBytes());
					
					d("VCard_SM4ExportKey" + send_string);
					if(simHelper.writeCMDSmall(send_string))
					{
						try {
							String ret = getRet();	
							if(ret.toLowerCase().startsWith("103e"))
							{
								if("103e0d0100".equals(ret.toLowerCase()))
								{
									d("导出SM4 密钥失败");
								}
								else
								{
									String temp = ret.substring(4);
									return FileManager.hexToBytes(temp);
								}
							}
						} catch (Exception e) {
							
						}
					}	
										
				}
								
			}					
		}
		
		return null;
	}
	
	//导入SM4密钥
	public boolean VCard_SM4ImportKey(String keyname,byte []keyData){
		// The key must be exactly 16 bytes and keyData must be non-null. The key comes before the
		// name in the command: 103f, key hex, f5, name length byte, name hex. Success is tested
		// with startsWith on "103f0d0101".
		if(!isopendev)
			return false;
		else
		{
			if(keyname == null)
				return false;
			else
			{
				if(keyname.getBytes().length > 8)
				{
					d("keyname 大于八字节");
					return false;
				}else
				{
					if(keyData.length != 16){
						return false;
					}else{
						String Lenght = FileManager.IntToByteHex(keyname.getBytes().length);
						String send_string = "103f" + FileManager.bytesToHex(keyData)+"f5"+ Lenght.substring(6, 8);
						send_string += FileManager.bytesToHex(keyname.getBytes());
						d("VCard_SM4ImportKey");
						if(simHelper.writeCMDSmall(send_string))
						{
							try {
								String ret = getRet();	
								d(ret);
								if(ret.toLowerCase().startsWith("103f"))
								{
									if(ret.toLowerCase().startsWith("103f0d0101"))
									{
										return true;
									}
								}
							}catch (Exception e) {
							}
						}									
					}
				}								
			}					
		}
		return false;
	}
	
	/**
	 * Sends 1022, f5, the length byte and the name. Success is tested with startsWith on
	 * "10220d0101".
	 */
	public boolean VCard_DeleteKey(String keyname){
		if(!isopendev)
			return false;
		else
		{
			if(keyname == null)
				return false;
			else
			{
				if(keyname.getBytes().length > 8)
				{
					d("keyname 大于八字节");
					return false;
				}else
				{
					String Lenght = FileManager.IntToByteHex(keyname.getBytes().length);
					String send_string = "1022f5" + Lenght.substring(6, 8);
					send_string += FileManager.bytesToHex(keyname.getBytes());
					
					if(simHelper.writeCMDSmall(send_string))
					{
						try {
							String ret = getRet();	
							d(ret);
							if(ret.toLowerCase().startsWith("10220d"))
							{
								if(ret.toLowerCase().startsWith("10220d0101"))
								{
									return true;
								}
							}
						} catch (Exception e) {
						}
					}	
										
				}
								
			}					
		}
		return false;
	}
	
	/**
	 * Fetches the named key from the card and runs SM4 locally with padding enabled. Encrypt 0
	 * prepares an encryption key with mode 1, Encrypt 1 a decryption key with mode 0, and any
	 * other value returns false. sSymmetrictype 1 selects ECB; every other value selects CBC with
	 * ivData.
	 */
	public boolean VCard_SM4Symmetric(String keyname,
			byte[] inData,						
			byte[] ivData,
			int sSymmetrictype, 						
			int Encrypt,
			byte[] outData){
		if(!isopendev)
			return false;
		else{
			// If the device is closed or the export fails, the method returns false here before
			// any cipher work.
			byte[] key = VCard_SM4ExportKey(keyname);
			
			if( key == null ){
				return false;
			}
			if(Encrypt != 0 && Encrypt != 1){
				return false;
			}
			SM4_Context ctx = new SM4_Context();
			SM4 sm4= new SM4();
			ctx.isPadding = true;
			try {
				if(Encrypt == 0){
					ctx.mode = 1;
					sm4.sm4_setkey_enc(ctx,key);
				}
				else{
					ctx.mode = 0;
					sm4.sm4_setkey_dec(ctx,key);
				}
				if(sSymmetrictype == 1){
					byte[] tmp = sm4.sm4_crypt_ecb(ctx, inData);
					if(tmp == null){
						return false;
					}
					else if(tmp.length > 0){
						// outData must be at least as long as the cipher output. A shorter array
						// makes arraycopy throw, and the catch turns that into false. The caller
						// is not told how many bytes were written.
						System.arraycopy(tmp, 0, outData, 0, tmp.length);
						return true;
					}
					else{
						return false;
					}
				}
				else{
					byte[] tmp = sm4.sm4_crypt_cbc(ctx, ivData, inData);
					if(tmp == null){
						return false;
					}
					else if(tmp.length > 0){
						System.arraycopy(tmp, 0, outData, 0, tmp.length);
						d("tmp" + tmp.length);
						return true;
					}
					else{
						return false;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
	}

    
    
    /*****************************************************************************************/
    private void d(String text) {
    	// All debug output in this class passes through here, including raw replies and, in
    	// VCard_ImportPubKey, the full command.
    	RefUtil.d(text);
    }
    
    // 卡片返回数据，去除头和校验位
	private String getRet() throws Exception {		
		// Unframing steps: the reply is lowercased and must contain "fefef8", and the marker plus
		// the four hex characters after it are skipped. The next byte is a length, and when it is
		// non-zero only that many bytes are kept. For example, "fefef80505" + "05" + "10210d0101"
		// + trailing bytes gives "10210d0101". A zero length keeps the length byte and everything
		// after it. Null or unmarked input throws, which callers mostly turn into false or null.
		String bakString = simHelper.readCMD();
		if(bakString == null){
			throw new Exception("ret null.");
		}
		
		bakString = bakString.toLowerCase();
				
		if(bakString.contains("fefef8")){
			
		}else{
			throw new Exception("mitavik card channel error." + bakString);
		}
		
		if(bakString.indexOf("fefef8")>=0){
			bakString = bakString.substring(bakString.indexOf("fefef8")+"fefef8".length()+4);/*FEFEF80505" 去掉此标志*/
			String lenString = bakString.substring(0,2);
			int lenInt  = FileManager.hexToInt(lenString, 0);
			if(lenInt != 0){
				bakString = bakString.substring(2,2+2*lenInt);
			}
		}
		
		
		return bakString;
	}
}
