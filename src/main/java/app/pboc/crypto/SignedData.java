/*
 * Holds the inputs of one signed-data message: signer serial number and issuer, digest and
 * signature algorithm OIDs, content, signature bytes and certificates. getEncoded hands the whole
 * object to SignedDataEncoder and caches the resulting bytes. Every setter and addCertificate
 * clears that cache, so the next getEncoded call re-encodes. Issuer and subject can be given as a
 * name string or as DER bytes, and each getter derives the missing form lazily through
 * X500Principal. getSigningCertificate searches the certificates for the one whose serial number
 * and issuer DER match the signer fields.
 */
package app.pboc.crypto;

import java.math.BigInteger;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.security.auth.x500.X500Principal;

public class SignedData implements DerEncodable {

    private BigInteger serialNumber;
    private String issuerName;
    private byte[] issuerDer;
    private String subjectName;
    private byte[] subjectDer;
    private String digestAlgOid;
    private String digestEncryptionAlgOid;
    private byte[] content;
    private byte[] signature;
    private Certificate[] certificates;

    private X509Certificate signingCertificate;

    /**
     * Cleared only by this class's setters; changing a returned array in place does not invalidate
     * it.
     */
    private byte[] encodedCache;

    @Override
    public byte[] getEncoded() throws CertificateEncodingException {
        if(encodedCache==null){
            SignedDataEncoder encoder = new SignedDataEncoder(this);
            encodedCache = encoder.encode();
        }
        return encodedCache;
    }

    public byte[] getIssuerDer() {
        // The DER form is derived once from the name and kept; a later setIssuerName clears the
        // encoded cache but leaves this derived DER unchanged.
        if(issuerDer==null && issuerName!=null){
            X500Principal tmp = new X500Principal(issuerName);
            issuerDer = tmp.getEncoded();
        }
        return issuerDer;
    }

    public void setIssuerDer(byte[] signCertIssuerSubjectDer) {
        this.issuerDer = signCertIssuerSubjectDer;
        encodedCache = null;
    }

    public byte[] getSubjectDer() {
        if(subjectDer==null && subjectName!=null){
            X500Principal tmp = new X500Principal(subjectName);
            subjectDer = tmp.getEncoded();
        }
        return subjectDer;
    }

    public void setSubjectDer(byte[] signCertIssuerSubjectDer) {
        this.subjectDer = signCertIssuerSubjectDer;
        encodedCache = null;
    }

    public String getDigestAlgOid() {
        return digestAlgOid;
    }

    public void setDigestAlgOid(String digestAlgOid) {
        this.digestAlgOid = digestAlgOid;
        encodedCache = null;
    }

    public byte[] getContent() {
        return content;
    }

    public void setContent(byte[] content) {
        this.content = content;
        encodedCache = null;
    }

    public Certificate[] getCertificates() {
        return certificates;
    }

    public void setCertificates(Certificate[] certs) {
        this.certificates = certs;
        encodedCache = null;
    }

    /**
     * Grows the array by one on every call by copying, so adding n certificates costs O(n²)
     * copying in total. A null array starts as a one-element array.
     */
    public void addCertificate(Certificate cert){
        encodedCache = null;

        Certificate[] tmp;
        if(certificates ==null){
            tmp = new Certificate[1];
        }
        else{
            tmp = new Certificate[certificates.length+1];
        }

        if(certificates==null){
            tmp[0] = cert;
            certificates = tmp;
        }
        else{
            System.arraycopy(certificates, 0, tmp, 0, certificates.length);
            tmp[certificates.length] = cert;
            certificates = tmp;
        }
    }

    public String getDigestEncryptionAlgOid() {
        return digestEncryptionAlgOid;
    }

    public void setDigestEncryptionAlgOid(String digestEncryptionAlgOid) {
        this.digestEncryptionAlgOid = digestEncryptionAlgOid;
        encodedCache = null;
    }

    public String getIssuerName() {
        // X500Principal.getName returns the RFC 2253 string form, which may differ in spacing or
        // order from a name string originally supplied.
        if(issuerName==null && issuerDer!=null){
            X500Principal tmp = new X500Principal(issuerDer);
            issuerName = tmp.getName();
        }
        return issuerName;
    }

    public void setIssuerName(String signCertIssuer) {
        this.issuerName = signCertIssuer;
        encodedCache = null;
    }

    public String getSubjectName() {
        if(subjectName==null && subjectDer!=null){
            X500Principal tmp = new X500Principal(subjectDer);
            subjectName = tmp.getName();
        }
        return subjectName;
    }

    public void setSubjectName(String signCertIssuer) {
        this.subjectName = signCertIssuer;
        encodedCache = null;
    }

    public BigInteger getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(BigInteger signCertSN) {
        this.serialNumber = signCertSN;
        encodedCache = null;
    }

    public byte[] getSignature() {
        return signature;
    }

    public void setSignature(byte[] signature) {
        this.signature = signature;
        encodedCache = null;
    }

    // Finds the certificate matching the signer's serial number and issuer.
    public X509Certificate getSigningCertificate() {
        // A found match is kept in signingCertificate and returned on later calls without
        // searching again.
        if(signingCertificate==null){
            if(certificates !=null && certificates.length>0){
                int size = certificates.length;
                for(int i=0; i<size; i++){
                    X509Certificate cert = null;
                    try {
                        // Entries that are not X509Certificate fail this cast and are skipped
                        // after being logged.
                        cert = (X509Certificate)certificates[i];
                    } catch (Exception ex) {
                        _Log.logException(ex);
                        continue;
                    }

                    // Ensures the issuer DER exists, derived from the name if necessary, before
                    // the byte comparison. If both forms are null, no certificate can match.
                    if(issuerDer==null){
                        getIssuerDer();
                    }

                    // Both the serial number and the issuer DER must match exactly. For example, a
                    // certificate with the right serial number but a differently encoded issuer is
                    // rejected.
                    if(cert.getSerialNumber().equals(serialNumber) &&
                            Arrays.equals(cert.getIssuerX500Principal().getEncoded(), issuerDer)){
                        signingCertificate = cert;
                        break;
                    }
                }
            }
        }
        return signingCertificate;
    }
}
