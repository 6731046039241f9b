/*
 * Builds hex-encoded business frames, sends them through CardGateway and turns each reply into an
 * integer status. Each sender appends fixed markers, a JNI-produced field, a digest of the
 * identifiers, the formatted timestamp and several ReaderSettings values to one hex string, then
 * converts it to bytes and transmits it. The senders differ in their type marker, the padding
 * after the leading marker and, for the packet variant, a sequence number and the transmitPacket
 * path. handleFirstDidData decrypts the first reply, stores its token in ReaderSettings and saves
 * a re-encrypted copy through FileUtil2.
 */
package com.veltefen.idocr.reader;

import android.text.TextUtils;

import com.veltefen.jni.EIDReadCardJNI;

import java.io.UnsupportedEncodingException;

/**
 * 组装业务数据帧并通过CardGateway发送
 */
public class BusyDataBuilder {

	public static BusyDataBuilder instance = null;
	
	/**
	 * Double-checked creation: the first test skips locking once the instance exists, and the
	 * second test inside the class lock stops two threads that both saw null from each building an
	 * instance.
	 */
	public static BusyDataBuilder getInstance() {
		if(instance == null) {
			synchronized (BusyDataBuilder.class) {
				if(instance == null) {
					instance = new BusyDataBuilder();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Sends a frame with type marker 22 through CardGateway.transmit and returns 0 when the reply
	 * starts with 000000; otherwise it returns the reply parsed as an int code.
	 */
	public int sendBusyData(String num, String mreqID, String appid, long time)
			throws UnsupportedEncodingException {
		int returnValue = 1;
		String resultStr = null;
		StringBuffer sb = new StringBuffer();

		sb.append("04");
		sb.append(EIDReadCardJNI.getInstance().encryptJNI("", 2, ReaderSettings.connectTimeout));
		sb.append("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF");
		// The three identifiers are digested in this order, so swapping them changes the frame.
		sb.append(ByteUtil.digestHex(num + mreqID + appid));
		sb.append(TimeHelper.formatTimestamp(time));
		sb.append("0");
		sb.append("0");
		sb.append(ReaderSettings.defaultCode);
		sb.append("22");
		sb.append("0000");// #固定为0
		sb.append(ReaderSettings.message);
		sb.append(ReaderSettings.state);
		// Both branches end with a single 0 digit, so the fields after this one sit at the same
		// place whichever branch runs.
		if(TextUtils.isEmpty(ReaderSettings.language)) {
			sb.append("46464646464646464646464646464646464646460");
		} else {
			sb.append(ReaderSettings.language + "0");
		}
		sb.append(ReaderSettings.getDeviceIdMd5());
		EidLogger.logMessage("     busydata     sb    " + sb.toString(), EidLogger.logLevel);
		byte[] sbb = ByteUtil.hexToBytes(sb.toString());

		resultStr = CardGateway.getInstance().transmit(sbb);
		EidLogger.logMessage("     busydata     sb retu   " + resultStr, EidLogger.logLevel);

		if (!TextUtils.isEmpty(resultStr) && resultStr.startsWith("000000")) {
			// 成功
			returnValue = 0;
		} else {
			// 失败
			if (resultStr.equals("22003") || resultStr.equals("20002")) {
				// The bare codes 22003 and 20002 get a leading minus so that they parse as
				// negative numbers.
				resultStr = "-" + resultStr;
			}
			EidLogger.logMessage(" 错误码  resultStr  2 " + resultStr, EidLogger.logLevel);
			// Each F becomes a minus sign before parsing, so F13005 gives -13005. A reply with any
			// other non-digit character makes parseInt throw NumberFormatException.
			String sueer = resultStr.replaceAll("F", "-");
			returnValue = Integer.parseInt(sueer);
		}

		return returnValue;
	}
	
	/**
	 * Packet variant: it sends through transmitPacket with type marker 11, the caller's isCompress
	 * text after FF and a sequence number taken from the zero-based index plus one.
	 */
	public int sendBusyDataPacket(String num, String mreqID, String appid, long time, int index, String isCompress)
			throws UnsupportedEncodingException {
		int returnValue = 1;
		String resultStr = null;
		StringBuffer sb = new StringBuffer();
		String indexString = Integer.toHexString(index + 1);

		sb.append("04");
		sb.append(EIDReadCardJNI.getInstance().encryptJNI("", 2, ReaderSettings.connectTimeout));
		sb.append("FF");
		sb.append(isCompress);
		sb.append(ByteUtil.digestHex(num + mreqID + appid));
		sb.append(TimeHelper.formatTimestamp(time));
		sb.append("0");
		sb.append("0");
		sb.append(ReaderSettings.defaultCode);
		sb.append("11");
		// 序号补足两位十六进制
		sb.append(indexString.length() == 1 ? "0" + indexString : indexString);
		sb.append("90");
		sb.append(ReaderSettings.message);
		sb.append(ReaderSettings.state);
		if(TextUtils.isEmpty(ReaderSettings.language)) {
			sb.append("46464646464646464646464646464646464646460");
		} else {
			sb.append(ReaderSettings.language + "0");
		}
		sb.append(ReaderSettings.getDeviceIdMd5());
		EidLogger.logMessage("     busydata     sb    " + sb.toString(), EidLogger.logLevel);
		byte[] sbb = ByteUtil.hexToBytes(sb.toString());

		resultStr = CardGateway.getInstance().transmitPacket(sbb);
		EidLogger.logMessage("     busydata     sb retu   " + resultStr, EidLogger.logLevel);

		if (!TextUtils.isEmpty(resultStr) && resultStr.startsWith("000000")) {
			// 成功
			returnValue = 0;
		} else {
			// 失败
			if (resultStr.equals("22003") || resultStr.equals("20002")) {
				resultStr = "-" + resultStr;
			}
			EidLogger.logMessage(" 错误码  resultStr  2 " + resultStr, EidLogger.logLevel);
			String sueer = resultStr.replaceAll("F", "-");
			returnValue = Integer.parseInt(sueer);
		}

		return returnValue;
	}

	/**
	 * Only a reply of 38 or 40 characters that starts with 000000 or F is decrypted and consumed.
	 * Any other input, including null or empty, is returned unchanged.
	 */
	public String handleFirstDidData(String returnData) {
		EidLogger.logMessage("业务数据返回"+returnData, EidLogger.logLevel);
		if(!TextUtils.isEmpty(returnData) && (returnData.length() == 38 || returnData.length() == 40) && (returnData.startsWith("000000") || returnData.startsWith("F"))) {
			int turn = 0;
			// A 40-character reply has two extra leading characters, so the payload starts at
			// index 8 instead of 6.
			if(returnData.length() == 40) {
				turn = 2;
			}
			EidLogger.logMessage("    splitDIDFirstData 第一条业务数据返回处理  走did  " + returnData, EidLogger.logLevel);
			int start = 6 + turn;
			EidLogger.logMessage("    splitDIDFirstData 第一条业务数据返回处理  走did 截取  " + returnData.substring(start), EidLogger.logLevel);
			int end = 31 + turn;
			EidLogger.logMessage("    splitDIDFirstData 第一条业务数据返回处理  走did  " + returnData.substring(start, end), EidLogger.logLevel);

			String didDataTee = returnData.substring(start);
			// The payload is SM4-decrypted by the JNI layer and turned into text. Its first 17
			// characters become the token, and the same text is re-encrypted with mode 3 for
			// saving.
			String m4 = ByteUtil.hexToBytesString(EIDReadCardJNI.getInstance().SM4DecryptJNI(didDataTee, 0));
			EidLogger.logMessage("    splitDIDFirstData 第一条业务数据返回处理  走did  解密  " + m4, EidLogger.logLevel);
			String jiami = EIDReadCardJNI.getInstance().encryptJNI(m4, 3, ReaderSettings.connectTimeout);
			EidLogger.logMessage("    splitDIDFirstData 第一条业务数据返回处理  走did  解密后  在SM4加密  " + jiami, EidLogger.logLevel);
			ReaderSettings.token = m4.substring(0, 17);
			//处理显示的reqid
			if(TextUtils.isEmpty(ReaderSettings.cachedHash)) {
				// This runs only when no cached hash is set. Every occurrence of deviceModel's
				// tail, starting at the index from getTimeout, is replaced by the token.
				String reqID = ReaderSettings.deviceModel;
				int mreqIdIndex = ReaderSettings.getTimeout();
				ReaderSettings.deviceModel = reqID.replace(reqID.substring(mreqIdIndex), ReaderSettings.token);
			}
			EidLogger.logMessage("    splitDIDFirstData mreqid  " + ReaderSettings.deviceModel, EidLogger.logLevel);

			String mianze = "";
			// A failed save is only logged, and the status is still returned.
			try {
				FileUtil2.saveSdkData(jiami);
			}catch(Exception e) {
				EidLogger.logMessage("splitDIDFirstData Exception" + e.getMessage(), EidLogger.logLevel);
			}
			// Returns the first 8 characters of a 40-character reply, and otherwise the literal
			// 000000.
			if(returnData.length() == 40) {
				mianze = returnData.substring(0, 8);
			} else {
				mianze = "000000";
			}
			return mianze;
		}
		return returnData;
	}

    /**
     * Same frame layout and reply handling as sendBusyData, but with type marker 54.
     */
    public int sendSignBusyData(String num, String mreqID, String appid, long time)
            throws UnsupportedEncodingException {
        int returnValue = 1;
        String resultStr = null;

        StringBuffer sb = new StringBuffer();

        sb.append("04");

        sb.append(EIDReadCardJNI.getInstance().encryptJNI("", 2, ReaderSettings.connectTimeout));
        sb.append("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF");
        sb.append(ByteUtil.digestHex(num + mreqID + appid));
        sb.append(TimeHelper.formatTimestamp(time));
        sb.append("0");
        sb.append("0");
        sb.append(ReaderSettings.defaultCode);
        sb.append("54");
        sb.append("0000");// #固定为0
		sb.append(ReaderSettings.message);
		sb.append(ReaderSettings.state);
		if(TextUtils.isEmpty(ReaderSettings.language)) {
			sb.append("46464646464646464646464646464646464646460");
		} else {
			sb.append(ReaderSettings.language + "0");
		}
		sb.append(ReaderSettings.getDeviceIdMd5());
        EidLogger.logMessage("     busydata     sb    " + sb.toString(), EidLogger.logLevel);
        byte[] sbb = ByteUtil.hexToBytes(sb.toString());

        resultStr = CardGateway.getInstance().transmit(sbb);
        EidLogger.logMessage("     busydata     sb retu   " + resultStr, EidLogger.logLevel);

        if (!TextUtils.isEmpty(resultStr) && resultStr.startsWith("000000")) {
            // 成功
            returnValue = 0;
        } else {
            // 失败
            if (resultStr.equals("22003") || resultStr.equals("20002")) {
                resultStr = "-" + resultStr;
            }
            EidLogger.logMessage(" 错误码  resultStr  2 " + resultStr, EidLogger.logLevel);
            String sueer = resultStr.replaceAll("F", "-");
            returnValue = Integer.parseInt(sueer);
        }

        return returnValue;
    }
}
