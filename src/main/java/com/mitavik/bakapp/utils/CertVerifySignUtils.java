/*
 * Checks a signature over a string against a certificate's key, with SHA1withRSA, SHA256withRSA or
 * SM2. Each method starts from false and returns true only when the verifier accepts the
 * signature; caught security exceptions are printed and leave the result false.
 */
package com.mitavik.bakapp.utils;

import com.mitavik.bakapp.FileManager;
import com.mitavik.bakapp.SMCertificate;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.SignatureException;

import javax.security.cert.X509Certificate;

/**
 * 证书验证签名工具
 *
 */
public class CertVerifySignUtils {

    /**
     * 验签函数SHA1WithRSA算法
     */
    public static boolean verifySignData(String signSrc, byte[] signature, X509Certificate hcert) {
        // Stays false if a caught exception is thrown before verify returns; a null hcert is not
        // caught here and throws NullPointerException.
        boolean verify = false;
        try {
            /*
             * 获取验签算法实例
             */
            Signature mySig = Signature.getInstance("SHA1WithRSA");

//将前置机证书 的公钥
            mySig.initVerify(hcert.getPublicKey());
            // getBytes uses the platform default charset, so the signer must have encoded signSrc
            // the same way for non-ASCII text to verify.
            mySig.update(signSrc.getBytes());

            verify = mySig.verify(signature);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (SignatureException e) {
            e.printStackTrace();
        }
        return verify;
    }

    /**
     * 验签函数SHA256withRSA算法（2048）
     */
    public static boolean verifySignRSA2048Data(String signSrc, byte[] signature, X509Certificate hcert) {
        boolean verify = false;
        try {
            /*
             * 获取验签算法实例
             */
            Signature mySig = Signature.getInstance("SHA256withRSA");

//将前置机证书 的公钥
            mySig.initVerify(hcert.getPublicKey());
            mySig.update(signSrc.getBytes());

            verify = mySig.verify(signature);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (SignatureException e) {
            e.printStackTrace();
        }
        return verify;
    }


    /**
     * SM2验签函数
     */
    public static boolean verifySm2Sign(String signSrc, byte[] signature, SMCertificate hcert) {
        boolean verify = false;
        // A null certificate gives false without calling SM2Utils.
        if (hcert != null) {
            String smXY = hcert.getSMXY();
            // The hex string from getSMXY is converted with FileManager.hexToBytes and passed as
            // the first argument, ahead of the message bytes and the signature.
            verify = SM2Utils.verifySign(FileManager.hexToBytes(smXY), signSrc.getBytes(), signature);
        }
        return verify;
    }
}
