// Stand-in for the China Telecom account SDK's core. The carrier's authentication gateway is not
// served here: the requests answer the SDK's own "unknown error" result naming why; the info calls
// describe this device's network; dnepmret decrypts a gateway answer (AES, key = the first 16 bytes
// of the request key).
package cn.com.chinatelecom.account.api;

import android.content.Context;
import android.os.Build;

import cn.com.chinatelecom.account.api.report.ResultCodes;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class Helper {

    private static String info(String network) {
        try {
            return new JSONObject().put("network", network).put("model", Build.MODEL)
                    .put("os", Build.VERSION.RELEASE).put("sdkType", ClientUtils.getSdkType()).toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String cepahsul() {
        return info("default");
    }

    public static String cemppmul() {
        return info("mobile");
    }

    private static String request(String url) {
        return ResultCodes.buildResult(80000, "gateway not reachable: " + url);
    }

    public static String dnepah(Context context, String account, String password, String appId, long timeout, String url) {
        return request(url);
    }

    public static String dnepmo(Context context, String account, String password, String appId, long timeout, String url) {
        return request(url);
    }

    public static byte[] dnepmret(byte[] res, String key) throws Exception {
        byte[] k = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "AES"));
        return cipher.doFinal(res);
    }
}
