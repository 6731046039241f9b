package com.brinevik.mbank.app.android.activity.contacts;

import android.app.Activity;

import com.brinevik.android.entity.YTBaseVo;

/**
 * Posted on the EventBus when the user picks a contact in ContactsActivity: the picked contact,
 * the hash code of the view (or web view) that asked, the JS function to call back, and the
 * picker screen, which the receiver closes.
 */
public class ContactClickEvent extends YTBaseVo {

    public int hashCode;
    public String calllback;
    public SortModel model;
    public transient Activity activity;

    public ContactClickEvent(int hashCode, String calllback, SortModel model, Activity activity) {
        this.hashCode = hashCode;
        this.calllback = calllback;
        this.model = model;
        this.activity = activity;
    }
}
