// Stand-in for SQLCipher's net.sqlcipher.database.SQLiteOpenHelper: opens the named database in the
// app's database folder with the given key (see SQLiteDatabase), creating or upgrading it to the
// version asked for.
package net.sqlcipher.database;

import android.content.Context;

public abstract class SQLiteOpenHelper {

    private final Context context;
    private final String name;
    private final SQLiteDatabase.CursorFactory factory;
    private final int version;
    private final SQLiteDatabaseHook hook;
    private SQLiteDatabase database;

    public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        this(context, name, factory, version, null);
    }

    public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
                            SQLiteDatabaseHook hook) {
        if (version < 1) {
            throw new IllegalArgumentException("Version must be >= 1, was " + version);
        }
        this.context = context;
        this.name = name;
        this.factory = factory;
        this.version = version;
        this.hook = hook;
    }

    public synchronized SQLiteDatabase getWritableDatabase(String password) {
        if (database != null && database.isOpen()) {
            return database;
        }
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(name).getPath(), password,
                factory, hook);
        int current = db.getVersion();
        if (current != version) {
            db.beginTransaction();
            try {
                if (current == 0) {
                    onCreate(db);
                } else {
                    onUpgrade(db, current, version);
                }
                db.setVersion(version);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        onOpen(db);
        database = db;
        return db;
    }

    public SQLiteDatabase getWritableDatabase(char[] password) {
        return getWritableDatabase(new String(password));
    }

    /**
     * This always goes through the writable open. SQLCipher's helper falls back to a read-only
     * open when the writable one fails, but here that failure is simply thrown.
     */
    public SQLiteDatabase getReadableDatabase(String password) {
        return getWritableDatabase(password);
    }

    public SQLiteDatabase getReadableDatabase(char[] password) {
        return getWritableDatabase(new String(password));
    }

    public synchronized void close() {
        if (database != null && database.isOpen()) {
            database.close();
        }
        database = null;
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public void onOpen(SQLiteDatabase db) {
    }
}
