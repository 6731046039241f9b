/*
 * Appends one "tag:data" line per call to the file at fn, opening and closing it each time and
 * printing any failure.
 */
package com.bradevel.htclib;

import java.io.FileOutputStream;

public class HTLog {
	public static String fn = "/storage/sdcard0/htlog.txt";
	public static void Log(String tag,String data)
	{
		try
		{
			FileOutputStream out = new FileOutputStream(fn,true);
			out.write((tag+":"+data+"\n").getBytes());
			out.close();
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
