/*
 * Turns a SignedData into a DER-encoded signed-data message: ContentInfo { signedData OID, [0]
 * SEQUENCE { version, SET of digest algorithm, content info, optional [0] certificates, SET of one
 * SignerInfo } }. Each intermediate part is kept in a field and computed only while that field is
 * null. A caller can therefore inject pre-encoded parts through the setters, and setParams clears
 * them so they are rebuilt for new params. buildSignerInfo reuses digestAlgorithm and version from
 * encode, so it must run after encode has filled them.
 */
package app.pboc.crypto;

import app.security.log.Logger2;
import app.security.util.HexUtil2;

import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;

public class SignedDataEncoder extends PkcsEncoder {
    /**
     * An INTEGER of value 1, used both as the SignedData version and as the SignerInfo version.
     */
    private byte[] version = {
            0x02, 0x01, 0x01
    };

    private byte[] digestAlgorithms;
    private byte[] contentInfo;
    private byte[] certificates;
    private byte[] unusedBlob;
    private byte[] unusedBlob2;
    private byte[] issuerAndSerialNumber;
    private byte[] digestAlgorithm;
    private byte[] digestEncryptionAlgorithm;
    private byte[] encryptedDigest;

    private SignedData params;
    /**
     * Reads the declaring class name from a stack trace during static initialisation; logTag wraps
     * it in angle brackets for log messages.
     */
    private static String className = new Exception().getStackTrace()[0].getClassName();
    private static String logTag = "<" + className + ">";

    public SignedDataEncoder(SignedData params) {
        this.params = params;
    }

    /**
     * Fails with CertificateEncodingException when any certificate cannot be encoded. Debug
     * logging writes the encoded parts, including the content bytes, as hex.
     */
    public byte[] encode() throws CertificateEncodingException {
        byte[] content = new byte[0];
        content = CryptoUtils.concat(content, version);

        // encodeOid returns null for a null digest OID, so the digest algorithm OID must be set
        // before encoding.
        if(digestAlgorithm ==null){
            digestAlgorithm = encodeOid(params.getDigestAlgOid());
            Logger2.debug("!!!!","digestAlgorithm ="+ HexUtil2.bytesToHex(digestAlgorithm));
        }
        if(digestAlgorithms ==null){
            digestAlgorithms = CryptoUtils.wrap(0x31, digestAlgorithm);
            Logger2.debug("!!!!", "digestAlgorithms =" + HexUtil2.bytesToHex(digestAlgorithms));
        }
        content = CryptoUtils.concat(content, digestAlgorithms);
        Logger2.debug("!!!!", "content0000 =" + HexUtil2.bytesToHex(content));

        // Null content gives a ContentInfo holding only the data OID, so the content is left out
        // (detached). This step also replaces the null content in params with an empty array.
        if(contentInfo ==null){
            contentInfo = OID_DATA;

            if(params.getContent()==null){
                Logger2.debug(logTag,"=== paras.getContent() == null");
                params.setContent(new byte[0]);
            }
            else {
                Logger2.debug(logTag,"=== paras.getContent() != null");
                byte[] plainText = params.getContent();
                Logger2.debug(logTag,"=== plainText =" + HexUtil2.bytesToHex(plainText));
                Logger2.debug(logTag,"=== plainText.length =" + plainText.length);
                // Embedded content is placed as an OCTET STRING inside an explicit [0]. For
                // example, content {1,2,3} becomes SEQUENCE { data OID, [0] { OCTET STRING 01 02
                // 03 } }.
                plainText = CryptoUtils.wrap(0x04, plainText);
                plainText = CryptoUtils.wrap(0xa0, plainText);
                contentInfo = CryptoUtils.concat(contentInfo, plainText);

                Logger2.debug(logTag,"===contentInfo =" + HexUtil2.bytesToHex(contentInfo));
            }

            contentInfo = CryptoUtils.wrap(0x30, contentInfo);
            Logger2.debug(logTag,"===111 contentInfo =" + HexUtil2.bytesToHex(contentInfo));
        }

        content = CryptoUtils.concat(content, contentInfo);
        Logger2.debug(logTag,"===content111 =" + HexUtil2.bytesToHex(content));

        // Pre-set certificate bytes are concatenated as given, so they must already include the
        // [0] wrapper.
        if(certificates!=null){
            content = CryptoUtils.concat(content, certificates);
            Logger2.debug(logTag,"===111 content =" + HexUtil2.bytesToHex(content));
        }
        else if(params.getCertificates()!=null && params.getCertificates().length>0){
            // Certificates are encoded in array order and concatenated under a [0] tag. A null or
            // empty certificate array leaves out the certificates field entirely.
            certificates = new byte[0];
            Certificate[] certs = params.getCertificates();
            for(int i=0; i<certs.length; i++){
                byte[] tmp = certs[i].getEncoded();
                certificates = CryptoUtils.concat(certificates, tmp);
            }
            certificates = CryptoUtils.wrap(0xa0, certificates);
            content = CryptoUtils.concat(content, certificates);
            Logger2.debug(logTag,"===222 content =" + HexUtil2.bytesToHex(content));
        }

        // The SignerInfo comes after the certificates, as the SignedData field order requires.
        byte[] signerInfo = buildSignerInfo();
        content = CryptoUtils.concat(content, signerInfo);

        content = CryptoUtils.wrap(0x30, content);

        // ContentInfo: signedData OID followed by explicit [0] SignedData
        content = CryptoUtils.wrap(0xa0, content);

        // The signedData OID precedes the [0]-wrapped body, and the outer 0x30 then forms the
        // top-level ContentInfo.
        content = CryptoUtils.concat(OID_SIGNED_DATA, content);

        content = CryptoUtils.wrap(0x30, content);

        return content;
    }

    /**
     * Builds SignerInfo { version, issuerAndSerialNumber, digestAlgorithm,
     * digestEncryptionAlgorithm, encryptedDigest }, with no authenticated or unauthenticated
     * attributes.
     */
    private byte[] buildSignerInfo(){
        byte[] signerInfo = new byte[0];

        signerInfo = CryptoUtils.concat(signerInfo, version);

        // The issuer name or DER and the serial number must be set on params; a null serial number
        // fails at toByteArray.
        if(issuerAndSerialNumber ==null){
            if(params.getIssuerDer()==null)
                issuerAndSerialNumber = encodeIssuerName(params.getIssuerName());
            else{
                issuerAndSerialNumber = params.getIssuerDer();
            }

            // toByteArray gives the minimal two's-complement form. For example, serial 128 yields
            // bytes 00 80, which keeps the INTEGER positive.
            byte[] serialNum = params.getSerialNumber().toByteArray();
            serialNum = CryptoUtils.wrap(0x02, serialNum);
            issuerAndSerialNumber = CryptoUtils.concat(issuerAndSerialNumber, serialNum);
            issuerAndSerialNumber = CryptoUtils.wrap(0x30, issuerAndSerialNumber);
        }
        signerInfo = CryptoUtils.concat(signerInfo, issuerAndSerialNumber);

        // This is the digestAlgorithm field filled in encode, which therefore must have run first.
        signerInfo = CryptoUtils.concat(signerInfo, digestAlgorithm);

        // These two parts are rebuilt from params on every call, so values given through their
        // setters are overwritten here.
        digestEncryptionAlgorithm = encodeOid(params.getDigestEncryptionAlgOid());
        signerInfo = CryptoUtils.concat(signerInfo, digestEncryptionAlgorithm);

        encryptedDigest = CryptoUtils.wrap(0x04, params.getSignature());
        signerInfo = CryptoUtils.concat(signerInfo, encryptedDigest);

        signerInfo = CryptoUtils.wrap(0x30, signerInfo);

        // The SET holds exactly one SignerInfo; multiple signers are not supported.
        signerInfo = CryptoUtils.wrap(0x31, signerInfo);

        return signerInfo;
    }

    public SignedData getParams() {
        return params;
    }

    /**
     * Clears every cached part except version, so the next encode rebuilds them from the new
     * params.
     */
    public void setParams(SignedData params) {
        this.params = params;
        digestAlgorithms = null;
        contentInfo = null;
        certificates = null;
        issuerAndSerialNumber = null;
        digestAlgorithm = null;
        digestEncryptionAlgorithm = null;
        encryptedDigest = null;
    }

    public byte[] getDigestAlgorithms() {
        return digestAlgorithms;
    }

    public void setDigestAlgorithms(byte[] digestAlgorithms) {
        this.digestAlgorithms = digestAlgorithms;
    }

    public byte[] getContentInfo() {
        return contentInfo;
    }

    public void setContentInfo(byte[] contentInfo) {
        this.contentInfo = contentInfo;
    }

    public byte[] getCertificates() {
        return certificates;
    }

    public void setCertificates(byte[] certificates) {
        this.certificates = certificates;
    }

    public byte[] getIssuerAndSerialNumber() {
        return issuerAndSerialNumber;
    }

    public void setIssuerAndSerialNumber(byte[] issuerAndSerialNumber) {
        this.issuerAndSerialNumber = issuerAndSerialNumber;
    }

    public byte[] getDigestAlgorithm() {
        return digestAlgorithm;
    }

    public void setDigestAlgorithm(byte[] digestAlgorithm) {
        this.digestAlgorithm = digestAlgorithm;
    }

    public byte[] getDigestEncryptionAlgorithm() {
        return digestEncryptionAlgorithm;
    }

    public void setDigestEncryptionAlgorithm(byte[] digestEncryptionAlgorithm) {
        this.digestEncryptionAlgorithm = digestEncryptionAlgorithm;
    }

    public byte[] getEncryptedDigest() {
        return encryptedDigest;
    }

    public void setEncryptedDigest(byte[] encryptDigest) {
        this.encryptedDigest = encryptDigest;
    }

    public byte[] getVersion() {
        return version;
    }

    public void setVersion(byte[] version) {
        this.version = version;
    }
}
