/*
 * Reports the validity status of an X509Certificate and formats its fields for display. Dates are
 * shown as yyyyMMdd, the version as "V" followed by the number, and the CN is taken from the
 * subject and issuer DNs. checkCerValidity relies on the certificate's checkValidity to detect the
 * expired and not-yet-valid states. It then returns CER_DUE when compareTime finds fewer than
 * CER_DUEDAYS days between notAfter and today.
 */
package com.mividex.security;

import com.mividex.util.LogUtil;

import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This class reads information from X509Certificate
 *
 */
public class X509CertReader {
    public static final int CER_VALID = 0;
    public static final int CER_EXPIRED = 1;
    public static final int CER_NOTYETVALID = 2;
    public static final int CER_DUE = 3;
    public static final int CER_DUEDAYS = 30;

    /**
     * The tag is X509Certificate's simple name, so warnings from this class are logged under
     * "X509Certificate".
     */
    private static final String TAG = X509Certificate.class.getSimpleName();
    X509Certificate mX509Cert = null;

    public X509CertReader(X509Certificate x509Certificate) {
        mX509Cert = x509Certificate;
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
        // This check is reached only after checkValidity passes. For example, expiry 29 days ahead
        // gives CER_DUE, and 30 days gives CER_VALID.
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
            // The result is whole days, truncated. On a parse failure a warning is logged and 0 is
            // returned, which the caller counts as due.
            diff = (dateBefore.getTime() - dateEnd.getTime()) / (24 * 60 * 60 * 1000);
        } catch (Exception ex) {
            LogUtil.w(TAG, ex.getLocalizedMessage());
        }
        return diff;
    }

    public String getCerNotAfter() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.format(mX509Cert.getNotAfter());
    }

    public String getCerNotBefore() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.format(mX509Cert.getNotBefore());
    }

    public String getCerSigAlgName() {
        return mX509Cert.getSigAlgName();
    }

    public String getCerType() {
        return mX509Cert.getType();
    }

    public String getCerValidity() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String start = getCerNotBefore();
        String end = getCerNotAfter();
        return start + " - " + end;
    }

    public String getCerVersion() {
        return "V" + mX509Cert.getVersion();
    }

    public String getCnFromDn(String dn) {
        if (dn.length() < 4)
            return "";
        // If "CN=" is missing, indexOf returns -1 and start becomes 2, which the next check
        // rejects. The value then ends at the next comma or at the end of the string.
        int start = dn.indexOf("CN=") + 3;
        if (start < "CN=".length() || start >= dn.length())
            return "";
        int end = dn.indexOf(",", start);
        return dn.substring(start, end == -1 ? dn.length() : end);
    }

    public String getHolderCn() {
        return getCnFromDn(mX509Cert.getSubjectDN().toString());
    }

    public String getIssuerCn() {
        return getCnFromDn(mX509Cert.getIssuerDN().toString());
    }

}
