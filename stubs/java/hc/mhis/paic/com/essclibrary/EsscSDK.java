// Stand-in for the electronic social-security card SDK. The real SDK opens the national card
// service's page with the bank's sign string and reports what the user did there. The service is
// not reachable here: the stand-in checks the page address and the bank's sign string (channel
// no., sign time, holder's name and ID number must all be present, the ID number must have 18
// characters with a valid check digit, and the bank's signature, last, must be the HMAC-SHA256
// over the rest under the bank's channel key, stubs.bankserver.PayServices.socialCardMac) and
// answers the callback as the page would after a first sign-up: actionType "001" with a sign
// number derived from the ID number and the region code (first six digits). A bad sign string
// gives actionType "000".
package hc.mhis.paic.com.essclibrary;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.GeneralSecurityException;

import essclib.pingan.ai.request.biap.Biap;
import hc.mhis.paic.com.essclibrary.listener.ESSCCallBack;
import stubs.bankserver.PayServices;

public class EsscSDK {

    private static final EsscSDK INSTANCE = new EsscSDK();
    private Context context;

    public static void init(Context context, String host) {
        INSTANCE.context = context.getApplicationContext();
        Biap.getInstance().setHost(host);
    }

    public static EsscSDK getInstance() {
        return INSTANCE;
    }

    public void startSdk(Activity activity, String url, ESSCCallBack callBack) {
        JSONObject result = new JSONObject();
        try {
            Uri uri = Uri.parse(url);
            String main = Biap.getInstance().getMainUrl();
            String idNo = uri.getQueryParameter("aac002");
            boolean bankSigned = main != null && url.startsWith(main + "?") && bankSigned(url.substring(main.length() + 1));
            boolean signed = bankSigned
                    && notEmpty(uri.getQueryParameter("channelNo")) && notEmpty(uri.getQueryParameter("signDate"))
                    && notEmpty(uri.getQueryParameter("aac003")) && validId(idNo);
            if (signed) {
                result.put("actionType", "001");
                result.put("aab301", idNo.substring(0, 6));
                result.put("signNo", Integer.toHexString((idNo + uri.getQueryParameter("channelNo")).hashCode()).toUpperCase());
                result.put("signLevel", "1");
            } else {
                result.put("actionType", "000");
                result.put("message", bankSigned ? "签名数据有误" : "银行签名验证失败");
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(() -> callBack.onESSCResult(result.toString()));
    }

    /** The query's last parameter, sign, is the bank's HMAC over the text before it. */
    private static boolean bankSigned(String query) {
        int at = query.lastIndexOf("&sign=");
        try {
            return at > 0 && PayServices.socialCardMac(query.substring(0, at)).equals(query.substring(at + "&sign=".length()));
        } catch (GeneralSecurityException e) {
            return false;
        }
    }

    private static boolean notEmpty(String s) {
        return s != null && !s.isEmpty();
    }

    /** GB 11643 check digit of an 18-character ID number. */
    static boolean validId(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * w[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }
}
