/*
 * Carries what ContactsActivity posts on the default EventBus for each tapped row: the asker's
 * hashCode and calllback extras, the tapped SortModel and that Activity, so a subscriber can
 * answer the asker and close the screen.
 */
package com.brinevik.mbank.app.android.activity.contacts;

import android.app.Activity;

/**
 * 通讯录选中联系人事件(EventBus)：发起页面控件的hashCode、H5回调方法名、选中的联系人及通讯录页面
 */
public class ContactClickEvent {
    public int hashCode;
    public String calllback;
    public SortModel model;
    public Activity activity;

    public ContactClickEvent(int hashCode, String calllback, SortModel model, Activity activity) {
        this.hashCode = hashCode;
        this.calllback = calllback;
        this.model = model;
        this.activity = activity;
    }
}
