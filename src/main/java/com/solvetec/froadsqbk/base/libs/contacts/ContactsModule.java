/*
 * Reads phone contacts from the Android contacts provider, keeps those that have a mobile-format
 * number, and stores them in the contacts_list table of a SQLCipher database; it also registers
 * the three contact-related JavaScript bridge handlers. syncContacts makes two provider passes.
 * The phone rows build a map from contact id to its "_"-joined numbers, and the contacts table,
 * sorted by display name, then supplies names for the ids found in that map. The result replaces
 * the table in one transaction, and the row count is saved through PreferenceStore. getSortKey and
 * PHONE_REGEX are shared with OpenMyContact.
 */
package com.solvetec.froadsqbk.base.libs.contacts;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.support.annotation.MainThread;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.contacts.jsbridge.CheckContactPermission;
import com.solvetec.froadsqbk.base.libs.contacts.jsbridge.OpenContactSettings;
import com.solvetec.froadsqbk.base.libs.contacts.jsbridge.OpenMyContact;
import com.solvetec.froadsqbk.base.libs.database.ContactsDbHelper;
import com.solvetec.froadsqbk.base.libs.database.PreferenceStore;
import com.solvetec.froadsqbk.base.libs.managers.ModulesManager;
import com.solvetec.froadsqbk.base.libs.managers.ModuleManager;
import com.solvetec.froadsqbk.base.libs.managers.events.ModuleEvent2;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsBridgeManager;
import com.solvetec.froadsqbk.base.libs.managers.permission.PermissionUtil;
import com.solvetec.froadsqbk.base.libs.models.Contact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * Registered module whose key string must match the one getInstance looks up, or the cast in
 * getInstance would fail.
 */
public class ContactsModule implements ModuleManager {

    private static final String logTag = "a";
    private static final String OPEN_MY_CONTACT = "FFT_NativeOpenMyContact";
    private static final String CHECK_PERMISSION = "FFT_NativeCheckContactPermission";
    private static final String CONTACT_SETTING = "FFT_NativeContactSetting";
    /**
     * In-memory contact cache returned as the same list by getContacts; syncContacts never assigns
     * it, and OpenMyContact.sendAllContacts fills it by adding to the returned list.
     */
    private List<Contact> contacts = new ArrayList<>();

    private Pattern phonePattern;
    /**
     * Accepts an optional "+86" or "86" prefix followed by 1 and ten more digits, e.g.
     * "13812345678" or "+8613812345678"; the whole string must match.
     */
    public static final String PHONE_REGEX = "^((\\+86)|(86))?1\\d{10}$";

    public ContactsModule() {
        phonePattern = Pattern.compile(PHONE_REGEX);
    }

    /**
     * Returns the first pinyin letter (or latin letter) of the name; 123 ('{') sorts names
     * without such a letter after all letters.
     */
    public static int getSortKey(String name) {
        int sortkey = 123;
        if (name != null && name.length() > 0) {
            // Only the first character counts, and for a character with several readings the first
            // pinyin string is used.
            String[] array = PinyinHelper.toHanyuPinyinStringArray(name.charAt(0));
            if (array != null && array.length > 0) {
                sortkey = (int) array[0].charAt(0);
            } else {
                // Reached when no pinyin is returned, e.g. "Zoe" gives 90 ('Z') while "1abc" keeps
                // 123.
                char ch = name.charAt(0);
                if (ch >= 'A' && ch <= 'Z' || ch >= 'a' && ch <= 'z') {
                    sortkey = (int) ch;
                }
            }
        }
        return sortkey;
    }

    /**
     * Fetches the instance that ModulesManager holds under the same key that getModuleKey returns,
     * rather than creating one.
     */
    public static synchronized ContactsModule getInstance() {
        return (ContactsModule) ModulesManager.getInstance()
                .getModuleManager("com.solvetec.froadsqbk.base.libs.modules.contacts.ContactsManager");
    }

    public @MainThread List<Contact> getContacts() {
        return contacts;
    }

    /**
     * Runs blocking provider queries and database writes on the calling thread; nothing is written
     * unless the contacts query returns a cursor.
     */
    public void syncContacts(Context context) {
        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        ContentResolver cr = context.getContentResolver();
        List<Contact> contacts = new ArrayList<>();
        // contact id -> mobile numbers joined with "_"
        Map<String, String> id2PhoneList = new HashMap<>();
        // A null projection returns all columns, so CONTACT_ID and NUMBER are found by name.
        Cursor pic = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
        if (pic != null) {
            try {
                while (pic.moveToNext()) {
                    String contactsID = pic.getString(pic.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                    String phone = pic.getString(pic.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    if (phone != null && !"".equals(phone)) {
                        // Separators are stripped before matching, so "+86 138-1234-5678" becomes
                        // "+8613812345678" and passes.
                        phone = phone.replace("-", "");
                        phone = phone.replace(" ", "");
                        Matcher m = phonePattern.matcher(phone);
                        // Numbers that fail the pattern, such as landlines, are dropped; a contact
                        // left with none is excluded in the second pass.
                        if (m.matches()) {
                            String phones = id2PhoneList.get(contactsID);
                            if (phones == null) {
                                id2PhoneList.put(contactsID, phone);
                            } else {
                                // Several numbers of one contact end up as
                                // "13800000000_13900000000"; OpenMyContact splits on "_" to undo
                                // this, and a repeated number is kept twice.
                                id2PhoneList.put(contactsID, phones + "_" + phone);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (pic != null) {
                    pic.close();
                }
            }
        }

        // Only contacts flagged as having a phone number are read, ordered by display name, which
        // becomes the row order in the table.
        Cursor cursor = cr.query(uri, new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts
                .DISPLAY_NAME_PRIMARY}, "has_phone_number=1", null, "display_name ASC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String contactId = cursor.getString(0);
                    String name = cursor.getString(1);
                    String phones = id2PhoneList.get(contactId);
                    // Contacts whose numbers all failed the pattern have no map entry and are
                    // skipped.
                    if (phones != null) {
                        Contact contact = new Contact();
                        contact.name = name;
                        contact.contactId = contactId;
                        contact.sortkey = getSortKey(name);
                        contact.phone = phones;
                        contacts.add(contact);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            final int syncSize = contacts.size();
            SQLiteDatabase db = null;
            try {
                // If opening the database fails, db stays null, the write is skipped, and the old
                // table rows are kept.
                db = ContactsDbHelper.getInstance().openWritableDb();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (db != null) {
                try {
                    db.beginTransaction();
                    // The stored size is set to 0 before the delete and set to syncSize only after
                    // setTransactionSuccessful, so a failure in between leaves it at 0.
                    PreferenceStore.setSyncContactsSize(0);
                    // Every old row is deleted and all rows are re-inserted inside the
                    // transaction, so the table is fully replaced or, on rollback, left as it was.
                    db.delete("contacts_list", null, null);
                    for (int i = 0; i < syncSize; i++) {
                        Contact contact = contacts.get(i);
                        db.execSQL("INSERT INTO contacts_list (contactId,name,phones,sortKey)" +
                                        " VALUES (?,?,?,?)", new Object[]{contact.contactId, contact.name, contact
                                        .phone, contact.sortkey});
                    }
                    db.setTransactionSuccessful();
                    PreferenceStore.setSyncContactsSize(syncSize);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        // endTransaction commits only if setTransactionSuccessful ran and
                        // otherwise rolls back; the inTransaction check covers a failure in
                        // beginTransaction.
                        if (db.inTransaction()) db.endTransaction();
                        db.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    @Override
    public String getModuleKey() {
        return "com.solvetec.froadsqbk.base.libs.modules.contacts.ContactsManager";
    }

    @Override
    public void onAppStart() {

    }

    @Override
    public void onAppStartAsync() {
        // Binds each JavaScript method name to the handler class that the bridge instantiates for
        // it.
        JsBridgeManager.getInstance()
                .registerHandler(OPEN_MY_CONTACT, OpenMyContact.class);
        JsBridgeManager.getInstance()
                .registerHandler(CHECK_PERMISSION, CheckContactPermission.class);
        JsBridgeManager.getInstance()
                .registerHandler(CONTACT_SETTING, OpenContactSettings.class);
        // Below API 23 the contacts permission is granted at install time, so the app's
        // sync-on-start setting decides; from 23 on, only the runtime grant is checked.
        if (Build.VERSION.SDK_INT < 23) {
            try {
                if (SQApplication.getApp().getSocialBank().isSyncContactWhenAppStart()) {
                    syncContacts(SQApplication.getAppContext());
                }
            } catch (Exception e) {
                SQLog.e(logTag, "exception", e);
            }
        } else {
            int permission = PermissionUtil.hasPermission(SQApplication.getAppContext(), Manifest
                    .permission.READ_CONTACTS);
            SQLog.d(logTag, "onAppStartAsync permission:" + permission);
            if (permission == PackageManager.PERMISSION_GRANTED) {
                SQLog.d(logTag, "onAppStartAsync PERMISSION_GRANTED");
                try {
                    syncContacts(SQApplication.getAppContext());
                } catch (Exception e) {
                    SQLog.e(logTag, "exception", e);
                }
            }
        }
    }

    @Override
    public void onModuleEvent(ModuleEvent2 event) {

    }

    @Override
    public void onModuleUpgrade(String oldVersion, String newVersion) {

    }
}
