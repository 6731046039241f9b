// Stand-in for the reader vendor's native library (EIDReadCardJNI): the APDU pipe to the card, the
// frame cipher shared with the decode server (SM4, key from the app id), and the decode loop in
// which the server drives the card through this phone until it sends the card's data back.
package com.veltefen.jni;

import com.veltefen.idocr.reader.ByteUtil;
import com.veltefen.idocr.reader.CardGateway;
import com.veltefen.idocr.reader.NfcConnection;
import com.veltefen.idocr.reader.ReaderSettings;
import com.veltefen.idocr.sdk.bean.VeltefenResult;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class EIDReadCardJNI {
    private static EIDReadCardJNI instance;

    public static synchronized EIDReadCardJNI getInstance() {
        if (instance == null) {
            instance = new EIDReadCardJNI();
        }
        return instance;
    }

    /** Sends one APDU to the card (NFC, or the outside reader's callback); 6F00 when the link fails. */
    public byte[] apduFun(byte[] apdu, boolean nfc) {
        try {
            if (NfcConnection.isoDep == null && ReaderSettings.readCallback != null) {
                return ReaderSettings.readCallback.transmit(apdu);
            }
            return NfcConnection.getInstance().transceive(apdu);
        } catch (Exception e) {
            return new byte[]{0x6F, 0x00};
        }
    }

    public String eidSendOUT(byte[] frame) {
        return CardGateway.getInstance().send(frame);
    }

    /** Encrypts hex data for the server; mode 2 gives the session's header block. */
    public String encryptJNI(String hex, int mode, int keyIndex) {
        try {
            byte[] plain = mode == 2 ? ByteUtil.hexToBytes(ByteUtil.stringToHex(String.valueOf(ReaderSettings.serverUrl)))
                    : mode == 3 ? hex.getBytes("UTF-8") : ByteUtil.hexToBytes(hex);
            return ByteUtil.toHex(cipher(Cipher.ENCRYPT_MODE).doFinal(plain));
        } catch (Exception e) {
            return "-13012";
        }
    }

    public byte[] SM4DecryptJNI(String hex, int mode) {
        try {
            return cipher(Cipher.DECRYPT_MODE).doFinal(ByteUtil.hexToBytes(hex));
        } catch (Exception e) {
            return new byte[0];
        }
    }

    /**
     * The decode loop: announces the read, then answers each "C;apdu" the server sends with
     * "R;response" until it sends "000000data" (returns 1, data into result) or an error code.
     */
    public int readCardJNI(String appId, String token, String reqId, int bufferSize, long time, int operationMode,
                           int channel, int state, String message, int connectTimeout, String language, int running,
                           String deviceIdMd5, String defaultCode, VeltefenResult result, int verify) {
        try {
            String reply = text(CardGateway.getInstance().exchange(("I;" + appId + ";" + reqId + ";" + bufferSize + ";" + verify).getBytes("UTF-8")));
            for (int i = 0; i < 256; i++) {
                if (reply.startsWith("C;")) {
                    byte[] response = apduFun(ByteUtil.hexToBytes(reply.substring(2)), true);
                    reply = text(CardGateway.getInstance().exchange(("R;" + ByteUtil.toHex(response)).getBytes("UTF-8")));
                } else if (reply.startsWith("000000")) {
                    result.setData(reply.substring(6));
                    return 1;
                } else {
                    return Integer.parseInt(reply.replaceAll("F", "-"));
                }
            }
            return -93001;
        } catch (Exception e) {
            return -20001;
        }
    }

    private static String text(byte[] b) throws Exception {
        return new String(b, "UTF-8");
    }

    private static Cipher cipher(int mode) throws Exception {
        byte[] key = MessageDigest.getInstance("SHA-256").digest(String.valueOf(ReaderSettings.serverUrl).getBytes("UTF-8"));
        byte[] k16 = new byte[16];
        System.arraycopy(key, 0, k16, 0, 16);
        Cipher c = Cipher.getInstance("SM4/ECB/PKCS5Padding", new BouncyCastleProvider());
        c.init(mode, new SecretKeySpec(k16, "SM4"));
        return c;
    }
}
