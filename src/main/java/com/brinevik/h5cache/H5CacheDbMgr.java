/*
 * Stores the H5 cache bookkeeping in an SQLCipher database through a YTSQLiteOpenHelper: a config
 * table holding the offline-package version, one version row per block, and one resource row per
 * URL tagged with its block. Each call opens the database, runs one query or one transaction, logs
 * any exception, and returns a fallback value instead of throwing. Writes to versions and
 * resources are transactional, so a failed write rolls back and leaves the previous rows in place.
 * clean empties only the version and resource tables, so the offline-package version in the config
 * table survives it.
 */
package com.brinevik.h5cache;

import android.content.ContentValues;
import android.content.Context;

import com.brinevik.h5cache.bean.H5CacheResourceVo;
import com.brinevik.h5cache.bean.H5CacheVersionVo;
import com.brinevik.h5cache.utils.H5CacheLog;
import com.brinevik.mbank.util.security.Md5Util;
import com.brinevik.utils.sputil.configdb.YTSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

import org.json.JSONException;
import org.json.JSONObject;

public class H5CacheDbMgr {

    private YTSQLiteOpenHelper dbHelper;

    private static final String H5CACHE_TABLE_CONFIG = "TH5CacheConfig";
    private static final String H5CACHE_TABLE_VERSION = "TH5CacheVersion";

    private static final String H5CACHE_TABLE_RESOURCE = "TH5CacheResource";
    /**
     * Logical config key; it is stored as its MD5 hash in the KEY column and never in plain text.
     */
    private static final String H5CACHE_OFFLINE_VERSION = "H5CACHE_OFFLINE_VERSION";

    private static final int H5CACHE_DB_VERSION = 1;
    private static final String H5CACHE_DB_NAME = "YTH5Cache.db";

    public H5CacheDbMgr(Context context) {
        dbHelper = new YTSQLiteOpenHelper(context, H5CACHE_DB_NAME, H5CACHE_DB_VERSION, CreateDbSql());
    }

    /**
     * Builds the schema as one semicolon-joined string for the helper. Each table has a
     * single-column primary key (KEY, BLOCK_ID, URL), so each block has at most one version row
     * and each URL has at most one resource row across all blocks.
     */
    private String CreateDbSql() {
        String strCreateTabPay = "";
        strCreateTabPay += "CREATE TABLE " + H5CACHE_TABLE_CONFIG
                + "(KEY TEXT PRIMARY KEY,VALUE TEXT)";

        strCreateTabPay += ";";

        strCreateTabPay += "CREATE TABLE " + H5CACHE_TABLE_VERSION
                + "(BLOCK_ID INTEGER PRIMARY KEY,VERSION TEXT,STATUS INTEGER)";
        strCreateTabPay += ";";

        strCreateTabPay += "CREATE TABLE " + H5CACHE_TABLE_RESOURCE
                + "(URL TEXT PRIMARY KEY,FILE_MD5 TEXT,IN_BLOCK_ID INTEGER)";

        return strCreateTabPay;
    }

    /**
     * Returns "" when no row exists, when the stored text is not JSON with a "VALUE" field, or
     * when the query fails, so callers must treat an empty result as "unknown version".
     */
    public String getOfflineVersion() {
        String strValue = "";
        Cursor cursor = null;

        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String strSQL = String.format("select * from %s where KEY = ?", H5CACHE_TABLE_CONFIG);
            // The lookup key must be hashed the same way as in setOfflineVersion, or the row will
            // never match.
            cursor = db.rawQuery(strSQL, new String[]{Md5Util.encode(H5CACHE_OFFLINE_VERSION)});

            if (cursor.moveToFirst()) {
                String value = cursor.getString(cursor.getColumnIndex("VALUE"));
                try {
                    JSONObject object = new JSONObject(value);
                    // The column holds a JSON wrapper written by setOfflineVersion, for example
                    // {"KEY":"H5CACHE_OFFLINE_VERSION","VALUE":"abc"}, from which only "abc" is
                    // returned.
                    strValue = object.getString("VALUE");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            H5CacheLog.e("H5CacheLog", String.format("[dbmgr] 获取当前离线包版本失败，错误原因：%s", e.getMessage()));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return strValue;
    }

    /**
     * Upserts by hand: it first checks whether the hashed key exists, then updates or inserts.
     * Failures are only logged, so the caller cannot tell whether the version was saved.
     */
    public void setOfflineVersion(String value) {
        Cursor cursor = null;

        try {
            JSONObject object = new JSONObject();
            object.put("KEY", H5CACHE_OFFLINE_VERSION);
            object.put("VALUE", value);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String strSQL = String.format("select * from %s where KEY = ?", H5CACHE_TABLE_CONFIG);
            cursor = db.rawQuery(strSQL, new String[]{Md5Util.encode(H5CACHE_OFFLINE_VERSION)});

            // Any matching row leads to an update. Because KEY is the primary key, there can be at
            // most one match.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                strSQL = String.format("update %s set VALUE = ? where KEY = ?", H5CACHE_TABLE_CONFIG);
                db.execSQL(strSQL, new Object[]{object.toString(), Md5Util.encode(H5CACHE_OFFLINE_VERSION)});
            } else {
                strSQL = String.format("insert into %s(KEY, VALUE) values(?, ?)", H5CACHE_TABLE_CONFIG);
                db.execSQL(strSQL, new Object[]{Md5Util.encode(H5CACHE_OFFLINE_VERSION), object.toString()});
            }
        } catch (Exception e) {
            H5CacheLog.e("H5CacheLog", String.format("[dbmgr] 设置当前离线包版本失败，错误原因：%s", e.getMessage()));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Reads every block's version row in ascending BLOCK_ID order. An exception partway through
     * returns the rows read so far, and an empty table returns an empty list.
     */
    public List<H5CacheVersionVo> findLocalVersion() {
        List<H5CacheVersionVo> listBlockVersions = new ArrayList<H5CacheVersionVo>();
        Cursor cursor = null;

        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String strSQL = String.format("select * from %s order by BLOCK_ID ASC", H5CACHE_TABLE_VERSION);
            cursor = db.rawQuery(strSQL, null);
            if (cursor == null) {
                return listBlockVersions;
            }
            while (cursor.moveToNext()) {
                int blockId = cursor.getInt(cursor.getColumnIndex("BLOCK_ID"));
                String localVersion = cursor.getString(cursor.getColumnIndex("VERSION"));
                int status = cursor.getInt(cursor.getColumnIndex("STATUS"));
                H5CacheVersionVo webCacheVersionVo = new H5CacheVersionVo(blockId, localVersion, status);
                listBlockVersions.add(webCacheVersionVo);
            }
        } catch (Exception e) {
            H5CacheLog.e("H5CacheLog", String.format("[dbmgr] 查找本地缓存版本信息失败，错误原因：%s", e.getMessage()));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return listBlockVersions;
    }

    /**
     * Replaces the row for one block by deleting and then inserting. Both steps share a
     * transaction, so an exception leaves the old row intact.
     */
    public void updateLocalVersion(H5CacheVersionVo blockVersion) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();

            // The block id is passed as a string argument to the WHERE clause, for example 7
            // becomes "7".
            db.delete(H5CACHE_TABLE_VERSION, "BLOCK_ID=?", new String[]{blockVersion.getBlockId() + ""});

            ContentValues values = new ContentValues();
            values.put("BLOCK_ID", blockVersion.getBlockId());
            values.put("VERSION", blockVersion.getVersion());
            values.put("STATUS", blockVersion.getStatus());
            db.insert(H5CACHE_TABLE_VERSION, null, values);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            H5CacheLog.e("H5CacheLog", String.format("[dbmgr] 更新本地缓存版本失败(blockid:%d)，错误原因:%s", blockVersion.getBlockId(), e.getMessage()));
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    /**
     * Replaces every resource row of a block and returns true only when the transaction is marked
     * successful. If any insert fails, for example on a URL already present under another block
     * (URL is the primary key), the whole batch and the delete roll back and false is returned.
     */
    public boolean updateLocalResource(int blockId, List<H5CacheResourceVo> listBlockResources) {
        boolean isUpdateSuccess = false;
        SQLiteDatabase db = null;
        SQLiteStatement stmt = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            // The rows are removed by the blockId parameter, but each new row stores the
            // resource's own getInBlockId value.
            db.delete(H5CACHE_TABLE_RESOURCE, "IN_BLOCK_ID=?", new String[]{blockId + ""});

            String strSQL = String.format("INSERT INTO %s (URL, FILE_MD5, IN_BLOCK_ID) VALUES (?, ?, ?)", H5CACHE_TABLE_RESOURCE);
            stmt = db.compileStatement(strSQL);
            for (int i = 0; i < listBlockResources.size(); i++) {
                H5CacheResourceVo resouceInfo = listBlockResources.get(i);
                stmt.bindString(1, resouceInfo.getUrl());
                stmt.bindString(2, resouceInfo.getFileMd5());
                // The statement is compiled once and reused. clearBindings resets the three
                // parameters before the next resource is bound.
                stmt.bindLong(3, resouceInfo.getInBlockId());
                stmt.execute();
                stmt.clearBindings();
            }
            // setTransactionSuccessful must run before endTransaction in finally for the delete
            // and inserts to commit; if it is skipped, they roll back.
            db.setTransactionSuccessful();
            isUpdateSuccess = true;
        } catch (Exception e) {
            H5CacheLog.e("H5CacheLog", String.format("[dbmgr] 更新本地缓存资源失败(blockid:%d)，错误原因:%s", blockId, e.getMessage()));
        } finally {
            if (db != null) {
                db.endTransaction();
            }
            if (stmt != null) {
                stmt.close();
            }
        }
        return isUpdateSuccess;
    }

    /**
     * Loads every resource row into a FIFO queue in cursor order. On error it returns whatever was
     * read before the exception.
     */
    public Queue<H5CacheResourceVo> findAllResources() {
        Queue<H5CacheResourceVo> listResource = new LinkedList<H5CacheResourceVo>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String strSQL = String.format("select * from %s", H5CACHE_TABLE_RESOURCE);
            cursor = db.rawQuery(strSQL, null);
            if (cursor == null) {
                return listResource;
            }
            while (cursor.moveToNext()) {
                String url = cursor.getString(cursor.getColumnIndex("URL"));
                String fileMd5 = cursor.getString(cursor.getColumnIndex("FILE_MD5"));
                int inBlockId = cursor.getInt(cursor.getColumnIndex("IN_BLOCK_ID"));
                H5CacheResourceVo vo = new H5CacheResourceVo(url, fileMd5, inBlockId);
                listResource.add(vo);
            }
        } catch (Exception e) {
            H5CacheLog.e("H5CacheLog", String.format("[dbmgr] 获取全部缓存信息失败，错误原因:%s", e.getMessage()));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return listResource;
    }

    /**
     * Exact-match lookup on the URL primary key. It returns null both when the URL is not cached
     * and when the query fails.
     */
    public H5CacheResourceVo findResources(String blockUrl) {
        H5CacheResourceVo resourceVo = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String strSQL = String.format("select * from %s where URL = ?", H5CACHE_TABLE_RESOURCE);
            cursor = db.rawQuery(strSQL, new String[]{blockUrl});
            if (null != cursor && cursor.moveToNext()) {
                String url = cursor.getString(cursor.getColumnIndex("URL"));
                String fileMd5 = cursor.getString(cursor.getColumnIndex("FILE_MD5"));
                int inBlockId = cursor.getInt(cursor.getColumnIndex("IN_BLOCK_ID"));
                resourceVo = new H5CacheResourceVo(url, fileMd5, inBlockId);
            }
        } catch (Exception e) {
            H5CacheLog.e("H5CacheLog", String.format("[dbmgr] 查找缓存文件失败，错误原因:%s", e.getMessage()));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return resourceVo;
    }

    /**
     * Wipes all block versions and resources in one transaction. It returns true only if both
     * deletes committed. The config table, and with it the offline version, is left untouched.
     */
    public boolean clean() {
        boolean isUpdateSuccess = false;

        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();

            db.delete(H5CACHE_TABLE_VERSION, null, null);
            db.delete(H5CACHE_TABLE_RESOURCE, null, null);

            db.setTransactionSuccessful();
            isUpdateSuccess = true;
        } catch (Exception e) {
            H5CacheLog.e("H5CacheLog", String.format("[dbmgr] 清空缓存文件失败，错误原因:%s", e.getMessage()));
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
        return isUpdateSuccess;
    }
}
