// Stand-in for the vendor eID service apps' binder contract (cn.telvotec.service): a call's
// result code (0 on success) and its text.
package cn.telvotec.service;

import android.os.Parcel;
import android.os.Parcelable;

public class RespParams implements Parcelable {
    private long resultCode;
    private String resultDetail;

    public RespParams(long resultCode, String resultDetail) {
        this.resultCode = resultCode;
        this.resultDetail = resultDetail;
    }

    public long getResultCode() {
        return resultCode;
    }

    public String getResultDetail() {
        return resultDetail;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(resultCode);
        dest.writeString(resultDetail);
    }

    public static final Creator<RespParams> CREATOR = new Creator<RespParams>() {
        @Override
        public RespParams createFromParcel(Parcel in) {
            return new RespParams(in.readLong(), in.readString());
        }

        @Override
        public RespParams[] newArray(int size) {
            return new RespParams[size];
        }
    };
}
