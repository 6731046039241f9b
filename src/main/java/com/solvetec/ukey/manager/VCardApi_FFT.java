/*
 * Implements the V-shield API on top of TmKeyManager. Each card call first goes through hasVCard,
 * which may start an open and wait up to OPEN_WAIT, then runs a task through exec, which stores
 * the status word or the channel error in errorStateCode for getErrorStateCode. Reply data are
 * turned into Result objects with numeric codes and user messages. PIN calls run authenticate
 * first and send PINs as encrypted blocks; getSign then checks the sign state, reads the
 * certificate, builds the SM2 digest, signs on the card, closes signing, verifies the signature
 * against the certificate and packs it.
 */
package com.solvetec.ukey.manager;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;

import com.mitavik.api.IVCardApiInterface;
import com.mitavik.api.Result;
import com.mitavik.bakapp.SMCertificate;
import com.mitavik.bakapp.utils.CertVerifySignUtils;
import com.mitavik.bakapp.utils.MakeServerPackUtils;
import com.mitavik.callback.OpenChannelCallBack;
import com.solvetec.eid.utils.np.FCharUtils;
import com.solvetec.eid.utils.np.TMKeyLog;
import com.solvetec.ukey.jni.tmjni;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.digests.SM3Digest;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * The V-shield API of the second vendor: the same calls as com.mitavik.api.VCardApi, over the SIM
 * applet SimChannel.AID_NXY that TmKeyManager opens. The applet commands (class B1/B0/B2, run by
 * the task classes of this package):
 * B110 card number (12 bytes), B112 versions (cos, app, interface, 4 bytes each), B116 PIN state
 * (tries left, initial-PIN flag), B126tt certificate (tt 01 SM2/SM3, 02 SM2/SHA-256, 03 RSA),
 * B220 8-byte challenge, B113 challenge cryptogram (opens the secure session), B115 PIN verify,
 * B128 PIN change, B12B PIN reset with bank data, B130 sign set-up, B12F sign a digest (r||s),
 * B122 05/06 sign close, B12202 sign state (01 on, 02 switched on by hand in the SIM menu).
 * PINs travel as DESede blocks (tmjni), commands with data carry tmjni's MAC. Replies 63Cx: wrong
 * PIN with x tries left; 6983: locked; 6A80: new PIN refused.
 */
public class VCardApi_FFT implements IVCardApiInterface {
    private static final String TAG = "SolvetecUKey_VCardApi";
    /**
     * Longest time in milliseconds hasVCard polls for an open to report.
     */
    private static final long OPEN_WAIT = 5000;
    private static volatile VCardApi_FFT instance;

    private Context context;
    private final TmKeyManager manager = TmKeyManager.getInstance();
    /**
     * True from open until the OpenResultCallback runs; hasVCard polls it.
     */
    private volatile boolean opening = false;
    /**
     * Last status word or channel error; readCert overwrites it with a parse error text.
     */
    private String errorStateCode = "";

    public static VCardApi_FFT getInstance() {
        if (instance == null) {
            synchronized (VCardApi_FFT.class) {
                if (instance == null) {
                    instance = new VCardApi_FFT();
                }
            }
        }
        return instance;
    }

    @Override
    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The open result is not reported to anyone here; later calls see it only through
        // manager.hasCard.
        open(null);
    }

    private void open(final OpenChannelCallBack callBack) {
        if (context == null) {
            if (callBack != null) {
                callBack.openChannelResult(false, "not initialised");
            }
            return;
        }
        // Set before manager.init because the UICC and already-open paths call back inside init,
        // which resets it before init returns.
        opening = true;
        manager.init(context, new TmKeyManager.OpenResultCallback() {
            @Override
            public void openResult(boolean success, int state, String msg) {
                TMKeyLog.d(TAG, "openResult>>>" + success + ">>>" + state + ">>>" + msg);
                opening = false;
                if (callBack != null) {
                    callBack.openChannelResult(success, success ? "" : msg);
                }
            }
        });
    }

    @Override
    public boolean hasVCard() {
        // Starts an open only when none is running, then polls every 50 ms; if the OMA path has
        // not reported within OPEN_WAIT the current hasCard is returned.
        if (!manager.hasCard && context != null) {
            if (!opening) {
                open(null);
            }
            long end = SystemClock.uptimeMillis() + OPEN_WAIT;
            while (opening && SystemClock.uptimeMillis() < end) {
                SystemClock.sleep(50);
            }
        }
        return manager.hasCard;
    }

    private CardResponse exec(com.solvetec.eid.interf.MyRunnable task) {
        CardResponse r = manager.run(task);
        // On no reply the channel error is kept (for example "card timeout"); on a reply the
        // status word, "9000" included.
        errorStateCode = r == null ? manager.lastError() : r.getSw();
        return r;
    }

    // ---- certificate ----

    @Override
    public Result getX509() {
        // Defaults to the SM2 certificate with SM3 (certType 2, hashType 6).
        return getX509(2, 6);
    }

    /** certType 1 RSA, 2 SM2; hashType 2 SHA-1, 3 SHA-256, 6 SM3. */
    @Override
    public Result getX509(int certType, int hashType) {
        SMCertificate cert = readCert(certType, hashType);
        if (cert == null) {
            return new Result(false, "1001", "", "", "获取X509为空。" + errorStateCode);
        }
        Result res = new Result(true, "000000", "调用成功", cert);
        // Validity dates as yyyy-MM-dd; certTime joins them as "start:end", and the serial number
        // is given in hex.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        String start = fmt.format(cert.getNotBefore());
        String end = fmt.format(cert.getNotAfter());
        res.setCertStartTime(start);
        res.setCertendTime(end);
        res.setCertTime(start + ":" + end);
        res.setIssuerDN(cert.getIssuerDN().getName());
        res.setSubjectDN(cert.getSubjectDN().getName());
        res.setSerialNumber(cert.getSerialNumber().toString(16));
        return res;
    }

    private SMCertificate readCert(int certType, int hashType) {
        if (!hasVCard()) {
            return null;
        }
        // SM2 with SM3 (2,6) is "01", SM2 with another hash "02", RSA "03".
        int item = certType == 2 ? 1 : 2;
        int selfType = hashType == 6 ? 2 : 3;
        CardResponse r = exec(new Command126Task(manager, item, selfType));
        // A 9000 reply with no data counts as no certificate.
        if (r == null || !r.isOk() || r.getData().isEmpty()) {
            return null;
        }
        try {
            return SMCertificate.getInstance(FCharUtils.hexString2ByteArray(r.getData()));
        } catch (Exception e) {
            errorStateCode = "cert:" + e.getMessage();
            return null;
        }
    }

    @Override
    public String getCertTime(int certType, int hashType) {
        // On failure this returns whatever cert time the failure Result built at the top of
        // getX509 holds.
        return getX509(certType, hashType).getCertTime();
    }

    // ---- card ----

    @Override
    public Result getCardNumber() {
        if (!hasVCard()) {
            return new Result(false, "1000", "调用失败接口异常1002", "");
        }
        CardResponse r = exec(new Command11000000CTask(manager));
        if (r == null || !r.isOk()) {
            return new Result(false, "1000", "调用失败接口异常1003", "");
        }
        // The reply data are hex, decoded to text before returning.
        return new Result(true, "000000", "调用成功", FCharUtils.hexStringToString(r.getData()));
    }

    @Override
    public Result getCardInfo() {
        if (!hasVCard()) {
            return new Result(false, "1000", "调用失败接口异常1002");
        }
        CardResponse r = exec(new Command1200000CTask(manager));
        // At least 24 hex characters are needed: three 4-byte version fields.
        if (r == null || !r.isOk() || r.getData().length() < 24) {
            return new Result(false, "1000", "调用失败接口异常1003");
        }
        String d = r.getData();
        // The first byte of the cos version goes into the static ChannelFlags.cardVersion, shared
        // with the channel code.
        ChannelFlags.cardVersion = d.substring(0, 2);
        return new Result(true, "000000", "调用成功", version(d.substring(0, 8)), version(d.substring(8, 16)),
                version(d.substring(16, 24)));
    }

    private static String version(String hex) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < hex.length(); i += 2) {
            sb.append(i == 0 ? "" : ".").append(Integer.parseInt(hex.substring(i, i + 2), 16));
        }
        return sb.toString();
    }

    /** The PIN state bytes: tries left, initial-PIN flag; null when the card does not answer. */
    private String pinState() {
        CardResponse r = exec(new Command16000000Task(manager));
        // Needs two bytes (4 hex characters); characters 0–2 are the tries left and 2–4 the
        // initial-PIN flag.
        return r == null || !r.isOk() || r.getData().length() < 4 ? null : r.getData();
    }

    @Override
    public boolean isModPasswordOver() {
        if (!hasVCard()) {
            return false;
        }
        String s = pinState();
        // True only when the initial-PIN flag byte is 01; no card or no answer gives false.
        return s != null && "01".equals(s.substring(2, 4));
    }

    // ---- PIN ----

    /** Challenge and cryptogram: opens the card's secure session for PIN commands. */
    private boolean authenticate() {
        // The challenge must come first, since VerifyTask sends the cryptogram over it; either
        // step failing leaves the session closed.
        CardResponse r = exec(new ExecB220010008Task(manager));
        if (r == null || !r.isOk()) {
            return false;
        }
        r = exec(new VerifyTask(manager));
        return r != null && r.isOk();
    }

    /**
     * ASCII bytes, then 0x80, then zeros to the next multiple of 8, so there is always at least
     * one pad byte: a 6-character PIN fills 8 bytes, an 8-character PIN needs 16. The block is
     * encrypted by tmjni and returned as hex.
     */
    private static String pinBlock(String pin) {
        byte[] p = pin.getBytes(StandardCharsets.US_ASCII);
        byte[] block = new byte[(p.length / 8 + 1) * 8];
        System.arraycopy(p, 0, block, 0, p.length);
        block[p.length] = (byte) 0x80;
        return FCharUtils.bytesToHexStr(tmjni.deseseEncCbc(block));
    }

    /** The tries left from a PIN reply: 6 when accepted, x of 63Cx, 0 when locked, -1 otherwise. */
    private static int times(CardResponse r) {
        if (r == null) {
            return -1;
        }
        if (r.isOk()) {
            return 6;
        }
        // 63C3 gives 3; 63C0 gives 0 and is treated like a locked card by callers.
        if (r.getSw().startsWith("63C")) {
            return Integer.parseInt(r.getSw().substring(3), 16);
        }
        return "6983".equals(r.getSw()) ? 0 : -1;
    }

    @Override
    public Result setPin(String oldPass1, String newPass1) {
        // Failing either the channel check or the session opening gives the same 1009 result.
        if (!hasVCard() || !authenticate()) {
            return new Result(false, "1009", "V盾密码修改失败,请重试。");
        }
        // Old and new PIN blocks go together as one B128 data field.
        CardResponse r = exec(new ExecB128Task(manager, pinBlock(oldPass1) + pinBlock(newPass1)));
        // Checked before times because times maps 6A80 to -1, which would give the generic
        // failure.
        if (r != null && "6A80".equals(r.getSw())) {
            return new Result(false, "1007", "V盾密码过于简单，请重新设定。");
        }
        int times = times(r);
        if (times == 6) {
            return new Result(true, "000000", "V盾密码修改成功。");
        } else if (times > 0) {
            return new Result(false, "1008", "密码错误，您还可以输入" + times + "次。");
        } else if (times == 0) {
            return new Result(false, "1009", "您已连续6次输入错误的V盾密码，卡片已锁定，请到银行柜台办理“V盾密码重置”业务解除锁定。");
        }
        return new Result(false, "1009", "V盾密码修改失败,请重试。");
    }

    /** Card number and a fresh challenge (hex), for the bank to build the reset data from. */
    @Override
    public String getCiphertext() {
        if (!hasVCard()) {
            return "";
        }
        CardResponse no = exec(new Command11000000CTask(manager));
        // The challenge is only asked for after the card number reply is 9000.
        CardResponse challenge = no == null || !no.isOk() ? null : exec(new ExecB220010008Task(manager));
        if (challenge == null || !challenge.isOk()) {
            return "";
        }
        // Card number hex followed by challenge hex; with a 12-byte number and 8-byte challenge
        // that is 24 + 16 = 40 characters.
        return no.getData() + challenge.getData();
    }

    @Override
    public Result resetPwd(String encryptedData) {
        if (!hasVCard()) {
            return new Result(false, "1001", "调用获取密文失败。");
        }
        // The bank's data go to the card unchanged.
        CardResponse r = exec(new ExecB12BTask(manager, encryptedData));
        if (r == null) {
            return new Result(false, "1001", "调用获取密文失败。");
        }
        // The failing status word is shown in the message.
        return r.isOk() ? new Result(true, "000000", "重置成功！") : new Result(false, "1001", "重置失败[" + r.getSw() + "]");
    }

    // ---- signing ----

    @Override
    public Result getSign(Application application, String signSrcDataName, String pinCode) {
        return getSign(application, signSrcDataName, pinCode, 2, 6);
    }

    @Override
    public Result getSign(Application application, String signSrcDataName, String pinCode, int certType, int hashType) {
        if (!hasVCard() || !authenticate()) {
            return new Result(false, "1008", "", "", "请检查是否贴有V盾，或V盾通道未打开");
        }
        // times 6 means the PIN was accepted; anything else ends here with 1001, 1002 or 1003.
        int times = times(exec(new ExecB115Task(manager, "0", "1", "00", pinBlock(pinCode))));
        if (times != 6) {
            if (times > 0) {
                return new Result(false, "1001", "", "", "密码错误，您还可以输入" + times + "次。");
            }
            return times == 0 ? new Result(false, "1002", "", "",
                    "您已连续6次输入错误的V盾密码，卡片已锁定，请到银行柜台办理“V盾密码重置”业务解除锁定")
                    : new Result(false, "1003", "", "", "签名登陆失败,请重试");
        }
        // Sends another card command; a hand-switched signing state stops before the certificate
        // read.
        if ("2002".equals(getVCardSignState().getState())) {
            return new Result(false, "2001", "", "", "您已开启手动激活V盾签名功能，请按确定进入V盾设置菜单，打开V盾数字签名再使用。");
        }
        SMCertificate cert = readCert(certType, hashType);
        if (cert == null) {
            return new Result(false, "1005", "", "", "V盾证书异常");
        }
        // The message is turned to bytes in the platform default charset for both the digest and
        // the pack.
        byte[] e = digest(cert.getSMXY(), signSrcDataName.getBytes());
        // The digest is sent only after set-up succeeds; r keeps whichever reply came last, so a
        // failed set-up also fails the check below.
        CardResponse r = exec(new InitDataSendTask(manager, "02", "01", "01", null));
        if (r != null && r.isOk()) {
            r = exec(new DataMacSendTask(manager, FCharUtils.bytesToHexStr(e)));
        }
        // Signing is closed whether or not signing succeeded; its reply is ignored, but exec
        // overwrites errorStateCode with it.
        manager.signClose = true;
        exec(new SignCloseTask(manager));
        if (r == null || !r.isOk()) {
            return new Result(false, "1006", "", "", "签名异常");
        }
        // The reply data are the signature, r followed by s.
        byte[] signature = FCharUtils.hexString2ByteArray(r.getData());
        // Checked against the certificate before packing, so a bad card signature is never
        // returned as success.
        if (!CertVerifySignUtils.verifySm2Sign(signSrcDataName, signature, cert)) {
            return new Result(false, "1005", "", "", "v盾签名失败[10010]");
        }
        // Packs message, certificate and signature; the packed string becomes the Result's second
        // value.
        String p7 = MakeServerPackUtils.makeSmp7bPack(signSrcDataName.getBytes(), cert, signature);
        return new Result(true, "000000", signSrcDataName, p7, "加签成功！");
    }

    /** SM3(Z || message) with the default user id, the digest an SM2 signature covers. */
    private static byte[] digest(String pubXY, byte[] msg) {
        X9ECParameters x9 = GMNamedCurves.getByName("sm2p256v1");
        byte[] id = "1234567812345678".getBytes();
        SM3Digest d = new SM3Digest();
        // ENTL is the ID length in bits as two bytes: 16 bytes × 8 = 128, written 0x00 0x80.
        d.update((byte) (id.length * 8 >> 8));
        d.update((byte) (id.length * 8));
        d.update(id, 0, id.length);
        // Curve a, b and the base point G of sm2p256v1, in the order the standard sets.
        for (BigInteger v : new BigInteger[]{x9.getCurve().getA().toBigInteger(), x9.getCurve().getB().toBigInteger(),
                x9.getG().getAffineXCoord().toBigInteger(), x9.getG().getAffineYCoord().toBigInteger()}) {
            byte[] b = FCharUtils.byteConvert32Bytes(v);
            d.update(b, 0, b.length);
        }
        byte[] xy = FCharUtils.hexString2ByteArray(pubXY);
        d.update(xy, 0, xy.length);
        byte[] z = new byte[32];
        d.doFinal(z, 0);
        d.reset();
        // Second pass: the hash covers Z followed by the message.
        d.update(z, 0, z.length);
        d.update(msg, 0, msg.length);
        byte[] e = new byte[32];
        d.doFinal(e, 0);
        return e;
    }

    /** "000000" signing on, "2002" switched on by hand in the SIM menu, "1003" no answer. */
    @Override
    public com.mitavik.bakapp.Result getVCardSignState() {
        // Without a card no command is sent and 1003 is returned.
        CardResponse r = hasVCard() ? exec(new Command122020Task(manager)) : null;
        if (r == null || !r.isOk()) {
            return new com.mitavik.bakapp.Result("1003", "获取签名状态失败", "");
        }
        // Only data exactly "02" mean hand-switched; any other data, empty included, count as
        // signing on.
        return "02".equals(r.getData())
                ? new com.mitavik.bakapp.Result("2002", "手动激活签名", "")
                : new com.mitavik.bakapp.Result("000000", "签名已开启", "");
    }

    @Override
    public void sendPopSTK() {
        // The SIM menu (STK) is the phone's own screen; this applet has none to pop.
    }

    @Override
    public boolean isCanPopSTK() {
        return false;
    }

    @Override
    public boolean isAddSignByHand() {
        // Runs a card command on every call.
        return "2002".equals(getVCardSignState().getState());
    }

    @Override
    public void close() {
        manager.close();
    }

    @Override
    public void callStkFunctionSetting(Application application) {
        // As sendPopSTK: the SIM menu belongs to the phone.
    }

    @Override
    @Deprecated
    public boolean checkChannel() {
        // Sends a fresh SELECT, but only when a card was already found.
        return manager.hasCard && manager.checkCard();
    }

    @Override
    public String getErrorStateCode() {
        return errorStateCode;
    }

    @Override
    public void openChannel(OpenChannelCallBack callBack) {
        // callBack must not be null when the card is already open, since it is called directly.
        if (manager.hasCard) {
            callBack.openChannelResult(true, "");
        } else {
            open(callBack);
        }
    }

    /** Commands sent one after another, the last reply kept (for the bank's batch scripts). */
    public boolean execBatch(ArrayList<String> commands) {
        // Without a card nothing is sent and false is returned.
        CardResponse r = hasVCard() ? exec(new BatchSendTask(manager, commands)) : null;
        return r != null && r.isOk();
    }
}
