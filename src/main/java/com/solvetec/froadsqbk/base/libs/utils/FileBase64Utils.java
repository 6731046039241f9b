/*
 * Reads a whole file into memory in 1 KB chunks and returns it as one Base64 string without line
 * breaks (NO_WRAP). Any IOException, including a missing file, is printed and makes the result
 * null.
 */
package com.solvetec.froadsqbk.base.libs.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileBase64Utils {

	// 二进制转字符串
	public static String encodeFileToBase64(String fileName) {

		String fileContent = null;
		try {
			File file = new File(fileName);
			FileInputStream fileInputStream = new FileInputStream(file);
			byte[] buffer = new byte[1024];
			ByteArrayOutputStream bops = new ByteArrayOutputStream();
			int n;
			// read returns -1 only at end of file. Each write copies just the n bytes actually
			// read, so a short last chunk adds no leftover bytes from the previous pass.
			while ((n = fileInputStream.read(buffer)) != -1) {
				bops.write(buffer, 0, n);
			}
			byte[] fileBuffer = bops.toByteArray();

			// 二进制数据
			fileContent = Base64.encodeToString(fileBuffer, Base64.NO_WRAP);

			bops.close();
			fileInputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
			fileContent = null;
		}
		return fileContent;
	}
}
