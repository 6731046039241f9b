/*
 * Wraps one BlueSocket connection for BtDevice: connectDevice swaps in a new socket to the given
 * address, sendData writes and then reads a reply, and the other methods query or close that
 * socket. isConnecion is refreshed from the socket at the start of each call, so the socket's own
 * state is what counts.
 */
package caltarix.device.bluetooth.bluetooth3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import java.util.regex.Pattern;

import caltarix.device.bluetooth.BlueList;
import caltarix.util.RACharUtils;

@SuppressLint("NewApi")
public class ConnectDevice extends Thread{
	/**
	 * 连接设备
	 */
	private static final String TAG = "ConnectDevice";

	private boolean isConnecion = false;
	/**
	 * Starts as an unconnected socket so status calls work before the first connectDevice; each
	 * connect replaces it with a new instance.
	 */
	private BlueSocket BlueSocket = new BlueSocket();
	private byte[] receBytes = new byte[5000];
	
	public void connectDevice(String MAC, Context context,long outTime) {
		isConnecion = BlueSocket.isConnect();
		if (isConnecion) {
			BlueSocket.closeConn();
		}
		BlueSocket = new BlueSocket(MAC, context);
		isConnecion = BlueSocket.createConn(outTime);
	}

	/**
	 * Returns the reply only when the write reported a positive count and a reply came back; any
	 * other case gives null.
	 */
	public byte[] sendData(byte[] sendBytes,int outTime) {
		isConnecion = BlueSocket.isConnect();
		Log.i(TAG, "isConnecion = " + isConnecion);
		if (isConnecion) {
			if(sendBytes!=null){
			int l =BlueSocket.SendData(sendBytes,outTime);
			receBytes = BlueSocket.ReceiveData_StopFlg();
			if (l > 0 && receBytes != null)
				return receBytes;
			else
				return null;
			} else
				return null;
		} else
			return null;
	}
	
	/**
	 * Returns the count only when every byte was written, else 0; a 10-byte order that writes 7
	 * returns 0.
	 */
	public int sendData_onlySend(byte[] sendBytes,int outTime) {
		isConnecion = BlueSocket.isConnect();
		if (isConnecion) {
			if(sendBytes!=null){
				RACharUtils.showLogI(TAG, "orderStr::"+RACharUtils.showResult16Str(sendBytes));
				int sedLen=BlueSocket.SendData(sendBytes,outTime);
				if(sedLen==sendBytes.length)
					return sedLen;
			}
				return 0;
		} else
			return 0;
	}

	public boolean isDeviceConnected() {
		isConnecion = BlueSocket.isConnect();
		return isConnecion;
	}
	
	public boolean checkConnect() {
		isConnecion = BlueSocket.checkConnect();
		return isConnecion;
	}

	public boolean disconnectDevice() {
			BlueSocket.closeConn();
			isConnecion = false;
			return true;
	}

	public int getConnectState() throws Exception {
		return BlueSocket.getState();
	}

	// 多字节转为一个整型
	public int ByteToInt1(byte[] b) {
		// Big-endian fold: {0x01, 0x02} gives 0x0102 = 258; with more than four bytes the leading
		// ones shift out of the int.
		int n = 0;
		for (int i = 0; i < b.length; i++) {
			n <<= 8;
			int temp = b[i] & 0xff;
			n |= temp;
		}
		return n;
	}

	// 判断输入的字符串是否为数字
	public static boolean isNumeric(String str) {
		// 初始化正则表达式对象
		if (!"".equals(str)) {
			// The pattern also matches zero digits, so only the empty-string check keeps "" from
			// counting; "0123" matches and "12a" does not.
			Pattern pattern = Pattern.compile("[0-9]*");
			return pattern.matcher(str).matches();
		} else
			return false;
	}

	/**
	 * XOR of all bytes: {0x01, 0x02, 0x04} gives 0x07, and an empty array gives 0.
	 */
	static byte LRC(byte[] b) {
		byte uchLRC = 0;
		for (int i = 0; i < b.length; i++) {
			uchLRC ^= b[i];
		}
		return uchLRC;
	}

	/**
	 * Returns null when no link is open; otherwise the entry is flagged true as connected.
	 */
	public BlueList getConnDevice(){
		BlueList bleDevice = null;
		if(BlueSocket.isConnect())
			bleDevice = new BlueList(BlueSocket.getBlueName(), BlueSocket.getBlueAddress(), BlueSocket.getBlueRssi(), true);
		return bleDevice;
	}
}
