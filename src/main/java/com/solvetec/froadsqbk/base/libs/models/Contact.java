/*
 * Holds an address-book contact passed between Android components as a Parcelable. phone keeps the
 * numbers joined with "_" for storage, and phones holds them split. The Parcel constructor and
 * writeToParcel must move the fields in one shared order.
 */
package com.solvetec.froadsqbk.base.libs.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 通讯录联系人：phone 为以 "_" 连接的号码串（存库用），phones 为拆开的号码数组。
 */
public class Contact implements Parcelable {
    public int id;
    public String contactId;
    public String name;
    public String phone;
    public String[] phones;
    public int sortkey;

    public Contact() {
    }

    /**
     * Reads int, three strings, a string array, then int, matching writeToParcel step for step. A
     * new field must go at the same position in both methods, or every later field is read
     * shifted.
     */
    protected Contact(Parcel in) {
        this.id = in.readInt();
        this.contactId = in.readString();
        this.name = in.readString();
        this.phone = in.readString();
        this.phones = in.createStringArray();
        this.sortkey = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.contactId);
        dest.writeString(this.name);
        dest.writeString(this.phone);
        dest.writeStringArray(this.phones);
        dest.writeInt(this.sortkey);
    }

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written.
        return 0;
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild Contacts and Contact arrays
     * from a Parcel.
     */
    public static final Creator<Contact> CREATOR = new Creator<Contact>() {
        @Override
        public Contact createFromParcel(Parcel source) {
            return new Contact(source);
        }

        @Override
        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };
}
