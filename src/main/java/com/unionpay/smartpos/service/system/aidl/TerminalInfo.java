/*
 * Value object of three strings that crosses process boundaries as a Parcelable. writeToParcel and
 * the Parcel constructor must handle the fields in the same order, because a parcel carries no
 * field names. CREATOR is what the platform uses to rebuild an instance or an array of them.
 */
package com.unionpay.smartpos.service.system.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Terminal information the smart-POS system service reports: version code, serial number and
 * the terminal's unique serial number (TUSN).
 */
public class TerminalInfo implements Parcelable {
  private String versioncode;
  private String sn;
  private String tusn;

  public TerminalInfo(String versioncode, String sn, String tusn) {
    this.versioncode = versioncode;
    this.sn = sn;
    this.tusn = tusn;
  }

  /**
   * Reads in exactly the order writeToParcel writes: versioncode, then sn, then tusn.
   */
  protected TerminalInfo(Parcel in) {
    versioncode = in.readString();
    sn = in.readString();
    tusn = in.readString();
  }

  public String getVersioncode() {
    return versioncode;
  }

  public String getSn() {
    return sn;
  }

  public String getTusn() {
    return tusn;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(versioncode);
    dest.writeString(sn);
    dest.writeString(tusn);
  }

  @Override
  public int describeContents() {
    // 0 because no file descriptors are written.
    return 0;
  }

  public static final Creator<TerminalInfo> CREATOR = new Creator<TerminalInfo>() {
    @Override
    public TerminalInfo createFromParcel(Parcel in) {
      return new TerminalInfo(in);
    }

    @Override
    public TerminalInfo[] newArray(int size) {
      // Used by the platform to build a typed array when several of these are unparceled.
      return new TerminalInfo[size];
    }
  };
}
