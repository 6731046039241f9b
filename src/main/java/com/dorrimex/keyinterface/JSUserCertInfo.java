package com.dorrimex.keyinterface;

/**
 * 证书信息: type, subject and issuer DN and validity of one certificate in the key.
 * Time holds the validity as digits, yyyyMMdd of the start followed by yyyyMMdd of the end.
 */
public class JSUserCertInfo {
    public JSUserCertType certType;
    public String SubjectDN;
    public String IssuerDN;
    public String Time;

    public JSUserCertInfo() {
    }

    public JSUserCertInfo(JSUserCertType certType, String subjectDN, String issuerDN, String time) {
        this.certType = certType;
        this.SubjectDN = subjectDN;
        this.IssuerDN = issuerDN;
        this.Time = time;
    }
}
