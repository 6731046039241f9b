/*
 * Wraps a card-style security device, reached through a DeviceManager transport, as a set of
 * commands. Most methods build a command either with the native ApduEncrypt builder (buildCommand,
 * picked by a numeric type byte) or as a literal hex string. They send it through sendCommand and
 * return 0 on success, or else the transport result or the card's status word. A single instance
 * comes from getInstance. The static currentDevice, set by setDevice or resetChannel, is the
 * target for the StringCipher encrypt/decrypt callbacks and for the methods that send to
 * currentDevice. Multi-step flows chain exchanges. PIN commands first select file 0xADF1. Secure
 * PIN paths fetch a card challenge and encrypt it with DES, 3DES or RSA. A 61xx status is followed
 * by a getRandomData fetch of xx bytes, and a 6Cxx status by a resend using xx as the length.
 */
package com.seltarix.asp;

import app.keycontainer.BytePair;
import app.keycontainer.CertInfo;
import app.keycontainer.ContainerConstants;
import app.keycontainer.ContainerPair;
import app.keycontainer.Header;
import app.security.log.Logger2;
import app.nfc.model.DataBuffer;
import app.nfc.model.TagInfo;
import app.ble.tsp.DeviceManager;
import app.security.util.AppConfig;
import app.security.util.DesCipher;
import app.security.util.HexUtil2;

import android.content.Context;
import android.util.Log;

import com.seltarix.jni.ApduEncrypt;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class AspCardCommands implements ContainerConstants, StringCipher {
	/**
	 * Target of encrypt, decrypt, verifyPin(String), getPinBlock and the literal commands near the
	 * end; static, so every caller shares it, and it is assigned only in setDevice.
	 */
	private static TagInfo currentDevice;

	public static final byte PIN_TYPE_NONE = 0;
	public static final byte PIN_TYPE_USER = 1;
	public static final byte PIN_TYPE_ADMIN = 2;

	public static final byte KEY_TYPE_SESSION = 3;
	public static final byte KEY_TYPE_DES = 4;
	public static final byte KEY_TYPE_RSA = 5;

	public static final byte ALG_DES = 6;
	public static final byte ALG_3DES = 7;
	public static final byte ALG_SM4 = 8;
	public static final byte ALG_AES = 9;

	public static final byte ALG_RSA = 10;
	public static final byte ALG_ECC = 11;

	public static final byte ALG_MAC = 12;
	public static final byte ALG_HASH = 13;
	public static final byte ALG_PAD = 14;

	public static final byte INS_SET_ALGORITHM = 15;
	public static final byte INS_ENCRYPT_DATA = 16;
	public static final byte INS_DECRYPT_DATA = 17;
	public static final byte INS_GET_CHALLENGE = 18;
	public static final byte INS_VERIFY_MAC = 19;

	public static final byte INS_CREATE_FILE = 20;
	public static final byte INS_READ_RECORD = 21;
	public static final byte INS_WRITE_RECORD = 22;
	public static final byte INS_SELECT_FILE = 23;
	public static final byte INS_GET_STATUS = 24;
	public static final byte INS_READ_BINARY = 25;
	public static final byte INS_WRITE_BINARY = 26;
	public static final byte INS_GET_INFO = 27;

	public static final byte INS_INIT_PIN = 28;
	public static final byte INS_UPDATE_PIN = 29;
	public static final byte INS_LOAD_KEY = 30;
	public static final byte INS_SIGN = 31;

	public static final byte INS_SET_DEVICE_INFO = 32;
	public static final byte INS_READ_SERIAL = 33;
	public static final byte INS_RESET_TRY = 34;
	public static final byte INS_SET_TIME = 35;
	public static final byte INS_DELETE_FILE = 36;
	public static final byte INS_READ_PUBLIC = 37;
	public static final byte INS_SET_LANGUAGE = 38;
	public static final byte INS_GEN_KEY = 39;
	public static final byte INS_EXTERNAL_AUTH = 40;

	public static final int FLAG_NONE = 0;

	public static final byte INS_TRANSACTION = 41;
	public static final int MODE_TRANS = 5;
	public static final byte INS_PAY_START = 42;
	public static final int MODE_QUERY = 6;
	public static final byte INS_PAY_CONFIRM = 43;
	public static final int MODE_SIZE = 8;
	public static final byte INS_PAY_END = 44;
	public static final int MODE_TEN = 10;
	public static final byte INS_PAY_CANCEL = 45;

	private static final int MAX_APDU_LENGTH = 128;

	/**
	 * Command type bytes sendFlagCommand hands to buildCommand: flag 0 picks 51, any other flag
	 * picks 50.
	 */
	public static final byte INS_MODE_50 = 50;
	public static final byte INS_MODE_51 = 51;

	/**
	 * Class name taken from the stack of a throwaway exception; the same String object is the lock
	 * in getInstance and the text inside LOG_TAG.
	 */
	private static String CLASS_NAME = new Exception().getStackTrace()[0].getClassName();
	private static String LOG_TAG = "<" + CLASS_NAME + ">";

	/**
	 * Hex RSA key passed as strSignedPub to verifyPublicKeySignature, directly from exchangeKey or
	 * through readPublicKeyCert, to open the card's signature over its public key.
	 */
	private static String CA_PUBLIC_KEY_HEX = "BF453588483B48FE6E7B032"
			+ "DBFD7D1FCF23A63568E3995D4EA42B1D9988993CA5E05AA00865B52DE36ED9C52F98F266190"
			+ "C347FF51D98AB0C8EA960C066F66541D0F21F33518517F09E65067130F81B4C696405DF196"
			+ "5AEF7921353269CA5B9339E515DFC8C995D9478E4F94D66A1F69D93C0967F4F13D02BA9A03"
			+ "02C77924D1";

	/**
	 * Set once by getInstance; checkBatteryLow sends through this reference rather than through
	 * this.
	 */
	public static AspCardCommands instance = null;

	/**
	 * Set by readCertificate to the response buffer array itself (a reference, not a copy), so it
	 * reflects whatever that DataBuffer holds later.
	 */
	public byte[] lastResponseData;
	private ShaHasher hashHelper;
	/**
	 * readCertificate appends hex to this string on every read, and nothing in this class resets
	 * it, so callers see the text of all earlier reads plus the new one.
	 */
	public String certHex = "";
	boolean enabled = true;
	public String logText = "";
	String tempText = new String();
	boolean logEnabled = false;
	/**
	 * Timeout handed to every exchange that goes through sendCommand; because the object is a
	 * singleton, setTimeout changes it for all later callers.
	 */
	private int timeoutSeconds = 1;
	public DeviceManager apduTransport = new DeviceManager();
	/**
	 * Native command builder behind both buildCommand overloads; resetChannel resets its state.
	 */
	private ApduEncrypt apduEncrypt;
	/**
	 * Private, so instances come only from getInstance; the ApduEncrypt is obtained with the
	 * Context of the first call.
	 */
	private AspCardCommands(Context mContext) {
		apduEncrypt = ApduEncrypt.getInstance(mContext);
	}

	/**
	 * Creates the instance lazily under a lock on CLASS_NAME; once it exists, later Context
	 * arguments have no effect.
	 */
	public static AspCardCommands getInstance(Context mContext) {
		synchronized (CLASS_NAME) {
			if (instance == null) {
				instance = new AspCardCommands(mContext);
			}
		}
		return instance;
	}

	public void setTimeout(int nOverTime) {
		timeoutSeconds = nOverTime;
	}

	/**
	 * Builds with isEncrypt true; the type byte selects the command inside ApduEncrypt, and the
	 * two ints and two hex strings are passed through unchanged.
	 */
	private String buildCommand(byte type, int param1, int param2,
			String param3, String param4) {
		return apduEncrypt.ApduCommandBuild(type, param1, param2, param3,
				param4, true);
	}

	/**
	 * Same as above, but the caller chooses isEncrypt; exchangeKey passes false for every command
	 * it builds.
	 */
	private String buildCommand(byte type, int param1, int param2,
			String param3, String param4, boolean isEncrypt)  {
		return apduEncrypt.ApduCommandBuild(type, param1, param2, param3,
				param4, isEncrypt);
	}

	/**
	 * 发控制码给设备端使其显示文字
	 * 
	 * @param dev
	 * @param bComm
	 *            文字字符串
	 * @param time
	 *            显示时间
	 * @return
	 * 
	 */
	public int sendDisplayText(TagInfo dev, String bComm, int time) {
		DataBuffer retData = new DataBuffer();
		Logger2.debug(LOG_TAG, "需要蓝牙key显示的内容====" + bComm);

		// Frames the text after converting it to hex: the display time as one byte, then the byte
		// count (hex length / 2) as one byte. A text whose hex is 10 characters gets the length
		// byte 05.
		String sendStr = HexUtil2.textToHex(bComm);
		sendStr = "80C800" + HexUtil2.toHex(time, 2)
				+ HexUtil2.toHex(sendStr.length() / 2, 2) + sendStr;

		// Uses a fixed timeout of 1 rather than timeoutSeconds.
		int nRet = apduTransport.exchangeData(dev, sendStr, retData, 1);
		// A transport failure is returned as is; a good exchange whose status word is not 9000
		// returns that status word; 9000 leaves 0.
		if (nRet == 0) {
			if (retData.count != 0x9000) {
				nRet = retData.count;
			}
		}
		return nRet;
	}

	/**
	 * 填充签名和加密索引，写入当前Token的标签、序列号、制造商信息
	 */
	public int fillDeviceInfo(ContainerPair containerInfo) {
		// Works only on the passed object and sends nothing to any device; 0x10000003 is the value
		// this class returns for null or out-of-range arguments.
		int nRet = 0;

		if (containerInfo == null)
			return 0x10000003;
		// 设置 读、写 访问加密索引对
		BytePair signPair = containerInfo.signInfo;
		// Both the sign and the encryption index pairs end as first = 1, second = 0.
		signPair.first = 1;
		signPair.second = 0;
		BytePair encPair = containerInfo.encInfo;
		encPair.first = 1;
		encPair.second = 0;
		// Fixed strings overwrite name, pin and code on every call.
		containerInfo.name = "20120116";
		containerInfo.pin = "Example Maker Demo";
		containerInfo.code = "Application Service Provider 5.0"; // 制造商信息为32个字节
		return nRet;
	}

	/**
	 * @return 这里不做校验，始终返回0
	 */
	public int checkDevice(TagInfo dev, DataBuffer retData) {

		return 0;
	}

	/**
	 * 进行发送指令操作,并返回结果
	 * 
	 * @param dev
	 * @param bComm
	 *            控制码
	 * @param retData
	 *            返回的结果
	 * @return
	 */
	public int sendCommand(TagInfo dev, String bComm, DataBuffer retData) {
		// Every built command passes through here with the shared timeout. The int returned is the
		// transport's result, while the card's status word is left in retData.count and its data
		// length in retData.offset.
		return apduTransport.exchangeData(dev, bComm, retData, timeoutSeconds);
	}

	/**
	 * 进行自定义超时发送指令操作,并返回结果
	 * 
	 * @param dev
	 * @param bComm
	 *            控制码
	 * @param retData
	 *            返回的结果
	 * @param nTimeOut 超时时间
	 * @return
	 */
	public int sendCommandWithTimeout(TagInfo dev, String bComm,
			DataBuffer retData, int nTimeOut) {
		return apduTransport.exchangeData(dev, bComm, retData, nTimeOut);
	}

	/**
	 * 取回指定长度的响应数据
	 * 
	 * @param dev
	 * @param retData
	 *            offset为要取回的长度，返回取回的数据
	 * @return
	 */
	public int getRandomData(TagInfo dev, DataBuffer retData) {
		// Fetches response bytes the card is holding. On entry, retData.offset is the requested
		// length, for example the xx of a 61xx status. On success, offset, count and the leading
		// bytes of buffer are replaced with the fetched length, status word and data.
		int nRet = 0;
		if (dev == null || retData == null) {
			return 0x10000003;
		}
		DataBuffer response = new DataBuffer();
		String strCommand = buildCommand((byte) 3, 0, retData.offset,
				"", "");
		// Only the transport result is returned; callers check retData.count themselves for the
		// status of the fetch.
		nRet = sendCommand(dev, strCommand, response);
		if (nRet == 0) {
			retData.offset = response.offset;
			retData.count = response.count;
			HexUtil2.copyBytes(retData.buffer, response.buffer, 0, 0,
					response.offset);
		}
		return nRet;
	}

	/**
	 * 查询设备状态
	 * 
	 * @param dev
	 * @param retData
	 * @return
	 */
	public int getDeviceStatus(TagInfo dev, DataBuffer retData) {
		int nRet = 0;
		if (dev == null || retData == null) {
			return 0x10000003;
		}
		// 9000 maps to 0 and any other status word is returned raw; the response data stays in
		// retData for the caller.
		String strCommand = buildCommand((byte) 2, 0, 0, "", "");
		nRet = sendCommand(dev, strCommand, retData);
		if (nRet == 0) {
			nRet = retData.count;
			if (nRet == 0x9000) {
				nRet = 0;
			}
		}
		return nRet;
	}

	/**
	 * 获取设备信息
	 * 
	 * @param dev
	 * @param devInfo
	 *            返回的设备信息
	 * @param infoLen
	 * @return
	 */
	public int getDeviceInfo(TagInfo dev, byte[] devInfo, int infoLen) {
		int nRet = 0;
		if (dev == null || devInfo == null) {
			return 0x10000003;
		}
		DataBuffer retData = new DataBuffer();
		// The first request asks with length 0. A 6Cxx answer makes it resend with xx as the
		// length: 6C20 resends asking for 0x20 = 32 bytes.
		String strCommand = buildCommand((byte) 22, 0, 0, "", "");
		int retSW;
		int infoLength;
		nRet = sendCommand(dev, strCommand, retData);
		if (nRet == 0) {
			retSW = retData.count;
			if (retSW == 0x9000) {
				nRet = 0;
			} else {
				if ((retSW & 0xFF00) == 0x6C00) {
					// 长度不对，按卡片给出的长度重发
					retSW &= 0x00FF;
					strCommand = buildCommand((byte) 22, 0, retSW, "",
							"");
					nRet = sendCommand(dev, strCommand, retData);
					if (nRet == 0) {
						retSW = retData.count;
						if (retSW == 0x9000) {
							nRet = 0;
						} else {
							// Any status other than 9000 on the resend ends the call with that
							// status word.
							return retSW;
						}
					} else {
						return nRet;
					}
				} else {
					return retSW;
				}
			}
			// The copy length is the response length, not infoLen, so devInfo must be at least as
			// long as the card's answer.
			infoLength = retData.offset;
			HexUtil2.copyBytes(devInfo, retData.buffer, 0, 0, infoLength);
		}
		return nRet;
	}

	/**
	 * 设置算法模块的模式
	 */
	public int setMode(TagInfo dev, int mode) {
		DataBuffer retData = new DataBuffer();
		int nRet = 0;
		if (dev == null) {
			return 0x10000003;
		}
		// mode is cast to byte before it widens back to int, so only values 0 to 127 pass
		// unchanged.
		String strCommand = buildCommand((byte) 31, 0, (byte) mode, "", "");
		nRet = sendCommand(dev, strCommand, retData);
		if (nRet == 0) {
			nRet = retData.count;
			if (nRet == 0x9000) {
				nRet = 0;
			}
		}
		return nRet;
	}

	/**
	 * 修改设备信息
	 * 
	 * @param dev
	 * @param devInfo
	 *            设备信息
	 * @return
	 */
	public int setDeviceInfo(TagInfo dev, CertInfo devInfo) {
		int nRet = 0;
		if (dev == null || devInfo == null) {
			return 0x10000003;
		}
		DataBuffer retData = new DataBuffer();

		int nDataLen = 1 + 1 + 4 + 1 + 1 + 4 + 1 + 1;
		nDataLen += devInfo.name.length() / 2;
		nDataLen += 2;
		nDataLen += devInfo.label.length() / 2;
		// Lays out five tagged items: tag 01 carries offset and tag 02 carries length, each as two
		// bytes; tag 03 carries name and tag 05 carries label, each after a one-byte length of hex
		// length / 2; tag 04 carries value as given.
		String data = "0102" + HexUtil2.toHex(devInfo.offset, 4) + "0202"
				+ HexUtil2.toHex(devInfo.length, 4) + "03"
				+ HexUtil2.toHex(devInfo.name.length() / 2, 2) + devInfo.name
				+ "0404" + devInfo.value + "05"
				+ HexUtil2.toHex(devInfo.label.length() / 2, 2)
				+ devInfo.label;
		String strCommand = buildCommand((byte) 32, 0, nDataLen,
				data, "");
		nRet = sendCommand(dev, strCommand, retData);
		if (nRet == 0) {
			nRet = retData.count;
			if (nRet == 0x9000) {
				nRet = 0;
			}
		} else {
			return nRet;
		}
		return nRet;
	}

	/**
	 * 选择文件
	 * 
	 * @param dev
	 * @param nFileID
	 *            文件ID
	 * @param ret
	 * @return
	 */
	public int selectFile(TagInfo dev, int nFileID, DataBuffer ret) {
		int nRet = 0;

		// Sends the type-0 command with the file ID as second parameter; both 9000 and any 61xx
		// count as success. The response goes to a local buffer, so ret comes back unchanged.
		String strCommand = buildCommand((byte) 0, 0, nFileID, "",
				"");
		DataBuffer retData = new DataBuffer();
		nRet = sendCommand(dev, strCommand, retData);
		if (nRet == 0) {
			nRet = retData.count;
			if (((nRet & 0xFF00) == 0x6100) || (nRet == 0x9000)) {
				nRet = 0;
			} else {
				return nRet;
			}

		} else {
			return nRet;
		}
		return nRet;
	}

	/**
	 * 文件是否存在
	 * 
	 * @param dev
	 * @param nFileID
	 *            文件ID
	 * @return
	 */
	public int checkFileExists(TagInfo dev, int nFileID) {
		int nRet = 0;
		// Rejects file ID 0 and IDs above 0xFFFF before sending the same type-0 command selectFile
		// uses.
		if (dev == null || nFileID > 0xFFFF || nFileID == 0) {
			return 0x10000003;
		}
		DataBuffer retData = new DataBuffer();
		String strCommand = buildCommand((byte) 0, 0, nFileID, "",
				"");
		nRet = sendCommand(dev, strCommand, retData);
		if (nRet == 0) {
			nRet = retData.count;
			// 9000 or any 61xx gives 0; every other status word is returned, and readFile,
			// writeFile and readFileInfo stop on any nonzero value.
			if (nRet == 0x9000) {
				nRet = 0;
			} else if ((nRet & 0xFF00) == 0x6100) {
				nRet = 0;
			}
		} else {
			return nRet;
		}
		return nRet;
	}

	/**
	 * 读文件中的数据
	 * 
	 * @param dev
	 * @param nFileID
	 *            文件ID
	 * @param nFileOffset
	 *            文件内的位置偏移
	 * @param nSize
	 *            要读取的长度
	 * @param ret
	 *            返回读取到的数据，其offset为实际长度
	 * @return
	 */
	public int readFile(TagInfo dev, int nFileID, int nFileOffset,
			int nSize, DataBuffer ret, boolean bCertFlag) {
		int nRet = 0;
		if (dev == null || ret == null) {
			return 0x10000003;
		}
		DataBuffer retData = new DataBuffer();

		int i, sw;
		// readFile sends this type-0 command before its reads; a nonzero result ends the read
		// before any data is requested.
		nRet = checkFileExists(dev, nFileID);
		if (nRet == 0) {
		} else {
			return nRet;
		}

		// Reads nSize in 100-byte chunks from nFileOffset + i*100 into ret.buffer at i*100, then
		// reads the tail. For nSize 250, it reads 100 bytes at offsets 0 and 100, then 50 bytes at
		// 200.
		for (i = 0; i < nSize / 100; i++) {
			String strCommand = buildCommand((byte) 13,
					(nFileOffset + i * 100), 100, "", "");
			nRet = sendCommand(dev, strCommand, retData);
			if (nRet == 0) {
				sw = retData.count;

			} else {
				return nRet;
			}
			if (sw == 0x9000) {
				HexUtil2.copyBytes(ret.buffer, retData.buffer, i * 100, 0,
						100);
				// With bCertFlag set, the first chunk's two leading bytes form a big-endian
				// length. nSize becomes that length + 2, and the loop bound nSize/100 is
				// recomputed on every pass. A chunk starting 01 2C gives 300 + 2 = 302, so three
				// full chunks and a 2-byte tail.
				if (i == 0 && bCertFlag == true) {
					// 证书的前两个字节为长度
					byte[] temp = new byte[2];
					HexUtil2.copyBytes(temp, retData.buffer, 0, 0, 2);
					nSize = Integer.parseInt(HexUtil2.bytesToHex(temp), 16) + 2;
					Logger2.debug(LOG_TAG, "ASP_ReadFile nSize =" + nSize);
				}
			} else if ((i == 0) && (((sw) & 0xFF00) == 0x6C00)) {
				nSize = (sw & 0x00FF);
				break;
			} else {
				return retData.count;
			}
		}
		if ((nSize % 100) != 0) {
			String strCommand = buildCommand((byte) 13,
					(nFileOffset + nSize - (nSize % 100)), (nSize % 100), "",
					"");
			nRet = sendCommand(dev, strCommand, retData);
			if (nRet == 0) {
				sw = retData.count;
				if (sw == 0x9000) {
					HexUtil2.copyBytes(ret.buffer, retData.buffer, nSize
							- (nSize % 100), 0, nSize % 100);
				} else {
					return retData.count;
				}
			} else {
				return nRet;
			}
		}
		// ret.offset becomes the number of bytes the caller should take from ret.buffer.
		ret.offset = nSize;
		return nRet;
	}

	/**
	 * 写文件
	 * 
	 * @param dev
	 * @param nFileID
	 *            文件ID
	 * @param nFileOffset
	 *            在文件内的偏移量
	 * @param bData
	 *            要写入的数据
	 * @return
	 */
	public int writeFile(TagInfo dev, int nFileID, int nFileOffset, byte[] bData) {
		int nRet = 0;
		if (dev == null) {
			return 0x10000003;
		}
		DataBuffer retData;
		int i, nRes;
		// Scratch buffer reused for every full 100-byte chunk; the tail gets its own exact-size
		// array so no stale bytes are sent.
		byte[] b = new byte[100];
		String buf;
		int nSize = bData.length;

		nRet = checkFileExists(dev, nFileID);
		if (nRet == 0) {

		} else {
			return nRet;
		}
		retData = new DataBuffer();
		// Mirrors readFile with type 33. For 230 bytes, it writes 100 at nFileOffset, 100 at +100
		// and 30 at +200. The first status other than 9000 ends the write and is returned.
		for (i = 0; i < nSize / 100; i++) {
			HexUtil2.copyBytes(b, bData, 0, i * 100, 100);
			buf = HexUtil2.encodeHex(b);
			String strCommand = buildCommand((byte) 33,
					(nFileOffset + i * 100), 100, buf, "");
			nRet = sendCommand(dev, strCommand, retData);
			if (nRet == 0) {
				nRet = retData.count;
				if (nRet == 0x9000) {
					nRet = 0;
				} else {
					return nRet;
				}
			} else {
				return nRet;
			}
		}

		nRes = nSize % 100;
		// An empty array sends no data but still runs the file check and returns 0.
		if (nRes != 0) {
			byte[] bRes = new byte[nRes];
			HexUtil2.copyBytes(bRes, bData, 0, nSize - nRes, nRes);
			buf = HexUtil2.encodeHex(bRes);
			String strCommand = buildCommand((byte) 33, (nFileOffset
					+ nSize - nRes), nRes, buf, "");
			nRet = sendCommand(dev, strCommand, retData);
			if (nRet == 0) {
				nRet = retData.count;
				if (nRet == 0x9000) {
					nRet = 0;
				} else {
					return nRet;
				}
			} else {
				return nRet;
			}
		}
		return nRet;
	}

	/**
	 * 选择应用文件
	 * 
	 * @param dev
	 * @param nFileID
	 *            文件ID
	 * @return
	 */
	public int selectAppFile(TagInfo dev, int nFileID) {
		int nRet = 0;
		if (dev == null) {
			return 0x10000003;
		}

		DataBuffer retData = new DataBuffer();
		String strCommand = buildCommand((byte) 0, 0, nFileID, "",
				"");
		nRet = sendCommand(dev, strCommand, retData);
		if (nRet == 0) {
			nRet = retData.count;
			// Only a 61xx answer to the select goes on to the type-34 command. Any other status,
			// including 9000, is returned raw, so 0 comes back only when both steps finish.
			if ((nRet & 0xFF00) == 0x6100) {
				strCommand = buildCommand((byte) 34, 0, 0, "", "");
				nRet = sendCommand(dev, strCommand, retData);
				if (nRet == 0) {
					nRet = retData.count;
					if (nRet == 0x9000) {
						nRet = 0;
					} else {
						return nRet;
					}
				} else {
					return nRet;
				}
			} else {
				return nRet;
			}
		} else {
			return nRet;
		}
		return nRet;
	}

	/**
	 * 设置文件时间属性，是否长时有效
	 * 
	 * @param dev
	 * @param nFileID
	 *            文件ID
	 * @param bFileFlag
	 *            0 或 1
	 * @return
	 */
	public int setFileFlag(TagInfo dev, int nFileID, byte bFileFlag) {
		int nRet = 0;

		if (dev == null || ((bFileFlag != 0) && (bFileFlag != 1))) {
			return 0x10000003;
		}

		DataBuffer retData = new DataBuffer();
		String strCommand;
		// The flag, 0 or 1, becomes the first parameter of type 35, with the file ID as the
		// second.
		if (bFileFlag == 0) {
			strCommand = buildCommand((byte) 35, 0, nFileID, "", "");
		} else {
			strCommand = buildCommand((byte) 35, 1, nFileID, "", "");
		}
		nRet = sendCommand(dev, strCommand, retData);
		if (nRet == 0) {
			nRet = retData.count;
			if (nRet == 0x9000) {
				nRet = 0;
			}
		}
		return nRet;
	}

	/**
	 * 读记录
	 * 
	 * @param dev
	 * @param bRecordID
	 *            记录ID
	 * @param nFlag
	 * @param nSize
	 *            记录长度
	 * @param ret
	 *            返回的记录
	 * @return
	 */
	public int readRecord(TagInfo dev, byte bRecordID, int nFlag, int nSize,
			DataBuffer ret) {
		int nRet = 0;
		if (dev == null) {
			return 0x10000003;
		}

		DataBuffer retData = new DataBuffer();
		// Packs the record ID and the flag as high and low byte by hex concatenation: ID 3, flag 4
		// gives "0304", which parses to 0x0304 = 772.
		String strCommand = buildCommand((byte) 36, Integer.parseInt(
				(HexUtil2.toHex(bRecordID, 2) + HexUtil2.toHex(nFlag, 2)),
				16), nSize, "", "");
		nRet = sendCommand(dev, strCommand, retData);
		if (nRet == 0) {
			nRet = retData.count;
			// On 9000 the data and its length are copied into ret, which must be non-null; other
			// status words are returned raw.
			if (nRet == 0x9000) {
				HexUtil2.copyBytes(ret.buffer, retData.buffer, 0, 0,
						retData.offset);
				ret.offset = retData.offset;
				nRet = 0;
			} else {
				return nRet;
			}
		}
		return nRet;
	}

	/**
	 * 获取文件信息
	 * 
	 * @param dev
	 * @param nFileID
	 *            文件ID
	 * @param bFileFlag
	 * @param fileInfo
	 *            返回的文件信息
	 * @return
	 */
	public int readFileInfo(TagInfo dev, int nFileID, byte bFileFlag,
			Header fileInfo) {
		int nRet = 0;
		int nParam = 0;

		if (dev == null || fileInfo == null
				|| ((bFileFlag != 0) && (bFileFlag != 1))) {
			return 0x10000003;
		}

		DataBuffer retData = new DataBuffer();

		nRet = checkFileExists(dev, nFileID);
		if (nRet == 0) {

		} else {
			return nRet;
		}

		String strCommand;
		if (bFileFlag == 0) {
			// Asks for 10 bytes with type 21, using the flag as first parameter.
			strCommand = buildCommand((byte) 21, 0, 10, "", "");
		} else {
			strCommand = buildCommand((byte) 21, 1, 10, "", "");
		}
		nRet = sendCommand(dev, strCommand, retData);
		if (nRet == 0) {
			nRet = retData.count;
			// There are three ways forward: 9000 means the data is ready, 6Cxx means resend with
			// xx as the length, and 61xx means fetch the rest with getRandomData. Any other status
			// word ends the call.
			if (nRet == 0x9000) {
			} else if ((nRet & 0xFF00) == 0x6C00) {
				nParam = nRet & 0x00FF;
			} else if ((nRet & 0xFF00) == 0x6100) {
				nParam = 0;
			} else {
				return nRet;
			}
		} else {
			return nRet;
		}

		if (nRet != 0x9000) {
			// 61xx取回剩余数据，6Cxx按正确长度重读
			if ((nRet & 0xFF00) == 0x6100) {
				// Fetched bytes are appended after those already in retData, and offset grows by
				// the fetched count. With 10 bytes present and a 6108 status, offset becomes 18.
				// The fetch's status word replaces retData.count and is checked below.
				DataBuffer tempApdu = new DataBuffer();
				tempApdu.offset = retData.count & 0x00FF;
				nRet = getRandomData(dev, tempApdu);
				retData.count = tempApdu.count;
				int outpos = retData.offset;
				retData.offset += tempApdu.offset;
				HexUtil2.copyBytes(retData.buffer, tempApdu.buffer, outpos, 0,
						tempApdu.offset);
			} else {
				String strCommandTemp = buildCommand((byte) 21, bFileFlag,
						(byte) (nParam & 0x00FF), "", "");
				nRet = sendCommand(dev, strCommandTemp, retData);
			}

			if (nRet == 0) {
				nRet = retData.count;
				if (nRet == 0x9000) {
					nRet = 0;
				} else {
					return nRet;
				}
			} else {
				return nRet;
			}
		} else {
			nRet = 0;
		}

		// parseFileInfo indexes bytes 0 to 9 directly, so the final response must hold at least
		// ten bytes.
		byte[] bFileInfo = new byte[retData.offset];
		HexUtil2.copyBytes(bFileInfo, retData.buffer, 0, 0,
				retData.offset);
		parseFileInfo(bFileInfo, fileInfo);

		return nRet;

	}

	/**
	 * 修改PIN码
	 * 
	 * @param dev
	 * @param bSecureMessaging
	 *            是否加密通讯
	 * @param bPinID
	 *            PIN ID（0或1）
	 * @param strOldPin
	 *            pin码
	 * @param strNewPin
	 *            pin码
	 * @param bMacByte
	 *            4||8
	 * @param codeFormat
	 *            模式
	 */
	public int changePin(TagInfo dev, byte bSecureMessaging, byte bPinID,
			String strOldPin, String strNewPin, byte bMacByte, byte codeFormat) {
		int nRet = 0;
		DataBuffer retData = new DataBuffer();
		if (dev == null || (bPinID != 0 && bPinID != 1)
				|| strOldPin == null || strNewPin == null) {
			return 0x10000003;
		}
		// All branches begin by selecting file 0xADF1; a nonzero result ends the change before any
		// PIN data is sent.
		nRet = selectFile(dev, 0xADF1, retData);
		if (nRet != 0) {
			return nRet;
		}
		String strCommand;
		// codeFormat 4 sends both PINs as given hex under type 10, with length equal to their byte
		// counts added: two 6-byte PINs give 12.
		if (codeFormat == 4) {
			int nChiperLen = strOldPin.length() / 2 + strNewPin.length() / 2;
			strCommand = buildCommand((byte) 10, bPinID, nChiperLen,
					strOldPin, strNewPin);
		} else if (bSecureMessaging == 0) { // 普通modify Pin
			bPinID &= 0xFF;
			int len = HexUtil2.asciiToHex(strOldPin).length() / 2
					+ HexUtil2.asciiToHex(strNewPin).length() / 2;
			strCommand = buildCommand((byte) 8, bPinID, len,
					HexUtil2.asciiToHex(strOldPin), HexUtil2.asciiToHex(strNewPin));
		} else { // 加密传输modify Pin
			DataBuffer random = new DataBuffer();
			DesCipher des = new DesCipher();
			// RSA branch. A 128-byte block of 00 02 followed by FF bytes has its end replaced by
			// 00, old-PIN length, old PIN, new-PIN length, new PIN and a 4-byte card challenge,
			// and the block is encrypted with the card's checked public key. With two 6-byte PINs
			// the tail is 19 bytes, at positions 109 to 127.
			if (codeFormat == 3) {

				String sessionPubKey = readPublicKeyCert(dev,
						CA_PUBLIC_KEY_HEX);

				// readPublicKeyCert returns null for any failed exchange or a failed key check;
				// 0x10000001 reports that case.
				if (sessionPubKey == null) {
					return 0x10000001;
				}
				// 构造待PKCS加密的原始数据
				byte[] bPaddingData = new byte[128];
				Arrays.fill(bPaddingData, (byte) 0xff);
				bPaddingData[0] = 0x00;
				bPaddingData[1] = 0x02;
				String strPadding = HexUtil2.bytesToHex(bPaddingData);

				// 取随机数
				strCommand = buildCommand((byte) 1, 0, 0x04, "",
						"");
				nRet = sendCommand(dev, strCommand, random);
				if (nRet != 0) {
					return nRet;
				} else {
					nRet = random.count;
					if (nRet != 0x9000) {
						return nRet;
					}

				}
				int randLen = random.offset;
				byte[] bTmpRandom = new byte[randLen];
				HexUtil2.copyBytes(bTmpRandom, random.buffer, 0, 0,
						randLen);
				String strRandom = HexUtil2.bytesToHex(bTmpRandom);

				// 在Padding后面附加原始数据
				String strTempIn = "00"
						+ HexUtil2.toHex(strOldPin.length() / 2, 2)
						+ strOldPin
						+ HexUtil2.toHex(strNewPin.length() / 2, 2)
						+ strNewPin + strRandom;
				String strIn;
				strIn = strPadding.substring(0, strPadding.length()
						- strTempIn.length())
						+ strTempIn;
				// 处理原始数据
				String strEncIn;
				strEncIn = RsaCipher.crypt(
						HexUtil2.hexToBytes(strIn), sessionPubKey,
						Byte.valueOf((byte) 0));
				strCommand = buildCommand((byte) 10, bPinID,
						strEncIn.length() / 2, strEncIn, "");
			} else {
				// 取随机数
				strCommand = buildCommand((byte) 1, 0, 0x08, "",
						"");
				nRet = sendCommand(dev, strCommand, random);
				if (nRet != 0) {
					return nRet;
				} else {
					nRet = random.count;
					if (nRet != 0x9000) {
						return nRet;
					}

				}
				int randLen = random.offset;
				byte[] bTmpRandom = new byte[randLen];
				HexUtil2.copyBytes(bTmpRandom, random.buffer, 0, 0,
						randLen);
				String strIn = HexUtil2.bytesToHex(bTmpRandom);
				String strDes;
				String strDesNew;
				// 通过原来的密码对随机数加密
				if (codeFormat == 2) { // 双倍长
					strDes = des.tripleDesEcb(strIn, strOldPin, true);

					// 原始数据与新密码异或，并通过原有密码加密
					String strIn2 = strIn + strIn;
					byte[] arraystrIn2 = HexUtil2
							.hexToBytes(strIn2);
					byte[] arraystrNewPin = HexUtil2
							.hexToBytes(strNewPin);
					for (int i = 0; i < arraystrIn2.length; i++) {
						arraystrIn2[i] ^= arraystrNewPin[i];
					}
					String strInNew = HexUtil2.bytesToHex(arraystrIn2);

					strDesNew = des.tripleDesEcb(strInNew, strOldPin,
							true);
				} else {
					// Single DES: bMacByte 4 uses the ASCII-to-hex form of both PINs; any other
					// value uses them as hex. The new PIN itself, rather than the challenge, is
					// the plaintext of the second cryptogram.
					if (bMacByte == 4) { // 单倍长
						strDes = des.singleDesEcb(strIn,
								HexUtil2.asciiToHex(strOldPin), true);
						strDesNew = des.singleDesEcb(
								HexUtil2.asciiToHex(strNewPin),
								HexUtil2.asciiToHex(strOldPin), true);
					} else if (bMacByte == 8) { // 双倍长
						strDes = des.singleDesEcb(strIn, strOldPin, true);
						strDesNew = des.singleDesEcb(strNewPin,
								strOldPin, true);
					} else {
						strDes = des.singleDesEcb(strIn, strOldPin, true);
						strDesNew = des.singleDesEcb(strNewPin,
								strOldPin, true);
					}
				}
				// Lc is the two cryptograms' byte lengths added; two 8-byte DES outputs give 16.
				int len = strDes.length() / 2 + strDesNew.length() / 2;
				strCommand = buildCommand((byte) 10, bPinID, len,
						strDes, strDesNew);
			}
		}
		// Whichever branch built it, the command goes out here; a transport failure or a status
		// other than 9000 is returned.
		nRet = sendCommand(dev, strCommand, retData);

		byte[] btmp = new byte[20];
		HexUtil2.copyBytes(btmp, retData.buffer, 0, 0, 20);
		if (nRet == 0) {
			nRet = retData.count;
			if (nRet == 0x9000) {
				nRet = 0;
			} else {
				return nRet;
			}
		} else {
			return nRet;
		}
		return nRet;
	}

	/**
	 * 读取公钥
	 * 
	 * @param dev
	 * @return
	 */
	private String readPublicKeyCert(TagInfo dev, String signedKeyPub) {
		// Sequence: a type-12 probe that must answer 9000, then a read with P2 0x87. A 6A82 answer
		// triggers P2 0xF6 and a second 0x87 read. Returns the 128-byte key as hex, or null if any
		// step or the signature check fails.
		String result = "";
		DataBuffer resp = new DataBuffer();
		String strCommand = buildCommand((byte) 12, 0x00, 0x00, "",
				"");
		if (sendCommand(dev, strCommand, resp) != 0)
			return null;
		if (resp.count != 0x9000)
			return null;
		strCommand = buildCommand((byte) 12, 0x00, 0x87, "", "");
		if (sendCommand(dev, strCommand, resp) != 0)
			return null;
		if (resp.count == 0x6A82) // 6a82无证书
		{// 生成RSA密钥对并注册公钥
			strCommand = buildCommand((byte) 12, 0x00, 0xf6, "", "");
			if (sendCommand(dev, strCommand, resp) != 0)
				return null;
			if (resp.count != 0x9000)
				return null;
			strCommand = buildCommand((byte) 12, 0x00, 0x87, "", "");
			if (sendCommand(dev, strCommand, resp) != 0)
				return null;
			if (resp.count != 0x9000)
				return null;
		} else if (resp.count != 0x9000) // 不是9000
		{
			return null;
		}
		// The key is taken from the 128 bytes after the response's first two bytes.
		byte[] bPubKey = new byte[128];
		HexUtil2.copyBytes(bPubKey, resp.buffer, 0, 2, 128);
		result = HexUtil2.bytesToHex(bPubKey);

		// 利用CA公钥验证解密公钥的合法性
		if (verifyPublicKeySignature(dev, signedKeyPub, HexUtil2.leadingBytesToHex(
				resp.buffer, resp.offset)) != 0)
			/* if can't verify the public key, return failure */
			result = null;
		return result;
	}

	/**
	 * 写入KCV
	 * 
	 * @param dev
	 * @param bKeyID
	 * @param bEAKey
	 *            原始密钥
	 * @param bAlgorimType
	 *            加密模式
	 * @return
	 */
	public int loadKeyEaWithAlg(TagInfo dev, byte bKeyID, byte[] bEAKey,
			byte bAlgorimType) {
		int nRet = 0;
		// bEAKey must be exactly 16 bytes.
		if (dev == null || bEAKey.length != 16) {
			return 0x10000003;
		}
		DataBuffer retData = new DataBuffer();
		String strCommand;
		// 取随机数
		if (AppConfig.shortChallenge) {
			strCommand = buildCommand((byte) 1, 0, 4, "", "");
		} else {
			strCommand = buildCommand((byte) 1, 0, 8, "", "");
		}
		nRet = sendCommand(dev, strCommand, retData);
		if (nRet == 0) {
			nRet = retData.count;
			if (nRet == 0x9000) {
				// 用随机数计算KCV
				DesCipher des = new DesCipher();
				// 随机数
				int randLen = retData.offset;
				byte[] bData = new byte[randLen];
				System.arraycopy(retData.buffer, 0, bData, 0, randLen);
				String strIn = HexUtil2.bytesToHex(bData);
				String strEAKey = HexUtil2.bytesToHex(bEAKey);
				if (AppConfig.shortChallenge) {
					strIn = strIn + "00000000";
				}
				// Algorithm 0 uses single DES and every other value uses 3DES, with the hex of
				// bEAKey as the key in both cases.
				if (bAlgorimType == 0) {
					strIn = des.singleDesEcb(strIn, strEAKey, true);
				} else {
					strIn = des.tripleDesEcb(strIn, strEAKey, true);
				}
				// The cryptogram goes out as type 27, with the key ID masked to a byte as the
				// first parameter.
				strCommand = buildCommand((byte) 27,
						(byte) (bKeyID & 0xFF), strIn.length() / 2, strIn,
						"");
				nRet = sendCommand(dev, strCommand, retData);
				if (nRet == 0) {
					nRet = retData.count;
					if (nRet == 0x9000) {
						nRet = 0;
					} else {
						return nRet;
					}
				} else {
					return nRet;
				}
			} else {
				return nRet;
			}
		} else {
			return nRet;
		}
		return nRet;
	}

	/**
	 * 查询设备电量是否偏低，结果写入retData.length
	 */
	public int checkBatteryLow(TagInfo hbdev, DataBuffer retData) {
		int retValue = 0;
		DataBuffer response = new DataBuffer();
		// Only status 6102, two bytes waiting, continues; any other status, 9000 included, is
		// returned raw.
		String strCommand = buildCommand((byte) 45, 0, 0, "", "");
		retValue = instance.sendCommand(hbdev, strCommand, retData);
		if (retValue == 0) {
			retValue = retData.count;
			if (retValue == 0x6102) {
				String apduPrefix = "00C0" + HexUtil2.toHex(0, 2)
						+ HexUtil2.toHex(0, 2) + HexUtil2.toHex(2, 2);
				strCommand = buildCommand((byte) 3, 0, 2, "", "");
				// 取回两个字节的状态数据
				retValue = instance
						.sendCommand(hbdev, strCommand, response);
				if (retValue != 0) {
					return retValue;
				} else {
					Logger2.info("DEV",
							"response.retData[1] ="
									+ response.buffer[1]);
					Logger2.info("DEV",
							"response.retData[0] ="
									+ response.buffer[0]);
					// The top bit of the second fetched byte goes into retData.length: 0x80 gives
					// 1 and 0x7F gives 0. The method then returns the fetch's transport result, 0.
					int temp = (response.buffer[1] & 0xFF) >> 7;
					Logger2.info("DEV", "temp =" + temp);
					retData.length = temp;
				}
			} else {
				return retValue;
			}
		} else {
			return retValue;
		}
		return retValue;
	}

	/**
	 * 校验PIN(包括用户PIN和管理员PIN)
	 * 
	 * @param strPin
	 * @return
	 */
	public int verifyPinByFormat(TagInfo dev, byte bSecureMessaging,
			byte bPinID, String strPin, byte bMacByte, byte codeFormat) {
		int nRet = 0;
		if (dev == null) {
			return 0x10000003;
		}
		String strCommand;

		DataBuffer retData = new DataBuffer();
		// Like changePin, verification starts by selecting 0xADF1.
		nRet = selectFile(dev, 0xADF1, retData);
		if (nRet != 0) {
			return nRet;
		}

		if (bSecureMessaging == 0) { // 普通verify Pin
			// codeFormat 1 converts the PIN from ASCII and uses its character count as the length.
			// codeFormat 8 sends a fixed command carrying only the PIN ID. Any other format sends
			// the PIN as hex, with length hex length / 2.
			if (codeFormat == 1) { // ascii码
				strCommand = buildCommand((byte) 4, bPinID,
						strPin.length(), HexUtil2.asciiToHex(strPin), "");
			} else if (codeFormat == 8) {
				strCommand = "003000" + HexUtil2.toHex(bPinID, 2)
						+ "021E08";
			} else {
				strCommand = buildCommand((byte) 4, bPinID,
						strPin.length() / 2, strPin, "");
			}
		} else { // 加密传输verify Pin
			DataBuffer random = new DataBuffer();
			DesCipher des = new DesCipher();
			// RSA path. The tail 00, PIN length, PIN and a 4-byte challenge replaces the end of
			// the 00 02 FF.. block. A 6-byte PIN gives a 12-byte tail, at positions 116 to 127.
			if (codeFormat == 3) {

				String sessionPubKey = readPublicKeyCert(dev,
						CA_PUBLIC_KEY_HEX);
				if (sessionPubKey == null)
					return 0x10000001;
				// 构造待PKCS加密的原始数据
				byte[] bPaddingData = new byte[128];
				Arrays.fill(bPaddingData, (byte) 0xff);
				bPaddingData[0] = 0x00;
				bPaddingData[1] = 0x02;
				String strPadding = HexUtil2.bytesToHex(bPaddingData);

				// 取随机数
				strCommand = buildCommand((byte) 1, 0, 0x04, "",
						"");
				nRet = sendCommand(dev, strCommand, random);
				if (nRet != 0) {
					return nRet;
				} else {
					nRet = random.count;
					if (nRet != 0x9000) {
						return nRet;
					}

				}
				int randLen = random.offset;
				byte[] bTmpRandom = new byte[randLen];
				HexUtil2.copyBytes(bTmpRandom, random.buffer, 0, 0,
						randLen);
				String strRandom = HexUtil2.bytesToHex(bTmpRandom);

				// 在Padding后面附加原始数据
				String strTempIn = "00"
						+ HexUtil2.toHex(strPin.length() / 2, 2) + strPin
						+ strRandom;
				String strIn;
				strIn = strPadding.substring(0, strPadding.length()
						- strTempIn.length())
						+ strTempIn;
				// 处理原始数据
				String strEncIn;
				strEncIn = RsaCipher.crypt(
						HexUtil2.hexToBytes(strIn), sessionPubKey,
						Byte.valueOf((byte) 0));
				strCommand = buildCommand((byte) 6, bPinID,
						strEncIn.length() / 2, strEncIn, "");
			} else if (codeFormat == 4) {
				strCommand = buildCommand((byte) 6, bPinID,
						strPin.length() / 2, strPin, "");
			} else {
				// 取随机数
				strCommand = buildCommand((byte) 1, 0, 0x08, "",
						"");
				nRet = sendCommand(dev, strCommand, random);
				if (nRet != 0) {
					return nRet;
				} else {
					nRet = random.count;
					if (nRet != 0x9000) {
						return nRet;
					}

				}
				int randLen = random.offset;
				byte[] bTmpRandom = new byte[randLen];
				HexUtil2.copyBytes(bTmpRandom, random.buffer, 0, 0,
						randLen);
				String strIn = HexUtil2.bytesToHex(bTmpRandom);
				String strDes;
				// 通过密码对随机数加密
				if (codeFormat == 2) {
					strDes = des.tripleDesEcb(strIn, strPin, true);
				} else {
					if (bMacByte == 4) {
						strDes = des.singleDesEcb(strIn,
								HexUtil2.asciiToHex(strPin), true);
					} else if (bMacByte == 8) {
						strDes = des.singleDesEcb(strIn, strPin, true);
					} else {
						strDes = des.singleDesEcb(strIn, strPin, true);
					}
				}
				strCommand = buildCommand((byte) 6, bPinID,
						strDes.length() / 2, strDes, "");
			}
		}
		// A status other than 9000 is returned raw; 9000 gives 0.
		nRet = sendCommand(dev, strCommand, retData);
		if (nRet == 0) {
			nRet = retData.count;
			if (nRet == 0x9000) {
				nRet = 0;
			}
		} else {
			return nRet;
		}
		return nRet;
	}

	public int getRandom(TagInfo dev, byte[] bRandomData) {
		int nRet = 0;

		if (dev == null || bRandomData == null) {
			return 0x10000003;
		}
		DataBuffer retData = new DataBuffer();
		int nLen = bRandomData.length;
		int i, sw;

		// 每次最多取16字节
		for (i = 0; i < nLen / 16; i++) {
			String strCommand = buildCommand((byte) 1, 0, 16,
					"", "");
			nRet = sendCommand(dev, strCommand, retData);
			if (nRet == 0) {
				sw = retData.count;
				if (sw == 0x9000) {
					// The copy length is whatever the card returned (retData.offset), not the
					// requested count.
					HexUtil2.copyBytes(bRandomData, retData.buffer, i * 16,
							0, retData.offset);
				} else {
					return sw;
				}
			} else {
				return nRet;
			}
		}
		// An empty array makes no exchange and returns 0.
		if ((nLen % 16) != 0) {
			String strCommand = buildCommand((byte) 1, 0, nLen % 16, "", "");
			nRet = sendCommand(dev, strCommand, retData);
			if (nRet == 0) {
				sw = retData.count;
				if (sw == 0x9000) {
					HexUtil2.copyBytes(bRandomData, retData.buffer, nLen
							- (nLen % 16), 0, retData.offset);
				} else {
					return sw;
				}
			} else {
				return nRet;
			}
		}

		return nRet;
	}

	/**
	 * 设置算法
	 * 
	 * @param dev
	 * @param bAlgID
	 *            算法模式
	 * @return
	 */
	public int setAlgorithm(TagInfo dev, byte bAlgID) {
		int nRet = 0;
		byte algHigh;
		DataBuffer retData;
		String strCommand;

		if (dev == null) {
			return 0x10000003;
		}

		algHigh = (byte) (bAlgID << 4);

		// 算法模块
		retData = new DataBuffer();
		// The algorithm ID becomes the high byte of the first parameter: ID 6 gives "0600", which
		// parses to 0x0600 = 1536.
		strCommand = buildCommand((byte) 15, Integer.parseInt(
				(HexUtil2.toHex(bAlgID, 2) + "00"), 16), 0, "",
				"");
		nRet = sendCommand(dev, strCommand, retData);
		if (nRet == 0) {
			nRet = retData.count;
			if (nRet == 0x9000) {
				nRet = 0;
			}
		} else {
			return nRet;
		}
		return nRet;
	}

	/**
	 * 设置算法的补充数据
	 * 
	 * @param bAlgID
	 *            算法模式
	 * @param length
	 *            数据长度
	 * @param datas
	 *            补充数据
	 * @return
	 */
	public int setAlgorithmData(TagInfo dev, byte bAlgID, int length, String datas) {
		int result = 0;
		if (dev == null || datas == null) {
			return 0x10000003;
		}
		// The formatted length is placed before datas, and Lc counts both as hex length / 2. An
		// 8-character prefix with 16 characters of data gives 12.
		String str = HexUtil2.formatLength(length, 8);
		int len = (str + datas).length() / 2;
		byte algHigh;
		algHigh = (byte) (bAlgID << 4);
		DataBuffer retData = new DataBuffer();
		String strCommand = buildCommand((byte) 15, Integer.parseInt(
				(HexUtil2.toHex(bAlgID, 2) + "00"), 16), len, str
				+ datas, "");
		result = sendCommand(dev, strCommand, retData);
		if (result == 0) {
			result = retData.count;
			if (result == 0x9000) {
				result = 0;
			}
		} else {
			return result;
		}
		return result;
	}

	/**
	 * 分组加密
	 * 
	 * @param dev
	 * @param bAlgID
	 * @param pData
	 * @param ulDataLen
	 * @return
	 */
	public int encryptBlock(TagInfo dev, byte bAlgID, byte[] pData,
			int ulDataLen) {
		int nRet = 0;
		byte[] pDataLocal;
		byte algHigh;
		DataBuffer retData;
		String strCommand;

		// The length must be a multiple of 64. Zero passes the check and sends the command with no
		// data.
		if (dev == null || pData == null || ulDataLen % 64 != 0) {
			return 0x10000003;
		}

		algHigh = (byte) (bAlgID << 4);
		retData = new DataBuffer();
		pDataLocal = new byte[ulDataLen];
		if (ulDataLen == 0) {

			strCommand = buildCommand((byte) 16, bAlgID, ulDataLen,
					"", "");

		} else {

			// Only the first ulDataLen bytes of pData are copied and sent, so a longer array is
			// allowed.
			HexUtil2.copyBytes(pDataLocal, pData, 0, 0, ulDataLen);

			strCommand = buildCommand((byte) 16, bAlgID, ulDataLen,
					HexUtil2.bytesToHex(pDataLocal), "");
		}

		// The response stays in a local buffer; only the status decides the return value, with
		// 9000 mapped to 0.
		nRet = sendCommand(dev, strCommand, retData);
		if (nRet == 0) {
			nRet = retData.count;
			if (nRet == 0x9000) {
				nRet = 0;
			}
		} else {
			return nRet;
		}
		return nRet;
	}

	/**
	 * 分段加密
	 * 
	 * @param dev
	 * @param bAlgID
	 * @param pData
	 * @param ulDataLen
	 * @param retData
	 * @return
	 */
	public int encryptSegment(TagInfo dev, byte bAlgID,
			byte[] pData, int ulDataLen, DataBuffer retData) {
		int result = 0;
		if (dev == null || pData == null) {
			return 0x10000003;
		}
		byte algHigh = (byte) (bAlgID << 4);
		String strCommand;

		byte[] pDataLocal;
		pDataLocal = new byte[ulDataLen];
		HexUtil2.copyBytes(pDataLocal, pData, 0, 0, ulDataLen);
		strCommand = buildCommand((byte) 17, bAlgID, ulDataLen,
				HexUtil2.bytesToHex(pDataLocal), "");
		result = sendCommand(dev, strCommand, retData);
		// A 61xx answer is followed by a fetch of xx bytes into retData, which replaces the first
		// response; a 9000 from that fetch gives 0.
		if (result >= 0) {
			if (retData.count == 0x9000) {
				result = 0;
			} else if ((retData.count & 0xFF00) == 0x6100) {
				int nParam = retData.count & 0x00FF;
				retData.offset = nParam;
				result = getRandomData(dev, retData);
				if (result >= 0) {
					result = retData.count;
					if (result == 0x9000) {
						result = 0;
					}
				}
			}
		}
		return result;
	}

	/**
	 * 设置时间
	 * 
	 * @param dev
	 * @param bTimeToSet
	 *            时长
	 * @return
	 */
	public int setTime(TagInfo dev, byte bTimeToSet) {
		int result = 0;
		if (dev == null) {
			return 0x10000003;
		}

		DataBuffer retData = new DataBuffer();
		// bTimeToSet is the second parameter of type 18; a status other than 9000 is returned raw.
		String strCommand = buildCommand((byte) 18, 0, bTimeToSet, "", "");
		result = sendCommand(dev, strCommand, retData);
		if (result >= 0) {
			if (retData.count != 0x9000) {
				result = retData.count;
			}
		}
		return result;
	}

	/**
	 * 选择签名用的私钥文件，并取回返回的数据
	 * 
	 * @param dev
	 * @param wPriFileID
	 *            私钥文件ID
	 * @param retData
	 * @return
	 */
	public int selectKeyForSigning(TagInfo dev, int wPriFileID,
			DataBuffer retData, int signKeyLen) {
		int result = 0;
		if (dev == null || wPriFileID <= 0 || wPriFileID > 0xFFFF) {
			return 0x10000003;
		}
		String strCommand = buildCommand((byte) 19, 0, wPriFileID,
				"", "");
		// A 9000 answer gives 0. Exactly 6100 starts a two-part fetch. Any other 61xx is fetched
		// once with xx as the length. Anything else is returned raw.
		result = sendCommand(dev, strCommand, retData);
		if (result == 0) {
			result = retData.count;
			if (result == 0x9000) {
				result = 0;
			} else if (result == 0x6100) {
				// 分两次取回共256字节的数据
				DataBuffer retDataTemp = new DataBuffer();
				// For 6100 the first fetch asks for 0x80 bytes and must end with a 61xx status.
				// Its xx sizes the second fetch, which lands at position 0x80. A 6180 after the
				// first fetch leads to a second 128-byte fetch and retData.offset 256. This path
				// returns 9000 as the status word, not 0.
				retDataTemp.offset = 0x80;
				result = getRandomData(dev, retDataTemp);
				if (result != 0) {
					return result;
				} else {
					result = retDataTemp.count;
					if ((result & 0xFF00) == 0x6100) {
						HexUtil2.copyBytes(retData.buffer, retDataTemp.buffer,
								0, 0, retDataTemp.offset);

						retDataTemp.offset = retDataTemp.count & 0x00FF;
						result = getRandomData(dev, retDataTemp);
						if (result != 0) {
							return result;
						} else {
							result = retDataTemp.count;
							if (result == 0x9000) {
								HexUtil2.copyBytes(retData.buffer,
										retDataTemp.buffer, 0x80, 0,
										retDataTemp.offset);
								retData.offset = 0x80 + 0x80;
								result = retDataTemp.count;
							}
						}
					} else {
						return result;
					}
				}
			} else if ((result & 0xFF00) == 0x6100) {
				retData.offset = result & 0x00FF;
				result = getRandomData(dev, retData);
				if (result != 0) {
					return result;
				} else {
					result = retData.count;
				}
			} else {
				return result;
			}
		} else {
			return result;
		}
		return result;
	}

	/**
	 * 签名
	 * 
	 * @param dev
	 * @param wPriFileID
	 *            私钥ID
	 * @param retData
	 * @param signKeyLen
	 *            签名密钥的长度
	 * @param msg
	 *            待签名的数据
	 * @return
	 */
	public int signData(TagInfo dev, int wPriFileID,
			DataBuffer retData, int signKeyLen, String msg) {
		String strCommand;
		int result = 0;
		if (dev == null || wPriFileID <= 0 || wPriFileID > 0xFFFF) {
			return 0x10000003;
		}
		// A 2048-bit key takes the message as two 128-byte halves, so msg needs at least 512 hex
		// characters. Type 37 goes out with 0x0200 and the key ID, then 0x0300 with the first
		// half; the 0x0302 command with the second half is sent below.
		if (signKeyLen == 2048) {

			String msg1 = msg.substring(0, 256);
			String msg2 = msg.substring(256, 256 + 256);
			strCommand = buildCommand((byte) 37, 0x0200, wPriFileID, "", "");
			result = sendCommand(dev, strCommand, retData);
			// Only the transport result of these two exchanges is checked; their status words are
			// not read.
			if (result != 0) {
				return result;
			}
			strCommand = buildCommand((byte) 37, 0x0300, 0, msg1, "");
			result = sendCommand(dev, strCommand, retData);
			if (result != 0) {
				return result;
			}
			strCommand = buildCommand((byte) 37, 0x0302, 0, msg2, "");
		} else {
			// Shorter keys send the whole message in one type-20 command, with the key ID as first
			// parameter and 0x80 as second.
			strCommand = buildCommand((byte) 20, wPriFileID, 0x80, msg,
					"");
		}
		result = sendCommand(dev, strCommand, retData);
		if (result == 0) {
			result = retData.count;
			if (result == 0x9000) {
				result = 0;
			} else if (result == 0x6100) {
				DataBuffer retDataTemp = new DataBuffer();
				retDataTemp.offset = 0x80;
				result = getRandomData(dev, retDataTemp);
				if (result != 0) {
					return result;
				} else {
					result = retDataTemp.count;
					if ((result & 0xFF00) == 0x6100) {
						HexUtil2.copyBytes(retData.buffer, retDataTemp.buffer,
								0, 0, retDataTemp.offset);

						retDataTemp.offset = retDataTemp.count & 0x00FF;
						result = getRandomData(dev, retDataTemp);
						if (result != 0) {
							return result;
						} else {
							result = retDataTemp.count;
							if (result == 0x9000) {
								HexUtil2.copyBytes(retData.buffer,
										retDataTemp.buffer, 0x80, 0,
										retDataTemp.offset);
								retData.offset = 0x80 + 0x80;
								result = 0;
							}
						}
					} else {
						return result;
					}
				}
			} else if ((result & 0xFF00) == 0x6100) {
				retData.offset = result & 0x00FF;
				result = getRandomData(dev, retData);
				if (result != 0) {
					return result;
				} else {
					result = retData.count;
					if (result == 0x9000) {
						result = 0;
					}
				}
			} else {
				return result;
			}
		} else {
			return result;
		}
		return result;
	}

	/**
	 * 设置语言
	 * 
	 * @param dev
	 * @param language
	 *            语言类型
	 * @return
	 */
	public int setLanguage(TagInfo dev, int language) {
		int result = 0;
		if (dev == null
				|| (language != 0 && language != 1 && language != 2))
			return 0x10000003;
		DataBuffer retData = new DataBuffer();
		// The first parameter is 0x01 in the high byte and the language in the low byte: language
		// 2 gives "0102", which is 0x0102 = 258.
		String strCommand = buildCommand((byte) 38, Integer.parseInt(
				HexUtil2.toHex(1, 2) + HexUtil2.toHex(language, 2), 16), 0,
				"", "");
		result = sendCommand(dev, strCommand, retData);
		if (result == 0) {
			result = retData.count;
			if (result == 0x9000) {
				result = 0;
			}
		} else {
			return result;
		}
		return result;
	}

	/**
	 * Layout: bytes 0-1, 2-3 and 4-5 are big-endian 16-bit values, so bytes 01 00 give 256. Bytes
	 * 6 to 9 are single fields, and anything after byte 9 is copied into fileInfo.buffer.
	 */
	private boolean parseFileInfo(byte[] bData, Header fileInfo) {

		if (bData == null || fileInfo == null) {
			return false;
		}
		byte[] bTmp = new byte[2];
		HexUtil2.copyBytes(bTmp, bData, 0, 0, 2);
		fileInfo.blockSize = (bTmp[0] << 8) & 0xFF00 | bTmp[1] & 0xFF;
		HexUtil2.copyBytes(bTmp, bData, 0, 2, 2);
		fileInfo.keySize = (bTmp[0] << 8) & 0xFF00 | bTmp[1] & 0xFF;
		HexUtil2.copyBytes(bTmp, bData, 0, 4, 2);
		fileInfo.dataSize = (bTmp[0] << 8) & 0xFF00 | bTmp[1] & 0xFF;
		fileInfo.mode = bData[6];
		fileInfo.padding = bData[7];
		fileInfo.flagA = bData[8];
		fileInfo.flagB = bData[9];
		// counter is set to 0x7F and then ORed with 0x80, so it is 0xFF on every call that passes
		// the null check.
		fileInfo.counter = 0;
		fileInfo.counter |= 0x7F;
		if (bData.length > 10) {
			HexUtil2.copyBytes(fileInfo.buffer, bData, 0, 10,
					bData.length - 10);
		}
		fileInfo.counter |= 0x80;
		return true;

	}

	/**
	 * 读取PIN信息
	 * 
	 * @param dev
	 * @param bPinID
	 *            0或1
	 * @param retData
	 * @return
	 */
	public int getPinInfo(TagInfo dev, int bPinID, DataBuffer retData) {
		int result;
		// This method has its own codes: 0x8000000E for a null device or a PIN ID other than 0 or
		// 1, and 0x8000000F for a negative transport result.
		if (dev == null || (bPinID != 0 && bPinID != 1)) {
			return 0x8000000E;
		}
		// The first request asks for 255 bytes; a 6Cxx answer is resent with xx, and on success
		// the method returns the transport result, 0.
		String strCommand = buildCommand((byte) 39, 0, 255, "", "");
		int iRt = sendCommand(dev, strCommand, retData);
		if (iRt < 0) {
			return 0x8000000F;
		}
		result = retData.count;
		if (result != 0x9000) {
			if ((result & 0xFF00) != 0x6C00) {
				return result;
			}
			// 长度不对，按卡片给出的长度重发
			strCommand = buildCommand((byte) 39, 0, result & 0xFF, "", "");
			iRt = sendCommand(dev, strCommand, retData);
			if (iRt < 0) {
				return 0x8000000F;
			}
			result = retData.count;
			if (result != 0x9000) {
				return result;
			}
		}
		return iRt;
	}

	public boolean checkBankInfo(TagInfo hDevice, byte bBankInfo) {
		return true;
	}

	public int setKeyState(TagInfo hDevice, byte bSecureMessaging, byte bType) {
		int nRet = 0;
		DataBuffer ret = new DataBuffer();
		int commandType;
		// bType 0 sends parameter 17 and any other value sends 1. The command goes out only when
		// bSecureMessaging is 0, and the status word, 9000 included, is returned raw.
		if (bType == 0) {
			commandType = 17;
		} else {
			commandType = 1;
		}
		if (bSecureMessaging == 0) {
			String strCommand = buildCommand((byte) 40, commandType, 0, "", "");
			nRet = sendCommand(hDevice, strCommand, ret);
		}
		if (nRet == 0) {
			nRet = ret.count;
		}
		return nRet;
	}

	public int queryKeyState(TagInfo hDevice, byte bSecureMessaging, DataBuffer retData) {
		int nRet = 0;
		if (bSecureMessaging == 0) {
			String strCommand = buildCommand((byte) 40, 18, 0, "", "");
			nRet = sendCommand(hDevice, strCommand, retData);
		}
		// A transport failure maps to -1; otherwise the raw status word is returned.
		return nRet != 0 ? -1 : retData.count;
	}

	public int resetVerifyState(TagInfo hDevice, byte bSecureMessaging) {
		DataBuffer ret = new DataBuffer();
		int nRet;
		// The plain form uses type 5 and the secure form type 7; the raw status word is returned.
		if (bSecureMessaging == 0) {
			String strCommand = buildCommand((byte) 5, 0, 0, "", "");
			nRet = sendCommand(hDevice, strCommand, ret);
		} else {
			String strCommand = buildCommand((byte) 7, 0, 0, "", "");
			nRet = sendCommand(hDevice, strCommand, ret);
		}
		if (nRet == 0) {
			nRet = ret.count;
		}
		return nRet;
	}

	public int resetTry(TagInfo hDevice) {
		DataBuffer ret = new DataBuffer();
		// Type 34 is sent with no file selection first; resetPinTry selects 0xADF1 before the same
		// command.
		String strCommand = buildCommand((byte) 34, 0, 0, "", "");
		int nRet = sendCommand(hDevice, strCommand, ret);
		if (nRet == 0) {
			nRet = ret.count;
		}
		return nRet;
	}

	public int resetChangeState(TagInfo hbdev, byte bSecureMessaging) {
		DataBuffer ret = new DataBuffer();
		int nRet;
		// The plain form uses type 9 and the secure form type 11; the raw status word is returned.
		if (bSecureMessaging == 0) {
			String strCommand = buildCommand((byte) 9, 0, 0, "", "");
			nRet = sendCommand(hbdev, strCommand, ret);
		} else {
			String strCommand = buildCommand((byte) 11, 0, 0, "", "");
			nRet = sendCommand(hbdev, strCommand, ret);
		}
		if (nRet == 0) {
			nRet = ret.count;
		}
		return nRet;
	}

	public int resetPinTry(TagInfo hbdev) {
		DataBuffer ret = new DataBuffer();
		// Selects 0xADF1 first; the reset command goes out only if that select succeeds, and its
		// raw status word is returned.
		int nRet = selectFile(hbdev, 0xADF1, ret);
		if (nRet == 0) {
			String strCommand = buildCommand((byte) 34, 0, 0, "", "");
			nRet = sendCommand(hbdev, strCommand, ret);
			nRet = nRet != 0 ? nRet : ret.count;
		}
		return nRet;
	}

	/**
	 * 用随机数加密方式校验PIN
	 */
	public int verifyUserPin(TagInfo hbdev, String strPin) {
		DataBuffer ret = new DataBuffer();
		DataBuffer random = new DataBuffer();
		DesCipher des = new DesCipher();
		// An 8-byte challenge is encrypted with single DES under strPin as a hex key and sent as
		// type 6 to PIN 0. The outcome comes from ret.count, with 9000 mapped to 0.
		String strCommand = buildCommand((byte) 1, 0, 8, "", "");
		int ulRet = sendCommand(hbdev, strCommand, random);
		if (ulRet == 0) {
			ulRet = random.count;
			if (ulRet == 0x9000) {
				int randLen = random.offset;
				byte[] bTmpRandom = new byte[randLen];
				HexUtil2.copyBytes(bTmpRandom, random.buffer, 0, 0, randLen);
				String strIn = HexUtil2.bytesToHex(bTmpRandom);
				String strDes = des.singleDesEcb(strIn, strPin, true);
				strCommand = buildCommand((byte) 6, 0, strDes.length() / 2, strDes, "");
				sendCommand(hbdev, strCommand, ret);
				ulRet = ret.count;
				if (ulRet == 0x9000) {
					ulRet = 0;
				}
			}
		}
		return ulRet;
	}

	/**
	 * 验证公钥签名
	 * 
	 * @param dev
	 * @param strSignedPub
	 * @param strOrigPub
	 * @return
	 */
	public int verifyPublicKeySignature(TagInfo dev,
			String strSignedPub, String strOrigPub) {
		int result = 0;
		DataBuffer resp = new DataBuffer();
		// Reads the card's 128-byte signature with type 12, P2 0x80; a status other than 9000 is
		// returned raw.
		String strCommand = buildCommand((byte) 12, 0x00, 0x80, "",
				"");
		result = sendCommand(dev, strCommand, resp);
		if (result == 0) {
			result = resp.count;
			if (result == 0x9000) {
				byte[] bSingedData = new byte[128];
				HexUtil2.copyBytes(bSingedData, resp.buffer, 0, 0,
						128);
				String signedDecode;
				// The signature is opened with strSignedPub in RSA mode 1. Everything from hex
				// position 214 on is compared, ignoring case, with the SHA-1 hex of strOrigPub. A
				// 254-character result leaves 40 characters, the length of a SHA-1 hex digest.
				signedDecode = RsaCipher.crypt(bSingedData,
						strSignedPub, Byte.valueOf((byte) 1));
				String signedDecodeResult = "";
				if (signedDecode.length() > 214)
					signedDecodeResult = signedDecode.substring(214);
				String strSingedKeyPubSha1;
				strSingedKeyPubSha1 = new ShaHasher().sha1Hex(HexUtil2
						.hexToBytes(strOrigPub));
				Logger2.debug(LOG_TAG, "===signedDecode = " + signedDecode
						+ "\nsignedDecodeResult = " + signedDecodeResult
						+ "  strSingedKeyPubSha1 =" + strSingedKeyPubSha1);
				if (!signedDecodeResult.equalsIgnoreCase(strSingedKeyPubSha1)) {
					result = 0x10000001;
				} else {
					result = 0;
				}
			}
		}
		return result;
	}

	/**
	 * 密钥交换
	 * 
	 * @param dev
	 * @param strSession
	 * @return
	 */
	public int exchangeKey(TagInfo dev, String strSession, Byte type) {
		int result = 0;
		DataBuffer resp = new DataBuffer();
		String strCommand;
		// Type 0 queries with P2 0 and stops with 0x6D00 when the first response byte is 0. Type 1
		// queries with P2 1. Any other type skips the query and goes straight to the key read.
		if (type.byteValue() == 0) {
			strCommand = buildCommand((byte) 26, 0x00, 0x00, "", "",
					false); /* 读取密钥更新状态 & 返回卡片能力参数 */
			result = sendCommand(dev, strCommand, resp);
			if (result != 0)
				return result;
			result = resp.count;
			if (result != 0x9000)
				return result;
			if (resp.buffer[0] == 0)/* [0] == 0x00 ==> 密钥已更新 */
				return 0x6D00;
		} else if (type.byteValue() == 1) {
			strCommand = buildCommand((byte) 26, 0x00, 0x01, "",
					"", false); /* 读取密钥更新状态 & 返回卡片能力参数 */
			result = sendCommand(dev, strCommand, resp);
			if (result != 0)
				return result;
			result = resp.count;
			if (result != 0x9000)
				return result;
		}

		// The key read and its 6A82 fallback through P2 0xF6 follow the same steps as
		// readPublicKeyCert, with encryption off.
		strCommand = buildCommand((byte) 26, 0x00, 0x87, "", "",
				false);
		result = sendCommand(dev, strCommand, resp);
		if (result != 0){
			return result;
		}else{
			result = resp.count;
			if (result == 0x6A82) /* 6a82 ==> 无证书 */
			{ /* 生成RSA密钥对并注册公钥 */
				strCommand = buildCommand((byte) 26, 0x00, 0xF6, "",
						"", false);
				result = sendCommand(dev, strCommand, resp);
				if (result != 0)
					return result;
				result = resp.count;
				if (result != 0x9000)
					return result;

				strCommand = buildCommand((byte) 26, 0x00, 0x87, "",
						"", false);
				result = sendCommand(dev, strCommand, resp);
				if (result != 0)
					return result;
				result = resp.count;
				if (result != 0x9000)
					return result;
			} else if (result != 0x9000)
				return result;
		}

		// The 128-byte public key starts after the response's first two bytes.
		byte[] bPubKey = new byte[128];
		HexUtil2.copyBytes(bPubKey, resp.buffer, 0, 2, 128);
		String strPubKey = HexUtil2.bytesToHex(bPubKey);

		String strEncRand;
		// Type 1 first checks the card key against the fixed CA key. It then places 00 and the
		// session value at the end of a 00 02 FF.. block. A 16-byte session gives a 17-byte tail,
		// at positions 111 to 127.
		if (type.byteValue() == 1) {
			if (verifyPublicKeySignature(dev, CA_PUBLIC_KEY_HEX,
					HexUtil2.leadingBytesToHex(resp.buffer,
							resp.offset)) != 0) {
				/* if can't verify the public key, return failure */
				return 0x10000001;
			}

			byte[] bPaddingData = new byte[128];
			Arrays.fill(bPaddingData, (byte) 0xFF);
			bPaddingData[0] = 0x00;
			bPaddingData[1] = 0x02;
			// PKCS padding
			String strPadding = HexUtil2.bytesToHex(bPaddingData);
			String strTempIn = "00" + strSession;
			// 在Padding后面附加原始数据
			String strIn;
			strIn = strPadding.substring(0, strPadding.length()
					- strTempIn.length())
					+ strTempIn;
			// 处理原始数据
			strEncRand = RsaCipher.crypt(HexUtil2.hexToBytes(strIn),
					strPubKey, Byte.valueOf((byte) 0));
		} else {
			// Other types encrypt the raw session bytes with no padding added here.
			byte[] rand = HexUtil2.hexToBytes(strSession);
			strEncRand = RsaCipher.crypt(rand, strPubKey,
					Byte.valueOf((byte) 0));
		}

		// The cryptogram is sent with P1 1 and P2 0x80; 9000 gives 0.
		strCommand = buildCommand((byte) 26, 0x01, 0x80, strEncRand, "",
				false);
		result = sendCommand(dev, strCommand, resp);
		if (result != 0){
			return result;
		}else{
			result = resp.count;
			if (result == 0x9000) {
				// 更新密钥成功
				result = 0;
			} else {
				return result;
			}
		}
		return result;
	}

	/**
	 * 外部认证
	 * @param dev
	 * @param bSecureMessaging
	 * @param key
	 * @param bMacByte
	 * @param codeFormat
	 * @return
	 */
	public int externalAuth(TagInfo dev, byte bSecureMessaging,
			String key, byte bMacByte, byte codeFormat) {
		int ulRet = 0;
		DataBuffer term = new DataBuffer();
		DataBuffer resp = new DataBuffer();
		DesCipher des = new DesCipher();

		// 步骤1：向卡片发送命令，申请4个字节随机数
		String cmd = "0084000004";
		ulRet = sendCommand(dev, cmd, term);
		if (ulRet != 0)
			return ulRet;
		ulRet = term.count;
		if (ulRet == 0x9000) {
			// 步骤2：使用DES或3DES算法加密该随机数
			// 32位随机数
			int randLen = term.offset;
			byte[] bTmpRandom = new byte[randLen];
			HexUtil2.copyBytes(bTmpRandom, term.buffer, 0, 0,
					randLen);
			// The 4-byte challenge is padded with four zero bytes to one 8-byte DES block.
			String strIn = HexUtil2.bytesToHex(bTmpRandom) + "00000000";
			String strDes;
			// codeFormat 2 uses 3DES and any other value single DES; the cryptogram is sent under
			// a fixed header whose length byte is 08.
			if (codeFormat == 2) {
				strDes = des.tripleDesEcb(strIn, key, true);
			} else {
				strDes = des.singleDesEcb(strIn, key, true);
			}
			// 步骤3：发送该加密后的数据
			cmd = "0082000008" + strDes;
			ulRet = sendCommand(dev, cmd, resp);
			if (ulRet != 0)
				return ulRet;
			ulRet = resp.count;
			if (ulRet == 0x9000)
				ulRet = 0;
			else
				return ulRet;
		} else
			return ulRet;
		return ulRet;
	}
	public int verifyPin(TagInfo dev, byte bPinID, String strPin,
			byte bAlgorimType, byte bSecureMessage) {
		int nRet = 0;
		String strCommand;
		// strPin must be exactly 16 characters. The plain path sends it as ASCII-to-hex with
		// length 16.
		if (dev == null || strPin.length() != 16) {
			return 0x10000003;
		}
		DataBuffer retData = new DataBuffer();
		if (bSecureMessage == 0) {// 明文传输
			strCommand = buildCommand((byte) 4, bPinID, strPin.length(),
					HexUtil2.asciiToHex(strPin), "");
		} else {// 密文传输
			DataBuffer random = new DataBuffer();
			DesCipher des = new DesCipher();
			// AppConfig.rsaVerifyPin chooses the RSA path. With a 16-character (8-byte) PIN and a
			// 4-byte challenge, the tail 00, 08, PIN, challenge is 14 bytes, at positions 114 to
			// 127.
			if (AppConfig.rsaVerifyPin) {
				String sessionPubKey = readPublicKeyCert(dev, CA_PUBLIC_KEY_HEX);
				if (sessionPubKey == null)
					return 0x10000001;

				// 构造待PKCS加密的原始数据
				byte[] bPaddingData = new byte[128];
				Arrays.fill(bPaddingData, (byte) 0xFF);
				bPaddingData[0] = 0x00;
				bPaddingData[1] = 0x02;
				String strPadding = HexUtil2.bytesToHex(bPaddingData);

				// 取随机数
				strCommand = buildCommand((byte) 1, 0, 0x04, "", "");
				nRet = sendCommand(dev, strCommand, random);
				if (nRet != 0) {
					return nRet;
				} else {
					nRet = random.count;
					if (nRet != 0x9000) {
						return nRet;
					}
				}
				int randLen = random.offset;
				byte[] bTmpRandom = new byte[randLen];
				HexUtil2.copyBytes(bTmpRandom, random.buffer, 0, 0,
						randLen);
				String strRandom = HexUtil2.bytesToHex(bTmpRandom);

				// 在Padding后面附加原始数据
				String strTempIn = "00"
						+ HexUtil2.toHex(strPin.length() / 2, 2)
						+ strPin + strRandom;
				String strIn;
				strIn = strPadding.substring(0, strPadding.length()
						- strTempIn.length())
						+ strTempIn;

				// 处理原始数据
				String strEncIn;
				strEncIn = RsaCipher.crypt(
						HexUtil2.hexToBytes(strIn), sessionPubKey,
						Byte.valueOf((byte) 0));
				strCommand = buildCommand((byte) 6, bPinID, strEncIn.length() / 2,
						strEncIn, "");
			} else {
				// 取随机数
				strCommand = buildCommand((byte) 1, 0, 0x08, "", "");
				nRet = sendCommand(dev, strCommand, retData);
				if (nRet != 0) {
					return nRet;
				} else {
					nRet = retData.count;
					if (nRet != 0x9000) {
						return nRet;
					}
				}
				// 随机数
				int randLen = retData.offset;
				byte[] bData = new byte[randLen];
				System.arraycopy(retData.buffer, 0, bData, 0, randLen);
				String strIn = HexUtil2.bytesToHex(bData);
				// Otherwise an 8-byte challenge is encrypted under strPin, with single DES for
				// algorithm 0 and 3DES for any other value.
				if (bAlgorimType == 0) {
					strIn = des.singleDesEcb(strIn, strPin, true);
				} else {
					strIn = des.tripleDesEcb(strIn, strPin, true);
				}
				strCommand = buildCommand((byte) 6,
						(byte) (bPinID & 0xFF), strIn.length() / 2, strIn, "");
			}
		}
		nRet = sendCommand(dev, strCommand, retData);
		if (nRet == 0) {
			nRet = retData.count;
			if (nRet == 0x9000) {
				nRet = 0;
			}
		} else {
			return nRet;
		}
		return nRet;
	}

	/**
	 * 修改PIN码——新旧PIN各8字节
	 * 
	 * @param dev
	 * @param bPinID
	 * @param bOldPin
	 * @param bNewPin
	 * @param bAlgorimType
	 * @return
	 */
	public int changePinBytes(TagInfo dev, byte bPinID, byte[] bOldPin,
			byte[] bNewPin, byte bAlgorimType) {
		int nRet = 0;
		// Both PINs must be exactly 8 bytes; they travel as hex from here on.
		if (dev == null || bOldPin.length != 8 || bNewPin.length != 8) {
			return 0x10000003;
		}
		String strCommand;
		DataBuffer retData = new DataBuffer();
		DataBuffer random = new DataBuffer();
		String strOldPin = HexUtil2.bytesToHex(bOldPin);
		String strNewPin = HexUtil2.bytesToHex(bNewPin);
		// AppConfig.rsaChangePin chooses the RSA path. The tail 00, 08, old PIN, 08, new PIN and a
		// 4-byte challenge is 23 bytes, at positions 105 to 127 of the 128-byte block.
		if (AppConfig.rsaChangePin) {

			String sessionPubKey = readPublicKeyCert(dev, CA_PUBLIC_KEY_HEX);
			if (sessionPubKey == null)
				return 0x10000001;

			// 构造待PKCS加密的原始数据
			byte[] bPaddingData = new byte[128];
			Arrays.fill(bPaddingData, (byte) 0xFF);
			bPaddingData[0] = 0x00;
			bPaddingData[1] = 0x02;
			String strPadding = HexUtil2.bytesToHex(bPaddingData);

			// 取随机数
			strCommand = buildCommand((byte) 1, 0, 0x04, "", "");
			nRet = sendCommand(dev, strCommand, random);
			if (nRet != 0) {
				return nRet;
			} else {
				nRet = random.count;
				if (nRet != 0x9000) {
					return nRet;
				}
			}
			int randLen = random.offset;
			byte[] bTmpRandom = new byte[randLen];
			HexUtil2.copyBytes(bTmpRandom, random.buffer, 0, 0,
					randLen);
			String strRandom = HexUtil2.bytesToHex(bTmpRandom);

			// 在Padding后面附加原始数据
			String strTempIn = "00" + HexUtil2.toHex(strOldPin.length() / 2, 2)
					+ strOldPin + HexUtil2.toHex(strNewPin.length() / 2, 2)
					+ strNewPin + strRandom;
			String strIn = strPadding.substring(0, strPadding.length()
					- strTempIn.length())
					+ strTempIn;

			// 处理原始数据
			String strEncIn;
			strEncIn = RsaCipher.crypt(HexUtil2.hexToBytes(strIn),
					sessionPubKey, Byte.valueOf((byte) 0));
			strCommand = buildCommand((byte) 10, bPinID,
					strEncIn.length() / 2, strEncIn, "");
		} else {
			strCommand = buildCommand((byte) 1, 0, 0x08, "", "");
			nRet = sendCommand(dev, strCommand, retData);
			if (nRet != 0) {
				return nRet;
			} else {
				nRet = retData.count;
				if (nRet != 0x9000) {
					return nRet;
				}
			}

			DesCipher des = new DesCipher();
			// 随机数
			int randLen = retData.offset;
			byte[] bData = new byte[randLen];
			System.arraycopy(retData.buffer, 0, bData, 0, randLen);
			String strIn = HexUtil2.bytesToHex(bData);
			String strDes;
			String strDesNew;
			// Otherwise the challenge and the new PIN are each encrypted under the old PIN, with
			// single DES for algorithm 0 and 3DES for any other value; Lc is both lengths added.
			if (bAlgorimType == 0) {
				strDes = des.singleDesEcb(strIn, strOldPin, true);
				strDesNew = des.singleDesEcb(strNewPin, strOldPin, true);
			} else {
				strDes = des.tripleDesEcb(strIn, strOldPin, true);
				strDesNew = des.tripleDesEcb(strNewPin, strOldPin, true);
			}
			int len = strDes.length() / 2 + strDesNew.length() / 2;
			strCommand = buildCommand((byte) 10, bPinID,
					len, strDes, strDesNew);
		}
		nRet = sendCommand(dev, strCommand, retData);
		if (nRet == 0) {
			nRet = retData.count;
			if (nRet == 0x9000) {
				nRet = 0;
			}
		} else {
			return nRet;
		}
		return nRet;
	}
	/**
	 * 读取文件
	 * 
	 * @param dev
	 * @param pubFileID
	 * @param retData
	 * @param userID
	 *            参数需要传输的数据
	 * @return
	 */
	public int readPublicFile(TagInfo dev, byte pubFileID,
			DataBuffer retData, String userID) {
		String UserID = HexUtil2.textToHex(userID);
		int nRet = 0;
		if (dev == null || pubFileID <= 0 || pubFileID > 0xFFFF) {
			return 0x10000003;
		}
		// The user ID is sent as hex. The first parameter is its byte count plus 2, cut to a byte:
		// an 8-byte ID gives 10. The file ID is the second parameter.
		String strCommand = buildCommand((byte) 14,
				(byte) (UserID.length() / 2 + 2), pubFileID, UserID, "");
		nRet = sendCommand(dev, strCommand, retData);
		if (nRet == 0) {
			nRet = retData.count;
			// A 61xx answer is fetched into retData and 9000 then gives 0; any other first status
			// is returned raw.
			if ((nRet & 0xFF00) == 0x6100) {
				retData.offset = nRet & 0x00FF;
				nRet = getRandomData(dev, retData);
				if (nRet != 0) {
					return nRet;
				} else {
					nRet = retData.count;
					if (nRet == 0x9000) {
						nRet = 0;
					}
				}
			}
		} else {
			return nRet;
		}
		return nRet;
	}
	/**
	 * Both session helpers just delegate to the transport and exchange nothing with the device.
	 */
	public String readSessionFile(Context mContext,String fileName){
		return apduTransport.loadSession(mContext,fileName);
	}
	public void saveSessionFile(Context mContext,String fileName,String strSession){
		apduTransport.saveSession(mContext,fileName, strSession);
	}
	/**
	 * 获取设备的电池电量
	 * 
	 * @param hbdev
	 * @return
	 */
	public int getBatteryLevel(TagInfo hbdev) {
		DataBuffer ret = new DataBuffer();

		// A transport failure is returned as is, and a status other than 9000 gives 0x80000000.
		// Otherwise the first data byte is returned as a signed Java byte: 0x64 gives 100 and 0xC8
		// gives -56.
		String strCommand = buildCommand((byte) 41, 0, 0, "", "");
		int result = sendCommand(hbdev, strCommand, ret);
		if (result != 0) {
			Log.v("ASP_GetKeyBatteryLevel", "nRet" + result);
			return result;
		}

		if (ret.count != 0x9000) {
			result = 0x80000000;
			return result;
		}
		return ret.buffer[0];
	}

	// 模块自测试使用
	public int sendTestCommand(TagInfo dev, DataBuffer ret) {
		return sendCommand(dev, "800B010017", ret);
	}

	/**
	 * 连接物理地址
	 * @param macAddr 地址
	 * @return
	 */
	public boolean connectMac(String macAddr) {
		return apduTransport.connectMac(macAddr);
	}

	/**
	 * 查询额度
	 * 
	 * @param dev
	 * @param retData
	 * @return
	 */
	public int getTransactionLimit(TagInfo dev, DataBuffer retData) {
		int nRet = 0;
		// The select uses the caller's retData, and the limit command then reuses it. Type 30
		// takes AppConfig.limitQueryParam as its first parameter.
		nRet = selectFile(dev, 0xADF1, retData);
		if (nRet != 0) {
			return nRet;
		}
		String strCommand = buildCommand((byte) 30, AppConfig.limitQueryParam, 0, "", "");
		nRet = sendCommand(dev, strCommand, retData);
		if (nRet == 0) {
			nRet = retData.count;
			// A 61xx answer is fetched and 9000 then gives 0; any other first status, 9000
			// included, is returned raw.
			if ((nRet & 0xFF00) == 0x6100) {
				retData.offset = nRet & 0x00FF;
				nRet = getRandomData(dev, retData);
				if (nRet != 0) {
					return nRet;
				} else {
					nRet = retData.count;
					if (nRet == 0x9000) {
						nRet = 0;
					}
				}
			}
		} else {
			return nRet;
		}
		return nRet;
	}

	/**
	 * 解锁
	 * 
	 * @param dev
	 * @return
	 */
	public int unlockCard(TagInfo dev) {
		int nRet = 0;
		String strCommand;
		DataBuffer retData;
		strCommand = "80F9010000";
		retData = new DataBuffer();
		nRet = sendCommand(dev, strCommand, retData);
		if (nRet == 0) {
			nRet = retData.count;
			if (nRet == 0x9000) {
				nRet = 0;
			}
		} else {
			return nRet;
		}
		return nRet;
	}

	/**
	 * 使用验证码加锁，成功时返回状态字
	 */
	public int lockCardWithCode(TagInfo dev, String verifyCode) {
		int nRet = 0;
		String strCommand;
		String strMac;
		DataBuffer retData;
		DesCipher desEncrypt = new DesCipher();
		retData = new DataBuffer();
		// The verify code is encrypted by DesCipher.encryptPin and appended after a header with
		// length byte 04, so that output must be 8 hex characters. Success returns 0x9000, not 0.
		strMac = desEncrypt.encryptPin(verifyCode);
		strCommand = "80F9020004" + strMac;
		nRet = sendCommand(dev, strCommand, retData);
		if (nRet == 0) {
			nRet = retData.count;
			if (nRet != 0x9000) {
				return nRet;
			}
		} else {
			return nRet;
		}
		return nRet;
	}

	/**
	 * 加锁
	 */
	public int lockCard(TagInfo dev) {
		int nRet = 0;
		String strCommand;
		DataBuffer retData;
		strCommand = "80F9020000";
		retData = new DataBuffer();
		nRet = sendCommand(dev, strCommand, retData);
		if (nRet == 0) {
			nRet = retData.count;
			if (nRet == 0x9000) {
				nRet = 0;
			}
		} else {
			return nRet;
		}
		return nRet;
	}
    public boolean disconnectMac(String macAddr) {
        return apduTransport.disconnectMac(macAddr);
    }
    /**
     * Same as sendCommand, except that a 9000 status maps to 0 and any other status word is
     * returned.
     */
    public int sendCommandChecked(TagInfo dev, String strCmd, DataBuffer retData) {
        int nRet;

        nRet = sendCommand(dev, strCmd, retData);
        if (nRet == 0) {
            nRet = retData.count;
            if (nRet == 0x9000)
                nRet = 0;
        }

        return nRet;
    }

    public int sendResetCommand(TagInfo dev, int mode) {
        DataBuffer retData = new DataBuffer();
        int nRet = 0;
        if (dev == null)
            return 0x10000003;

        String strCommand = "1234000000";
        nRet = sendCommand(dev, strCommand, retData);
        if (nRet == 0) {
            nRet = retData.count;
            if (nRet == 0x9000) {
                nRet = 0;
            }
        } else {
            return nRet;
        }
        return nRet;
    }


    public int sendTransactionAmount(TagInfo dev, String amount, DataBuffer retData) {
        int nRet = 0;
        String strCommand;
        if (dev == null)
            return 0x10000003;
        // The amount is already hex; Lc is its length / 2, sent as type 42.
        strCommand = buildCommand((byte) 42, 0, amount.length() / 2, amount, "");
        nRet = sendCommand(dev, strCommand, retData);
        if (nRet == 0) {
            nRet = retData.count;
            if (nRet == 0x9000) {
                nRet = 0;
            }
        } else {
            return nRet;
        }
        return nRet;
    }
    public String queryTransactionData(TagInfo dev,String sTransAmount,int diff){
    	DataBuffer retData = new DataBuffer();
    	String sendDataStr = null;
    	String s55Data;
    	// diff 5 sends text. It is encoded as GBK when AppConfig.gbkText is set, or with the
    	// platform default when asciiText is set; asciiText wins when both are set.
    	if(diff == 5){
			if(AppConfig.gbkText){//因为汉字在java环境下和终端下字节长度是不一样的，汉字用GBK，这样长度一致
				try {
					sendDataStr = HexUtil2.bytesToHex(sTransAmount.getBytes("GBK"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			if(AppConfig.asciiText){//英文字符的话，java环境下和终端下字节长度也是一致的
				sendDataStr = HexUtil2.bytesToHex(sTransAmount.getBytes());
			}
    		
			// The data is cut into 255-byte packets. A single packet uses P2 00; otherwise the
			// first uses 01, middle ones 02 and the last 03. 600 bytes give packNum 3: 255, 255
			// and a last packet of 90.
			int packNum;
			int sendlen = sendDataStr.length()/2;
			packNum = sendlen/255;
			if(sendlen % 255 != 0)
				packNum ++;
			if(packNum == 1){
				String sendCommanad = "7E418000" + HexUtil2.toHex(sendDataStr.length()/2, 2) + sendDataStr;
				//发指令
				if(sendCommand(dev, sendCommanad, retData) != 0){
					return null;
				}
				if(retData.count == 0x9000){
					// On 9000 the data of the last response is returned as hex; any failed or
					// non-9000 step returns null.
					s55Data = HexUtil2.leadingBytesToHex(retData.buffer, retData.offset);
					return s55Data;
				}
				else{
					return null;
				}
			}
			else if(packNum == 2){//两包
				String sendCommanad = "7E418001" + HexUtil2.toHex(255, 2) + sendDataStr.substring(0,255*2);
				if(sendCommand(dev, sendCommanad, retData) != 0){
					return null;
				}
				if(retData.count == 0x9000){
					sendCommanad = "7E418003" + HexUtil2.toHex(sendlen-255, 2) + sendDataStr.substring(255*2);
					if(sendCommand(dev, sendCommanad, retData) != 0){
						return null;
					}
					if(retData.count == 0x9000){
						s55Data = HexUtil2.leadingBytesToHex(retData.buffer, retData.offset);
						return s55Data;
					}
					else{
						return null;
					}
				}
				else{
					return null;
				}
			}
			else{//超过两包
				String sendCommanad = "7E418001" + HexUtil2.toHex(255, 2) + sendDataStr.substring(0,255*2);
				if(sendCommand(dev, sendCommanad, retData) != 0){
					return null;
				}
				if(retData.count == 0x9000){
					for(int i=0; i<packNum-2;i++){
						sendCommanad = "7E418002" + HexUtil2.toHex(255, 2) + sendDataStr.substring((i+1)*255*2,(i+2)*255*2);
						if(sendCommand(dev, sendCommanad, retData) != 0){
							return null;
						}
						if(retData.count != 0x9000)
							return null;
					}
					sendCommanad = "7E418003" + HexUtil2.toHex(sendlen-(packNum-1)*255, 2) + sendDataStr.substring((packNum-1)*255*2);
					if(sendCommand(dev, sendCommanad, retData) != 0){
						return null;
					}
					if(retData.count == 0x9000){
						s55Data = HexUtil2.leadingBytesToHex(retData.buffer, retData.offset);
						return s55Data;
					}
					else{
						return null;
					}
				}
			}
		}
		// Formats now, parses it back and reformats as yyyyMMddHHmmss, then drops the first two
		// characters, leaving a 12-digit yyMMddHHmmss string.
		Date date = new Date();
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyyMMddHHmmss");
		String sDateSuffix = dateformat.format(date);
		String fDateTime = "";
		try {
			String sDateTime = dateformat1.format(dateformat.parse(sDateSuffix));
			fDateTime = sDateTime.substring(2,sDateTime.length());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String sQuan = "";
		// Diffs 0 to 4 choose fixed command frames. Diffs 0, 1 and 3 embed the amount zero-padded
		// to 12 digits, followed by the 12-digit time. Diff 2 splits that time into its first six
		// digits and its last six.
		if(diff == 0){
			sQuan = "7E4300000C" + HexUtil2.formatNumber(sTransAmount,"%012d") + fDateTime;
		}
		else if(diff == 1){
			sQuan = "7E4000001A" + HexUtil2.formatNumber(sTransAmount,"%012d") + fDateTime + "FF03" + HexUtil2.formatNumber("2.00","%014d") + "DD009C0160";
		}
		else if(diff == 2){
			String account = sTransAmount;
			String labelHex = "BAE3B1A6";
			String strTemp = "9A03" + fDateTime.substring(0, 6) + "9F2103" + fDateTime.substring(6, 12) + "FF05" + HexUtil2.toHex(account.length()/2,2) + account + "FF06" + HexUtil2.toHex(labelHex.length()/2, 2) + "BAE3B1A6" + "DD01009C0140";
			sQuan = "7E4B0200" + HexUtil2.toHex(strTemp.length()/2, 2) + strTemp;
		}
		else if(diff == 3){
			sQuan = "7E41000011" + HexUtil2.formatNumber(sTransAmount,"%012d") + fDateTime + "DD009C0160";
		}
		else if(diff == 4){
			sQuan = "7E41000000";
		}
		// The send result is not checked; retData.count alone decides. Diff 4 returns the first
		// response hex right away.
		sendCommand(dev, sQuan, retData);
		if(retData.count == 0x9000){
			int len = retData.offset;
			byte[] b55RetData = new byte[len];
			System.arraycopy(retData.buffer, 0, b55RetData, 0, len);
			s55Data = HexUtil2.bytesToHex(b55RetData);
			if(diff == 4)
				return s55Data;
			String sPANCos = "";
			if(diff == 0){
				sPANCos = "7E43000100";
			}
			else if(diff == 1){
				sPANCos = "7E40000100";
			}
			else if(diff == 2){
				sPANCos = "7E4B020100";
			}
			else if(diff == 3){
				sPANCos = "7E41000100";
			}
			// The other diffs send a fixed follow-up and return "second|first" as hex joined by a
			// pipe.
			sendCommand(dev, sPANCos, retData);
			if(retData.count == 0x9000){
				int panLen = retData.offset;
				byte[] bPANRetData = new byte[panLen];
				System.arraycopy(retData.buffer, 0, bPANRetData, 0, panLen);
				String sPANRetData = HexUtil2.bytesToHex(bPANRetData);
				return sPANRetData + "|" + s55Data;
			}
			else{
				// On a non-9000 status a fixed error query is sent, and its status word is
				// returned via Integer.toHexString, so 0x6A80 comes back lowercase as "6a80".
				String sComm = "7E14030000";
				sendCommand(dev, sComm, retData);
				return Integer.toHexString(retData.count);
			}
		}
		else{//获取错误号
			String sComm = "7E14030000";
			sendCommand(dev, sComm, retData);
			return Integer.toHexString(retData.count);
		}
    }
    public int sendTransactionData(TagInfo dev,String sPutDataString,int diff){
    	byte result = -1;
    	String inputdata;
    	DataBuffer ret = new DataBuffer();

    	if(diff == 5){
    		// diff 5 splits the data at 256 hex characters (128 bytes), so the string must be at
    		// least that long. The first part goes out with P2 00 and the rest with P2 01.
    		inputdata = sPutDataString.substring(0, 256);
    		String sendCommand = "7E418100" + HexUtil2.toHex(inputdata.length()/2,2) + inputdata;
			int nRet = sendCommand(dev, sendCommand, ret);
			if(nRet == 0 && ret.count == 0x9000){
				inputdata = sPutDataString.substring(256);
				sendCommand = "7E418101" + HexUtil2.toHex(inputdata.length()/2,2) + inputdata;
				if(sendCommand(dev, sendCommand, ret) == 0 && ret.count == 0x9000){
					// The result is the first data byte of the second response, kept as a byte. A
					// data byte of 0xFF therefore returns -1, the same value as a failed exchange.
					result = ret.buffer[0];
				}
			}
    		return result;
    	}
    	else{
    		String sMainQuery = "";
    		if(diff == 0){
    			sMainQuery = "7E4301001B00" + sPutDataString;
    		}
    		else if(diff == 1){
    			sMainQuery = "7E4001002400" + sPutDataString;
    		}
    		else if(diff == 2){
    			sMainQuery = "7E4B0300" + HexUtil2.toHex(sPutDataString.length()/2,2) + sPutDataString;
    		}
    		else if(diff == 3){
    			sMainQuery = "7E410100" + HexUtil2.toHex(sPutDataString.length()/2, 2) + sPutDataString;
    		}
    		else if(diff == 4){
    			sMainQuery = "7E410100" + HexUtil2.toHex(sPutDataString.length()/2, 2) + sPutDataString;
    		}
    		// Other diffs send one fixed-header command, followed for diff 2 by a fixed second
    		// command after a 9000. They return 0 whatever the status words were.
    		sendCommand(dev, sMainQuery, ret);
        	if(diff == 2 && ret.count == 0x9000){
        		sMainQuery = "7E4B030105008A023030";
        		sendCommand(dev, sMainQuery, ret);
        	}
			result = 0x00;
        	return result;
    	}
    }
    public String encryptPinBlock(String strPin,String strKey){
    	DesCipher encode = new DesCipher();
    	// A local DesCipher computation only; nothing is sent to the device.
    	String temp = encode.desMacEncrypt(strPin, "0000000000000000" , strKey);
    	return temp;
    }
    public int initKeyParams(TagInfo dev, int b0, int b1b2, int b3b4, int b5, int b6, int b7, int b8, int b9){
    	int result = 0;
		if (dev == null) {
			result = 0x10000003;
			return result;
		}
    	// Packs b0 as one byte, b1b2 and b3b4 as two bytes each, b5 to b9 as one byte each and a
    	// trailing zero byte: 1+2+2+5+1 = 11 bytes, which becomes Lc.
    	String data = HexUtil2.toHex(b0, 2) + HexUtil2.toHex(b1b2, 4) + HexUtil2.toHex(b3b4, 4)
				+ HexUtil2.toHex(b5, 2) + HexUtil2.toHex(b6, 2) + HexUtil2.toHex(b7, 2) + HexUtil2.toHex(b8, 2)
					+ HexUtil2.toHex(b9, 2) +HexUtil2.toHex(0, 2);
    	String strCommand = buildCommand((byte) 43, 0, data.length() / 2, data, "");
		DataBuffer retData = new DataBuffer();
		result = sendCommand(dev, strCommand, retData);
		if (result == 0) {
			result = retData.count;
			if (result == 0x9000) {
				result = 0;
			}
		} else {
			return result;
		}
		return result;
    }
    public int initKeyParamsAlt(TagInfo dev, int b0, int b1b2, int b3b4, int b5, int b6, int b7, int b8, int b9){
    	int result = 0;
		if (dev == null) {
			result = 0x10000003;
			return result;
		}
    	// Same layout as initKeyParams with three fixed bytes appended, giving 14.
    	String data = HexUtil2.toHex(b0, 2) + HexUtil2.toHex(b1b2, 4) + HexUtil2.toHex(b3b4, 4)
				+ HexUtil2.toHex(b5, 2) + HexUtil2.toHex(b6, 2) + HexUtil2.toHex(b7, 2) + HexUtil2.toHex(b8, 2)
					+ HexUtil2.toHex(b9, 2) +HexUtil2.toHex(0, 2) + "110011";
    	String strCommand = buildCommand((byte) 43, 0, data.length() / 2, data, "");
		DataBuffer retData = new DataBuffer();
		result = sendCommand(dev, strCommand, retData);
		if (result == 0) {
			result = retData.count;
			if (result == 0x9000) {
				result = 0;
			}
		} else {
			return result;
		}
		return result;
    }
    public int sendKeyData(TagInfo dev, int p1p2, int lc, int data, DataBuffer ret, int publicKeyId){
    	int result = 0;
		if (dev == null) {
			result = 0x10000003;
			return result;
		}
		String strCommand;
    	// data == -1 sends the command with no body. Otherwise data goes as one byte, followed by
    	// publicKeyId as two bytes when lc is 3, so the body length matches lc.
    	if(data == -1)	
    		strCommand = buildCommand((byte) 44, p1p2, lc, ""
    				,"");
		else {
			String publicKeyid = "";
			if(lc == 3){
				publicKeyid = HexUtil2.toHex(publicKeyId,4);
			}
			strCommand = buildCommand((byte) 44, p1p2, lc, HexUtil2.toHex(data, 2)+publicKeyid
					,"");
		}
		DataBuffer retdata = new DataBuffer();
		result = sendCommand(dev, strCommand, retdata);
		if (result == 0) {
			result = retdata.count;
		} else {
			return result;
		}
		if(result == 0x9000){
			return 0;
		}
		else {
			// A 61xx answer fetches xx bytes into ret and returns only the fetch's transport
			// result; other non-9000 status words are returned raw.
			if((result & 0xFF00) != 0x6100)
				return result;
			ret.offset = result & 0x00FF;
			result = getRandomData(dev, ret);
		}
		return result;
    }

	public boolean isConnected() {
		return apduTransport.isReady();
	}

	/**
	 * 发送复位指令
	 */
	public int resetDevice(TagInfo dev, DataBuffer retData) {
		// Logs the transport result, the status word and the whole buffer, then maps a status
		// other than 9000 to the return value.
		String strCommand = "fefefefe00";
		int nRet = sendCommand(dev, strCommand, retData);
		Logger2.info(LOG_TAG, "复位指令返回数据_nRet = " + nRet);
		Logger2.info(LOG_TAG, "复位指令返回数据_retData.SW = " + retData.count);
		Logger2.info(LOG_TAG, "复位指令返回数据_retData.retData = " + HexUtil2.bytesToHex(retData.buffer));
		if (nRet == 0) {
			if (retData.count != 0x9000) {
				nRet = retData.count;
			}
		}
		return nRet;
	}

	/**
	 * 按AID选择应用
	 */
	public int selectApplication(TagInfo dev, String strAID, DataBuffer retData) {
		// Builds an ISO 7816-4 SELECT-by-name header. Lc is the AID's byte count as two uppercase
		// hex digits, so a 14-character AID gives "07". A transport failure maps to -1.
		String strCommand = "00A40400" + String.format("%02X", strAID.length() / 2) + strAID;
		int nRet = sendCommand(dev, strCommand, retData);
		if (nRet != 0) {
			nRet = -1;
		} else {
			if (retData.count != 0x9000) {
				nRet = retData.count;
			}
		}
		return nRet;
	}

	/**
	 * 修改PIN，新旧PIN经填充后用旧PIN加密发送
	 */
	public int modifyPin(TagInfo dev, String strCurPin, String strNewPin) {
		String strCurPin8 = null;
		String strNewPin8 = null;
		DesCipher des = new DesCipher();
		// When neither PIN is 8 characters, five FF bytes are appended to each. A 6-digit PIN
		// becomes 16 hex characters, one DES block. The padded current PIN is the key for the
		// encrypted pair.
		if (strCurPin.length() != 8 && strNewPin.length() != 8) {
			strCurPin8 = strCurPin + "FFFFFFFFFF";
			strNewPin8 = strNewPin + "FFFFFFFFFF";
		}
		String strIn = strCurPin8 + strNewPin8;
		String strDes = des.singleDesEcb(strIn, strCurPin8, true);
		Logger2.debug(LOG_TAG, "加密后的数据：strDes = " + strDes);
		String strCommand = "80F40100" + HexUtil2.toHex(strDes.length() / 2, 2) + strDes;
		DataBuffer retData = new DataBuffer();
		int nRet = sendCommand(dev, strCommand, retData);
		// A transport failure is returned as is; a good exchange with a status other than 9000
		// gives 0x8000000F.
		if (nRet == 0 && retData.count != 0x9000) {
			nRet = 0x8000000F;
		}
		return nRet;
	}

	/**
	 * 读取设备类型标志，返回1、2或0
	 */
	public int readDeviceType(TagInfo dev, DataBuffer retData) {
		String strCommand = "00B0910004";
		int result = sendCommand(dev, strCommand, retData);
		if (result == 0) {
			result = retData.count;
			if (result == 0x9000) {
				byte[] data = retData.buffer;
				// On 9000 the fourth data byte decides: 1 gives 1, 2 gives 2 and any other value
				// gives 0. A non-9000 status is returned raw.
				if (data[3] == 1) {
					result = 1;
				} else if (data[3] == 2) {
					result = 2;
				} else {
					result = 0;
				}
			}
		}
		return result;
	}

	public int setSecurityEnvironment(TagInfo dev) {
		DataBuffer retData = new DataBuffer();
		String strCommand = "003382A606800104820112";
		int nRet = sendCommand(dev, strCommand, retData);
		if (nRet == 0) {
			if (retData.count != 0x9000) {
				nRet = retData.count;
			}
		}
		return nRet;
	}

	/**
	 * 读取序列号，长度为12字节时返回0
	 */
	public int readSerialNumber(TagInfo dev, DataBuffer retData) {
		// Any status other than 9000 gives 1. On 9000 the first 12 bytes (24 hex characters) of
		// the buffer are logged, and the length check then gives 0.
		String strCommand = "00B090000C";
		int nRet = sendCommand(dev, strCommand, retData);
		if (nRet == 0) {
			int sw = retData.count;
			if (sw != 0x9000) {
				nRet = 1;
			} else if (sw == 0x9000) {
				byte[] SNdata = retData.buffer;
				String strSNdata = HexUtil2.bytesToHex(SNdata).substring(0, 24);
				Logger2.info(LOG_TAG, "读取SN序列号文件（二进制文件）：10文件_返回数据  = " + strSNdata);
				Logger2.info(LOG_TAG, "读取序列号：返回的序列号长度_strSNdata.length = " + strSNdata.length());
				Logger2.info(LOG_TAG, "读取序列号：返回的序列号长度_SNdata.length = " + SNdata.length);
				if (strSNdata.length() == 24) {
					nRet = 0;
				} else {
					nRet = -1;
				}
			} else {
				nRet = 0;
			}
		}
		return nRet;
	}

	public int readRecordByP2(TagInfo dev,DataBuffer retData,int p2){
		int result = 0;
		if(dev == null||retData == null){
			result = 0x10000003;
			return result;
		}
		// Asks for 0xFF bytes with p2 as first parameter. A 6Cxx answer resends with xx, so 6C1A
		// asks again for 26 bytes.
		String strCommand = buildCommand((byte) 22, p2, 0xFF, "", "");
		result = sendCommand(dev, strCommand, retData);
		if (result == 0) {
			result = retData.count;
			if (result == 0x9000) {
				result = 0;
			} else if ((result & 0xFF00) == 0x6C00) {
				strCommand = buildCommand((byte) 22,
						p2, result & 0x00FF, "", "");
				result = sendCommand(dev, strCommand, retData);
				if (result == 0) {
					result = retData.count;
					if (result == 0x9000) {
						result = 0;
					} else {
						return result;
					}
				} else {
					return result;
				}
			} else {
				return result;
			}
		}
		return result;
	}
	public int readCertificate(TagInfo dev, int nFileID, int nFileOffset,
			int nSize, DataBuffer retData){
		int nRet = 0;
		if (dev == null || retData == null) {
			nRet = 0x10000003;
			return nRet;
		}
		
			// Only file ID 141 is read. The first command packs the file ID and offset as high and
			// low bytes: 141 with offset 0 gives "8D00", which is 0x8D00.
			if(nFileID==141){
				String strCommand = buildCommand((byte) 13, Integer.parseInt(
						(HexUtil2.toHex(nFileID, 2) + HexUtil2.toHex(
								nFileOffset, 2)), 16), nSize, "", "");
				
				Logger2.info(LOG_TAG, "读取证书指令：第一条  = " + strCommand);
				nRet = sendCommand(dev, strCommand, retData);
				lastResponseData = retData.buffer;
				// The first chunk is appended to certHex before the transport result is checked.
				certHex += HexUtil2.bytesToHex(retData.buffer).substring(0, nSize * 2);
				
				if (nRet == 0) {
					String strCertLen = HexUtil2.bytesToHex(retData.buffer).substring(0, 4);
					Logger2.info(LOG_TAG, "读取证书指令：获取证书数据的总长度  strCertLen = " + strCertLen);
					
					// The first two bytes give the certificate length. Later reads start at
					// nFileOffset + nSize, and the last one asks for length % nSize + 2 so the
					// total includes those two bytes. With length 500 and nSize 200, reads of 200,
					// 200 and 102 give 502.
					int intCertLen = Integer.parseInt(strCertLen , 16);
					Logger2.info(LOG_TAG, "读取证书指令：获取证书数据的总长度  intCertLen = " + intCertLen);
					
					//注意里面有 2字节长度的转换处理
					int P1_P2 = nFileOffset + nSize;
					int certLastLen = intCertLen % nSize + 2;
					
					for(int i=1; i<=intCertLen/nSize; i++){
						if(i != intCertLen/nSize){
							
									strCommand = buildCommand((byte) 13, P1_P2, nSize, "", "");
									Logger2.info(LOG_TAG, "读取证书指令：for循环里的第" + i + "条strCommand = " + strCommand);
									
									nRet = sendCommand(dev, strCommand, retData);
									if(nRet != 0){
										return nRet;
									}else{
										certHex += HexUtil2.bytesToHex(retData.buffer).substring(0, nSize * 2);
										Logger2.info(LOG_TAG, "读取证书指令返回的证书数据(for循环的 " + i + " 次)："+"  strCertAll = " + certHex);
										
										P1_P2 += nSize;
									}
								
						}else{
							
									strCommand = buildCommand((byte) 13, P1_P2, certLastLen, "", "");
									Logger2.info(LOG_TAG, "读取证书指令：最后一条strCommand = " + strCommand);
									
									nRet = sendCommand(dev, strCommand, retData);
									if(nRet != 0){
										return nRet;
									}else{
										certHex += HexUtil2.bytesToHex(retData.buffer).substring(0, certLastLen * 2);
										Logger2.info(LOG_TAG, "读取证书指令返回的证书数据(for循环的 " + i + " 次)："+"  strCertAll = " + certHex);
									}
						}
					}
					
				}
				
			}
			
		
		return nRet;
		
	}
	/** Checks the card key keyId of the device; 0 when the key answers 9000. */
	public int checkCardKey(TagInfo dev, int keyId, DataBuffer retData) {
		// The key ID is the first parameter; a status other than 9000 is returned raw.
		String strCommand = buildCommand((byte) 47, keyId, 0, "", "");
		int nRet = sendCommand(dev, strCommand, retData);
		if (nRet == 0 && retData.count != 0x9000) {
			nRet = retData.count;
		}
		return nRet;
	}

	/** SM2 pre-processing: the key computes Z (and the first digest block) for userId with the key of nFileID. */
	public int sm2PreProcess(TagInfo dev, int nFileID, DataBuffer retData, String userId) {
		// The user ID is converted from ASCII to hex, and the file ID goes as the second
		// parameter.
		String strUserId = HexUtil2.asciiToHex(userId);
		String strCommand = buildCommand((byte) 48, 0, nFileID, strUserId, "");
		int nRet = sendCommand(dev, strCommand, retData);
		if (nRet == 0 && retData.count != 0x9000) {
			nRet = retData.count;
		}
		return nRet;
	}

	/** Signs the pending PBOC data with the second key of the device. */
	public int signKey2(TagInfo dev, DataBuffer retData) {
		String strCommand = buildCommand((byte) 49, 2, 0, "", "");
		int nRet = sendCommand(dev, strCommand, retData);
		if (nRet == 0 && retData.count != 0x9000) {
			nRet = retData.count;
		}
		return nRet;
	}

	/** Signs the pending PBOC data and collects the result into retData. */
	public int signAndCollect(TagInfo dev, DataBuffer retData) {
		String strCommand = buildCommand((byte) 49, 1, 0, "", "");
		int nRet = sendCommand(dev, strCommand, retData);
		// A 61xx answer is fetched into retData, replacing the first response, before the final
		// status check.
		if (nRet == 0 && (retData.count & 0xFF00) == 0x6100) {
			retData.offset = retData.count & 0xFF;
			nRet = getRandomData(dev, retData);
		}
		if (nRet == 0 && retData.count != 0x9000) {
			nRet = retData.count;
		}
		return nRet;
	}

	/** Starts a fresh command channel to dev: the command counter goes back to zero. */
	public int resetChannel(TagInfo dev) {
		// The builder is reset before the device is set, so the next built command starts from the
		// reset state for this device.
		apduEncrypt.setReset();
		setDevice(dev);
		return 0;
	}

	/** Waits for the user's key press on the device (the same command HbDeviceConnector sends). */
	public int waitKeyPress(TagInfo dev, DataBuffer retData) {
		// Returns the raw status word, 9000 included, when the exchange succeeds.
		int nRet = sendCommand(dev, "80FA010000", retData);
		return nRet != 0 ? nRet : retData.count;
	}

	/** PIN information of the user PIN: the low nibble of the first byte is the tries left. */
	public int readRetryCounter(TagInfo dev, DataBuffer retData) {
		// Uses AppConfig.PIN_ID as the PIN, so its 0-or-1 check applies here too.
		return getPinInfo(dev, AppConfig.PIN_ID, retData);
	}

	/** Verifies the user PIN on the current device. */
	public int verifyPin(String strPin) {
		// Sends to currentDevice, so setDevice or resetChannel must have run first.
		return verifyUserPin(currentDevice, strPin);
	}

	/** Reads the PIN block the key built for the last online transaction. */
	public int getPinBlock(DataBuffer retData) {
		// Type 46 is sent to currentDevice; a status other than 9000 is returned raw.
		String strCommand = buildCommand((byte) 46, 0, 0, "", "");
		int nRet = sendCommand(currentDevice, strCommand, retData);
		if (nRet == 0 && retData.count != 0x9000) {
			nRet = retData.count;
		}
		return nRet;
	}

	//这两个方法是给APDUencrypt所用使用
	public void setDevice(TagInfo dev){
		// Writes the static field, so the latest call from any caller decides the target of every
		// currentDevice-based method.
		this.currentDevice = dev;
	}
	@Override
	public String decrypt(String str) {
		String result = null;
		DataBuffer response = new DataBuffer();
		Log.i("DEV", "devicetype="+currentDevice.cardClass);
		// For cardClass 0x80000, str is sent as is, and the result is response.offset + 2 bytes
		// from the buffer in hex.
		if(currentDevice.cardClass == 0x80000){
			int nRet = sendCommand(currentDevice, str, response);
			if(nRet == 0)
				result = HexUtil2.leadingBytesToHex(response.buffer, response.offset+2);
		}
		else{
			// Other devices wrap str as tag 01 in a fixed command with a trailing 00. The value of
			// tag 01 in the reply is returned, or null when the exchange fails or the tag is
			// missing.
			String tlvData = HexUtil2.buildTlv("01", str);
			String strCommand = "00D00000" + HexUtil2.toHex(tlvData.length()/2, 2) + tlvData + "00";
			int nRet = sendCommand(currentDevice, strCommand, response);
			if(nRet == 0){
				String result1 = HexUtil2.leadingBytesToHex(response.buffer, response.offset);
				int i1 = HexUtil2.findTag(result1, "01", "");
				Log.d(LOG_TAG,"=== adpuCommand() result =" + result1 + "   i=" + i1);
				if(i1 != -1){
					Log.d(LOG_TAG,"=== adpuCommand() PubUtils.TLV_Value(result, i) =" + HexUtil2.tlvValue(result1, i1));
					result = HexUtil2.tlvValue(result1, i1);
				}
			}
		}
		return result;
	}
	public int sendDisplayStrings(String displayData){
		int result = 0;
		DataBuffer response = new DataBuffer();
		// Splits on '#' and numbers the pieces as tags from 02 upward: "a#b#c" gives tags 02, 03
		// and 04. The resulting command uses a timeout of 30 instead of timeoutSeconds.
		String[] strList = displayData.split("#");
		String tlvData = "";
		for(int i=0; i<strList.length;i++){
			tlvData += HexUtil2.buildTlv(HexUtil2.toHex(i+2, 2), strList[i]);
		}
		String strCommand = "00D10000" + HexUtil2.toHex(tlvData.length()/2, 2) + tlvData + "00";
		result = sendCommandWithTimeout(currentDevice, strCommand, response, 30);
		if(result == 0){
			result = response.count;
			if(result != 0x9000)
				return result;
			else
				result = 0;
		}
		return result;
	}
	public int getDisplayResult(DataBuffer response){
		int result = 0;
		// Also uses the timeout of 30; 9000 gives 0 and any other status word is returned.
		String strCommand = "00D200000000";
		result = sendCommandWithTimeout(currentDevice, strCommand, response, 30);
		if(result == 0){
			result = response.count;
			if(result != 0x9000)
				return result;
			else
				result = 0;
		}
		return result;
	}
	@Override
	public String encrypt(String str) {
		String result = null;
		DataBuffer response = new DataBuffer();
		// On success, status 9001 returns the data hex alone. Any other status returns the data
		// hex followed by the status word as four hex digits, so data 0A0B with 9000 gives "0A0B"
		// followed by "9000". Null means the transport failed.
		int nRet = sendCommand(currentDevice, str, response);
		if(nRet == 0){
			if (response.count == 0x9001) {
				result = HexUtil2.leadingBytesToHex(response.buffer,response.offset);
			} else {
				result = HexUtil2.leadingBytesToHex(response.buffer,
						response.offset)
						+ HexUtil2.toHex(response.count, 4);
			}
		}
		return result;
	}

	public int setLimitParams(TagInfo hbdev) {
		int result = 0;
		DataBuffer response = new DataBuffer();
		String strCmd;
		strCmd = "805f0100021e08";
		// Sent to currentDevice; 9000 gives 0.
		result = sendCommand(currentDevice, strCmd, response);
		if (result == 0) {
			result = response.count;
			if (result == 0x9000) {
				result = 0;
			}
		}
		return result;
	}

	public int setTransactionLimit(TagInfo hbdev, String strSingleTransactionLimit) {
		String strCmd;
		DataBuffer response = new DataBuffer();
		// The limit is converted by amountToHex and sent with a one-byte length to currentDevice;
		// only the transport result is returned.
		String strmoney = HexUtil2.amountToHex(strSingleTransactionLimit);
		strCmd = "04DA9F78" + HexUtil2.toHex(strmoney.length() / 2, 2) + strmoney;
		int nRet = sendCommand(currentDevice, strCmd, response);

		return nRet;
	}

	public int sendErrorCode(TagInfo hbdev, int errorCode, DataBuffer retData) {
		int result = 0;
		String strCommand;
		// errorCode 0 sends P1 00 and any other value sends 01; 9000 gives 0.
		if (errorCode == 0) {
			strCommand = "00D3" + HexUtil2.toHex(0, 2) + "0100";
		} else {
			strCommand = "00D3" + HexUtil2.toHex(1, 2) + "0100";
		}
		result = sendCommand(currentDevice, strCommand, retData);
		if(result == 0){
			result = retData.count;
			if(result != 0x9000)
				return result;
			else
				result = 0;
		}
		return result;
	}
	public int clearState(TagInfo hbdev,DataBuffer retData){
		int result = 0;
		// A fixed command to currentDevice; 9000 gives 0 and any other status word is returned.
		String strCommand = "00D3000000";
		result = sendCommand(currentDevice, strCommand, retData);
		if(result == 0){
			result = retData.count;
			if(result != 0x9000)
				return result;
			else
				result = 0;
		}
		return result;
	}
	public int verifyState(TagInfo hbdev, DataBuffer retData){
		int result = 0;
		// A fixed command to currentDevice; 9000 gives 0 and any other status word is returned.
		String strCommand = "80AA000000";
		result = sendCommand(currentDevice, strCommand, retData);
		if(result == 0){
			result = retData.count;
			if(result != 0x9000)
				return result;
			else
				result = 0;
		}
		return result;
	}
	public int sendInitData(TagInfo hbdev, DataBuffer retData){
		int result = 0;
		// A fixed command with six data bytes, sent to currentDevice; 9000 gives 0.
		String strCommand = "80BB000006313233343536";
		result = sendCommand(currentDevice, strCommand, retData);
		if(result == 0){
			result = retData.count;
			if(result != 0x9000)
				return result;
			else
				result = 0;
		}
		return result;
	}
	public int sendFlagCommand(TagInfo dev,int flag,DataBuffer retData){
		int nRet = 0;
		byte bParam;
		
		if(dev == null || retData == null){
			return 0x10000003;
		}
		DataBuffer response = new DataBuffer();
		// Works like getRandomData with a chosen type. retData.offset on entry is the requested
		// length, and on success offset, count and buffer are replaced by the response.
		if(flag == 0){
			bParam = (byte)INS_MODE_51;
		}else{
			bParam = (byte)INS_MODE_50;
		}
		String strCommand = buildCommand(bParam, 0, retData.offset, "", "");
		nRet = sendCommand(dev, strCommand, response);
		if (nRet == 0) {
			retData.offset = response.offset;
			retData.count = response.count;
			HexUtil2.copyBytes(retData.buffer, response.buffer, 0, 0,
					response.offset);
		}
		return nRet;
	}
}
