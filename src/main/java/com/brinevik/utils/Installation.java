/*
 * Builds a device identifier and keeps two copies: one in a private SharedPreferences file and one
 * in a file on external storage, inside a folder named after the application id. getId reads the
 * preference copy first and falls back to the external file, which is created with a fresh value
 * if it is absent. makeAndroidIDorIMEI joins the value with the Android ID unless it already holds
 * the @$# separator, and VerifyDeviceId rejects zero-padded or "unknown" values; good values are
 * written back to the stores, and bad ones lead to a rebuild or to both stores being blanked.
 * makeAndroidID, getAppIDCode and getMyUUID build other id forms without touching either store.
 */
package com.brinevik.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.com.elvitro.FilterUtil;

import com.brinevik.logs.Logs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class Installation {
	/**
	 * 设备唯一编号存储的配置文件名称及键
	 * 
	 */
	private final static String DEVICE_SID_SP = "YT_DEVICE.SP";
	private final static String DEVICE_SID_KEY = "YT_DEVICE_SID";

	/**
	 * 设备唯一编号存储目录
	 * 
	 */
	private final static String strSIDBasePath = Environment
			.getExternalStorageDirectory() + "/.INSTALLATION";

	/**
	 * 设备唯一编号存储文件名称
	 * 
	 */
	private final static String DEVICE_SID_FILE_NAME = "YT_DEVICE.SID";

	/**
	 * 设备编号ID 保存设备唯一ID（imei/androidid 占位符 设备唯一编号信息）
	 */
	private static final String separatorS = "@$#";

	/**
	 * 根据设备参数生成设备唯一ID
	 * 
	 */
	public synchronized static String id(Context context) {
		// Builds the id fresh on every call and never reads or writes either store. This is the
		// only synchronized method, so it gives no mutual exclusion with getId or the writers.
		return makeAndroidID(context);
	}

	/**
	 * 清除存储的设备ID
	 */
	private static void deleteDeviceId(Context context, File installation) {
		// Blanks both copies rather than deleting the file. The preference copy is cleared first
		// and file errors are swallowed, so the preference copy can end up blank while the file
		// keeps its old value.
		try {
			writeInstallationSP(context, "");
			writeInstallationFile(installation, "");
			Logs.d("设绑", "清除存储的设备ID");
		} catch (Exception e) {
		}
	}

	/**
	 * 获取配置文件存储的设备参数
	 * 
	 * @param context
	 * @return
	 */
	private static String readInstallationSP(Context context) {
		SharedPreferences mShare = context.getSharedPreferences(DEVICE_SID_SP,
				0);
		String sID = mShare.getString(DEVICE_SID_KEY, "");
		return sID;
	}

	/**
	 * 将设备ID写入配置文件
	 * 
	 * @param context
	 * @param p_sID
	 */
	public static void writeInstallationSP(Context context, String p_sID) {
		SharedPreferences mShare = context.getSharedPreferences(DEVICE_SID_SP,
				0);
		mShare.edit().putString(DEVICE_SID_KEY, p_sID).commit();
	}

	/**
	 * SD中设备ID文件/.INSTALLATION
	 * 
	 * @param context
	 * @return
	 */
	private static File openInstallationFile(Context context) {
		// Creates the per-application folder if it is missing but not the file itself; the callers
		// that write create the file.
		String strSIDPath = strSIDBasePath + File.separator
				+ AndroidUtil.getApplicationId(context);
		File fPath = new File(FilterUtil.filterPath(strSIDPath));

		if (!fPath.exists()) {
			fPath.mkdirs();
		}

		return new File(strSIDPath,
				FilterUtil.filterPath(DEVICE_SID_FILE_NAME));
	}

	/**
	 * SD中读取设备编号ID
	 * 
	 * @param installation
	 * @return
	 * 
	 * @throws IOException
	 */
	private static String readInstallationFile(File installation)
			throws IOException {
		RandomAccessFile f = new RandomAccessFile(installation, "r");
		// Reads the whole file at once; an empty file yields an empty string, and the bytes are
		// decoded with the platform default charset.
		byte[] bytes = new byte[(int) f.length()];
		f.readFully(bytes);
		f.close();
		String strSIDResult = new String(bytes);
		return strSIDResult;
	}

	/**
	 * SD中写入设备ID文件
	 * 
	 * @param installation
	 * @param p_sID
	 * @throws IOException
	 */
	private static void writeInstallationFile(File installation, String p_sID)
			throws IOException {
		// FileOutputStream truncates the file, so writing an empty string empties it.
		FileOutputStream out = new FileOutputStream(installation);
		out.write(p_sID.getBytes());
		out.close();
	}

	public static String makeAndroidID(Context context) {
		StringBuffer androidId = new StringBuffer();
		String deviceId = AndroidUtil.getDeviceId(context);
		if (TextUtils.isEmpty(deviceId))
			deviceId = getAndroidId(context);

		// Before cleanup the layout is 54 characters: the prefix NXYADR (6), a root flag (2), the
		// model cut or zero-padded to 14, and the device id cut or padded to 32. For the model
		// "Pixel 7" the model part becomes "Pixel-70000000". Removing asterisks can shorten the
		// result.
		androidId
				.append("NXYADR")
				.append(AndroidUtil.isSystemRoot() ? "01" : "00")
				.append(format(Build.MODEL, 14))
				.append(format(deviceId, 32));

		if (androidId.length() > 60)
			androidId.substring(0, 60);

		String strImei = androidId.toString();
		strImei = strImei.replace(" ", "-");// 空格
		strImei = strImei.replace("/", "-");// 斜杠
		strImei = strImei.replace("*", "");// 星号
		return strImei;
	}
	
	public static String makeAndroidIDByDeviceId(Context context,String deviceId) {
		StringBuffer androidId = new StringBuffer();

		if (TextUtils.isEmpty(deviceId))
			deviceId = getAndroidId(context);

		androidId
				.append("NXYADR")
				.append(AndroidUtil.isSystemRoot() ? "01" : "00")
				.append(format(Build.MODEL, 14))
				.append(format(deviceId, 32));

		if (androidId.length() > 60)
			androidId.substring(0, 60);

		String strImei = androidId.toString();
		strImei = strImei.replace(" ", "-");// 空格
		strImei = strImei.replace("/", "-");// 斜杠
		strImei = strImei.replace("*", "");// 星号
		return strImei;
	}
	
	public static String getAndroidId(Context context) {
		String AndroidId = Settings.System.getString(
				context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return AndroidId;
	}

	/**
	 * 获取设备唯一标识
	 * 
	 * @param context
	 * @return
	 */
	public static String getMyUUID(Context context) {
		final TelephonyManager tm = (TelephonyManager) context
		        .getSystemService(Context.TELEPHONY_SERVICE);
		
		// Without READ_PHONE_STATE this returns an empty string instead of a UUID.
		if(ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
			return  "";

		final String tmDevice, tmSerial, androidId;
		// Concatenating with "" turns a null result into the text "null", so a missing value still
		// hashes.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = ""
		        + android.provider.Settings.Secure.getString(
		                context.getContentResolver(),
		                android.provider.Settings.Secure.ANDROID_ID);

		// The high 64 bits are the Android ID hash; the low 64 bits place the device id hash in
		// the upper half and OR in the serial hash, so equal inputs give the same UUID.
		UUID deviceUuid = new UUID(androidId.hashCode(),
		        ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		String uuid = deviceUuid.toString();
		Logs.d("debug", "uuid=" + uuid);
		return uuid;
	}

	/**
	 * Keeps the first length characters, or pads on the right with '0'; for example,
	 * format("SM-G9", 14) gives "SM-G9000000000". A null input throws NullPointerException.
	 */
	private static String format(String model, int length) {
		if (model.length() > length) {
			model = model.substring(0, length);
		} else {
			int i = model.length();
			while (i < length) {
				model = model + "0";
				i++;
			}

		}
		return model;
	}

	/*
	 * 获取设备唯一识标,唯一编号生成规则获取 最新统一使用imei
	 */

	@SuppressLint("MissingPermission")
	public static String getAppIDCode(Context mContext) {
		StringBuilder storage = new StringBuilder(54);

		// The capacity of 54 matches the built length (6 + 2 + 14 + 32). Here the root flag is
		// "00" when rooted and "01" otherwise, the reverse of makeAndroidID, and it comes from
		// CheckRoot instead of AndroidUtil.
		storage.append("NXYADR");

		// 是否root 00-root 01-不是
		storage.append(isRoot() ? "00" : "01");

		// 手机终端型号 （标准14） 若设备型号里有“-”和" "等字符会导致存储的文件名称有空格和无法获取的bug
		final String productModual = Build.MODEL
				.replace("\\", "-").replace(" ", "-")
				.replace("/", "-").replace(":", "-")
				.replace("：", "-");

		// Model separators become dashes before padding. A model longer than 14 characters keeps
		// its last 14, unlike format, which keeps the first; a terminal id longer than 32 likewise
		// keeps its last 32.
		int modelLendth = 14;// 标准14
		if (productModual.length() <= modelLendth)// 拼接0占位补位
		{
			storage.append(productModual);
			for (int i = 0; i < modelLendth - productModual.length(); i++) {
				storage.append("0");
			}
		} else {
			// 标准拼接
			storage.append(productModual.substring(productModual.length()
					- modelLendth));
		}

		// 手机终端唯一信息获取（标准32）
		String productTerminal = "";
		// Any exception here, for example from a missing phone permission, leaves the terminal
		// part empty, so it is written as 32 zeros.
		try {
			TelephonyManager telephonyManager = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager.getDeviceId() != null)
				productTerminal = telephonyManager.getDeviceId();
			else
				productTerminal = getAndroidId(mContext);

			telephonyManager.getLine1Number();
			telephonyManager.getSimSerialNumber();
			telephonyManager.getSubscriberId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		int terminalLendth = 32;// 标准32
		if (productTerminal.length() <= terminalLendth)// 拼接0占位补位
		{
			storage.append(productTerminal);
			for (int i = 0; i < terminalLendth - productTerminal.length(); i++) {
				storage.append("0");
			}
		} else {
			// 标准拼接
			storage.append(productTerminal.substring(productTerminal.length()
					- terminalLendth));
		}

		Logs.i("test", "设备编号：" + storage.toString());
		return storage.toString();
	}

	/**
	 * 
	 * 是否ROOT
	 */

	final public static boolean isRoot() {
		return CheckRoot.isDeviceRooted();
	}

	/**
	 * 获取相应的设备ID Imei、转账、登录 对设备ID进行规则拼接 imei/androidID
	 * 
	 * @param context
	 * @return
	 */
	public static String getDeviceIdforImeiorAndroidId(Context context) {
		String imeiStr = "";
		try {
			// getId wraps every read or write failure in a RuntimeException. It is caught here and
			// shown as a toast, and an empty string is returned without trying
			// AndroidUtil.getDeviceNumber.
			imeiStr = getId(context);
		} catch (Exception e) {
			e.printStackTrace();
			ToastTools.showToast(context, "读取手机设备编号异常");
			Logs.d("设绑", "读取手机设备编号异常");
			return imeiStr;
		}
		if (TextUtils.isEmpty(imeiStr)) {
			imeiStr = AndroidUtil.getDeviceNumber(context);
		}

		imeiStr = imeiStr.trim();
		return imeiStr;
	}

	/**
	 * 根据设备参数生成唯一码
	 * 
	 * @param context
	 *            上下文引用
	 * @return
	 */
	public static String getId(Context context) {
		String sID = null;
		fileTest(context);
		try {
			if (sID == null) {
				File installation = openInstallationFile(context);
				// The preference copy takes precedence; the external file is consulted only when
				// the preference copy is empty.
				sID = readInstallationSP(context);
				Logs.d("设绑", "应用目录下的设备ID:" + sID);
				if (TextUtils.isEmpty(sID)) {
					sID = getSDCardId(context, installation);
					sID = makeAndroidIDorIMEI(context, sID);
					writeInstallationSP(context, sID);
					Logs.d("设绑", "应用目录下存缓存设备ID:" + sID);
					Logs.d("设绑", "返回设备ID:" + sID);
				} else {
					sID = makeAndroidIDorIMEI(context, sID);
					// A valid preference value is copied to the external file so that both stores
					// agree; an invalid one triggers a full rebuild.
					if (VerifyDeviceId(sID)) {
						writeInstallationFile(installation, sID);
						Logs.d("设绑", "返回设备ID:" + sID);
					} else {
						Logs.d("设绑", "返回设备ID:" + sID);
						sID = rebuildDeviceId(context, installation);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		if (sID == null)
			sID = "";
		return sID;
	}

	/**
	 * 获取未拼接ID（Imei或androidID） 补全 IMEI+AndroidID
	 * 
	 * @return
	 */
	public static String makeAndroidIDorIMEI(Context context, String sID) {
		StringBuffer androidId = new StringBuffer();
		String imei_android = "";
		// Null and empty input both become "", which selects the full build below.
		if (TextUtils.isEmpty(sID))
			sID = imei_android;

		// 如果设备ID已经拼接好直接返回
		if (sID.contains(separatorS))
			return sID;

		// 有可能从本方法中写入ID 如果存储了为拼接的ID则重新拼接
		if (TextUtils.isEmpty(sID)) {

			// 设备唯一识别码-32位
			int idLength = 32;
			// Before cleanup the full form is 89 characters: prefix (6), root flag (2), model
			// (14), telephony id (32), the @$# separator (3) and the Android ID (32).
			androidId.append("NXYADR")
					.append(AndroidUtil.isSystemRoot() ? "01" : "00")
					.append(format(Build.MODEL, 14))
					.append(format(getImei(context), idLength))
					.append("@$#")
					.append(format(getAndroidId2(context), idLength));
		} else {
			// A stored value without the separator keeps its text and gains the separator and the
			// padded Android ID. With the stored value "ABC" and the Android ID "9f1e", the result
			// is ABC@$#9f1e followed by 28 zeros.
			androidId
					.append(sID)
					.append("@$#")
					.append(format(getAndroidId2(context), 32));
			Logs.d("设绑", "存储的为未拼接的ID则获取安卓ID拼接:" + sID);
		}
		sID = androidId.toString();
		sID = sID.replace(" ", "-");// 空格
		sID = sID.replace("/", "-");// 斜杠
		sID = sID.replace("*", "");// 星号
        return sID;
	}

	/**
	 * 获取Android ID
	 * 
	 * @param context
	 *            上下文
	 * @return 设备Android ID
	 */
	public static String getAndroidId2(Context context) {
		String AndroidId = android.provider.Settings.Secure.getString(
				context.getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);
		// Null becomes "", so format yields 32 zeros instead of throwing.
		if (TextUtils.isEmpty(AndroidId))
			AndroidId = "";
		return AndroidId;
	}

	/**
	 * 获取Imei
	 * 
	 * @param context
	 *            上下文
	 * @return 设备Imei
	 */
	public static String getImei(Context context) {
		String deviceID = "";
		final TelephonyManager tm = (TelephonyManager) context
		        .getSystemService(Context.TELEPHONY_SERVICE);
		if(ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
			return  "";
		if (!StringTools.isEmpty(tm.getDeviceId()))
			deviceID = tm.getDeviceId();
		return deviceID;
	}

	/**
	 * 验证设备ID是否正确
	 * 
	 * @param deviceid
	 *            设备号
	 * @return true设备ID正确，false设备ID不正确
	 */
	private static boolean VerifyDeviceId(String deviceid) {
		String deviceid111 = deviceid;
		// A joined id is rejected when it contains two 32-zero blocks around the separator, which
		// is what the full build yields when both the telephony id and the Android ID are empty.
		// An unjoined id longer than 32 characters is rejected when its last 32 characters are
		// zeros. "unknown" and empty values are rejected in either case.
		if (deviceid.contains(separatorS)) {
			if (deviceid.contains(
					"00000000000000000000000000000000@$#00000000000000000000000000000000")) {
				deviceid = "";
			}
		} else {
			deviceid = deviceid.length() > 32 ? deviceid.substring(
					deviceid.length() - 32, deviceid.length()).equals(
					"00000000000000000000000000000000") ? "" : deviceid
					: deviceid;
		}

		deviceid = deviceid.equals("unknown") ? "" : deviceid;
		if (TextUtils.isEmpty(deviceid)) {
			Logs.d("设绑", "设备ID格式不正确:"
					+ (deviceid111 == null ? "" : deviceid111));
			return false;
		}
		return true;
	}

	/**
	 * 获取SD卡存储的设备Id
	 * 
	 * @param installation
	 *            从SD卡中读取的设备信息文件
	 * @return 返回SD卡中存储的设备ID
	 * @throws Exception
	 */
	private static String getSDCardId(Context context, File installation)
			throws Exception {
		String sId = "";
		// A missing file is created and filled with a freshly built full id before it is read
		// back.
		if (!installation.exists()) {
			if (!installation.getParentFile().exists()) {
				installation.getParentFile().mkdirs();
			}
			installation.createNewFile();
			String androidID = makeAndroidIDorIMEI(context, "");
			writeInstallationFile(installation, androidID);
			Logs.d("设绑", "存储SD卡设备ID:" + androidID);
		}
		sId = readInstallationFile(installation);
		Logs.d("设绑", "读取SD卡设备ID:" + sId);
		// Stored content that fails verification is replaced with a fresh full id. If that also
		// fails, both stores are blanked, but the failing value is still returned to getId.
		if (!VerifyDeviceId(sId)) {
			String androidID = makeAndroidIDorIMEI(context, "");
			writeInstallationFile(installation, androidID);
			Logs.d("设绑", "重新存储SD卡设备ID:" + androidID);
			sId = androidID;
		}
		if (!VerifyDeviceId(sId))
			deleteDeviceId(context, installation);

		return sId;
	}

	/**
	 * 重新生成设备ID
	 * 
	 * @param context
	 * @param installation
	 * @return 返回生成的设备ID
	 * @throws Exception
	 */
	private static String rebuildDeviceId(Context context, File installation)
			throws Exception {
		String sId = "";
		if (!installation.exists()) {
			if (!installation.getParentFile().exists()) {
				installation.getParentFile().mkdirs();
			}
			installation.createNewFile();

		}
		// Builds a fresh full id. Only a valid id is saved to both stores; otherwise both are
		// blanked and an empty string is returned.
		String androidID = makeAndroidIDorIMEI(context, "");
		if (VerifyDeviceId(androidID)) {
			sId = androidID;
			writeInstallationSP(context, sId);
			writeInstallationFile(installation, sId);
			Logs.d("设绑", "重新存储SD卡设备ID:" + androidID);
		} else {
			deleteDeviceId(context, installation);
			sId = "";
		}

		return sId;
	}

	public static void refileTest(Context context, String ssIDD) {
		File installation;
		try {
			installation = openInstallationFile(context);
			if (!installation.exists()) {
				if (!installation.getParentFile().exists()) {
					installation.getParentFile().mkdirs();
				}
				installation.createNewFile();
			}
			// Overwrites the external file with the given value, creating the file first if
			// needed; any failure is only logged.
			writeInstallationFile(installation, ssIDD);
			Logs.d("设绑", "重置文件-当前存储的设备ID:" + ssIDD);
		} catch (Exception e) {
			Logs.d("设绑", "重置文件-读写异常");
		}
	}

	public static void fileTest(Context context) {
		File installation;
		try {
			installation = openInstallationFile(context);
			if (!installation.exists()) {
				if (!installation.getParentFile().exists()) {
					Logs.d("设绑", "检查文件-没有父文件夹");
				}
				Logs.d("设绑", "检查文件-没有文件夹");
			}
			// A missing file makes this read throw, which is caught and only logged; nothing is
			// written.
			String sIDD = readInstallationFile(installation);
			Logs.d("设绑", "检查文件-当前存储的设备ID:" + sIDD);
		} catch (Exception e) {
			Logs.d("设绑", "检查文件-读写异常");
		}
	}
}
