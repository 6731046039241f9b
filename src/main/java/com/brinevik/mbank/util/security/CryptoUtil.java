package com.brinevik.mbank.util.security;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.brinevik.mbank.app.R;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.util.encoders.Hex;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/**
 * The app's request crypto (SM2/SM4, BouncyCastle). Each request gets a random session key
 * (genRandomKey); the request body is SM4-encrypted with it and the key itself SM2-encrypted with
 * the server's public key (R.string.sm2_server_public_key), so only the server can read it. The
 * server answers SM4-encrypted with the same session key, which the response handler holds.
 */
public class CryptoUtil {

    private static final String KEY_CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    /** 16 characters: the 128-bit SM4 key. */
    private static final int KEY_LENGTH = 16;

    private static final SecureRandom RANDOM = new SecureRandom();

    private static final X9ECParameters SM2_CURVE = GMNamedCurves.getByName("sm2p256v1");
    private static final ECDomainParameters SM2_DOMAIN = new ECDomainParameters(SM2_CURVE.getCurve(), SM2_CURVE.getG(), SM2_CURVE.getN());

    public static String genRandomKey() {
        char[] key = new char[KEY_LENGTH];
        for (int i = 0; i < KEY_LENGTH; i++) {
            key[i] = KEY_CHARS.charAt(RANDOM.nextInt(KEY_CHARS.length()));
        }
        return new String(key);
    }

    /**
     * Request body for the server: {"encKey": hex SM2 (C1C3C2) of the session key, "encData":
     * base64 SM4/ECB/PKCS7 of the plain body}. Empty on failure.
     */
    public static String encryptDataWithSM(Context context, String inputStr, String seed) {
        try {
            JSONObject json = new JSONObject();
            json.put("encKey", Hex.toHexString(sm2Encrypt(context.getString(R.string.sm2_server_public_key),
                    seed.getBytes(StandardCharsets.UTF_8))));
            json.put("encData", sm4Encrypt(inputStr, seed));
            return json.toString();
        } catch (JSONException | InvalidCipherTextException | RuntimeException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The server's answer (base64 SM4 with the session key) as text; empty when it does not
     * decrypt, which the handlers report as a failed request.
     */
    public static String decryptDataWithSM(Context context, String inputStr, String seed) {
        try {
            return sm4Decrypt(inputStr.trim(), seed);
        } catch (InvalidCipherTextException | RuntimeException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Anti-tamper code: SM3 (upper-case hex) over the APK's signing certificate, the server's sign
     * code and the app's random code, which the server recomputes from the certificate it knows.
     */
    public static String getApkSignInfo(Context context, String signCode, String randomCode) {
        SM3Digest digest = new SM3Digest();
        byte[] cert = getSigningCertificate(context);
        digest.update(cert, 0, cert.length);
        byte[] rest = (nullToEmpty(signCode) + nullToEmpty(randomCode)).getBytes(StandardCharsets.UTF_8);
        digest.update(rest, 0, rest.length);
        byte[] out = new byte[digest.getDigestSize()];
        digest.doFinal(out, 0);
        return Hex.toHexString(out).toUpperCase();
    }

    public static String sm4Encrypt(String plain, String key) throws InvalidCipherTextException {
        byte[] out = sm4(true, plain.getBytes(StandardCharsets.UTF_8), key);
        return Base64Util.encode(out);
    }

    public static String sm4Decrypt(String base64Cipher, String key) throws InvalidCipherTextException {
        return new String(sm4(false, Base64Util.decode(base64Cipher), key), StandardCharsets.UTF_8);
    }

    /**
     * SM2 public-key encryption; publicKeyHex is the uncompressed point (04 || x || y).
     */
    public static byte[] sm2Encrypt(String publicKeyHex, byte[] data) throws InvalidCipherTextException {
        ECPublicKeyParameters publicKey = new ECPublicKeyParameters(SM2_CURVE.getCurve().decodePoint(Hex.decode(publicKeyHex)), SM2_DOMAIN);
        return sm2(true, new ParametersWithRandom(publicKey, RANDOM), data);
    }

    public static byte[] sm2Decrypt(String privateKeyHex, byte[] data) throws InvalidCipherTextException {
        return sm2(false, new ECPrivateKeyParameters(new BigInteger(privateKeyHex, 16), SM2_DOMAIN), data);
    }

    private static byte[] sm2(boolean encrypt, CipherParameters key, byte[] data) throws InvalidCipherTextException {
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(encrypt, key);
        return engine.processBlock(data, 0, data.length);
    }

    private static byte[] sm4(boolean encrypt, byte[] data, String key) throws InvalidCipherTextException {
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        if (keyBytes.length != KEY_LENGTH) {
            throw new IllegalArgumentException("SM4 key must be 16 bytes");
        }
        PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new SM4Engine(), new PKCS7Padding());
        cipher.init(encrypt, new KeyParameter(keyBytes));
        byte[] out = new byte[cipher.getOutputSize(data.length)];
        int length = cipher.processBytes(data, 0, data.length, out, 0);
        length += cipher.doFinal(out, length);
        byte[] result = new byte[length];
        System.arraycopy(out, 0, result, 0, length);
        return result;
    }

    private static byte[] getSigningCertificate(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures != null && signatures.length > 0) {
                return signatures[0].toByteArray();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return new byte[0];
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
