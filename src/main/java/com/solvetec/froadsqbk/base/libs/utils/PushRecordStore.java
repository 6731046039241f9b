/*
 * Keeps push-message records in the SQLite database from ClientDbHelper: it inserts rows built
 * from parallel column and value arrays, queries one column by an equality match, and prunes rows
 * older than three days. Pruning is skipped when the new push time is less than an hour after the
 * one stored in AccountPrefs under "lastpushtime", which limits how often the table is scanned.
 * Each method opens its own database handle and closes it in finally.
 */
package com.solvetec.froadsqbk.base.libs.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solvetec.froadsqbk.base.libs.database.ClientDbHelper;

/**
 * 推送记录表操作
 *
 */
public class PushRecordStore {

    private static PushRecordStore instance;

    /**
     * Synchronized lazy singleton; the instance holds no state of its own.
     */
    public static synchronized PushRecordStore getInstance() {
        // create singleton object
        if (instance == null) {
            instance = new PushRecordStore();
        }
        return instance;
    }

    // 距上次记录的推送时间是否不足一小时
    private boolean isPushedRecently(Context context, String pushTime){
        try {
            String oldPushTime = AccountPrefs.getValue(context, "lastpushtime");
            // Example: stored 0 and new 3,599,999 returns true and skips pruning, while 3,600,000
            // returns false. An empty stored value makes the first call prune, and any parse
            // failure also gives false.
            if(!StringUtils.isBlank(oldPushTime) && Long.parseLong(pushTime.trim()) - Long.parseLong(oldPushTime.trim()) < 1000 * 60 * 60){
                return true;
            }
        }catch(Exception e){    
        }  
        return false;
    }

    /**
     * 插入推送消息记录
     * @param context
     * @param column 列名
     * @param str 对应列的值
     * @param tableName  库表名
     * @return 新记录的行号, 失败时为 -1
     */
    public long insertRecord(Context context, String[] column, String[] str, String tableName) {
        SQLiteDatabase db = null;
        long newRecordId = -1;
        try { 
            db = ClientDbHelper.getInstance(context).getWritableDatabase();
           	ContentValues values = new ContentValues();
           	// str must be at least as long as column; otherwise the index error is caught and -1
           	// is returned.
           	for(int i = 0; i < column.length; i++) {
           		values.put(column[i], str[i]);
           	}
            newRecordId = db.insert(tableName, null,values);
        } catch (Exception e) {
        	 e.printStackTrace();
        } finally {
            if (db != null) db.close();
        }

        return newRecordId;
    }

    // 删除过期消息
    public void removeExpired(String table, String[] str, Context context, String pushTime){
        SQLiteDatabase db = null;
        Cursor c = null;
        try{
        	if(StringUtils.isBlank(pushTime) || isPushedRecently(context, pushTime)){
        		return;
        	}
        	db = ClientDbHelper.getInstance(context).getWritableDatabase();
			c = db.query(table, str, null, null, 
                null, null, null);
            while(c != null && c.moveToNext())
            {
                // str[0] must name the uuid column and str[1] the push-time column, because
                // matching rows are deleted by uuid.
                String pushTimeDb = c.getString(c.getColumnIndex(str[1]));
                String uuid = c.getString(c.getColumnIndex(str[0]));
                // Three days is 259,200,000 ms, which fits in int arithmetic; a row stamped 0 is
                // deleted once pushTime exceeds that.
                if(DateFormats.isExpired(pushTimeDb, pushTime, 1000 * 60 * 60 * 24 * 3)){ // 消息保留3天
                    db.delete(table, "uuid=?", new String[]{uuid});
                }
            }
            // Saved only after the scan finishes, so a prune that throws is tried again on the
            // next push.
            AccountPrefs.putValue(context, "lastpushtime", pushTime); 
        } catch (Exception e) {
        }	
    	finally
        {
        	if(c != null)
        	{
        		c.close();
        	}
        	if(db != null)
        	{
        		db.close();
        	}
        }
    }

    /**
     * 查询数据库表中的任意列
     * @param context 上下文
     * @param column 要查询的列
     * @param byColumn 根据该列查询
     * @param byColumnVal 该列值
     * @param tableName 要查询的表名
     * @return
     */
    public String[] queryColumn(Context context, String column, String byColumn, String byColumnVal, String tableName) {
        SQLiteDatabase db = null;
        String [] arr = null;
        Cursor c = null;
        try
        {
            db = ClientDbHelper.getInstance(context).getReadableDatabase();
            c = db.query(tableName, new String[]{column}, byColumn+"=?", new String[]{byColumnVal}, null, null, null);
            // When nothing matches, null is returned instead of an empty array.
            if(c == null || c.getCount() == 0){
                return null;
            }
            arr = new String[c.getCount()];
            int i = 0;
            while(c.moveToNext()){
                arr[i++] = c.getString(c.getColumnIndex(column));
            }
        }
        catch(Exception e)
        {
        }
        finally
        {
            if(c != null) c.close();
            if(db != null) db.close();
        }
        // After an exception the result may be null or only partly filled.
        return arr;
    }

}
