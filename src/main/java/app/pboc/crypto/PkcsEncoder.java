/*
 * Builds DER fragments by concatenating parts and wrapping them in tags: 0x30 SEQUENCE, 0x31 SET,
 * 0x06 OBJECT IDENTIFIER, and context tags such as 0xa0 and 0xa3. The OID constants already carry
 * their tag, while encodeOid turns a dotted string into an OID plus algorithm parameters inside a
 * SEQUENCE. Distinguished names are delegated to X500Principal. SignedDataEncoder extends this
 * class to assemble a full signed-data message from these pieces.
 */
package app.pboc.crypto;

import java.util.ArrayList;

import javax.security.auth.x500.X500Principal;

public class PkcsEncoder {

    /**
     * Each constant is a complete tagged OID, so callers concatenate it directly and must not wrap
     * it in 0x06 again.
     */
    public final static byte[] OID_DATA = {
            0x06, 0x09, 0x2a, (byte)0x86, 0x48, (byte)0x86, (byte)0xf7, 0xd, 1, 7, 1
    };

    public final static byte[] OID_SIGNED_DATA = {
            0x06, 0x09, 0x2a, (byte)0x86, 0x48, (byte)0x86, (byte)0xf7, 0xd, 1, 7, 2
    };

    public final static byte[] OID_ENVELOPED_DATA = {
            0x06, 0x09, 0x2a, (byte)0x86, 0x48, (byte)0x86, (byte)0xf7, 0xd, 1, 7, 3
    };

    public final static byte[] OID_SIGNED_ENVELOPED_DATA = {
            0x06, 0x09, 0x2a, (byte)0x86, 0x48, (byte)0x86, (byte)0xf7, 0xd, 1, 7, 4
    };

    public final static byte[] OID_DIGESTED_DATA = {
            0x06, 0x09, 0x2a, (byte)0x86, 0x48, (byte)0x86, (byte)0xf7, 0xd, 1, 7, 5
    };

    public final static byte[] OID_ENCRYPTED_DATA = {
            0x06, 0x09, 0x2a, (byte)0x86, 0x48, (byte)0x86, (byte)0xf7, 0xd, 1, 7, 6
    };


    /**
     * The list is a raw ArrayList whose elements are cast to Extension, so any other element type
     * throws ClassCastException. An empty list still produces an empty SEQUENCE inside the [3]
     * wrapper.
     */
    public byte[] encodeExtensions(ArrayList extensions){
        byte[] es = new byte[0];
        int size = extensions.size();
        for(int i=0; i<size; i++){
            Extension ex = (Extension)extensions.get(i);
            byte[] encoded = encodeExtension(ex);
            es = CryptoUtils.concat(es, encoded);
        }

        // SEQUENCE, then explicit [3] tag
        es = CryptoUtils.wrap(0x30, es);
        es = CryptoUtils.wrap(0xa3, es);
        return es;
    }

    private byte[] encodeExtension(Extension extension){
        // Each extension becomes SEQUENCE { OID, optional critical flag, value }; a non-critical
        // extension simply omits the flag bytes.
        byte[] es = CryptoUtils.oidToBytes(extension.getOid());
        es = CryptoUtils.wrap(0x06, es);

        if(extension.isCritical()){
            es = CryptoUtils.concat(es, CryptoUtils.CRITICAL_FLAG);
        }

        es = CryptoUtils.concat(es, extension.getValue());

        es = CryptoUtils.wrap(0x30, es);
        return es;
    }

    /**
     * A null OID returns null instead of throwing, so callers must handle a null result before
     * wrapping or concatenating it.
     */
    public byte[] encodeOid(String oidstr){
        byte[] encoded = null;
        if(oidstr==null){
            encoded = null;
        }
        else{
            encoded = CryptoUtils.oidToBytes(oidstr);
            encoded = CryptoUtils.wrap(0x06, encoded);
            encoded = CryptoUtils.concat(encoded, CryptoUtils.ALGORITHM_PARAMETERS);
            encoded = CryptoUtils.wrap(0x30, encoded);
        }
        return encoded;
    }

    /**
     * This method and encodeSubjectName produce identical output. X500Principal parses the string
     * and throws IllegalArgumentException if the name is malformed.
     */
    public byte[] encodeIssuerName(String dn){
        X500Principal prcp = new X500Principal(dn);
        return prcp.getEncoded();
    }

    public byte[] encodeSubjectName(String dn){
        X500Principal prcp = new X500Principal(dn);
        return prcp.getEncoded();
    }
}
