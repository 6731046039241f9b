/*
 * Holds one page of contacts with its paging counters, and implements Parcelable so it can be
 * passed between Android components. The Parcel constructor must read fields in exactly the order
 * writeToParcel writes them.
 */
package com.solvetec.froadsqbk.base.libs.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 分页通讯录
 */
public class PageContact implements Parcelable {

    public List<Contact> contacts;
    public int pageSize;
    public int pageNumber;
    public int pageCount;

    // 共多少个联系人
    public int totalCount;
    public boolean hasNext;

    public PageContact() {
    }

    protected PageContact(Parcel in) {
        this.contacts = in.createTypedArrayList(Contact.CREATOR);
        this.pageSize = in.readInt();
        this.pageNumber = in.readInt();
        this.pageCount = in.readInt();
        this.totalCount = in.readInt();
        // A boolean is stored as a byte. Any non-zero byte reads back as true.
        this.hasNext = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(contacts);
        dest.writeInt(this.pageSize);
        dest.writeInt(this.pageNumber);
        dest.writeInt(this.pageCount);
        dest.writeInt(this.totalCount);
        dest.writeByte(this.hasNext ? (byte) 1 : (byte) 0);
    }

    /**
     * Android uses this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<PageContact> CREATOR = new Creator<PageContact>() {
        @Override
        public PageContact createFromParcel(Parcel in) {
            return new PageContact(in);
        }

        @Override
        public PageContact[] newArray(int size) {
            return new PageContact[size];
        }
    };
}
