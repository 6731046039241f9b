/*
 * Drives a SIM-based secure element through one SIMHelper channel. Each operation writes a hex
 * command whose first four characters choose the function, reads the reply through getRet, and
 * maps the reply's hex prefix or exact value to a Result, a string code, a boolean or a
 * BakException. Signing methods hash the input on the phone, send the digest, and poll until the
 * card gives a final status. Certificate getters fetch a certificate in numbered pages and cache
 * it in an app-private file, sending its SHA-1 digest so the card can confirm the cached copy.
 * sendPopSTK and isCanPopSTK split one write and its read between two calls, so they must be
 * called in that order.
 */
package com.mitavik.bakapp;

import android.content.Context;
import android.util.Log;

import com.mitavik.bakapp.simhelper.SIMHelper;
import com.mitavik.bakapp.utils.HashUtils;
import com.mitavik.bakapp.utils.MakeServerPackUtils;
import com.mitavik.bakapp.utils.MitavikLog;
import com.mitavik.bakapp.utils.SM2;
import com.mitavik.bakapp.utils.SM3;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.security.cert.Certificate;
import javax.security.cert.CertificateException;
import javax.security.cert.X509Certificate;

public class EnterpriseApi {
	/**
	 * Used only to find the app's private files directory, where the certificate caches are
	 * stored.
	 */
	private Context mContext = null;
	/**
	 * getX509 checks this in-memory cache before it contacts the card. getRSA2048X509 also assigns
	 * it, so getX509 afterwards returns whichever certificate was stored last.
	 */
	private X509Certificate mX509Cer = null;
	/**
	 * Null if its constructor threw. getErrorStateCode, getOMASupport and close check for that;
	 * the other methods use it directly.
	 */
	private SIMHelper simHelper;

	public SIMHelper getSimHelper() {
		return simHelper;
	}

	/**
	 * Any exception from building the helper is printed and swallowed, so the object is always
	 * created but may have no channel.
	 */
	public EnterpriseApi(Context m) {
		try {
			mContext = m;
			simHelper = new SIMHelper(mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The certType/hashType pair chooses the algorithm: (1,2) RSA-1024 with SHA-1, (1,3) RSA-2048
	 * with SHA-256, (2,6) SM2 with SM3. Any other pair, for example (2,3), falls back to RSA-1024.
	 */
	public byte[] sign(String data,int certType,int hashType)
			throws BakException {
		if(certType==1&&hashType==2){
			return signRSA1024(data);
		}else if(certType==1&&hashType==3){
			return signRSA2048(data);
		}else if(certType==2&&hashType==6){
			return signSM(data);
		}else{
			return signRSA1024(data);
		}
	}
	/**
	 * Sends two commands, card info first and then card number. The result is true only when the
	 * info reply parsed and the number is not one of the "1002"/"1003" failure codes that
	 * getCardNumber returns.
	 */
	public boolean checkChannel()
	{
		boolean ret=false;
		String cardInfoRet=getCardInfo();
		if(cardInfoRet!=null)
		{
		String  num=getCardNumber();
		if(num!=null&&!"1002".equals(num)&&!"1003".equals(num))
		{
			ret=true;
		}		
		}
		return ret;
	}
	public String getErrorStateCode()
	{
		// Default returned when there is no helper to ask.
		String ret="1000";
		
		if(simHelper!=null)
			ret=simHelper.getErrorStateCode();
		return ret;
	}

	@SuppressWarnings("unused")
	private void certVerify(String x509) throws BakException {
		if (x509 == null)
			throw new BakException("验证证书为空", 0x3EB);
		String publicKeySTR = "30820122300d06092a864886f70d01010105000382010f003082010a0282010100c254fa6fce9c51a6e6083da7d237a42b33120bfce361e7f1a9168a860e9d5b0c3882676d441c52ef5faa25066c7888c663fe31969944ed671d357d38de44849d37064fffc01e767065257928f9a243ed19b2253590be5803f3b75c0213696d1e6cfc557bf15935cf98ecf48efe8ea89bd6e054b56c9e819c1fe7565e6d86bfa7aa4485e0da0a16e4f66c6cdee5da28185e71d994ec40ee0e6b953a89d1c51e5b76cc6730463fc3b19a414a723031313d49aaebcb2deaa68f571b46e8c06f7231dcf29f128d06d5e501ffba7040871979433f25091b9d3022d3556e2681983b195830c9308f293ed0bf1f438c2e9c383424e68f21b8db72999008e3647dcec1d90203010001";
		String publicKeytestSTR = "30820122300d06092a864886f70d01010105000382010f003082010a02820101008186d2ed05257901b7162f2c658b4c2616a122a46c1b4bd26a09b12e1fb7163e4575b27b893b004c9941ec7611e925d34203569a2054987b2fc511d8343219c43e90e9da5177c6e42aa09bf669a57c2d2970962871dd39d56ebe2dcdd7d2702a893f6947c8ffe63e49bdcec9c78ff5a4a6041fea737b7f1576852c49ada331d64d3c1e18bfd6178984c74facf62ca95f1e4d33777ce4f8ec6fd655a79e3cfc0a742ce543e238751168887d4e7b4f5388e6657c84f891829f6cb9d6608fa0623603ed635175b1e934688ef89b61f00e4c9daa1b5f9e8ad274557f778ae9e7b67175b4b94b2b5d6a346677ee3c86730ceadfc6b75e6ff972f517a9c50b9ee128790203010001";
		X509Certificate cer = null;
		try {

			cer = X509Certificate.getInstance(FileManager.hexToBytes(x509));
		} catch (CertificateException e) {
			e.printStackTrace();
			throw new BakException("证书不完整", 0x3EB);
		}
		
		PublicKey publicKey=null;
		PublicKey publicKeytest=null;
		try {			
			X509EncodedKeySpec keySpec = new X509EncodedKeySpec(FileManager.hexToBytes(publicKeySTR));			
			X509EncodedKeySpec keySpectest = new X509EncodedKeySpec(FileManager.hexToBytes(publicKeytestSTR));			
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			 publicKey = keyFactory.generatePublic(keySpec);		
			 publicKeytest = keyFactory.generatePublic(keySpectest);	
		} catch (Exception e) {
			e.printStackTrace();
			throw new BakException("公钥生成失败", 0x3EB);
		} 
		
		// accept a certificate signed by either the production or the test key
		try {
			cer.verify(publicKey);
		} catch (Exception e) {
			
			try {
				cer.verify(publicKeytest);
			} catch (Exception e1) {
				
				throw new BakException("证书验证失败", 0x3EB);
			}
			
		}
	}

	/**
	 * Returns "1002" if the write fails, and "1003" if the read fails, the reply lacks the "1017"
	 * echo or the payload is empty. Otherwise it returns the hex payload after the four-character
	 * echo.
	 */
	public String getCiphertext() {
		String ret = "1002";
		if (simHelper.writeCMDSmall("1017")) {
			ret = "1003";
			String retString = null;
			try {
				retString = getRet();
			} catch (Exception e) {
				return ret;
			}
			if (retString.startsWith("1017")) {
				ret = retString.substring(4);
				if (ret == null || "".equals(ret)) {
					ret = "1003";
				}
			}

		}

		return ret;
	}

	/**
	 * encryptedData is appended after the "1024" command as given. A status the code does not know
	 * leaves the initial "1001" 异常 result in place.
	 */
	public Result resetPwd(String encryptedData) {
		Result ret = new Result("1001", "异常", "");
		if (encryptedData == null || encryptedData.length() == 0) {
			ret = new Result("1001", "encryptedData 为空！", "");
		} else {

			String sendstring = "1024" + encryptedData;

			if (!simHelper.writeCMDSmall(sendstring)) {
				ret = new Result("1002", "rom发送失败", "");
			} else {
				String retString = null;
				try {
					retString = getRet();
				} catch (Exception e) {
					ret = new Result("1003", "接收失败", "");
					return ret;
				}
				if (retString == null || !retString.startsWith("1024")) {
					ret = new Result("1001", "getRet获取返回失败！", "");
					return ret;
				}
				// The status is everything after the four-character echo and must match a whole
				// six-character value. Longer replies match none of the three cases.
				String confirmString = retString.toLowerCase().substring(4);
				if (confirmString != null && !"".equals(confirmString)) {
					if ("0d0101".equals(confirmString)) {
						ret = new Result("000000", "重置成功！", "");
					} else if ("0d0100".equals(confirmString)) {
						ret = new Result("1004", "V盾不允许重置！", "");
					} else if ("0d0102".equals(confirmString)) {
						ret = new Result("1005", "非法指令！", "");
					}
				}

			}
		}
		return ret;
	}

	public boolean getOMASupport() {
		if (simHelper != null)
			return simHelper.getOMASupport();
		else
			return false;
	}

	/**
	 * Reads one reply, lower-cases it and requires the marker "fefef8". It skips the marker and
	 * the next four hex characters (10 in all), reads one length byte and keeps that many bytes.
	 * For example, "…fefef8xxxx03aabbccdd" gives count 3 and returns "aabbcc". A count of 0 keeps
	 * the rest unchanged, length byte included.
	 */
	private String getRet() throws Exception {
		String ret = simHelper.readCMD();
		if (ret == null)
			throw new Exception("ret null.");
		ret = ret.toLowerCase();

		if (ret.contains("fefef8")) {
			if (ret.indexOf("fefef8") < 0) {
				throw new Exception("mitavik card channel error." + ret);
			}
			// skip the channel header, then cut the payload to its length byte
			ret = ret.substring(ret.indexOf("fefef8") + 10);
			// A reply too short for the claimed count makes substring throw. Every caller catches
			// Exception and treats that as a read failure.
			String temp = ret.substring(0, 2);
			int count = FileManager.hexToInt(temp, 0);
			if (count != 0) {
				ret = ret.substring(2, count * 2 + 2);
			}
		} else {
			throw new Exception("mitavik card channel error." + ret);
		}
		MitavikLog.d("getRet()" + ret);
		return ret;
	}

	/**
	 * Reads the whole file into one array sized from its length. A missing file raises
	 * FileNotFoundException, which is an IOException, so the method returns null.
	 */
	private byte[] readX509FromFile(File certFile) {
		RandomAccessFile randomFile = null;
		byte[] X509Byte = null;
		try {
			randomFile = new RandomAccessFile(certFile, "r");
			X509Byte = new byte[(int) randomFile.length()];
			randomFile.read(X509Byte);
		} catch (IOException e) {
			X509Byte = null;
		}
		return X509Byte;
	}

	/**
	 * Write errors are ignored, so the in-memory certificate is still returned even if caching
	 * fails.
	 */
	private void writeX509ToFile(File certFile, byte[] certbyte) {
		RandomAccessFile randomFile = null;
		try {
			randomFile = new RandomAccessFile(certFile, "rw");
			randomFile.write(certbyte);
		} catch (IOException e) {

		}

	}

	/**
	 * Uses the same certType/hashType mapping as sign. For the SM path, a CertificateException is
	 * swallowed and null is returned.
	 */
	public Certificate getCertificate(int certType,int hashType)throws BakException {
		Certificate cer=null;
		if(certType==1&&hashType==2)
		{
			  cer= getX509();
		}else if(certType==1&&hashType==3)
		{
			cer= getRSA2048X509();
		}else if(certType==2&&hashType==6){
			try {
				cer=getSMCertificate();
			} catch (CertificateException e) {
			}			
		}else
		{
			cer= getX509();
		}
		return cer;
	}
	/**
	 * The first call fetches the certificate from the card and caches it in mX509Cer. Later calls
	 * return the cached object without touching the card.
	 */
	public X509Certificate getX509() throws BakException {
		if (mX509Cer == null) {
			// Sent when there is no usable cached file. Once the file is read, it is replaced by a
			// length prefix plus the hex SHA-1 digest, for example the 20-byte digest's length
			// followed by 40 hex characters.
			String certExit = "0100";
			String cerPath = mContext.getFilesDir().getAbsolutePath() + "/pgpTmpData";
			File cerFile = new File(cerPath);
			byte[] certByte = readX509FromFile(cerFile);
			if (cerFile.exists() && certByte != null) {

				// send the digest of the cached certificate so the card can confirm it is current
				try {
					MessageDigest sha1 = MessageDigest.getInstance("SHA1");
					sha1.update(certByte);
					byte[] digest = sha1.digest();
					if (digest != null)
						certExit = FileManager.IntToByteOneHex(digest.length)
								+ FileManager.bytesToHex(digest);
				} catch (Exception e) {
				}
			}
			String retString = "";
			int n = 0;
			// Page n goes after the "100c" command. certExit is sent only with page 0 and then
			// cleared, so later requests carry only the page index. The loop ends only by return
			// or exception; a failed write throws "发送失败".
			while (simHelper.writeCMDSmall("100c" + FileManager.IntToByteOneHex(n) + certExit)) {
				certExit = "";
				String temp = "";
				try {
					temp = getRet();
				} catch (Exception e) {
					throw new BakException("接收失败", 0x3EB);
				}
				if (temp.equals("100c0d0104")) {
					throw new BakException("无权限", 0x3ED);
				}

				// The card accepts the cached file, so its bytes are parsed without downloading.
				if (temp.equals("100c0d0105")) {
					try {
						mX509Cer = X509Certificate.getInstance(certByte);
						return mX509Cer;
					} catch (CertificateException e) {
						throw new BakException("证书异常", 0x3EB);
					}

				}

				// End-of-certificate marker: the hex pages gathered so far are parsed as one DER
				// certificate.
				if (temp.equals("100c0f03efefef")) {
					try {
						mX509Cer = X509Certificate.getInstance(FileManager.hexToBytes(retString));
						// The certificate is re-encoded so the cache file and the next digest come
						// from the parsed encoding.
						certByte = mX509Cer.getEncoded();

						writeX509ToFile(cerFile, certByte);

						return mX509Cer;
					} catch (CertificateException e) {
						throw new BakException("证书异常", 0x3EB);
					}
				}
				// Any other reply is a data page. Its payload after the four-character echo is
				// appended and the next page is requested.
				retString = retString + temp.substring(4);
				n++;
			}
			throw new BakException("发送失败", 0x3EB);
		} else {
			return mX509Cer;
		}
	}

	/**
	 * Returns "1002" on write failure and "1003" on read failure or an unexpected prefix.
	 * Otherwise it returns characters 8 to 24 (eight bytes) with every 'f' padding digit removed,
	 * so "1234567890ffffff" becomes "1234567890".
	 */
	public String getCardNumber() {
		String ret = "1002";
		if (simHelper.writeCMDSmall("1022")) {
			ret = "1003";
			String retString = null;
			try {
				retString = getRet();
			} catch (Exception e) {
				return ret;
			}

			if (retString.startsWith("102202")) {
				ret = retString.substring(8, 24);
				if (ret == null && "".equals(ret)) {
					ret = "1003";
				}else {
					ret = ret.replaceAll("f", "").replaceAll("F", "");
				}
			}

		}

		return ret;
	}

	/**
	 * Uses the same card-number slice as getCardNumber. Everything from character 24 on is the
	 * random value, and the two are joined as "cardNum;random", for example "12345678;a1b2…". It
	 * returns "1004" when the number is empty after removing padding.
	 */
	public String getRandomAndCardNum() {
		String ret = "1002";
		if (simHelper.writeCMDSmall("1002")) {
			ret = "1003";
			String retString = null;
			try {
				retString = getRet();
			} catch (Exception e) {
				return ret;
			}

			if (retString.startsWith("100202")) {
				String cardNum = retString.substring(8, 24);
				if (cardNum != null && !"".equals(cardNum)) {
					cardNum = cardNum.replaceAll("f", "").replaceAll("F", "");
				}
				String random = retString.substring(24);
				ret = (random != null && cardNum!=null && !"".equals(cardNum))? (cardNum + ";" + random)
						: "1004";
			}

		}
		return ret;
	}

	/**
	 * psw must already be hex. Its byte count (hex length / 2) goes before it, so "313233" is sent
	 * as "1023", the count 3, then "313233".
	 */
	public Result loginUser(String psw) {
		Result ret = new Result("1001", "loginUser 异常", "");
		String sendstring = "";
		if (psw == null || psw.length() == 0) {
			ret = new Result("1001", "密码为空", "");
		} else {
			try {
				sendstring = "1023" + FileManager.IntToByteOneHex(psw.length() / 2) + psw;
				if (!simHelper.writeCMDSmall(sendstring)) {
					ret = new Result("1002", "发送失败", "");
					return ret;
				}
			} catch (Exception e) {
				ret = new Result("1002", "发送异常", "");
				return ret;
			}

			String retString = null;

			try {
				retString = getRet();
			} catch (Exception e) {
				ret = new Result("1003", "接收异常", "");
				return ret;
			}

			// Status byte at characters 8–10. "36" down to "31" give code 1000 with detail "0" to
			// "5", "01" gives success with "6", and "00" gives a wrong-password result. A reply
			// shorter than 10 characters keeps the initial 1001 result.
			if (retString.startsWith("10230d01")) {
				if (retString.length() >= 10) {
					String confirmString = retString.substring(8, 10);
					if ("36".equals(confirmString)) {
						ret = new Result("1000", "登录失败", "0");
					} else if ("35".equals(confirmString)) {
						ret = new Result("1000", "登录失败", "1");
					} else if ("34".equals(confirmString)) {
						ret = new Result("1000", "登录失败", "2");
					} else if ("33".equals(confirmString)) {
						ret = new Result("1000", "登录失败", "3");
					} else if ("32".equals(confirmString)) {
						ret = new Result("1000", "登录失败", "4");
					} else if ("31".equals(confirmString)) {
						ret = new Result("1000", "登录失败", "5");
					} else if ("01".equals(confirmString)) {
						ret = new Result("0", "登录成功", "6");
					} else if ("00".equals(confirmString)) {
						ret = new Result("1001", "key密码错误！", "");
					} else {
						ret = new Result("1001", "10230d01 异常：" + retString, "");
					}
				}
			} else {
				ret = new Result("1004", "登录失败", "");
			}

		}
		return ret;
	}

	/**
	 * Only the write is checked and no reply is read.
	 */
	public void logoutUser() throws BakException {
		if (!simHelper.writeCMDSmall("1004")) {
			throw new BakException("发送失败", 0x3EA);
		}
	}

	public void getSTK() throws BakException {
		if (!simHelper.writeCMDSmall("1011")) {
			throw new BakException("发送失败", 0x3EA);
		}
	}

	/**
	 * Uses the same pair mapping as sign. The certificate is cast to the type that path needs, so
	 * passing the wrong kind, for example an X509Certificate with (2,6), throws
	 * ClassCastException.
	 */
	public static String makep7bPack(byte[] inputData, Certificate cert, byte[] sign,int certType,int hashType) {

		if(certType==1&&hashType==2)
		{
			return MakeServerPackUtils.makep7bPack(inputData, (X509Certificate)cert, sign);
		}else if(certType==1&&hashType==3)
		{
			return MakeServerPackUtils.makeRSA2048p7bPack(inputData, (X509Certificate)cert, sign);
		}else if(certType==2&&hashType==6){
			return MakeServerPackUtils.makeSmp7bPack(inputData, (SMCertificate)cert, sign);
		}else
		{
			return MakeServerPackUtils.makep7bPack(inputData, (X509Certificate)cert, sign);
		}
	}

	/**
	 * If the helper says there is no card, a card-number query that succeeds still counts as
	 * present. Any exception, including a missing helper, yields false.
	 */
	public boolean hasCard() {
		boolean hasCard=false;
		try {
			hasCard=simHelper.hasCard();
			if(!hasCard)
			   {			   	
					String num=this.getCardNumber();
					if(!"1002".equals(num)&&!"1003".equals(num))
					{
						hasCard=true;
					}
					
			   }
		} catch (Exception e) {

		}	
		return hasCard;
	}

	public boolean isInitPassword() {
		boolean isInit = false;
		try {
			if (simHelper.writeCMDSmall("1032")) {
				String retString = null;
				try {
					retString = getRet();
				} catch (Exception e) {
					MitavikLog.d(e.getMessage());
					return isInit;
				}
				if (retString != null) {
					// Both letter cases are tested, though getRet already lower-cases. Only this
					// exact prefix gives true; every other reply or failure gives false.
					if (retString.startsWith("10320D0100") || retString.startsWith("10320d0100")) {
						isInit = true;
					}
				}
			}
		} catch (Exception e) {
			MitavikLog.d(e.getMessage());
		}

		return isInit;
	}

	public Result setPin(String pswold, String psw) {
		Result ret = new Result("1001", "异常", "");
		if (psw == null) {
			ret = new Result("1001", "新密码为空", "");
		} else if (pswold == null) {
			ret = new Result("1001", "旧密码为空", "");
		} else if (psw.length() == 0) {
			ret = new Result("1001", "新密码为空", "");
		} else if (pswold.length() == 0) {
			ret = new Result("1001", "旧密码为空", "");
		} else {

			// Both PINs are hex and each is prefixed by its byte count. For example, old "3132"
			// and new "343536" give "10201C", count 2, "3132", "1D", count 3, "343536".
			String sendstring = "10201C" + FileManager.IntToByteOneHex(pswold.length() / 2) + pswold + "1D"
					+ FileManager.IntToByteOneHex(psw.length() / 2) + psw;

			if (!simHelper.writeCMDSmall(sendstring)) {
				ret = new Result("1002", "发送失败", "");
				return ret;
			}
			String retString = null;

			try {
				retString = getRet();
			} catch (Exception e) {
				ret = new Result("1003", "接收失败", "");
				return ret;
			}
			retString = retString.toLowerCase();
			// Same status mapping as loginUser, plus "02" for a new PIN that is too simple. An
			// unknown status byte keeps the initial 1001 result.
			if (retString.startsWith("10201e01")) {
				if (retString.length() >= 10) {
					String confirmString = retString.substring(8, 10);
					if ("36".equals(confirmString)) {
						ret = new Result("1000", "登录失败", "0");
					} else if ("35".equals(confirmString)) {
						ret = new Result("1000", "登录失败", "1");
					} else if ("34".equals(confirmString)) {
						ret = new Result("1000", "登录失败", "2");
					} else if ("33".equals(confirmString)) {
						ret = new Result("1000", "登录失败", "3");
					} else if ("32".equals(confirmString)) {
						ret = new Result("1000", "登录失败", "4");
					} else if ("31".equals(confirmString)) {
						ret = new Result("1000", "登录失败", "5");
					} else if ("01".equals(confirmString)) {
						ret = new Result("0", "登录成功", "6");
					} else if ("02".equals(confirmString)) {
						ret = new Result("2000", "密码过于简单", "6");
					}
				}

			} else {
				ret = new Result("1004", "登录失败", "");
			}

		}
		return ret;
	}

	/**
	 * Two writes happen before one read: the random value under "101401", then the signature under
	 * "101402". A failure on either write returns 1002 without reading.
	 */
	public Result passRestSignVerification(String rom, String signResult) {
		Result ret = new Result("1001", "异常", "");
		if (rom == null || rom.length() == 0) {
			ret = new Result("1001", "随机数为空！", "");
		} else if (signResult == null || signResult.length() == 0) {
			ret = new Result("1001", "新密码为空", "");
		} else {
			String sendstring = "101401" + rom;
			if (!simHelper.writeCMDSmall(sendstring)) {
				ret = new Result("1002", "rom发送失败", "");
			} else {
				sendstring = "101402" + signResult;
				if (!simHelper.writeCMDSmall(sendstring)) {
					ret = new Result("1002", "signResult发送失败", "");
				} else {
					String retString = null;
					try {
						retString = getRet();
					} catch (Exception e) {
						ret = new Result("1003", "接收失败", "");
						return ret;
					}
					if (retString == null || !retString.startsWith("1014")) {
						ret = new Result("1001", "getRet获取返回失败！", "");
						return ret;
					}
					// Everything from character 8 on must be exactly "00", "01" or "02". Any other
					// remainder keeps the initial 1001 result.
					String confirmString = retString.toLowerCase().substring(8);
					if (confirmString != null && !"".equals(confirmString)) {
						if ("00".equals(confirmString)) {
							ret = new Result("00", "验签失败，不允许APP执行密码重置操作。", "");
						} else if ("01".equals(confirmString)) {
							ret = new Result("01", "验签成功，允许APP执行密码重置操作。", "");
						} else if ("02".equals(confirmString)) {
							ret = new Result("02", "未法数据指令。", "");
						}
					}
				}
			}
		}

		return ret;
	}

	/**
	 * Returns null on any failure. Otherwise the payload after character 6 is split. The first
	 * field is decoded from hex to text, the second and third stay hex, and fields beyond the
	 * third are dropped. With fewer than three fields the whole payload is decoded as text.
	 */
	public String getCardInfo() {
		String ret = null;
		if (simHelper.writeCMDSmall("1007")) {
			String retString = null;
			try {
				retString = getRet();
			} catch (Exception e) {
				return ret;
			}
			if (retString.startsWith("1007")) {
				// fields are separated by the hex code of '%'
				String temp=retString.substring(6);			 
				String []strArray=temp.split("25");				
				StringBuffer tempStringBuffer=new StringBuffer();
				if(strArray!=null&&strArray.length>=3)
				{
					tempStringBuffer.append(Toolkit.hexStr2Str(strArray[0]));
					tempStringBuffer.append("%");
					tempStringBuffer.append(strArray[1]);
					tempStringBuffer.append("%");
					tempStringBuffer.append(strArray[2]);
				}else {
					tempStringBuffer.append(Toolkit.hexStr2Str(temp));
				}
				

				ret=tempStringBuffer.toString();
			}
		}

		return ret;
	}

	/**
	 * The whole reply must equal one of three values exactly. Any other reply, or a write failure,
	 * returns the initial 1001 result.
	 */
	public Result getVCardSignState() {
		Result ret = new Result("1001", "getVCardSignState 异常", "");
		String sendstring = "1016";
		if (simHelper.writeCMDSmall(sendstring)) {
			String retString = null;
			try {
				retString = getRet();
			} catch (Exception e) {
				if (e.getMessage() != null) {
					ret = new Result("1001", "getVCardSignState 异常" + e.getMessage(), "");
				}
				return ret;
			}
			if (retString != null && retString.startsWith("1016")) {
				String confirmString = retString.toLowerCase();
				if ("10160d0100".equals(confirmString)) {
					ret = new Result("2000", "V盾签名一直开启，V盾签名将一直在线有效", "");
				} else if ("10160d0101".equals(confirmString)) {
					ret = new Result("2001", "V盾按需开启，同时V盾签名功能已打开", "");
				} else if ("10160d0102".equals(confirmString)) {
					ret = new Result("2002", "V盾按需开启，同时V盾签名功能已关闭", "");
				}

			}
		}

		return ret;
	}

	/**
	 * True only when the whole reply is exactly "10160d0103". Failures and other replies give
	 * false.
	 */
	public boolean closeVSignFunction() {
		boolean ret = false;
		String sendstring = "101600";

		if (simHelper.writeCMDSmall(sendstring)) {
			String retString = null;
			try {
				retString = getRet();
			} catch (Exception e) {
				return ret;
			}
			if (retString == null || !retString.startsWith("1016")) {
			} else {
				String confirmString = retString.toLowerCase();
				if (!"10160d0103".equals(confirmString)) {
				} else {
					ret = true;
				}
			}
		}
		return ret;
	}

	/**
	 * Reads one reply after the write, discarding it and any read error.
	 */
	public void callStkOnlineAlwaysSetting() {
		String sendstring = "101100";
		try {
			simHelper.writeCMDSmall(sendstring);
		} catch (Exception e1) {
			e1.printStackTrace();
			return;
		}
		try {
			getRet();
		} catch (Exception e) {
			return;
		}

	}

	/**
	 * Write only. Any reply is left unread on the channel.
	 */
	public void callStkFunctionSetting() {
		String sendstring = "101101";
		try {
			simHelper.writeCMDSmall(sendstring);
		} catch (Exception e1) {
			e1.printStackTrace();
			return;
		}

	}

	/**
	 * Sends the SHA-1 hex of data under "1026". On "0101" it returns the bytes after the
	 * 10-character status. On "0103" it waits 100 ms and reads again without resending. "0100" and
	 * "0104" throw 0x3EC and 0x3ED, and anything else throws 0x3eb. There is no retry limit, and
	 * an interrupt during the wait is ignored.
	 */
	public byte[] signRSA1024(String data) throws BakException {
		if (data == null)
			throw new BakException("输入错误", 0x3EA);
		if (data.length() == 0) {
			throw new BakException("输入错误", 0x3EA);
		}

		String hexTemp = DecriptTest.SHA1(data);
		String sendstring = "1026" + hexTemp;

		if (!simHelper.writeCMDSmall(sendstring)) {
			throw new BakException("发送失败", 0x3eb);
		}
		// poll until the card returns a signature or a final status
		do {
			String retString = null;
			try {
				retString = getRet();
			} catch (Exception e) {
				throw new BakException("返回错误", 0x3eb);
			}

			if (retString.startsWith("10260d0101")) {
				return FileManager.hexToBytes(retString.substring(10));
			} else if (retString.startsWith("10260d0103")) {
				try {
					Thread.currentThread();
					Thread.sleep(100L);
				} catch (InterruptedException ie) {
				}

			} else {
				if (retString.startsWith("10260d0100"))
					throw new BakException("取消", 0x3EC);
				if (retString.startsWith("10260d0104"))
					throw new BakException("无权限", 0x3ED);
				throw new BakException("返回错误", 0x3eb);
			}
		} while (true);
	}

	public boolean isAddSignByHand() {
		String cardInfoString = null;
		try {
			cardInfoString = getCardInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
		boolean ret = false;
		if (cardInfoString != null) {
			// The third ';'-separated field of the card info is cut at its first '%'. A fixed
			// literal prefix is removed and the rest is parsed as a version. For example,
			// prefix+"3.2" gives 3.2, so the result is true. A parse failure leaves 0, which gives
			// false.
			String[] stringArray = cardInfoString.split(";");
			if (stringArray.length >= 3) {
				String[] tempArray=	stringArray[2].split("%");
				String infoTemp=stringArray[2];
				if(tempArray!=null&&tempArray.length>=3)
				{
					infoTemp=tempArray[0];
				}
				String[] vNumArray=infoTemp.split("%");
				String vStr=vNumArray[0].replaceAll("mitavik", "");
				float version = 0;
				try {
					version = Float.parseFloat(vStr);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				
				if (version >= 3.1F)
					ret = true;
			}
		}
		return ret;
	}

	/**
	 * Writes the pop-up request without reading. isCanPopSTK must be called next to consume the
	 * reply.
	 */
	public void sendPopSTK() {
		String sendstring = "101100";
		Log.d("qgy", "发送" + sendstring);
		try {
			simHelper.writeCMDSmall(sendstring);
		} catch (Exception e1) {
			e1.printStackTrace();
			return;
		}
	}

	/**
	 * Reads without writing, so it depends on sendPopSTK having just sent "101100". True only for
	 * the exact reply "10110d0101".
	 */
	public boolean isCanPopSTK() {
		boolean ret = false;
		String retString = null;
		try {
			retString = getRet();
		} catch (Exception e) {
			return ret;
		}
		if (retString == null || !retString.startsWith("1011")) {

		} else {
			String confirmString = retString.toLowerCase();
			if ("10110d0100".equals(confirmString)) {

			} else if ("10110d0101".equals(confirmString)) {
				ret = true;
			}

		}

		return ret;
	}

	public void close() {
		if (simHelper != null)
			simHelper.close();

	}

	public boolean hasPermissionProblem() {
		return simHelper.hasPermissionProblem();
	}

	/**
	 * Works like signRSA1024 with SHA-256 under "1006". After "0101" the first half is kept and
	 * "1038" is sent for the rest.
	 */
	public byte[] signRSA2048(String data) throws BakException {
		if (data == null)
			throw new BakException("输入错误", 0x3EA);
		if (data.length() == 0) {
			throw new BakException("输入错误", 0x3EA);
		}

		String hexTemp = HashUtils.SHA256(data);
 
		String sendstring = "1006" + hexTemp;

		if (!simHelper.writeCMDSmall(sendstring)) {
			throw new BakException("发送失败", 0x3eb);
		}
		String signData="";
		do {
			String retString = null;
			try {
				retString = getRet();
			} catch (Exception e) {
				throw new BakException("返回错误", 0x3eb);
			}

			if (retString.startsWith("10060d0101")) {
				signData=retString.substring(10);
				// the signature is returned in two parts; fetch the second one
				if( !simHelper.writeCMDSmall("1038"))
				{
					throw new BakException("发送失败", 0x3eb);
				}
				
				do {
					  retString = null;
					try {
						retString = getRet();
					} catch (Exception e) {
						throw new BakException("返回错误", 0x3eb);
					}

					// A "1038" reply is returned, as first half plus its payload after the echo,
					// only when it is longer than 128 characters. Shorter "1038" replies, status
					// replies included, fall into this branch and the loop reads again.
					if (retString.startsWith("1038")) {
						if(retString.length()>128)
							return FileManager.hexToBytes(signData+retString.substring(4));
					} else if (retString.startsWith("10380d0103")) {
						try {
							Thread.currentThread();
							Thread.sleep(100L);
						} catch (InterruptedException ie) {
						}

					} else {
						if (retString.startsWith("10380d0100"))
							throw new BakException("取消", 0x3EC);
						if (retString.startsWith("10380d0104"))
							throw new BakException("无权限", 0x3ED);
						throw new BakException("返回错误", 0x3eb);
					}
				} while (true);
				
				
			} else if (retString.startsWith("10060d0103")) {
				try {
					Thread.currentThread();
					Thread.sleep(100L);
				} catch (InterruptedException ie) {
				}

			} else {
				if (retString.startsWith("10060d0100"))
					throw new BakException("取消", 0x3EC);
				if (retString.startsWith("10060d0104"))
					throw new BakException("无权限", 0x3ED);
				throw new BakException("返回错误", 0x3eb);
			}
		} while (true);
	}

	/**
	 * Holds the last SM certificate parsed by getSMCertificate.
	 */
	private SMCertificate signSmCert = null;

	/**
	 * Uses the same paging protocol as getX509 with the "104c" command and the SmCertData cache
	 * file. There is no in-memory check, so every call talks to the card. When the card confirms
	 * the cached copy, the file is written back unchanged.
	 */
	public SMCertificate getSMCertificate() throws  BakException , CertificateException {
		String certExit = "0100";
		String cerPath = mContext.getFilesDir().getAbsolutePath() + "/SmCertData";
		File cerFile = new File(cerPath);
		byte[] certByte = readX509FromFile(cerFile);
		if (cerFile.exists() && certByte != null) {

			try {
				MessageDigest sha1 = MessageDigest.getInstance("SHA1");
				sha1.update(certByte);
				byte[] digest = sha1.digest();
				if (digest != null)
					certExit = FileManager.IntToByteOneHex(digest.length) + FileManager.bytesToHex(digest);
			} catch (Exception e) {
			}
		}
		String retString = "";
		int n = 0;
		while (simHelper.writeCMDSmall("104c" + FileManager.IntToByteOneHex(n) + certExit)) {
			certExit = "";
			String temp = "";
			try {
				temp = getRet();
			} catch (Exception e) {
				throw new BakException("接收失败", 0x3EB);
			}
			if (temp.equals("104c0d0104")) {
				throw new BakException("无权限", 0x3ED);
			}

			if (temp.equals("104c0d0105")) {
				try {
					signSmCert = SMCertificate.getInstance(certByte);
					writeX509ToFile(cerFile, certByte);
					return signSmCert;
				} catch (Exception e) {
					throw new BakException("证书异常", 0x3EB);
				}

			}

			if (temp.equals("104c0f03efefef")) {
				certByte = FileManager.hexToBytes(retString);
				try {
					signSmCert = SMCertificate.getInstance(certByte);
					writeX509ToFile(cerFile, certByte);
					return signSmCert;
				} catch (Exception e) {
					throw new BakException("证书异常", 0x3EB);
				}
			}
			retString = retString + temp.substring(4);
			n++;
		}
		throw new BakException("发送失败", 0x3EB);
	}

	/**
	 * Hashes SM3 over the hex of Z followed by the message bytes in the default charset. Z comes
	 * from SM2 using a fixed hex user ID and the certificate's public-key coordinates, so each
	 * call first fetches the SM certificate.
	 */
	public byte[] signSM(String data) throws BakException {
		if (data == null)
			throw new BakException("输入错误", 0x3EA);
		if (data.length() == 0) {
			throw new BakException("输入错误", 0x3EA);
		}
		String hexdata = FileManager.bytesToHex(data.getBytes()); 
		String temp1;
		byte[] zpading;
		try {
			SMCertificate smc = getSMCertificate();
			String smx = smc.getSmX();
			String smy = smc.getSmY();
			 
			String userID = "31323334353637383132333435363738";
			zpading = SM2.Instance().sm2GetZSM(FileManager.hexToBytes(userID), smx, smy);
			temp1 = FileManager.bytesToHex(zpading) + hexdata;
			 
		} catch (CertificateException e1) {
			// A certificate failure of either type is reported as 0x3EA, not the usual 0x3EB.
			throw new BakException("获取证书公钥失败", 0x3EA);
		} catch (BakException e1) {
			throw new BakException("获取证书公钥失败", 0x3EA);
		}
		String hexTemp = SM3.sm3Hash(temp1);
		String sendstring = "1046" + hexTemp;
		Log.d("qgy", sendstring);
		if (!simHelper.writeCMDSmall(sendstring)) {
			throw new BakException("发送失败", 0x3eb);
		}

		String signData = "";
		do {
			String retString = null;
			try {
				retString = getRet();
				Log.d("qgy", retString);
			} catch (Exception e) {
				throw new BakException("返回错误", 0x3eb);
			}
			if (retString.startsWith("10460d0101")) {
				signData = retString.substring(10);
				// The card returns raw r||s, 32 bytes each, which is 128 hex characters.
				if (signData.length() != (64 * 2))
					throw new BakException("返回错误,签名数据异常", 0x3eb);
				// DER-encode the raw r||s signature as SEQUENCE { INTEGER r, INTEGER s }
				byte[] signSMTemp = FileManager.hexToBytes(signData);
				byte[] signR = new byte[32];
				byte[] signS = new byte[32];
				System.arraycopy(signSMTemp, 0, signR, 0, 32);
				System.arraycopy(signSMTemp, 32, signS, 0, 32);
				String sign = "";

				// Masking and shifting by 7 tests bit 7 of the first byte. When it is set, a 00
				// byte is added so the INTEGER stays positive, and its length becomes 0x21 instead
				// of 0x20.
				if (((signR[0] & 0xf0) >> 7) == 1) {
					sign += "022100" + FileManager.bytesToHex(signR);
				} else {
					sign += "0220" + FileManager.bytesToHex(signR);
				}
				if (((signS[0] & 0xf0) >> 7) == 1) {
					sign += "022100" + FileManager.bytesToHex(signS);
				} else {
					sign += "0220" + FileManager.bytesToHex(signS);
				}
				// The content is at most 35+35 = 70 bytes, so one length byte is enough. For
				// example, r with its high bit set and s without gives 35+34 = 69, so the header
				// is "30" followed by "45".
				int allLenght = sign.length() / 2;
				sign = "30" + FileManager.IntToByteOneHex(allLenght) + sign;
				return FileManager.hexToBytes(sign);
			} else if (retString.startsWith("10460d0103")) {
				try {
					Thread.currentThread();
					Thread.sleep(100L);
				} catch (InterruptedException ie) {
				}
			} else {
				if (retString.startsWith("10460d0100"))
					throw new BakException("取消", 0x3EC);
				if (retString.startsWith("10460d0104"))
					throw new BakException("无权限", 0x3ED);
				throw new BakException("返回错误", 0x3eb);
			}
		} while (true);
	}

	public boolean issupportSM()
	{
		boolean ret = false;
		String	cardinfo=getCardInfo();
		if(cardinfo!=null)
		{
			// The third ';'-separated field must start with the fixed prefix. The three characters
			// after it are parsed, so "4.1…" gives 4.1 and returns true. A parse failure leaves
			// false.
			String []res = cardinfo.split(";");	
			if(res.length>=3)
			{
				String micnet=res[2];
				if(micnet.startsWith("mitavik"))
				{
					String temp=micnet.replaceAll("mitavik", "");
					temp=temp.substring(0, 3);
					try {
						float td=Float.valueOf(temp);							
						if(td>=4.0)	
							ret=true;
						else ret=false;	
					} catch (Exception e) {
					}						
				}    					 
				
			}
		}
		return ret;
	}
	/**
	 * Uses the same paging protocol as getX509 with "102c" and the RSA2048CertData cache file. It
	 * always queries the card, and it stores the result in mX509Cer.
	 */
	public X509Certificate getRSA2048X509() throws BakException {
		String certExit = "0100";
		String cerPath = mContext.getFilesDir().getAbsolutePath() + "/RSA2048CertData";
		File cerFile = new File(cerPath);
		byte[] certByte = readX509FromFile(cerFile);
		if (cerFile.exists() && certByte != null) {

			try {
				MessageDigest sha1 = MessageDigest.getInstance("SHA1");
				sha1.update(certByte);
				byte[] digest = sha1.digest();
				if (digest != null)
					certExit = FileManager.IntToByteOneHex(digest.length)
							+ FileManager.bytesToHex(digest);
			} catch (Exception e) {
			}
		}
		String retString = "";
		int n = 0;
		while (simHelper.writeCMDSmall("102c" + FileManager.IntToByteOneHex(n) + certExit)) {
			certExit = "";
			String temp = "";
			try {
				temp = getRet();
			} catch (Exception e) {
				throw new BakException("接收失败", 0x3EB);
			}
			if (temp.equals("102c0d0104")) {
				throw new BakException("无权限", 0x3ED);
			}

			if (temp.equals("102c0d0105")) {
				try {
					mX509Cer = X509Certificate.getInstance(certByte);
					return mX509Cer;
				} catch (CertificateException e) {
					throw new BakException("证书异常", 0x3EB);
				}

			}

			if (temp.equals("102c0f03efefef")) {
				try {
					mX509Cer = X509Certificate.getInstance(FileManager.hexToBytes(retString));

					writeX509ToFile(cerFile, mX509Cer.getEncoded());

					return mX509Cer;
				} catch (CertificateException e) {
					throw new BakException("证书异常", 0x3EB);
				}
			}
			retString = retString + temp.substring(4);
			n++;
		}
		throw new BakException("发送失败", 0x3EB);
	}
	public String getBakVersion() {
		return "1.0";
	}
	
}
