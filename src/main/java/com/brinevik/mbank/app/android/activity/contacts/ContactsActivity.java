package com.brinevik.mbank.app.android.activity.contacts;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brinevik.mbank.app.utils.address.AddressListUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录选择：按拼音排序列出手机联系人，点击后以ContactClickEvent通知发起方
 * (extras: hashcode 发起控件的hashCode, callback H5回调方法名)
 */
public class ContactsActivity extends Activity {

    private List<SortModel> contacts;
    private int hashcode;
    private String callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            hashcode = extras.getInt("hashcode");
            callback = extras.getString("callback");
        }
        contacts = AddressListUtil.loadContacts(this);
        if (contacts == null) {
            contacts = new ArrayList<>();
        }
        List<String> rows = new ArrayList<>();
        for (SortModel model : contacts) {
            rows.add(model.sortLetters + "  " + model.name + "  " + model.number);
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        listView.setOnItemClickListener((parent, view, position, id) ->
                EventBus.getDefault().post(new ContactClickEvent(hashcode, callback, contacts.get(position), this)));
        setContentView(listView);
    }
}
