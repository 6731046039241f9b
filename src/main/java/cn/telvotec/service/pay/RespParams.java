/*
 * Carries a result code and a detail string between processes as a Parcelable, writing and reading
 * the long first and the string second.
 */
package cn.telvotec.service.pay;

import android.os.Parcel;
import android.os.Parcelable;

public class RespParams implements Parcelable {
    /**
     * These field defaults remain only when the no-argument constructor is used; the other two
     * constructors overwrite both fields.
     */
    private long code = 1L;
    private String detail = "resultDetail";

    public RespParams() {
    }

    public RespParams(long code, String detail) {
        this.code = code;
        this.detail = detail;
    }

    public long getCode() {
        return code;
    }

    public void setCode(long c) {
    	code = c;
    }

    public void setDetail(String d) {
        detail = d;
    }

    public String getDetail() {
        return detail;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(code);
        dest.writeString(detail);
    }

    /**
     * Reads the fields in the same order that writeToParcel writes them; reordering either side
     * would misread the data.
     */
    protected RespParams(Parcel in) {
        code = in.readLong();
        detail = in.readString();
    }

    /**
     * Proxy2 uses this to rebuild the result after a 1 marker.
     */
    public static final Creator<RespParams> CREATOR = new Creator<RespParams>() {
        @Override
        public RespParams createFromParcel(Parcel source) {
            return new RespParams(source);
        }

        @Override
        public RespParams[] newArray(int size) {
            return new RespParams[size];
        }
    };
}
