/*
 * Builds command byte arrays with CLA/INS/P1/P2 headers, sends them over the shared IsoDep and
 * reads the two trailing status bytes of each reply. Every send goes through transceive, which
 * catches exceptions and returns the fixed ERROR reply, so callers check isOkey instead of
 * catching.
 */
package com.brinevik.mbank.app.android.activity.nfccard.cardtools;

import android.nfc.tech.IsoDep;

import java.nio.ByteBuffer;

public class NFCReadWriteBase {

	public IsoDep iosDep;

	public NFCReadWriteBase(IsoDep iosDep) {
		this.iosDep = iosDep;
	}

	private final short SW_NO_ERROR = (short) 0x9000;
	private final byte[] ERROR = new byte[] { (byte) 0x6F, (byte) 0x00 };

	private final char[] HEX = new char[] { '0', '1', '2', '3', '4', '5', '6',
			'7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	/**
	 * No length byte is inserted after P2, so the caller's name bytes must carry everything that
	 * follows the header.
	 */
	public byte[] selectByIC(byte... name) {

		ByteBuffer buff = ByteBuffer.allocate(name.length + 4);
		buff.put((byte) 0x00) // CLA Class
				.put((byte) 0xA4) // INS Instruction
				.put((byte) 0x04) // P1 Parameter 1
				.put((byte) 0x00) // P2 Parameter 2
				.put(name); // Data
		return transceive(buff.array());

	}

	public byte[] readICAcct(byte... name) {
		ByteBuffer buff = ByteBuffer.allocate(name.length + 2);
		buff.put((byte) 0x00) // CLA Class
				.put((byte) 0xB2) // INS Instruction
				.put(name); // Data
		return transceive(buff.array());

	}

	public byte[] readCallingAcct(byte... name) {
		ByteBuffer buff = ByteBuffer.allocate(name.length + 2);
		buff.put((byte) 0x00) // CLA Class
				.put((byte) 0xB0) // INS Instruction
				.put(name); // Data
		return transceive(buff.array());

	}

	public byte[] readCard(byte... name) {

		return transceive(name);
	}

	/**
	 * Any exception from the IsoDep, such as a lost or unconnected tag, is caught and replaced by
	 * ERROR. getSw12 reads ERROR as 0x6F00, so isOkey then returns false.
	 */
	public byte[] transceive(byte[] cmd) {
		try {
			return iosDep.transceive(cmd);
		} catch (Exception e) {

		}
		return ERROR;
	}

	/**
	 * The reply needs at least two bytes, or the indexing throws. Example: a reply ending 90 00
	 * gives a sign-extended sw1 of -112; shifted and ORed this is 0xFFFF9000, and the short cast
	 * cuts it to 0x9000, equal to SW_NO_ERROR.
	 */
	public short getSw12(byte[] data) {
		int sw1 = data[data.length - 2];
		int sw2 = data[data.length - 1] & 0xFF;
		return (short) ((sw1 << 8) | sw2);
	}

	public boolean isOkey(byte[] data) {
		String ASC = byteToString(data, 0, data.length);
		return getSw12(data) == SW_NO_ERROR;
	}

	/**
	 * Writes two uppercase hex digits per byte from start for length bytes. For example, bytes
	 * 0x9A 0x05 become "9A05".
	 */
	public String byteToString(byte[] data, int start, int length) {
		char[] ret = new char[length * 2];
		int x = 0;
		for (int i = start, j = start + length; i < j; i++) {
			ret[x++] = HEX[0x0F & (data[i] >> 4)];
			ret[x++] = HEX[0x0F & data[i]];
		}
		return new String(ret);
	}
}
