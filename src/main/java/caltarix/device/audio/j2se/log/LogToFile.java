/*
 * Appends text to a per-day file under the external storage root. init sets the directory and
 * builds the file name from the current date, and both write methods refuse to run until it has
 * been called. writeToFileinfo wraps the message in line breaks with a trailing ::, while
 * writeToFile prefixes a timestamp.
 */
package caltarix.device.audio.j2se.log;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 保存日志到SD卡目录
 */
public class LogToFile {
	
	private static String TAG = "LogToFile";
	private static String logPath = null; //日志文件在sdcard中的路径
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);//日志文件格式
	private static String fileName;//日志文件保存路径
	
	public static void init() {
		logPath = Environment.getExternalStorageDirectory().toString();
		// The date is fixed when init runs, so writes keep going to that day's file until init is
		// called again.
		fileName = logPath + "/AudioTest" + dateFormat.format(new Date()) + ".txt";
	}
	
	public static  void writeToFileinfo(String msg) {
		if (logPath == null) {
			Log.e(TAG, "logPath == null ，未初始化LogToFile");
			return;
		}
		// For msg "start" this gives CRLF, start::, CRLF.
		String log=  "\r\n" + msg+"::"+"\r\n";
		File file = new File(logPath);
		if(!file.exists()){
			file.mkdirs();
		}
		FileOutputStream fos = null;
		BufferedWriter writer = null;
		try {
			// The true argument opens the file in append mode, and closing the writer in finally
			// also closes this stream. The writer uses the platform default charset.
			fos = new FileOutputStream(fileName, true);
			writer = new BufferedWriter(new OutputStreamWriter(fos));
			writer.write(log);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if(writer != null){
					writer.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	public static  void writeToFile(String msg) {
		if (logPath == null) {
			Log.e(TAG, "logPath == null ，未初始化LogToFile");
			return;
		}
		Date date = new Date();
		// Uses a new formatter per call rather than the shared dateFormat. Each line becomes the
		// call time, two spaces, >>, a space, the message and CRLF.
		SimpleDateFormat datefor=new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss:sss", Locale.US);
		String log=  datefor.format(date) + "  >> " + msg+"\r\n";
		File file = new File(logPath);
		if(!file.exists()){
			file.mkdirs();
		}
		FileOutputStream fos = null;
		BufferedWriter writer = null;
		try {
			fos = new FileOutputStream(fileName, true);
			writer = new BufferedWriter(new OutputStreamWriter(fos));
			writer.write(log);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if(writer != null){
					writer.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
