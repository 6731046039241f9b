/*
 * Wraps a native security-device handle, created by EsSlotApiJni.newInstance(), behind Java
 * methods for PIN handling, certificates, key pairs, encryption and signing. Almost every public
 * method takes the class-wide operationLock, calls one EsSlotApiJni function with mObjPtr, and
 * turns a non-zero return code into an EsException that it also stores in mLastException.
 * Variable-size outputs use a fixed Java buffer plus a one-element int array that carries the
 * capacity in and the written length out, and the result is trimmed to that length. Message
 * signing can run as send-then-poll, reporting progress and results to an EsSignListener on the
 * main thread.
 */
package com.mividex.slotapi;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mividex.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Locale;

abstract class EsSlotApiImpl implements EsSlotApi {
    /**
     * Value of mObjPtr before the native instance exists, and the initial key-pair index in
     * generateKeypair.
     */
    private final static int INVALID_HANDLE = 0;
    private static final String TAG = EsSlotApiImpl.class.getSimpleName();


    /**
     * Bound to the main looper, so listener callbacks posted through it run on the UI thread
     * whichever thread does the signing.
     */
    protected static final Handler UI_THREAD_HANDLER = new Handler(Looper.getMainLooper());


    /**
     * Holds the exception from the most recent failure, read back through getLastException(); it
     * starts as code 0 and successful calls leave it unchanged.
     */
    protected EsException mLastException = new EsException(0);
    /**
     * Native object handle passed as the first argument to every EsSlotApiJni call.
     */
    protected long mObjPtr = INVALID_HANDLE;
    /**
     * This is the class object itself and is static, so every instance and subclass serializes its
     * native calls on one monitor, not per device.
     */
    public static final Object operationLock = EsSlotApiImpl.class;

    /**
     * Creates the native instance first so mObjPtr is valid before setCommunicatorType uses it.
     * getCommunicatorType is abstract and runs here, before subclass field initializers, so
     * implementations must not rely on subclass instance fields.
     */
    public EsSlotApiImpl() {
        mObjPtr = EsSlotApiJni.newInstance();
        int communicatorType = getCommunicatorType();
        setCommunicatorType(communicatorType);
    }

    /**
     * Normalizes a charset name to one of the two values the native signer is given: for example
     * "utf-8" becomes "UTF-8", "gbk" becomes "GBK", and null, "" or "ISO-8859-1" fall back to
     * "UTF-8".
     */
    private String getCharsetName(String charsetName) {
        if (!TextUtils.isEmpty(charsetName)) {
            charsetName = charsetName.toUpperCase(Locale.CHINESE);
            if ("UTF-8".equals(charsetName) || "GBK".equals(charsetName))
                return charsetName;
        }

        //默认UTF-8
        return "UTF-8";
    }

    //解密
    @Override
    public byte[] asymDecrypt(int asymIndex, byte[] data) throws EsException {
        // Rejects null input before taking the lock, using the same parameter-error code as the
        // other input checks in this class.
        if (data == null) {
            mLastException = new EsException(-530567164);
            throw mLastException;
        }
        synchronized (operationLock) {
            // Output capacity is the input length plus 128, so a 256-byte ciphertext gets a
            // 384-byte buffer. The native call writes the real plaintext length into
            // resultLength[0], and only that many bytes are returned.
            byte[] result = new byte[data.length + 128];
            int[] resultLength = {result.length};
            int apiRet = EsSlotApiJni.asymDecrypt(mObjPtr, asymIndex, data, data.length, result, resultLength);
            if (apiRet != 0) {
                LogUtil.i(TAG, String.format("asymEncrypt(0x%08x)", apiRet));
                mLastException = new EsException(apiRet);
                throw mLastException;
            }
            byte[] enData = new byte[resultLength[0]];
            System.arraycopy(result, 0, enData, 0, enData.length);
            return enData;
        }
    }

    //解密
    @Override
    public byte[] asymDecryptWithoutIndex(String containerName, int keyAlg, int usage, byte[] data) throws EsException {
        // Same flow as asymDecrypt, but the key is chosen by container name, algorithm and usage
        // instead of an index.
        if (data == null) {
            mLastException = new EsException(-530567164);
            throw mLastException;
        }
        synchronized (operationLock) {
            byte[] result = new byte[data.length + 128];
            int[] resultLength = {result.length};
            // Copies the name's default-charset bytes into an array one byte longer, leaving a
            // trailing zero byte: "abc" becomes {'a','b','c',0}.
            byte[] containerNamebuffer = new byte[containerName.getBytes().length + 1];
            System.arraycopy(containerName.getBytes(), 0, containerNamebuffer, 0, containerName.getBytes().length);
            int apiRet = EsSlotApiJni.asymDecryptWithoutIndex(mObjPtr, containerNamebuffer, keyAlg, usage, data, data.length, result, resultLength);
            if (apiRet != 0) {
                LogUtil.i(TAG, String.format("asymDecrypt(0x%08x)", apiRet));
                mLastException = new EsException(apiRet);
                throw mLastException;
            }
            byte[] enData = new byte[resultLength[0]];
            System.arraycopy(result, 0, enData, 0, enData.length);
            return enData;
        }
    }

    //加密
    @Override
    public byte[] asymEncrypt(int asymIndex, byte[] data) throws EsException {
        if (data == null) {
            mLastException = new EsException(-530567164);
            throw mLastException;
        }
        synchronized (operationLock) {
            // Encryption reserves 512 spare bytes, not 128, so a 100-byte input gets a 612-byte
            // buffer before the result is trimmed to resultLength[0].
            byte[] result = new byte[data.length + 512];
            int[] resultLength = {result.length};
            int apiRet = EsSlotApiJni.asymEncrypt(mObjPtr, asymIndex, data, data.length, result, resultLength);
            if (apiRet != 0) {
                LogUtil.i(TAG, String.format("asymEncrypt(0x%08x)", apiRet));
                mLastException = new EsException(apiRet);
                throw mLastException;
            }
            byte[] enData = new byte[resultLength[0]];
            System.arraycopy(result, 0, enData, 0, enData.length);
            return enData;
        }
    }

    //加密
    @Override
    public byte[] asymEncryptWithoutIndex(String containerName, int keyAlg, int usage, byte[] data) throws EsException {
        if (data == null) {
            mLastException = new EsException(-530567164);
            throw mLastException;
        }
        synchronized (operationLock) {
            // Unlike asymEncrypt, this path adds only 128 spare bytes to the output buffer.
            byte[] result = new byte[data.length + 128];
            int[] resultLength = {result.length};
            // Name is passed as zero-terminated bytes, built the same way as in
            // asymDecryptWithoutIndex.
            byte[] containerNamebuffer = new byte[containerName.getBytes().length + 1];
            System.arraycopy(containerName.getBytes(), 0, containerNamebuffer, 0, containerName.getBytes().length);
            int apiRet = EsSlotApiJni.asymEncryptWithoutIndex(mObjPtr, containerNamebuffer, keyAlg, usage, data, data.length, result, resultLength);
            if (apiRet != 0) {
                LogUtil.i(TAG, String.format("asymEncrypt(0x%08x)", apiRet));
                mLastException = new EsException(apiRet);
                throw mLastException;
            }
            byte[] enData = new byte[resultLength[0]];
            System.arraycopy(result, 0, enData, 0, enData.length);
            return enData;
        }
    }

    /**
     * Because it takes operationLock only for one native call, it can run between the polls of the
     * send-then-poll signMessage, which releases the lock after each sign2GGetResponse.
     */
    @Override
    public boolean cancelSignMessage() {
        synchronized (operationLock) {
            int apiRet = EsSlotApiJni.sign2GCancel(mObjPtr);
            // Return code -530485256 counts as a successful cancel, so only 0 or that code yields
            // true. The polling signMessage maps -530486650 to the same code.
            if ((apiRet != 0 && apiRet == -530485256))
                apiRet = 0;
            return 0 == apiRet;
        }
    }

    /**
     * @return 修改成功返回true
     * @throws EsException -
     *                     -530567164参数错误
     */
    @Override
    public boolean changePin(int signKeyIndex, String oldPin, String newPin) throws EsException {
        // Null or empty PINs are sent as "" so the native layer never receives null.
        synchronized (operationLock) {
            if (TextUtils.isEmpty(oldPin))
                oldPin = "";
            if (TextUtils.isEmpty(newPin))
                newPin = "";
            int apiRet = EsSlotApiJni.changePin(mObjPtr, oldPin, newPin);
            if (apiRet == 0)
                LogUtil.saveSd("修改密码:成功");
            else
                LogUtil.saveSd("修改密码:失败");

            LogUtil.i(TAG, String.format("changePin(0x%08x)", apiRet));
            // Failures for which EsException.isPinError gives a non-negative value are reported by
            // returning false instead of throwing, so callers can follow up with getPinInfo; any
            // other failure throws.
            if (apiRet != 0 && EsException.isPinError(apiRet) < 0) {
                mLastException = new EsException(apiRet);
                throw mLastException;
            }
            return apiRet == 0;
        }
    }

    /**
     * Logs before the native call, so the success line is written even though the native call
     * returns nothing to check.
     */
    public void clearCache() {
        synchronized (operationLock) {
            LogUtil.i(TAG, "clearCache");
            LogUtil.saveSd("清理缓存:成功");
            EsSlotApiJni.clearCache(mObjPtr);
        }
    }

    @Override
    public void doHandshake() throws EsException {
        synchronized (operationLock) {
            // Return code is logged before it is checked, so failures are logged too.
            int apiRet = EsSlotApiJni.doHandshake(mObjPtr);
            LogUtil.i(TAG, String.format("doHandshake(0x%08x)", apiRet));
            if (apiRet != 0) {
                mLastException = new EsException(apiRet);
                throw mLastException;
            }
        }
    }

    /**
     * Only logs the handle; nothing here releases the native instance.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        LogUtil.d(TAG, "finalize: " + mObjPtr);
    }

    /**
     * Supplied by each concrete subclass and passed to the native layer as the device type during
     * construction.
     */
    protected abstract int getCommunicatorType();

    /**
     * Generates on the device, then builds an EsKeyPair from the requested parameters and the
     * index the native call wrote into keyPairIdx[0]. The lock is released before readPublicKey,
     * which takes it again for its own native call.
     */
    public EsDevice.EsKeyPair generateKeypair(int keyAlgo, int keyPairType, int keyUsage) throws EsException {
        int[] keyPairIdx = {INVALID_HANDLE};
        synchronized (operationLock) {
            int apiRet = EsSlotApiJni.generateKeypair(mObjPtr, keyAlgo, keyPairType, keyUsage, keyPairIdx);
            if (apiRet != 0) {
                mLastException = new EsException(apiRet);
                throw mLastException;
            }
        }
        EsDevice.EsKeyPair keyPairInfo = new EsDevice.EsKeyPair();
        keyPairInfo.asymAlgorithm = keyAlgo;
        keyPairInfo.keyPairIndex = keyPairIdx[0];
        keyPairInfo.keyPairType = keyPairType;
        keyPairInfo.usage = keyUsage;
        keyPairInfo.publicKey = readPublicKey(keyPairIdx[0]);
        return keyPairInfo;
    }

    /**
     * Buffer length is the request: the native call fills the lenDesire-byte array, and that array
     * is returned whole. A negative lenDesire fails in Java when the array is created.
     */
    public byte[] generateRandomBytes(int lenDesire) throws EsException {
        synchronized (operationLock) {
            byte[] randomBuf = new byte[lenDesire];
            Arrays.fill(randomBuf, (byte) 0x00);
            int apiRet = EsSlotApiJni.generateRandomBytes(mObjPtr, randomBuf);
            if (apiRet != 0) {
                mLastException = new EsException(apiRet);
                throw mLastException;
            }
            return randomBuf;
        }
    }

    @Override
    public int getBatteryStatus() throws EsException {
        synchronized (operationLock) {
            int[] temp = {0};
            int apiRet = EsSlotApiJni.getBatteryStatus(mObjPtr, temp);
            if (apiRet != 0) {
                mLastException = new EsException(apiRet);
                throw (mLastException);
            }
            return temp[0];
        }
    }

    /**
     * Index 0 of the getPubKeyProperty result is the algorithm, and index 1 is the usage read by
     * getKeyPairUsage.
     */
    public int getKeyPairAlg(int signKeyIndex) throws EsException {
        int[] pubKeyProperty = getPubKeyProperty(signKeyIndex);
        return pubKeyProperty[0];
    }

    @Override
    public int[] getKeyPairList(int signKeyIndex) throws EsException {
        synchronized (operationLock) {
            // At most 16 indices fit. keyPairCount carries 16 in and the real count out, and only
            // that many leading entries are copied into the returned array.
            int[] keyPairList = new int[16];
            int[] keyPairCount = new int[]{keyPairList.length};
            int apiRet = EsSlotApiJni.getKeyPairList(mObjPtr, signKeyIndex, keyPairList, keyPairCount);
            if (apiRet != 0) {
                LogUtil.e(TAG, String.format("getKeyPairList(0x%08x)", apiRet));
                mLastException = new EsException(apiRet);
                throw mLastException;
            } else {
                int[] temp = new int[keyPairCount[0]];
                for (int i = 0; i < temp.length; i++) {
                    temp[i] = keyPairList[i];
                }

                LogUtil.i(TAG, String.format("getKeyPairList(0x%08x): size=%d", apiRet, temp.length));
                return temp;
            }
        }
    }

    public int getKeyPairUsage(int signKeyIndex) throws EsException {
        int[] pubKeyProperty = getPubKeyProperty(signKeyIndex);
        return pubKeyProperty[1];
    }

    /**
     * Returns the last stored failure, or the initial code-0 exception if no call has failed yet.
     */
    public EsException getLastException() {
        return mLastException;
    }

    @Override
    public String getMediaId() throws EsException {
        synchronized (operationLock) {
            // Reads up to 65 bytes, and only the mediaIdLen[0] bytes reported back are decoded as
            // US-ASCII.
            byte[] mediaIdBuf = new byte[65];
            int[] mediaIdLen = new int[]{mediaIdBuf.length};
            int apiRet = EsSlotApiJni.getMediaId(mObjPtr, mediaIdBuf, mediaIdLen);
            if (apiRet != 0) {
                LogUtil.e(TAG, String.format("getMediaID(0x%08x)", apiRet));
                LogUtil.saveSd("获取设备ID:失败");
                mLastException = new EsException(apiRet);
                // Throws a new instance with the same code, so the object thrown is not the one
                // getLastException() returns.
                throw new EsException(apiRet);
            } else {
                LogUtil.saveSd("获取设备ID:成功");
            }

            String mediaId = null;
            // US-ASCII is a charset every Java platform must support, so mediaId stays null only
            // if the decode throws.
            try {
                mediaId = new String(mediaIdBuf, 0, mediaIdLen[0], "US-ASCII");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            LogUtil.i(TAG, String.format("getMediaID(0x%08x): %s", apiRet, (TextUtils.isEmpty(mediaId)) ? "Error" : mediaId));
            return mediaId;
        }
    }

    /**
     * Gives subclasses the shared static lock, so their own native calls serialize with the ones
     * in this class.
     */
    protected Object getOperationLock() {
        return operationLock;
    }

    /**
     * 获取密码状态
     *
     * @return int[3] 密码状态
     */
    @Override
    public int[] getPinInfo(int signKeyIndex) throws EsException {
        synchronized (operationLock) {
            // Native call fills three bytes. Each is widened to int with sign extension, so a byte
            // above 0x7F comes back negative.
            byte[] buf = new byte[3];
            int ret = EsSlotApiJni.getPinRetry(mObjPtr, buf);
            if (ret != 0) {
                LogUtil.e(TAG, String.format("getPinInfo(0x%08x)", ret));
                mLastException = new EsException(ret);
                throw mLastException;
            }
            int[] out = new int[]{buf[0], buf[1], buf[2]};
            LogUtil.i(TAG, "getPinRetry: " + out[0] + " " + out[1] + " " + out[2]);
            return out;
        }
    }

    /**
     * Native call fills a three-element array, which is returned unchanged on success.
     */
    protected int[] getPinMode() throws EsException {
        synchronized (operationLock) {
            int[] pinMode = new int[3];
            int retVal = EsSlotApiJni.getPinMode(mObjPtr, pinMode);
            LogUtil.i(TAG, String.format("getPinMode(0x%08x)", retVal));
            if (retVal != 0) {
                mLastException = new EsException(retVal);
                throw mLastException;
            }
            return pinMode;
        }
    }

    /**
     * Returns {algorithm, usage} from two single-element out-parameters, and is the shared source
     * for getKeyPairAlg and getKeyPairUsage.
     */
    protected int[] getPubKeyProperty(int keyPairIndex) throws EsException {
        int[] keyAlgo = new int[1];
        int[] keyUsage = new int[1];
        int apiRet = EsSlotApiJni.readPubKeyProperty(mObjPtr, keyPairIndex, keyAlgo, keyUsage);
        if (apiRet != 0) {
            mLastException = new EsException(apiRet);
            throw mLastException;
        }
        return new int[]{keyAlgo[0], keyUsage[0]};
    }

    /**
     * This and importKeyPairSKF make the same native import call and differ only in its last
     * argument, true here and false there.
     */
    public void importKeyPairCFCA(String keyName, int keyAlgorithm, int keyUsage, byte[] keyBlob) throws EsException {
        synchronized (operationLock) {
            int apiRet = EsSlotApiJni.importKeyPair(mObjPtr, keyName, keyAlgorithm, keyUsage, keyBlob, true);
            if (apiRet != 0) {
                mLastException = new EsException(apiRet);
                throw mLastException;
            }
        }
    }

    public void importKeyPairSKF(String keyName, int keyAlgorithm, int keyUsage, byte[] keyBlob) throws EsException {
        synchronized (operationLock) {
            int apiRet = EsSlotApiJni.importKeyPair(mObjPtr, keyName, keyAlgorithm, keyUsage, keyBlob, false);
            if (apiRet != 0) {
                mLastException = new EsException(apiRet);
                throw mLastException;
            }
        }
    }

    /**
     * Runs the native readInitInfo and throws on failure; no state is kept on the Java side.
     */
    @Override
    public void prepare() throws EsException {
        synchronized (operationLock) {
            int apiRet = EsSlotApiJni.readInitInfo(mObjPtr);
            LogUtil.i(TAG, String.format("prepare(0x%08x)", apiRet));
            if (apiRet != 0) {
                mLastException = new EsException(apiRet);
                throw mLastException;
            }
        }
    }

    @Override
    public byte[] readCert(int certIndex) throws EsException {
        synchronized (operationLock) {
            // Certificates are read into a 4096-byte buffer and trimmed to the length the native
            // call reports.
            byte[] certBuf = new byte[4096];
            int[] certLen = {certBuf.length};
            int apiRet = EsSlotApiJni.readCert(mObjPtr, certIndex, certBuf, certLen);
            if (apiRet != 0) {
                LogUtil.e(TAG, String.format("readCert(0x%08x)", apiRet));
                LogUtil.saveSd("读取证书:失败");
                mLastException = new EsException(apiRet);
                throw mLastException;
            } else {
                LogUtil.saveSd("读取证书:成功");
            }
            byte[] outCert = new byte[certLen[0]];
            System.arraycopy(certBuf, 0, outCert, 0, outCert.length);
            LogUtil.i(TAG, "readCert: " + certIndex + " len: " + outCert.length);

            return outCert;
        }
    }

    /**
     * Native call returns two components of up to 512 bytes each plus the modulus length and
     * algorithm. Only the call itself runs under the lock, and building the key object happens
     * outside it.
     */
    public EsDevice.EsPublicKey readPublicKey(int keyIndex) throws EsException {
        int[] modLen = new int[]{0};
        int[] keyAlgo = new int[]{0};
        byte[] key1 = new byte[512];
        int[] key1Len = {key1.length};
        byte[] key2 = new byte[512];
        int[] key2Len = {key2.length};
        synchronized (operationLock) {
            int apiRet = EsSlotApiJni.readPublicKey(mObjPtr, keyIndex, modLen, keyAlgo, key1, key1Len, key2, key2Len);
            if (apiRet != 0) {
                mLastException = new EsException(apiRet);
                throw mLastException;
            }
        }

        EsDevice.EsPublicKey publicKey;
        // 1 为 RSA, 其余按 SM2 处理
        if (keyAlgo[0] == 1) {
            EsRSAPublicKey rsaPublicKey = new EsRSAPublicKey();
            publicKey = rsaPublicKey;
            rsaPublicKey.setModLength(modLen[0]);
            // For RSA the first component becomes the modulus n and the second the exponent e,
            // each trimmed to its reported length.
            byte[] n = new byte[key1Len[0]];
            System.arraycopy(key1, 0, n, 0, key1Len[0]);
            rsaPublicKey.setN(n);
            byte[] e = new byte[key2Len[0]];
            System.arraycopy(key2, 0, e, 0, key2Len[0]);
            rsaPublicKey.setE(e);
        } else {
            EsSM2PublicKey sm2PublicKey = new EsSM2PublicKey();
            publicKey = sm2PublicKey;
            sm2PublicKey.setModLength(modLen[0]);
            // For every other algorithm value the two components are stored as the x and y
            // coordinates.
            byte[] x = new byte[key1Len[0]];
            System.arraycopy(key1, 0, x, 0, key1Len[0]);
            sm2PublicKey.setX(x);
            byte[] y = new byte[key2Len[0]];
            System.arraycopy(key2, 0, y, 0, key2Len[0]);
            sm2PublicKey.setY(y);
        }
        return publicKey;
    }

    @Override
    public void removeKeypair(int keyPairIndex, int keyType) throws EsException {
        synchronized (operationLock) {
            int apiRet = EsSlotApiJni.removeKeypair(mObjPtr, keyPairIndex, keyType);
            if (apiRet != 0) {
                mLastException = new EsException(apiRet);
                throw mLastException;
            }
        }
    }

    @Override
    public void removeKeypair(int keyAlg, int containName, int keyType) throws EsException {
        synchronized (operationLock) {
            int apiRet = EsSlotApiJni.removeKeypairByAlgAndUsage(mObjPtr, keyAlg, containName, keyType);
            if (apiRet != 0) {
                mLastException = new EsException(apiRet);
                throw mLastException;
            }
        }
    }

    /**
     * 反转屏幕显示内容
     */
    @Override
    public void reverseScreen(int reverse) throws EsException {
        synchronized (operationLock) {
            int ret = EsSlotApiJni.reverseScreen(mObjPtr, reverse);
            if (ret != 0) {
                mLastException = new EsException(ret);
                throw mLastException;
            }
        }
    }

    /**
     * Passes a raw command to the device and returns at most 4096 response bytes, trimmed to
     * rspLen[0]. A null sendBuf fails on sendBuf.length before the native call.
     */
    public byte[] sendSlotApdu(byte[] sendBuf) throws EsException {
        synchronized (operationLock) {
            byte[] rspBuf = new byte[4096];
            int[] rspLen = {rspBuf.length};
            int retVal = EsSlotApiJni.sendSlotApdu(mObjPtr, sendBuf, sendBuf.length, rspBuf, rspLen, true);
            if (retVal != 0) {
                mLastException = new EsException(retVal);
                throw mLastException;
            }
            byte[] outRsp = new byte[rspLen[0]];
            System.arraycopy(rspBuf, 0, outRsp, 0, outRsp.length);
            return outRsp;
        }
    }

    /**
     * Forwards the mode without taking operationLock and without checking a result.
     */
    protected void setApduSendMode(int apduSendMode) {
        LogUtil.d(TAG, String.format("apduMode: %d", apduSendMode));
        EsSlotApiJni.setApduSendMode(mObjPtr, apduSendMode);
    }

    /**
     * Empty or null names fail before the lock is taken. Unlike signMessage, the name is passed on
     * exactly as given, with no UTF-8/GBK normalization.
     */
    public void setCharset(String charsetName) throws EsException {
        if (TextUtils.isEmpty(charsetName)) {
            mLastException = new EsException(-530567164);
            throw mLastException;
        }

        synchronized (operationLock) {
            int retVal = EsSlotApiJni.setCharset(mObjPtr, charsetName);
            if (retVal != 0) {
                LogUtil.i(TAG, String.format("signMessage(0x%08x)", retVal));
                mLastException = new EsException(retVal);
                throw mLastException;
            }
        }
    }

    /**
     * Called from the constructor with the subclass's getCommunicatorType() value.
     */
    protected void setCommunicatorType(int communicatorType) {
        EsSlotApiJni.setDeviceType(mObjPtr, communicatorType);
        LogUtil.i(TAG, "setCommunicatorType: " + communicatorType);
    }

    /**
     * Sends the PIN size, buffer size and encryption mode to the native layer; no result is
     * checked.
     */
    protected void setPinMode(int pinSize, int bufSize, int encryptMode) {
        LogUtil.d(TAG, String.format("PinType: %d %d %d", pinSize, bufSize, encryptMode));
        EsSlotApiJni.setPinMode(mObjPtr, pinSize, bufSize, encryptMode);
    }

    /**
     * 获取摘要值签名
     */
    @Override
    public byte[] signHashValue(int keyPairIndex, int hashAlgo, byte[] hash) throws EsException {
        // Unlike the other input checks, this throws without storing the exception in
        // mLastException.
        if (hash == null)
            throw new EsException(-530567164);

        synchronized (operationLock) {
            // Signature output is limited to 4096 bytes and trimmed to signBufLen[0].
            byte[] signBuf = new byte[4096];
            int[] signBufLen = new int[]{signBuf.length};
            int retVal = EsSlotApiJni.sign1GData(mObjPtr, keyPairIndex, hashAlgo, hash, hash.length, signBuf, signBufLen);
            if (retVal != 0) {
                LogUtil.saveSd("一代签名:失败");
                mLastException = new EsException(retVal);
                throw mLastException;
            } else
                LogUtil.saveSd("一代签名:成功");
            byte[] rawSignBuffer = new byte[signBufLen[0]];
            System.arraycopy(signBuf, 0, rawSignBuffer, 0, signBufLen[0]);
            LogUtil.i(TAG, String.format("signHashValue(0x%08x)", retVal));
            return rawSignBuffer;
        }
    }

    /**
     * Returns at once and runs the polling signMessage on a new thread with a 400 ms interval. The
     * lock is held only while the thread starts, and that thread's calls take it again one at a
     * time.
     */
    @Override
    public void signMessage(final int keyPairIndex, final int hashAlgo, final String str, final String charsetName, final EsSignListener listener) {
        synchronized (operationLock) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // An EsException here only prints a stack trace, but the listener has
                        // already been given onSignResult with the failing code before the throw.
                        signMessage(keyPairIndex, hashAlgo, str, charsetName, listener, 400);
                    } catch (EsException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * @throws EsException -
     *                     -530567164参数错误
     */
    @Override
    public byte[] signMessage(int keyPairIndex, int hashAlgo, String str, String charsetName) throws EsException {
        // Empty or null text fails before the lock is taken, so nothing reaches the device.
        if (TextUtils.isEmpty(str)) {
            mLastException = new EsException(-530567164);
            throw mLastException;
        }

        LogUtil.i(TAG, String.format("signMesesage:\n%s", str));
        synchronized (operationLock) {
            byte[] msgBuf = null;
            charsetName = getCharsetName(charsetName);
            try {
                // If encoding fails, msgBuf stays null, apiRet keeps its parameter-error value and
                // the method throws below.
                msgBuf = str.getBytes(charsetName);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            int apiRet = -530567164;
            byte[] outSignBuf = null;
            if (msgBuf != null) {
                byte[] signBuf = new byte[4096];
                int[] signBufLen = new int[]{signBuf.length};
                LogUtil.i("**~JNI Msg length", msgBuf.length + "");
                // Encoded message goes in one native call and the signature comes back directly,
                // unlike the send-then-poll variant.
                apiRet = EsSlotApiJni.sign2GData(mObjPtr, keyPairIndex, hashAlgo, msgBuf, msgBuf.length, signBuf, signBufLen);
                if (apiRet == 0) {
                    outSignBuf = new byte[signBufLen[0]];
                    System.arraycopy(signBuf, 0, outSignBuf, 0, signBufLen[0]);
                }
            }

            LogUtil.i(TAG, String.format("signMessage(0x%08x)", apiRet));
            if (apiRet != 0) {
                LogUtil.saveSd("二代签名:失败");
                mLastException = new EsException(apiRet);
                throw mLastException;
            } else
                LogUtil.saveSd("二代签名:成功");
            return outSignBuf;
        }
    }

    /**
     * @param pollingTime 轮询签名结果的间隔(毫秒)
     * @throws EsException -
     *                     -530567164参数错误
     */
    protected byte[] signMessage(int keyPairIndex, int hashAlgo, String str, String charsetName, final EsSignListener listener, int pollingTime) throws EsException {
        // Empty text skips the device and yields the parameter-error code, which then reaches the
        // listener and the thrown exception like any other failure.
        int errVal = (TextUtils.isEmpty(str)) ? -530567164 : sign2GSendMessage(keyPairIndex, hashAlgo, str, charsetName);
        byte[] signBuffer = null;

        // -530485503 表示仍需等待签名结果
        if (errVal == 0 || errVal == -530485503) {
            if (listener != null) {
                // Posted once, after the message is sent, so the UI can tell the user to look at
                // the device before the polling starts.
                UI_THREAD_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSignMessageShowOnKey((EsDevice) EsSlotApiImpl.this);
                    }
                });
            }

            // Reset at the top of each pass, so only the last poll's bytes remain. Each pass,
            // including the last, sleeps pollingTime ms, so a 400 ms interval adds at least 400 ms
            // after the final response.
            ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream(8192);
            do {
                arrayOutputStream.reset();
                errVal = sign2GGetResponse(arrayOutputStream);
                LogUtil.i(TAG, "sign2GGetResponse");
                try {
                    Thread.sleep(pollingTime);
                } catch (Exception e) {
                }
            } while (-530485503 == errVal);

            // The returned code -530485256 is the one cancelSignMessage accepts as a successful
            // cancel.
            if (errVal == -530486650)
                errVal = -530485256;
            // A zero code with no bytes still yields a null signature, with no exception thrown.
            if (errVal == 0 && arrayOutputStream.size() > 0)
                signBuffer = arrayOutputStream.toByteArray();
        }

        // The result reaches the listener before any exception, with the final code and a null
        // buffer on failure. The cast in these callbacks needs the concrete subclass to implement
        // EsDevice.
        if (listener != null) {
            final int ret = errVal;
            final byte[] sigBuffer = signBuffer;
            UI_THREAD_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSignResult((EsDevice) EsSlotApiImpl.this, ret, sigBuffer);
                }
            });
        }

        if (errVal != 0) {
            mLastException = new EsException(errVal);
            throw mLastException;
        }

        return signBuffer;
    }

    /**
     * Native call writes into an 8 KiB buffer, and on status 0 the first tempBufferLen[0] bytes
     * are appended to os. Status is returned unchanged either way, so the caller's loop decides
     * whether to poll again.
     */
    private int sign2GGetResponse(OutputStream os) {
        synchronized (operationLock) {
            byte[] tempBuffer = new byte[8 * 1024];
            int[] tempBufferLen = new int[]{tempBuffer.length};

            int status = EsSlotApiJni.sign2GGetResponse(mObjPtr, tempBuffer, tempBufferLen);
            if (0 == status) {
                try {
                    os.write(tempBuffer, 0, tempBufferLen[0]);
                } catch (IOException e) {
                    e.printStackTrace();
                    return status;
                }
            }

            return status;
        }
    }

    @Override
    public byte[] signMessage(int keyPairIndex, int hashAlgo, byte[] data) throws EsException {
        // Signs the raw bytes with no charset step, through the same sign2GData call as the String
        // variant.
        if (data == null) {
            mLastException = new EsException(-530567164);
            throw mLastException;
        }

        LogUtil.i(TAG, String.format("signMesesage:\n%s", data));
        synchronized (operationLock) {
            byte[] signBuf = new byte[4096];
            int[] signBufLen = new int[]{signBuf.length};
            LogUtil.i("**~JNI Msg length", data.length + "");
            int apiRet = EsSlotApiJni.sign2GData(mObjPtr, keyPairIndex, hashAlgo, data, data.length, signBuf, signBufLen);
            byte[] outSignBuf = null;
            if (apiRet == 0) {
                outSignBuf = new byte[signBufLen[0]];
                System.arraycopy(signBuf, 0, outSignBuf, 0, signBufLen[0]);
            }

            LogUtil.i(TAG, String.format("signMessage(0x%08x)", apiRet));
            if (apiRet != 0) {
                LogUtil.saveSd("二代签名:失败");
                mLastException = new EsException(apiRet);
                throw mLastException;
            }else
                LogUtil.saveSd("二代签名:成功");
            return outSignBuf;
        }
    }

    /**
     * Tells the device the normalized charset before sending the bytes encoded in it, so both
     * sides use the same encoding. Only the send result is returned; the caller polls for the
     * signature.
     */
    private int sign2GSendMessage(int keyPairIndex, int hashAlgo, String str, String charsetName) {
        if (TextUtils.isEmpty(str))
            return -530567164;

        synchronized (operationLock) {
            charsetName = getCharsetName(charsetName);
            int apiRet = -530567164;
            try {
                byte[] msgBuf = str.getBytes(charsetName);
                EsSlotApiJni.setCharset(mObjPtr, charsetName);
                apiRet = EsSlotApiJni.sign2GSendData(mObjPtr, keyPairIndex, hashAlgo, msgBuf, msgBuf.length);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            LogUtil.i(TAG, String.format("signSendMessage(0x%08x)", apiRet));
            return apiRet;
        }
    }

    /**
     * @return 验证成功返回true
     */
    @Override
    public boolean verifyPin(int signKeyIndex, String pin) throws EsException {
        // Same rules as changePin: empty PINs become "", and failures for which
        // EsException.isPinError gives a non-negative value return false instead of throwing.
        synchronized (operationLock) {
            if (TextUtils.isEmpty(pin))
                pin = "";
            int apiRet = EsSlotApiJni.verifyPin(mObjPtr, pin);
            if (apiRet == 0)
                LogUtil.saveSd("验证密码:成功");
            else
                LogUtil.saveSd("验证密码:失败");

            LogUtil.i(TAG, String.format("verifyPin(0x%08x)", apiRet));
            if (apiRet != 0 && EsException.isPinError(apiRet) < 0) {
                mLastException = new EsException(apiRet);
                throw mLastException;
            }
            return apiRet == 0;
        }
    }

    /**
     * Writes the certificate into the given slot index.
     */
    public void writeCertificate(int certIndex, byte[] cert) throws EsException {
        synchronized (operationLock) {
            int apiRet = EsSlotApiJni.writeCertificate(mObjPtr, certIndex, cert);
            if (apiRet != 0) {
                mLastException = new EsException(apiRet);
                throw mLastException;
            }
        }
    }

    /**
     * Writes through a native call that takes no slot index.
     */
    public void writeCertificate(byte[] cert) throws EsException {
        synchronized (operationLock) {
            int apiRet = EsSlotApiJni.writeCertificateWithOutIndex(mObjPtr, cert);
            if (apiRet != 0) {
                mLastException = new EsException(apiRet);
                throw mLastException;
            }
        }
    }
}
