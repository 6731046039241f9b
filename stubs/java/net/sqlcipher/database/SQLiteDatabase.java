// Stand-in for SQLCipher's net.sqlcipher.database.SQLiteDatabase. SQLCipher's native library
// cannot load on the JVM, so this hands every call on to the platform's SQLiteDatabase (Robolectric
// runs SQLite for real). The pages are not encrypted; the key is still checked as SQLCipher would:
// the first key that opens a file is recorded (SHA-256, in "<file>-key") and any other key is
// refused with "file is not a database".
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;

import net.sqlcipher.Cursor;
import net.sqlcipher.CursorWrapper;

public class SQLiteDatabase {

    /** Stand-in for SQLCipher's cursor factory; the app passes null. */
    public interface CursorFactory {
    }

    private final android.database.sqlite.SQLiteDatabase db;

    private SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    /** SQLCipher loads its native libraries here; the platform's SQLite needs none. */
    public static synchronized void loadLibs(Context context) {
    }

    /**
     * The factory is never used here, so cursors always come from the platform's default factory,
     * whereas SQLCipher builds cursors with a factory when one is given.
     */
    public static SQLiteDatabase openOrCreateDatabase(File file, String password, CursorFactory factory) {
        return openOrCreateDatabase(file.getPath(), password, factory, null);
    }

    public static SQLiteDatabase openOrCreateDatabase(String path, String password, CursorFactory factory) {
        return openOrCreateDatabase(path, password, factory, null);
    }

    public static SQLiteDatabase openOrCreateDatabase(String path, String password, CursorFactory factory,
                                                      SQLiteDatabaseHook hook) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        SQLiteDatabase database = new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(file, null));
        if (hook != null) {
            hook.preKey(database);
        }
        try {
            checkKey(file, password == null ? "" : password);
        } catch (SQLiteException e) {
            database.close();
            throw e;
        }
        if (hook != null) {
            hook.postKey(database);
        }
        return database;
    }

    /**
     * A database file that already exists but was never keyed here has no "-key" file, so any key
     * opens it; SQLCipher would refuse a key that does not match the file's pages. A "-key" file
     * left behind after its database is deleted makes a new database refuse every other key, while
     * SQLCipher would key a fresh file with any key.
     */
    private static synchronized void checkKey(File file, String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            File keyFile = new File(file.getPath() + "-key");
            if (!keyFile.exists()) {
                Files.write(keyFile.toPath(), digest);
            } else if (!Arrays.equals(Files.readAllBytes(keyFile.toPath()), digest)) {
                throw new SQLiteException("file is not a database");
            }
        } catch (SQLiteException e) {
            throw e;
        } catch (Exception e) {
            throw new SQLiteException("cannot key " + file + ": " + e);
        }
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    public void execSQL(String sql, Object[] bindArgs) {
        db.execSQL(sql, bindArgs);
    }

    public void rawExecSQL(String sql) {
        // SQLCipher's own pragmas (cipher_migrate, ...) are unknown to SQLite, which ignores them.
        android.database.Cursor cursor = db.rawQuery(sql, null);
        try {
            cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return new CursorWrapper(db.rawQuery(sql, selectionArgs));
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy) {
        return new CursorWrapper(db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy));
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy, String limit) {
        return new CursorWrapper(db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit));
    }

    public Cursor query(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy, String limit) {
        return new CursorWrapper(db.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit));
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return db.insert(table, nullColumnHack, values);
    }

    public long insertOrThrow(String table, String nullColumnHack, ContentValues values) {
        return db.insertOrThrow(table, nullColumnHack, values);
    }

    public long replace(String table, String nullColumnHack, ContentValues values) {
        return db.replace(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return db.update(table, values, whereClause, whereArgs);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return db.delete(table, whereClause, whereArgs);
    }

    public SQLiteStatement compileStatement(String sql) {
        return new SQLiteStatement(db.compileStatement(sql));
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    public boolean inTransaction() {
        return db.inTransaction();
    }

    public int getVersion() {
        return db.getVersion();
    }

    public void setVersion(int version) {
        db.setVersion(version);
    }

    public String getPath() {
        return db.getPath();
    }

    public boolean isOpen() {
        return db.isOpen();
    }

    public void close() {
        db.close();
    }
}
