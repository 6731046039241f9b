/*
 * Helpers that turn loosely typed values from the native result maps into numbers or bitmaps,
 * returning a fallback instead of throwing.
 */
package lansatec.ocr.api;

import android.graphics.Bitmap;

class DataConverter {

	public static float toFloat(Object value, float defaultValue) {
		try {
			if (value != null)
				return Float.valueOf(value.toString());
			else
				return defaultValue;
		} catch (Exception e) {
			e.printStackTrace();
			return defaultValue;
		}
	}

	/**
	 * Parses value.toString(), so an Integer or a numeric string both work. toInt("12", 1) gives
	 * 12, toInt("3.5", 1) fails to parse and gives 1, and null gives the default without printing
	 * a trace.
	 */
	public static int toInt(Object value, int defaultValue) {
		try {
			if (value != null)
				return Integer.valueOf(value.toString());
			else
				return defaultValue;
		} catch (Exception e) {
			e.printStackTrace();
			return defaultValue;
		}
	}

	public static long toLong(Object value, long defaultValue) {
		try {
			if (value != null)
				return Long.valueOf(value.toString());
			else
				return defaultValue;
		} catch (Exception e) {
			e.printStackTrace();
			return defaultValue;
		}
	}

	/**
	 * Expects at least 3 × width × height bytes, ordered blue, green, red for each pixel. A
	 * shorter array or a zero size ends in a caught exception and null.
	 */
	public static Bitmap rgbToBitmap(byte[] pixels, int iWidth, int iHeight) {
		try {
			int l = iWidth * iHeight;
			int[] colors = new int[l];
			for (int i = 0; i < l; i++) {
				int r = pixels[2 + i * 3] & 0xff;
				int g = pixels[1 + i * 3] & 0xff;
				int b = pixels[0 + i * 3] & 0xff;
				int ir = Math.max(0, Math.min(255, r));
				int ig = Math.max(0, Math.min(255, g));
				int ib = Math.max(0, Math.min(255, b));
				// Alpha is forced opaque. Bytes 10, 20, 30 give r 30, g 20, b 10, so the pixel is
				// 0xFF1E140A.
				colors[i] = 0xff000000 + (ir << 16) + (ig << 8) + ib;
			}
			return Bitmap.createBitmap(colors, iWidth, iHeight, Bitmap.Config.ARGB_8888);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
