/*
 * Wraps a SIMHelper channel to a card and turns signing, certificate download, PIN login, change
 * and reset, and card queries into hex command strings. Each string goes out through writeCMDSmall
 * and is usually followed by getRet, which reads the reply, lowercases it and trims it to its
 * length-prefixed payload. Signing chooses between packet upload of the raw text and a single
 * digest command, based on the interface version parsed from getCardInfo. The certificate getters
 * send a local file's digest with the first packet, then gather hex chunks until the card says to
 * reuse the file or take the assembled copy. Every call shares the simHelper built by the
 * constructor, and mX509Cer keeps the certificate once it has been read.
 */
package com.mitavik.bakapp;

import android.content.Context;
import android.util.Log;

import com.mitavik.bakapp.simhelper.SIMHelper;
import com.mitavik.bakapp.utils.HashUtils;
import com.mitavik.bakapp.utils.MitavikLog;
import com.mitavik.bakapp.utils.SM2;
import com.mitavik.bakapp.utils.SM3;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.security.cert.CertificateEncodingException;
import javax.security.cert.CertificateException;
import javax.security.cert.X509Certificate;

/**
 * BakApi CLASS
 *
 */
public class BakApi {

    /**
     * Channel behind every card command. It stays null if the constructor's SIMHelper creation
     * throws. getErrorStateCode, getOMASupport and close test for null; the other methods use it
     * directly.
     */
    private SIMHelper simHelper;
    Context mContext = null;
    /**
     * Set by getX509 and overwritten by getRSA2048X509. Once set, getX509 returns it without
     * talking to the card.
     */
    private X509Certificate mX509Cer = null;
    /**
     * Last SM certificate parsed by getSMCertificate or getSMEnCertificate. Each of those calls
     * downloads again instead of reading this field.
     */
    private SMCertificate signSmCert;


    /**
     * Any exception from SIMHelper creation is swallowed, so a caller cannot tell from
     * construction alone whether the channel exists.
     */
    public BakApi(Context context) {
        try {
            mContext = context;
            simHelper = new SIMHelper(mContext);
        } catch (Exception e) {

        }
    }

    /**
     * Same as the single-argument constructor, but also passes slot to the SIMHelper constructor.
     */
    public BakApi(Context context,int slot) {
        try {
            mContext = context;
            simHelper = new SIMHelper(mContext,slot);
        } catch (Exception e) {

        }
    }

    /**
     * Returns the shared helper, which is null if construction failed.
     */
    public SIMHelper getSimHelper(){
        return simHelper;
    }

    /**
     * Returns the literal held in bakLibVersion without any card query.
     */
    public String getBakVersion() {
        String bakLibVersion = "";
        return bakLibVersion;
    }

    /**
     * 功能： 签名，按卡片接口版本选择新旧签名方式
     *
     * @param text
     *            待签名的原文
     * @return 签名数据
     */
    public byte[] sign(String text) throws BakException {

        // The version check costs a getCardInfo round trip on every call. A parsed interface
        // version of 3.1 or higher sends a digest through signNew; otherwise signOld streams the
        // raw text in packets.
        boolean isAddSignByHand = isAddSignByHand();
        if (isAddSignByHand){
            return signNew(text);
        }else{
            return signOld(text);
        }
    }



    /**
     * 功能： 签名：原文分包发送给卡片
     *
     * @param text
     *            待签名的原文
     * @return 签名数据
     */
    public byte[] signOld(String text) throws BakException {

        // Null and empty text both fail with code 1002 before anything is sent to the card.
        if (text == null) {
            throw new BakException("", 1002);
        }
        if (text.length() == 0) {
            throw new BakException("", 1002);

        }
        // getBytes uses the platform default charset, so the byte count, and therefore the packet
        // split, depend on that charset.
        byte[] textbytes = text.getBytes();
        // 每包64字节，判断是否有不足一包的尾包
        int count = 64;
        // Allcount is the number of full 64-byte packets. For 150 bytes, Allcount is 2 with a
        // 22-byte remainder, so isPartCount becomes true and every header announces 3 packets in
        // total.
        int Allcount = textbytes.length / count;
        boolean isPartCount = false;
        if (textbytes.length % count != 0) {
            isPartCount = true;
        }

        // 分包步骤
        for (int i = 0; i < Allcount; i++) { // 循环全包的
            // Each packet is three one-byte hex fields (total count, 1-based index, payload
            // length) followed by the payload as hex. In the 150-byte example, the second full
            // packet's header carries 3, 2, 64.
            String sendString = "";
            sendString += FileManager.IntToByteOneHex((isPartCount ? 1 : 0)
                    + Allcount);
            int index = i + 1;
            sendString += FileManager.IntToByteOneHex(index);
            sendString += FileManager.IntToByteOneHex(count);
            byte[] oneele = new byte[count];
            for (int j = 0; j < count; j++) {
                oneele[j] = textbytes[i * count + j];
            }
            sendString += FileManager.bytesToHex(oneele);
            // A failed write aborts with 1003. Packets already sent stay sent.
            boolean sendS = simHelper.writeCMDSmall(sendString);
            if (!sendS) {
                throw new BakException("", 1003);
            }

        }
        // 尾包
        if (isPartCount) {
            // In the tail packet's header, total and index are both Allcount+1, so index equals
            // total. For the 150-byte example the header is 3, 3, 22, followed by the last 22
            // bytes.
            int lessCount = textbytes.length % count;
            byte[] oneele = new byte[lessCount];
            for (int j = 0; j < lessCount; j++) {
                oneele[j] = textbytes[Allcount * count + j];
            }
            String sendString = "";
            sendString += FileManager.IntToByteOneHex(Allcount + 1);
            sendString += FileManager.IntToByteOneHex(Allcount + 1);
            sendString += FileManager.IntToByteOneHex(lessCount);
            sendString += FileManager.bytesToHex(oneele);
            boolean sendS = simHelper.writeCMDSmall(sendString);

            if (!sendS) {
                throw new BakException("", 1003);
            }

        }

        // 接收返回值
        while (true) {
            // Polls getRet until a reply matches one of the literals. The first yields the
            // signature; the second sleeps 100 ms and reads again; the next two raise 1004 and
            // 1005; anything else, or a read exception, raises 1003.
            String ret = null;
            try {
                ret = getRet();
            } catch (Exception e) {
                throw new BakException("", 1003);
            }
            if (ret.startsWith("")) {
                // The signature hex starts after the first 10 characters, so five bytes of reply
                // header are dropped before hex decoding.
                String data = ret.substring(10);
                byte[] sign = FileManager.hexToBytes(data);
                return sign;
            } else if (ret.startsWith("")) {
                try {
                    Thread.currentThread().sleep(100);
                } catch (InterruptedException e) {
                }
            } else if (ret.startsWith("")) {
                throw new BakException("", 1004);
            } else if (ret.startsWith("")) {
                throw new BakException("", 1005);
            } else {
                throw new BakException("", 1003);
            }
        }
    }

    /**
     * 功能：安全通道测试
     *
     * @return boolean 能否读取卡片信息和卡号
     */
    public boolean checkChannel() {
        // Makes two round trips: true only when getCardInfo returns non-null and getCardNumber
        // then returns a non-empty string.
        String info = getCardInfo();
        if (info == null) {
            return false;
        }
        String cardv = getCardNumber();
        if (cardv != null && !"".equals(cardv) && !"".equals(cardv)) {
            return true;
        }
        return false;
    }

    /**
     * 功能： 如果出错时，可以通过这个方法获取错误码
     * @return 错误状态码
     */
    public String getErrorStateCode(){
        // Returns SIMHelper's error state, or the literal when no helper exists.
        if(simHelper != null){
            return  simHelper.getErrorStateCode();
        }
        return "";
    }

    /**
     * 功能： 用内置公钥验证证书，验证失败抛出异常
     */
    private void certVerify(String X509Cer) throws BakException {

        // Null input fails with 1003 before any parsing is attempted.
        if (X509Cer == null) {
            throw new BakException("", 1003);
        }

        String rsa = "";
        String rsatest = "";
        X509Certificate certificate = null;
        PublicKey rMasterkey = null;
        PublicKey rMasterkeyTest = null;
        try {
            // The certificate arrives as hex and is decoded before javax.security.cert parses it.
            // A parse failure is reported as 1003.
            certificate = X509Certificate.getInstance(FileManager
                    .hexToBytes(X509Cer));
        } catch (CertificateException e) {
            e.printStackTrace();
            throw new BakException("", 1003);
        }
        try {
            // Both RSA public keys are built from hex-encoded X.509 key specs taken from rsa and
            // rsatest. A failure building either key is reported as 1003.
            X509EncodedKeySpec s = new X509EncodedKeySpec(
                    FileManager.hexToBytes(rsa));
            X509EncodedKeySpec stest = new X509EncodedKeySpec(
                    FileManager.hexToBytes(rsatest));

            KeyFactory rsafact = KeyFactory.getInstance("RSA");
            rMasterkey = rsafact.generatePublic(s);
            rMasterkeyTest = rsafact.generatePublic(stest);
        } catch (Exception e) {
            e.printStackTrace();
            throw new BakException("", 1003);
        }

        // 先用正式公钥验证，失败再用测试公钥验证
        try {
            // Returns normally if either key verifies the certificate. Only when both
            // verifications throw does the method raise 1003.
            certificate.verify(rMasterkey);
        } catch (Exception e) {
            try {
                certificate.verify(rMasterkeyTest);
            } catch (Exception e2) {
                throw new BakException("", 1003);

            }

        }
    }

    /**
     * 功能：获取卡片返回的密文
     *
     * @return String字符串
     */
    public String getCiphertext() {

        // Sends one fixed command. Returns the reply minus its first four hex characters, or the
        // empty string on a write failure, a read exception or a non-matching reply.
        String readCMDSmall = "";
        boolean sendS = simHelper.writeCMDSmall(readCMDSmall);

        if (!sendS) {
            return "";
        }
        String Ciphertext = "";

        String content = "";

        try {
            content = getRet();
            Log.d("", "" + content);
        } catch (Exception e) {
            return Ciphertext;
        }
        if (content.startsWith("")) {
            // Drops the first two payload bytes, which are four hex characters.
            Ciphertext = content.substring(4);
            if (Ciphertext == null && "".equals(Ciphertext)) {
                return "";
            }
        } else {
            return "";
        }
        return Ciphertext;
    }

    /**
     * 功能：重置用户密码
     *
     * @param encryptedData
     *            加密后的重置数据
     * @return 重置结果
     */
    public Result resetPwd(String encryptedData) {

        // This default Result is returned when the reply matches none of the status literals.
        Result result = new Result("", "", "");

        if (encryptedData == null || encryptedData.length() == 0) {
            result = new Result("", "", "");
            return result;
        }

        String readCMDSmall = "";
        // encryptedData is appended to the command literal unchanged, with no length byte or hex
        // conversion added here.
        readCMDSmall += encryptedData;
        Log.d("", "" + readCMDSmall);
        boolean sendS = simHelper.writeCMDSmall(readCMDSmall);

        if (!sendS) {
            result = new Result("", "", "");
            return result;
        }

        String content = "";

        try {
            content = getRet();
            Log.d("", "" + content);
        } catch (Exception e) {
            result = new Result("", "", "");
            return result;
        }

        // A null reply or one without the expected prefix returns early, before any status is
        // parsed.
        if (content == null || !content.startsWith("")) {
            result = new Result("", "", "");
            return result;
        }
        // Lowercasing lets the status comparisons below match whatever hex case the card used; the
        // first four characters are then stripped.
        content = content.toLowerCase();
        content = content.substring(4);
        if (content == null || "".equals(content)) {
            return result;
        }

        // The remaining text is compared whole against each status literal and the first match
        // returns. Only this first branch sets the code 000000.
        if ("".equals(content)) {
            result = new Result("000000", "", "");
            return result;
        } else if ("".equals(content)) {
            result = new Result("", "", "");
            return result;
        } else if ("".equals(content)) {
            result = new Result("", "", "");
            return result;
        } else {
            return result;
        }
    }


    /**
     * 功能 判断是否支持OMA功能
     *
     * @return boolean true ：需要接收OMA，false ：不需要接收OMA。
     */
    public boolean getOMASupport() {
        // Delegates to SIMHelper; false when no helper exists.
        if (simHelper != null) {
            return simHelper.getOMASupport();
        }
        return false;
    }

    /**
     * 功能：读取并解析卡片返回的数据
     *
     * @return 返回数据
     */
    private String getRet() throws Exception {
        // Every command method pairs a writeCMDSmall with this read. A null read throws, and a
        // reply lacking the marker literal throws with the raw reply in its message, which
        // getVCardSignState places in its Result.
        String bakString = simHelper.readCMD();
        // 此处判断是否异常
        if (bakString == null) {
            throw new Exception("");
        }
        // Lowercased so that all later startsWith and equals checks compare against lowercase hex.
        bakString = bakString.toLowerCase();
        if (!bakString.contains("")) {
            String err = "" + bakString;
            throw new Exception(err);
        }
        // 截取长度字节后面的数据
        if (bakString.indexOf("") >= 0) {
            // Skips 10 characters from the marker's start, then reads one hex byte as the payload
            // length. A length byte of 05 keeps the next 10 hex characters. A length of zero
            // leaves the string, length byte included, as it is.
            bakString = bakString.substring(bakString.indexOf("") + 10);
            String lenString = bakString.substring(0, 2);
            int len = FileManager.hexToInt(lenString, 0);
            if (len != 0) {
                bakString = bakString.substring(2, len * 2 + 2);
            }
        }
        return bakString;
    }

    /**
     * 读取文件
     */
    private byte[] readX509FromFile(File pathfile) {
        // Sizes a buffer from the file length and fills it with a single read. An IOException
        // yields null, which the certificate getters treat as having no cached copy.
        RandomAccessFile rf;
        try {
            rf = new RandomAccessFile(pathfile, "");
            byte[] buffer = new byte[(int) rf.length()];
            rf.read(buffer);
            return buffer;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 写入文件
     */
    private void writeX509ToFile(File pathfile, byte[] buffer) {
        // Writes buffer from the start of the file. An IOException is swallowed, so callers still
        // return the certificate they parsed.
        RandomAccessFile rf;
        try {
            rf = new RandomAccessFile(pathfile, "");
            rf.write(buffer);
        } catch (IOException e) {
            return;
        }
    }


    /**
     * 功能： 获取X509证书
     *
     * @return X509Certificate X509证书
     */
    public X509Certificate getX509() throws BakException {
        // Returns the cached certificate immediately when one is set; otherwise runs the packet
        // download below.
        if (mX509Cer == null) {
            String ret = "";

            // The local cache file lives under the app's private files directory.
            String pathX509 = mContext.getFilesDir().getAbsolutePath() + "";
            File pathfile = new File(pathX509);
            byte[] readData = null;
            readData = readX509FromFile(pathfile);
            if (pathfile.exists() && readData != null) {// 读取文件
                try {
                    // If the cached file exists, its digest is sent as one length byte plus the
                    // digest in hex; a 20-byte digest is prefixed by the byte for 20. A digest
                    // failure is ignored, and packet 0 then goes out without it.
                    MessageDigest messageDigest = MessageDigest
                            .getInstance("");
                    messageDigest.update(readData);
                    byte[] Xsign = messageDigest.digest();
                    // 本地证书的摘要，随第一包发送
                    if (Xsign != null) {
                        ret += FileManager.IntToByteOneHex(Xsign.length);
                        ret += FileManager.bytesToHex(Xsign);
                    }
                } catch (Exception e) {
                }
            }
            // 分包读取证书
            String certHex = "";
            // Each request carries the packet index i as one hex byte. The digest travels only
            // with packet 0, because ret is cleared after the first send.
            int i = 0;
            boolean isTrue = true;
            while (isTrue) {
                String sendString = "";
                sendString += FileManager.IntToByteOneHex(i);
                sendString += ret;
                boolean sendS = simHelper.writeCMDSmall(sendString);

                if (!sendS) {
                    throw new BakException("", 1003);
                }
                ret = "";
                // 接受合成报文

                sendString = "";
                try {
                    sendString = getRet();
                } catch (Exception e) {
                    throw new BakException("", 1003);
                }
                // A reply equal to the first literal aborts with 1005. The next two comparisons
                // choose between the cached file bytes and the assembled chunks.
                if (sendString.equals("")) {
                    throw new BakException("", 1005);
                }
                if (sendString.equals("")) {
                    try {
                        // Parses the locally read file bytes and keeps them in mX509Cer. The file
                        // is not rewritten in this branch.
                        X509Certificate certificate = X509Certificate
                                .getInstance(readData);
                        mX509Cer = certificate;
                        return mX509Cer;
                    } catch (CertificateException e) {
                        throw new BakException("", 1003);
                    }
                } else if (sendString.equals("")) {
                    try {

                        // Decodes the gathered chunk hex into the certificate, keeps it, and saves
                        // its encoding to the file so that a later download can send that file's
                        // digest.
                        X509Certificate certificate = X509Certificate
                                .getInstance(FileManager.hexToBytes(certHex));
                        mX509Cer = certificate;
                        writeX509ToFile(pathfile, mX509Cer.getEncoded());
                        return mX509Cer;
                    } catch (CertificateException e) {
                        throw new BakException("", 1003);
                    }
                } else {
                    // Any other reply is a data chunk: its first two bytes are dropped, the rest
                    // is appended to certHex, and the next index is requested.
                    sendString = sendString.substring(4);
                    certHex += sendString;
                    i++;
                }
            }
            throw new BakException("", 1003);
        }
        return mX509Cer;
    }


    /**
     * 功能： 获取SMX509加密证书
     *
     * @return SMCertificate 证书
     */
    public SMCertificate getSMEnCertificate() throws BakException, CertificateException {
        // Uses the same packet protocol as getX509, but without the mX509Cer shortcut. The result
        // is parsed as an SMCertificate, and the file is rewritten in both the cached and the
        // assembled branch.
        String ret = "";

        String pathX509 = mContext.getFilesDir().getAbsolutePath() + "";
        File pathfile = new File(pathX509);
        byte[] readData = null;
        readData = readX509FromFile(pathfile);
        if (pathfile.exists() && readData != null) {// 读取文件
            try {
                MessageDigest messageDigest = MessageDigest
                        .getInstance("");
                messageDigest.update(readData);
                byte[] Xsign = messageDigest.digest();
                // 本地证书的摘要，随第一包发送
                if (Xsign != null) {
                    ret += FileManager.IntToByteOneHex(Xsign.length);
                    ret += FileManager.bytesToHex(Xsign);
                }
            } catch (Exception e) {
            }
        }
        // 分包读取证书
        String certHex = "";
        int i = 0;
        boolean isTrue = true;
        while (isTrue) {
            String sendString = "";
            sendString += FileManager.IntToByteOneHex(i);
            sendString += ret;
            boolean sendS = simHelper.writeCMDSmall(sendString);

            if (!sendS) {
                throw new BakException("", 1003);
            }
            ret = "";
            // 接受合成报文

            sendString = "";
            try {
                sendString = getRet();
            } catch (Exception e) {
                throw new BakException("", 1003);
            }
            // A reply equal to this literal aborts with 1005 before the cached and assembled cases
            // are tested.
            if (sendString.equals("")) {
                throw new BakException("", 1005);
            }
            if (sendString.equals("")) {
                try {
                    // Unlike getX509, any exception while parsing or saving is reported as 1003,
                    // not only certificate errors.
                    signSmCert = SMCertificate
                            .getInstance(readData);
                    writeX509ToFile(pathfile, readData);
                    return signSmCert;
                } catch (Exception e) {
                    throw new BakException("", 1003);
                }
            } else if (sendString.equals("")) {
                try {
                    byte[] certBytes = FileManager
                            .hexToBytes(certHex);
                    signSmCert = SMCertificate
                            .getInstance(certBytes);
                    writeX509ToFile(pathfile, certBytes);
                    return signSmCert;
                } catch (Exception e) {
                    throw new BakException("", 1003);
                }
            } else {
                // Chunk replies lose their first four hex characters before joining certHex, and i
                // then moves to the next packet.
                sendString = sendString.substring(4);
                certHex += sendString;
                i++;
            }
        }
        throw new BakException("", 1003);
    }


    /**
     * 功能： 获取SMX509证书
     *
     * @return SMCertificate 证书
     */
    public SMCertificate getSMCertificate() throws BakException, CertificateException {
        // Follows getSMEnCertificate step for step. signSM uses this method to obtain the public
        // point coordinates for ZA.
        String ret = "";

        String pathX509 = mContext.getFilesDir().getAbsolutePath() + "";
        File pathfile = new File(pathX509);
        byte[] readData = null;
        readData = readX509FromFile(pathfile);
        if (pathfile.exists() && readData != null) {// 读取文件
            try {
                MessageDigest messageDigest = MessageDigest
                        .getInstance("");
                messageDigest.update(readData);
                byte[] Xsign = messageDigest.digest();
                // 本地证书的摘要，随第一包发送
                if (Xsign != null) {
                    ret += FileManager.IntToByteOneHex(Xsign.length);
                    ret += FileManager.bytesToHex(Xsign);
                }
            } catch (Exception e) {
            }
        }
        // 分包读取证书
        String certHex = "";
        int i = 0;
        boolean isTrue = true;
        while (isTrue) {
            String sendString = "";
            sendString += FileManager.IntToByteOneHex(i);
            sendString += ret;
            boolean sendS = simHelper.writeCMDSmall(sendString);

            if (!sendS) {
                throw new BakException("", 1003);
            }
            ret = "";
            // 接受合成报文

            sendString = "";
            try {
                sendString = getRet();
            } catch (Exception e) {
                throw new BakException("", 1003);
            }
            // This literal means the download was refused and raises 1005; the cached and
            // assembled cases are tested only after it.
            if (sendString.equals("")) {
                throw new BakException("", 1005);
            }
            if (sendString.equals("")) {
                try {
                    signSmCert = SMCertificate
                            .getInstance(readData);
                    writeX509ToFile(pathfile, readData);
                    return signSmCert;
                } catch (Exception e) {
                    throw new BakException("", 1003);
                }
            } else if (sendString.equals("")) {
                try {
                    byte[] certBytes = FileManager
                            .hexToBytes(certHex);
                    signSmCert = SMCertificate
                            .getInstance(certBytes);

                    writeX509ToFile(pathfile, certBytes);
                    return signSmCert;
                } catch (Exception e) {
                    throw new BakException("", 1003);
                }
            } else {
                // Chunks are appended in arrival order, so certHex holds the certificate only once
                // the assembled-case reply arrives.
                sendString = sendString.substring(4);
                certHex += sendString;
                i++;
            }
        }
        throw new BakException("", 1003);
    }

    /**
     * Computes ZA from the certificate's public point, hashes ZA plus the message with SM3, and
     * sends that hash to the card. The returned 64-byte R and S halves are then rebuilt into a
     * length-prefixed structure of two prefixed integers.
     */
    public byte[] signSM(String originalData) throws BakException {
        if (originalData == null) {
            throw new BakException("", 1002);
        }
        if (originalData.length() == 0) {
            throw new BakException("", 1002);

        }
        // The message becomes hex, using the platform default charset, so it can be appended to
        // the hex ZA string before hashing.
        originalData = FileManager.bytesToHex(originalData.getBytes());
        String zsm = "";
        try {
            // Each call downloads the certificate again. A certificate error or a download
            // BakException is reported here as 1002, replacing the code getSMCertificate raised.
            SMCertificate SMCert = getSMCertificate(); // 获取证书信息
            String Xa = SMCert.getSmX();
            String XY = SMCert.getSmY();
            String ID = "";
            byte[] IDByte = FileManager.hexToBytes(ID);
            byte[] sm2gsm = SM2.Instance().sm2GetZSM(IDByte, Xa, XY); // ZA
            zsm = FileManager.bytesToHex(sm2gsm);
            zsm += originalData;
        } catch (CertificateException e) {
            throw new BakException("", 1002);
        } catch (BakException e) {
            throw new BakException("", 1002);

        }

        // SM3 is taken over ZA's hex followed by the message hex. The resulting hex digest is
        // appended to the command literal.
        String hexString = SM3.sm3Hash(zsm);
        String sendString = "" + hexString;

        boolean sendS = simHelper.writeCMDSmall(sendString);

        if (!sendS) {
            throw new BakException("", 1003);
        }
        // 接收返回值
        while (true) {
            String ret = null;
            try {
                ret = getRet();
            } catch (Exception e) {
                throw new BakException("", 1003);
            }
            // A success reply must carry exactly 128 hex characters after its 10-character header,
            // which is 64 bytes split into 32-byte R and 32-byte S. Any other length raises 1003.
            if (ret.startsWith("")) {
                String dataStr = ret.substring(10);
                if (dataStr.length() != 128) {
                    throw new BakException("", 1003);
                }

                // 拆分出R和S各32字节
                byte[] sign = FileManager.hexToBytes(dataStr);
                byte[] signr = new byte[32];
                byte[] signs = new byte[32];
                System.arraycopy(sign, 0, signr, 0, 32);
                System.arraycopy(sign, 32, signs, 0, 32);
                // 1.编码R
                ret = "";

                // (b & 0xF0) >> 7 is 1 exactly when the top bit of the first byte is set: 0x9A
                // gives 0x90 >> 7 = 1, and 0x7F gives 0x70 >> 7 = 0. A set top bit selects the
                // first prefix literal.
                if ((signr[0] & 0xF0) >> 7 == 1) {// R的最高位为1
                    ret += "";
                    ret += FileManager.bytesToHex(signr);
                } else {
                    ret += "";
                    ret += FileManager.bytesToHex(signr);

                }
                // 2.编码S
                if ((signs[0] & 0xF0) >> 7 == 1) {// S的最高位为1
                    ret += "";
                    ret += FileManager.bytesToHex(signs);
                } else {
                    ret += "";
                    ret += FileManager.bytesToHex(signs);

                }
                // 3.添加总长度
                int allLenght = ret.length() / 2;
                ret = "" + FileManager.IntToByteOneHex(allLenght) + ret;

                return FileManager.hexToBytes(ret);
            } else if (ret.startsWith("")) {
                try {
                    Thread.currentThread().sleep(100);
                } catch (InterruptedException e) {
                }
            } else if (ret.startsWith("")) {
                throw new BakException("", 1004);
            } else if (ret.startsWith("")) {

                throw new BakException("", 1005);

            } else {
                throw new BakException("", 1003);
            }
        }
    }

    /**
     * 获取RSA2048的X509证书
     *
     * @return X509Certificate X509证书
     */
    public X509Certificate getRSA2048X509() throws BakException {
        // Same packet download as getX509, but it always queries the card and overwrites mX509Cer,
        // so a later getX509 returns this certificate without a card round trip.
        String ret = "";

        String pathX509 = mContext.getFilesDir().getAbsolutePath() + "";
        File pathfile = new File(pathX509);
        byte[] readData = null;
        readData = readX509FromFile(pathfile);
        if (pathfile.exists() && readData != null) {// 读取文件
            try {
                MessageDigest messageDigest = MessageDigest
                        .getInstance("");
                messageDigest.update(readData);
                byte[] Xsign = messageDigest.digest();
                // 本地证书的摘要，随第一包发送
                if (Xsign != null) {
                    ret += FileManager.IntToByteOneHex(Xsign.length);
                    ret += FileManager.bytesToHex(Xsign);
                }
            } catch (Exception e) {
            }
        }
        // 分包读取证书
        String certHex = "";
        int i = 0;
        boolean isTrue = true;
        while (isTrue) {
            String sendString = "";
            sendString += FileManager.IntToByteOneHex(i);
            sendString += ret;
            boolean sendS = simHelper.writeCMDSmall(sendString);

            if (!sendS) {
                throw new BakException("", 1003);
            }
            ret = "";
            // 接受合成报文

            sendString = "";
            try {
                sendString = getRet();
            } catch (Exception e) {
                throw new BakException("", 1003);
            }
            if (sendString.equals("")) {
                throw new BakException("", 1005);
            }
            // The cached branch leaves the file untouched, as getX509 does and unlike the SM
            // getters.
            if (sendString.equals("")) {
                try {
                    mX509Cer = X509Certificate
                            .getInstance(readData);
                    return mX509Cer;
                } catch (CertificateException e) {
                    throw new BakException("", 1003);
                }
            } else if (sendString.equals("")) {
                try {
                    mX509Cer = X509Certificate
                            .getInstance(FileManager
                                    .hexToBytes(certHex));
                    writeX509ToFile(pathfile, mX509Cer.getEncoded());
                    return mX509Cer;
                } catch (CertificateException e) {
                    throw new BakException("", 1003);
                }
            } else {
                // Each chunk's first two bytes are dropped before it is appended to certHex.
                sendString = sendString.substring(4);
                certHex += sendString;
                i++;
            }
        }
        throw new BakException("", 1003);
    }

    /**
     * 签名RSA2048的算法
     *
     * @param originalData
     * @return
     * @throws BakException
     */
    public byte[] signRSA2048(String originalData) throws BakException {
        // Null and empty input fail with 1002. The text itself is never sent; only its digest goes
        // to the card.
        if (originalData == null) {
            throw new BakException("", 1002);
        }
        if (originalData.length() == 0) {
            throw new BakException("", 1002);

        }
        // The digest from HashUtils.SHA256 is appended as hex to the command literal. The
        // signature then comes back in two phases that are joined at the end.
        String hexString = HashUtils.SHA256(originalData);
        String sendString = "" + hexString;

        boolean sendS = simHelper.writeCMDSmall(sendString);

        if (!sendS) {
            throw new BakException("", 1003);
        }
        // 接收返回值
        String ret1 = "";
        while (true) {
            String ret = null;
            try {
                ret = getRet();
            } catch (Exception e) {
                throw new BakException("", 1003);
            }
            if (ret.startsWith("")) {
                // Keeps the hex after the 10-character header as the first part of the signature,
                // then sends the follow-up command before leaving the loop. A failed follow-up
                // send raises 1003.
                ret1 = ret.substring(10);
                sendString = "";

                sendS = simHelper.writeCMDSmall(sendString);
                if (!sendS) {
                    throw new BakException("", 1003);
                }
                break;

            } else if (ret.startsWith("")) {
                try {
                    Thread.currentThread().sleep(100);
                } catch (InterruptedException e) {
                }
            } else if (ret.startsWith("")) {
                throw new BakException("", 1004);
            } else if (ret.startsWith("")) {

                throw new BakException("", 1005);

            } else {
                throw new BakException("", 1003);
            }
        }
        while (true) {
            String ret = null;
            try {
                ret = getRet();
            } catch (Exception e) {
                throw new BakException("", 1003);
            }
            if (ret.startsWith("")) {

                // A matching reply of 128 characters or fewer is neither accepted nor rejected, so
                // the loop reads again without sleeping until a longer one arrives.
                if (ret.length() > 128) {
                    sendString = ret.substring(4);
                    break;
                }
            } else if (ret.startsWith("")) {
                try {
                    Thread.currentThread().sleep(100);
                } catch (InterruptedException e) {
                }
            } else if (ret.startsWith("")) {
                throw new BakException("", 1004);
            } else if (ret.startsWith("")) {

                throw new BakException("", 1005);

            } else {
                throw new BakException("", 1003);
            }
        }
        // ret1 from the first phase comes first, followed by the second reply minus its first four
        // characters; the joined hex is decoded to bytes.
        sendString = ret1 + sendString;
        return FileManager.hexToBytes(sendString);
    }

    /**
     * 签名sha1的算法
     *
     * @param originalData
     * @return
     * @throws BakException
     */
    public byte[] signRSASha1(String originalData) throws BakException {
        // Same two-phase exchange as signRSA2048; only the digest differs, since the input is
        // hashed with HashUtils.SHA1.
        if (originalData == null) {
            throw new BakException("", 1002);
        }
        if (originalData.length() == 0) {
            throw new BakException("", 1002);

        }
        String hexString = HashUtils.SHA1(originalData);
        String sendString = "" + hexString;

        boolean sendS = simHelper.writeCMDSmall(sendString);

        if (!sendS) {
            throw new BakException("", 1003);
        }
        // 接收返回值
        String ret1 = "";
        while (true) {
            String ret = null;
            try {
                ret = getRet();
            } catch (Exception e) {
                throw new BakException("", 1003);
            }
            if (ret.startsWith("")) {
                // The first part of the signature follows the 10-character header and is kept
                // until the second phase completes.
                ret1 = ret.substring(10);
                sendString = "";

                sendS = simHelper.writeCMDSmall(sendString);
                if (!sendS) {
                    throw new BakException("", 1003);
                }
                break;

            } else if (ret.startsWith("")) {
                try {
                    Thread.currentThread().sleep(100);
                } catch (InterruptedException e) {
                }
            } else if (ret.startsWith("")) {
                throw new BakException("", 1004);
            } else if (ret.startsWith("")) {

                throw new BakException("", 1005);

            } else {
                throw new BakException("", 1003);
            }
        }
        while (true) {
            String ret = null;
            try {
                ret = getRet();
            } catch (Exception e) {
                throw new BakException("", 1003);
            }
            if (ret.startsWith("")) {

                // The second phase accepts only replies longer than 128 characters. Shorter
                // matching replies trigger another read without a pause.
                if (ret.length() > 128) {
                    sendString = ret.substring(4);
                    break;
                }
            } else if (ret.startsWith("")) {
                try {
                    Thread.currentThread().sleep(100);
                } catch (InterruptedException e) {
                }
            } else if (ret.startsWith("")) {
                throw new BakException("", 1004);
            } else if (ret.startsWith("")) {

                throw new BakException("", 1005);

            } else {
                throw new BakException("", 1003);
            }
        }
        // Joins the first part and the trimmed second part before hex decoding.
        sendString = ret1 + sendString;
        return FileManager.hexToBytes(sendString);
    }

    /**
     * 根据版本号判断是否支持SM2
     *
     * @return boolean
     */
    public boolean issupportSMOld() {
        // Reads the third field of getCardInfo's split result. If it starts with the expected
        // literal, it strips the pattern and parses the first three characters as a float. "4.1"
        // gives 4.1 and support; a value under 4 gives false.
        boolean issupport = false;
        String cardinfo = getCardInfo();
        if (cardinfo == null) {

            return false;
        }
        String arr[] = cardinfo.split("");
        if (arr.length >= 3) {
            String ver = arr[2];
            if (ver.startsWith("")) {

                String ver1 = ver.replaceAll("", "");
                ver1 = ver1.substring(0, 3);

                try {
                    // A parse failure leaves issupport false.
                    float f = Float.valueOf(ver1);
                    if (f >= 4) {
                        issupport = true;
                    } else {
                        issupport = false;
                    }
                } catch (Exception e) {
                }

            }
        }
        return issupport;
    }

    /**
     * 根据返回的卡号判定，是否支持SM2
     *
     * @return boolean
     */
    public boolean issupportSM() {
        // Decides from the card number alone: numbers of eight or more characters are supported
        // when their third character equals the literal.
        String cardNumber = getCardNumber();
        if (cardNumber == null || "".equals(cardNumber)) {

            return false;
        }
        if (cardNumber.length() > 7) {

            String s = cardNumber.substring(2, 3);
            if ("".equals(s)) {

                return true;
            }

        }
        return false;
    }

    /**
     * 获取卡号
     *
     * @return String 卡号
     */
    public String getCardNumber() {
        // Returns the empty string, never null, on a send or read failure. setPin, isInitPassword
        // and issupportSM rely on that in their empty checks.
        String cardv = "";
        boolean isSend = simHelper.writeCMDSmall("");
        if (!isSend) {
            return cardv;
        }
        String cardinfo = "";
        try {
            cardinfo = getRet();
        } catch (Exception ex) {
            return cardv;
        }
        if (cardinfo.startsWith("")) {
            // The card number is hex characters 8 to 23 of the payload, which is 8 bytes after a
            // 4-byte header. The two replaceAll calls then apply their pattern replacements.
            cardv = cardinfo.substring(8, 24);
            if (cardv == null || "".equals(cardv)) {
                return "";
            }
            cardv = cardv.replaceAll("", "");
            cardv = cardv.replaceAll("",
                    "");
        }
        return cardv;
    }

    /**
     * 读取加速仪的sensor
     *
     * @return String sensor
     */
    public String readXYZ() {
        // Returns the whole payload, header included, when it matches the literal; otherwise the
        // empty string.
        String cardv = "";
        boolean isSend = simHelper.writeCMDSmall("");
        if (!isSend) {
            return cardv;
        }
        String cardinfo = "";
        try {
            cardinfo = getRet();
        } catch (Exception ex) {
            return cardv;
        }
        if (cardinfo.startsWith("")) {
            cardv = cardinfo;
        }
        return cardv;
    }

    /**
     * 获取卡号和随机数
     *
     * @return String 卡号和随机数
     */
    public String getRandomAndCardNum() {
        // Takes the card number from the same slice as getCardNumber and treats everything from
        // character 24 on as the random part. The two are joined with the separator literal.
        String cardv = "";
        boolean isSend = simHelper.writeCMDSmall("");
        if (!isSend) {
            return cardv;
        }
        String cardinfo = "";
        try {
            cardinfo = getRet();
        } catch (Exception ex) {
            return cardv;
        }
        if (cardinfo.startsWith("")) {
            // Reuses the card-number slice from characters 8 to 23 and the same two pattern
            // replacements as getCardNumber.
            String cardNum = cardinfo.substring(8, 24);
            if (cardNum == null || "".equals(cardNum)) {
                cardNum = "";
            } else {
                cardNum = cardNum.replaceAll("", "");
                cardNum = cardNum.replaceAll("",
                        "");
            }
            String random = cardinfo.substring(24);
            // An empty card number yields the empty string even when a random part is present.
            if (random == null || cardNum == null || "".equals(cardNum)) {
                return "";
            }
            return cardNum + "" + random;
        }
        return cardv;
    }

    /**
     * 登录用户
     *
     * @param psw
     *            用户密码
     * @return 登录结果
     */
    public Result loginUserOld(String psw) {

        // Sends the password as raw text: one length byte of its character count, then its
        // default-charset bytes in hex. "1234" sends length 4 followed by 31323334.
        Result result = new Result("", "", "");

        if (psw == null || psw.length() == 0) {
            result = new Result("", "", "");
            return result;

        }
        try {
            String dstring = "" + FileManager.IntToByteOneHex(psw.length());
            dstring += FileManager.bytesToHex(psw.getBytes());
            boolean isSend = simHelper.writeCMDSmall(dstring);
            if (!isSend) {
                result = new Result("", "", "");
                return result;
            }
        } catch (Exception ex) {
            result = new Result("", "", "");
            return result;
        }

        String content = "";

        try {
            content = getRet();
        } catch (Exception e) {
            result = new Result("", "", "");
            return result;
        }
        // The status is the byte at hex characters 8 and 9. Replies shorter than 10 characters
        // fall through to the initial Result. Each known status maps to its own Result; an unknown
        // status puts the whole payload in the second field.
        if (content.startsWith("")) {
            if (content.length() >= 10) {

                String s_content = content.substring(8, 10);
                if ("".equals(s_content)) {
                    result = new Result("", "", "");
                    return result;
                } else if ("".equals(s_content)) {
                    result = new Result("", "", "");
                    return result;
                } else if ("".equals(s_content)) {
                    result = new Result("", "", "");
                    return result;
                } else if ("".equals(s_content)) {
                    result = new Result("", "", "");
                    return result;
                } else if ("".equals(s_content)) {
                    result = new Result("", "", "");
                    return result;
                } else if ("".equals(s_content)) {
                    result = new Result("", "", "");
                    return result;
                } else if ("".equals(s_content)) {
                    result = new Result("", "", "");
                    return result;
                } else if ("".equals(s_content)) {
                    result = new Result("", "", "");
                    return result;
                } else {
                    result = new Result("", "" + content, "");
                    return result;
                }
            }
        } else {
            result = new Result("", "", "");
            return result;
        }

        return result;
    }

    /**
     * 登录用户
     *
     * @param psw 用户密码
     * @return 登录结果
     */
    public Result loginUser(String psw) {

        // Hex-input variant of loginUserOld. psw is already hex, so the length byte is half its
        // character count: "31323334" sends length 4. The reply is decoded the same way.
        Result result = new Result("", "", "");

        if (psw == null || psw.length() == 0) {
            result = new Result("", "", "");
            return result;

        }
        try {
            // Integer division means an odd-length psw loses its last half byte in the announced
            // length, though every character is still sent.
            String dstring = "" + FileManager.IntToByteOneHex(psw.length() / 2);
            dstring += psw;
            boolean isSend = simHelper.writeCMDSmall(dstring);
            if (!isSend) {
                result = new Result("", "", "");
                return result;
            }
        } catch (Exception ex) {
            result = new Result("", "", "");
            return result;
        }

        String content = "";

        try {
            content = getRet();
        } catch (Exception e) {
            result = new Result("", "", "");
            return result;
        }
        if (content.startsWith("")) {
            if (content.length() >= 10) {

                // The status byte sits at the same offset as in loginUserOld, and the mapping to
                // Results repeats branch for branch.
                String s_content = content.substring(8, 10);
                if ("".equals(s_content)) {
                    result = new Result("", "", "");
                    return result;
                } else if ("".equals(s_content)) {
                    result = new Result("", "", "");
                    return result;
                } else if ("".equals(s_content)) {
                    result = new Result("", "", "");
                    return result;
                } else if ("".equals(s_content)) {
                    result = new Result("", "", "");
                    return result;
                } else if ("".equals(s_content)) {
                    result = new Result("", "", "");
                    return result;
                } else if ("".equals(s_content)) {
                    result = new Result("", "", "");
                    return result;
                } else if ("".equals(s_content)) {
                    result = new Result("", "", "");
                    return result;
                } else if ("".equals(s_content)) {
                    result = new Result("", "", "");
                    return result;
                } else {
                    result = new Result("", "" + content, "");
                    return result;
                }
            }
        } else {
            result = new Result("", "", "");
            return result;
        }

        return result;
    }

    /**
     * 注销用户
     *
     * @return void
     */
    public void logoutUser() throws BakException {
        // Sends the fixed command without reading a reply. Only a failed write raises 1002.
        boolean isSend = simHelper.writeCMDSmall("");
        if (!isSend) {
            throw new BakException("", 1002);
        }

    }

    /**
     * 功能： 发送STK指令
     */
    public void getSTK() throws BakException {
        // Sends the fixed command and reads no reply. Only a failed write raises 1002.
        boolean isSend = simHelper.writeCMDSmall("");
        if (!isSend) {
            throw new BakException("", 1002);
        }
    }

    /**
     * 功能： 打包PKCS#7 SignedData
     *
     * @param text 原文
     * @param x509Certificate 证书
     * @param sign 签名信息
     * @return String字符串
     */
    public static String makep7bPack(byte[] text, X509Certificate x509Certificate,
                                     byte[] sign) {
        // 先打包SignedData
        MakePackage signedDataPack = new MakePackage();

        // Builds a PKCS#7 SignedData: version 1, the digest algorithm set, the content info
        // wrapping text, the certificate if present, and one signerInfo. The whole is then wrapped
        // in an outer ContentInfo and returned through FileManager.encode.
        signedDataPack.setInteger_TLV(1);
        // digestAlgorithms
        MakePackage signerInfos = new MakePackage();

        // 打算法标识
        signerInfos.setObjectIdentifier_TLV(new byte[]{});

        // 打算法参数
        signerInfos.setNull_TLV();
        // signerInfos here holds only the algorithm identifier and its NULL parameters. It is
        // wrapped as a sequence before going into the SET.
        signerInfos.packSEQUENCE_TLV();
        signedDataPack.setSET_SET_OF_TLV(signerInfos.getPkcs7());

        // 打contentInfo
        MakePackage contentInfo = new MakePackage();
        contentInfo.setObjectIdentifier_TLV(new byte[]{});

        // 打原文
        MakePackage signature = new MakePackage();

        // The original text is embedded as an octet string inside an explicit context tag, so the
        // content travels inside the structure rather than detached.
        signature.setOctetString_TLV(text);
        contentInfo.setContext_TLV(signature.getPkcs7());
        // 封装contentInfo
        signedDataPack.setSEQUENCE_TLV(contentInfo.getPkcs7());

        // 打certificate
        if (x509Certificate != null) {
            // A certificate encoding error is swallowed; the certificates field is left out and
            // the build continues with signerInfo.
            try {
                signedDataPack.setContext_TLV(x509Certificate.getEncoded());
            } catch (CertificateEncodingException e1) {
            }
        }
        // 打signerInfo

        MakePackage signerInfo = new MakePackage();

        signerInfo.setInteger_TLV(1);
        // issuerAndSerialNumber
        MakePackage contentInfo1 = new MakePackage();
        // issuerAndSerialNumber is built from the certificate's issuer DN name and its serial
        // number. Tag 2 is the ASN.1 INTEGER tag for the serial bytes.
        contentInfo1.packSEQUENCEByDN_Oid(x509Certificate.getIssuerDN()
                .getName());
        contentInfo1.setTlvByTv((byte) 2, x509Certificate.getSerialNumber()
                .toByteArray());
        // 封装issuerAndSerialNumber
        signerInfo.setSEQUENCE_TLV(contentInfo1.getPkcs7());

        // The digest algorithm identifier is an OID plus NULL parameters, placed before the
        // signature algorithm and the signature bytes.
        MakePackage sigalg = new MakePackage();
        // 打摘要算法

        sigalg.setObjectIdentifier_TLV(new byte[]{});
        sigalg.setNull_TLV();
        signerInfo.setSEQUENCE_TLV(sigalg.getPkcs7());

        // The signature encryption algorithm uses the same OID-plus-NULL sequence form as the
        // digest algorithm.
        MakePackage encodealg = new MakePackage();
        encodealg.setObjectIdentifier_TLV(new byte[]{});

        encodealg.setNull_TLV();
        // 封装encodealg
        signerInfo.setSEQUENCE_TLV(encodealg.getPkcs7());

        // The card's signature bytes become the encrypted digest octet string that closes
        // signerInfo.
        signerInfo.setOctetString_TLV(sign);

        signerInfo.packSEQUENCE_TLV();
        signedDataPack.setSET_SET_OF_TLV(signerInfo.getPkcs7());
        // 封装SignedData
        signedDataPack.packSEQUENCE_TLV();
        // The outer ContentInfo pairs a content type OID with the SignedData under an explicit
        // context tag, wrapped in a sequence.
        MakePackage makePackage = new MakePackage();
        // 打object
        makePackage.setObjectIdentifier_TLV(new byte[]{});
        // 打context
        makePackage.setContext_TLV(signedDataPack.getPkcs7());
        // 封装context
        makePackage.packSEQUENCE_TLV();
        return FileManager.encode(makePackage.getPkcs7());
    }

    /**
     * 设置密码
     *
     * @param oldPin
     *            老密码
     * @param newPin
     *            新密码
     * @return 设置结果
     */
    public Result setPinOld(String oldPin, String newPin) {
        // Raw-text variant: each PIN is sent as a length byte of its character count followed by
        // its default-charset bytes in hex, old PIN first. Old "1234" and new "5678" send 04
        // 31323334 04 35363738 after the command literal.
        Result result = new Result("", "", "");

        // Null checks run before empty checks, new PIN first. Each check returns its own Result
        // without touching the card.
        if (newPin == null) {
            result = new Result("", "", "");
            return result;
        }
        if (oldPin == null) {
            result = new Result("", "", "");
            return result;
        }
        if (newPin.length() == 0) {
            result = new Result("", "", "");
            return result;
        }
        if (oldPin.length() == 0) {
            result = new Result("", "", "");
            return result;
        }
        String dstring = "" + FileManager.IntToByteOneHex(oldPin.length());
        dstring += FileManager.bytesToHex(oldPin.getBytes());
        dstring += "" + FileManager.IntToByteOneHex(newPin.length());
        dstring += FileManager.bytesToHex(newPin.getBytes());

        boolean isSend = simHelper.writeCMDSmall(dstring);
        if (!isSend) {
            result = new Result("", "", "");
            return result;

        }

        String content = "";

        try {
            content = getRet();
        } catch (Exception e) {
            result = new Result("", "", "");
            return result;
        }
        // The status byte is read from hex characters 8 and 9, as in loginUser. Unlike login, an
        // unknown status or a reply under 10 characters returns the initial Result instead of
        // carrying the payload.
        content = content.toLowerCase();
        if (content.startsWith("")) {
            if (content.length() >= 10) {
                String s_content = content.substring(8, 10);
                if ("".equals(s_content)) {
                    result = new Result("", "", "");
                    return result;
                } else if ("".equals(s_content)) {
                    result = new Result("", "", "");
                    return result;
                } else if ("".equals(s_content)) {

                    result = new Result("", "", "");
                    return result;
                } else if ("".equals(s_content)) {
                    result = new Result("", "", "");
                    return result;
                } else if ("".equals(s_content)) {

                    result = new Result("", "", "");
                    return result;
                } else if ("".equals(s_content)) {

                    result = new Result("", "", "");
                    return result;
                } else if ("".equals(s_content)) {

                    result = new Result("", "", "");
                    return result;
                } else if ("".equals(s_content)) {

                    result = new Result("", "", "");
                    return result;
                }
            }

        } else {
            result = new Result("", "", "");
            return result;

        }

        return result;
    }

    /**
     *
     * 功能： 判断是否有卡
     *
     * @return boolean
     */
    public boolean hasCard() {
        // Asks SIMHelper first and, if it reports no card, falls back to a card-number query. Any
        // exception yields false.
        boolean isRight = false;
        try {
            isRight = simHelper.hasCard();
            if (!isRight) {
                String cn = getCardNumber();
                if (!"".equals(cn) && !"".equals(cn)) {
                    isRight = true;
                }
            }
        } catch (Exception e) {
        }
        return isRight;
    }

    /**
     * 功能：查询是否已初始化密码，企业卡先查企业密码，再查个人密码
     *
     * @return boolean
     */
    public boolean isInitPassword() {
        // For card numbers of eight or more characters whose eighth character equals the literal,
        // the enterprise password is checked first and a true result returns at once. Otherwise,
        // or when no enterprise password exists, the personal check decides. Numbers of seven or
        // fewer characters return false.
        boolean isCon = false;
        String cn = getCardNumber();
        if (cn == null || "".equals(cn)) {
            return isCon;
        }
        if (cn.length() > 7) {
            String s = cn.substring(7, 8);
            if ("".equals(s)) {
                isCon = isInitPasswordEnterprise();
                if (isCon) {
                    return true;
                }
            }

        } else {
            return isCon;
        }
        return isInitPasswordPerson();
    }

    /**
     * 功能：验证个人密码是否已经存在
     *
     * @return boolean
     */
    public boolean isInitPasswordPerson() {
        // True when the reply starts with either of two literals. A write failure, a read
        // exception or any other reply gives false.
        boolean isCon = false;

        try {
            boolean isSend = simHelper.writeCMDSmall("");
            if (!isSend) {
                return isCon;
            }
            String content = getRet();
            if (content != null && (content.startsWith("")
                    || content.startsWith(""))) {
                isCon = true;
            }
        } catch (Exception e) {
        }
        return isCon;
    }

    /**
     * 设置密码
     *
     * @param oldp
     *            老密码
     * @param newP
     *            新密码
     * @return 设置结果
     */
    public Result setPin(String oldp, String newP) {
        // Detects enterprise cards the same way as isInitPassword. For those, the personal PIN is
        // changed first and its Result discarded; the enterprise change then decides the Result
        // returned. Other cards change only the personal PIN.
        Result result = null;
        String cn = getCardNumber();
        if (cn == null || "".equals(cn)) {
            result = new Result("", "", "");
            return result;
        }
        // Card numbers of seven or fewer characters get an early Result without any PIN command
        // being sent.
        if (cn.length() > 7) {
            String s = cn.substring(7, 8);
            if ("".equals(s)) {
                setPinPerson(oldp, newP);
                result = setPinEnterprise(oldp, newP);
            } else {
                result = setPinPerson(oldp, newP);
            }
        } else {
            result = new Result("", "", "");
            return result;
        }
        return result;
    }

    /**
     * 功能：设置个人密码
     *
     * @return 设置结果
     */
    public Result setPinPerson(String oldp, String newP) {
        // Hex-input variant of setPinOld. Each PIN is already hex, so its length byte is half the
        // string length: "313233" gives 3. Reply decoding matches setPinOld.
        Result result = new Result("", "", "");

        if (newP == null) {
            result = new Result("", "", "");
            return result;
        }
        if (oldp == null) {
            result = new Result("", "", "");
            return result;
        }
        if (newP.length() == 0) {
            result = new Result("", "", "");
            return result;
        }
        if (oldp.length() == 0) {
            result = new Result("", "", "");
            return result;
        }
        String dstring = "" + FileManager.IntToByteOneHex(oldp.length() / 2);
        dstring += oldp;
        dstring += "" + FileManager.IntToByteOneHex(newP.length() / 2);
        dstring += newP;

        boolean isSend = simHelper.writeCMDSmall(dstring);
        if (!isSend) {
            result = new Result("", "", "");
            return result;

        }

        String content = "";

        try {
            content = getRet();
        } catch (Exception e) {
            result = new Result("", "", "");
            return result;
        }
        content = content.toLowerCase();
        if (content.startsWith("")) {
            if (content.length() >= 10) {
                // Same status offset and Result mapping as setPinOld; unknown statuses fall
                // through to the initial Result.
                String s_content = content.substring(8, 10);
                if ("".equals(s_content)) {
                    result = new Result("", "", "");
                    return result;
                } else if ("".equals(s_content)) {
                    result = new Result("", "", "");
                    return result;
                } else if ("".equals(s_content)) {

                    result = new Result("", "", "");
                    return result;
                } else if ("".equals(s_content)) {
                    result = new Result("", "", "");
                    return result;
                } else if ("".equals(s_content)) {

                    result = new Result("", "", "");
                    return result;
                } else if ("".equals(s_content)) {

                    result = new Result("", "", "");
                    return result;
                } else if ("".equals(s_content)) {

                    result = new Result("", "", "");
                    return result;
                } else if ("".equals(s_content)) {

                    result = new Result("", "", "");
                    return result;
                }
            }

        } else {
            result = new Result("", "", "");
            return result;

        }

        return result;
    }

    /**
     * 功能：Rom签名模式， 签名校验
     *
     * @param rom
     *            Rom包经过摘要计算后得到摘要值
     * @param signResult
     *            服务器端根据摘要值得到的签名
     * @return 校验结果
     */
    public Result passRestSignVerification(String rom, String signResult) {
        // Two writes with no read between them: the ROM digest first, then the server signature,
        // each appended to its command literal. Only after both does getRet read the single
        // verdict.
        Result result = new Result("", "", "");

        if (rom == null || rom.length() == 0) {
            result = new Result("", "", "");
            return result;

        }
        if (signResult == null || signResult.length() == 0) {
            result = new Result("", "", "");
            return result;
        }
        String readCMDSmall = "";
        readCMDSmall += rom;
        boolean sendS = simHelper.writeCMDSmall(readCMDSmall);
        if (!sendS) {
            result = new Result("", "", "");
            return result;
        }

        readCMDSmall = "";
        readCMDSmall += signResult;
        sendS = simHelper.writeCMDSmall(readCMDSmall);
        if (!sendS) {
            result = new Result("", "", "");
            return result;
        }

        readCMDSmall = "";

        try {
            readCMDSmall = getRet();
        } catch (Exception e) {
            result = new Result("", "", "");
            return result;
        }

        if (readCMDSmall != null && readCMDSmall.startsWith("")) {
            readCMDSmall = readCMDSmall.toLowerCase();
            // Strips the first 8 hex characters (four bytes) and compares the remainder whole
            // against each status literal; the first match returns.
            readCMDSmall = readCMDSmall.substring(8);

            if (readCMDSmall == null || "".equals(readCMDSmall)) {
                return result;
            }
            if ("".equals(readCMDSmall)) {

                result = new Result("", "", "");
                return result;
            }
            if ("".equals(readCMDSmall)) {

                result = new Result("", "", "");
                return result;
            } else if ("".equals(readCMDSmall)) {

                result = new Result("", "", "");
                return result;
            } else {
                return result;
            }
        } else {
            result = new Result("", "", "");
            return result;
        }

    }

    /**
     * 功能：重置密码
     *
     * @param card
     *            用户卡号
     * @return 重置成功或者失败
     */
    public Result restPassword(String card) {
        // An odd-length card number gets the padding literal appended before sending; an
        // even-length one goes as it is.
        Result result = new Result("", "", "");

        if (card == null || card.length() == 0) {
            result = new Result("", "", "");
            return result;
        }
        String readCMDSmall = "";
        readCMDSmall += (card.length() % 2 == 0) ? card : card + "";
        boolean sendS = simHelper.writeCMDSmall(readCMDSmall);
        if (!sendS) {
            result = new Result("", "", "");
            return result;
        }

        readCMDSmall = "";

        try {
            readCMDSmall = getRet();
        } catch (Exception e) {
            result = new Result("", "", "");
            return result;
        }

        if (readCMDSmall != null && readCMDSmall.startsWith("")) {
            readCMDSmall = readCMDSmall.toLowerCase();
            // Status decoding mirrors passRestSignVerification: lowercase, strip four bytes, then
            // compare the remainder whole against each literal.
            readCMDSmall = readCMDSmall.substring(8);
            if (readCMDSmall == null || "".equals(readCMDSmall)) {
                return result;
            }
            if ("".equals(readCMDSmall)) {

                result = new Result("", "", "");
                return result;
            }
            if ("".equals(readCMDSmall)) {

                result = new Result("", "", "");
                return result;
            } else if ("".equals(readCMDSmall)) {

                result = new Result("", "", "");
                return result;
            } else {
                return result;
            }
        } else {
            result = new Result("", "", "");
            return result;
        }

    }

    /**
     * 功能：获取卡片基本信息
     *
     * @return String 卡片基本信息，失败时为null
     */
    public String getCardInfo() {
        // Returns null rather than empty on failure. checkChannel, issupportSMOld and
        // isAddSignByHand test for that.
        String value = null;
        boolean isSend = simHelper.writeCMDSmall("");
        if (!isSend) {
            return value;
        }
        String response = "";
        try {
            response = getRet();
        } catch (Exception ex) {
            return value;
        }
        if (response.startsWith("")) {

            // Skips three header bytes and splits the rest on the separator literal. With three or
            // more parts, only the first is decoded from hex to text, and the second and third are
            // copied verbatim; with fewer, the whole is decoded. The version checks parse the
            // third field.
            String temp = response.substring(6);
            String temps[] = temp.split("");
            StringBuffer sb = new StringBuffer();
            if (temps != null && temps.length >= 3) {
                sb.append(Toolkit.hexStr2Str(temps[0]));
                sb.append("");
                sb.append(temps[1]);
                sb.append("");
                sb.append(temps[2]);
            } else {
                sb.append(Toolkit.hexStr2Str(temp));

            }
            value = sb.toString();
        }
        return value;
    }

    /**
     * 功能：安全保密类OMA查询卡片状态
     *
     * @return Result 卡片状态信息
     */
    public Result getVCardSignState() {
        // This default Result is returned when the send fails or the reply matches no state
        // literal.
        Result result = new Result("", "", "");
        String sendString = "";
        boolean sendS = simHelper.writeCMDSmall(sendString);

        if (!sendS) {
            return result;
        }
        String content = "";

        try {
            content = getRet();
        } catch (Exception e) {
            if (e.getMessage() != null) {
                // When getRet throws with a message, such as a reply lacking the marker, that
                // message is placed in the Result's second field.
                result = new Result("", "" + e.getMessage(), "");
            }
            return result;
        }
        if (content != null && content.startsWith("")) {

            content = content.toLowerCase();

            // The whole lowercased payload is compared against each state literal; an unmatched
            // reply falls through to the default.
            if ("".equals(content)) {

                result = new Result("", "", "");
                return result;
            }

            else if ("".equals(content)) {

                result = new Result("", "", "");
                return result;
            } else if ("".equals(content)) {

                result = new Result("", "", "");
                return result;
            }

        }
        return result;
    }

    /**
     * 功能：安全保密类OMA关闭虚拟签名
     *
     * @return boolean 是否关闭成功
     */
    public boolean closeVSignFunction() {
        // True only when the lowercased payload equals the success literal. A write failure, a
        // read exception or any other reply gives false.
        boolean result = false;
        String sendString = "";
        boolean sendS = simHelper.writeCMDSmall(sendString);

        if (!sendS) {
            return result;
        }
        String content = "";

        try {
            content = getRet();
        } catch (Exception e) {
            return result;
        }
        if (content != null && content.startsWith("")) {
            content = content.toLowerCase();

            if ("".equals(content)) {
                result = true;
            }

        }
        return result;
    }

    /**
     * 功能：设置STK类OMA自动接收
     */
    public void callStkOnlineAlwaysSetting() {
        // Sends the command, then reads and discards one reply. Errors in either step are ignored,
        // so callers get no outcome.
        String sendString = "";
        try {
            simHelper.writeCMDSmall(sendString);
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
        try {
            getRet();
        } catch (Exception ex) {
        }
    }

    /**
     * 功能：设置STK类OMA按钮
     */
    public void callStkFunctionSetting() {
        // Unlike callStkOnlineAlwaysSetting, no reply is read after the send.
        String sendString = "";
        try {
            simHelper.writeCMDSmall(sendString);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 功能： 签名：发送原文的SHA1摘要给卡片
     *
     * @param text
     *            待签名的原文
     * @return 签名数据
     */
    public byte[] signNew(String text) throws BakException {

        // Sends only the hex digest from DecriptTest.SHA1, as a single command rather than
        // signOld's packets. The reply loop and error codes match signOld.
        if (text == null) {
            throw new BakException("", 1002);
        }
        if (text.length() == 0) {
            throw new BakException("", 1002);

        }

        String hexString = DecriptTest.SHA1(text);
        String sendString = "" + hexString;

        boolean sendS = simHelper.writeCMDSmall(sendString);

        if (!sendS) {
            throw new BakException("", 1003);
        }
        // 接收返回值
        while (true) {
            String ret = null;
            try {
                ret = getRet();
            } catch (Exception e) {
                throw new BakException("", 1003);
            }
            if (ret.startsWith("")) {
                // As in signOld, the signature follows a 10-character header and is returned as
                // decoded bytes.
                byte[] sign = FileManager.hexToBytes(ret.substring(10));
                return sign;

            } else if (ret.startsWith("")) {
                try {
                    Thread.currentThread().sleep(100);
                } catch (InterruptedException e) {
                }
            } else if (ret.startsWith("")) {
                throw new BakException("", 1004);
            } else if (ret.startsWith("")) {
                throw new BakException("", 1005);
            } else {
                throw new BakException("", 1003);
            }
        }

    }

    /**
     * 根据接口版本号判断是否使用新的签名方式（版本不低于3.1）
     *
     * @return boolean
     */
    public boolean isAddSignByHand() {
        // Takes the interface version from getCardInfo's third field. If that field splits into
        // three or more parts, the first part is used; otherwise the whole field. It is split
        // again, and its first piece is stripped by the pattern and parsed as a float. A value
        // reducing to "3.2" selects the new method and "3.0" the old; an unparsable value stays
        // 0.0 and selects the old.
        boolean issupport = false;
        String cardinfo = null;
        try {
            cardinfo = getCardInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cardinfo == null) {

            return false;
        }
        String arr[] = cardinfo.split("");
        if (arr.length >= 3) {
            String ver = arr[2];
            String versionSplit[] = ver.split("");

            String versionSplit2;
            if (versionSplit != null && versionSplit.length >= 3) {
                versionSplit2 = versionSplit[0];

            } else {
                versionSplit2 = arr[2];

            }

            String versionSplit3[] = versionSplit2.split("");

            versionSplit2 = versionSplit3[0].replaceAll("", "");
            float f = 0.0f;
            try {
                f = Float.parseFloat(versionSplit2);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // The comparison uses a float literal, so "3.1" parses to exactly the same value and
            // counts as supported.
            if (f >= 3.1f) {
                issupport = true;
            }

        }
        return issupport;
    }

    /**
     * 功能： 发送STKPop
     */
    public void sendPopSTK() {
        // Sends the command without reading. isCanPopSTK reads a reply without sending anything,
        // so it expects a command such as this one to have been sent first.
        String sendString = "";
        try {
            simHelper.writeCMDSmall(sendString);
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
    }

    /**
     * 功能： 读取卡片返回，判断是否可以Pop出STK框
     *
     * @return boolean
     */
    public boolean isCanPopSTK() {
        // Reads one reply without sending. True only when the reply matches the prefix literal and
        // the lowercased payload passes both following literal comparisons.
        boolean res = false;
        String ret;
        try {
            ret = getRet();
        } catch (Exception e) {
            return res;
        }
        if (ret != null && ret.startsWith("")) {
            ret = ret.toLowerCase();

            if (!"".equals(ret) && "".equals(ret)) {
                res = true;
            }
        }
        return res;
    }


    /**
     * 功能： 释放SIM链接
     *
     */
    public void close(){
        // Releases the SIMHelper link when one exists. The field keeps its reference after the
        // release.
        if (simHelper != null) {
            simHelper.close();
        }
    }


    /**
     * Delegates to SIMHelper without the null check that close uses.
     */
    public boolean hasPermissionProblem(){
        return simHelper.hasPermissionProblem();
    }

    /**
     * 功能：设置密码 企业
     *
     * @param oldp
     *            老密码
     * @param newP
     *            新密码
     * @return 设置结果
     */
    public Result setPinEnterprise(String oldp, String newP) {
        // Builds and decodes exactly like setPinPerson, using its own command literal for the
        // enterprise PIN.
        Result result = new Result("", "", "");

        if (newP == null) {
            result = new Result("", "", "");
            return result;
        }
        if (oldp == null) {
            result = new Result("", "", "");
            return result;
        }
        if (newP.length() == 0) {
            result = new Result("", "", "");
            return result;
        }
        if (oldp.length() == 0) {
            result = new Result("", "", "");
            return result;
        }
        String dstring = "" + FileManager.IntToByteOneHex(oldp.length() / 2);
        dstring += oldp;
        dstring += "" + FileManager.IntToByteOneHex(newP.length() / 2);
        dstring += newP;

        boolean isSend = simHelper.writeCMDSmall(dstring);
        if (!isSend) {
            result = new Result("", "", "");
            return result;

        }

        String content = "";

        try {
            content = getRet();
        } catch (Exception e) {
            result = new Result("", "", "");
            return result;
        }
        content = content.toLowerCase();
        if (content.startsWith("")) {
            if (content.length() >= 10) {
                // Same status offset as setPinPerson; unknown statuses fall through to the initial
                // Result.
                String s_content = content.substring(8, 10);
                if ("".equals(s_content)) {
                    result = new Result("", "", "");
                    return result;
                } else if ("".equals(s_content)) {
                    result = new Result("", "", "");
                    return result;
                } else if ("".equals(s_content)) {

                    result = new Result("", "", "");
                    return result;
                } else if ("".equals(s_content)) {
                    result = new Result("", "", "");
                    return result;
                } else if ("".equals(s_content)) {

                    result = new Result("", "", "");
                    return result;
                } else if ("".equals(s_content)) {

                    result = new Result("", "", "");
                    return result;
                } else if ("".equals(s_content)) {

                    result = new Result("", "", "");
                    return result;
                } else if ("".equals(s_content)) {

                    result = new Result("", "", "");
                    return result;
                }
            }

        } else {
            result = new Result("", "", "");
            return result;

        }

        return result;
    }


    public boolean isInitPasswordEnterprise(){
        // Same test as isInitPasswordPerson with its own command literal. Exceptions are logged
        // through MitavikLog instead of being dropped silently.
        boolean isCon = false;

        try {
            boolean isSend = simHelper.writeCMDSmall("");
            if (!isSend) {
                return isCon;
            }
            String content = getRet();
            if (content != null && (content.startsWith("")
                    || content.startsWith(""))) {
                isCon = true;
            }
        } catch (Exception e) {
            MitavikLog.d(e.getMessage());
        }
        return isCon;
    }

    /**
     * 更新过程证书指纹
     */
    public Result updatePageCertSh1(String sha1, String index) {
        // Requires a non-empty sha1. index follows the command literal as given, and sha1 comes
        // after it. The code 000000 is returned only when the lowercased reply contains the
        // success literal; anything else returns the default Result.
        Result result = new Result("", "", "");
        if (sha1 == null || sha1.length() == 0) {
            result = new Result("", "", "");
            return result;
        }

        try {
            String dstring = "" + index;
            dstring += sha1;
            boolean isSend = simHelper.writeCMDSmall(dstring);
            if (!isSend) {
                result = new Result("", "", "");
                return result;

            }
        } catch (Exception e) {
            result = new Result("", "", "");
            return result;
        }

        String content = "";
        try {
            content = getRet();
        } catch (Exception e) {
            result = new Result("", "", "");
            return result;
        }

        if (content != null && !"".equals(content)) {
            content = content.toLowerCase();
            if (content.contains("")) {
                result = new Result("000000", "", "");
                return result;
            }
        }
        return result;
    }


    /**
     * 获取更新过程证书指纹
     */
    public String readUpdatePageCertSh1(String index) {
        new Result("", "", "");
        // Returns the payload minus its first four characters. The empty string comes back for a
        // missing index, a send or read failure, or a reply shorter than four characters.
        String result = "";
        if (index == null || index.length() == 0) {
            return result;
        }
        try {
            String dstring = "" + index;
            boolean isSend = simHelper.writeCMDSmall(dstring);
            if (!isSend) {
                return result;
            }
        } catch (Exception e) {
            return result;
        }

        String content = "";
        try {
            content = getRet();
        } catch (Exception e) {
            return result;
        }
        if (content != null && !"".equals(content)) {
            content = content.toLowerCase();
            if (content.length() >= 4) {
                return content.substring(4);
            }
        }
        return result;
    }

}
