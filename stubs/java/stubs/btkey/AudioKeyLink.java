// Stand-in work shared by the two vendor jars' IKeyInterface implementations (the stand-ins
// com.android.ftsafe.audioKey.FtKeyApi and com.android.jssafe.audioKey.JsKeyApi): it speaks APDUs
// over the "link" to the simulated key device (SimBtKey) found by the name the driver connects to,
// and turns the key's status words into the vendor's error codes (its enums hold the same names
// under the vendor's prefix, FT or JS), answering through the vendor callback's methods.
package stubs.btkey;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * Answers vendor key calls by talking to one linked SimBtKey. connect finds a key in range by name
 * or serial, stores it and opens a new session on it, while disconnect only drops the link. Each
 * call that talks to the key first answers NO_DEVICE when nothing is linked. It then sends CLA
 * 0x80 APDUs built by SimBtKey.command and turns the status word into a vendor enum constant
 * looked up by name; for example, prefix FT with PIN_LOCK gives FT_PIN_LOCK. After changing the
 * PIN or signing, the count of tries left is read again.
 */
public class AudioKeyLink<C, X extends Enum<X>, U extends Enum<U>> {

    /** The answers, named as in both vendors' error-code enums less their prefix (FT_, JS_). */
    private enum Code {
        SUCCESS, NO_DEVICE, INVALID_PARAMETER, PASSWORD_WRONG, USER_CANCEL, NO_CERT, CERT_INVALID, PIN_LOCK,
        COMM_ERROR, SAME_PASSWORD, PASSWORD_INVALID_LENGTH, BT_CONNECT_SUCCESS, DEFAULT_PIN, NOT_DEFAULT_PIN
    }

    /** A vendor callback's onResult. */
    public interface Result<X, E> {
        void onResult(X code, String result, E extra);
    }

    /** Makes a vendor's certificate info from its type's name less the vendor prefix (CERTTYPE_...), subject, issuer, validity. */
    public interface CertMaker<C> {
        C make(String type, String subjectDN, String issuerDN, String time);
    }

    private final String prefix;
    private final Class<X> codes;
    private final Class<U> windows;
    private final CertMaker<C> certMaker;
    private final Function<C, Enum<?>> certType;
    private SimBtKey link;

    /**
     * prefix: the vendor's, FT or JS; codes: its error-code enum (prefix_NAME); windows: its UICallbackType
     * (prefixF_NAME); certType: a certificate info's type (prefixO_CERTTYPE_...).
     */
    public AudioKeyLink(String prefix, Class<X> codes, Class<U> windows, CertMaker<C> certMaker, Function<C, Enum<?>> certType) {
        this.prefix = prefix;
        this.codes = codes;
        this.windows = windows;
        this.certMaker = certMaker;
        this.certType = certType;
    }

    private X x(Code code) {
        return Enum.valueOf(codes, prefix + "_" + code.name());
    }

    private U window(String name) {
        return Enum.valueOf(windows, prefix + "F_" + name);
    }

    /** Response APDU: data and status word. */
    private static final class Rsp {
        final byte[] data;
        final int sw;

        Rsp(byte[] r) {
            data = Arrays.copyOf(r, r.length - 2);
            sw = ((r[r.length - 2] & 0xFF) << 8) | (r[r.length - 1] & 0xFF);
        }
    }

    private Rsp send(byte ins, int p1, int p2, byte[] data) {
        return new Rsp(link.transmit(SimBtKey.command(ins, p1, p2, data)));
    }

    private static Code errOf(int sw) {
        if (sw == SimBtKey.SW_OK) return Code.SUCCESS;
        if ((sw & 0xFFF0) == 0x63C0) return Code.PASSWORD_WRONG;
        if (sw == SimBtKey.SW_PIN_BLOCKED) return Code.PIN_LOCK;
        if (sw == SimBtKey.SW_USER_CANCEL) return Code.USER_CANCEL;
        if (sw == SimBtKey.SW_NOT_FOUND) return Code.NO_CERT;
        if (sw == SimBtKey.SW_WRONG_DATA) return Code.INVALID_PARAMETER;
        return Code.COMM_ERROR;
    }

    private int retries() {
        Rsp r = send(SimBtKey.INS_PIN_INFO, 0, 0, null);
        return r.sw == SimBtKey.SW_OK ? r.data[0] : 0;
    }

    /** True (after answering NO_DEVICE) when no key is linked. */
    private <E> boolean unlinked(Result<X, E> answer, E extra) {
        if (link == null) {
            answer.onResult(x(Code.NO_DEVICE), "设备未连接", extra);
        }
        return link == null;
    }

    public boolean isLinked() {
        return link != null;
    }

    public void connect(String deviceName, Result<X, Void> answer) {
        SimBtKey key = SimBtKey.find(deviceName);
        if (key == null) {
            answer.onResult(x(Code.NO_DEVICE), "未找到设备", null);
            return;
        }
        link = key;
        key.openSession();
        answer.onResult(x(Code.BT_CONNECT_SUCCESS), key.getSerial(), null);
    }

    public void disconnect() {
        link = null;
    }

    public void getSN(Result<X, Integer> answer) {
        if (unlinked(answer, 0)) {
            return;
        }
        Rsp r = send(SimBtKey.INS_GET_SN, 0, 0, null);
        if (r.sw != SimBtKey.SW_OK) {
            answer.onResult(x(errOf(r.sw)), "读取序列号失败", 0);
            return;
        }
        answer.onResult(x(Code.SUCCESS), new String(r.data, StandardCharsets.US_ASCII), retries());
    }

    public void isDefaultPIN(Result<X, Void> answer) {
        if (unlinked(answer, null)) {
            return;
        }
        Rsp r = send(SimBtKey.INS_PIN_INFO, 0, 0, null);
        if (r.sw != SimBtKey.SW_OK) {
            answer.onResult(x(errOf(r.sw)), "", null);
        } else if (r.data[1] == 1) {
            answer.onResult(x(Code.DEFAULT_PIN), "初始密码，请修改", null);
        } else {
            answer.onResult(x(Code.NOT_DEFAULT_PIN), "", null);
        }
    }

    public void changePin(String oldPIN, String newPIN, Result<X, Integer> answer, BiConsumer<U, String> ui) {
        if (unlinked(answer, 0)) {
            return;
        }
        if (oldPIN.equals(newPIN)) {
            answer.onResult(x(Code.SAME_PASSWORD), "新旧密码相同", retries());
            return;
        }
        byte[] o = oldPIN.getBytes(StandardCharsets.UTF_8);
        byte[] n = newPIN.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        data.write(o.length);
        data.write(o, 0, o.length);
        data.write(n, 0, n.length);
        ui.accept(window("USER_CHANGE_PIN"), "请按键确认");
        Rsp r = send(SimBtKey.INS_CHANGE_PIN, 0, 0, data.toByteArray());
        if (r.sw == SimBtKey.SW_WRONG_DATA) {
            answer.onResult(x(Code.PASSWORD_INVALID_LENGTH), "密码长度错误", retries());
            return;
        }
        Code err = errOf(r.sw);
        answer.onResult(x(err), err == Code.SUCCESS ? "" : "修改密码失败", retries());
    }

    private List<C> certs() throws Exception {
        CertificateFactory cf = CertificateFactory.getInstance("X.509", SimBtKey.BC);
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.US);
        List<C> list = new ArrayList<>();
        for (int k : new int[]{SimBtKey.KEY_RSA, SimBtKey.KEY_SM2}) {
            Rsp r = send(SimBtKey.INS_GET_CERT, k, 0, null);
            if (r.sw != SimBtKey.SW_OK) {
                continue;
            }
            X509Certificate c = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(r.data));
            String type;
            if (k == SimBtKey.KEY_SM2) {
                type = "CERTTYPE_SM2_MIX";
            } else if (((RSAPublicKey) c.getPublicKey()).getModulus().bitLength() > 1024) {
                type = "CERTTYPE_RSA2048_MIX";
            } else {
                type = "CERTTYPE_RSA1024_MIX";
            }
            list.add(certMaker.make(type, c.getSubjectX500Principal().getName(), c.getIssuerX500Principal().getName(),
                    day.format(c.getNotBefore()) + day.format(c.getNotAfter())));
        }
        return list;
    }

    /** The key of a certificate: SM2 for the types CERTTYPE_SM2_MIX, _REEXAMINE and _PLAIN, else RSA. */
    private int keyOf(C info) {
        Enum<?> type = certType.apply(info);
        return type != null && type.name().contains("_CERTTYPE_SM2_") ? SimBtKey.KEY_SM2 : SimBtKey.KEY_RSA;
    }

    public void enumCert(Result<X, List<C>> answer) {
        if (unlinked(answer, null)) {
            return;
        }
        try {
            List<C> list = certs();
            answer.onResult(x(list.isEmpty() ? Code.NO_CERT : Code.SUCCESS), "", list);
        } catch (Exception e) {
            answer.onResult(x(Code.CERT_INVALID), e.getMessage(), null);
        }
    }

    public void getCert(C certInfo, Result<X, Void> answer) {
        if (unlinked(answer, null)) {
            return;
        }
        Rsp r = send(SimBtKey.INS_GET_CERT, keyOf(certInfo), 0, null);
        if (r.sw != SimBtKey.SW_OK) {
            answer.onResult(x(errOf(r.sw)), "", null);
            return;
        }
        answer.onResult(x(Code.SUCCESS), "-----BEGIN CERTIFICATE-----\n"
                + Base64.encodeToString(r.data, Base64.DEFAULT) + "-----END CERTIFICATE-----\n", null);
    }

    /** Signs inSource with the certificate's key after the PIN; the algorithm's ordinal (RSA_MD5..SM2) + 1 is the key's hash. */
    public void sign(String pin, C certInfo, Enum<?> algorithm, String inSource, boolean bHash, Result<X, Integer> answer,
                     BiConsumer<U, String> ui) {
        if (unlinked(answer, 0)) {
            return;
        }
        if (!bHash || inSource == null) {
            // this key hashes the data itself; a precomputed hash is not taken
            answer.onResult(x(Code.INVALID_PARAMETER), "参数错误", 0);
            return;
        }
        Rsp v = send(SimBtKey.INS_VERIFY_PIN, 0, 0, pin.getBytes(StandardCharsets.UTF_8));
        if (v.sw != SimBtKey.SW_OK) {
            answer.onResult(x(errOf(v.sw)), "PIN校验失败", (v.sw & 0xFFF0) == 0x63C0 ? v.sw & 0x0F : 0);
            return;
        }
        int hash = algorithm.ordinal() + 1;
        ui.accept(window("DO_SIGN"), "请按键确认");
        Rsp r = send(SimBtKey.INS_SIGN, keyOf(certInfo), hash, inSource.getBytes(StandardCharsets.UTF_8));
        if (r.sw != SimBtKey.SW_OK) {
            answer.onResult(x(errOf(r.sw)), "签名失败", retries());
            return;
        }
        answer.onResult(x(Code.SUCCESS), Base64.encodeToString(r.data, Base64.NO_WRAP), retries());
    }
}
