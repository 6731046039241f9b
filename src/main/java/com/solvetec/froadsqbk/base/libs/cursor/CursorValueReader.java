/*
 * Wraps an Android Cursor so callers can read columns by name with a default value, without
 * handling a null cursor or a missing column. Every method checks for a null cursor first:
 * navigation and position checks then answer false, isClosed answers true, and the getters return
 * their default. The getXValue forms supply zero or null as the default and delegate to the
 * two-argument getters.
 */
package com.solvetec.froadsqbk.base.libs.cursor;

import android.database.Cursor;
import android.database.SQLException;

public class CursorValueReader {
    private Cursor cursor;

    public CursorValueReader(Cursor cursor) {
        this.cursor = cursor;
    }

    public void close() {
        if (this.cursor != null) {
            this.cursor.close();
        }
    }

    public boolean isFirst() {
        return this.cursor != null && this.cursor.isFirst();
    }

    public boolean isClosed() {
        return this.cursor == null || this.cursor.isClosed();
    }

    /**
     * 0 is Cursor.FIELD_TYPE_NULL, so a null cursor reports every column as null-typed.
     */
    public int getType(int columnIndex) {
        if (this.cursor != null) {
            return this.cursor.getType(columnIndex);
        }
        return 0;
    }

    public boolean moveToFirst() {
        return this.cursor != null && this.cursor.moveToFirst();
    }

    public boolean moveToLast() {
        return this.cursor != null && this.cursor.moveToLast();
    }

    public boolean moveToNext() {
        return this.cursor != null && this.cursor.moveToNext();
    }

    public boolean moveToPrevious() {
        return this.cursor != null && this.cursor.moveToPrevious();
    }

    public boolean moveToPosition(int position) {
        return this.cursor != null && this.cursor.moveToPosition(position);
    }

    public boolean isLast() {
        return this.cursor != null && this.cursor.isLast();
    }

    /**
     * Unlike close, this catches and prints an SQLException from the cursor. Other runtime
     * exceptions still propagate.
     */
    public void closeQuietly() {
        if (this.cursor != null) {
            try {
                this.cursor.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public short getShortValue(String columnName) {
        return getShort(columnName, (short) 0);
    }

    public byte[] getBlob(String columnName) {
        // Returns null when the cursor is null or the column is absent.
        return getBlob(columnName, null);
    }

    public byte[] getBlob(String columnName, byte[] defaultValue) {
        byte[] result = defaultValue;
        if (this.cursor != null) {
            // getColumnIndex answers -1 for an unknown name, which keeps the default. The read
            // itself still needs the cursor to sit on a valid row.
            int column = this.cursor.getColumnIndex(columnName);
            if (column != -1) {
                result = this.cursor.getBlob(column);
            }
        }
        return result;
    }

    public double getDoubleValue(String columnName) {
        return getDouble(columnName, 0.0);
    }

    public double getDouble(String columnName, double defaultValue) {
        double result = defaultValue;
        if (this.cursor != null) {
            int column = this.cursor.getColumnIndex(columnName);
            if (column != -1) {
                result = this.cursor.getDouble(column);
            }
        }
        return result;
    }

    public float getFloatValue(String columnName) {
        return getFloat(columnName, 0.0f);
    }

    public float getFloat(String columnName, float defaultValue) {
        float result = defaultValue;
        if (this.cursor != null) {
            int column = this.cursor.getColumnIndex(columnName);
            if (column != -1) {
                result = this.cursor.getFloat(column);
            }
        }
        return result;
    }

    public int getIntValue(String columnName) {
        return getInt(columnName, 0);
    }

    public int getInt(String columnName, int defaultValue) {
        int result = defaultValue;
        if (this.cursor != null) {
            int column = this.cursor.getColumnIndex(columnName);
            if (column != -1) {
                result = this.cursor.getInt(column);
            }
        }
        return result;
    }

    public long getLongValue(String columnName) {
        return getLong(columnName, 0);
    }

    public long getLong(String columnName, long defaultValue) {
        long result = defaultValue;
        if (this.cursor != null) {
            int column = this.cursor.getColumnIndex(columnName);
            if (column != -1) {
                result = this.cursor.getLong(column);
            }
        }
        return result;
    }

    public short getShort(String columnName, short defaultValue) {
        short result = defaultValue;
        if (this.cursor != null) {
            int column = this.cursor.getColumnIndex(columnName);
            if (column != -1) {
                result = this.cursor.getShort(column);
            }
        }
        return result;
    }

    public String getStringValue(String columnName) {
        return getString(columnName, null);
    }

    public String getString(String columnName, String defaultValue) {
        String result = defaultValue;
        if (this.cursor != null) {
            int column = this.cursor.getColumnIndex(columnName);
            if (column != -1) {
                // A present column whose value is SQL NULL replaces defaultValue with whatever the
                // cursor returns for it, so defaultValue applies only to a null cursor or a
                // missing column.
                result = this.cursor.getString(column);
            }
        }
        return result;
    }
}
