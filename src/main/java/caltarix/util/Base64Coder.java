package caltarix.util;

/** Base64 (RFC 4648, with padding, no line breaks) of the token SDK. */
public class Base64Coder {
	private static final char[] MAP = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

	/** The first len bytes of in, encoded. */
	public static char[] encode(byte[] in, int len) {
		char[] out = new char[(len + 2) / 3 * 4];
		int o = 0;
		for (int i = 0; i < len; i += 3) {
			int b0 = in[i] & 0xFF;
			int b1 = i + 1 < len ? in[i + 1] & 0xFF : 0;
			int b2 = i + 2 < len ? in[i + 2] & 0xFF : 0;
			out[o++] = MAP[b0 >>> 2];
			out[o++] = MAP[((b0 & 3) << 4) | (b1 >>> 4)];
			out[o++] = i + 1 < len ? MAP[((b1 & 0xF) << 2) | (b2 >>> 6)] : '=';
			out[o++] = i + 2 < len ? MAP[b2 & 0x3F] : '=';
		}
		return out;
	}
}
