/*
 * Manages fingerprint authentication and a per-user RSA signing key in AndroidKeyStore.
 * isSupportFringer checks for the platform fingerprint API, caches that answer in shared
 * preferences and assigns fingerprintManager. hasEnrolledFingerprints and startListening use that
 * field, so isSupportFringer has to run first, and isFingerprintAuthAvailable calls it before the
 * enrollment check. createKeyPair generates a key under the alias curUserInfo plus a fixed suffix,
 * and setSignature loads it into a SHA256withRSA Signature wrapped in a CryptoObject. The four
 * authentication callbacks on this instance have empty bodies.
 */
package cn.com.solvetec.eid.unify.manager;

import android.content.SharedPreferences;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.support.annotation.RequiresApi;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;

import cn.com.solvetec.eid.unify.utils.SPManager;
import cn.com.solvetec.eid.unify.utils.StringUtil;

import com.solvetec.eid.utils.np.TMKeyLog;
import com.solvetec.froadeid.base.libs.SQApplication;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.security.spec.RSAKeyGenParameterSpec;

/**
 * 指纹识别
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public class EidFingerprintManager extends FingerprintManagerCompat.AuthenticationCallback {
    private static final String TAG = "EidFingerprintManager";
    /**
     * Reassigned from AndroidKeyStore by each delete and create call; setSignature reads whichever
     * instance was loaded last.
     */
    private KeyStore mKeyStore;
    private PublicKey mPublicKey;
    private PrivateKey mPrivateKey;
    private Signature mSignature;

    private FingerprintManagerCompat fingerprintManager;
    private CancellationSignal mCancellationSignal;
    /**
     * Set true when this class cancels authentication, and false when a new listen starts.
     */
    private boolean mSelfCancelled;
    private String curUserInfo;//当前用户信息,用来区分key的名字
    /**
     * Built by setSignature around the initialized mSignature.
     */
    private FingerprintManagerCompat.CryptoObject mCryptoObject;

    private static class SingletonHolder {
        private static final EidFingerprintManager INSTANCE = new EidFingerprintManager();
    }

    public static EidFingerprintManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private EidFingerprintManager() {
    }

    // ============================输入指纹相关==========================
    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {

    }

    /**
     * This callback and the other three do nothing, so results of an authenticate call started by
     * startListening have no effect in this class.
     */
    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {

    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {

    }

    @Override
    public void onAuthenticationFailed() {

    }

    /**
     * Returns without starting when no API, no hardware or no enrolled fingerprint is found. A
     * fresh CancellationSignal is made each time, so an earlier cancel does not affect the new
     * session.
     */
    public void startListening(FingerprintManagerCompat.CryptoObject cryptoObject) {
        if (!isFingerprintAuthAvailable())
            return;

        mCancellationSignal = new CancellationSignal();
        mSelfCancelled = false;
        fingerprintManager.authenticate(cryptoObject, 0, mCancellationSignal, this, null);
    }

    /**
     * Does nothing when no session is active. Otherwise it cancels the session and clears the
     * signal, so a second call is a no-op.
     */
    public void stopListening() {
        if (mCancellationSignal != null) {
            mSelfCancelled = true;

            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
    }

    /**
     * fingerprintManager stays null until isSupportFringer has found the API, so this call fails
     * on null if it is made first.
     */
    public boolean hasEnrolledFingerprints() {
        return fingerprintManager.hasEnrolledFingerprints();
    }


    /**
     * Short-circuit order matters: hasEnrolledFingerprints reads fingerprintManager, which
     * isSupportFringer assigns only when the API flag is true.
     */
    public boolean isFingerprintAuthAvailable() {
        return isSupportFringer() && hasEnrolledFingerprints();

    }

    /**
     * 取消验证指纹
     */
    public void cancleVerifyFingerprint() {
        // Unlike stopListening, this sets mSelfCancelled true even when no session is active.
        TMKeyLog.d(TAG, "cancleVerifyFingerprint");
        mSelfCancelled = true;
        if (mCancellationSignal != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mCancellationSignal.cancel();
            }
            mCancellationSignal = null;
        }
    }

    /**
     * 删除当前用户的密钥对
     */
    public void deleteCurrentPublicKey() {
        // Removes the pair stored under curUserInfo plus the suffix. Every exception is logged and
        // swallowed, so callers get no failure signal.
        TMKeyLog.d(TAG, "deleteCurrentPublicKey");
        try {
            mKeyStore = KeyStore.getInstance("AndroidKeyStore");// 获取密钥容器的示例
            if (mKeyStore != null) {
                TMKeyLog.d(TAG, "deleteCurrentPublicKey>>>mKeyStore is not null");
                // An AndroidKeyStore must be loaded with a null parameter before entries can be
                // read or deleted.
                mKeyStore.load(null);
                mKeyStore.deleteEntry(curUserInfo + "sp_eid_ketstore_fingerprint_name");
            }
        } catch (KeyStoreException e) {
            TMKeyLog.e(TAG, "deleteCurrentPublicKey KeyStoreException:" + e.getMessage());
        } catch (CertificateException e) {
            TMKeyLog.e(TAG, "deleteCurrentPublicKey CertificateException:" + e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            TMKeyLog.e(TAG, "deleteCurrentPublicKey NoSuchAlgorithmException:" + e.getMessage());
        } catch (IOException e) {
            TMKeyLog.e(TAG, "deleteCurrentPublicKey IOException:" + e.getMessage());
        } catch (Exception e) {
            TMKeyLog.e(TAG, "deleteCurrentPublicKey Exception:" + e.getMessage());
        }
    }

    public interface Callback {

        /**
         * 通过指纹
         */
        void onAuthenticated();

        /**
         * 指纹错误
         */
        void onError();
    }

    /**
     * 创建密钥对
     */
    private boolean createKeyPair() {
        // Returns true only when generation and setSignature both succeed. Every caught exception,
        // including NullPointerException, is logged and yields false.
        TMKeyLog.d(TAG, "createKeyPair");
        try {
            mKeyStore = KeyStore.getInstance("AndroidKeyStore");// 获取密钥容器的示例
            if (mKeyStore != null) {
                mKeyStore.load(null);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0以上
                    KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore");//android指定的生成器
                    // The key is RSA 2048 with exponent F4, SHA-256 digests and PKCS#1 padding,
                    // for signing and verifying only. Because user authentication is required and
                    // no validity window is set, the private key signs only through a Signature
                    // that fingerprint authentication has unlocked via a CryptoObject.
                    KeyGenParameterSpec keyGenParameterSpec = new KeyGenParameterSpec.Builder(
                            curUserInfo + "sp_eid_ketstore_fingerprint_name",
                            KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_VERIFY)
                            .setDigests(KeyProperties.DIGEST_SHA256)//选择密钥的摘要算法
                            .setAlgorithmParameterSpec(new RSAKeyGenParameterSpec(2048, RSAKeyGenParameterSpec.F4))//算法参数规范，这是设置rsa2048
                            .setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PKCS1)
                            .setUserAuthenticationRequired(true)//需要认证
                            .build();
                    keyPairGenerator.initialize(keyGenParameterSpec);
                    keyPairGenerator.generateKeyPair();
                    return setSignature();
                }
            } else {
                TMKeyLog.d(TAG, "mKeyStore == null");
            }
        } catch (KeyStoreException e) {
            TMKeyLog.e(TAG, "createKeyPair exception:" + e.getMessage());
        } catch (CertificateException e) {
            TMKeyLog.e(TAG, "createKeyPair exception:" + e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            TMKeyLog.e(TAG, "createKeyPair exception:" + e.getMessage());
        } catch (NoSuchProviderException e) {
            TMKeyLog.e(TAG, "createKeyPair exception:" + e.getMessage());
        } catch (InvalidAlgorithmParameterException e) {
            TMKeyLog.e(TAG, "createKeyPair exception:" + e.getMessage());
        } catch (IOException e) {
            TMKeyLog.e(TAG, "createKeyPair exception:" + e.getMessage());
        } catch (NullPointerException e) {
            TMKeyLog.e(TAG, "createKeyPair exception:" + e.getMessage());
        }
        return false;
    }

    /**
     * 设置签名
     */
    private boolean setSignature() {
        // Assumes a key exists under the alias. If getCertificate returns null, the
        // NullPointerException is not caught here; when called from createKeyPair, it reaches that
        // method's handler.
        TMKeyLog.d(TAG, "setSignature");
        boolean rtnVal;
        try {
            //从密钥库取出存放的私钥和公钥
            mPublicKey = mKeyStore.getCertificate(curUserInfo + "sp_eid_ketstore_fingerprint_name").getPublicKey();
            mPrivateKey = ((KeyStore.PrivateKeyEntry) mKeyStore.getEntry(curUserInfo + "sp_eid_ketstore_fingerprint_name", null))
                    .getPrivateKey();

            TMKeyLog.d(TAG, "mPublicKey:" + StringUtil.byte2HexStr(mPublicKey.getEncoded()));

            //生成签名对象
            mSignature = Signature.getInstance("SHA256withRSA");

            //初始化签名对象,并传入签名的私钥

            mSignature.initSign(mPrivateKey);

            //生成一个跟Android 指纹相关的对象
            mCryptoObject = new FingerprintManagerCompat.CryptoObject(mSignature);
            rtnVal = true;
        } catch (NoSuchAlgorithmException | InvalidKeyException| KeyStoreException | UnrecoverableEntryException e) {
            // On any of these failures the entry is deleted and a new pair is generated, so the
            // result is whatever the fresh createKeyPair returns; createKeyPair in turn calls back
            // into setSignature.
            TMKeyLog.d(TAG, "setSignature has exception:" + e.getMessage());
            deleteCurrentPublicKey();//防止密钥对不完整，再次生成
            //删除当前公私钥对后重新创建秘钥对
            rtnVal = createKeyPair();
        }

        return rtnVal;
    }

    /**
     * 检测是否可以使用指纹识别
     */
    public boolean isSupportFringer() {
        // The reflection check runs only once. Its answer is written to shared preferences with
        // commit, a synchronous write, and later calls read the stored flag, which defaults to
        // false.
        TMKeyLog.d(TAG, "checkSupportFP");
        boolean hasFPApi = false;
        SharedPreferences sp = SPManager.getPreferences();
        if (!sp.contains("sp_eid_has_fingerprint_api")) {//没有检查过
            TMKeyLog.d(TAG, "sp has not contains HAS_FINGERPRINT_API");
            SharedPreferences.Editor edit = sp.edit();
            try {
                // Class.forName succeeds only when the platform has the fingerprint API class.
                Class.forName("android.hardware.fingerprint.FingerprintManager");
                edit.putBoolean("sp_eid_has_fingerprint_api", true);//表示有指纹接口
                TMKeyLog.e(TAG, "has android.hardware.fingerprint.FingerprintManager");
            } catch (ClassNotFoundException e) {
                TMKeyLog.e(TAG, "has not android.hardware.fingerprint.FingerprintManager");
                edit.putBoolean("sp_eid_has_fingerprint_api", false);//表示没有指纹接口
            }

            edit.commit();
        }
        hasFPApi = sp.getBoolean("sp_eid_has_fingerprint_api", false);//表示是否有指纹接口（默认没有）
        TMKeyLog.e(TAG, "hasFPApi:" + hasFPApi);
        if (hasFPApi) {
            // A new FingerprintManagerCompat is assigned on each call while the flag is true, and
            // the result is whether sensor hardware is detected.
            fingerprintManager = FingerprintManagerCompat.from(SQApplication.getAppContext());
            boolean hardwareDetected = fingerprintManager.isHardwareDetected();
            TMKeyLog.e(TAG, "isHardwareDetected:" + hardwareDetected);
            return hardwareDetected;
        } else {
            TMKeyLog.e(TAG, "this phone hasFPApi false");
            return false;
        }
    }
}
