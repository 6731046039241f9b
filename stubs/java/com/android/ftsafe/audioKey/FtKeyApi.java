// Stand-in for the 飞天 (FT) vendor jar ftKey_Api.jar: its implementation of the project's
// com.zenlevex IKeyInterface. It speaks APDUs over the "link" to the simulated key device
// (stubs.btkey.SimBtKey) found by the name the driver connects to, and turns the key's status
// words into FTUserErrCode answers. The jar in assets holds only the service entry naming this class.
package com.android.ftsafe.audioKey;

import android.content.Context;
import android.util.Base64;

import com.zenlevex.keyinterface.FTCallback;
import com.zenlevex.keyinterface.FTUserCertInfo;
import com.zenlevex.keyinterface.FTUserCertType;
import com.zenlevex.keyinterface.FTUserErrCode;
import com.zenlevex.keyinterface.FTUserSignAlg;
import com.zenlevex.keyinterface.IKeyInterface;
import com.zenlevex.keyinterface.KeyPair;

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

import stubs.btkey.SimBtKey;

public class FtKeyApi implements IKeyInterface {

    private SimBtKey link;

    public FtKeyApi() {
    }

    @Override
    public void initialize() {
        // the library is ready; a link that connectKey made stays until disConnectKey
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

    private static FTUserErrCode errOf(int sw) {
        if (sw == SimBtKey.SW_OK) return FTUserErrCode.FT_SUCCESS;
        if ((sw & 0xFFF0) == 0x63C0) return FTUserErrCode.FT_PASSWORD_WRONG;
        if (sw == SimBtKey.SW_PIN_BLOCKED) return FTUserErrCode.FT_PIN_LOCK;
        if (sw == SimBtKey.SW_USER_CANCEL) return FTUserErrCode.FT_USER_CANCEL;
        if (sw == SimBtKey.SW_NOT_FOUND) return FTUserErrCode.FT_NO_CERT;
        if (sw == SimBtKey.SW_WRONG_DATA) return FTUserErrCode.FT_INVALID_PARAMETER;
        return FTUserErrCode.FT_COMM_ERROR;
    }

    private int retries() {
        Rsp r = send(SimBtKey.INS_PIN_INFO, 0, 0, null);
        return r.sw == SimBtKey.SW_OK ? r.data[0] : 0;
    }

    @Override
    public void connectKey(Context context, String deviceName, int connectTimeout, FTCallback<String, Void> callback) {
        SimBtKey key = SimBtKey.find(deviceName);
        if (key == null) {
            callback.onResult(FTUserErrCode.FT_NO_DEVICE, "未找到设备", null);
            return;
        }
        link = key;
        key.openSession();
        callback.onResult(FTUserErrCode.FT_BT_CONNECT_SUCCESS, key.getSerial(), null);
    }

    @Override
    public void disConnectKey() {
        link = null;
    }

    @Override
    public void getSN(Context context, FTCallback<String, Integer> callback) {
        if (link == null) {
            callback.onResult(FTUserErrCode.FT_NO_DEVICE, "设备未连接", 0);
            return;
        }
        Rsp r = send(SimBtKey.INS_GET_SN, 0, 0, null);
        if (r.sw != SimBtKey.SW_OK) {
            callback.onResult(errOf(r.sw), "读取序列号失败", 0);
            return;
        }
        callback.onResult(FTUserErrCode.FT_SUCCESS, new String(r.data, StandardCharsets.US_ASCII), retries());
    }

    @Override
    public void isDefaultPIN(Context context, FTCallback<String, Void> callback) {
        if (link == null) {
            callback.onResult(FTUserErrCode.FT_NO_DEVICE, "设备未连接", null);
            return;
        }
        Rsp r = send(SimBtKey.INS_PIN_INFO, 0, 0, null);
        if (r.sw != SimBtKey.SW_OK) {
            callback.onResult(errOf(r.sw), "", null);
        } else if (r.data[1] == 1) {
            callback.onResult(FTUserErrCode.FT_DEFAULT_PIN, "初始密码，请修改", null);
        } else {
            callback.onResult(FTUserErrCode.FT_NOT_DEFAULT_PIN, "", null);
        }
    }

    @Override
    public void changePin(Context context, String oldPIN, String newPIN, FTCallback<String, Integer> callback) {
        if (link == null) {
            callback.onResult(FTUserErrCode.FT_NO_DEVICE, "设备未连接", 0);
            return;
        }
        if (oldPIN.equals(newPIN)) {
            callback.onResult(FTUserErrCode.FT_SAME_PASSWORD, "新旧密码相同", retries());
            return;
        }
        byte[] o = oldPIN.getBytes(StandardCharsets.UTF_8);
        byte[] n = newPIN.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        data.write(o.length);
        data.write(o, 0, o.length);
        data.write(n, 0, n.length);
        callback.onShowUI(FTCallback.UICallbackType.FTF_USER_CHANGE_PIN, "请按键确认");
        Rsp r = send(SimBtKey.INS_CHANGE_PIN, 0, 0, data.toByteArray());
        if (r.sw == SimBtKey.SW_WRONG_DATA) {
            callback.onResult(FTUserErrCode.FT_PASSWORD_INVALID_LENGTH, "密码长度错误", retries());
            return;
        }
        FTUserErrCode err = errOf(r.sw);
        callback.onResult(err, err == FTUserErrCode.FT_SUCCESS ? "" : "修改密码失败", retries());
    }

    private List<FTUserCertInfo> certs() throws Exception {
        CertificateFactory cf = CertificateFactory.getInstance("X.509", SimBtKey.BC);
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.US);
        List<FTUserCertInfo> list = new ArrayList<>();
        for (int k : new int[]{SimBtKey.KEY_RSA, SimBtKey.KEY_SM2}) {
            Rsp r = send(SimBtKey.INS_GET_CERT, k, 0, null);
            if (r.sw != SimBtKey.SW_OK) {
                continue;
            }
            X509Certificate c = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(r.data));
            FTUserCertType type;
            if (k == SimBtKey.KEY_SM2) {
                type = FTUserCertType.FTO_CERTTYPE_SM2_MIX;
            } else if (((RSAPublicKey) c.getPublicKey()).getModulus().bitLength() > 1024) {
                type = FTUserCertType.FTO_CERTTYPE_RSA2048_MIX;
            } else {
                type = FTUserCertType.FTO_CERTTYPE_RSA1024_MIX;
            }
            list.add(new FTUserCertInfo(type, c.getSubjectX500Principal().getName(), c.getIssuerX500Principal().getName(),
                    day.format(c.getNotBefore()) + day.format(c.getNotAfter())));
        }
        return list;
    }

    private static int keyOf(FTUserCertInfo info) {
        return info.certType == FTUserCertType.FTO_CERTTYPE_SM2_MIX || info.certType == FTUserCertType.FTO_CERTTYPE_SM2_REEXAMINE
                || info.certType == FTUserCertType.FTO_CERTTYPE_SM2_PLAIN ? SimBtKey.KEY_SM2 : SimBtKey.KEY_RSA;
    }

    @Override
    public void enumCert(Context context, FTCallback<String, List<FTUserCertInfo>> callback) {
        if (link == null) {
            callback.onResult(FTUserErrCode.FT_NO_DEVICE, "设备未连接", null);
            return;
        }
        try {
            List<FTUserCertInfo> list = certs();
            callback.onResult(list.isEmpty() ? FTUserErrCode.FT_NO_CERT : FTUserErrCode.FT_SUCCESS, "", list);
        } catch (Exception e) {
            callback.onResult(FTUserErrCode.FT_CERT_INVALID, e.getMessage(), null);
        }
    }

    @Override
    public void getCert(Context context, FTUserCertInfo certInfo, FTCallback<String, Void> callback) {
        if (link == null) {
            callback.onResult(FTUserErrCode.FT_NO_DEVICE, "设备未连接", null);
            return;
        }
        Rsp r = send(SimBtKey.INS_GET_CERT, keyOf(certInfo), 0, null);
        if (r.sw != SimBtKey.SW_OK) {
            callback.onResult(errOf(r.sw), "", null);
            return;
        }
        callback.onResult(FTUserErrCode.FT_SUCCESS, "-----BEGIN CERTIFICATE-----\n"
                + Base64.encodeToString(r.data, Base64.DEFAULT) + "-----END CERTIFICATE-----\n", null);
    }

    @Override
    public void sign(Context context, String pin, FTUserCertInfo certInfo, FTUserSignAlg algorithm, String inSource, boolean bHash, FTCallback<String, Integer> callback) {
        if (link == null) {
            callback.onResult(FTUserErrCode.FT_NO_DEVICE, "设备未连接", 0);
            return;
        }
        if (!bHash || inSource == null) {
            // this key hashes the data itself; a precomputed hash is not taken
            callback.onResult(FTUserErrCode.FT_INVALID_PARAMETER, "参数错误", 0);
            return;
        }
        Rsp v = send(SimBtKey.INS_VERIFY_PIN, 0, 0, pin.getBytes(StandardCharsets.UTF_8));
        if (v.sw != SimBtKey.SW_OK) {
            callback.onResult(errOf(v.sw), "PIN校验失败", (v.sw & 0xFFF0) == 0x63C0 ? v.sw & 0x0F : 0);
            return;
        }
        int hash = algorithm.ordinal() + 1; // FTM_RSA_MD5..FTM_SM2 are the key's hashes 1..6
        callback.onShowUI(FTCallback.UICallbackType.FTF_DO_SIGN, "请按键确认");
        Rsp r = send(SimBtKey.INS_SIGN, keyOf(certInfo), hash, inSource.getBytes(StandardCharsets.UTF_8));
        if (r.sw != SimBtKey.SW_OK) {
            callback.onResult(errOf(r.sw), "签名失败", retries());
            return;
        }
        callback.onResult(FTUserErrCode.FT_SUCCESS, Base64.encodeToString(r.data, Base64.NO_WRAP), retries());
    }

    @Override
    public void initKey(Context context, String pin, FTCallback<String, Integer> callback) {
        callback.onResult(FTUserErrCode.FT_OPERATION_FAILED, "不支持", 0);
    }

    @Override
    public void generateKeyPairs(Context context, FTUserCertType certType, FTCallback<String, List<KeyPair>> callback) {
        callback.onResult(FTUserErrCode.FT_OPERATION_FAILED, "不支持", null);
    }

    @Override
    public void importEncCert(Context context, String encCert, String encPriKey, String encPriProKey, FTCallback<String, Void> callback) {
        callback.onResult(FTUserErrCode.FT_OPERATION_FAILED, "不支持", null);
    }

    @Override
    public void importCerts(Context context, String signCert, FTCallback<String, Void> callback) {
        callback.onResult(FTUserErrCode.FT_OPERATION_FAILED, "不支持", null);
    }

    @Override
    public void P10Sign(Context context, byte[] data, FTUserSignAlg algorithm, FTCallback<String, Void> callback) {
        callback.onResult(FTUserErrCode.FT_OPERATION_FAILED, "不支持", null);
    }
}
