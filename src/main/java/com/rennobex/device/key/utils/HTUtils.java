/*
 * Static helpers for an Android app that talks to a Bluetooth device, plus hex, string, date, file
 * and Activity utilities. Bonding, connecting and log saving each run on a new background thread.
 * They report back only through the caller's Handler: what 0 means success and 1 means failure,
 * while log saving uses 81 and 82. The static bluetoothSocket is shared state. The secure retry in
 * ConnectBluetoothDevice stores its socket there, addBluetoothSocket replaces it, and
 * BondBluetoothDevice closes it after a bond request is accepted. noteActivityList is a
 * process-wide registry that demoActivityNote adds to and finishes from.
 */
package com.rennobex.device.key.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelUuid;
import android.util.Log;
import android.view.View;
import android.view.Window;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.sql.Timestamp;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;
import java.util.UUID;

public class HTUtils {

	/**
	 * Process-wide current socket, written by the secure retry of ConnectBluetoothDevice and by
	 * addBluetoothSocket, and closed by BondBluetoothDevice and addBluetoothSocket.
	 */
	public static BluetoothSocket bluetoothSocket;

	public static BluetoothDevice bluetoothDevice;

	public static final boolean ISDEBUG = false;// 打LOG开关，正式发布时为:fasle

	public static final String COMPANY_NAME = "exampleVendor";// 公司包命名

	public static final String MODULE_LOGCAT_NAME = "logcat";

	public static final String MODULE_DOWNAPP_NAME = "files";

	public static final String MODULE_ERRFILE_NAME = "errNote";

	/**
	 * Values for the actionFlag argument of demoActivityNote; any other value does nothing there.
	 */
	public static final int FLAG_ADDACTIVITY = 0;

	public static final int FLAG_FINISHACTIVITY = 1;

	public static final int FLAG_FINISHALLACTIVITY = 2;

	/**
	 * Activities registered with FLAG_ADDACTIVITY, held here until demoActivityNote finishes them.
	 */
	public static ArrayList<Activity> noteActivityList = new ArrayList<Activity>();

	/**
	 * @param adapter 本地设备的蓝牙设备
	 * @param device  需要绑定的蓝牙设备
	 * @param handler 绑定结果返回结果
	 */
	public static void BondBluetoothDevice(final BluetoothAdapter adapter,
										   final BluetoothDevice device, final Handler handler) {
		// Bonding runs off the calling thread, so the result arrives later as a Handler message,
		// never as a return value.
		new Thread() {
			@TargetApi(Build.VERSION_CODES.KITKAT)
			@Override
			public void run() {
				try {
					if (adapter.isDiscovering()) {
						adapter.cancelDiscovery();
					}
					// createBond returns true when the platform has started bonding, not when
					// bonding has finished, so what 0 means the request was accepted.
					boolean result = device.createBond();
					if (result) {
						Message message = new Message();
						message.what = 0;
						Bundle bundle = new Bundle();
						// Receivers read the device address from the "deviceMac" key of the
						// message data.
						bundle.putString("deviceMac", device.getAddress());
						message.setData(bundle);
						handler.sendMessage(message);
						bluetoothSocket.close();
					} else {
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					}
				} catch (IOException e) {
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
					e.printStackTrace();
				}
				super.run();
			}
		}.start();
	}

	/**
	 * 将字节数组转化成Hex字符串
	 *
	 * @return byte为null时返回null；index大于数组长度时返回""
	 */
	public static String ByteToHexString(byte[] bytes, int index) {

		if (bytes == null) {
			return null;
		}

		// index is how many leading bytes to convert; it may equal bytes.length, and zero or a
		// negative value gives "".
		if (index > bytes.length) {
			return "";
		}

		String strHex = "";

		for (int i = 0; i < index; i++) {
			// Masking with 0xFF turns the signed byte into 0..255, and a single digit gets a
			// leading zero, so each byte becomes two lowercase hex characters; e.g. {0x0A,
			// (byte)0xFF} with index 2 gives "0aff".
			String str = Integer.toHexString(bytes[i] & 0xFF);
			if (str.length() == 1) {
				str = "0" + str;
			}
			strHex = strHex + str;
		}

		return strHex;
	}

	/**
	 * @param context      Context
	 * @param adapter      本地设备的蓝牙设备
	 * @param remoteDevice 需要绑定的蓝牙设备
	 * @param handler      连接结果返回结果
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
	public static void ConnectBluetoothDevice(Context context,
											  final BluetoothAdapter adapter, final BluetoothDevice remoteDevice,
											  final Handler handler) {
		// UUIDs are read from the device's cached list on the caller's thread; when none are
		// cached, a fixed fallback UUID is used for both socket attempts.
		final ParcelUuid[] serviceUuids = remoteDevice.getUuids();
		new Thread() {
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
			@Override
			public void run() {
				try {
					BluetoothSocket socket = null;
					try {
						socket = remoteDevice
								.createInsecureRfcommSocketToServiceRecord(serviceUuids != null
										&& serviceUuids.length > 0 ? serviceUuids[0]
										.getUuid() : UUID
										.fromString("00001101-0000-1000-8000-00805f9b34fb"));

						// 大多数设备只允许一个socket连接，不然会降低板卡的性能。在每个socket连接之前，一定要先调用
						// bluetoothAdapter.cancelDiscovery()
						if (adapter.isDiscovering()) {
							adapter.cancelDiscovery();
						}

						// connect() blocks this background thread until the link is up or an
						// IOException is thrown.
						if (socket != null && !socket.isConnected()) {
							socket.connect();// 调用该方法，建立链接
						}

						// Success is reported as soon as the link opens, and the socket is then
						// closed, so this path leaves no open connection behind.
						sendSuccessMessage();
						socket.close();
					} catch (IOException e1) {
						// 非安全连接失败时改用安全连接
						socket = remoteDevice
								.createRfcommSocketToServiceRecord(serviceUuids != null
										&& serviceUuids.length > 0 ? serviceUuids[0]
										.getUuid() : UUID
										.fromString("00001101-0000-1000-8000-00805f9b34fb"));
						// Any IOException from the insecure block, including one from its close(),
						// leads here; the secure socket is stored in the shared bluetoothSocket
						// field before it connects.
						bluetoothSocket = socket;
						if (bluetoothSocket != null
								&& !bluetoothSocket.isConnected()) {
							bluetoothSocket.connect();// 调用该方法，建立链接
						}
						sendSuccessMessage();
						bluetoothSocket.close();
					}
				} catch (IOException e) {
					// Failure is reported only when the secure attempt also throws.
					sendFailMessage();
					e.printStackTrace();
				}
			}

			private void sendFailMessage() {
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}

			// The success message uses the same "deviceMac" key as BondBluetoothDevice.
			private void sendSuccessMessage() {
				Message msg = new Message();
				msg.what = 0;
				Bundle bundle = new Bundle();
				bundle.putString("deviceMac", remoteDevice.getAddress());
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}.start();

	}

	public static void addBluetoothSocket(BluetoothDevice device,
										  BluetoothSocket socket) {
		try {
			// The device is stored before the old socket is closed, so if close() throws, the
			// device is updated but the previous socket reference stays.
			bluetoothDevice = device;
			// Closing the previous socket first means this field holds at most one socket at a
			// time.
			if (bluetoothSocket != null) {
				bluetoothSocket.close();
			}
			bluetoothSocket = socket;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除文件，可以是单个文件或文件夹
	 *
	 * @param path 待删除的文件路径
	 */
	public static void clearFile(String path) {
		File file = new File(path);
		if (file.exists()) {
			// Only regular files are deleted; directories are walked recursively but left in
			// place, so a tree ends up as empty folders. A missing path does nothing.
			if (file.isDirectory()) {// 处理目录
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					clearFile(files[i].getPath());
				}
			} else {// 如果是文件，删除
				file.delete();
			}
		}
	}

	public static void closeDialog(Dialog dialog, boolean isOpen) {
		Field field = null;
		try {
			// Reflection looks up the private mShowing field on the dialog class's direct
			// superclass; if that class does not declare it, the exception is printed and
			// dismiss() is never reached.
			field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			// isOpen is written into that field before dismiss() runs.
			field.set(dialog, isOpen);
			dialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据Activity集合列表,管理Activity
	 *
	 * @param context    要移除的Activity
	 * @param actionFlag 动作的类型{@link #FLAG_ADDACTIVITY} {@link #FLAG_FINISHACTIVITY}
	 *                   {@link #FLAG_FINISHALLACTIVITY}
	 */
	public static void demoActivityNote(Activity context, int actionFlag) {
		switch (actionFlag) {
		case FLAG_ADDACTIVITY:
			// Duplicates are skipped, so each Activity appears at most once.
			if (!noteActivityList.contains(context)) {
				noteActivityList.add(context);
			}
			break;
		case FLAG_FINISHACTIVITY:
			// An Activity that is already finishing is neither finished again nor removed from the
			// list.
			if (!context.isFinishing()) {
				context.finish();
				if (noteActivityList.contains(context)) {
					noteActivityList.remove(context);
				}
			}
			break;
		case FLAG_FINISHALLACTIVITY:
			if (noteActivityList != null && noteActivityList.size() > 0) {
				// Only entries that are not yet finishing are finished and removed; i-- keeps the
				// index on the element that slid into the removed slot. Entries that are already
				// finishing stay in the list.
				for (int i = 0; i < noteActivityList.size(); i++) {
					if (!noteActivityList.get(i).isFinishing()) {
						noteActivityList.get(i).finish();
						noteActivityList.remove(i);
						i--;
					}
				}
			}
			break;
		default:
			break;
		}
	}

	private static byte hexCharToValue(final char ch) {
		// A character's position in the uppercase digit string gives its value, e.g. 'B' gives 11;
		// lowercase letters or any other character give -1.
		return (byte) "0123456789ABCDEF".indexOf(ch);
	}

	public static int getAscii(char ch) {
		int asciiValue = 0;
		// Bytes come from the platform default charset. One byte returns its value directly. Two
		// bytes combine as b0*256 + b1 + 256, using signed byte values. Three or more bytes return
		// 0.
		byte[] bs = (String.valueOf(ch)).getBytes();
		if (bs.length == 1) {
			asciiValue = bs[0];
		} else if (bs.length == 2) {
			int value0 = bs[0] + 256;
			int value1 = bs[1] + 256;
			asciiValue = value0 * 256 + value1 - 65536;
		}
		return asciiValue;
	}

	public static BluetoothDevice getBluetoothDevice() {
		return bluetoothDevice;
	}

	public static BluetoothSocket getBluetoothSocket() {
		return bluetoothSocket;
	}

	public static String getMobileInfo() {
		StringBuilder builder = new StringBuilder();
		// Reports only the brand and the SDK level number, on two lines.
		builder.append("系统信息：").append(Build.BRAND).append("\n").append("系统版本：")
				.append(Build.VERSION.SDK_INT);
		return builder.toString();
	}

	/**
	 * 获取随机字符组成的字符串序列
	 *
	 * @param length
	 * @return
	 */
	public static StringBuffer getRandomString(int length) {

		String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ01234567890";
		Random random = new Random();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < length; i++) {
			// Each character is drawn from the 63 positions of the pool; a length of zero or less
			// gives an empty buffer.
			int number = random.nextInt(str.length());
			sb.append(str.charAt(number));
		}
		return sb;
	}

	public static long getSysTime() {
		long time = System.currentTimeMillis();
		return time;
	}

	/**
	 * 获取View
	 *
	 * 不要从一个子级View中获取这个View
	 *
	 * @param context      调用进程句柄
	 * @param savedInstanceState
	 * @param tagView      显示该View的Activity Tag
	 * @param tagIntent    为Activity的意图
	 * @return Activity获得的View
	 */
	public static View getView(Context context, Bundle savedInstanceState,
							   String tagView, Intent tagIntent) {
		// The context must be an Activity, because it is cast to one. dispatchCreate runs before
		// startActivity so the manager is in the created state. tagView is the id of the embedded
		// Activity, whose decor view is returned.
		LocalActivityManager manager = new LocalActivityManager(
				(Activity) context, true);
		manager.dispatchCreate(savedInstanceState);
		Window window = manager.startActivity(tagView, tagIntent);
		return window.getDecorView();
	}

	/**
	 * 将16进制字节表现的字符串转换成字节
	 *
	 * @param hexString
	 * @return byte( 不能大于 127)
	 */
	public static byte[] hexStringToByte(final String hexString) {
		if (hexString == null) {
			return null;
		}
		// Two characters make one byte, so an odd trailing character is ignored; e.g. "1A3" gives
		// the single byte 0x1A. Digits are expected in uppercase.
		final byte[] ret = new byte[hexString.length() / 2];
		final char[] ch = hexString.toCharArray();
		for (int i = 0; i < ret.length; i++) {
			// The high digit is shifted into the upper four bits and OR-ed with the low digit,
			// e.g. "7F" gives 7<<4 | 15 = 127.
			ret[i] = (byte) (hexCharToValue(ch[2 * i]) << 4 | hexCharToValue(ch[2 * i
					+ 1]));
		}
		return ret;
	}

	public static boolean isExternalStorageReadable() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)
				|| Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			return true;
		}
		return false;
	}

	public static boolean isExternalStorageWritable() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}

	public static boolean isOrderNumeric(String paramString) {
		boolean bool = true;
		int i = 0;
		// Input must be non-null. Every char must be a digit, and each digit must be one more than
		// the one before: "1234" is true, while "1235" and "90" are false. An empty string passes
		// both checks and returns true.
		while (i < paramString.length()) {
			if (Character.isDigit(paramString.charAt(i)))
				i++;
			else {
				bool = false;
				break;
			}
		}
		if (bool) {
			for (int j = 0;; j++) {
				if (j >= paramString.length()) {
					bool = true;
					break;
				}

				if (j > 0) {
					int cr = Integer.parseInt("" + paramString.charAt(j));
					int lr = Integer.parseInt("" + paramString.charAt(j - 1));

					if (cr != lr + 1) {
						bool = false;
						break;
					}
				}
			}
		}
		return bool;
	}

	public static boolean isOrderNumeric_(String paramString) {
		boolean bool = true;
		int i = 0;
		while (i < paramString.length()) {
			if (Character.isDigit(paramString.charAt(i)))
				i++;
			else {
				bool = false;
				break;
			}
		}
		if (bool) {
			for (int j = 0;; j++) {
				if (j >= paramString.length()) {
					bool = true;
					break;
				}

				if (j > 0) {
					int cr = Integer.parseInt("" + paramString.charAt(j));
					int lr = Integer.parseInt("" + paramString.charAt(j - 1));

					// These are the same checks as isOrderNumeric, except each digit must be one
					// less than the one before, e.g. "4321" is true and "4320" is false.
					if (cr != lr - 1) {
						bool = false;
						break;
					}
				}
			}
		}
		return bool;
	}

	public static boolean isSDExist() {
		String str = Environment.getExternalStorageState();
		// The literal string compared here is the value of Environment.MEDIA_MOUNTED.
		return str.equals("mounted");
	}

	// 判断蓝牙设是否配
	public static boolean isSysBondBlueDevice(String deviceMac) {
		boolean result = false;
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// The MAC must match a bonded device's address exactly, including letter case.
		for (BluetoothDevice device : adapter.getBondedDevices()) {
			if (deviceMac.equals(device.getAddress())) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * 判断两个字符串是否为一样的
	 *
	 * @param src  源字符串
	 * @param dest 目的字符串
	 * @return 一致返回<b>true<b/> 反之<b>false<b/>
	 */
	public static boolean isTextEquals(String src, String dest) {
		// src must be non-null; a null dest gives false.
		return src.equals(dest);
	}

	/**
	 * 判断字符串是否为Null
	 *
	 * @param str
	 * @return
	 */
	public static boolean isTextNull(String str) {

		// Whitespace-only text counts as non-empty.
		if (str == null || "".equals(str)) {
			return true;
		} else {
			return false;
		}

	}

	public static Date parsePlainDate(String strDate) {
		String DATE_FORMAT = "yyyy-MM-dd";
		SimpleDateFormat dateF = new SimpleDateFormat(DATE_FORMAT);
		// The ParsePosition overload returns null instead of throwing when the text does not
		// match. Text after a valid yyyy-MM-dd prefix is ignored.
		return dateF.parse(strDate, new ParsePosition(0));
	}

	/**
	 * 将文字写入Log文件中
	 *
	 * @param fileName 存放文件路径
	 * @param text     写入的内容
	 * @param handler  操作时回调结果
	 */
	public static void saveLogToFile(final String fileName, final String text,
									 final Handler handler) {
		new Thread() {

			@Override
			public void run() {
				// what becomes 81 when the whole text was written, and 82 when opening or writing
				// failed.
				Message msg2 = new Message();
				try {
					// The file is overwritten rather than appended, and the text is encoded with
					// the platform default charset.
					FileOutputStream outputStream = new FileOutputStream(
							fileName);
					byte[] logs = text.getBytes();
					outputStream.write(logs);
					outputStream.close();
					msg2.what = 81;
				} catch (FileNotFoundException e) {
					msg2.what = 82;
					e.printStackTrace();
				} catch (IOException e) {
					msg2.what = 82;
					e.printStackTrace();
				}
				handler.sendMessage(msg2);
				super.run();
			}
		}.start();
	}

	public static boolean test(String paramString) {
		boolean bool = true;
		int i = 0;
		while (i < paramString.length()) {
			if (Character.isDigit(paramString.charAt(i)))
				i++;
			else {
				bool = false;
				break;
			}
		}
		if (bool) {
			// Only all-digit strings of even length can pass. The regex then requires runs of one
			// repeated digit, each at least two long: "1122" and "111222" pass, "112" fails on
			// length, and "1212" fails the pattern. An empty string fails because the pattern
			// needs at least one run.
			bool = paramString.length() % 2 == 0
					&& paramString.matches("^(?:(\\d)\\1+)+$");
		}
		if (bool) {
			// A match is logged under the tag Task.
			Log.e("Task", bool + "");
		}
		return bool;
	}

	/**
	 * 将字符串按UTF-8重新编码，失败时返回原字符串
	 *
	 * @param inData
	 * @return
	 */
	public static String toUTF8(String inData) {
		String outData = inData;
		try {
			// recode encodes with the default charset and decodes as UTF-8; when the default is
			// UTF-8 the text comes back unchanged. Null input returns null.
			outData = recode(inData, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return outData;
	}

	private static String recode(String src, String enc)
			throws UnsupportedEncodingException {
		String result;

		if (src == null)
			result = null;
		else {
			byte[] unicode = src.getBytes();
			result = new String(unicode, enc);
		}
		return result;
	}

	/**
	 * 将数据库规定的日期格式转换为java的日期
	 *
	 * @param date 由数据库返回的日期
	 * @return java Date型数据
	 */
	public static Timestamp getTimestamp(Date date) {
		Timestamp timestamp = null;
		// The Timestamp holds the same millisecond instant as the Date; a null date throws
		// NullPointerException.
		timestamp = new Timestamp(date.getTime());
		return timestamp;
	}

	public static Timestamp getTimestamp() {
		Date date = new Date();
		Timestamp timestamp = null;
		timestamp = new Timestamp(date.getTime());
		return timestamp;
	}

	/**
	 * 取得当前日期
	 *
	 * @return 返回以yyyy-MM-dd格式的时间
	 */
	public static String getStringDate() {
		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String dateString = formatter.format(currentTime);
		return dateString;
	}

	/**
	 * 取得当前时间
	 *
	 * @return 返回以指定格式的时间
	 */
	public static String getStringDate(String parse) {
		Date currentTime = new Date();
		// The pattern follows SimpleDateFormat rules, and an invalid pattern throws
		// IllegalArgumentException from the constructor.
		SimpleDateFormat formatter = new SimpleDateFormat(parse);
		String dateString = formatter.format(currentTime);
		return dateString;
	}

	public static Timestamp parseTimestamp(String strDate) {
		// Parses yyyy-MM-dd text into a Timestamp at midnight in the default time zone.
		return getTimestamp(parsePlainDate(strDate));
	}

	/**
	 * 将byte数组按UTF-8转成String字符串
	 *
	 * @param inData 待转换的byte数组
	 * @return 返回byte对应的字符串
	 */
	public static String toUTF8(byte[] inData) {
		String szData = null;
		try {
			// Only non-empty arrays are decoded as UTF-8; an empty array, and the fallback after
			// an encoding error, use the default charset.
			if (inData.length > 0) {
				szData = new String(inData, 0, inData.length, "UTF-8");
			} else {
				szData = new String(inData);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			szData = new String(inData);
		}
		return szData;
	}

}
