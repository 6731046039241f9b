/*
 * Wraps one SQLite database behind an SQLiteOpenHelper that creates and upgrades it from the SQL
 * statements and table names a subclass supplies. Queries turn each cursor row into a DataWrapper
 * keyed by column name, and copyFrom turns a DataWrapper back into ContentValues for insert and
 * update. The query, insert, update and delete methods are synchronized on the service object, so
 * one service runs one of them at a time.
 */
package com.mividex.slotapi.ext;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base of a one-table SQLite service: the subclass names its database table, columns and create
 * statements; rows come back as DataWrapper.
 */
public abstract class CoreDBService {
    private final SQLiteOpenHelper helper;

    public CoreDBService(Context context) {
        String name = getClass().getSimpleName() + ".db";
        try {
            // getField finds only a public field, and get(null) needs that field to be static. Any
            // failure, such as a missing field, keeps the class-name default.
            name = (String) getClass().getField("DATABASE_NAME").get(null);
        } catch (Exception e) {
            // no own name: the class name
        }
        // The version is fixed at 1. The subclass's getters run only when the database is first
        // opened, not in this constructor.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), name, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String sql : getCreateSQLs()) {
                    db.execSQL(sql);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // An upgrade drops every listed table and recreates them, so all stored rows are
                // lost.
                for (String table : getAllTableNames()) {
                    db.execSQL("drop table if exists " + table);
                }
                onCreate(db);
            }
        };
    }

    public abstract String getIDColumn();

    public abstract String[] getAllTableNames();

    public abstract String getTableName();

    public abstract String[] getColumns();

    public abstract String[] getCreateSQLs();

    /** The row's values as ContentValues, for insert or update. */
    public static ContentValues copyFrom(DataWrapper wrapper) {
        ContentValues values = new ContentValues();
        for (Map.Entry<String, Object> e : wrapper.values.entrySet()) {
            Object v = e.getValue();
            if (v == null) {
                values.putNull(e.getKey());
            } else if (v instanceof Long || v instanceof Integer) {
                values.put(e.getKey(), ((Number) v).longValue());
            } else {
                values.put(e.getKey(), String.valueOf(v));
            }
        }
        return values;
    }

    public List<DataWrapper> query(String selection, String[] selectionArgs) {
        return query(false, selection, selectionArgs, null, null, null);
    }

    public synchronized List<DataWrapper> query(boolean distinct, String selection, String[] selectionArgs,
                                                String groupBy, String having, String orderBy) {
        List<DataWrapper> rows = new ArrayList<DataWrapper>();
        Cursor c = helper.getReadableDatabase().query(distinct, getTableName(), getColumns(), selection,
                selectionArgs, groupBy, having, orderBy, null);
        try {
            while (c.moveToNext()) {
                DataWrapper row = new DataWrapper();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    // INTEGER cells come back as Long. Every other type, including REAL, comes
                    // back through getString, so a NULL cell becomes a null value.
                    row.setObject(c.getColumnName(i), c.getType(i) == Cursor.FIELD_TYPE_INTEGER ? (Object) c.getLong(i) : c.getString(i));
                }
                rows.add(row);
            }
        } finally {
            c.close();
        }
        return rows;
    }

    /** The first row that matches, or null. */
    public DataWrapper querySingle(String selection, String[] selectionArgs) {
        List<DataWrapper> rows = query(selection, selectionArgs);
        // Loads every matching row and keeps only the first, because the query has no LIMIT.
        return rows.isEmpty() ? null : rows.get(0);
    }

    public synchronized long insert(ContentValues values) {
        return helper.getWritableDatabase().insert(getTableName(), null, values);
    }

    public synchronized long update(ContentValues values, String whereClause, String[] whereArgs) {
        return helper.getWritableDatabase().update(getTableName(), values, whereClause, whereArgs);
    }

    public synchronized long delete(String whereClause, String[] whereArgs) {
        return helper.getWritableDatabase().delete(getTableName(), whereClause, whereArgs);
    }
}
