/*
 * Plain holder for one eID record: each field starts null and changes only through its setter, so
 * a reader sees null for anything not yet filled.
 */
package cn.telvotec.mobile.opensdk.authapi;

/**
 * One eID found on the phone: its type, issuer, abilities and info.
 */
public class TeIDStatus {
    private TeIDType eIDType;
    private String issuer;
    private TeIDAbilitiesTag eIDAbilitiesTag;
    /**
     * Set on its own; nothing here ties the info to the type or the issuer.
     */
    private TeIDInfo eIDInfo;

    public TeIDType geteIDType() {
        return eIDType;
    }

    public void seteIDType(TeIDType type) {
        eIDType = type;
    }

    public String getIssuer() {
        return issuer;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public TeIDAbilitiesTag geteIDAbilitiesTag() {
        return eIDAbilitiesTag;
    }

    public void seteIDAbilitiesTag(TeIDAbilitiesTag tag) {
        eIDAbilitiesTag = tag;
    }

    public TeIDInfo geteIDInfo() {
        return eIDInfo;
    }

    public void seteIDInfo(TeIDInfo info) {
        eIDInfo = info;
    }
}
