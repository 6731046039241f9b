/*
 * Stores a local contact list in a SQLCipher-encrypted database and reads it back, either whole or
 * one page at a time, ordered by sort key. Every open goes through openWritableDb or
 * openReadableDb, which fetch the key from the native EncryptJni library and pass it to the
 * SQLCipher helper. Both read methods run their query inside a transaction. They rebuild Contact
 * objects by splitting the stored phones string on underscores, then close the database, so the
 * next call opens it again. getInstance hands out one shared helper built on the application
 * context.
 */
package com.solvetec.froadsqbk.base.libs.database;

import android.content.Context;

import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.cursor.SqlcipherMigrationHook;
import com.solvetec.froadsqbk.base.libs.jni.EncryptJni;
import com.solvetec.froadsqbk.base.libs.models.Contact;
import com.solvetec.froadsqbk.base.libs.models.PageContact;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class ContactsDbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "contactsData.db";
    /**
     * Raising this makes the helper call onUpgrade on older databases; onUpgrade below is empty,
     * so a version 1 database keeps its schema and is only marked as version 2.
     */
    private static final int DATABASE_VERSION = 2; //数据库版本
    public static final String TABLE_NAME = "contacts_list";//数据表名称

    private static final String COLUMN_ID = "_id";
    /**
     * Declared UNIQUE in the table, so inserting a second row with the same contactId fails with a
     * constraint error.
     */
    public static final String COLUMN_CONTACT_ID = "contactId";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_PHONES = "phones";
    /**
     * Integer that both readers sort by in ascending order, so it fixes which contacts land on
     * which page.
     */
    public static final String COLUMN_SORT_KEY = "sortKey";

    // База данных: создание таблицы
    private static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS contacts_list("
                                                   + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                                                   + COLUMN_CONTACT_ID + " VARCHAR(30) UNIQUE,"
                                                   + COLUMN_NAME + " VARCHAR(200),"
                                                   + COLUMN_PHONES + " TEXT,"
                                                   + COLUMN_SORT_KEY + " INTEGER"
                                                   + ");";

    private static final String SELECT_ALL_SQL = "SELECT FROM " + TABLE_NAME;

    /**
     * Meant for String.format with four positional arguments: contact id, name, phones and sort
     * key. The first three are placed inside single quotes in the SQL, and the sort key is placed
     * bare as a number.
     */
    public static final String INSERT_SQL_FORMAT = "INSERT INTO " + TABLE_NAME + " ("
                                                   + COLUMN_CONTACT_ID + "," + COLUMN_NAME + "," + COLUMN_PHONES + "," + COLUMN_SORT_KEY
                                                   + ") VALUES ('%1$s','%2$s','%3$s',%4$s)"; //%1$s 表示将数据转化为字符串

    private static ContactsDbHelper instance;

    public ContactsDbHelper(Context context) {
        // The hook is built from the context and the database file name, and SQLCipher is given it
        // when the database is opened.
        super(context, DATABASE_NAME, null, DATABASE_VERSION, new SqlcipherMigrationHook(context, DATABASE_NAME));
    }

    /**
     * The key is fetched again from the native library on every open and is not kept in a field.
     */
    private String getSecretKey() {
        //数据库密码由本地库提供
        EncryptJni jni = new EncryptJni();
        return jni.getSqlCipherSecretKey();
    }

    /**
     * Synchronized so that concurrent first calls create only one helper; it uses the application
     * context rather than a caller's context.
     */
    public static synchronized ContactsDbHelper getInstance() {
        if (instance == null) {
            instance = new ContactsDbHelper(SQApplication.getAppContext());
        }
        return instance;
    }

    /**
     * pageNumber starts at 1, and pageSize must be positive because it divides the row count. A
     * page beyond the last one comes back with no contacts and hasNext false.
     */
    public PageContact getContactPage(final int pageNumber, final int pageSize) {
        SQLiteDatabase database = openWritableDb();
        PageContact pageContact = new PageContact();
        pageContact.pageSize = pageSize;
        pageContact.pageNumber = pageNumber;
        pageContact.hasNext = false;
        pageContact.contacts = new ArrayList<>();
        if (database != null) {
            database.beginTransaction();
            Cursor cursor = null;
            cursor = database.query(TABLE_NAME,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    COLUMN_SORT_KEY + " ASC");
            try {
                int allContactsCount = cursor.getCount();
                // Ceiling division: 25 rows with a pageSize of 10 gives 2 + 1 = 3 pages.
                int allPageCount = allContactsCount / pageSize + (allContactsCount % pageSize > 0 ? 1 : 0);
                pageContact.totalCount = allContactsCount;
                if (allContactsCount > 0 && pageNumber <= allPageCount) {
                    // Example: page 3 of those 25 rows starts at index 20, and the loop reads rows
                    // 20 to 24. hasNext stays false because 3 is not below 3.
                    int startIndex = (pageNumber - 1) * pageSize;
                    pageContact.pageCount = allPageCount;
                    cursor.moveToPosition(startIndex);
                    int count = 0;
                    do {
                        Contact user = new Contact();
                        user.id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
                        user.contactId = cursor.getString(cursor.getColumnIndex(COLUMN_CONTACT_ID));
                        user.name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
                        // Phone numbers are stored as one string joined by underscores and are
                        // split back into an array here.
                        user.phones = cursor.getString(cursor.getColumnIndex(COLUMN_PHONES)).split("_");
                        user.sortkey = cursor.getInt(cursor.getColumnIndex(COLUMN_SORT_KEY));
                        pageContact.contacts.add(user);
                        ++count;
                        if (!cursor.moveToNext())//指针移动到下一位，如果cursor为最后一位返回false
                        {
                            break;
                        }
                    }
                    while (count < pageSize && startIndex + count < allContactsCount);
                    if (pageNumber < allPageCount) {
                        pageContact.hasNext = true;
                    }
                }
            } catch (Exception e) {
                // Read errors are only printed; the partly filled page is still returned.
                e.printStackTrace();
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }
            // The transaction only wraps reads, so marking it successful commits no data change.
            database.setTransactionSuccessful();
            database.endTransaction();
            database.close();
        }
        return pageContact;
    }


    /**
     * Reads every row in sort key order; returns an empty list when the table is empty or no
     * database was opened.
     */
    public List<Contact> getAllContacts() {
        List<Contact> contacts = new ArrayList<>();
        SQLiteDatabase database = openReadableDb();
        if (database != null) {
            try {
                database.beginTransaction();
                Cursor cursor = null;
                try {
                    cursor = database.query(TABLE_NAME,
                                            null,
                                            null,
                                            null,
                                            null,
                                            null,
                                            COLUMN_SORT_KEY + " ASC");
                    while (cursor.moveToNext())//指针移动到下一位，如果cursor为最后一位返回false
                    {
                        Contact user = new Contact();
                        user.id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
                        user.contactId = cursor.getString(cursor.getColumnIndex(COLUMN_CONTACT_ID));
                        user.name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
                        user.phones = cursor.getString(cursor.getColumnIndex(COLUMN_PHONES)).split("_");
                        user.sortkey = cursor.getInt(cursor.getColumnIndex(COLUMN_SORT_KEY));
                        contacts.add(user);
                    }
                } finally {
                    if (null != cursor) {
                        cursor.close();
                    }
                }
                database.setTransactionSuccessful();
            } finally {
                // Because this is in finally, the transaction is ended and the database closed
                // even when a read throws, and the exception then reaches the caller.
                database.endTransaction();
                database.close();
            }
        }
        return contacts;
    }


    /**
     * On first open SQLiteOpenHelper creates the database through onCreate; it also reopens the
     * database if an earlier call closed it.
     */
    public SQLiteDatabase openWritableDb() {
        return getWritableDatabase(getSecretKey());
    }

    public SQLiteDatabase openReadableDb() {
        return getReadableDatabase(getSecretKey());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table creation is committed only if execSQL completes without throwing.
        db.beginTransaction();
        try {
            //创建联系人表
            db.execSQL(CREATE_TABLE_SQL);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {

    }
}
