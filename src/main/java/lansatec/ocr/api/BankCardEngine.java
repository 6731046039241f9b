/*
 * Wraps the native bank-card recognizer in a lazily created process-wide singleton whose
 * constructor loads the native libraries once. A caller first uses init to store a native handle
 * in a RecogHandle, then passes that handle with each image to recognizeBankCard, and finally
 * hands it to release. The engine itself keeps no handle, so the caller owns its lifetime.
 */
package lansatec.ocr.api;

import android.os.Build;

import cn.lansatec.BankCardResult;
import cn.lansatec.RecogHandle;

import java.util.HashMap;

/**
 * Engine class, responsible for initialization, identification
 */
public class BankCardEngine {

	static BankCardEngine instance = null;

	private BankCardEngine() {

		// On API 17 and below the dependency libraries are loaded explicitly before lansatec_sdk.
		if (Build.VERSION.SDK_INT <= 17) {
			System.loadLibrary("log");
			System.loadLibrary("z");
			System.loadLibrary("m");
			System.loadLibrary("stdc++");
			System.loadLibrary("dl");
			System.loadLibrary("c");
			System.loadLibrary("DeepNet");
			System.loadLibrary("DeepNetV2");
		}
		System.loadLibrary("lansatec_sdk");
	}

	public static BankCardEngine getInstance() {

		// Double-checked locking. The outer test skips the lock once the instance exists, and the
		// inner one keeps two racing threads from both constructing it and loading the libraries
		// twice.
		if (instance == null) {
			synchronized (BankCardEngine.class) {
				if (instance == null)
					instance = new BankCardEngine();
			}
		}
		return instance;
	}

	/**
	 * Authentication engine release
	 */
	public int release(RecogHandle h) {

		return CwNativeBankCard.unInit(h.getHandle());
	}

	/**
	 * Authentication engine initialization
	 * @return 0 on success, -1 if the handle is null
	 */
	public int init(RecogHandle h, String param1, String lansatecDir,
			String logDir, String extraParam) {


		// Native init runs even when h is null; in that case the returned handle is stored nowhere
		// and -1 is returned.
		long ret = CwNativeBankCard.init(param1, lansatecDir, logDir, extraParam);
		int out = -1;
		if (h != null) {out = 0; h.setHandle(ret); }

		return out;
	}

	/**
	 * Recognize Bank Card
	 * @param picData 字节数组
	 */
	public int recognizeBankCard(RecogHandle h, byte[] picData, int width, int height,
			int rawImageFormat, BankCardResult result) {
		// A null map, or a card_recog_ret that is missing or not numeric, all give 1. The result
		// fields are filled only when the code is 0, so on any other code result keeps its old
		// values.
		HashMap<String, Object> d = CwNativeBankCard.recogBankCard(h.getHandle(), picData, width, height, rawImageFormat, false);
		int out = 1;
		if (d != null) {
			out = DataConverter.toInt(d.get("card_recog_ret"), 1);
			if (out == 0) {
				result.bankName = (String) d.get("bank_name");
				result.cardName = (String) d.get("card_name");
				result.cardType = (String) d.get("card_type");
				result.cardNum = (String) d.get("card_num");
				result.validDate1 = (String) d.get("valid_date_1");
				result.validDate2 = (String) d.get("valid_date_2");
			}
		}
		return out;
	}

	/**
	 * Get Version Information
	 */
	public int getVersionInfo(StringBuilder versionInfo) {

		// The returned code is the native last error read after getVersion; the version text is
		// appended even when that code signals an error.
		String version = CwNativeBankCard.getVersion();
		versionInfo.append(version);
		int code = CwNativeBankCard.getLastErrorCode();
		return code;
	}

}
