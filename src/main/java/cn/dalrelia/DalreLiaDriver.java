package cn.dalrelia;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DalreLiaDriver {
	private static String strLibName = "DalreLia";
	private static boolean first = false;

	/**
	 * Copies the "DalreLia" asset into the cache dir and loads it as a native library. The flag
	 * is set only after System.load returns, so a failed copy is tried again on the next call.
	 */
	public static void loadLibrary(Context context) {
		if (!first) {
			try {
				android.content.res.AssetManager asset = context.getResources()
						.getAssets();
				InputStream ist = asset.open(strLibName);
				String strPath = context.getCacheDir() + "/" + strLibName;

				File checkFile = new File(strPath);

				FileOutputStream fos = new FileOutputStream(checkFile);
				byte[] buffer = new byte[1024];
				while (true) {
					int lenth = ist.read(buffer);
					if (lenth == -1)
						break;
					fos.write(buffer, 0, lenth);
				}
				ist.close();
				fos.close();
				System.load(checkFile.getAbsolutePath());
				first = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
