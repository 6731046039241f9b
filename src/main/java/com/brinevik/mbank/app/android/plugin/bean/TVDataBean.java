package com.brinevik.mbank.app.android.plugin.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.brinevik.android.entity.YTBaseVo;

/**
 * Implementing Parcelable lets Android pass this bean between components. The field values are
 * flattened into a Parcel as six strings in a fixed order.
 */
public class TVDataBean extends YTBaseVo implements Parcelable {

    /**
     * Reads the strings in exactly the order writeToParcel writes them. If the two orders differ,
     * values land in the wrong fields, for example mobileNo receiving TranId.
     */
    protected TVDataBean(Parcel in) {
        TranId = in.readString();
        mobileNo = in.readString();
        payRem = in.readString();
        extendData = in.readString();
        title = in.readString();
        uniqueValue = in.readString();
    }

    /**
     * Android finds this public static CREATOR field by name when it rebuilds the object from a
     * Parcel. newArray only allocates an array of nulls of the requested size.
     */
    public static final Creator<TVDataBean> CREATOR = new Creator<TVDataBean>() {
        @Override
        public TVDataBean createFromParcel(Parcel in) {
            return new TVDataBean(in);
        }

        @Override
        public TVDataBean[] newArray(int size) {
            return new TVDataBean[size];
        }
    };

    /**
     * Creates an empty bean whose six fields are null until the setters fill them.
     */
    public TVDataBean() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors or other special objects are written to the
        // Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fixed write order: TranId, mobileNo, payRem, extendData, title, uniqueValue. Adding a
        // field means writing it here and reading it at the same position in the Parcel
        // constructor.
        dest.writeString(TranId);
        dest.writeString(mobileNo);
        dest.writeString(payRem);
        dest.writeString(extendData);
        dest.writeString(title);
        dest.writeString(uniqueValue);
    }

    private String TranId;
    private String mobileNo;
    private String payRem;
    private String extendData;
    private String title;
    private String uniqueValue;


    public String getTranId() {
        return TranId;
    }

    public void setTranId(String TranId) {
        this.TranId = TranId;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getPayRem() {
        return payRem;
    }

    public void setPayRem(String payRem) {
        this.payRem = payRem;
    }

    public String getExtendData() {
        return extendData;
    }

    public void setExtendData(String extendData) {
        this.extendData = extendData;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUniqueValue() {
        return uniqueValue;
    }

    public void setUniqueValue(String uniqueValue) {
        this.uniqueValue = uniqueValue;
    }

}
