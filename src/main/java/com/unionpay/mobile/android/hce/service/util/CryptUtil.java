/*
 * Hides a properties text by a reversible character shift. main reads a text file, drops comment
 * lines and blank lines, and adds (index mod 5) to each character. It then writes the result as
 * UTF-8. getEncryptProperty reads such a stream and subtracts the same amounts to get the text
 * back.
 */
package com.unionpay.mobile.android.hce.service.util;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

public class CryptUtil {

	private static final String INPUT_FILE_PATH = "";
	private static final String OUTPUT_FILE_PATH = "";
	private static final String CONFIG_PROPERTIES = "";

	/**
	 * Reverses builder2Encode by subtracting (index mod 5) from each character. For example,
	 * "ACEGIF" becomes "ABCDEF".
	 */
	private static String getEString(String eCode) {
		StringBuilder builder = new StringBuilder();
		long lenth = eCode.length();
		for (int i = 0; i < lenth; i++) {
			builder.append((char) (eCode.charAt(i) - (i % 5)));
		}
		return builder.toString();
	}

	/**
	 * The whole stream is read in 1024-byte chunks and decoded as UTF-8 before it is shifted back.
	 * The caller's stream is closed in the finally block. An IOException gives an empty string.
	 */
	public static String getEncryptProperty(InputStream is) {
		ByteArrayOutputStream outStream = null;
		try {
			outStream = new ByteArrayOutputStream();
			byte[] data = new byte[1024];
			int count = -1;
			while ((count = is.read(data, 0, 1024)) != -1)
				outStream.write(data, 0, count);
			String encode = new String(outStream.toByteArray(), "UTF-8");
			String decoded = getEString(encode);
			
			return decoded;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (outStream != null)
					outStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	private static boolean encodeFile(String inPutPath, String outPath) {
		File localFile = new File(inPutPath);

		try {
			if (localFile.exists()) {
				StringBuilder builder = new StringBuilder();
				BufferedReader in = new BufferedReader(new FileReader(localFile));
				while (true) {
					String s = in.readLine();
					if (s == null) {
						break;
					} else if (!s.trim().startsWith("#")
							&& !s.trim().equals("")) {
						s += "\n";
						builder.append(s);
					}
				}
				System.out.print("" + builder.toString());
				generateFile(builder2Encode(builder.toString()), outPath);
				
				return true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Any existing output file is deleted and created again, with parent directories made as
	 * needed. Errors are printed and swallowed.
	 */
	private static void generateFile(String string, String outPath) {
		try {
			File file = new File(outPath);
			if (!file.exists()) {
				File dir = new File(file.getParent());
				dir.mkdirs();
				file.createNewFile();
			} else {
				file.delete();
				File dir = new File(file.getParent());
				dir.mkdirs();
				file.createNewFile();
			}
			FileOutputStream outStream = new FileOutputStream(file);
			outStream.write(string.getBytes("UTF-8"));
			outStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static String builder2Encode(String eString) {
		StringBuilder builder = new StringBuilder();
		long lenth = eString.length();
		for (int i = 0; i < lenth; i++) {
			// Offsets cycle 0, 1, 2, 3, 4, so "ABCDEF" encodes to "ACEGIF". The i-th character
			// must use the same offset when it is decoded.
			builder.append((char) (eString.charAt(i) + (i % 5)));
		}
		System.out.println("=========encode string======================");
		System.out.print("" + builder.toString());
		return builder.toString();

	}

	public static void main(String[] args) {
		boolean result = encodeFile(INPUT_FILE_PATH, OUTPUT_FILE_PATH);
		System.out.println("result-------" + result);
	}

}
