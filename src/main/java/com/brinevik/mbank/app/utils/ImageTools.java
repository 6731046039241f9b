/*
 * Static helpers that write bitmaps as PNG files on external storage and decode an image file
 * scaled down toward a preferred size. The three savePhotoToSDCard overloads differ only in how
 * the target file is given. Each does nothing unless external storage is mounted, and each deletes
 * the file if writing throws. Only the path-name overload also asks the media scanner to index the
 * new file.
 */
package com.brinevik.mbank.app.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.brinevik.mbank.app.android.application.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;

/**
 * 图片相关工具类
 * 
 */
public final class ImageTools {

	/**
	 * 将图片存储到SD卡
	 * 
	 * @param photoBitmap
	 *            传入的bitmap
	 * @param path
	 *            SD中的文件路径
	 * @param photoName
	 *            生产的文件名称
	 */
	public static void savePhotoToSDCard(Bitmap photoBitmap, String path, String photoName) {
		// When storage is not mounted the call returns silently, with no error reported.
		if (checkSDCardAvailable()) {
			File photoFile = new File(path, photoName);
			FileOutputStream fileOutputStream = null;
			try {
				fileOutputStream = new FileOutputStream(photoFile);
				// A null bitmap still leaves the file created, because the stream was already
				// opened, but it stays empty.
				if (photoBitmap != null) {
					// PNG is lossless, so the quality value 100 does not change the output. The
					// stream is flushed only when compress reports success.
					if (photoBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)) {
						fileOutputStream.flush();
					}
				}
			} catch (Exception e) {
				// The partly written file is deleted so that no broken image is left behind.
				photoFile.delete();
				e.printStackTrace();
			} finally {
				try {
					fileOutputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 将图片存储到SD卡
	 * 
	 * @param photoBitmap
	 *            传入的bitmap
	 * @param pathName
	 *            SD中的文件路径+文件名
	 */
	public static void savePhotoToSDCard(Bitmap photoBitmap, String pathName) {
		if (checkSDCardAvailable()) {
			File photoFile = new File(pathName);
			FileOutputStream fileOutputStream = null;
			try {
				fileOutputStream = new FileOutputStream(photoFile);
				if (photoBitmap != null) {
					if (photoBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)) {
						fileOutputStream.flush();
					}
				}
				// 通知SD卡更新
				Uri localUri = Uri.fromFile(photoFile);
				// Reached only when no exception occurred; the broadcast goes through the
				// application instance so gallery apps can pick up the file.
				Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri);
				MyApplication.getInstance().sendBroadcast(mediaScanIntent);
			} catch (Exception e) {
				photoFile.delete();
				e.printStackTrace();
			} finally {
				try {
					fileOutputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 将图片存储到SD卡
	 *
	 * @param photoBitmap
	 *            传入的bitmap
	 * @param photoFile
	 *            photoFile
	 */
	public static void savePhotoToSDCard(Bitmap photoBitmap, File photoFile) {
		if (checkSDCardAvailable()) {
			FileOutputStream fileOutputStream = null;
			try {
				// Writes to the File's path; on failure the same File object is deleted.
				fileOutputStream = new FileOutputStream(photoFile.getPath());
				if (photoBitmap != null) {
					if (photoBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)) {
						fileOutputStream.flush();
					}
				}
			} catch (Exception e) {
				photoFile.delete();
				e.printStackTrace();
			} finally {
				try {
					fileOutputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 检查是否存在SDCard
	 * 
	 * @return
	 */
	public static boolean checkSDCardAvailable() {
		// True only for MEDIA_MOUNTED; a read-only mount counts as unavailable.
		return android.os.Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 下载之后始终是高分辨率图片 这是个时候就需要考虑图片内存的 适配修改 指定的宽高显示图片
	 * 
	 * @param pathname
	 * @param preferWidth
	 * @param preferHeigth
	 * @return
	 */
	public final static Bitmap convertToBitmap(String pathname, int preferWidth, int preferHeigth) {
		Bitmap bitmap = null;
		try {

			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first decode only fills outWidth and outHeight, without allocating pixels.
			opts.inJustDecodeBounds = true;
			// 略缩图
			// 设置色彩模
			opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
			// 获取资源图片
			BitmapFactory.decodeFile(pathname, opts);
			int outWidth = opts.outWidth;
			int outHeight = opts.outHeight;
			float wRatio = 0;
			float hRatio = 0;

			// 如果超出指定大小，则缩小相应的比例
			if (outWidth > preferWidth || outHeight > preferHeigth) {
				wRatio = (float) opts.outWidth / (float) preferWidth;
				hRatio = (float) opts.outHeight / (float) preferHeigth;
			}

			opts.inJustDecodeBounds = false;
			float ratio = Math.min(wRatio, hRatio);
			// The decoder treats values of 1 or less as no scaling and may round larger values
			// down to a power of two, so 3 becomes 2.
			opts.inSampleSize = (int) ratio;
			WeakReference<Bitmap> weak = new WeakReference<Bitmap>(BitmapFactory.decodeFile(pathname, opts));
			// Copies the decoded image into a new bitmap of the same size with no transform.
			bitmap = Bitmap.createBitmap(weak.get(), 0, 0, weak.get().getWidth(), weak.get().getHeight(), null, true);

			if (null == bitmap) {
				return null;
			}
		} catch (Exception e) {
			// The exception is only printed, and whatever bitmap holds, often null, is returned.
			e.printStackTrace();
		}
		return bitmap;
	}

}
