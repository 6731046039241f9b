/*
 * Fingerprint service for API M and later, built on FingerprintManager and an AES key in the
 * Android keystore. init() makes the key; startListening() reads the saved IV, builds a cipher
 * through getCryptoObject() and starts a scan, optionally under a dialog. On success the scan
 * either enrols, where ACTION_SETTING saves the new cipher IV and authenticator id, or checks
 * those saved values, then hands the caller the id encrypted with AESCoder. The saved pair is
 * shared with isFingersChange(), and the single dialog and cancellation signal are fields that the
 * result and stop calls act on.
 */
package com.brinevik.utils.finger.service;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Log;

import com.brinevik.android.dialog.CustomizeFingerDialog;
import com.brinevik.basic.R;
import com.brinevik.mbank.AESCoder;
import com.brinevik.mbank.util.BKCfgSet;
import com.brinevik.mbank.util.security.Base64Util;
import com.brinevik.utils.StringUtil;
import com.brinevik.utils.finger.callback.AuthenticateResultCallback;
import com.brinevik.utils.finger.fingerinter.FingerprintInterface;
import com.brinevik.utils.sputil.SharedPreferenceUtil;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

@TargetApi(Build.VERSION_CODES.M)
public class FingerServiceForM implements FingerprintInterface {

    private static final String TAG = FingerServiceForM.class.getSimpleName();
    /**
     * Keystore alias written by init() and read back by getCryptoObject(); both must use the same
     * name.
     */
    static final String DEFAULT_KEY_NAME = "mbank_cchr_fingerprint";

    private FingerprintManager mFingerprintManager;
    private KeyguardManager mKeyguardManager;
    /**
     * Replaced on each authenticate() call, so stopListening() cancels only the latest scan.
     */
    private CancellationSignal mCancellationSignal;
    private CustomizeFingerDialog dialog;
    private Context context;


    @SuppressLint("WrongConstant")
    public FingerServiceForM(Context context) {
        this.context = context;
        mFingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        }

    private KeyGenerator mKeyGenerator;
    private KeyStore mKeyStore;

    /**
     * Creates an AES/CBC/PKCS7 key that requires user authentication, so a cipher from it can be
     * used only after a fingerprint scan passes. The listed checked exceptions yield false;
     * unchecked ones reach the caller.
     */
    @Override
    public boolean init() {
        try {
            mKeyStore = KeyStore.getInstance("AndroidKeyStore");
            mKeyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            // The keystore must be loaded before use; null means no input stream or password, as
            // AndroidKeyStore expects.
            mKeyStore.load(null);

            KeyGenParameterSpec.Builder mbuilder = new KeyGenParameterSpec.Builder(DEFAULT_KEY_NAME,
                    KeyProperties.PURPOSE_ENCRYPT |
                            KeyProperties.PURPOSE_DECRYPT);

            mbuilder.setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(
                            KeyProperties.ENCRYPTION_PADDING_PKCS7);

            KeyGenParameterSpec builder = mbuilder.build();
            mKeyGenerator.init(builder);
            mKeyGenerator.generateKey();
            return true;
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断是否支持指纹识别
     */
    @Override
    public boolean isFingerprintAuthAvailable() {

        Log.d(TAG,"mKeyguardManager.isKeyguardSecure()" +mKeyguardManager.isKeyguardSecure()+"mFingerprintManager.isHardwareDetected()" + mFingerprintManager.isHardwareDetected());
        // The keyguard state is only logged; availability depends on detected hardware alone.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mFingerprintManager.isHardwareDetected();
    }

    @Override
    public boolean isHasFingerprint() {

        Log.d(TAG,"mFingerprintManager.hasEnrolledFingerprints()" +mFingerprintManager.hasEnrolledFingerprints());
        // Needs both a secure lock screen and at least one enrolled print.
        return mKeyguardManager.isKeyguardSecure() && mFingerprintManager.hasEnrolledFingerprints();
    }

    @Override
    public boolean isFingersChange() {
        boolean isChange = true;
        String mEncryptKeyIv = SharedPreferenceUtil.getInfoFromShared(ENCY_IV,"");
        String mAuthenticatorId = SharedPreferenceUtil.getInfoFromShared(AUTHENTICATOR_ID,"");
        if(StringUtil.isEmpty(mEncryptKeyIv)&&StringUtil.isEmpty(mAuthenticatorId)){
            isChange = true;
        }else{
            if(StringUtil.isNotEmpty(mAuthenticatorId)){
                // Where the phone gives no authenticator id, enrolment stored the IV in its place.
                String authenticatorId = getAuthenticatorId();
                if(mAuthenticatorId.equals(StringUtil.isEmpty(authenticatorId) ? mEncryptKeyIv : authenticatorId)){
                    isChange = false;
                }else{
                    isChange = true;
                }
            }else{
                if(StringUtil.isEmpty(mAuthenticatorId)&&StringUtil.isEmpty(getAuthenticatorId())){
                    isChange = false;
                }else{
                    isChange = true;
                }
            }
        }
        return isChange;
    }

    public void startListening(String action, AuthenticateResultCallback callback, boolean ishow, String title) {
        // The IV saved at enrolment is decoded here; for ACTION_SETTING, getCryptoObject ignores
        // it and the cipher picks a new one.
        byte[] IV = Base64Util.decode(SharedPreferenceUtil.getInfoFromShared(FingerprintInterface.ENCY_IV,""));
        // The scan starts before the dialog appears; callbacks that touch the dialog check that it
        // is showing first.
        authenticate(action,callback,IV,ishow);
        if (ishow){
            showDialog(action,title);
        }
    }

    private void authenticate(String action,AuthenticateResultCallback callback,byte[] IV,boolean ishow) {
        // A fresh signal is made for each scan, since a cancelled CancellationSignal stays
        // cancelled.
        mCancellationSignal = new CancellationSignal();
        FingerprintManager.AuthenticationCallback mSelfCancelAuthenticationCallback = new FingerprintManager.AuthenticationCallback() {

            @Override

            public void onAuthenticationError(int errorCode, CharSequence errString) {

                super.onAuthenticationError(errorCode, errString);
                if (callback != null){
                    // Errors go to the caller only; the dialog is left as it is.
                    callback.onAuthenticationError(errorCode,errString.toString());
                }
            }

            @Override

            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {

                super.onAuthenticationHelp(helpCode, helpString);

                // Help text is shown in the dialog only; the callback is not told.
                showErrorMsg(String.valueOf(helpString));
            }

            @Override

            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {

                super.onAuthenticationSucceeded(result);
                try {
                    showSuccessForLogin("认证中...");
                    if (result != null){
                        // For ACTION_SETTING this is the IV the encrypting cipher just chose;
                        // otherwise it is the saved IV the decrypting cipher was given. A null
                        // crypto object throws here and ends in onAuthenticationFailed().
                        byte[] IV = result.getCryptoObject().getCipher().getIV();
                        String IVStr = Base64Util.encode(IV);
                        String encryData = getAuthenticatorId();
                        // Devices without an id use the IV string both when saving and when
                        // comparing, so on them the id check reduces to the IV check.
                        if(StringUtil.isEmpty(encryData)){
                            encryData = IVStr;
                        }
                        //指纹录入登记
                        if(FingerprintInterface.ACTION_SETTING.equals(action)){
                            // Enrolment overwrites both saved values, and later scans compare
                            // against them.
                            SharedPreferenceUtil.setInfoToShared(FingerprintInterface.ENCY_IV,IVStr);
                            SharedPreferenceUtil.setInfoToShared(FingerprintInterface.AUTHENTICATOR_ID,encryData);
                        }else{
                            //指纹登陆或其他
                            String savedAuthenticatorId = SharedPreferenceUtil.getInfoFromShared(FingerprintInterface.AUTHENTICATOR_ID,"");
                            String savedIV = SharedPreferenceUtil.getInfoFromShared(FingerprintInterface.ENCY_IV,"");
                            if(StringUtil.isEmpty(savedAuthenticatorId)){
                                savedAuthenticatorId = savedIV;
                            }
                            // Either a changed id or a different IV counts as a fingerprint
                            // change; the caller gets onFingerChange() and no success.
                            if((!encryData.equals(savedAuthenticatorId))||(!IVStr.equals(savedIV))){
                                if(callback != null){
                                    callback.onFingerChange();
                                    return ;
                                }
                            }
                        }
                        if (callback != null) {
                            // The caller receives the id string, not fingerprint data,
                            // AES-encrypted with the configured key and the same IV.
                            encryData = AESCoder.encryptWithIV(context, encryData.getBytes(), BKCfgSet.getInstance().aesKey.getBytes(), IV);
                            callback.onAuthenticationSucceeded(encryData);
                        }
                    }
                }catch (Exception e){
                    // Any exception in the success path is reported as a failed attempt.
                    onAuthenticationFailed();
                }

            }

            @Override

            public void onAuthenticationFailed() {

                // Runs for a rejected print and also directly from the success path on exceptions;
                // the dialog is animated only when one was requested.
                super.onAuthenticationFailed();
                callback.onAuthenticationFailed();
                if (ishow){
                    showErrorMsg("指纹认证失败，请再试一次");
                    dialog.animaText();
                }
            }

        };

        // Flags are 0 and the handler is null. If the key is missing, the crypto object is null;
        // the scan still starts, but the success path then throws and reports failure.
        mFingerprintManager.authenticate(getCryptoObject(action,IV),mCancellationSignal,0,mSelfCancelAuthenticationCallback,null);
    }

    /**
     * Both message helpers do nothing unless the dialog exists and is showing, so calls made with
     * no dialog are no-ops.
     */
    private void showErrorMsg(String msg){
        if (dialog != null && dialog.isShowing()){
            dialog.onProgress(true);
            dialog.setMsgStr(msg);
            dialog.setMsgColor(context.getColor(R.color.finger_error_color));
            dialog.setImageRes(R.drawable.ic_fingerprint_error);
        }
    }

    private void showSuccessForLogin(String showMsg){
        if (dialog != null && dialog.isShowing()){
            dialog.setMsgStr(showMsg);
            dialog.setMsgColor(context.getColor(R.color.finger_success_color));
            dialog.setImageRes(R.drawable.ic_fingerprint_success);
            dialog.onProgress(false);
        }
    }

    @Override
    public void clossDialog() {
        // Dismissing the dialog fires the listener set in showDialog, which cancels the scan.
        if (dialog != null){
            if (dialog.isShowing()){
                dialog.dismiss();
            }
        }
    }

    @Override
    public void successForResult(String msg) {
        showSuccessForLogin(msg);
        stopListening();
    }

    @Override
    public void failedForResult(String msg) {
        showErrorMsg(msg);
        stopListening();
    }

    /**
     * The dialog is created once and reused. Every action takes the same branch, which resets the
     * title, text, colour and icon left by any earlier scan.
     */
    private void showDialog(String action,String title){
        if (dialog == null) {
            dialog = new CustomizeFingerDialog(context);
        }
        switch (action){
            case ACTION_LOGIN:
            case ACTION_SETTING:
             default:
                 dialog.setTitleStr(title);
                 dialog.setMsgStr(context.getString(R.string.str_finger_dialog_msg));
                 dialog.setOkBtnStr("取消");
                 dialog.setMsgColor(context.getColor(R.color.main_menu_txt_black));
                 dialog.setImageRes(R.drawable.ic_finger_normal);
                 // Dismissing the dialog by any means cancels the running scan.
                 dialog.setOnDismissListener(dialogInterface -> stopListening());
                 dialog.onProgress(true);
                 dialog.show();
                 break;
        }
    }
    @Override
    public void stopListening() {
        // Repeat calls do nothing: the field is cleared after cancelling, and an already-cancelled
        // signal is left alone.
        if (mCancellationSignal != null && !mCancellationSignal.isCanceled()){
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
    }

    /**
     * Reloads the keystore and fetches the key by alias; returns null when no key exists or when
     * an exception occurs, since exceptions are swallowed. ACTION_SETTING gets an encrypting
     * cipher with no IV, so the provider picks a random one. Other actions get a decrypting cipher
     * with the given IV, so getIV() later returns that same value.
     */
    FingerprintManager.CryptoObject getCryptoObject(String action,byte[] IV){
        FingerprintManager.CryptoObject mCryptoObject = null;
        try {
            mKeyStore.load(null);
            SecretKey mSecretKey = (SecretKey)(mKeyStore.getKey(DEFAULT_KEY_NAME, null));
            if (mSecretKey != null){
                Cipher cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                        + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
                if (ACTION_SETTING.equals(action)){
                    cipher.init(Cipher.ENCRYPT_MODE,mSecretKey);
                }else{
                    byte[] iv = IV;
                    IvParameterSpec dps = new IvParameterSpec(iv);
                    cipher.init(Cipher.DECRYPT_MODE, mSecretKey, dps);
                }
                mCryptoObject = new FingerprintManager.CryptoObject(cipher);
            }
        }catch (Exception e){

        }
        return mCryptoObject;
    }
    /**
     * Calls the platform's getAuthenticatorId by reflection and returns its value as a string. It
     * returns an empty string when the method is absent or the call fails, and that empty result
     * is what triggers the IV fallback elsewhere.
     */
    public String getAuthenticatorId(){
        String authenticatorId = "";
        try {
            Method method = mFingerprintManager.getClass().getMethod("getAuthenticatorId");
            Object addId = method.invoke(mFingerprintManager);
            if (addId != null){
                authenticatorId = String.valueOf(addId);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return authenticatorId;
    }
}
