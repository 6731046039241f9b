/*
 * Builds ISO 7816-style command APDUs as hex strings for a card or key token and exchanges them
 * through sessionHelper.exchangeData. Each exchange fills a DataBuffer whose count holds the
 * card's status word and whose offset holds the response length. Most methods return the nonzero
 * transport code when an exchange fails, the status word when the card answers something other
 * than 0x9000, and 0 otherwise. When the card answers 61xx, methods put xx into a buffer's offset
 * and call getResponse to fetch the pending bytes. Larger flows chain these calls: verifyPin uses
 * readPublicKey and verifyPublicKeySignature before RSA-encrypting the PIN, and readFile and
 * writeFile call selectFileById before moving data in 100-byte pieces. The instance is a lazily
 * created singleton, and decrypt, showDisplayLines and readDisplayInput act on the static mDevice,
 * so setDevice must run before them.
 */
package com.seltarix.asp;

import app.ble.tsp.DeviceManager;
import app.keycontainer.ContainerConstants;
import app.nfc.model.DataBuffer;
import app.nfc.model.TagInfo;
import app.security.util.DesCipher;
import app.security.util.HexUtil2;
import app.sdk.log.Logger2;

import android.content.Context;

import java.util.Arrays;

/**
 * As a StringCipher, decrypt round-trips data through the card, while encrypt returns null without
 * sending anything.
 */
public class CardApduCommands implements ContainerConstants,StringCipher {
	private static final String CLA_ZERO = "00";
	private static final String INS_30 = "30";
	private static final String INS_EE = "EE";
	private static final String INS_34 = "34";
	private static final String INS_88 = "88";
	private static final String INS_20 = "20";
	private static final String INS_2A = "2A";
	private static final String INS_C6 = "C6";
	private static final String INS_C2 = "C2";
	private static final String INS_F2 = "F2";
	private static final String INS_F4 = "F4";
	private static final String INS_F6 = "F6";
	private static final String INS_52 = "52";
	private static final String INS_AF = "AF";
	private static final String INS_CE = "CE";
	private static final String INS_8D = "8D";
	private static final String P1_ZERO = "00";
	private static final String P1_01 = "01";
	private static final String P1_02 = "02";
	private static final String P1_03 = "03";
	private static final String LC_80 = "80";
	private static final String LE_FF = "FF";
	private static final String SW_82 = "82";
	private static final String SW_83 = "83";
	private static final String SW_84 = "84";
	private static final String CMD_INIT_DEVICE = "0000020474F0F1020000FF";
	private static final String CLA_ZERO_ALT = "00";
	private static final String PADDING_FF_DATA = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF";
	private static final String LC_80_CMD = "80";
	private static final String CMD_SETUP_CHANNEL = "00000300A0F0F1030000FF";
	private static final String LEN_04 = "04";
	private static final String SESSION_INIT_DATA = "5572616E7553616665204B657920312E32000000000000004E010000190000004842000001000000010000000E0000004E0100009C0000000000000038010000484220313233343536373800CDABBADC383530333230323437313233000000000D0400000A0000000000000005000000000000000800000001000000000A000000000000000A000F000000060100010000000000000000000000000000000000";
	private static final String LEN_02 = "02";
	private static final String OPEN_TOKEN_DATA = "5572616E7553616665204B657920312E320000005031315F4F70656E544F4B45";
	private static final String SW_84_ALT = "84";
	private static final String CMD_SELECT_CHANNEL = "0000040004F0F1040000FF";
	
	private static final String INS_E0 = "E0";
	private static final String CMD_PREFIX_30 = "00300000";
	
	private static final String INS_A4 = "A4";
	public static final int MODE_DEFAULT = 0;
	private static final String INS_B4 = "B4";
	public static final int FILE_TYPE_5 = 5;
	private static final String INS_D4 = "D4";
	public static final int FILE_TYPE_6 = 6;
	private static final String INS_B0 = "B0";
	public static final int FILE_TYPE_8 = 8;
	private static final String INS_D6	= "D6";
	public static final int FILE_TYPE_10 = 10;
	private static final String INS_B2	= "B2";
	/**
	 * Size in bytes of the RSA blocks used here: the padded PIN and session-key blocks, the
	 * modulus copied out of a public-key read, and the signature read back for verification.
	 */
	private static final int RSA_KEY_BYTES = 128;
	
	private static final String INS_E2 = "E2";
	private static final String INS_DC = "DC";
	private static final String INS_C0 = "C0";
	
	private static final String INS_A2 = "A2";

	private static final String INS_5E = "5E";
	private static final String LEN_0B = "0B";
	private static final String LEN_0A = "0A";
	private static final String INS_CA = "CA";
	private static final String SW_82_ALT = "82";
	private static final String SW_83_ALT = "83";
	private static final String SW_84_ALT2 = "84";
	private static final String SW_8A = "8A";
	private static final String SW_86 = "86";
	
	private static final String INS_32 = "32";
	private static String RSA_PUBLIC_KEY_HEX = "BF453588483B48FE6E7B032DBFD7D1FCF23A63568E3995D4EA42B1D9988993CA5E05AA00865B52DE36ED9C52F98F266190C347FF51D98AB0C8EA960C066F66541D0F21F33518517F09E65067130F81B4C696405DF1965AEF7921353269CA5B9339E515DFC8C995D9478E4F94D66A1F69D93C0967F4F13D02BA9A0302C77924D1";

	/**
	 * Evaluated in the static initializer, so the top stack frame belongs to this class; the name
	 * labels log lines and is also the lock object in getInstance.
	 */
	private static String TAG_CLASS_NAME = (new Exception()).getStackTrace()[0].getClassName();
	private static String LOG_TAG = "<" + TAG_CLASS_NAME + ">";

	public static CardApduCommands instance = null;
	
	/**
	 * Refers to the buffer array of the reply to the first read in readCertificate.
	 */
	public byte[] lastResponseData;
	boolean sessionReady = true;
	/**
	 * Hex accumulator for readCertificate; this class only appends to it, so repeated reads keep
	 * growing it unless a caller resets it.
	 */
	public String certData = "";
	public DeviceManager sessionHelper = new DeviceManager();
	
	/**
	 * Static, so the device set through setDevice is shared by every caller of decrypt,
	 * showDisplayLines and readDisplayInput.
	 */
	private static TagInfo mDevice;

	private CardApduCommands() {
		
	}

	/**
	 * The null check and the construction both run under the lock, so concurrent first calls
	 * create a single instance.
	 */
	public static CardApduCommands getInstance() {
		synchronized (TAG_CLASS_NAME) {
			if (instance == null) {
			      instance = new CardApduCommands();
			 }
		}
		return instance;
	}
	

	/**
	 * Passes 1 as the exchange's last argument; sendApduWithTimeout lets the caller choose that
	 * value instead.
	 */
	public int sendApdu(TagInfo dev, String bComm, DataBuffer retData){
		return  sessionHelper.exchangeData(dev, bComm, retData, 1);
	}

	/**
	 * The caller must set retData.offset to the number of bytes to fetch, usually the low byte of
	 * a 61xx status. The result replaces retData's offset, count and leading buffer bytes. Null
	 * arguments return 268435459 without any exchange.
	 */
	public int getResponse(TagInfo dev, DataBuffer retData){
		 
		if (dev == null || retData == null) {
			return 268435459;
		}
		
		DataBuffer major = new DataBuffer();
		// Builds GET RESPONSE with P1 and P2 set to 00 and Le taken from retData.offset, for
		// example offset 0x80 gives 00C0000080.
		String command = "00C0" + HexUtil2.toHex(0,2) + HexUtil2.toHex(0,2)
				+ HexUtil2.toHex(retData.offset,2);
		int nRet = sendApdu(dev,command, major);
		if (nRet != 0) {
			return nRet;
		}
		// Copies the new length and status first, then the major.offset response bytes to the
		// start of the caller's buffer.
		retData.offset = major.offset;
		retData.count = major.count;
		HexUtil2.copyBytes(retData.buffer, major.buffer, 0, 0, major.offset);
		return 0;
	}

	public int resetCard(TagInfo dev, DataBuffer retData) {
		String bComm = "fefefefe00";

		// The fixed command goes through the normal exchange path; a delivered reply other than
		// 0x9000 turns into its status word.
		int nRet = sendApdu(dev,bComm, retData);
		Logger2.debug(LOG_TAG, "复位指令返回数据_nRet = " + nRet);
		Logger2.debug(LOG_TAG, "复位指令返回数据_retData.SW = " + retData.count);
		Logger2.debug(LOG_TAG, "复位指令返回数据_retData.retData = " + HexUtil2.bytesToHex(retData.buffer));
		
		if(nRet == 0 && retData.count != 0x9000)
		{
			nRet = retData.count;
		}

		return nRet;
	}

	public int selectApplication(TagInfo dev, String strAID, DataBuffer retData){
		// Lc is half the AID's hex length, so a 16-digit AID gives 00A4040008 followed by the AID.
		String bComm = "00A40400" + String.format("%02X", strAID.length()/2) + strAID;

		int nRet = this.sendApdu(dev,bComm,retData);

		// Any transport failure is reported as -1 here, while most other methods pass the exchange
		// code through unchanged.
		if(nRet != 0) {
			nRet = -1;
		}else if(0x9000 != retData.count){
			nRet = retData.count;
		}
		return nRet;
	}

	public int readSerialNumber(TagInfo dev, DataBuffer retData){
		// READ BINARY with P1 0x90, whose high bit selects short file identifier 0x10 under ISO
		// 7816-4, at offset 0 for Le 0x0C, which is 12 bytes.
		String bComm = "00B090000C";
		int nRet = sendApdu(dev,bComm, retData);
		
		
		if(nRet == 0)
		{	
			if(retData.count != 0x9000){
				// A rejected read reports 1 rather than the status word.
				nRet = 1;
			}else if(retData.count == 0x9000)
			{
				byte[] SNdata = retData.buffer;
				String strSNdata = HexUtil2.bytesToHex(SNdata);
				// Keeps the 12 requested bytes as 24 hex digits; substring throws if the hex form
				// of the buffer is shorter.
				strSNdata = strSNdata.substring(0, 24);
				
				Logger2.debug(LOG_TAG,"读取SN序列号文件（二进制文件）：10文件_返回数据  = "+strSNdata);
				Logger2.debug(LOG_TAG,"读取序列号：返回的序列号长度_strSNdata.length = "+strSNdata.length());
				Logger2.debug(LOG_TAG,"读取序列号：返回的序列号长度_SNdata.length = "+SNdata.length);
				
				if(strSNdata.length() != 24 )
				{
					nRet = -1;
				}else{
					nRet = 0;
				}
			}
			else
			{
				nRet = 0;
			}
		}
		return nRet;
	}

	/**
	 * Only file 0x8D is read, and other IDs return 0 without any exchange. The first reply starts
	 * with a two-byte total length, which sets how many further chunks are read. Every chunk is
	 * appended as hex to certData.
	 */
	public int readCertificate(TagInfo dev, int nFileID,int nFileOffset, int nSize, DataBuffer retData){
			
		String bComm;

		if (dev == null || retData == null) {
			return 268435459;
		}

		if (nFileID != 0x8D) {
			return 0;
		}

		// P1 0x8D has its high bit set, so ISO 7816-4 reads it as short file identifier 0x0D, with
		// P2 as the starting offset. Later chunks carry the plain offset in P1P2 instead.
		bComm = "00B0" + HexUtil2.toHex(nFileID,2) 
				+ HexUtil2.toHex(nFileOffset,2)
				+ HexUtil2.toHex(nSize,2);
		
		Logger2.debug(LOG_TAG,"读取证书指令：第一条  = "+bComm);
	
		int nRet = sendApdu(dev,bComm, retData);
		this.lastResponseData = retData.buffer;
		certData = certData + HexUtil2.bytesToHex(retData.buffer).substring(0, nSize*2);
		
		if(nRet == 0)
		{
			// The first four hex digits are the big-endian total length of the data that follows
			// the two-byte prefix.
			String strCertLen = HexUtil2.bytesToHex(retData.buffer).substring(0, 4);
			Logger2.debug(LOG_TAG,"读取证书指令：获取证书数据的总长度  strCertLen = "+strCertLen);
			int intCertLen = Integer.parseInt(strCertLen, 16);
			Logger2.debug(LOG_TAG,"读取证书指令：获取证书数据的总长度  intCertLen = "+intCertLen);
			
			// Example with nSize 200 and a prefix of 530: the first read covered bytes 0–199. The
			// loop runs 530/200 = 2 times, reading 200 bytes at 200 and then 530%200+2 = 132 bytes
			// at 400, 532 bytes in all including the prefix.
			int F5_length = intCertLen %nSize +2;
			nFileOffset = nFileOffset + nSize;
			
			for(int i =1; i<= intCertLen/nSize; i++){
				
				if(i != intCertLen/nSize )
				{		
					bComm ="00B0" + HexUtil2.toHex(nFileOffset,4) + HexUtil2.toHex(nSize,2);
					Logger2.debug(LOG_TAG,"读取证书指令：for循环里的第"+i+"条strCommand = " + bComm);
					
					nRet = sendApdu(dev,bComm, retData);
					if(nRet != 0)
					{
						break;
					}
					certData = certData + HexUtil2.bytesToHex(retData.buffer).substring(0, nSize*2);
					Logger2.debug(LOG_TAG,"读取证书指令返回的证书数据(for循环的 "+i+" 次)：  strCertAll = " +certData);
					nFileOffset = nFileOffset + nSize;
				}
				else{
							
					bComm ="00B0" + HexUtil2.toHex(nFileOffset,4) + HexUtil2.toHex(F5_length ,2);
					Logger2.debug(LOG_TAG,"读取证书指令：最后一条strCommand = " + bComm);
					nRet = sendApdu(dev,bComm, retData);
					if(nRet != 0)
					{
						break;
					}
					certData = certData + HexUtil2.bytesToHex(retData.buffer).substring(0, F5_length*2);
					Logger2.debug(LOG_TAG,"读取证书指令返回的证书数据(for循环的 "+i+" 次)：  strCertAll = " +certData);

				} 	
			}
		}
		
		return nRet;
		
	}
	
	public int getKeyType(TagInfo dev, DataBuffer retData)
	{
		// Reads 4 bytes from short file 0x11 (P1 0x91); only the fourth byte decides the result.
		String bComm = "00B0910004";
		int nRet = sendApdu(dev,bComm, retData);
		if(nRet == 0)
		{
			nRet = retData.count;
			// After a 0x9000 reply the status is replaced by the key type: 1 or 2 when byte 3
			// holds that value, else 0. Any other status is returned as it is.
			if(nRet == 0x9000)
			{
				if(retData.buffer[3]  == 0x01)
				{
					nRet = 1;
				}
				else if(retData.buffer[3]  == 0x02)
				{
					nRet = 2;
				}
				else
				{
					nRet = 0;
				}
			}
		}
		
		return nRet;
	}


	
	public int initChannel(TagInfo dev){
		String bComm;
		DataBuffer retData = new DataBuffer();
		// Fixed command; its status is the only result, and 0x9000 becomes 0.
		bComm = "003382A606800104820112";
				
		int nRet = sendApdu(dev,bComm, retData);
		if(nRet == 0)
		{
			if(retData.count != 0x9000){
				nRet = retData.count;
			}
		}
		
		return nRet;
	}

	/**
	 * Sends pData with command 00 2A and P1P2 90 81, and returns only the status, without reading
	 * any output. The length must be a multiple of 64 (0 included), otherwise it returns
	 * 268435459.
	 */
	public int encryptBlock(TagInfo dev, byte bAlgID, byte[] pData, int ulDataLen){
		if (dev == null || pData == null || ulDataLen % 64 != 0) {
			return 268435459;
		}

		byte bDecAlg = (byte) (bAlgID << 4);
		DataBuffer retData = new DataBuffer();

		byte[] pDataLocal = new byte[ulDataLen];
		String strCommand = "002A";
		if (ulDataLen == 0) {
			strCommand += "9081";
			strCommand += HexUtil2.toHex(ulDataLen,2);
		} else {
			HexUtil2.copyBytes(pDataLocal, pData,0, 0, (int) ulDataLen);
			strCommand += "9081";
			// Lc is one byte, so 64 becomes 40 and 192 becomes C0.
			strCommand += HexUtil2.toHex(ulDataLen,2);
			strCommand += HexUtil2.bytesToHex(pDataLocal);
		}

		int nRet = sendApdu(dev,strCommand, retData);
		if (nRet != 0) {
			return nRet;
		}
		if (retData.count != 0x9000) {
			return retData.count;
		}
		
		return 0;	
	}

	/**
	 * Same 00 2A command with P1P2 90 80. A 61xx reply is followed by a GET RESPONSE that fills
	 * retData.
	 */
	public int encryptSegment(TagInfo dev, byte bAlgID, byte[] pData,int ulDataLen, DataBuffer retData){
		
		if (dev == null || pData == null) {
			return 268435459;
		}

		int nRet;
		byte bDecAlg = (byte) (bAlgID << 4);

		byte[] pDataLocal = new byte[ulDataLen];
		String strCommand = "002A";
		HexUtil2.copyBytes(pDataLocal, pData,0, 0, (int) ulDataLen);
		strCommand += "9080";
		strCommand += HexUtil2.toHex(ulDataLen,2);
		if (ulDataLen != 0) {
			strCommand += HexUtil2.bytesToHex(pDataLocal);
		}
		nRet = sendApdu(dev,strCommand, retData);
		// Only negative exchange codes stop here; positive ones continue to the status check.
		if (nRet < 0) {
			return nRet;
		}
		// Any status other than 61xx, including 0x9000 and error words, returns the exchange code
		// (0 after a delivered reply), so callers must read retData.count themselves.
		if ((retData.count & 0xff00) != 0x6100) {
			return nRet;
		}
		retData.offset = retData.count& 0x00FF;
		nRet = getResponse(dev,retData);
		if (nRet < 0) {
			return nRet;
		}
		if (retData.count == 0x9000) {
			return 0;
		} else {
			return retData.count;
		}
		
	}

	/**
	 * Selects the private key file and collects the card's reply. On a delivered reply the method
	 * returns the final status word, 0x9000 on success, not 0.
	 */
	public int selectKeyForSigning(TagInfo dev, int wPriFileID, DataBuffer retData, int signKeyLen){
		if (dev == null || wPriFileID <= 0 || wPriFileID > 0xFFFF) {
			return 268435459;
		}

		String strCommand;
		// Key lengths 2048 and 15 use 80 CA 01 00 02 with the file ID as data; every other length
		// puts the ID in P1P2 of 80 C2 with a trailing 00.
		if (signKeyLen != 2048
				&& signKeyLen != 15) {
			strCommand = "80C2" + HexUtil2.toHex(wPriFileID,4) + "00";
		} else {
			strCommand = "80CA" + HexUtil2.toHex(1,2)
					+ HexUtil2.toHex(0,2)
					+ HexUtil2.toHex(2,2) + HexUtil2.toHex(wPriFileID,4);
		}
		int nRet = sendApdu(dev,strCommand, retData);
		if (nRet != 0) {
			return nRet;
		}
		nRet = retData.count;
		// Status 6100 announces 256 bytes, which are fetched in two parts. A GET RESPONSE for 128
		// bytes must end in 61xx, and the second part then comes from a request for xx bytes and
		// must end in 0x9000.
		if (nRet == 0x6100) {
			DataBuffer retDataTemp = new DataBuffer();
			retDataTemp.offset = 128;
			nRet = getResponse(dev,retDataTemp);
			if (nRet != 0) {
				return nRet;
			}
			nRet = retDataTemp.count;
			if ((nRet & 0xff00) != 0x6100) {
				return nRet;
			}

			HexUtil2.copyBytes(retData.buffer, retDataTemp.buffer,0, 0, retDataTemp.offset);

			retDataTemp.offset = (retDataTemp.count & 255);
			nRet = getResponse(dev,retDataTemp);
			if (nRet != 0) {
				return nRet;
			}
			nRet = retDataTemp.count;
			if (nRet != 0x9000) {
				return nRet;
			}

			// The second part lands at index 128, and offset is set to 256 whatever length the
			// second reply had.
			HexUtil2.copyBytes(retData.buffer, retDataTemp.buffer, 128, 0,retDataTemp.offset);

			retData.offset = 256;
			nRet = retDataTemp.count;
		} else if ((nRet & 0xff00) == 0x6100) {
			retData.offset = (nRet & 0x00FF);
			nRet = getResponse(dev, retData);
			if (nRet == 0) {
				nRet = retData.count;
			}
		}
		return nRet;
	}

	/**
	 * Sends VERIFY in one of three forms, chosen by bSecureMessaging and codeFormat, and returns 0
	 * only when the final reply is 0x9000.
	 */
	public int verifyPin(TagInfo dev, byte bSecureMessaging, byte bPinID, String strPin, byte bMacByte, byte codeFormat){
		
		String strCommand;

		DataBuffer retData;
		String strInputPinCode = strPin;
		
		int nRet = 0;
		if (dev == null) {
			return 268435459;
		}
		retData = new DataBuffer();
		if (nRet != 0) {
			return nRet;
		}		
		
		if (bSecureMessaging == 0)
		{
			// Format 0x01 treats strPin as characters, so Lc is the character count. Other plain
			// formats expect strPin already in hex, so Lc is half its length.
			if(codeFormat == 0x01){
				strCommand = "0020" + HexUtil2.toHex(0,  2) + HexUtil2.toHex(bPinID, 2)
				+ HexUtil2.toHex(strInputPinCode.length(), 2) + HexUtil2.asciiToHex(strInputPinCode);
			}else if(codeFormat == (byte)0x08){
				// Format 0x08 sends a fixed command and ignores the PIN.
				strCommand = "00300000021E08";
			}else{
				strCommand = "0020" + HexUtil2.toHex(0, 2) + HexUtil2.toHex(bPinID,2)
						+ HexUtil2.toHex(strInputPinCode.length()/2, 2) + strInputPinCode; 
			}
		}
		else
		{
			DataBuffer random = new DataBuffer();
			DesCipher des = new DesCipher();
			String strRandom;
			String strDes;
			String strIn;
			
			// Format 0x03 checks the card's public key, gets a 4-byte challenge, and RSA-encrypts
			// the PIN together with that challenge.
			if (codeFormat == 0x03)
			{
				String sessionPubKey = readPublicKey(dev, RSA_PUBLIC_KEY_HEX);
				if (sessionPubKey == null) {
					return 268435457;
				}
				
				int randomLen;
				String strEncIn;
				// PKCS#1-style block: 00 02 followed by FF padding
				byte[] bPaddingData = new byte[RSA_KEY_BYTES];
				Arrays.fill(bPaddingData, (byte) -1);
				bPaddingData[0] = 0;
				bPaddingData[1] = 2;

				String strPadding = HexUtil2.bytesToHex(bPaddingData);
				strCommand = "0084" + HexUtil2.toHex(0,2) + HexUtil2.toHex(0,2) + HexUtil2.toHex(4,2);

				nRet = sendApdu(dev,strCommand, random);
				if (nRet != 0) {
					return nRet;
				}
				if (random.count != 0x9000) {	
					return random.count;
				}

				randomLen = random.offset;
				byte[] bTmpRandom = new byte[randomLen];
				HexUtil2.copyBytes(bTmpRandom, random.buffer, 0, 0, randomLen);
				strRandom = HexUtil2.bytesToHex(bTmpRandom);

				// Example with PIN hex 123456 and challenge R: the block is 00 03 123456 R, 9
				// bytes, behind 119 prefix bytes 00 02 FF…, so 128 bytes in total.
				strIn = "00" + HexUtil2.toHex(strInputPinCode.length()/2, 2) + strInputPinCode + strRandom;
				strIn = strPadding.substring(0, strPadding.length() - strIn.length()) + strIn;

				strEncIn = RsaCipher.crypt(HexUtil2.hexToBytes(strIn),sessionPubKey, Byte.valueOf((byte) 0));
				// CLA 04 marks a secure-messaging command in ISO 7816-4 class coding; Lc is the
				// byte length of the cipher text, 80 for 128 bytes.
				strCommand = "0420" + HexUtil2.toHex(0, 2) + HexUtil2.toHex(bPinID, 2)
						+ HexUtil2.toHex(strEncIn.length()/2, 2) + strEncIn;
			}
			else
			{	
				// Other secured formats encrypt an 8-byte challenge with a PIN-derived key and
				// send the result as the VERIFY data.
				strCommand = "0084" + HexUtil2.toHex(0, 2) + HexUtil2.toHex(0, 2) + HexUtil2.toHex(8,2);
				nRet = sendApdu(dev,strCommand, random);
				if (nRet != 0) {
					return nRet;
				}
				if (random.count != 0x9000) {	
					return random.count;
				}

				int randomLen = random.offset;
				byte[] bTmpRandom = new byte[randomLen];
				HexUtil2.copyBytes(bTmpRandom, random.buffer, 0, 0, randomLen);
				strRandom = HexUtil2.bytesToHex(bTmpRandom);
				strIn = strRandom;



				if(codeFormat == 2){
					strDes = des.encryptWithPin(strIn, strInputPinCode, true);
				}else{
					// With bMacByte 4 the key is the PIN converted by asciiToHex; any other value
					// uses strPin unchanged as the key.
					if (bMacByte == (4)) {
						strDes = des.encrypt(strIn, HexUtil2.asciiToHex(strInputPinCode), true);
					} else if (bMacByte == (8)) {
						strDes = des.encrypt(strIn, strInputPinCode, true);
					} else {
						strDes = des.encrypt(strIn, strInputPinCode, true);
					}
				}
				strCommand = "0420" + HexUtil2.toHex(0, 2) + HexUtil2.toHex(bPinID, 2)
						+ HexUtil2.toHex(strDes.length()/2, 2) + strDes;	
			}			
		}
		
		nRet = sendApdu(dev,strCommand, retData);
		if (nRet != 0){
			return nRet;					
		}else{
			nRet = retData.count;
			
			if (nRet != 0x9000)
				return nRet;
		}
		return 0;
	}

	/**
	 * Returns the card's 128-byte public modulus as hex, or null when any step fails or the
	 * signature check against signedKeyPub fails.
	 */
	private String readPublicKey(TagInfo dev, String signedKeyPub) {
		DataBuffer resp = new DataBuffer();
		String strCommand;
		String strPubKey;
		// The opening 80 F4 00 01 00 must answer 0x9000 before the key read is attempted.
		strCommand = "80F4" + HexUtil2.toHex(0,2) + "01"
				+ HexUtil2.toHex(0,2);
		if (sendApdu(dev,strCommand, resp) != 0) {
			return null;
		}
		
		if (resp.count != 0x9000) {
			return null;
		}
		
		// Reads 135 (0x87) bytes of key data with P2 00.
		strCommand = "80F4" + HexUtil2.toHex(0,2) + "00"
				+ HexUtil2.toHex(135,2);
		if (sendApdu(dev,strCommand, resp) != 0) {
			return null;
		}
		
		// 0x6A82 means file or application not found in ISO 7816-4; the method then sends 80 F6 00
		// 00 00 and repeats the same read once.
		if (resp.count == 0x6A82) {
			strCommand = "80F6" + HexUtil2.toHex(0,2) + "0000";
			if (sendApdu(dev,strCommand, resp) != 0) {
				return null;
			}
			
			if (resp.count != 0x9000) {
				return null;
			}
			
			strCommand = "80F4" + HexUtil2.toHex(0,2) + "00"
					+ HexUtil2.toHex(135,2);
			if (sendApdu(dev,strCommand, resp) != 0) {
				return null;
			}
			
			if (resp.count != 0x9000) {
				return null;
			}
		} else if (resp.count != 0x9000) {
			return null;
		}

		byte[] bPubKey = new byte[RSA_KEY_BYTES];
		// The modulus starts at byte 2 of the reply, after a two-byte prefix.
		HexUtil2.copyBytes(bPubKey, resp.buffer, 0, 2, RSA_KEY_BYTES);
		strPubKey = HexUtil2.bytesToHex(bPubKey);
		if (verifyPublicKeySignature(dev,signedKeyPub,
				HexUtil2.leadingBytesToHex(resp.buffer, resp.offset)) != 0) {
			return null;
		}
		return strPubKey;
	}

	/**
	 * Returns 0 on a match, the transport code or status word if the signature read fails, and
	 * 268435457 on a mismatch.
	 */
	public int verifyPublicKeySignature(TagInfo dev, String strSignedPub,
			String strOrigPub) {
		DataBuffer resp = new DataBuffer();
		String strEncIn;
		String strSingedKeyPubSha1;
		// Reads RSA_KEY_BYTES (0x80) bytes of signature data with P2 03.
		String strCommand = "80F4" + HexUtil2.toHex(0,2) + "03" + HexUtil2.toHex(RSA_KEY_BYTES,2);
		int i = sendApdu(dev,strCommand, resp);
		if (i != 0) {
			return i;
		}
		i = resp.count;
		if (i != 0x9000) {
			return i;
		}

		byte[] bSingedData = new byte[RSA_KEY_BYTES];
		HexUtil2.copyBytes(bSingedData, resp.buffer, 0, 0, RSA_KEY_BYTES);
		// The hex digits after the first 214 of the RSA result are compared with the SHA-1 of
		// strOrigPub; a result of 214 digits or fewer leaves nothing to compare.
		strEncIn = RsaCipher.crypt(bSingedData,strSignedPub, Byte.valueOf((byte) 1));
		String signedDecode = "";
		if(strEncIn.length()>214){
			signedDecode = strEncIn.substring(214);
		
		}
		ShaHasher s = new ShaHasher();
		strSingedKeyPubSha1 = s.sha1Hex(HexUtil2.hexToBytes(strOrigPub));

		if (!signedDecode.equalsIgnoreCase(strSingedKeyPubSha1)) {
			return 268435457;
		}
		return 0;
	}

	/**
	 * Returns 0 on success, -2147483633 when the card answers other than 0x9000, or the transport
	 * code.
	 */
	public int changePin(TagInfo dev, String strCurPin, String strNewPin) {
		// Padding applies only when neither PIN has 8 characters; then both get ten F digits, so
		// 123456 becomes 123456FFFFFFFFFF.
		if(strCurPin.length()!=8&&strNewPin.length()!=8){
			strCurPin=strCurPin+"FFFFFFFFFF";
			strNewPin=strNewPin+"FFFFFFFFFF";
		}
		int nRet = 0;
		DesCipher des = new DesCipher();
		String strIn = strCurPin + strNewPin;
		// The current and new PIN are joined and encrypted under the current PIN, so the card can
		// check the old value.
		strIn = des.encrypt(strIn, strCurPin, true);
		Logger2.info(LOG_TAG,"加密后的数据：strDes = " +strIn);
		
		String strCommand = "80F40100" + HexUtil2.toHex(strIn.length()/2, 2) + strIn;
		
		DataBuffer retData = new DataBuffer();
		nRet = sendApdu(dev,strCommand, retData);
		if (nRet == 0) {
			if (retData.count != 0x9000) {
				nRet = -2147483633;
			}
		}
		return nRet;
	}

	/**
	 * These three methods only delegate to sessionHelper and send no APDU.
	 */
	public String readSessionFile(Context mContext, String fileName) {
		return sessionHelper.loadSession(mContext, fileName);
	}

	public void saveSessionFile(Context mContext, String fileName, String strSession) {
		sessionHelper.saveSession(mContext, fileName, strSession);
	}

	public boolean isSessionReady() {
		return sessionHelper.isReady();
	}

	/**
	 * Selects an 8-byte AID. Only after a 61xx reply fetched with a 0x9000 status is the fixed
	 * follow-up command sent, and then its exchange code is returned. A direct 0x9000 returns
	 * 0x9000.
	 */
	public int selectPaymentApp(TagInfo dev, DataBuffer retData) {
		String strCommand = "00A4040008A000000003000000";
		int nRet = sendApdu(dev,strCommand, retData);
		if (nRet == 0) {
			nRet = retData.count;
			if ((nRet & 0xFF00) == 0x6100) {
				retData.offset = (nRet & 0x00FF);
				nRet = getResponse(dev, retData);
				if (nRet >= 0) {
					nRet = retData.count;
					if (nRet == 0x9000) {
						strCommand = "04470001020400";
						nRet = sendApdu(dev, strCommand, retData);
					}
				}
			}
		}
		return nRet;
	}

	/**
	 * SELECT by file ID: P1P2 0000, Lc 02, then the two-byte ID. A 61xx reply is fetched into the
	 * caller's ret; 0x9000 returns 0 and leaves ret untouched.
	 */
	public int selectFile(TagInfo dev, int nFileID, DataBuffer ret) {
		DataBuffer retData;
		
		String strCommand = "00A4" + HexUtil2.toHex(0,2)
				+ HexUtil2.toHex(0,2)
				+ HexUtil2.toHex((2),2)
				+ HexUtil2.toHex(nFileID,4);
		
		retData = new DataBuffer();
		int nRet = sendApdu(dev,strCommand, retData);
		if (nRet != 0) {
			return nRet;
		} else if ((retData.count & 0xFF00) == 0x6100) {
			ret.offset = (retData.count & 0x00FF);
			nRet = getResponse(dev, ret);
			return nRet;
		} else if (retData.count == 0x9000) {		
			return 0;
		}
		
		return retData.count;
	}

	/**
	 * Sends 80 32 00 p2 with Le FF. When the card answers 6Cxx, the ISO 7816-4 wrong-length status
	 * whose xx is the exact length, it resends once with Le xx.
	 */
	public int queryRetryCount(TagInfo dev, DataBuffer retData,int p2Code) {
		int nRet;
		String strCommand;
		
		if (dev== null|| retData== null) {
			return 268435459;
		}

		strCommand = "8032" + HexUtil2.toHex(0,2)
				+ HexUtil2.toHex(p2Code,2)
				+ "FF" ;
		nRet = sendApdu(dev,strCommand, retData);
		if (nRet != 0) {
			return nRet;
		}else if (retData.count != 0x9000) {
			int count=(retData.count& 0xFF00);
			if(count==0x6C00){
				int le=(retData.count & 0x00FF);
				strCommand = "8032" + HexUtil2.toHex(0,2)
						+ HexUtil2.toHex(p2Code,2)
						+ HexUtil2.toHex(le,2);
				nRet = sendApdu(dev,strCommand, retData);
				if (nRet != 0) {
					return nRet;
				}else if (retData.count != 0x9000) {

					nRet = retData.count;
				}
			}else{

				nRet = retData.count;
			}
		}
		
		return nRet;
	}

	/**
	 * IDs must lie in 1..65535. Both 0x9000 and 61xx count as success, and pending 61xx bytes are
	 * left unfetched.
	 */
	public int selectFileById(TagInfo dev, int nFileID) {
		int nRet;
		DataBuffer retData;
		String strCommand;

		if (dev == null || nFileID > 65535 || nFileID == 0x0000) {
			return 268435459;
		}

		retData = new DataBuffer();
		strCommand = "00A4" + HexUtil2.toHex(0,2)
				+ HexUtil2.toHex(0,2)
				+ HexUtil2.toHex(2,2)
				+ HexUtil2.toHex(nFileID,4);
		nRet = sendApdu(dev,strCommand, retData);
		if (nRet != 0) {
			return nRet;
		} else if (retData.count == 0x9000) {
			return 0;
		} else if ((retData.count & 0xFF00) == 0x6100) {
			return 0;
		}

		return retData.count;
	}

	/**
	 * Selects the file, then reads nSize bytes into ret in 100-byte chunks plus a final remainder,
	 * and sets ret.offset to the final nSize.
	 */
	public int readFile(TagInfo dev, int nFileID, int nFileOffset, int nSize, DataBuffer ret, boolean bCertFlag) {
		int nRet;
		String strCommand;
		DataBuffer retData;
		byte[] temp;

		if (dev == null|| ret == null) {
			return 268435459;
		}

		retData = new DataBuffer();
		nRet = selectFileById(dev,nFileID);
		if (nRet != 0) {
			return nRet;
		}

		// The bound is recomputed each pass, so a size taken from the certificate prefix can
		// lengthen or shorten the loop. An nSize below 100 skips the loop, and with it the prefix
		// check.
		for(int i = 0; i < nSize/100;i++)
		{
			strCommand = "00B0" + HexUtil2.toHex(nFileOffset+(i*100),4) + HexUtil2.toHex(100,2);
			nRet = sendApdu(dev,strCommand, retData);
			if (nRet != 0) {
				return nRet;
			}
			else {
				if  (retData.count  == 0x9000)
				{
					HexUtil2.copyBytes(ret.buffer, retData.buffer, i*100, 0, 100);
					// Example: with nSize 100 and prefix 0x0150 (336), nSize becomes 338, so
					// chunks 0 to 2 are read and then 38 bytes at offset 300.
					if(i ==0 && bCertFlag)
					{
						// the first two bytes hold the certificate length
						temp = new byte[2];
						HexUtil2.copyBytes(temp, retData.buffer, 0, 0, 2);
						nSize = (int) (Integer.parseInt(HexUtil2.bytesToHex(temp),16) + 2);
						Logger2.info(LOG_TAG, "ASP_ReadFile nSize ="+ nSize);
					}
				}
				else
				{
					if(i == 0)  
					{
						// A 6Cxx reply to the first chunk sets nSize to xx, and the remainder read
						// fetches those bytes, for example 6C40 gives a 64-byte read.
						if((retData.count & 0xFF00) == 0x6C00)
						{
							nSize = (retData.count & 0x00FF);
							break;
						}
					}
					return retData.count;
				}
			}
		}

		int retlen = nSize%100;	
		if(retlen != 0)
		{		
			strCommand = "00B0" + HexUtil2.toHex(nFileOffset+(nSize) - retlen,4) + HexUtil2.toHex(retlen,2); 
			nRet = sendApdu(dev,strCommand, retData);
			if (nRet != 0) {
				return nRet;
			}
			else {
				if(retData.count != 0x9000)
				{
					return retData.count;
				}
			}

			HexUtil2.copyBytes(ret.buffer, retData.buffer, (nSize) - retlen, 0,nSize%100);
		}
		ret.offset = nSize;
		
		return nRet;
	}

	public int getRandom(TagInfo dev, byte[] bRandomData) {
		int nRet = 0;

		int i;
		if (dev == null || bRandomData == null) {
			return 268435459;
		}

		DataBuffer retData;
		retData = new DataBuffer();
		int nLen = bRandomData.length;

		// Requests 16 bytes per GET CHALLENGE, then the remainder; for a 40-byte array that is
		// reads at 0 and 16, then 8 bytes at 32. An empty array sends nothing and returns 0.
		for (i = 0; i < nLen / 16; i++) {
			String strCommand = "0084" + HexUtil2.toHex(0,2) + HexUtil2.toHex(0,2) + HexUtil2.toHex(16,2);
			nRet = sendApdu(dev,strCommand, retData);
			if (nRet != 0)
				return nRet;
			if (retData.count != 0x9000) {
				return retData.count;
			}
			// The copy length is the card's actual reply length, not the 16 that was requested.
			HexUtil2.copyBytes(bRandomData, retData.buffer, i * 16, 0, retData.offset);
		}
		if (nLen % 16 != 0) {
			String strCommand = "0084" + HexUtil2.toHex(0,2) + HexUtil2.toHex(0,2) + HexUtil2.toHex(nLen % 16,2);
			nRet = sendApdu(dev,strCommand, retData);
			if (nRet != 0)
				return nRet;
			if (retData.count != 0x9000) {
				return retData.count;
			}
			HexUtil2.copyBytes(bRandomData, retData.buffer, nLen - nLen % 16, 0,retData.offset);
		}
		return nRet;
	}

	/**
	 * Sends 80 C8 00 with time as P2 and the converted text as data, calling exchangeData directly
	 * with the same last argument as sendApdu.
	 */
	public int showBluetoothKey(TagInfo dev, String bComm, int time) {
		String strCommand;
		DataBuffer retData = new DataBuffer();				
		Logger2.info(LOG_TAG, "需要蓝牙key显示的内容====" +bComm);
		String sendStr = HexUtil2.textToHex(bComm);
		strCommand = "80C800" + HexUtil2.toHex(time, 2) 
			+ HexUtil2.toHex(sendStr.length()/2, 2) + sendStr;
		int nRet;	
		nRet = sessionHelper.exchangeData(dev, strCommand, retData,1);
		if(nRet == 0){
			if (retData.count != 0x9000) {				
				 nRet = retData.count;				
			}
		}		
		return nRet;
	}

	public int createFile(TagInfo dev, int nFileID, byte bFileFlag) {
		int nRet;
		String strCommand;
		DataBuffer retData;

		// bFileFlag must be 0 or 1 and becomes P2 of 80 EE 00 P2 02 followed by the two-byte file
		// ID.
		if (dev == null || ((bFileFlag != 0) && (bFileFlag != 1))) {
			return 268435459;
		}

		retData = new DataBuffer();
		if (bFileFlag == 0)
			strCommand = "80EE" + HexUtil2.toHex(0,2)
					+ HexUtil2.toHex(0,2)
					+ HexUtil2.toHex((2),2)
					+ HexUtil2.toHex(nFileID,4);
		else
			strCommand = "80EE"	+ HexUtil2.toHex(0,2)
					+ HexUtil2.toHex(1,2)
					+ HexUtil2.toHex((2),2)
					+ HexUtil2.toHex(nFileID,4);
		nRet = sendApdu(dev,strCommand, retData);
		if (nRet != 0) {
			return nRet;
		}
		if (retData.count != 0x9000) {
			return retData.count;
		}
		return 0;
	}

	/**
	 * Selects the file, then writes bData with UPDATE BINARY (D6) in 100-byte pieces and a
	 * remainder; 250 bytes go to offsets 0 and 100, then 50 bytes to 200.
	 */
	public int writeFile(TagInfo dev, int nFileID, int nFileOffset, byte[] bData) {
		int nRet;
		String strCommand;
		byte[] block = new byte[100];

		if (dev == null) {
			return 268435459;
		}

		int nSize = bData.length;
		nRet = selectFileById(dev,nFileID);
		if (nRet != 0) {
			return nRet;
		}
		DataBuffer retData = new DataBuffer();
		for(int i= 0 ; i<nSize/100 ; i++)
		{
			// block is reused for each full piece, and each piece overwrites all 100 of its bytes.
			HexUtil2.copyBytes(block, bData, 0, i*100, 100);
			String buf = HexUtil2.encodeHex(block);
			strCommand = "00D6" + HexUtil2.toHex(nFileOffset+i*100,4) + HexUtil2.toHex(100,2) + buf;
			nRet = sendApdu(dev,strCommand, retData);
			if (nRet != 0) {
				return nRet;
			}
			if (retData.count != 0x9000) {
				return retData.count;
			}
		}
		int nRes = nSize%100;
		if(nRes != 0)
		{
			byte[] bRes = new byte[nRes];
			HexUtil2.copyBytes(bRes, bData, 0, nSize-nRes, nRes);

			String buf = HexUtil2.encodeHex(bRes);
			strCommand = "00D6" + HexUtil2.toHex(nFileOffset+nSize-nRes,4) + HexUtil2.toHex(nRes,2) + buf;
			nRet = sendApdu(dev,strCommand, retData);
			if (nRet != 0) {
				return nRet;
			}
			if (retData.count != 0x9000) {
				return retData.count;
			}
		}
		return nRet;
	}

	/**
	 * Sends 80 CE with the given P1P2. A 61xx reply is fetched into ret and returns getResponse's
	 * code; other statuses except 0x9000 are returned as they are.
	 */
	public int storeRsaKey(TagInfo dev, int p1p2, int lc, int data, DataBuffer ret, int publicKeyId){
		int nRet;

		if (dev == null) {
			return 268435459;
		}
		
		String strCommand;

		// data -1 sends only the header and lc. Otherwise data is one byte, followed by a two-byte
		// publicKeyId when lc is 3, so Lc matches the 3 data bytes.
		if (data == -1) {
			strCommand = "80CE" + HexUtil2.toHex(p1p2,4)
					+ HexUtil2.toHex(lc,2);
		} else {
			String publicKeyid = "";
			if(lc == 3) {
				publicKeyid = HexUtil2.toHex(publicKeyId, 4);
			}

			strCommand = "80CE" + HexUtil2.toHex(p1p2,4)
					+ HexUtil2.toHex(lc,2)
					+ HexUtil2.toHex(data,2)
					+ publicKeyid;
		}
		DataBuffer retdata = new DataBuffer();
		nRet = sendApdu(dev,strCommand, retdata);
		if (nRet != 0) {
			return nRet;
		} else if (retdata.count != 0x9000) {
			if ((retdata.count & 0xFF00) != 0x6100) {
				return retdata.count;
			}
			ret.offset = (retdata.count & 0x00FF);
			nRet = getResponse(dev, ret);
		}
		return nRet;
	}

	/**
	 * Signs msg with the key in wPriFileID. The reply is handled like selectKeyForSigning, except
	 * that the fetched paths end with 0 on success.
	 */
	public int	signData(TagInfo dev, int wPriFileID, DataBuffer retData, int signKeyLen,String msg){

		if (dev == null || wPriFileID <= 0 || wPriFileID > 0xFFFF) {
			return 268435459;
		}
		String strCommand;
		// For 2048 bits, msg must hold at least 512 hex digits. The key ID goes first, then two
		// 128-byte halves with P1P2 0300 and 0302; only transport failures stop the sequence
		// between sends.
		if(signKeyLen==2048){
			String msg1=msg.substring(0, 256);
			String msg2=msg.substring(256, 512);
			strCommand = "80CA020002" + HexUtil2.toHex(wPriFileID,4);
			int nRet = sendApdu(dev,strCommand, retData);
			if(nRet !=0)
				return nRet;
			strCommand = "80cA030080" + msg1 ;
			nRet = sendApdu(dev,strCommand, retData); 
			if(nRet !=0)
				return nRet;
			strCommand = "80cA030280" + msg2 ;
		}else {
			// Other lengths send the ID as P1P2 of 80 C2 with Lc 80, so msg is expected to be 128
			// bytes of hex.
			strCommand = "80C2" + HexUtil2.toHex(wPriFileID,4);
			strCommand+=HexUtil2.toHex(128,2);
			strCommand=strCommand+msg;	
		}
		
		int nRet = sendApdu(dev,strCommand, retData);
		if (nRet != 0) {
			return nRet;
		}
		if (retData.count == 0x6100) {
			DataBuffer retDataTemp = new DataBuffer();
			retDataTemp.offset = 128;
			nRet = getResponse(dev, retDataTemp);
			if (nRet != 0) {
				return nRet;
			}
			if ((retDataTemp.count & 0xFF00) != 0x6100) {
				return retDataTemp.count;
			}
			HexUtil2.copyBytes(retData.buffer, retDataTemp.buffer, 0, 0,
					retDataTemp.offset);
			retDataTemp.offset = (retDataTemp.count & 255);
			nRet = getResponse(dev, retDataTemp);
			if (nRet != 0) {
				return nRet;
			}
			if (retDataTemp.count != 0x9000) {
				return retDataTemp.count;
			}
			HexUtil2.copyBytes(retData.buffer, retDataTemp.buffer, 128, 0,
					retDataTemp.offset);
			retData.offset = 256;
		}else if((retData.count & 0xFF00) == 0x6100){
			retData.offset = (retData.count & 0x00FF);
			nRet = getResponse(dev, retData);
			if (nRet != 0) {
				return nRet;
			}
			if (retData.count != 0x9000) {
				return retData.count;
			}
		}else {
		// A direct reply, 0x9000 included, is returned as its status word rather than 0.
		return retData.count;
		}
		return 0;	
	}

	public int initKeyParams(TagInfo dev, int b0, int b1b2, int b3b4, int b5, int b6, int b7, int b8, int b9){
		int nRet;
		String strCommand;
	
		if (dev == null)
			return 268435459;
	
		// The body is 11 bytes: b0, two-byte b1b2 and b3b4, single bytes b5 to b9, and a trailing
		// 00. Lc is therefore 0B.
		strCommand = HexUtil2.toHex(b0,2) 
				+ HexUtil2.toHex(b1b2,4)
				+ HexUtil2.toHex(b3b4,4)
				+ HexUtil2.toHex(b5,2)
				+ HexUtil2.toHex(b6,2)
				+ HexUtil2.toHex(b7,2)
				+ HexUtil2.toHex(b8,2)
				+ HexUtil2.toHex(b9,2)
				+ HexUtil2.toHex(0,2);
		strCommand = "80E00200"
				+ HexUtil2.toHex(strCommand.length()/2,2) + strCommand;
	
		DataBuffer retData = new DataBuffer();
		nRet = sendApdu(dev,strCommand, retData);
		if (nRet != 0) {
			return nRet;
		}
		if (retData.count != 0x9000) {
			return retData.count;
		}
	
		return 0;
	
	}

	/**
	 * Encrypts strSession under the card's public key and loads it with 80 F4 01 00 80. Type 0
	 * first requires 80 F2 03 00 01 to return a nonzero first byte, else it returns 0x6D00. Type 1
	 * first requires 80 F4 00 01 00 to succeed.
	 */
	public int importSessionKey(TagInfo dev, String strSession, Byte type) {
		DataBuffer resp = new DataBuffer();
		String strCommand;
		int nRet;

		if (type.byteValue() == 0) {
			strCommand = "80F2" + HexUtil2.toHex(3,2) + "00" + HexUtil2.toHex(1,2);
			nRet = sendApdu(dev,strCommand, resp);
			if (nRet != 0) {
				return nRet;
			}
			if (resp.count != 0x9000) {
				return resp.count;
			}
			if (resp.buffer[0] == 0) {
				return 0x6D00;
			}
		} else if (type.byteValue() == 1) {
			strCommand = "80F4" + HexUtil2.toHex(0,2) + "01" + HexUtil2.toHex(0,2);
			nRet = sendApdu(dev,strCommand, resp);
			if (nRet != 0) {
				return nRet;
			}
			if (resp.count != 0x9000) {
				return resp.count;
			}
		}

		// Same key read as readPublicKey, including the 80 F6 retry after 0x6A82, but failures
		// return status words instead of null.
		strCommand = "80F4" + HexUtil2.toHex(0,2) + "00" + HexUtil2.toHex(135,2);
		nRet = sendApdu(dev,strCommand, resp);
		if (nRet != 0) {
			return nRet;
		}
		if (resp.count == 0x6A82) {
			strCommand = "80F6" + HexUtil2.toHex(0,2) + "0000";
			nRet = sendApdu(dev,strCommand, resp);
			if (nRet != 0) {
				return nRet;
			}
			if (resp.count != 0x9000) {
				return resp.count;
			}
			strCommand = "80F4" + HexUtil2.toHex(0,2) + "00" + HexUtil2.toHex(135,2);
			nRet = sendApdu(dev,strCommand, resp);
			if (nRet != 0) {
				return nRet;
			}
			if (resp.count != 0x9000) {
				return resp.count;
			}
		} else if (resp.count != 0x9000) {
			return resp.count;
		}

		byte[] bPubKey = new byte[RSA_KEY_BYTES];
		HexUtil2.copyBytes(bPubKey, resp.buffer, 0, 2, RSA_KEY_BYTES);
		String strPubKey = HexUtil2.bytesToHex(bPubKey);
		String strEncRand;
		// Type 1 checks the key's signature and wraps the session as 00, a length byte and the
		// data behind the 00 02 FF… prefix. Other types encrypt the raw session bytes.
		if (type.byteValue() == 1) {
			if (verifyPublicKeySignature(dev, RSA_PUBLIC_KEY_HEX,
					HexUtil2.leadingBytesToHex(resp.buffer, resp.offset)) != 0) {
				return 268435457;
			}
			// PKCS#1-style block: 00 02 followed by FF padding
			byte[] bPaddingData = new byte[RSA_KEY_BYTES];
			Arrays.fill(bPaddingData, (byte) -1);
			bPaddingData[0] = 0;
			bPaddingData[1] = 2;
			String strPadding = HexUtil2.bytesToHex(bPaddingData);
			String strTempIn = "00" + HexUtil2.toHex(strSession.length()/2, 2) + strSession;
			String strIn = strPadding.substring(0, strPadding.length() - strTempIn.length()) + strTempIn;
			strEncRand = RsaCipher.crypt(HexUtil2.hexToBytes(strIn), strPubKey, Byte.valueOf((byte) 0));
		} else {
			byte[] rand = HexUtil2.hexToBytes(strSession);
			strEncRand = RsaCipher.crypt(rand, strPubKey, Byte.valueOf((byte) 0));
		}

		strCommand = "80F4" + HexUtil2.toHex(1,2) + "00" + "80" + strEncRand;
		nRet = sendApdu(dev,strCommand, resp);
		if (nRet != 0) {
			return nRet;
		}
		if (resp.count != 0x9000) {
			return resp.count;
		}
		return 0;
	}

	@Override
	public String decrypt(String str) {
		String result = null;
		DataBuffer response = new DataBuffer();

		// The input is wrapped in a TLV with tag 01 and sent as 00 D0 00 00 Lc data, with a
		// trailing Le of 00.
		String tlvData = HexUtil2.buildTlv("01", str);

		String strCommand = "00D00000"
				+ HexUtil2.toHex(tlvData.length()/2,2) 
				+ tlvData + "00";
		
		int nRet = sendApdu(mDevice, strCommand, response);
		if (nRet == 0) {
			// A failed exchange returns null. Otherwise the reply hex is followed by
			// response.count as four hex digits, so the status occupies the last four characters.
			result = HexUtil2.leadingBytesToHex(response.buffer, response.count) +
					HexUtil2.toHex(response.count, 4);
		}
		
		return result;
	}

	@Override
	public String encrypt(String str) {
		return null;
	}

	/**
	 * Must be called before decrypt, showDisplayLines or readDisplayInput, which all send to
	 * mDevice.
	 */
	public void setDevice(TagInfo dev)
	{
		mDevice = dev;
	}

	public int showDisplayLines(String displayData) {
		DataBuffer response = new DataBuffer();
		// Each #-separated piece becomes a TLV tagged by its position, so A#B gives tags 01 and
		// 02. String.split drops trailing empty pieces.
		String[] strList = displayData.split("#");
		String tlvData = "";
		for(int i=0; i<strList.length; i++){
			tlvData += HexUtil2.buildTlv(HexUtil2.toHex(i+1, 2), strList[i]);
		}
		String strCommand = "00D10000"
				+ HexUtil2.toHex(tlvData.length()/2,2)
				+ tlvData + "00";
		// Uses a longer wait value of 30 and returns only the exchange code; the card's status
		// word is not checked.
		int nRet = this.sendApduWithTimeout(mDevice, strCommand, response, 30);
		if(nRet == 0){
			String result = HexUtil2.leadingBytesToHex(response.buffer, response.count) + HexUtil2.toHex(response.count, 4);
		}
		return nRet;
	}

	public String readDisplayInput() {
		String result = null;
		DataBuffer response = new DataBuffer();
		String strCommand = "00D200000000";
		// Fixed command; the reply is returned as hex, or null if the exchange fails.
		int nRet = this.sendApduWithTimeout(mDevice, strCommand, response, 30);
		if(nRet == 0){
			result = HexUtil2.leadingBytesToHex(response.buffer, response.count);
		}
		return result;
	}

	/**
	 * nTimeOut goes straight to exchangeData's last argument, where sendApdu always passes 1.
	 */
	public int sendApduWithTimeout(TagInfo dev,String bComm, DataBuffer retData, int nTimeOut){
		return  sessionHelper.exchangeData(dev, bComm, retData, nTimeOut);
	}
}
