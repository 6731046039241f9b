/*
 * Wraps an X509Certificate together with an algorithm and flag pair, which is held in the inner
 * EsCertType. It reports the certificate's validity status and its dates as yyyyMMdd text, and it
 * extracts the CN from the subject and issuer DNs. checkCerValidity first lets the certificate's
 * own checkValidity detect the expired and not-yet-valid cases. It then compares notAfter with
 * today at day precision and reports CER_DUE when fewer than CER_DUEDAYS days remain.
 */
package com.mividex.security;

import com.mividex.util.LogUtil;

import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EsCert {
    public static final int CER_VALID = 0;
    public static final int CER_EXPIRED = 1;
    public static final int CER_NOTYETVALID = 2;
    public static final int CER_DUE = 3;
    public static final int CER_DUEDAYS = 30;

    private static final String TAG = EsCert.class.getSimpleName();
    X509Certificate mX509Cert = null;
    EsCertType esCertType = null;

    public EsCert(X509Certificate cert, int additionType, int additionFlage) {
        mX509Cert = cert;
        esCertType = new EsCertType(additionType, additionFlage);
    }

    public int checkCerValidity() {
        try {
            mX509Cert.checkValidity();
        } catch (CertificateExpiredException e) {
            return CER_EXPIRED;
        } catch (CertificateNotYetValidException e) {
            return CER_NOTYETVALID;
        }

        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String strDate = sdf.format(date);
        String strNotAfter = getCerNotAfter();
        // Example: if notAfter falls 16 days after today, compareTime returns 16, which is under
        // 30, so the result is CER_DUE. With 30 or more days left the result is CER_VALID, and
        // expiry later today gives 0, which is also due.
        if (CER_DUEDAYS > compareTime(strNotAfter, strDate))
            return CER_DUE;
        return CER_VALID;
    }

    protected long compareTime(String before, String after) {
        DateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        long diff = 0;
        try {
            Date dateBefore = sdf.parse(before);
            Date dateEnd = sdf.parse(after);
            // Both strings parse to midnight, so the millisecond difference divided by one day
            // gives whole days, truncated by long division. If either string fails to parse, a
            // warning is logged and 0 is returned.
            diff = (dateBefore.getTime() - dateEnd.getTime()) / (24 * 60 * 60 * 1000);
        } catch (Exception ex) {
            LogUtil.w(TAG, ex.getLocalizedMessage());
        }
        return diff;
    }

    public int getAlg() {
        return this.esCertType.alg;
    }

    public String getCerNotAfter() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.format(this.mX509Cert.getNotAfter());
    }

    public String getCerNotBefore() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.format(this.mX509Cert.getNotBefore());
    }

    public String getCerSigAlgName() {
        return this.mX509Cert.getSigAlgName();
    }

    public String getCerType() {
        return this.mX509Cert.getType();
    }

    public String getCerValidity() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String start = getCerNotBefore();
        String end = getCerNotAfter();
        return start + " - " + end;
    }

    public String getCerVersion() {
        return "V" + this.mX509Cert.getVersion();
    }

    public String getCnFromDn(String dn) {
        // A string shorter than four characters cannot hold "CN=" plus at least one value
        // character.
        if (dn.length() < 4)
            return "";
        // When "CN=" is absent, indexOf gives -1, so start is 2 and the next check returns "". A
        // DN that ends right after "CN=" fails the length check instead.
        int start = dn.indexOf("CN=") + 3;
        if (start < "CN=".length() || start >= dn.length())
            return "";
        // The value runs to the next comma or to the end. For example, "CN=abc,O=x" gives "abc".
        int end = dn.indexOf(",", start);
        return dn.substring(start, end == -1 ? dn.length() : end);
    }

    public int getFlag() {
        return this.esCertType.flag;
    }

    public String getHolderCn() {
        return getCnFromDn(this.mX509Cert.getSubjectDN().toString());
    }

    public String getIssuerCn() {
        return getCnFromDn(this.mX509Cert.getIssuerDN().toString());
    }


    /**
     * Holds the alg and flag values given to the EsCert constructor. The flag constants each
     * occupy a distinct bit.
     */
    public class EsCertType {
        public static final int CERT_ALG_NONE = 0;
        public static final int CERT_ALG_RSA1024 = 1;
        public static final int CERT_ALG_RSA2048 = 2;
        public static final int CERT_ALG_SM2 = 3;

        public static final int CERT_FLAG_NONE = 0x00;
        public static final int CERT_FLAG_SIGN_ONE = 0x01;
        public static final int CERT_FLAG_SIGN_TWO = 0x02;
        public static final int CERT_FLAG_DECODE = 0x04;

        public int alg;
        public int flag;

        public EsCertType(int alg, int flag) {
            this.alg = alg;
            this.flag = flag;
        }
    }


}
