/*
 * Java-side wrappers around native routines that encode PKCS#7 signed data, build and parse
 * PKCS#10 requests, and construct certificates on the server side. The buffer-based wrappers
 * preallocate output arrays and pass one-element int arrays so that native code can report lengths
 * back. They check the native status, where 0 means success, and copy out only the written bytes.
 * generateP10RequestInfo chooses which RSA or SM2 key fields to pass to native code.
 * getTmpKeypairFromCompleteP10 goes the other way and rebuilds a public key object from a complete
 * request.
 */
package com.mividex.security;

import com.mividex.slotapi.EsDevice;
import com.mividex.slotapi.EsRSAPublicKey;
import com.mividex.slotapi.EsSM2PublicKey;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to do some utils
 *
 */
public class EsUtils {

    /**
     * CMS encoding on terminal.
     *
     * @param data      the data needs to signed
     * @param cert      the cert
     * @param digestAlg the digest algorithm
     * @param addCert   the add-cert option
     * @param addAttrs  the additional attributes
     * @return CMS formatted data, or an empty array on failure
     */
    public static byte[] P7EncodeSignedData(byte[] data, byte[] cert, int digestAlg, int addCert,
                                            byte[] addAttrs) {
        // Capacity is the data length plus the cert length plus a fixed 4096 bytes. For example,
        // 100 bytes of data and a 1200-byte cert give 5396.
        int maxLen = data.length + 4096 + cert.length;
        byte[] outBuffer = new byte[maxLen];
        // This one-element array carries the buffer capacity in and receives the written length
        // back.
        int[] dateLen = {outBuffer.length};
        byte[] retBuffer;
        // Success needs both a 0 status and a positive length. Any other outcome returns an empty
        // array, never null.
        if (constructP7(data, cert, digestAlg, addCert, addAttrs, outBuffer, dateLen) == 0
                && dateLen[0] > 0) {
            retBuffer = new byte[dateLen[0]];
            System.arraycopy(outBuffer, 0, retBuffer, 0, dateLen[0]);
        } else {
            retBuffer = new byte[0];
        }
        return retBuffer;
    }

    /**
     * The wrapper treats a 0 return as success and reads outLen[0] as the number of bytes written
     * into outBuffer.
     */
    private native static int constructP7(byte[] data,
                                          byte[] cert,
                                          int digestAlg,
                                          int addCert,
                                          byte[] addAttrs,
                                          byte[] outBuffer,
                                          int[] outLen);

    public native static byte[] generateCompleteP10(byte[] p10Info, byte[] signature, int alog);

    private native static byte[] generateP10RequestInfo(int modulus, int alog, byte[] m, byte[] e,
                                                        String userDN, boolean exchange);

    /**
     * For RSA, the modulus length, algorithm type, N and E are passed. For SM2, the X and Y values
     * go in the same two byte-array slots. Any other key type, including null, makes this return
     * null without calling native code.
     */
    public static byte[] generateP10RequestInfo(EsDevice.EsPublicKey escertpb, String userDN, boolean exchange) {
        if (escertpb instanceof EsRSAPublicKey) {
            EsRSAPublicKey esRSAPublicKey = (EsRSAPublicKey) escertpb;
            return EsUtils.generateP10RequestInfo(esRSAPublicKey.getModLength(),
                    esRSAPublicKey.getAlgorithmType(), esRSAPublicKey.getN(),
                    esRSAPublicKey.getE(), userDN, exchange);
        } else if (escertpb instanceof EsSM2PublicKey) {
            EsSM2PublicKey esSM2PublicKey = (EsSM2PublicKey) escertpb;
            return EsUtils.generateP10RequestInfo(esSM2PublicKey.getModLength(),
                    esSM2PublicKey.getAlgorithmType(), esSM2PublicKey.getX(), esSM2PublicKey.getY(),
                    userDN, exchange);
        } else {
            return null;
        }
    }

    /**
     * in order to get the public key which is used to construct cert in the future
     */
    public native static int getTmpKeypairFromCompleteP10(byte[] p10, int[] modulus, int[] algId,
                                                         byte[] r, int[] eRLen, byte[] s, int[] eSLen);

    /**
     * in order to get the public key which is used to construct cert in the future
     *
     * @param p10 the complete P10 request
     * @return the public key, or null on failure
     */
    public static EsDevice.EsPublicKey getTmpKeypairFromCompleteP10(byte[] p10) {
        // r and s are 512-byte scratch buffers. eRLen and eSLen tell native code those capacities
        // and receive the actual lengths, while modulus and algId are output-only.
        int[] modulus = {0};
        int[] algId = {0};
        byte[] r = new byte[512];
        byte[] s = new byte[512];
        int[] eRLen = {r.length};
        int[] eSLen = {s.length};

        if (getTmpKeypairFromCompleteP10(p10, modulus, algId, r, eRLen, s, eSLen) != 0) {
            return null;
        }

        // An algId of 1 is built as RSA, and every other id falls to the SM2 branch, so r and s
        // are read as X and Y there.
        if (algId[0] == 1) {
            //RSA
            EsRSAPublicKey rsaPublicKey = new EsRSAPublicKey();
            rsaPublicKey.setModLength(modulus[0]);

            // Only the reported number of bytes is copied, so trailing unused buffer space never
            // reaches the key object.
            byte[] n = new byte[eRLen[0]];
            System.arraycopy(r, 0, n, 0, eRLen[0]);
            rsaPublicKey.setN(n);

            byte[] e = new byte[eSLen[0]];
            System.arraycopy(s, 0, e, 0, eSLen[0]);
            rsaPublicKey.setE(e);

            return rsaPublicKey;
        } else {
            //SM2
            EsSM2PublicKey sm2PublicKey = new EsSM2PublicKey();
            sm2PublicKey.setModLength(modulus[0]);

            byte[] x = new byte[eRLen[0]];
            System.arraycopy(r, 0, x, 0, eRLen[0]);
            sm2PublicKey.setX(x);

            byte[] y = new byte[eSLen[0]];
            System.arraycopy(s, 0, y, 0, eSLen[0]);
            sm2PublicKey.setY(y);

            return sm2PublicKey;
        }
    }

    public native static byte[] serverConstructCertFromP10Data(byte[] p10, String parent);

    private native static int serverConstructDoubleCertFromP10Data(byte[] p10, String sginCn,
                                                                  String encryptCn, byte[] cert,
                                                                  int[] certLen,
                                                                  byte[] signCert, int[] signCertLen,
                                                                  byte[] encryptCert, int[] encryptCertLen);

    /**
     * Constructs the cert, sign cert and encrypt cert from the P10 data.
     *
     * @param p10
     * @param signCn
     * @param encryptCn
     * @return the three certs, or null on failure
     */
    public static List<byte[]> serverConstructDoubleCertFromP10Data(byte[] p10, String signCn,
                                                                    String encryptCn) {
        // Each of the three outputs gets a 4096-byte buffer. Its length array passes that capacity
        // in and receives the actual size back.
        int maxLen = 4 * 1024;
        byte[] cert = new byte[maxLen];
        byte[] signCert = new byte[maxLen];
        byte[] encryptCert = new byte[maxLen];
        int[] certLen = {maxLen};
        int[] signCertLen = {maxLen};
        int[] encryptCertLen = {maxLen};

        List<byte[]> retDedoubleCerts;

        if (serverConstructDoubleCertFromP10Data(p10, signCn, encryptCn, cert, certLen, signCert,
                signCertLen, encryptCert, encryptCertLen) != 0) {
            retDedoubleCerts = null;
        } else {
            // The list order is fixed: the general cert first, then the sign cert, then the
            // encrypt cert. Callers must index by position.
            retDedoubleCerts = new ArrayList<byte[]>(3);
            byte[] certBuff = new byte[certLen[0]];
            byte[] signCertBuff = new byte[signCertLen[0]];
            byte[] encryptCertBuff = new byte[encryptCertLen[0]];
            System.arraycopy(cert, 0, certBuff, 0, certBuff.length);
            System.arraycopy(signCert, 0, signCertBuff, 0, signCertBuff.length);
            System.arraycopy(encryptCert, 0, encryptCertBuff, 0, encryptCertBuff.length);
            retDedoubleCerts.add(certBuff);
            retDedoubleCerts.add(signCertBuff);
            retDedoubleCerts.add(encryptCertBuff);
        }

        return retDedoubleCerts;
    }

    /**
     * Example: setDN("abc") returns "CN=abc,OU=ExampleOrg,O=ExampleOrg". commonName is inserted as
     * given.
     */
    public static String setDN(String commonName) {
        return "CN=" + commonName + ",OU=ExampleOrg,O=ExampleOrg";
    }
}
