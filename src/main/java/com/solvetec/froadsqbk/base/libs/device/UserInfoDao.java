/*
 * Stores one user-info string in the contract_userinfo table through ContractUserInfoDbHelper and
 * reads it back. Each method opens its own helper and database, works inside a transaction and
 * closes the database in finally, so callers hold no connection. saveUserInfo updates the first
 * row it finds or inserts a row when the table is empty. loadUserInfo returns that first row's
 * userinfo column, or an empty string when there is no row or a SQLException occurs.
 */
package com.solvetec.froadsqbk.base.libs.device;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.solvetec.froadsqbk.base.libs.database.ContractUserInfoDbHelper;

/**
 * 用户信息DAO
 * <p/>
 */
public class UserInfoDao {
    /**
     * Created eagerly and holds no state; the instance only groups the two methods.
     */
    private static final UserInfoDao INSTANCE = new UserInfoDao();

    private UserInfoDao() {
    }

    public static UserInfoDao getInstance() {
        return INSTANCE;
    }

    /**
     * 加载用户信息
     */
    public String loadUserInfo(Context context) {
        ContractUserInfoDbHelper userinfoDbHelper = new ContractUserInfoDbHelper(context);
        SQLiteDatabase db = userinfoDbHelper.getReadableDatabase();
        db.beginTransaction();
        try {
            Cursor cursor = db.query("contract_userinfo", null, null, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    cursor.getInt(cursor.getColumnIndex("_id"));
                    String userInfo = cursor.getString(cursor.getColumnIndex("userinfo"));
                    cursor.close();
                    // Marked successful before returning, because endTransaction in finally rolls
                    // back any transaction not marked this way.
                    db.setTransactionSuccessful();
                    return userInfo;
                } else {
                    cursor.close();
                }
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            return "";
        } finally {
            db.endTransaction();
            db.close();
        }
        // Reached when the cursor is null or the table has no rows.
        return "";
    }

    /**
     * 保存用户信息
     */
    public void saveUserInfo(Context context, String userInfo) {
        ContractUserInfoDbHelper userinfoDbHelper = new ContractUserInfoDbHelper(context);
        SQLiteDatabase db = userinfoDbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        db.beginTransaction();
        try {
            // The whole table is queried but only the first row is looked at, so with several rows
            // only the first one is ever updated.
            Cursor cursor = db.query("contract_userinfo", null, null, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int _id = cursor.getInt(cursor.getColumnIndex("_id"));
                    cursor.getString(cursor.getColumnIndex("userinfo"));
                    // Having _id in values both chooses update over insert below and supplies the
                    // where argument; e.g. a first row with _id 3 gives UPDATE ... WHERE _id=3
                    // that writes _id 3 and the new userinfo.
                    values.put("_id", _id);
                }
                cursor.close();
            }

            values.put("userinfo",
                    userInfo);
            if (values.containsKey("_id")) {
                db.update("contract_userinfo",
                        values,
                        "_id=?",
                        new String[]{values.getAsString("_id")});
            } else {
                db.insert("contract_userinfo",
                        null,
                        values);
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            // The transaction was not marked successful, so endTransaction discards the write.
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
    }
}
