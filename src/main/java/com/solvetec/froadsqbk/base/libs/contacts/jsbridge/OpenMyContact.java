/*
 * Serves one page of phone contacts to a JavaScript bridge caller, as {"contactList":[...],
 * "page":{...}} JSON. processRequest reads pageSize and pageNumber, then asks PermissionManager
 * for the contacts permissions. If they are granted, sendAllContacts pages the contact list in
 * memory, filling it from the provider when ContactsModule's cached list is empty. If they are
 * not, sendContactPage takes the page from ContactsDbHelper. Each phone number of a contact
 * becomes its own list item with the same name and tag.
 */
package com.solvetec.froadsqbk.base.libs.contacts.jsbridge;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.annotation.MainThread;
import android.webkit.WebView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.android.utils.ToastUtil;
import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.contacts.ContactsModule;
import com.solvetec.froadsqbk.base.libs.database.ContactsDbHelper;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.JsBridgeServiceBase;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.TransferDataService;
import com.solvetec.froadsqbk.base.libs.models.Contact;
import com.solvetec.froadsqbk.base.libs.models.ContactItem;
import com.solvetec.froadsqbk.base.libs.models.PageContact;
import com.solvetec.froadsqbk.base.libs.utils.JsonUtil;
import com.solvetec.froadsqbk.base.libs.utils.SafeParser;
import com.solvetec.froadsqbk.permission2.PermissionManager;
import com.solvetec.froadsqbk.permission2.SettingsCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OpenMyContact extends JsBridgeServiceBase {

    private static final String logTag = "b";
    /**
     * Set in processRequest before the permission request, and read later by the callback's send
     * methods; pageSize is above 0 by then, but pageNumber can be 0 or negative.
     */
    private int pageSize;
    private int pageNumber;

    public OpenMyContact(JsToNativeMessage request) {
        super(request);
    }

    public OpenMyContact(JsToNativeMessage request, TransferDataService transferDataService) {
        super(request, transferDataService);
    }

    /**
     * Contacts with a null phones array are skipped; the others yield one item per number.
     */
    private JSONArray toJsonArray(List<Contact> contacts) {
        List<ContactItem> jsonContacts = new ArrayList<>();
        int size = contacts.size();
        for (int i = 0; i < size; i++) {
            Contact contact = contacts.get(i);
            ContactItem item = new ContactItem();
            if (contact.phones != null) {
                item.setName(contact.name);
                // 123 marks a name with no leading letter, shown under "#"; otherwise the key is
                // cast back to its character, e.g. 122 gives the tag "z".
                if (contact.sortkey == 123) {
                    item.setTag("#");
                } else {
                    item.setTag((char) contact.sortkey + "");
                }
                item.setPhone(contact.phones[0]);
                jsonContacts.add(item);
                // one entry per further phone number of the same contact
                for (int j = 1; j < contact.phones.length; j++) {
                    // Built from the first item, so name and tag carry over and only the phone
                    // differs.
                    ContactItem newItem = new ContactItem(item);
                    newItem.setPhone(contact.phones[j]);
                    jsonContacts.add(newItem);
                }
            }
        }
        return (JSONArray) JSON.toJSON(jsonContacts);
    }

    private void sendContactPage() {
        // Page size, count and hasNext come from ContactsDbHelper as it computed them, not from
        // the local rules in sendAllContacts.
        PageContact pageContact = ContactsDbHelper.getInstance().getContactPage(pageNumber, this.pageSize);
        JSONObject root = new JSONObject();

        JSONObject page = new JSONObject();
        page.put("pageSize", pageContact.pageSize);
        page.put("pageNumber", pageContact.pageNumber);
        page.put("pageCount", pageContact.pageCount);
        page.put("totalCount", pageContact.totalCount);
        page.put("hasNext", pageContact.hasNext);

        root.put("contactList", toJsonArray(pageContact.contacts));
        root.put("page", page);

        onData(root.toJSONString());
    }

    /**
     * Builds the page from ContactsModule's shared list, so once that list is filled, later
     * requests reuse it without querying the provider.
     */
    private @MainThread void sendAllContacts() {
        List<ContactItem> contactItems = new ArrayList<>();
        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        ContentResolver cr = SQApplication.getAppContext().getContentResolver();
        List<Contact> contacts = ContactsModule.getInstance().getContacts();
        // The rebuild adds straight into the shared list returned by getContacts, which fills
        // ContactsModule's cache.
        if (contacts.isEmpty()) {
            // contact id -> mobile numbers joined with "_"
            Map<String, String> id2PhoneList = new HashMap<>();
            Cursor pic = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
            if (pic != null) {
                try {
                    // Uses the same pattern and "_" joining as ContactsModule.syncContacts, so the
                    // filtered numbers match what that method stores.
                    final Pattern phonePattern = Pattern.compile(ContactsModule.PHONE_REGEX);
                    while (pic.moveToNext()) {
                        String contactsID = pic.getString(pic.getColumnIndex(ContactsContract.CommonDataKinds
                                .Phone.CONTACT_ID));
                        String phone = pic.getString(pic.getColumnIndex(ContactsContract.CommonDataKinds.Phone
                                .NUMBER));
                        if (phone != null && !"".equals(phone)) {
                            phone = phone.replace("-", "");
                            phone = phone.replace(" ", "");
                            Matcher m = phonePattern.matcher(phone);
                            if (m.matches()) {
                                String phones = id2PhoneList.get(contactsID);
                                if (phones == null) {
                                    id2PhoneList.put(contactsID, phone);
                                } else {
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

            Cursor cursor = cr.query(uri, new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts
                            .DISPLAY_NAME_PRIMARY}, "has_phone_number = 1", null,
                    "display_name ASC");
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        String contactId = cursor.getString(0);
                        String name = cursor.getString(1);
                        String phones = id2PhoneList.get(contactId);
                        if (phones != null) {
                            Contact contact = new Contact();
                            contact.name = name;
                            contact.contactId = contactId;
                            contact.sortkey = ContactsModule.getSortKey(name);
                            // Reverses the "_" join, e.g. "13800000000_13900000000" becomes two
                            // numbers.
                            contact.phones = phones.split("_");
                            contacts.add(contact);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }
            }
            // Collections.sort is stable, so contacts with equal sort keys keep the display-name
            // order of the query.
            Collections.sort(contacts, new Comparator<Contact>() {
                @Override
                public int compare(Contact lhs, Contact rhs) {
                    return lhs.sortkey - rhs.sortkey;
                }
            });
        }

        final int totalCount = contacts.size();
        // Ceiling division, e.g. 45 contacts with pageSize 20 gives 2 + 1 = 3 pages.
        int pageCount = totalCount / pageSize + (totalCount % pageSize > 0 ? 1 : 0);
        // Computed as a long so that (pageNumber - 1) * pageSize cannot overflow an int;
        // pageNumber 0 gives a negative start.
        long start = ((long) pageNumber - 1) * pageSize;
        // An out-of-range start jumps to the end and yields an empty page, e.g. pageNumber 0, or
        // pageNumber 4 with 45 contacts and pageSize 20.
        int index = (start < 0 || start > totalCount) ? totalCount : (int) start;
        // pageSize counts contacts, not items, so a page holds more than pageSize items when
        // contacts have extra numbers; page 3 of 45 takes indexes 40 to 44.
        for (int count = 0; count < pageSize && index < totalCount; count++, index++) {
            ContactItem contactItem = new ContactItem();
            Contact contact = contacts.get(index);
            contactItem.setName(contact.name);
            if (contact.sortkey == 123) {
                contactItem.setTag("#");
            } else {
                contactItem.setTag((char) contact.sortkey + "");
            }
            contactItem.setPhone(contact.phones[0]);
            contactItems.add(contactItem);
            for (int j = 1; j < contact.phones.length; j++) {
                ContactItem newItem = new ContactItem(contactItem);
                newItem.setPhone(contact.phones[j]);
                contactItems.add(newItem);
            }
        }

        JSONObject root = new JSONObject();

        // True when the loop stopped because the page was full, e.g. page 2 of 45 ends at index
        // 40.
        boolean hasNext = index < totalCount;
        JSONObject page = new JSONObject();
        page.put("pageSize", pageSize);
        page.put("pageNumber", pageNumber);
        page.put("pageCount", pageCount);
        page.put("totalCount", totalCount);
        page.put("hasNext", hasNext);

        root.put("contactList", JSON.toJSON(contactItems));
        root.put("page", page);

        onData(root.toJSONString());
    }

    @Override
    public void processRequest(WebView webView) {
        // Values missing or unparsable in the params are read as 0 by parseIntOrZero.
        Map<String, String> data = JsonUtil.paseJson(bridge.getParams());
        pageSize = SafeParser.parseIntOrZero(data.get("pageSize"));
        pageNumber = SafeParser.parseIntOrZero(data.get("pageNumber"));
        // A non-positive pageSize ends the request with a log entry only, so the caller gets no
        // onData reply.
        if (pageSize <= 0) {
            SQLog.e(logTag, "pageSize must be greater than 0");
            return;
        }

        final Context context = SQApplication.getAppContext();
        // Asks for both read and write contacts permissions; the callback chooses between live
        // provider data and the stored table.
        PermissionManager.getInstance()
                .request(context, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
                .setCallback(new SettingsCallback() {
                    @Override
                    public void onResult(boolean hasPermission) {
                        if (hasPermission) {
                            sendAllContacts();
                        } else {
                            sendContactPage();
                        }
                    }

                    // Shows a long toast asking the user to enable the permission, then returns
                    // true.
                    @Override
                    public boolean isSettingsRequired() {
                        ToastUtil.showMessage(context,
                                "请先在权限设置页面打开读取联系人权限", Toast.LENGTH_LONG);
                        return true;
                    }
                })
                .request();
    }
}
