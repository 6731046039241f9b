package com.solvetec.froadsqbk.base.libs.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 客户端数据库
 */
public class ClientDbHelper extends SQLiteOpenHelper {
	private static ClientDbHelper instance;
	
	private static int DATABASE_VERSION = 1;

	private static final String CREATE_USER_TABLE = "CREATE TABLE IF NOT EXISTS user(accountName VARCHAR(50),accountId VARCHAR(50));";
	
	/**
	 * uuid is UNIQUE, so inserting a message with an existing uuid violates the constraint.
	 */
	private static final String CREATE_PUSH_MESSAGE_TABLE = "CREATE TABLE IF NOT EXISTS push_message(_id INTEGER PRIMARY KEY,uuid VARCHAR(100) UNIQUE,content VARCHAR(200),pushtime VARCHAR(30),channel VARCHAR(50));";

	public ClientDbHelper(Context context) {
		super(context, "ff_clientdb.db", null, DATABASE_VERSION);
	}

	/**
	 * Only the first caller's context is used; later context arguments are ignored.
	 */
	public static synchronized ClientDbHelper getInstance(Context context) {
        if (instance == null) {
        	instance = new ClientDbHelper(context);
        }
        return instance;
    }
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_PUSH_MESSAGE_TABLE);
		db.execSQL(CREATE_USER_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
