/*
 * Reads and writes the web cache bookkeeping tables in the encrypted SQLite database opened
 * through DBHelper. There are three tables: a single-row version table, a resource table pairing
 * each URL with a file MD5, and a menu version table keyed by menu path. Each method opens the
 * database and runs either a query or a delete-then-insert inside a transaction. Any exception
 * becomes a null, empty or false result instead of propagating. Update methods replace a table's
 * whole contents, while lookups read only the first matching row.
 */
package com.brinevik.mbank.app.utils.webcache;

import android.content.ContentValues;

import com.brinevik.logs.Logs;
import com.brinevik.mbank.app.android.sqlite.DBHelper;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

public class WebCacheDbUtils {

	/**
	 * Returns the first row of TWebCacheVersion as a value object, or null when the table is empty
	 * or the query throws. The table is expected to hold one row, because updateLocalVersion
	 * clears it before inserting.
	 */
	public static WebCacheVersionVo findLocalVersion() {
		Cursor cursor = null;
		WebCacheVersionVo webCacheVersionVo = null;
		try {
			SQLiteDatabase db = DBHelper.getInstance().open();
			String sql = "select * from TWebCacheVersion";
			cursor = db.rawQuery(sql, null);
			if (cursor != null) {
				if(cursor.moveToNext()){
					String version = cursor.getString(cursor.getColumnIndex("VERSION"));
					int status = cursor.getInt(cursor.getColumnIndex("STATUS"));
					webCacheVersionVo = new WebCacheVersionVo(version, status);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// Closing in finally releases the cursor both after a normal read and after an
			// exception.
			if(cursor != null){
				cursor.close();
			}
		}
		return webCacheVersionVo;
	}

	/**
	 * Replaces the stored version by deleting every row and inserting one, inside one transaction
	 * so both steps commit together. Failures are only logged, and the caller gets no result.
	 */
	public static void updateLocalVersion(WebCacheVersionVo vo) {
		try {
			SQLiteDatabase db = DBHelper.getInstance().open();
			db.beginTransaction();

			db.delete("TWebCacheVersion", null, null);

			ContentValues values = new ContentValues();
			values.put("VERSION", vo.getVersion());
			values.put("STATUS", vo.getStatus());
			db.insert("TWebCacheVersion", null, values);

			// Without setTransactionSuccessful before endTransaction, SQLite rolls back the delete
			// and insert.
			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (Exception e) {
			Logs.d("", e.getMessage());
		}
	}

	/**
	 * Replaces the whole resource table with the given list. Returns true only when every insert
	 * and the commit finished without an exception. An empty list leaves the table empty and still
	 * returns true.
	 */
	public static boolean updateLocalResource(List<WebCacheResourceVo> resourceInfos) {
		boolean isUpdateSuccess = false;
		try {
			SQLiteDatabase db = DBHelper.getInstance().open();
			db.beginTransaction();

			db.delete("TWebCacheResource", null, null);

			String sql = "INSERT INTO TWebCacheResource (URL, FILE_MD5) VALUES (?, ?)";
			// One compiled statement is reused for every row, and clearBindings resets both
			// parameters before the next row is bound.
			SQLiteStatement stmt = db.compileStatement(sql);
			for (int i = 0; i < resourceInfos.size(); i++) {
				WebCacheResourceVo resouceInfo = resourceInfos.get(i);
				
				stmt.bindString(1, resouceInfo.getUrl());
				stmt.bindString(2, resouceInfo.getFileMd5());

				stmt.execute();
				stmt.clearBindings();
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			isUpdateSuccess = true;
		} catch (Exception e) {
			Logs.d("", e.getMessage());
		}
		return isUpdateSuccess;
	}

	/**
	 * Loads every resource row into a FIFO queue in cursor order. Returns an empty queue, not
	 * null, when the table is empty or the query throws.
	 */
	public static Queue<WebCacheResourceVo> findAllResources() {
		Cursor cursor = null;
		Queue<WebCacheResourceVo> listResource = new LinkedList<WebCacheResourceVo>();
		try {
			SQLiteDatabase db = DBHelper.getInstance().open();
			String sql = "select * from TWebCacheResource";
			cursor = db.rawQuery(sql, null);
			if (cursor != null) {
				while(cursor.moveToNext()){
					String urlMd5 = cursor.getString(cursor.getColumnIndex("URL"));
					String fileMd5 = cursor.getString(cursor.getColumnIndex("FILE_MD5"));
					WebCacheResourceVo vo = new WebCacheResourceVo(urlMd5, fileMd5);
					listResource.add(vo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null){
				cursor.close();
			}
		}
		return listResource;
	}

	/**
	 * Matches the URL column exactly against the given string, passed as a bound parameter.
	 * Returns null when nothing matches or the query throws, and only the first row when several
	 * match.
	 */
	public static WebCacheResourceVo findResources(String url) {
		WebCacheResourceVo webCacheResourceVo = null;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = DBHelper.getInstance().open();
			String sql = "select * from TWebCacheResource where URL = ?";
			cursor = db.rawQuery(sql, new String[]{url});
			if (cursor != null) {
				if(cursor.moveToNext()){
					String urlMd5 = cursor.getString(cursor.getColumnIndex("URL"));
					String fileMd5 = cursor.getString(cursor.getColumnIndex("FILE_MD5"));
					webCacheResourceVo = new WebCacheResourceVo(urlMd5, fileMd5);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null){
				cursor.close();
			}
		}
		return webCacheResourceVo;
	}
	
	
	/**
	 * 下载壳菜单版本查询
	 */
	public static UrlVersionVo findMenuVersion(String url) {
		UrlVersionVo urlVersionVo = null;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = DBHelper.getInstance().open();
			// Only the first row for the path is read, even if the table holds several.
			String sql = "select * from MENU_VERSION where MENU_PATH = ?";
			cursor = db.rawQuery(sql, new String[]{url});
			if (cursor != null) {
				if(cursor.moveToNext()){
					String menuUrl = cursor.getString(cursor.getColumnIndex("MENU_PATH"));
					String version = cursor.getString(cursor.getColumnIndex("MENU_VERSION"));		
					urlVersionVo = new UrlVersionVo( menuUrl, version);
				}
			}
		} catch (Exception e) {
			// Returning from the catch still runs the finally block, so the cursor is closed
			// before null goes back.
			return urlVersionVo;
		} finally {
			if(cursor != null){
				cursor.close();
			}
		}
		return urlVersionVo;
	}
	/**
	 * 下载壳菜单版本保存
	 */
	public static boolean updateMenuVersion(UrlVersionVo urlVersionVo) {
		boolean isUpdateSuccess = false;
		try {
			SQLiteDatabase db = DBHelper.getInstance().open();
			db.beginTransaction();
			
			// Clears the whole table, not just this path's row, so after success the table holds
			// this single entry.
			db.delete("MENU_VERSION", null, null);

			ContentValues values = new ContentValues();
			values.put("MENU_PATH", urlVersionVo.getUrl());
			values.put("MENU_VERSION", urlVersionVo.getVersion());
			db.insert("MENU_VERSION", null, values);

			db.setTransactionSuccessful();
			db.endTransaction();
			isUpdateSuccess = true;
		} catch (Exception e) {
			Logs.d("", e.getMessage());
		}
		return isUpdateSuccess;
	}
	/**
	 * 下载壳菜单版本删除
	 */
	public static boolean deleteMenuVersion() {
		// Returns true once the delete commits, including when the table was already empty.
		boolean isUpdateSuccess = false;
		try {
			SQLiteDatabase db = DBHelper.getInstance().open();
			db.beginTransaction();
			db.delete("MENU_VERSION", null, null);
			db.setTransactionSuccessful();
			db.endTransaction();
			isUpdateSuccess = true;
		} catch (Exception e) {
			Logs.d("", e.getMessage());
		}
		return isUpdateSuccess;
	}
	/**
	 * 下载壳菜单版本插入
	 */
	public static boolean insertMenuVersion(UrlVersionVo urlVersionVo) {
		// Appends a row without clearing the table first; findMenuVersion later reads only the
		// first row matching a path.
		boolean isUpdateSuccess = false;
		try {
			SQLiteDatabase db = DBHelper.getInstance().open();
			db.beginTransaction();

			ContentValues values = new ContentValues();
			values.put("MENU_PATH", urlVersionVo.getUrl());
			values.put("MENU_VERSION", urlVersionVo.getVersion());
			db.insert("MENU_VERSION", null, values);

			db.setTransactionSuccessful();
			db.endTransaction();
			isUpdateSuccess = true;
		} catch (Exception e) {
			Logs.d("", e.getMessage());
		}
		return isUpdateSuccess;
	}


}
