/*
 * Lists the device contacts from AddressListUtil.loadContacts as "name  number" rows. On a tap it
 * posts a ContactClickEvent built from the launching intent's extras and the contact at that row.
 */
package com.brinevik.mbank.app.android.activity.contacts;

import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.utils.address.AddressListUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's contacts, A-Z; a tap posts a ContactClickEvent with the asker's "hashcode" and
 * "callback" extras, and the asker closes this screen.
 */
public class ContactsActivity extends YTBaseActivity {

    private ListView listView;
    /**
     * Starts as an empty list and initData replaces it. Its order must match the adapter rows,
     * because a tap indexes into it by position.
     */
    private List<SortModel> contacts = new ArrayList<>();

    @Override
    protected int getContentLayout() {
        return R.layout.activity_contacts;
    }

    @Override
    protected void initGui() {
        // listView must be found here before initAction and initData use it, or both fail on null.
        listView = (ListView) findViewById(R.id.lv_contacts);
    }

    @Override
    protected void initAction() {
        // The extras are read at tap time. Without "hashcode" the event carries 0, and without
        // "callback" it carries null.
        listView.setOnItemClickListener((parent, view, position, id) -> EventBus.getDefault().post(new ContactClickEvent(
                getIntent().getIntExtra("hashcode", 0), getIntent().getStringExtra("callback"), contacts.get(position), this)));
    }

    @Override
    protected void initData() {
        List<SortModel> loaded = AddressListUtil.loadContacts(this);
        // A null result from loadContacts becomes an empty list, so the screen shows no rows
        // instead of failing.
        contacts = loaded == null ? new ArrayList<SortModel>() : loaded;
        List<String> rows = new ArrayList<>();
        for (SortModel contact : contacts) {
            rows.add(contact.name + "  " + contact.number);
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }
}
