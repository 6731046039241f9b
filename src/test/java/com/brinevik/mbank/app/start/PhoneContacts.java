package com.brinevik.mbank.app.start;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * The phone's contacts (its contacts provider, com.android.contacts) for the start runs: the
 * people a test puts in, answered on the phone-number list and on a picked contact's address,
 * as the phone's provider answers them.
 */
public class PhoneContacts extends ContentProvider {

    /** id, name, phone numbers */
    static final Object[][] PEOPLE = {
            {1L, "张三", new String[] {"138-0013-8000"}},
            {2L, "李四", new String[] {"+86 139 0000 1111", "010-6655 4433"}},
    };

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
            // one row a number; "contact_id = N" keeps one person's numbers
            String[] columns = {"_id", "contact_id", "display_name", "data1", "sort_key"};
            MatrixCursor c = new MatrixCursor(columns);
            long row = 100;
            for (Object[] p : PEOPLE) {
                if (selection != null && !selection.replace(" ", "").equals(ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + p[0])) continue;
                for (String number : (String[]) p[2]) c.addRow(new Object[] {row++, p[0], p[1], number, p[1]});
            }
            return c;
        }
        if (uri.toString().startsWith(ContactsContract.Contacts.CONTENT_URI.toString() + "/")) {
            long id = Long.parseLong(uri.getLastPathSegment());
            MatrixCursor c = new MatrixCursor(new String[] {"_id", "display_name"});
            for (Object[] p : PEOPLE) {
                if (p[0].equals(id)) c.addRow(new Object[] {p[0], p[1]});
            }
            return c;
        }
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
