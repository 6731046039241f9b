/*
 * Stores risk log rows in the log_records table of spitelog.db and hands cursors to RiskQuery.
 * Every query, insert and delete first calls closeDatabase, then opens a fresh readable or
 * writable handle in myDataBase, so one handle is held at a time. insertRecord encrypts the appid,
 * device id and serial number with SymCipherUtil before storing them; times are stored as given.
 */
package com.renlelio.nxy.device;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * @Description:存储疑似相同错误日志
 * 
 */
public class SpiteLogHelper extends SQLiteOpenHelper {
	private Context appContext;
	private final String logTag = "SpiteLogHelper";
	private SQLiteDatabase myDataBase = null;

	public SpiteLogHelper(Context context) {
		// Version 4: a database stored under a lower version runs onUpgrade, which drops and
		// recreates the table.
		super(context, "spitelog.db", null, 4);
		appContext = context;
	}

	/**
	 * 查询疑似相同错误日志记录
	 */
	public Cursor queryRecords(String sql) {
		closeDatabase();
		// On failure the database is closed and the query is tried once more; a second failure is
		// thrown to the caller.
		try {
			myDataBase = this.getReadableDatabase();
			CcitLog.log(logTag, "赋值新数据库", "D");
			Cursor cursor = myDataBase.rawQuery(sql, null);
			CcitLog.log(logTag, "查询完毕", "D");
			return cursor;
		} catch (Exception e) {
			e.printStackTrace();
			closeDatabase();
			myDataBase = this.getReadableDatabase();
			CcitLog.log(logTag, "异常后赋值新数据库", "D");
			Cursor cursor = myDataBase.rawQuery(sql, null);
			CcitLog.log(logTag, "异常后查询完毕", "D");
			return cursor;
		}

	}

	/**
	 * 删除全部疑似相同错误日志记录
	 */
	public void clearRecords() {
		closeDatabase();
		myDataBase = this.getWritableDatabase();
		myDataBase.execSQL("delete from log_records");
		CcitLog.log(logTag, "删除成功", "D");
	}

	/**
	 * 删除疑似相同错误日志记录
	 */
	public void deleteRecord(String type, String delectSQL) {
		closeDatabase();
		String sql = "delete from log_records where risk_type =? and procetime =?";
		myDataBase = this.getWritableDatabase();
		// The values are bound as arguments, so the type and time are not parsed as SQL.
		myDataBase.execSQL(sql, new Object[] { type, String.valueOf(delectSQL) });
		CcitLog.log(logTag, "删除成功", "D");
	}

	/**
	 * 添加疑似相同错误日志记录
	 */
	public void insertRecord(String riskType, String processTime, String appID, String ciperequipmentid,
			String serialnumber) {
		String appIDEnc;
		String ciperequipmentidEnc;
		String serialumberEnc;
		// Null or empty values are stored as empty strings because every column is NOT NULL; all
		// other values are stored encrypted.
		if (appID == null || "".equals(appID)) {
			appIDEnc = "";
		} else {
			appIDEnc = SymCipherUtil.symEncrypt(appContext, SymCipherUtil.sdkKey, appID);
		}

		if (ciperequipmentid == null || "".equals(ciperequipmentid)) {
			ciperequipmentidEnc = "";
		} else {
			ciperequipmentidEnc = SymCipherUtil.symEncrypt(appContext, SymCipherUtil.sdkKey, ciperequipmentid);
		}

		if (serialnumber == null || "".equals(serialnumber)) {
			serialumberEnc = "";
		} else {
			serialumberEnc = SymCipherUtil.symEncrypt(appContext, SymCipherUtil.sdkKey, serialnumber);
		}

		// Without a time, no row is inserted, since procetime is NOT NULL and drives RiskQuery's
		// 60-second checks.
		if (processTime == null || "".equals(processTime)) {
			CcitLog.log(logTag, "未传入时间", "D");
		} else {
			CcitLog.log(logTag, "插入的时间：" + processTime, "I");

			try {
				String sql = "insert into log_records(risk_type,procetime,appid,ciperequipmentid,serialnumber) values(?,?,?,?,?);";
				closeDatabase();
				myDataBase = this.getWritableDatabase();
				myDataBase.execSQL(sql, new Object[] { String.valueOf(riskType), processTime, String.valueOf(appIDEnc),
						String.valueOf(ciperequipmentidEnc), String.valueOf(serialumberEnc) });
				CcitLog.log(logTag, "插入成功", "D");
			} catch (SQLException e) {
				// Failures are logged at level D only, so with CcitLog's debug switch off an
				// insert error produces no output.
				CcitLog.log("error", e.getMessage(), "D");
			}
		}
	}

	public Cursor queryRecordsByType(String riskType) {
		closeDatabase();
		myDataBase = this.getReadableDatabase();
		// Ordering by the procetime text gives time order as long as the times use the zero-padded
		// yyyy-MM-dd HH:mm:ss form that RiskQuery parses.
		Cursor cursor = myDataBase
				.rawQuery("select * from log_records where risk_type =" + riskType + " order by procetime asc",
						null);
		CcitLog.log(logTag, "查询成功", "D");
		return cursor;
	}

	public void closeDatabase() {
		if (myDataBase != null) {
			myDataBase.close();
			CcitLog.log(logTag, "关闭了旧数据库", "D");
		}
		// Also closes the helper itself, so the next getReadableDatabase or getWritableDatabase
		// call reopens the file.
		super.close();
		CcitLog.log(logTag, "关闭旧数据库完毕", "D");
	}

	/**
	 * 创建数据表
	 */
	@Override
	public void onCreate(SQLiteDatabase database) {

		database.execSQL(
				"CREATE TABLE [log_records] ([id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,[risk_type] VARCHAR(100) NOT NULL,[procetime] VARCHAR(100) NOT NULL,[appid] VARCHAR(100) NOT NULL,[ciperequipmentid] VARCHAR(100) NOT NULL,[serialnumber] VARCHAR(100) NOT NULL);");

	}

	/**
	 * 升级数据表
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		// Any stored rows are discarded on upgrade; the table is rebuilt with the same columns as
		// in onCreate.
		database.execSQL("drop table if exists [log_records]");
		database.execSQL(
				"CREATE TABLE [log_records] ([id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,[risk_type] VARCHAR(100) NOT NULL,[procetime] VARCHAR(100) NOT NULL,[appid] VARCHAR(100) NOT NULL,[ciperequipmentid] VARCHAR(100) NOT NULL,[serialnumber] VARCHAR(100) NOT NULL)");
	}

}
