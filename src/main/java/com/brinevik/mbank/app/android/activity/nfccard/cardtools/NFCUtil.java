/*
 * Static helpers that read big-endian integers and uppercase hex out of card byte arrays. None of
 * them checks bounds, so a start or len outside the array throws ArrayIndexOutOfBoundsException.
 */
package com.brinevik.mbank.app.android.activity.nfccard.cardtools;

/**
 * 卡片数据字节转换
 */
public class NFCUtil {

	private static final char[] HEX = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	/**
	 * 大端：从start起len个字节(最多4个)组成整数
	 */
	public static int toInt(byte[] b, int start, int len) {
		int ret = 0;
		for (int i = start; i < start + len; i++) {
			// Example: bytes 0x01 0x02 read from start 0 with len 2 give 0x0102, which is 258.
			// With more than four bytes, the earliest bytes shift out of the int.
			ret = (ret << 8) | (b[i] & 0xFF);
		}
		return ret;
	}

	/**
	 * 小端：从start起向前len个字节组成整数，b[start]为最高字节
	 */
	public static int toIntR(byte[] b, int start, int len) {
		int ret = 0;
		for (int i = start; i > start - len; i--) {
			// Example: b = {0x01, 0x02} with start 1 and len 2 reads 0x02 then 0x01, giving
			// 0x0201, which is 513.
			ret = (ret << 8) | (b[i] & 0xFF);
		}
		return ret;
	}

	/**
	 * 从start起len个字节转为大写十六进制
	 */
	public static String toHexString(byte[] b, int start, int len) {
		StringBuilder sb = new StringBuilder(len * 2);
		for (int i = start; i < start + len; i++) {
			sb.append(HEX[(b[i] >> 4) & 0x0F]).append(HEX[b[i] & 0x0F]);
		}
		return sb.toString();
	}
}
