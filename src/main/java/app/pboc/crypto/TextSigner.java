/*
 * Parses a hex-encoded X.509 certificate and passes it, with the text, the data bytes, the
 * algorithm codes and AppConfig.FLAG_VA, to CommonSignUtil.signData, returning its string result.
 */
package app.pboc.crypto;

import android.content.Context;

import app.security.util.AppConfig;
import app.security.util.HexUtil2;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class TextSigner {
    private static String className = new Exception().getStackTrace()[0].getClassName();
    private static String logTag = "<" + className + ">";

    public static String signText (Context context, String szPaint, byte[] bSignedData, String strCert,int SignedAlg, int HashAlg) {
        X509Certificate tempX509 = null;
        try {
            InputStream signatureIn = new ByteArrayInputStream(HexUtil2.hexToBytes(strCert));
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            tempX509 = (X509Certificate) cf.generateCertificate(signatureIn);
        } catch (CertificateException ex) {
            ex.printStackTrace();
        }
        return CommonSignUtil.signData(szPaint, bSignedData, tempX509, AppConfig.FLAG_VA,SignedAlg,HashAlg);
    }
}
