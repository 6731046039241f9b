// Stand-in for the 坚石诚信 (JS) vendor jar jsKey_Api.jar: its implementation of the project's
// com.dorrimex IKeyInterface. It speaks APDUs over the "link" to the simulated key device
// (stubs.btkey.SimBtKey) found by the name the driver connects to, and turns the key's status
// words into JSUserErrCode answers. The jar in assets holds only the service entry naming this class.
package com.android.jssafe.audioKey;

import android.content.Context;
import android.util.Base64;

import com.dorrimex.keyinterface.JSCallback;
import com.dorrimex.keyinterface.JSUserCertInfo;
import com.dorrimex.keyinterface.JSUserCertType;
import com.dorrimex.keyinterface.JSUserErrCode;
import com.dorrimex.keyinterface.JSUserSignAlg;
import com.dorrimex.keyinterface.IKeyInterface;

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

public class JsKeyApi implements IKeyInterface {

    private SimBtKey link;

    public JsKeyApi() {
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

    private static JSUserErrCode errOf(int sw) {
        if (sw == SimBtKey.SW_OK) return JSUserErrCode.JS_SUCCESS;
        if ((sw & 0xFFF0) == 0x63C0) return JSUserErrCode.JS_PASSWORD_WRONG;
        if (sw == SimBtKey.SW_PIN_BLOCKED) return JSUserErrCode.JS_PIN_LOCK;
        if (sw == SimBtKey.SW_USER_CANCEL) return JSUserErrCode.JS_USER_CANCEL;
        if (sw == SimBtKey.SW_NOT_FOUND) return JSUserErrCode.JS_NO_CERT;
        if (sw == SimBtKey.SW_WRONG_DATA) return JSUserErrCode.JS_INVALID_PARAMETER;
        return JSUserErrCode.JS_COMM_ERROR;
    }

    private int retries() {
        Rsp r = send(SimBtKey.INS_PIN_INFO, 0, 0, null);
        return r.sw == SimBtKey.SW_OK ? r.data[0] : 0;
    }

    @Override
    public void connectKey(Context context, String deviceName, int connectTimeout, JSCallback<String, Void> callback) {
        SimBtKey key = SimBtKey.find(deviceName);
        if (key == null) {
            callback.onResult(JSUserErrCode.JS_NO_DEVICE, "未找到设备", null);
            return;
        }
        link = key;
        key.openSession();
        callback.onResult(JSUserErrCode.JS_BT_CONNECT_SUCCESS, key.getSerial(), null);
    }

    @Override
    public void disConnectKey() {
        link = null;
    }

    @Override
    public void getSN(Context context, JSCallback<String, Integer> callback) {
        if (link == null) {
            callback.onResult(JSUserErrCode.JS_NO_DEVICE, "设备未连接", 0);
            return;
        }
        Rsp r = send(SimBtKey.INS_GET_SN, 0, 0, null);
        if (r.sw != SimBtKey.SW_OK) {
            callback.onResult(errOf(r.sw), "读取序列号失败", 0);
            return;
        }
        callback.onResult(JSUserErrCode.JS_SUCCESS, new String(r.data, StandardCharsets.US_ASCII), retries());
    }

    @Override
    public void isDefaultPIN(Context context, JSCallback<String, Void> callback) {
        if (link == null) {
            callback.onResult(JSUserErrCode.JS_NO_DEVICE, "设备未连接", null);
            return;
        }
        Rsp r = send(SimBtKey.INS_PIN_INFO, 0, 0, null);
        if (r.sw != SimBtKey.SW_OK) {
            callback.onResult(errOf(r.sw), "", null);
        } else if (r.data[1] == 1) {
            callback.onResult(JSUserErrCode.JS_DEFAULT_PIN, "初始密码，请修改", null);
        } else {
            callback.onResult(JSUserErrCode.JS_NOT_DEFAULT_PIN, "", null);
        }
    }

    @Override
    public void changePin(Context context, String oldPIN, String newPIN, JSCallback<String, Integer> callback) {
        if (link == null) {
            callback.onResult(JSUserErrCode.JS_NO_DEVICE, "设备未连接", 0);
            return;
        }
        if (oldPIN.equals(newPIN)) {
            callback.onResult(JSUserErrCode.JS_SAME_PASSWORD, "新旧密码相同", retries());
            return;
        }
        byte[] o = oldPIN.getBytes(StandardCharsets.UTF_8);
        byte[] n = newPIN.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        data.write(o.length);
        data.write(o, 0, o.length);
        data.write(n, 0, n.length);
        callback.onShowUI(JSCallback.UICallbackType.JSF_USER_CHANGE_PIN, "请按键确认");
        Rsp r = send(SimBtKey.INS_CHANGE_PIN, 0, 0, data.toByteArray());
        if (r.sw == SimBtKey.SW_WRONG_DATA) {
            callback.onResult(JSUserErrCode.JS_PASSWORD_INVALID_LENGTH, "密码长度错误", retries());
            return;
        }
        JSUserErrCode err = errOf(r.sw);
        callback.onResult(err, err == JSUserErrCode.JS_SUCCESS ? "" : "修改密码失败", retries());
    }

    private List<JSUserCertInfo> certs() throws Exception {
        CertificateFactory cf = CertificateFactory.getInstance("X.509", SimBtKey.BC);
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.US);
        List<JSUserCertInfo> list = new ArrayList<>();
        for (int k : new int[]{SimBtKey.KEY_RSA, SimBtKey.KEY_SM2}) {
            Rsp r = send(SimBtKey.INS_GET_CERT, k, 0, null);
            if (r.sw != SimBtKey.SW_OK) {
                continue;
            }
            X509Certificate c = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(r.data));
            JSUserCertType type;
            if (k == SimBtKey.KEY_SM2) {
                type = JSUserCertType.JSO_CERTTYPE_SM2_MIX;
            } else if (((RSAPublicKey) c.getPublicKey()).getModulus().bitLength() > 1024) {
                type = JSUserCertType.JSO_CERTTYPE_RSA2048_MIX;
            } else {
                type = JSUserCertType.JSO_CERTTYPE_RSA1024_MIX;
            }
            list.add(new JSUserCertInfo(type, c.getSubjectX500Principal().getName(), c.getIssuerX500Principal().getName(),
                    day.format(c.getNotBefore()) + day.format(c.getNotAfter())));
        }
        return list;
    }

    private static int keyOf(JSUserCertInfo info) {
        return info.certType == JSUserCertType.JSO_CERTTYPE_SM2_MIX || info.certType == JSUserCertType.JSO_CERTTYPE_SM2_REEXAMINE
                || info.certType == JSUserCertType.JSO_CERTTYPE_SM2_PLAIN ? SimBtKey.KEY_SM2 : SimBtKey.KEY_RSA;
    }

    @Override
    public void enumCert(Context context, JSCallback<String, List<JSUserCertInfo>> callback) {
        if (link == null) {
            callback.onResult(JSUserErrCode.JS_NO_DEVICE, "设备未连接", null);
            return;
        }
        try {
            List<JSUserCertInfo> list = certs();
            callback.onResult(list.isEmpty() ? JSUserErrCode.JS_NO_CERT : JSUserErrCode.JS_SUCCESS, "", list);
        } catch (Exception e) {
            callback.onResult(JSUserErrCode.JS_CERT_INVALID, e.getMessage(), null);
        }
    }

    @Override
    public void getCert(Context context, JSUserCertInfo certInfo, JSCallback<String, Void> callback) {
        if (link == null) {
            callback.onResult(JSUserErrCode.JS_NO_DEVICE, "设备未连接", null);
            return;
        }
        Rsp r = send(SimBtKey.INS_GET_CERT, keyOf(certInfo), 0, null);
        if (r.sw != SimBtKey.SW_OK) {
            callback.onResult(errOf(r.sw), "", null);
            return;
        }
        callback.onResult(JSUserErrCode.JS_SUCCESS, "-----BEGIN CERTIFICATE-----\n"
                + Base64.encodeToString(r.data, Base64.DEFAULT) + "-----END CERTIFICATE-----\n", null);
    }

    @Override
    public void sign(Context context, String inSource, JSUserCertInfo certInfo, JSUserSignAlg algorithm, String pin, boolean bHash, JSCallback<String, Integer> callback) {
        if (link == null) {
            callback.onResult(JSUserErrCode.JS_NO_DEVICE, "设备未连接", 0);
            return;
        }
        if (!bHash || inSource == null) {
            // this key hashes the data itself; a precomputed hash is not taken
            callback.onResult(JSUserErrCode.JS_INVALID_PARAMETER, "参数错误", 0);
            return;
        }
        Rsp v = send(SimBtKey.INS_VERIFY_PIN, 0, 0, pin.getBytes(StandardCharsets.UTF_8));
        if (v.sw != SimBtKey.SW_OK) {
            callback.onResult(errOf(v.sw), "PIN校验失败", (v.sw & 0xFFF0) == 0x63C0 ? v.sw & 0x0F : 0);
            return;
        }
        int hash = algorithm.ordinal() + 1; // JSM_RSA_MD5..JSM_SM2 are the key's hashes 1..6
        callback.onShowUI(JSCallback.UICallbackType.JSF_DO_SIGN, "请按键确认");
        Rsp r = send(SimBtKey.INS_SIGN, keyOf(certInfo), hash, inSource.getBytes(StandardCharsets.UTF_8));
        if (r.sw != SimBtKey.SW_OK) {
            callback.onResult(errOf(r.sw), "签名失败", retries());
            return;
        }
        callback.onResult(JSUserErrCode.JS_SUCCESS, Base64.encodeToString(r.data, Base64.NO_WRAP), retries());
    }

    @Override
    public void connectKey(Context context, JSCallback<String, Void> callback) {
        connectKey(context, null, 20, callback);
    }

    @Override
    public void safeFinalize() {
        link = null;
    }

    @Override
    public String getLibVersion() {
        return "sim-1.0";
    }

    @Override
    public void reverseScreen(Context context, JSCallback<String, Void> callback) {
        callback.onResult(link == null ? JSUserErrCode.JS_NO_DEVICE : JSUserErrCode.JS_SUCCESS, "", null);
    }
}
