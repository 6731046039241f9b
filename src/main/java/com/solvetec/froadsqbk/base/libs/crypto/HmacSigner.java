/*
 * Computes and checks HMAC signatures over the inherited explicit bytes with a caller-supplied key
 * and one of the HmacAlgorithm values. sign validates its inputs, then takes either the SM3 path
 * through Sm3Hmac or the JCE path through javax.crypto.Mac, and turns failures into
 * CryptoException. verify recomputes the MAC through sign and compares it with the inherited
 * signature, so both use the same fields fixed in the constructor.
 */
package com.solvetec.froadsqbk.base.libs.crypto;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.MessageFormat;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Title: HmacSigner<br>
 * Description: hmac signer.<br>
 */
public class HmacSigner extends AbstractSigner {

    /**
     * the algorithm.
     */
    private HmacAlgorithm algorithm;

    /**
     * the key.
     */
    private byte[] key;

    /**
     * construct the signer with the algorithm, explicit message , signature and key.
     *
     * @param algorithm the algorithm
     * @param explicit  the explicit
     * @param cipher    the cipher
     * @param key       the key
     */
    public HmacSigner(HmacAlgorithm algorithm, byte[] explicit, byte[] cipher, byte[] key) {
        // The explicit and cipher arrays go to the superclass; the explicit and signature fields
        // read below are inherited from it.
        super(explicit, cipher);
        this.algorithm = algorithm;
        this.key = key;
    }

    @Override
    public byte[] sign() throws CryptoException {

        // All three inputs are checked before any MAC work, so a null or zero-length explicit or
        // key fails with a CryptoException naming that field rather than a provider error.
        if (algorithm == null) {
            throw new CryptoException(MessageFormat.format(" Exception :  {0} is null or empty .",
                    "algorithm"));
        }
        if (explicit == null || explicit.length < 1) {
            throw new CryptoException(MessageFormat.format(" Exception :  {0} is null or empty .",
                    "explicit"));
        }
        if (key == null || key.length < 1) {
            throw new CryptoException(MessageFormat.format(" Exception :  {0} is null or empty .", "key"));

        }
        byte[] result;
        // HMAC_SM3 is computed by Sm3Hmac, which needs initKey before computeMac. Every other
        // value is looked up with Mac.getInstance by its algorithm name, e.g. HMAC_SHA1 looks up
        // "HmacSHA1" and yields a 20-byte MAC.
        if (HmacAlgorithm.HMAC_SM3.equals(algorithm)) {
            try {
                Sm3Hmac sm3Hmac = Sm3Hmac.getInstance(algorithm
                        .getAlgorithmName());
                sm3Hmac.initKey(key);
                result = sm3Hmac.computeMac(explicit);

            } catch (NoSuchAlgorithmException ne) {
                throw new CryptoException(super.getClass().getName() + " Exception : no such algorithm exception.");
            } catch (Exception e) {
                e.printStackTrace();
                throw new CryptoException(MessageFormat.format(" Exception : Error during doing "
                        + "{0} signature.", algorithm.getAlgorithmName()));
            }
        } else {
            try {
                Mac mac = Mac.getInstance(algorithm.getAlgorithmName());
                mac.init(new SecretKeySpec(key, algorithm.getAlgorithmName()));
                result = mac.doFinal(explicit);

            } catch (NoSuchAlgorithmException ne) {
                throw new CryptoException(super.getClass().getName() + " Exception : no such algorithm exception.");
            } catch (InvalidKeyException ie) {
                throw new CryptoException(super.getClass().getName() + " Exception : invalid key exception.");
            } catch (Exception e) {
                e.printStackTrace();
                throw new CryptoException(MessageFormat.format(" Exception : Error during doing "
                        + "{0} signature.", algorithm.getAlgorithmName()));
            }
        }

        return result;
    }

    @Override
    public boolean verify() throws CryptoException {
        boolean success = true;
        // An absent or empty signature throws instead of returning false, so callers must treat
        // the exception as a failed check.
        if (signature == null || signature.length < 1) {
            throw new CryptoException(MessageFormat.format(" Exception :  {0} is null or empty .",
                    "cipher"));
        } else {
            try {
                // The MAC is recomputed from explicit and key and compared with
                // MessageDigest.isEqual, which returns false on any length or byte mismatch. A
                // CryptoException from sign is caught here and replaced by a verify error.
                success = MessageDigest.isEqual(sign(), signature);
            } catch (Exception e) {
                e.printStackTrace();
                throw new CryptoException(MessageFormat.format(" Exception : Error during doing "
                        + "{0} verify.", algorithm.getAlgorithmName()));
            }
        }
        return success;
    }

}
