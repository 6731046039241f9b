/*
 * Wraps a native token library behind a Java singleton. The private constructor finds and loads a
 * set of shared libraries, and most public methods then pass their arguments unchanged to the
 * matching native method and return its long result. getInstance builds the object, checks the
 * load with one native call, and rebuilds the object with the 32-bit library set if that call
 * throws. init must run before the pin-cache methods, because init is the only place the
 * SharedPreferences handle is opened. free clears the shared initialized flag so init can run
 * again.
 */
package caltarix.ratokenkernel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;

import caltarix.device.DeviceBase;
import caltarix.util.RACharUtils;
import caltarix.util.RAConstant;

public class RAToken {
    /**
     * Single shared instance. getInstance replaces it on a retry, so a reference obtained before
     * the retry points at a different object.
     */
    private static RAToken ratoken = null;
    /**
     * Static, so it tracks one native init for the whole process rather than one per instance;
     * init sets it and free clears it.
     */
    private static boolean isInitialized = false;

    public boolean IsInitialized()
    {
        return isInitialized;
    }

    /**
     * Set only in init and null until then on this instance, so setPinCache and getPinCache depend
     * on init having run first.
     */
    private SharedPreferences surePreferences = null;
    /**
     * Overwritten on every getInstance call with the newest context; loadLibrary uses it to find
     * the files directory and init hands it to native code.
     */
    private Context mContext = null;
    @SuppressLint("DefaultLocale")
    private RAToken(Context context, boolean is64bit) {
        mContext = context;

        // Demo path: it runs when the build flag is set or the package name, lowercased, ends in
        // "demo" (for example "com.x.AppDemo" matches). Libraries are loaded by name, and a
        // missing one makes System.loadLibrary throw UnsatisfiedLinkError out of the constructor.
        if (RAConstant.LOCAL_LIBS || mContext.getPackageName().toLowerCase().endsWith("demo")) {
            RACharUtils.showLogI("RAToken.java", "Demo loadLibrary(libRATokenKernel.so)");
            System.loadLibrary("RATokenKernel");
            System.loadLibrary("AudioJni");
            RACharUtils.showLogI("RAToken.java", "Demo loadLibrary(libAudioJni.so)");
            System.loadLibrary("DecoderV3B");
            RACharUtils.showLogI("RAToken.java", "Demo loadLibrary(libDecoderV3B.so)");
            System.loadLibrary("NativeLibUsb");
            RACharUtils.showLogI("RAToken.java", "Demo loadLibrary(libNativeLibUsb.so)");
            // The optional library loads only when the build constant enables it; the same flag
            // guards it in loadLibrary.
            if (RAConstant.HAS_TFDEV_LIB) {
                System.loadLibrary("HxTFDev");
                RACharUtils.showLogI("RAToken.java", "Demo loadLibrary(libHxTFDev.so)");
            }
        } else {
            // Non-demo path copies the libraries out of classpath resources. For each ABI, "/lib/"
            // is tried first and then "/libs/", and the next ABI is tried only if both fail. The
            // conditions are evaluated only for their loading side effects.
            if(is64BitImpl()){
                // on retry only the 32-bit libraries are tried
                if(is64bit){
                    if(!loadLibrary("/lib/armeabi/") && !loadLibrary("/libs/armeabi/")) ;
                } else {
                    // First attempt in a 64-bit process: arm64-v8a, then armeabi. For example, if
                    // neither "/lib/arm64-v8a/libRATokenKernel.so" nor
                    // "/libs/arm64-v8a/libRATokenKernel.so" exists, the armeabi folders are tried
                    // next.
                    if(!loadLibrary("/lib/arm64-v8a/") && !loadLibrary("/libs/arm64-v8a/")){
                        if(!loadLibrary("/lib/armeabi/") && !loadLibrary("/libs/armeabi/")) ;
                    }
                }
            } else {
                // In a 32-bit process, or when 64-bit detection is off or fails, armeabi is tried
                // first and arm64-v8a last; the is64bit argument has no effect on this branch.
                if(!loadLibrary("/lib/armeabi/") && !loadLibrary("/libs/armeabi/")) {
                    if(!loadLibrary("/lib/arm64-v8a/") && !loadLibrary("/libs/arm64-v8a/")) ;
                }
            }
        }
    }

    /**
     * Streams the whole source into targetFile through a 5 KB buffer, overwriting any existing
     * file. Exceptions are only logged, so the target can be left partial or absent while the
     * caller carries on. The method takes ownership of sourcefile: the stream is closed in the
     * finally block whether or not the copy succeeded.
     */
    public void copyFile(InputStream sourcefile, File targetFile) {
        BufferedInputStream inBuff = null;
        FileOutputStream output = null;
        BufferedOutputStream outBuff = null;

        InputStream input = sourcefile;
        try {
            inBuff = new BufferedInputStream(input);
            output = new FileOutputStream(targetFile);
            outBuff = new BufferedOutputStream(output);

            byte[] b = new byte[1024 * 5];
            int len;
            // read returns -1 only at end of stream, and the last chunk can be shorter than the
            // buffer, so only len bytes are written each time.
            while ((len = inBuff.read(b)) != -1) {
                outBuff.write(b, 0, len);
            }
            outBuff.flush();
        } catch (Exception ex) {
            RACharUtils.showLogI("RAToken", "copyFile ex::" + ex);
        } finally {
            try {
                if (inBuff != null)
                    inBuff.close();
                if (outBuff != null)
                    outBuff.close();
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Asks the runtime whether this process is 64-bit by calling VMRuntime.getRuntime().is64Bit()
     * through reflection. The check runs only when the build declares arm64-v8a support and the
     * API level is 21 or higher. In every other case, and when any reflection step throws or
     * returns a non-Boolean, the result is false.
     */
    private static boolean is64BitImpl() {
        boolean is64Bit = false;
        try {
            if (RAConstant.HAS_ARM64V8A && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Class<?> clzVMRuntime = Class.forName("dalvik.system.VMRuntime");
                if (clzVMRuntime != null) {
                    Method mthVMRuntimeGet = clzVMRuntime.getDeclaredMethod("getRuntime");
                    if (mthVMRuntimeGet != null) {
                        Object objVMRuntime = mthVMRuntimeGet.invoke(null);
                        if (objVMRuntime != null) {
                            Method sVMRuntimeIs64BitMethod = clzVMRuntime.getDeclaredMethod("is64Bit");
                            if (sVMRuntimeIs64BitMethod != null) {
                                Object objIs64Bit = sVMRuntimeIs64BitMethod.invoke(objVMRuntime);
                                if (objIs64Bit instanceof Boolean) {
                                    is64Bit = (Boolean) objIs64Bit;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return is64Bit;
    }

    /**
     * Installs every required library from classpath resources under the folder sv; for example,
     * "/lib/arm64-v8a/" resolves to "/lib/arm64-v8a/libRATokenKernel.so". Each resource found is
     * copied into the app's files directory under its plain name and loaded by absolute path. The
     * method returns false at the first missing resource, and libraries loaded before that point
     * stay loaded in the process. True means every resource was found.
     */
    private boolean loadLibrary(String sv) {
        RACharUtils.showLogI("RAToken.java", "loadLibrary from "+sv);
        // All ABIs share this directory, so a later attempt overwrites files of the same name
        // copied by an earlier one.
        String soPath = mContext.getFilesDir().getAbsolutePath();
        File mAppDirectory = new File(soPath);
        // The mkdirs result is only logged; if the directory cannot be created, the problem shows
        // up later when copyFile fails.
        if (!mAppDirectory.exists() || !mAppDirectory.isDirectory()) {
            boolean bRet = mAppDirectory.mkdirs();
            RACharUtils.showLogI("RAToken", "copy(). mkdirs return " + bRet);
        }

        // The path begins with "/", so the resource is resolved from the classpath root rather
        // than relative to this class's package.
        InputStream source = getClass().getResourceAsStream(sv+"libRATokenKernel.so");
        // A null stream means this folder does not package the library, which fails the whole
        // attempt so the constructor moves on to the next folder.
        if(source == null) {
            RACharUtils.showLogI("RAToken.java", "getResourceAsStream failed");
            return false;
        } else {
            File destinationFile = new File(soPath, "libRATokenKernel.so");
            copyFile(source, destinationFile);
            // System.load needs an absolute path to an existing, valid library; otherwise it
            // throws UnsatisfiedLinkError out of the constructor.
            System.load(soPath + "/libRATokenKernel.so");
        }
        source = getClass().getResourceAsStream(sv+"libAudioJni.so");
        if(source == null) {
            RACharUtils.showLogI("RAToken.java", "getResourceAsStream failed");
            return false;
        } else {
            File destinationFile = new File(soPath, "libAudioJni.so");
            copyFile(source, destinationFile);
            System.load(soPath + "/libAudioJni.so");
        }
        source = getClass().getResourceAsStream(sv+"libDecoderV3B.so");
        if(source == null) {
            RACharUtils.showLogI("RAToken.java", "getResourceAsStream failed");
            return false;
        } else {
            File destinationFile = new File(soPath, "libDecoderV3B.so");
            copyFile(source, destinationFile);
            System.load(soPath + "/libDecoderV3B.so");
        }

        source = getClass().getResourceAsStream(sv+"libNativeLibUsb.so");
        if(source == null) {
            RACharUtils.showLogI("RAToken.java", "getResourceAsStream failed");
            return false;
        } else {
            File destinationFile = new File(soPath, "libNativeLibUsb.so");
            copyFile(source, destinationFile);
            System.load(soPath + "/libNativeLibUsb.so");
        }
        // Needed only when the build flag is set; otherwise success does not depend on this
        // resource.
        if (RAConstant.HAS_TFDEV_LIB) {
            source = getClass().getResourceAsStream(sv+"libHxTFDev.so");
            if(source == null) {
                RACharUtils.showLogI("RAToken.java", "getResourceAsStream failed");
                return false;
            } else {
                File destinationFile = new File(soPath, "libHxTFDev.so");
                copyFile(source, destinationFile);
                System.load(soPath + "/libHxTFDev.so");
            }
        }

        return true;
    }

    /**
     * Returns the process-wide instance and creates it on first use with the normal ABI order. The
     * native check runs on every call, not only the first. It can therefore rebuild the instance
     * on any call, which creates a new object and loads the libraries again.
     */
    public static RAToken getInstance(Context context) {
        RACharUtils.showLogI("RAToken", "getInstance");
        if(ratoken==null)
            ratoken = new RAToken(context, false);

        // a failing native call means the libraries did not load; retry with the 32-bit ones
        try {
            // The return value is ignored; only whether the call throws matters.
            ratoken.RAToken_VerifyTransaction();
        } catch (Exception e) {
            ratoken = new RAToken(context, true);
        }

        // Keeps the context from the latest call even when the instance already existed.
        ratoken.mContext = context;
        return ratoken;
    }

    /**
     * Runs native initialisation once per init/free cycle and opens the private preferences store
     * used by the pin cache. The flag is set before the native call, so a repeated call returns 0
     * without reaching native code. A call made while no context is set also returns 0; otherwise
     * the native result is returned.
     */
    public long init() {
        if (!isInitialized) {
            if (mContext!=null) {
                surePreferences = mContext.getSharedPreferences("com.caltarix.utils.ukeypreferences",
                        Context.MODE_PRIVATE);
                isInitialized = true;
                return RAToken_Init(mContext);
            }
            return 0;
        }
        return 0;
    }
    /**
     * Clears the static flag before releasing native resources, so the next init call initialises
     * again.
     */
    public void free() {
        isInitialized = false;
        RAToken_Free();
    }

    /**
     * RACharUtils.StringToByteArray converts the serial string to bytes, the byte length is passed
     * alongside, and the third native argument is always false.
     */
    public long openDevice(String sn)
    {
        byte[] local_deviceSN = RACharUtils.StringToByteArray(sn);
        return RAToken_OpenDeviceBySN(local_deviceSN, local_deviceSN.length, false);
    }

    /**
     * Same conversion as openDevice, but the call goes to the BLE variant of the native open.
     */
    public long openDevice_getHandle(String sn)
    {
        byte[] local_deviceSN = RACharUtils.StringToByteArray(sn);
        return RAToken_OpenDeviceBySN_BLE(local_deviceSN, local_deviceSN.length, false);
    }

    /**
     * Starts the authenticated-open calls; openDevice_inquireAuthInfo and openDevice_sendPairCode
     * forward to the matching native calls without Java-side state.
     */
    public long openDevice_getAuthInfo(String sn)
    {
        byte[] local_deviceSN = RACharUtils.StringToByteArray(sn);
        return RAToken_OpenDeviceBySN_AuthDevice_E_GetDeviceAuthInfo(local_deviceSN, local_deviceSN.length);
    }

    /**
     * The caller's array is handed to native code as is, so native code can write into it.
     */
    public long openDevice_inquireAuthInfo(long[] pnTimeout)
    {
        return RAToken_OpenDeviceBySN_AuthDevice_E_InquireAuthInfo(pnTimeout);
    }

    public long openDevice_sendPairCode(String pairCode)
    {
        byte[] local_pairCode = RACharUtils.StringToByteArray(pairCode);
        return RAToken_OpenDeviceBySN_AuthDevice_E_SendExternalAuthInfo(local_pairCode, local_pairCode.length);
    }

    public long openDevice_getATR()
    {
        return RAToken_OpenDeviceBySN_GetATR();
    }

    /**
     * nPinLen is passed as given and is not checked against bysPin.length.
     */
    public long verifyPin(int nPinIndex, byte[] bysPin, int nPinLen) {
        return RAToken_VerifyPin(nPinIndex, bysPin, nPinLen);
    }

    /**
     * isTestSign chooses the test-sign native variant; false behaves exactly like the
     * three-argument overload.
     */
    public long verifyPin(int nPinIndex, byte[] bysPin, int nPinLen, boolean isTestSign) {
        if (isTestSign){
            return RAToken_VerifyPinTestSign(nPinIndex, bysPin, nPinLen);
        } else {
            return RAToken_VerifyPin(nPinIndex, bysPin, nPinLen);
        }
    }

    public long getPinRetryNum(int nPinIndex) {
        return RAToken_GetPinRetryNum(nPinIndex);
    }

    public long getPinInfo(int nPinIndex, byte[] bysPinInfo, int nPinInfoLen) {
        return RAToken_GetPinInfo(nPinIndex, bysPinInfo, nPinInfoLen);
    }

    public long changePin(int nPinIndex, byte[] bysOldPin, int nOldPinLen, byte[] bysNewPin, int nNewPinLen) {
        return RAToken_ChangePin(nPinIndex, bysOldPin, nOldPinLen, bysNewPin, nNewPinLen);
    }

    /**
     * The four char arrays reach native code unconverted.
     */
    public long sendTransactionData(char[] payerAccount,
                                    char[] payMoney,
                                    char[] payeeAccount,
                                    char[] payeeName) {
        return RAToken_SendTransactionData(payerAccount, payMoney, payeeAccount, payeeName);
    }

    /**
     * getInstance also uses this native call to check that loading worked.
     */
    public long verifyTransaction() {
        return RAToken_VerifyTransaction();
    }

    public long setTokenLabel(byte[] bysLabel, int nLen) {
        return RAToken_SetTokenLabel(bysLabel, nLen);
    }

    public long getTokenLabel(byte[] bysLabel, int nLen) {
        return RAToken_GetTokenLabel(bysLabel, nLen);
    }

    /**
     * The only wrapper that returns an object rather than a long status; the TokenInfo is built by
     * native code.
     */
    public TokenInfo getTokenInfo() {
        return RAToken_GetTokenInfo();
    }

    /**
     * SignResult and nSignResultLen are arrays owned by the caller, passed through so native code
     * can write into them.
     */
    public long waitKeyPress(byte[] SignResult, long[] nSignResultLen) {
        return RAToken_WaitKeyPress(SignResult, nSignResultLen);
    }

    public long oprAfterPressKey(int lRet) {
        return RAToken_OprAfterPressKey(lRet);
    }

    /**
     * Logs the native status before returning it; certInfos is passed to native code unchanged.
     */
    public long getCertList(CertInfo[] certInfos) {
        long lRes = RAToken_GetCertList(certInfos);
        RACharUtils.showLogI("RAToken.java", "getCertList(), RAToken_GetCertList return " + lRes);
        return lRes;
    }

    /**
     * Saves the three PinCache fields in the preferences opened by init. commit writes
     * synchronously before returning, and the method returns 0 in every case.
     */
    public long setPinCache(PinCache pincache) {
        SharedPreferences.Editor editor = surePreferences.edit();
        // DateFlag is stored under the key "DateFlagLong"; getPinCache must read the same three
        // key names.
        editor.putLong("timeout", pincache.timeout);
        editor.putBoolean("isRachecked", pincache.isRachecked);
        editor.putLong("DateFlagLong", pincache.DateFlag);
        editor.commit();
        return 0;
    }

    /**
     * Builds a new PinCache from the stored values; with nothing stored the result is timeout 0,
     * isRachecked true, DateFlag 0.
     */
    public PinCache getPinCache() {
        PinCache pinCache = new PinCache();
        pinCache.timeout = surePreferences.getLong("timeout", 0);
        pinCache.isRachecked = surePreferences.getBoolean("isRachecked", true);
        pinCache.DateFlag = surePreferences.getLong("DateFlagLong", 0);
        return pinCache;
    }

    /**
     * All nine arguments reach native code unchanged and in the same order; pSignedMsg is an array
     * owned by the caller that native code may fill.
     */
    public long RACreateP7(long detachedMode,
                           long dwSignAlg,
                           long dwHashAlg,
                           byte[] pPlainText,
                           long cPlainText,
                           byte[] pCert,
                           byte[] hashbuf,
                           long hashlen,
                           byte[] pSignedMsg) {
        return RAToken_CreateP7(detachedMode,
                dwSignAlg,
                dwHashAlg,
                pPlainText,
                cPlainText,
                pCert,
                hashbuf,
                hashlen,
                pSignedMsg);
    }

    public long readCertDate(byte[] psStartDate, byte[] psEndDate) {
        return RACert_ReadCertDate(psStartDate, psEndDate);
    }

    public long readCertInfo(byte[] NotBeforTime, byte[] NotAfterTime, byte[] RSAName, byte[] SM2TradeName, byte[] SM2Name) {
        return RACert_ReadCertInfo(NotBeforTime, NotAfterTime, RSAName, SM2TradeName, SM2Name);
    }

    /**
     * sw and sw_len are arrays owned by the caller, through which native code can return the
     * response.
     */
    public long RATransmitAPDU(byte[] cmd, byte[] sw, long[] sw_len) {
        return RAToken_TransmitAPDU(cmd, sw, sw_len);
    }

    /**
     * Java picks the overload by argument count: four arguments go to the RACCB check, and six,
     * which add the DN, go to the RAABC check below.
     */
    public long raIsCertValid(byte[] psSN, int iSNLen, int iAlg, byte[] psRes) {
        return RACCB_IsCertValid(psSN, iSNLen, iAlg, psRes);
    }

    public long raIsCertValid(byte[] psDN, int iDNLen, byte[] psSN, int iSNLen, int iAlg, byte[] psRes) {
        return RAABC_IsCertValid(psDN, iDNLen, psSN, iSNLen, iAlg, psRes);
    }

    /**
     * The three sign-hash wrappers differ only in their extra arguments: the EX variant adds
     * mflag, and the Normal variant adds SignResult and SignResultLen for native output.
     */
    public long raSignHash(byte[] SignData, long SignDataLen, int ContainerType, int HashAlg, byte[] UserPin, long UPinLen) {
        return RAToken_SignHash(SignData, SignDataLen, ContainerType, HashAlg, UserPin, UPinLen);
    }

    public long raSignHashEX(byte[] SignData, long SignDataLen, int ContainerType, int HashAlg, byte[] UserPin, long UPinLen, int mflag) {
        return RAToken_SignHashEX(SignData, SignDataLen, ContainerType, HashAlg, UserPin, UPinLen, mflag);
    }

    public long raSignHashNormal(byte[] SignData, long SignDataLen, int ContainerType, int HashAlg, byte[] UserPin, long UPinLen, byte[] SignResult, long[] SignResultLen) {
        return RAToken_SignHash_Normal(SignData, SignDataLen, ContainerType, HashAlg, UserPin, UPinLen, SignResult, SignResultLen);
    }

    public long raCryptoKeySN(byte[] KeySN, long KeySNLen, byte[] c, long c_len, byte[] sSignAndEnvelopedText, long[] sSignAndEnvelopedText_len) {
        return RAABC_CryptoKeySN(KeySN, KeySNLen, c, c_len, sSignAndEnvelopedText, sSignAndEnvelopedText_len);
    }

    public long raWritePKCS7(byte[] strPkcs7, long comparePubkey) {
        return RAABC_WritePKCS7(strPkcs7, comparePubkey);
    }


    /**
     * Forwards to the only private native method, so code outside this class can reach it only
     * through this wrapper.
     */
    public long GetMacAddress(byte[] sn, int nSNLen, byte[] mac, int nMACLen)
    {
        return RAToken_GetMacAddress(sn, nSNLen, mac, nMACLen);
    }

    /**
     * The three comm-lock wrappers add no checks, and the Java side keeps no lock state.
     */
    public long setCommLock()
    {
        return RAToken_SetCommLock();
    }

    public long freeCommLock(byte counterSetting, long waitMS)
    {
        return RAToken_FreeCommLock(counterSetting, waitMS);
    }

    public long getCommLockStatus(byte[] pszKey, long nLen)
    {
        return RAToken_GetCommLockStatus(pszKey, nLen);
    }

    /**
     * Returns -1 without reaching native code when DeviceBase reports the device as not
     * authenticated; otherwise it returns the native result.
     */
    public long sendIdle(long timeout) {
        if (!DeviceBase.getInstance(null, null).getDeviceAuthStatus()) {
            return -1;
        }
        return RAToken_SendIdle(timeout);
    }

    /**
     * JNI binds each native declaration by name to a symbol in the libraries the constructor
     * loads, and calling one whose symbol has not been loaded throws UnsatisfiedLinkError. Many of
     * them are public with no wrapper, so callers can use them directly.
     */
    private native long RAToken_GetMacAddress(byte[] sn, int nSNLen, byte[] mac, int nMACLen);

    public native long RAToken_SetCommLock();
    public native long RAToken_FreeCommLock(byte counterSetting, long waitMS);
    public native long RAToken_GetCommLockStatus(byte[] pszKey, long nLen);

    public native long RAToken_Init(Context context);
    public native void RAToken_Free();
    public native long RAToken_OpenDeviceBySN(byte[] sn, int snLen, boolean bVBSek);
    public native long RAToken_OpenDeviceBySN_BLE(byte[] sn, int snLen, boolean bVBSek);
    public native long RAToken_OpenDeviceBySN_AuthDevice_E_GetDeviceAuthInfo(byte[] sn, int snLen);
    public native long RAToken_OpenDeviceBySN_AuthDevice_E_InquireAuthInfo(long[] para);
    public native long RAToken_OpenDeviceBySN_AuthDevice_E_SendExternalAuthInfo(byte[] authCode, int iLength);
    public native long RAToken_OpenDeviceBySN_GetATR();
    public native long RAToken_OpenDevice();
    public native long RAToken_StopDiscovery();
    /**
     * long[] parameters such as pDataLen let native code report values back, because a plain long
     * argument is passed by value.
     */
    public native long RAToken_GetSerialNumber(byte[] Data, long[] pDataLen);
    public native long RAToken_VerifyPin(int pinIndex, byte[] pin, int pinLen);
    public native long RAToken_VerifyPinTestSign(int pinIndex, byte[] pin, int pinLen);
    public native long RAToken_GetPinRetryNum(int pinIndex);
    public native long RAToken_GetPinInfo(int pinIndex, byte[] pinInfo, int pinInfoLen);
    public native long RAToken_ChangePin(int pinIndex, byte[] oldPin, int oldPinLen, byte[] newPin, int newPinLen);
    public native long RAToken_VerifyTransaction();
    public native long RAToken_SetTokenLabel(byte[] label, int labelLen);
    public native long RAToken_GetTokenLabel(byte[] label, int labelLen);
    public native TokenInfo RAToken_GetTokenInfo();
    public native long RAToken_SignInit();
    public native long RAToken_SignSendData(byte[] Pdata);
    public native long RAToken_SignGetSignature();
    public native long RAToken_SignClose();
    public native long RAToken_SignNormal(byte[] Pdata, int pdatalen, byte[] Psign, long[] pDataLen);
    public native long RAToken_SignNormalGetSignature(byte[] Psign, long[] pSignlen);
    public native long RAToken_InitTokenPin(byte[] AdminPin, byte[] UserPin, byte[] TokenLabel);
    public native long RAToken_InitTokenOther(byte[] AdminPin, byte[] UserPin, byte[] TokenLabel);
    public native long RAToken_ClearCertProgress();
    public native long RAToken_ReadShmPin(byte[] UserPin, long[] PinLen, long autoClear);
    public native long RAToken_WriteShmPin(byte[] UserPin, long inPinLen);
    public native long RAToken_ImportExchangeCert(byte[] strContainerName);
    public native long RAToken_ImportPrivateKey(byte[] strContainerName);
    public native long RAToken_SignDigest(byte[] strDigest, byte[] strSign, long[] strSignlen);
    public native long RAToken_GetBirthCert(byte[] strBirthCert, long[] strBirthCertlen);
    public native long RAToken_SignReadCert(byte[] Psign, int plength, int certType, byte[] Pcert, long[] pDataLen);
    public native long RAToken_ReadCert(int readRule, int certType, byte[] Pcert, long[] pDataLen);
    public native long RAToken_Encrypt(int keyindex, int keyflag, byte[] Pdata, byte[] dataEnv, long[] datalenEnv);
    public native long RAToken_Decrypt(int keyindex, int keyflag, byte[] dataEnc, byte[] Pdata, long[] datalen);
    public native long RAToken_CreateP7(long detachedMode, long dwSignAlg, long dwHashAlg, byte[] pPlainText, long cPlainText, byte[] pCert, byte[] hashbuf, long hashlen, byte[] pSignedMsg);
    public native long RAToken_SignHash(byte[] SignData, long SignDataLen, int ContainerType, int HashAlg, byte[] UserPin, long UPinLen);
    public native long RAToken_SignHashEX(byte[] SignData, long SignDataLen, int ContainerType, int HashAlg, byte[] UserPin, long UPinLen, int mflag);
    public native long RAToken_SignHash_Normal(byte[] SignData, long SignDataLen, int ContainerType, int HashAlg, byte[] UserPin, long UPinLen, byte[] SignResult, long[] SignResultLen);
    public native long RAToken_GetCert(int type, byte[] pCache, long[] pCache_len);
    public native long RAToken_GetCertList(CertInfo[] certInfos);
    public native long RACert_ReadCertDate(byte[] psStartDate, byte[] psEndDate);
    public native long RACert_ReadCertInfo(byte[] NotBeforTime, byte[] NotAfterTime, byte[] RSAName, byte[] SM2TradeName, byte[] SM2Name);
    public native long RAToken_TransmitAPDU(byte[] cmd, byte[] sw, long[] sw_len);
    public native long RAToken_TransmitRawAPDU(byte[] cmd, byte[] sw, long[] sw_len);

    public native long RAABC_IsCertValid(byte[] dn, int ldn, byte[] sSN, int lSNlen, int nCertType, byte[] res);
    public native long RAABC_CryptoKeySN(byte[] KeySN, long KeySNLen, byte[] c, long c_len, byte[] sSignAndEnvelopedText, long[] sSignAndEnvelopedText_len);
    /**
     * The Object[] parameters give native code arrays owned by the caller in which it can place
     * results.
     */
    public native long RAABC_AnalyzeDN(byte[] dn, Object[] CN, Object[] OU, Object[] O, Object[] C, Object[] ST, Object[] L, Object[] EMAIL, Object[] other);
    public native long RAABC_WritePKCS7(byte[] strPkcs7, long comparePubkey);

    public native long RACCB_IsCertValid(byte[] sSN, int lSNlen, int nSignAlg, byte[] res);
    public native long RACCB_TestSign(boolean bTestKey, byte[] hashAlgIdDER, byte[] inData, byte[] userPin, int iMultiIndex, int isNoSYSeal, int ikeyType, byte[] signResult, long[] iOutSignLen);

    public native long RACITIC_TestSign(boolean bTestKey, byte[] hashAlgIdDER, byte[] inData, byte[] userPin, int iMultiIndex, int isNoSYSeal, int ikeyType, byte[] signResult, long[] iOutSignLen);

    public native long RAICBC_Test(int Operation, int cryptoAlg, int PaddingType, byte[] keyData, byte[] ivData, byte[] inData, byte[] outData, long[] iOut);

    public native long RAToken_WaitKeyPress(byte[] signResult, long[] nSignResultLen);
    public native long RAToken_OprAfterPressKey(int result);

    public native long RAToken_SendTransactionData(char[] payerAccount,
                                                   char[] payMoney,
                                                   char[] payeeAccount,
                                                   char[] payeeName);

    /**
     * HashLen is a signed Java byte, so only values from 0 to 127 arrive as positive numbers.
     */
    public native long RAABC_GetBirthIDSignHash(byte[] UserPin, byte[] sHash, byte HashLen, byte[] SignResult, long[] nSignResultLen);

    public native long RAToken_SendIdle(long timeout);

    public native long RAABC_IN_GenP10(byte[] strSn, byte[] strDn, byte[] strPublicKey, byte[] strExtensions, byte[] P10Out, long[] P10OutLen, byte[] otherParm );

    /**
     * The GenP10 variants order their arguments differently: pStrPriKey and strAttributes swap
     * places between this one and the next, so callers must follow each declaration exactly.
     */
    public native long RAWZCB_IN_GenP10( byte[] pPublicKeys, byte[] strDn, byte[] strKeyUsage, byte[] strExtensions, byte[] strAttributes, byte[] pStrPriKey, long[] pPkcs10Len, byte[] _pPkcs10 );

    public native long RACITIC_IN_GenP10(byte[] pPublicKeys, byte[] strDn, byte[] strKeyUsage, byte[] strExtensions, byte[] pStrPriKey, byte[] strAttributes, boolean isSeal, boolean isStatic, byte[] SealnameCn, long[] pPkcs10Len, byte[] _pPkcs10);
}
