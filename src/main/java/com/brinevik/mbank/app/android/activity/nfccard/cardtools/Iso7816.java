/*
 * Tag sends a READ BINARY command over IsoDep and wraps the reply in a Response. An IOException,
 * or a reply shorter than two bytes, becomes the fixed ERROR reply, whose status word is not 9000,
 * so isOkey returns false.
 */
package com.brinevik.mbank.app.android.activity.nfccard.cardtools;

import android.nfc.tech.IsoDep;

import java.io.IOException;
import java.util.Arrays;

/**
 * ISO 7816-4 指令：对IsoDep卡片读二进制文件，响应末两字节为状态字(9000成功)
 */
public class Iso7816 {

	public static class Response {
		private static final byte[] ERROR = { (byte) 0x6F, (byte) 0x00 };
		private final byte[] data;

		public Response(byte[] bytes) {
			data = (bytes == null || bytes.length < 2) ? ERROR : bytes;
		}

		public boolean isOkey() {
			return data[data.length - 2] == (byte) 0x90 && data[data.length - 1] == 0x00;
		}

		/** 数据部分长度(不含状态字) */
		public int size() {
			return data.length - 2;
		}

		/** 数据部分(不含状态字) */
		public byte[] getBytes() {
			return Arrays.copyOf(data, data.length - 2);
		}
	}

	public static class Tag {
		private final IsoDep isoDep;

		public Tag(IsoDep isoDep) {
			this.isoDep = isoDep;
		}

		/**
		 * READ BINARY：按短文件标识符sfi读取整个文件
		 */
		public Response readBinary(int sfi) {
			// Example: sfi 5 gives P1 0x85, where bit 7 selects a short file identifier. The
			// offset P2 is 0, and Le 00 asks for up to 256 bytes.
			byte[] cmd = { 0x00, (byte) 0xB0, (byte) (0x80 | (sfi & 0x1F)), 0x00, 0x00 };
			try {
				return new Response(isoDep.transceive(cmd));
			} catch (IOException e) {
				return new Response(null);
			}
		}
	}
}
