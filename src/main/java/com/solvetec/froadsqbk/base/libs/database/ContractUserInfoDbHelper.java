/*
 * Opens an unencrypted platform SQLite database holding one table of user info text, created on
 * first open and left unchanged on upgrade.
 */
package com.solvetec.froadsqbk.base.libs.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ContractUserInfoDbHelper extends SQLiteOpenHelper {


    // 数据库版本
    private static final int DATABASE_VERSION = 1;

    // สร้างตาราง
    private static final String CREATE_TABLE_SQL =
            "CREATE TABLE IF NOT EXISTS contract_userinfo("
            + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "userinfo" + " TEXT"
            + ");";
    public ContractUserInfoDbHelper(Context context) {
        // Uses the plain android.database helper, so unlike the contacts database no key is
        // passed.
        super(context, "ffteidcontractuserinfo.db", null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets this run without error when the table is already there.
        db.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {

    }

}
