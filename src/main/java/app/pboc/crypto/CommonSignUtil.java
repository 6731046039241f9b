/*
 * Builds a Base64-encoded PKCS#7 signed-data structure from a signature value and an X.509
 * certificate. signWithDefaultCert parses an embedded hex certificate chain with the BC provider
 * and passes its first certificate, plus a fixed signature byte array, to signData. It uses
 * detached content, so inputData is not embedded, and selector 0 for both hash and sign algorithm.
 * signData fills a SignedData object with algorithm identifiers, certificate fields and the
 * signature, encodes it with SignedDataEncoder and Base64-encodes the bytes. Encoding failures
 * come back inside the returned string rather than as exceptions.
 */
package app.pboc.crypto;

import android.util.Base64;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import app.pboc.log.Logger2;
import app.security.util.HexUtil2;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchProviderException;
import java.security.cert.CertPath;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;

/*
 * 作用说明：签名，综合工具类
 */
public class CommonSignUtil {
    /**
     * The first stack frame of a new Exception names this class at run time, so logTag becomes
     * "<app.pboc.crypto.CommonSignUtil>".
     */
    private static String className = new Exception().getStackTrace()[0].getClassName();
    private static String logTag = "<" + className + ">";

    public static String signWithDefaultCert(String inputData)
                    throws NoSuchProviderException {
        
        // first certificate of the embedded PKCS7 chain
        X509Certificate tempX509 = null;
        try {
            InputStream pCCTempCert = new ByteArrayInputStream(
                            HexUtil2.hexToBytes("308202D63082023FA00302010202040BBE628E300D06092A864886F70D010105050030818C310B300906035504061302434E310C300A060355040A130343434231143012060355040B130B4343425F4E657462616E6B310B300906035504081302424A311430120603550403130B43434220434120524F4F543111300F060355040713085869204368656E673123302106092A864886F70D010901161463612F7A682F636362406363622E636F6D2E636E301E170D3133303930353139313735375A170D3138303930353233313735375A304231123010060355040313093931333933373631533111300F060355040B0C084E45545F42414E4B310C300A060355040A1303434342310B300906035504061302434E30819F300D06092A864886F70D010101050003818D0030818902818100A7E9078F8BC4A3B39E54D88F2529A7FDDA4162DCE5719B873C7BA1CD026D1F0982FB473D08DAB6B8CE372D7E56A2106D8A82FE894B6713DF66C828B30AA78B9D0AAB867D3E01B671555516198E4933B88C12A3516769E205675A08062A9D3A32C545BB9D73B908CBBA3508DE4DC4979A45A6957FBBDED602A8BE252A69FEF4D50203010001A3818D30818A301106096086480186F84201010404030205A0301F0603551D230418301680140DFFDA82A5327EF2785BD746F599D17C2770182F30090603551D1304023000300B0603551D0F0404030206C0301D0603551D0E041604143655CC2112E72EF847C823A0BA0BC1F04957912A301D0603551D250416301406082B0601050507030206082B06010505070304300D06092A864886F70D0101050500038181004FC16F9A124BB6A586C473EC80DD82F018687C1125A26522E281DC1F06B8DA8E9F5CA6AC4A5DC8B1A36888C81227904F94767C7CF43A279AD461F5F948ABE286A98CA138424E197F2589EFB434AA5E16590C9BBB9C5950F52DEF6380DE97A20023D327EAAB20D02E609C2C3FD7C62417EFBC68814C7EE6345FAD241106341DDB"));
            // getInstance with "BC" throws NoSuchProviderException when that provider is not
            // registered; that exception is not caught here and propagates to the caller.
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509", "BC");
            CertPath cp = certFactory.generateCertPath(pCCTempCert, "PKCS7");
            List crlist = cp.getCertificates();
            // Only the first certificate of the parsed path is used.
            tempX509 = (X509Certificate) crlist.get(0);
        } catch (CertificateException e) {
            ThrowableExtension.printStackTrace(e);
        }
        String basic_sign =
                        signData(
                                        inputData,
                                        HexUtil2.hexToBytes("2695882C9FD6F99104C32039396B6437D06B2104AFC4A3D93C4F35DA2D3FFCC3132225A97AFA92ADB48EBF408A2D7BE9DF4939E0499FF982A343D60892864945FD345CADBA28EA5B31E29D3584CA5711812A563095149E6A2FF183FECCAF84BE8A9598BC34DA2F31172F7DF1809FBA7C1059F8B23326AC2FEB696317A906278D"),
                                        tempX509, false, 0, 0);
        return basic_sign;
    }
    
    /**
     * plaintxt is stored only when attachedsign is true. hashAlg 0, 1 and 2 and signedAlg 0 and 1
     * choose OIDs; any other selector leaves that OID unset on the SignedData.
     */
    public static String signData(String plaintxt, byte[] sign,
                    X509Certificate cert, boolean attachedsign, int signedAlg, int hashAlg) {
        Logger2.info(logTag, "=== CommonSignUtil SignSD");
        SignedData p7sdp = new SignedData();
        if (attachedsign) {
            p7sdp.setContent(HexUtil2.toBytes(plaintxt));
        }
        // 信息摘要算法
        if (hashAlg == 0) { // SHA1
            p7sdp.setDigestAlgOid("1.3.14.3.2.26");
        } else if (hashAlg == 1) { // SHA256
            p7sdp.setDigestAlgOid("2.16.840.1.101.3.4.2.1");
        } else if (hashAlg == 2) {
            p7sdp.setDigestAlgOid("1.2.156.10197.1.401");
        }
        
        // 签名算法
        if (signedAlg == 0) { // RSA
            p7sdp.setDigestEncryptionAlgOid("1.2.840.113549.1.1.1");
        } else if (signedAlg == 1) { // SM2
            p7sdp.setDigestEncryptionAlgOid("1.2.156.10197.1.301");
        }
        
        // The issuer DER and serial number together identify the signer certificate in the
        // structure.
        p7sdp.setIssuerDer(cert.getIssuerX500Principal().getEncoded());
        p7sdp.setSubjectDer(cert.getIssuerX500Principal().getEncoded());
        p7sdp.setSerialNumber(cert.getSerialNumber());
        p7sdp.setSignature(sign);
        Certificate[] certs = { cert };
        p7sdp.setCertificates(certs);
        SignedDataEncoder p7sdg = new SignedDataEncoder(p7sdp);
        try {
            // NO_WRAP yields one line with no line breaks. On failure the string is a numeric
            // prefix plus the exception message: 20009001 for certificate encoding errors and
            // 20009002 for anything else. A null message gives, for example, "20009002null", so
            // callers must check the prefix.
            byte[] p7 = p7sdg.encode();
            Logger2.verbose("SIGN", "p7=" + HexUtil2.toHexString(p7));
            return Base64.encodeToString(p7, Base64.NO_WRAP);
        } catch (CertificateEncodingException e) {
            String errnum = "20009001";
            return errnum + e.getMessage();
        } catch (Exception e) {
            String errnum = "20009002";
            return errnum + e.getMessage();
        }
    }
}
