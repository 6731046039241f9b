/*
 * Holds the settings and user details needed to start the eID service, checks that the required
 * ones are present, and carries them between Android components as a Parcelable. Both check
 * methods read the open type from GlobalBeanManager each time they run, so the same object can
 * pass or fail depending on that global value at the moment of the call. getIDSEConfig turns the
 * eid address, port, app id and key number into a fresh IDSEConfig.
 */
package cn.com.solvetec.eid.unify.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.solvetec.eid.unify.manager.GlobalBeanManager;
import cn.com.solvetec.eid.unify.utils.StringUtil;

public class ConfigInfo implements Parcelable {

    private String baseUrl;
    private String idcarrier;
    private String name;
    private String idnum;
    private String mobile;
    private String orgNo;
    private String branchNo;
    private String legalNo;
    private String outletNum;
    private String tellerNum;
    private String mAppId;
    private String eidIp;
    /**
     * Ints default to 0, and that 0 reaches getIDSEConfig and the parcel if the setter is never
     * called.
     */
    private int eidPort;
    private int eidkeyNum;
    private String sn;

    /**
     * 初始化必填：baseUrl、name、idnum、mobile、branchNo、legalNo、outletNum、tellerNum、mAppId、eidIP
     *
     * @return 必填参数是否齐全
     */
    public boolean checkInitParams(int type) {
        // Fetched on every call rather than cached, so a change to the global open type applies
        // from the next check.
        String solsaLiaOpenType = GlobalBeanManager.getInstance().getSolsaLiaOpenType();

        // Each half is an implication. With open type "0" all ten listed fields must be non-empty
        // and orgNo is not checked. With "1" only mAppId and eidIp are needed, plus baseUrl when
        // type is 1. Any other open type, null included, makes both halves true. Example: open
        // type "1", type 2, empty baseUrl, mAppId and eidIp set gives true; the same with type 1
        // gives false.
        return (!"0".equals(solsaLiaOpenType) || (!StringUtil.isEmpty(baseUrl) && !StringUtil.isEmpty(name) &&
                !StringUtil.isEmpty(idnum) && !StringUtil.isEmpty(mobile) &&
                !StringUtil.isEmpty(branchNo) && !StringUtil.isEmpty(legalNo) && !StringUtil.isEmpty(outletNum) &&
                !StringUtil.isEmpty(tellerNum) && !StringUtil.isEmpty(mAppId) && !StringUtil.isEmpty(eidIp)))

                && (!"1".equals(solsaLiaOpenType) || (
                (type != 1 || !StringUtil.isEmpty(baseUrl)) && !StringUtil.isEmpty(mAppId) && !StringUtil.isEmpty(eidIp))
        );
    }

    /**
     * 重设pin初始化必填：baseUrl、branchNo、legalNo、outletNum、tellerNum、mAppId、eidIP
     *
     * @return 必填参数是否齐全
     */
    public boolean checkResetPinInitParams(int type) {
        String solsaLiaOpenType = GlobalBeanManager.getInstance().getSolsaLiaOpenType();

        // Same two-branch rule as checkInitParams, except that open type "0" does not ask for
        // name, idnum or mobile. For example, those three empty and the other seven set returns
        // true.
        return (!"0".equals(solsaLiaOpenType) || (!StringUtil.isEmpty(baseUrl) &&
                !StringUtil.isEmpty(branchNo) && !StringUtil.isEmpty(legalNo) && !StringUtil.isEmpty(outletNum) &&
                !StringUtil.isEmpty(tellerNum) && !StringUtil.isEmpty(mAppId) && !StringUtil.isEmpty(eidIp)))
                &&
                (!"1".equals(solsaLiaOpenType) || ((type != 1 || !StringUtil.isEmpty(baseUrl)) && !StringUtil.isEmpty(mAppId) && !StringUtil.isEmpty(eidIp)));
    }

    /**
     * Lets Android rebuild instances from a Parcel; newArray only allocates, so every slot starts
     * null.
     */
    public static final Parcelable.Creator<ConfigInfo> CREATOR = new Creator<ConfigInfo>() {
        @Override
        public ConfigInfo createFromParcel(Parcel source) {
            return new ConfigInfo(source);
        }

        @Override
        public ConfigInfo[] newArray(int size) {
            return new ConfigInfo[size];
        }
    };

    /**
     * Used when the object is filled through the setters instead of from a Parcel.
     */
    public ConfigInfo() {

    }

    /**
     * Reads twelve strings then two ints in the sequence writeToParcel writes them; Parcel values
     * carry no names, so a mismatch silently puts data into the wrong fields.
     */
    protected ConfigInfo(Parcel in) {
        this.baseUrl = in.readString();
        this.name = in.readString();
        this.idnum = in.readString();
        this.mobile = in.readString();
        this.orgNo = in.readString();
        this.branchNo = in.readString();
        this.legalNo = in.readString();
        this.outletNum = in.readString();
        this.tellerNum = in.readString();
        this.mAppId = in.readString();
        this.eidIp = in.readString();
        this.sn = in.readString();
        this.eidPort = in.readInt();
        this.eidkeyNum = in.readInt();
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getIdcarrier() {
        return idcarrier;
    }

    public void setIdcarrier(String idcarrier) {
        this.idcarrier = idcarrier;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdnum() {
        return idnum;
    }

    public void setIdnum(String idnum) {
        this.idnum = idnum;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getOrgNo() {
        return orgNo;
    }

    public void setOrgNo(String orgNo) {
        this.orgNo = orgNo;
    }

    public String getBranchNo() {
        return branchNo;
    }

    public void setBranchNo(String branchNo) {
        this.branchNo = branchNo;
    }

    public String getLegalNo() {
        return legalNo;
    }

    public void setLegalNo(String legalNo) {
        this.legalNo = legalNo;
    }

    public String getOutletNum() {
        return outletNum;
    }

    public void setOutletNum(String outletNum) {
        this.outletNum = outletNum;
    }

    public String getTellerNum() {
        return tellerNum;
    }

    public void setTellerNum(String tellerNum) {
        this.tellerNum = tellerNum;
    }

    public void setmAppId(String appId) {
        this.mAppId = appId;
    }

    public void setEidIp(String eidIp) {
        this.eidIp = eidIp;
    }

    public void setEidPort(int eidPort) {
        this.eidPort = eidPort;
    }

    public void setEidkeyNum(int eidkeyNum) {
        this.eidkeyNum = eidkeyNum;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    /**
     * Builds a new IDSEConfig on each call from the current field values, so later setter calls do
     * not change a config already returned.
     */
    public IDSEConfig getIDSEConfig() {
        return new IDSEConfig.Builder().ip(eidIp)
                .port(eidPort)
                .mcid(mAppId)
                .pubkeyIndex(eidkeyNum).build();
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the parcel layout; adding, removing or reordering a write here needs
        // the same change in the Parcel constructor.
        dest.writeString(this.baseUrl);
        dest.writeString(this.name);
        dest.writeString(this.idnum);
        dest.writeString(this.mobile);
        dest.writeString(this.orgNo);
        dest.writeString(this.branchNo);
        dest.writeString(this.legalNo);
        dest.writeString(this.outletNum);
        dest.writeString(this.tellerNum);
        dest.writeString(this.mAppId);
        dest.writeString(this.eidIp);
        dest.writeString(this.sn);
        dest.writeInt(this.eidPort);
        dest.writeInt(this.eidkeyNum);
    }

    @Override
    public String toString() {
        return "ConfigInfo{" +
                "baseUrl='" + baseUrl + '\'' +
                ", name='" + name + '\'' +
                ", idnum='" + idnum + '\'' +
                ", mobile='" + mobile + '\'' +
                ", orgNo='" + orgNo + '\'' +
                ", branchNo='" + branchNo + '\'' +
                ", legalNo='" + legalNo + '\'' +
                ", outletNum='" + outletNum + '\'' +
                ", tellerNum='" + tellerNum + '\'' +
                ", mAppId='" + mAppId + '\'' +
                ", eidIp='" + eidIp + '\'' +
                ", eidPort=" + eidPort +
                ", eidkeyNum=" + eidkeyNum +
                '}';
    }
}
