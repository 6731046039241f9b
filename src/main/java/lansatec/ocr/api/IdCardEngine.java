/*
 * Wraps the native ID-card recognizer in a lazily created process-wide singleton that loads its
 * native libraries on first use. A caller initializes a RecogHandle with init and then passes it,
 * with each frame and the card side, to recognizeIdCard. That method copies the text fields, an
 * optional face crop and the frame into an IdCardResult. The caller finally hands the handle to
 * release.
 */
package lansatec.ocr.api;

import android.os.Build;

import cn.lansatec.IdCardResult;
import cn.lansatec.RecogHandle;

import java.util.HashMap;

public class IdCardEngine {

	static IdCardEngine instance = null;

	private IdCardEngine() {

		// Same loading order as the bank card engine: dependencies first on API 17 and below, then
		// lansatec_sdk.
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

	public static IdCardEngine getInstance() {

		// Same double-checked creation as BankCardEngine, so the libraries load only once per
		// process.
		if (instance == null) {
			synchronized (IdCardEngine.class) {
				if (instance == null) {
					instance = new IdCardEngine();
				}
			}
		}
		return instance;
	}

	/**
	 * Authentication engine release
	 */
	public int release(RecogHandle h) {

		return CwNativeIdCard.unInit(h.getHandle());
	}

	/**
	 * Authentication engine initialization
	 * @return 0 on success, -1 if the handle is null
	 */
	public int init(RecogHandle h, String param1, String lansatecDir,
			String logDir, String extraParam) {


		// Native init runs whether or not h is null. With a null h the handle is dropped and -1 is
		// returned.
		long ret = CwNativeIdCard.init(param1, lansatecDir, logDir, extraParam);
		int out = -1;
		if (h != null) {out = 0; h.setHandle(ret); }

		return out;
	}

	/**
	 * Recognize ID Card
	 * @return recognition result code, -4 if the native call returned nothing
	 */
	public int recognizeIdCard(RecogHandle h, byte[] picData, int width, int height,
			int rawImageFormat, int idCardSide, IdCardResult result) {
		// anRet is the value returned. It keeps -4 only when native code returns no map; otherwise
		// it holds the parsed code, which defaults to 1 when card_recog_ret is missing or not
		// numeric.
		int anRet = -4;
		int ret = 1;
		// Side 0 is sent to native code as 1 and any other side as 0. result.cardSide still
		// receives the caller's own value.
		HashMap<String, Object> d = CwNativeIdCard.recogIdCard(h.getHandle(), picData, width, height, rawImageFormat, (idCardSide == 0 ? 1 : 0), true);
		if (d != null) {
			anRet = DataConverter.toInt(d.get("card_recog_ret"), 1);
			ret = anRet;
			// Fields are written only on code 0. On any other code, result keeps whatever it held
			// before.
			if (ret == 0) {
				result.cardSide = idCardSide;
				result.id = (String) d.get("id");
				result.name = (String) d.get("name");
				result.gender = (String) d.get("gender");
				result.race = (String) d.get("race");
				result.address = (String) d.get("address");
				result.birth = (String) d.get("birth");
				result.province = (String) d.get("province");
				result.city = (String) d.get("city");
				result.authority = (String) d.get("authority");
				result.validDate1 = (String) d.get("validdate1");
				result.validDate2 = (String) d.get("validdate2");
				int iWidth = 0;
				int iHeight = 0;
				try {
					// A missing width turns into the string "null" here and fails to parse.
					// faceImage is therefore replaced only when width, height and data all read
					// cleanly; otherwise the earlier faceImage stays and the text fields are still
					// kept.
					iWidth = Integer.valueOf("" + d.get("face_image_width"));
					iHeight = Integer.valueOf("" + d.get("face_image_height"));
					byte[] imageData = (byte[]) d.get("face_image_data");
					result.faceImage = new IdCardResult.FaceImage();
					result.faceImage.width = iWidth;
					result.faceImage.height = iHeight;
					result.faceImage.data = imageData;
				} catch (Exception e) {
					// the face image fields may be missing or malformed
				}
				// The caller's frame array itself is stored, so later writes to that buffer show
				// up in result.cardImage.
				result.cardImage = picData;
			}
		}
		return anRet;
	}

	/**
	 * Get Version Information
	 */
	public int getVersionInfo(StringBuilder versionInfo) {

		// Appends the native version text, then returns the native last error code read after it.
		String version = CwNativeIdCard.getVersion();
		versionInfo.append(version);
		int code = CwNativeIdCard.getLastErrorCode();
		return code;
	}

}
