package com.solvetec.froadsqbk.base.libs.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.android.utils.StringUtil;
import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.cursor.CursorValueReader;
import com.solvetec.froadsqbk.base.libs.loan.model.LoanCustomerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One database file with three tables: a single customer list, plus call records and SMS bodies
 * kept for retry after a failed upload.
 */
public class CustomerDbHelper extends SQLiteOpenHelper {
	private static final String TAG = CustomerDbHelper.class.getSimpleName();
	private static CustomerDbHelper instance;
	private static final int DATABASE_VERSION = 1;

	// 个人用户表
	public static final String TABLE_CUSTOMER_INFO = "customerinfo";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_ACCOUNT_ID = "account_id";
	public static final String COLUMN_PHONE = "phone";
	public static final String COLUMN_TAG = "tag"; // 用户标签
	public static final String COLUMN_STATUS = "status"; // 用户状态
	public static final String COLUMN_ACCOUNT_TYPE = "account_type";

	// 上传失败的呼叫记录保存表
	public static final String TABLE_UPLOAD_FAIL_TELCALL = "upload_fail_telcall";
	public static final String COLUMN_USER_ACCOUNT = "user_account";
	public static final String COLUMN_TELCALL_BODY = "telcall_body";

	// 上传失败的短信保存表
	public static final String TABLE_UPLOAD_FAIL_SMS = "upload_fail_sms";
	public static final String SMS_USER_ACCOUNT = "user_account";
	public static final String COLUMN_SMS_BODY = "sms_body";

	public CustomerDbHelper(Context context) {
		super(context, "fftloan_zjhk_customer_info.db", null,
				DATABASE_VERSION);
	}

	/**
	 * Created lazily from the application context and reused for all later calls.
	 */
	public static CustomerDbHelper getInstance() {
		if (instance == null) {
			synchronized (CustomerDbHelper.class) {
				if (instance == null)
					instance = new CustomerDbHelper(SQApplication.getAppContext());
			}
		}
		return instance;
	}

	// 创建个人用户表
	private static final String CREATE_CUSTOMER_INFO_TABLE = "CREATE TABLE IF NOT EXISTS customerinfo(_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,account_id TEXT,phone TEXT,tag TEXT,status TEXT,account_type TEXT);";
	/**
	 * Record bodies are stored as raw bytes in BLOB columns.
	 */
	private static final String CREATE_UPLOAD_FAIL_TELCALL_TABLE = "CREATE TABLE IF NOT EXISTS upload_fail_telcall(_id INTEGER PRIMARY KEY AUTOINCREMENT, user_account TEXT,telcall_body BLOB);";
	private static final String CREATE_UPLOAD_FAIL_SMS_TABLE = "CREATE TABLE IF NOT EXISTS upload_fail_sms(_id INTEGER PRIMARY KEY AUTOINCREMENT, user_account TEXT,sms_body BLOB);";

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_CUSTOMER_INFO_TABLE);
		db.execSQL(CREATE_UPLOAD_FAIL_TELCALL_TABLE);
		db.execSQL(CREATE_UPLOAD_FAIL_SMS_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * 批量导入用户信息数据
	 * 
	 * @param customerList
	 * @return
	 */
	public int replaceCustomerInfo(List<LoanCustomerInfo> customerList) {
		SQLiteDatabase db = getWritableDatabase();
		int importCount = 0;
		try {
			db.beginTransaction();

			// 导入之前清除所有旧的customerinfo表的数据，表中仅保存一份用户信息
			db.delete(TABLE_CUSTOMER_INFO, null, null);

			LoanCustomerInfo item;
			// An empty list still clears the table and returns 0. customerList must not be null.
			for (int i = 0; i < customerList.size(); i++) {
				item = customerList.get(i);
				ContentValues values = new ContentValues();
				values.put(COLUMN_NAME, item.getCustName());
				values.put(COLUMN_ACCOUNT_ID, item.getCustId());
				values.put(COLUMN_ACCOUNT_TYPE, item.getCustType());
				values.put(COLUMN_PHONE, item.getCustMobile());
				values.put(COLUMN_STATUS, item.getCustStatus());
				values.put(COLUMN_TAG, item.getCreditDemand());
				long result = db.insert(TABLE_CUSTOMER_INFO, null, values);
				// A failed insert is logged and skipped, but the transaction still commits. The
				// result can therefore be less than customerList.size().
				if (result == -1) {
					SQLog.e(TAG, "insert " + item.getCustId() + " fail");
				} else {
					importCount++;
				}
			}
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			SQLog.e(TAG, "exception", e);
			// setTransactionSuccessful was not reached, so endTransaction rolls back the delete as
			// well. The caller gets 0.
			importCount = 0;
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
		return importCount;
	}

	/**
	 * 返回个人用户信息
	 * 
	 * @param customerPhone
	 * @return
	 */
	public LoanCustomerInfo findCustomerByPhone(String customerPhone) {
		LoanCustomerInfo info = null;
		CursorValueReader reader = null;
		try {
			SQLiteDatabase db = getReadableDatabase();
			reader = new CursorValueReader(db.query(TABLE_CUSTOMER_INFO, null,
					COLUMN_PHONE + "=?",
					new String[] { customerPhone }, null, null, null));
			// If several rows share the phone, the last row the cursor returns is used.
			if (reader.moveToLast()) {
				info = new LoanCustomerInfo();
				info.setCustName(reader.getStringValue(COLUMN_NAME));
				info.setCustId(reader.getStringValue(COLUMN_ACCOUNT_ID));
				info.setCustMobile(reader.getStringValue(COLUMN_PHONE));
				info.setCustType(reader.getStringValue(COLUMN_ACCOUNT_TYPE));
				info.setCustStatus(reader.getStringValue(COLUMN_STATUS));
				info.setCreditDemand(reader.getStringValue(COLUMN_TAG));
				return info;
			}
		} catch (SQLException e) {
			SQLog.w(TAG, "exception: " + e.getMessage());
		} finally {
			if (reader != null)
				reader.close();
		}
		return null;
	}

	/**
	 * 判断某个手机号是否存在于客户表中
	 * 
	 * @param phone
	 * @return
	 */
	public boolean existsByPhone(String phone) {
		try {
			SQLiteDatabase db = getReadableDatabase();
			Cursor cursor = db.query(TABLE_CUSTOMER_INFO, null, COLUMN_PHONE
					+ "=?", new String[] { phone }, null, null, null);
			if (cursor != null) {
				// Only checks that at least one row exists.
				if (cursor.moveToNext()) {
					cursor.close();
					return true;
				}
				cursor.close();
			}
		} catch (SQLException e) {
			SQLog.w(TAG, "exception: " + e.getMessage());
		}
		return false;
	}

	/**
	 * 获取所有客户
	 * 
	 * @return
	 */
	public List<LoanCustomerInfo> getAllCustomers() {
		List<LoanCustomerInfo> customerList = new ArrayList<LoanCustomerInfo>();
		CursorValueReader reader = null;
		try {
			SQLiteDatabase db = getReadableDatabase();
			reader = new CursorValueReader(db.query(TABLE_CUSTOMER_INFO, null,
					null, null, null, null, null));
			while (reader.moveToNext()) {
				LoanCustomerInfo item = new LoanCustomerInfo();
				item.setCustName(reader.getStringValue(COLUMN_NAME));
				item.setCustId(reader.getStringValue(COLUMN_ACCOUNT_ID));
				item.setCustMobile(reader.getStringValue(COLUMN_PHONE));
				item.setCustType(reader.getStringValue(COLUMN_ACCOUNT_TYPE));
				item.setCustStatus(reader.getStringValue(COLUMN_STATUS));
				item.setCreditDemand(reader.getStringValue(COLUMN_TAG));
				customerList.add(item);
			}
		} catch (SQLException e) {
			SQLog.w(TAG, "exception: " + e.getMessage());
		} finally {
			if (reader != null)
				reader.close();
		}
		return customerList;
	}

	/**
	 * 保存上传失败的呼叫记录
	 * 
	 * @param userAccount
	 * @param telcall
	 * @return
	 */
	public boolean saveFailedTelcall(String userAccount, byte[] telcall) {
		// A blank or whitespace-only account, or a null body, returns false without opening the
		// database.
		if (StringUtil.isTrimEmpty(userAccount) || telcall == null)
			return false;
		boolean isUploadSuccess = false;
		SQLiteDatabase db = getWritableDatabase();
		try {
			db.beginTransaction();
			ContentValues values = new ContentValues();
			// SMS_USER_ACCOUNT and COLUMN_USER_ACCOUNT are both "user_account", so this fills the
			// user_account column.
			values.put(SMS_USER_ACCOUNT, userAccount);
			values.put(COLUMN_TELCALL_BODY, telcall);
			long result = db.insert(TABLE_UPLOAD_FAIL_TELCALL, null, values);
			if (result == -1) {
				SQLog.e(TAG, "insert fail telcall " + userAccount + " fail");
			} else {
				// The commit happens only when insert returned a row id, so true always means the
				// row was stored.
				db.setTransactionSuccessful();
				isUploadSuccess = true;
			}
		} catch (SQLException e) {
			SQLog.e(TAG, "exception", e);
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
		return isUploadSuccess;
	}

	/**
	 * 加载上传失败的呼叫记录保存表,返回第一条用户电话记录/或者第lastId条后第一条记录
	 * 
	 * @param userAccount
	 * @return
	 */
	public Object[] loadFailedTelcall(String userAccount, String lastId) {
		// Loads and deletes share this instance's lock, so one call's db.close() cannot run in the
		// middle of another's read.
		synchronized (this) {
			CursorValueReader reader = null;
			SQLiteDatabase db = null;
			try {
				db = getReadableDatabase();
				// Paging: pass null for the first row, then the returned id to get the next. For
				// ids 3, 7 and 9, lastId "3" yields 7.
				StringBuilder selectStr = new StringBuilder(COLUMN_USER_ACCOUNT + "=?");
				if (lastId != null)
					selectStr.append(" and _id>?");
				// lastId is bound as text. The _id column has integer affinity, so SQLite compares
				// it numerically.
				String[] selectArgs = null;
				if (lastId == null)
					selectArgs = new String[]{userAccount};
				else
					selectArgs = new String[]{userAccount, lastId};
				reader = new CursorValueReader(db.query(
						TABLE_UPLOAD_FAIL_TELCALL, null, selectStr.toString(),
						selectArgs, null, null, null));
				// Only the first matching row is returned, as {Integer id, byte[] body}. The
				// result is null when no row matches or on SQLException.
				if (reader.moveToFirst()) {
					int id = reader.getIntValue("_id");
					byte[] b = reader.getBlob(COLUMN_TELCALL_BODY);
					return new Object[] { id, b };
				}
			} catch (SQLException e) {
				SQLog.w(TAG, "exception: " + e.getMessage());
			} finally {
				if (reader != null)
					reader.close();
				if (db != null)
					db.close();
			}
		}
		return null;
	}

	/**
	 * Returns the number of rows removed. It is 0 when no row has this id or a SQLException
	 * occurs.
	 */
	private int deleteRowById(String tablename, int id) {
		SQLiteDatabase db = null;
		int count = 0;
		try {
			db = getWritableDatabase();
			count = db.delete(tablename, "_id=?", new String[] { id + "" });
		} catch (SQLException e) {
			SQLog.w(TAG, "exception: " + e.getMessage());
		} finally {
			if (db != null)
				db.close();
		}
		return count;
	}

	/**
	 * 删除上传失败的呼叫记录中的某个电话
	 * 
	 * @param id
	 * @return
	 */
	public int deleteUploadFailTelcall(int id) {
		synchronized (this) {
			return deleteRowById(TABLE_UPLOAD_FAIL_TELCALL, id);
		}
	}

	/**
	 * 保存上传失败的短信记录
	 * 
	 * @param userAccount
	 * @param sms
	 * @return
	 */
	public boolean saveFailedSms(String userAccount, byte[] sms) {
		// A blank or whitespace-only account, or a null body, returns false without opening the
		// database.
		if (StringUtil.isTrimEmpty(userAccount) || sms == null)
			return false;
		boolean isSuccess = false;
		SQLiteDatabase db = getWritableDatabase();
		try {
			db.beginTransaction();
			ContentValues values = new ContentValues();
			values.put(SMS_USER_ACCOUNT, userAccount);
			values.put(COLUMN_SMS_BODY, sms);
			long result = db.insert(TABLE_UPLOAD_FAIL_SMS, null, values);
			if (result == -1) {
				SQLog.e(TAG, "insert fail sms " + userAccount + " fail");
			} else {
				db.setTransactionSuccessful();
				isSuccess = true;
			}
		} catch (SQLException e) {
			SQLog.e(TAG, "exception", e);
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
		return isSuccess;
	}

	/**
	 * 加载上传失败的短信保存表,返回第一条用户短信记录/或者第lastId条后第一条记录
	 * 
	 * @param userAccount
	 * @param lastId
	 * @return
	 */
	public Object[] loadFailedSms(String userAccount, String lastId) {
		// Same paging as loadFailedTelcall: null for the first row, then the returned id.
		synchronized (this) {
			CursorValueReader reader = null;
			SQLiteDatabase db = null;
			try {
				db = getReadableDatabase();
				StringBuilder selectStr = new StringBuilder(COLUMN_USER_ACCOUNT + "=?");
				if (lastId != null)
					selectStr.append(" and _id>?");
				String[] selectArgs = null;
				if (lastId == null)
					selectArgs = new String[]{userAccount};
				else
					selectArgs = new String[]{userAccount, lastId};
				reader = new CursorValueReader(db.query(
						TABLE_UPLOAD_FAIL_SMS, null, selectStr.toString(),
						selectArgs, null, null, null));
				if (reader.moveToFirst()) {
					int id = reader.getIntValue("_id");
					byte[] b = reader.getBlob(COLUMN_SMS_BODY);
					return new Object[] { id, b };
				}
			} catch (SQLException e) {
				SQLog.e(TAG, "exception: ", e);
			} finally {
				if (reader != null)
					reader.close();
				if (db != null)
					db.close();
			}
		}
		return null;
	}

	public int deleteUploadFailSms(int id) {
		synchronized (this) {
			return deleteRowById(TABLE_UPLOAD_FAIL_SMS, id);
		}
	}
}
