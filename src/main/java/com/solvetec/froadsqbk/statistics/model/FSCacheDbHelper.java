/*
 * Caches analytics data on the device in one SQLite database with three tables: single events
 * (name and value), crash error texts, and report rows carrying a uuid, ready flag, creation time,
 * data and error text. Callers share one instance from getInstance, and each read or write opens
 * the database on demand, logs its own exceptions and reports failure through a false, zero, null
 * or empty result instead of throwing. Report rows are inserted without a ready value, so they
 * start not ready; updateReportModelReady later flips every not-ready row to ready, and readers
 * select rows by that flag. When getErrorDatas, getEvents or getReportModels hit a row too large
 * for the cursor, that table is dropped and recreated empty.
 */
package com.solvetec.froadsqbk.statistics.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteBlobTooBigException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solvetec.froadsqbk.android.utils.SQLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 事件、上报数据和异常数据的SQLite缓存，每条event存为一行
 * 
 */
public class FSCacheDbHelper extends SQLiteOpenHelper {
	private final static String DB_NAME = "statics.db";
	private final static int DB_VERSION = 1;
	private final static String LOG_TAG = "FSCacheDbHelper";
	private final static String TABLE_DATA_TABLE = "fs_event_table";
	private final static String COL_EVENT_NAME = "name";
	private final static String COL_EVENT_VALUE = "value";
	private final static String COL_DATA_ID = "id";
	/**
	 * Each event gets an autoincrement id, which getEvents copies into the event so
	 * removeEventData and removeEventByDbRawIds can later delete exactly those rows.
	 */
	private final static String CREATE_EVENT_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_DATA_TABLE
			+ " ( "
			+ COL_DATA_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ COL_EVENT_NAME
			+ " VARCHAR(200), " + COL_EVENT_VALUE + " TEXT);";

	private final static String TABLE_REPORT_TABLE = "fs_report_table";
	private final static String COL_REPORT_ID = "id";
	private final static String COL_REPORT_UUID = "uuid";
	private final static String COL_REPORT_DATA_READY = "ready";
	private final static String COL_REPORT_CREATE_TIME = "time";
	private final static String COL_REPORT_DATA = "data";
	private final static String COL_REPORT_ERROR_DATA = "error";
	/**
	 * ready and time both default to 0, so a row inserted without a ready value counts as
	 * REPORT_DATA_NOT_READY.
	 */
	private final static String CREATE_REPORT_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_REPORT_TABLE
			+ "( "
			+ COL_REPORT_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ COL_REPORT_UUID
			+ " VARCHAR(40), "
			+ COL_REPORT_DATA_READY
			+ " INTEGER DEFAULT 0, "
			+ COL_REPORT_CREATE_TIME
			+ " INTEGER DEFAULT 0, "
			+ COL_REPORT_ERROR_DATA
			+ " TEXT, "
			+ COL_REPORT_DATA + " TEXT);";

	private final static String TABLE_ERROR_TABLE = "fs_error_table";
	private final static String COL_ERROR_ID = "id";
	private final static String COL_ERROR_DATA = "data";
	private final static String CREATE_ERROR_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_ERROR_TABLE
			+ "( "
			+ COL_ERROR_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ COL_ERROR_DATA + " TEXT);";

	/**
	 * Created lazily by getInstance; only the context passed on the first call is ever used.
	 */
	private static FSCacheDbHelper instance = null;
	/**
	 * Filled with a column name to form an ORDER BY clause, e.g. "id DESC" returns the newest row
	 * first.
	 */
	private final static String COLUMN_ORDER_ASC = "%1$s ASC";
	private final static String COLUMN_ORDER_DESC = "%1$s DESC";

	private FSCacheDbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Runs each statement in order, skipping null or blank ones; an SQLException from any
	 * statement propagates to the caller, which in onCreate rolls back the whole transaction.
	 */
	private void execSQL(SQLiteDatabase database, String... sqlString)
			throws SQLException {
		if (sqlString == null || sqlString.length == 0) {
			return;
		}
		for (String sql : sqlString) {
			if (sql != null && sql.trim().length() > 0) {
				database.execSQL(sql);
			}
		}
	}

	/**
	 * Synchronized so concurrent first calls cannot create two helpers over the same database
	 * file.
	 */
	public static synchronized FSCacheDbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new FSCacheDbHelper(context);
		}
		return instance;
	}

	/**
	 * 删除并且重新创建一个表
	 * 
	 * @param tableName
	 */
	private void recreateTable(String tableName) {
		// Drops the table in its own transaction, then calls onCreate, whose IF NOT EXISTS
		// statements recreate only the missing table and leave the other two untouched; any error
		// is logged, not thrown.
		try {
			SQLiteDatabase sDatabase = this.getWritableDatabase();
			try {
				sDatabase.beginTransaction();
				sDatabase.execSQL("drop table if exists " + tableName);
				sDatabase.setTransactionSuccessful();
			} finally {
				sDatabase.endTransaction();
			}
			onCreate(sDatabase);
		} catch (Exception exception) {
			SQLog.e(LOG_TAG, exception.getMessage(), exception);
		}
	}

	/**
	 * Returns true when at least one report row still has ready = 0; the limit of one row is
	 * enough because only presence matters, and any error yields false.
	 */
	protected boolean checkNotReadyReport() {
		Cursor mCursor = null;
		try {
			SQLiteDatabase sqlRead = this.getReadableDatabase();
			final String sortOrder = String.format(COLUMN_ORDER_DESC,
					COL_REPORT_ID);
			mCursor = sqlRead.query(TABLE_REPORT_TABLE,
					new String[] { COL_REPORT_UUID }, COL_REPORT_DATA_READY
							+ "=?", new String[] { String
							.valueOf(REPORT_DATA_NOT_READY) }, null, null,
					sortOrder, "1");
			return mCursor.getCount() > 0;
		} catch (Exception e) {
			SQLog.e(LOG_TAG, e.getMessage(), e);
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return false;
	}

	/**
	 * 获取所有的异常数据
	 * 
	 * @return
	 */
	protected Vector<FSCrashErrorModel> getErrorDatas() {
		// Reads every error row in table order; on failure the rows read before the error are
		// still returned.
		Vector<FSCrashErrorModel> applicationErrorInfoVec = new Vector<FSCrashErrorModel>();
		Cursor mCursor = null;
		try {
			SQLiteDatabase sqlRead = this.getReadableDatabase();
			mCursor = sqlRead.query(TABLE_ERROR_TABLE, new String[] {
					COL_ERROR_ID, COL_ERROR_DATA }, null, null, null, null,
					null, null);
			while (mCursor.moveToNext()) {
				FSCrashErrorModel crashErrorMdoel = new FSCrashErrorModel(
						mCursor.getLong(mCursor.getColumnIndex(COL_ERROR_ID)),
						mCursor.getString(mCursor
								.getColumnIndex(COL_ERROR_DATA)));
				applicationErrorInfoVec.add(crashErrorMdoel);
			}
			return applicationErrorInfoVec;
		} catch (Exception exception) {
			SQLog.e(LOG_TAG, exception.getMessage(), exception);
			// A row too large for the cursor window would fail every later read too, so the error
			// table is discarded to let future reads succeed.
			if (exception instanceof SQLiteBlobTooBigException) {
				recreateTable(TABLE_ERROR_TABLE);
			}
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return applicationErrorInfoVec;
	}

	/**
	 * 获取所有事件
	 * 
	 * @return
	 */
	protected Vector<FSCommonEvent> getEvents() {
		// Reads every stored event in table order; like getErrorDatas, it returns the events
		// gathered before any failure and recreates the table on SQLiteBlobTooBigException.
		Vector<FSCommonEvent> list = new Vector<FSCommonEvent>();
		Cursor mCursor = null;
		try {
			SQLiteDatabase sqlRead = this.getReadableDatabase();
			mCursor = sqlRead.query(TABLE_DATA_TABLE, new String[] {
					COL_DATA_ID, COL_EVENT_NAME, COL_EVENT_VALUE }, null, null,
					null, null, null, null);
			while (mCursor.moveToNext()) {
				FSCommonEvent event = new FSCommonEvent(
						mCursor.getString(mCursor
								.getColumnIndex(COL_EVENT_NAME)),
						mCursor.getString(mCursor
								.getColumnIndex(COL_EVENT_VALUE)));
				// The row id lets the caller remove exactly the events it has handled.
				event.setEventId(mCursor.getLong(mCursor
						.getColumnIndex(COL_DATA_ID)));
				list.add(event);
			}
			return list;
		} catch (Exception exception) {
			SQLog.e(LOG_TAG, exception.getMessage(), exception);
			if (exception instanceof SQLiteBlobTooBigException) {
				recreateTable(TABLE_DATA_TABLE);
			}
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return list;
	}

	/**
	 * Returns the newest report (highest id) whose ready flag matches isReady, or null when none
	 * matches or the query fails.
	 */
	protected FSEventsReportModel getLatestReportModel(boolean isReady) {
		FSEventsReportModel reportModel = null;
		Cursor mCursor = null;
		try {
			SQLiteDatabase sqlRead = this.getReadableDatabase();
			final String sortOrder = String.format(COLUMN_ORDER_DESC,
					COL_REPORT_ID);
			mCursor = sqlRead.query(TABLE_REPORT_TABLE, new String[] {
					COL_REPORT_ID, COL_REPORT_ERROR_DATA, COL_REPORT_DATA,
					COL_REPORT_UUID, COL_REPORT_DATA_READY,
					COL_REPORT_CREATE_TIME }, COL_REPORT_DATA_READY + "=?",
					new String[] { String.valueOf(isReady ? 1 : 0) }, null,
					null, sortOrder, "1");
			// With limit "1" the count is either 0 or 1, so 0 leaves reportModel null.
			if (mCursor.getCount() == 1) {
				mCursor.moveToFirst();
				String uuid = mCursor.getString(mCursor
						.getColumnIndex(COL_REPORT_UUID));
				String reportData = mCursor.getString(mCursor
						.getColumnIndex(COL_REPORT_DATA));
				// The error column is read into a variable named eventName and stored as the
				// model's error data.
				String eventName = mCursor.getString(mCursor
						.getColumnIndex(COL_REPORT_ERROR_DATA));
				// Only a stored 1 maps to ready; 0 or any other value maps to not ready.
				boolean isReadyCursor = mCursor.getInt(mCursor
						.getColumnIndex(COL_REPORT_DATA_READY)) == 1 ? true
						: false;
				reportModel = new FSEventsReportModel(reportData, uuid);
				reportModel.setErrorData(eventName);
				reportModel.setIsReady(isReadyCursor);
				reportModel.setDataId(mCursor.getLong(mCursor
						.getColumnIndex(COL_REPORT_ID)));
				reportModel
						.setCreateTimestamp(mCursor.getLong(mCursor
								.getColumnIndex(COL_REPORT_CREATE_TIME)));
			}
		} catch (Exception e) {
			SQLog.e(LOG_TAG, e.getMessage(), e);
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return reportModel;
	}

	/**
	 * 按就绪状态获取上报数据
	 * 
	 * @return
	 */
	protected Vector<FSEventsReportModel> getReportModels(boolean isReady) {
		// Builds models the same way as getLatestReportModel but sorts by ascending id and also
		// recreates the table on SQLiteBlobTooBigException.
		Vector<FSEventsReportModel> vector = new Vector<FSEventsReportModel>();
		Cursor mCursor = null;
		try {
			SQLiteDatabase sqlRead = this.getReadableDatabase();
			final String sortOrder = String.format(COLUMN_ORDER_ASC,
					COL_REPORT_ID);
			// Ascending order with limit "1" means the vector holds at most one element, the
			// oldest report with the requested flag.
			mCursor = sqlRead.query(TABLE_REPORT_TABLE, new String[] {
					COL_REPORT_ID, COL_REPORT_ERROR_DATA, COL_REPORT_DATA,
					COL_REPORT_UUID, COL_REPORT_DATA_READY,
					COL_REPORT_CREATE_TIME }, COL_REPORT_DATA_READY + "=?",
					new String[] { String.valueOf(isReady ? 1 : 0) }, null,
					null, sortOrder, "1");
			while (mCursor.moveToNext()) {
				String uuid = mCursor.getString(mCursor
						.getColumnIndex(COL_REPORT_UUID));
				String reportData = mCursor.getString(mCursor
						.getColumnIndex(COL_REPORT_DATA));
				String eventName = mCursor.getString(mCursor
						.getColumnIndex(COL_REPORT_ERROR_DATA));
				boolean isReadyCursor = mCursor.getInt(mCursor
						.getColumnIndex(COL_REPORT_DATA_READY)) == 1 ? true
						: false;
				FSEventsReportModel reportModel = new FSEventsReportModel(
						reportData, uuid);
				reportModel.setErrorData(eventName);
				reportModel.setIsReady(isReadyCursor);
				reportModel.setDataId(mCursor.getLong(mCursor
						.getColumnIndex(COL_REPORT_ID)));
				reportModel
						.setCreateTimestamp(mCursor.getLong(mCursor
								.getColumnIndex(COL_REPORT_CREATE_TIME)));
				vector.add(reportModel);
			}
		} catch (Exception e) {
			SQLog.e(LOG_TAG, e.getMessage(), e);
			if (e instanceof SQLiteBlobTooBigException) {
				recreateTable(TABLE_REPORT_TABLE);
			}
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return vector;
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		// All three CREATE statements run in one transaction; if one throws,
		// setTransactionSuccessful is skipped and endTransaction rolls back all of them.
		database.beginTransaction();
		try {
			execSQL(database, CREATE_EVENT_TABLE_SQL);
			execSQL(database, CREATE_ERROR_TABLE_SQL);
			execSQL(database, CREATE_REPORT_TABLE_SQL);
			database.setTransactionSuccessful();
		} catch (SQLException exception) {
			SQLog.e(LOG_TAG, exception.getMessage(), exception);
		} finally {
			database.endTransaction();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

	}

	/**
	 * 按id删除一条异常数据
	 * 
	 * @param id
	 * @return
	 */
	protected boolean removeErrorData(String id) {
		// Returns true only when a row with that id was deleted; an unmatched id or an exception
		// both give false.
		boolean isSuccess = false;
		try {
			SQLiteDatabase sDatabase = getWritableDatabase();
			int count = sDatabase.delete(TABLE_ERROR_TABLE, COL_ERROR_ID
					+ "=?", new String[] { id });
			isSuccess = count > 0 ? true : false;
		} catch (Exception e) {
			SQLog.d(LOG_TAG, "removeErrorData has exception:" + e.getMessage());
		}
		return isSuccess;
	}

	/**
	 * 按数据库行id批量删除事件
	 * 
	 * @param rawIds
	 * @return
	 */
	public boolean removeEventByDbRawIds(List<Long> rawIds) {
		// A null or empty list deletes nothing and returns false.
		if (rawIds == null || rawIds.isEmpty()) {
			return false;
		}
		SQLiteDatabase database = null;
		boolean isOK = true;
		StringBuffer whereStrBuf = new StringBuffer();
		List<String> list = new ArrayList<String>();
		whereStrBuf.append(COL_DATA_ID);
		whereStrBuf.append(" IN (");
		int size = rawIds.size();
		// Builds one placeholder per id, e.g. rawIds [5, 9, 12] gives "id IN (?, ?, ?) " with
		// arguments {"5", "9", "12"}.
		for (int i = 0; i < size; i++) {
			whereStrBuf.append("?");
			list.add(Long.toString(rawIds.get(i)));
			if (i < size - 1) {
				whereStrBuf.append(", ");
			}

		}
		whereStrBuf.append(") ");
		int firstlength = whereStrBuf.length();
		String whereString = (firstlength > 0) ? whereStrBuf
				.toString() : null;
		// 进行删除操作
		String[] whereArgs = list.isEmpty() ? null : list.toArray(new String[list.size()]);
		// The delete runs inside a transaction; isOK stays true even when no rows matched and
		// becomes false only on an exception.
		try {
			database = getWritableDatabase();
			database.beginTransaction();
			database.delete(TABLE_DATA_TABLE, whereString, whereArgs);
			database.setTransactionSuccessful();
		} catch (Exception e) {
			isOK = false;
			SQLog.d(LOG_TAG, "removeRelayByDbRawIds error!" + e.getMessage());
		} finally {
			if (database != null) {
				database.endTransaction();
			}
		}
		return isOK;
	}

	/**
	 * Deletes one event by row id; true only when a row was removed.
	 */
	protected boolean removeEventData(String id) {
		boolean isSuccess = false;
		try {
			SQLiteDatabase sDatabase = getWritableDatabase();
			int count = sDatabase.delete(TABLE_DATA_TABLE, COL_DATA_ID + "=?",
					new String[] { id });
			isSuccess = count > 0 ? true : false;
		} catch (Exception e) {
			SQLog.d(LOG_TAG, "removeEventData has exception:" + e.getMessage());
		}
		return isSuccess;
	}

	/**
	 * Deletes every report row carrying this uuid; true when at least one was removed.
	 */
	protected boolean removeReportData(String uuid) {
		boolean isSuccess = false;
		try {
			SQLiteDatabase sDatabase = getWritableDatabase();
			int count = sDatabase
					.delete(TABLE_REPORT_TABLE, COL_REPORT_UUID + "=?",
							new String[] { uuid });
			isSuccess = count > 0 ? true : false;
		} catch (Exception e) {
			SQLog.d(LOG_TAG, "removeReportData has exception:" + e.getMessage());
		}
		return isSuccess;
	}

	/**
	 * insert returns -1 on failure and result stays 0 on an exception, so only a real new row id
	 * gives true.
	 */
	protected boolean saveCrashLog(String data) {
		long result = 0;
		try {
			SQLiteDatabase sDatabase = getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(COL_ERROR_DATA, data);
			result = sDatabase.insert(TABLE_ERROR_TABLE, null, values);
		} catch (Exception e) {
			SQLog.d(LOG_TAG, "saveCrashLog has exception:" + e.getMessage());
		}
		return result > 0;
	}

	/**
	 * Returns the new row id, -1 if insert failed, or 0 if an exception was thrown, so callers
	 * should treat anything not above 0 as failure.
	 */
	protected long saveEventData(String event, String value) {
		long rowId = 0;
		try {
			SQLiteDatabase sDatabase = getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(COL_EVENT_NAME, event);
			values.put(COL_EVENT_VALUE, value);
			rowId = sDatabase.insert(TABLE_DATA_TABLE, null, values);
		} catch (Exception e) {
			SQLog.d(LOG_TAG, "saveEventData has exception:" + e.getMessage());
		}
		return rowId;
	}

	/**
	 * A positive data id means the row already exists and is updated in place; otherwise a new row
	 * is inserted.
	 */
	protected boolean saveReportModel(FSEventsReportModel reportModel) {
		boolean isSucess = true;
		// The update rewrites data, error and ready, but keeps the stored uuid and creation time.
		if (reportModel.getDataId() > 0) {
			SQLiteDatabase database = null;
			try {
				ContentValues cv = new ContentValues();
				cv.put(COL_REPORT_DATA, reportModel.getReportData());
				cv.put(COL_REPORT_ERROR_DATA, reportModel.getErrorData());
				cv.put(COL_REPORT_DATA_READY, reportModel.isReady() ? 1 : 0);
				database = getWritableDatabase();
				database.beginTransaction();
				// The update's affected-row count is ignored, so an id with no matching row still
				// returns true.
				database.update(TABLE_REPORT_TABLE, cv, "id = ? ",
						new String[] { Long.toString(reportModel.getDataId()) });
				database.setTransactionSuccessful();
			} catch (Exception e) {
				isSucess = false;
				SQLog.w(LOG_TAG, "saveReportModel exists:"
						+ Long.toString(reportModel.getDataId())
						+ e.getMessage());
			} finally {
				if (database != null) {
					database.endTransaction();
				}
			}
		} else {
			// The insert does not set ready, so the new row takes the column default 0 (not ready)
			// whatever reportModel.isReady() says.
			long rowId = 0;
			try {
				SQLiteDatabase sDatabase = getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put(COL_REPORT_UUID, reportModel.getUUid());
				values.put(COL_REPORT_DATA, reportModel.getReportData());
				values.put(COL_REPORT_ERROR_DATA, reportModel.getErrorData());
				values.put(COL_REPORT_CREATE_TIME,
						reportModel.getCreateTimestamp());
				rowId = sDatabase.insert(TABLE_REPORT_TABLE, null, values);
			} catch (Exception e) {
				SQLog.d(LOG_TAG,
						"saveReportModel has exception:" + e.getMessage());
			}
			isSucess = rowId > 0;
		}
		return isSucess;
	}

	/**
	 * Values stored in the ready column; getLatestReportModel and getReportModels map their
	 * boolean to the same 1 and 0.
	 */
	private final static int REPORT_DATA_READY = 1;
	private final static int REPORT_DATA_NOT_READY = 0;

	/**
	 * Marks every not-ready report as ready in one update and returns how many rows changed, or 0
	 * on an exception.
	 */
	protected int updateReportModelReady() {
		int countyNumber = 0;
		try {
			SQLiteDatabase database = getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(COL_REPORT_DATA_READY, REPORT_DATA_READY);
			countyNumber = database.update(TABLE_REPORT_TABLE, values,
					COL_REPORT_DATA_READY + "=?",
					new String[] { String.valueOf(REPORT_DATA_NOT_READY) });
		} catch (Exception e) {
			SQLog.d(LOG_TAG, "updateReportModelReady " + e.getMessage());
		}
		return countyNumber;
	}
}
