/*
 * Drives several SDK modules the way a page or caller would. It checks a login-state bridge call
 * answered from a host handler at slot 2, and a receipt print whose lines land in POSManager's
 * record of printed pages. It also covers QR decoding and manual entry in MipcaActivityCapture,
 * the encrypt, decrypt, sign and verify rules of CryptoUtil2, and how PayResultParser splits a
 * payment result string. The bridge tests start the SDK with ElifeSdkTest.initSdk and read answers
 * with awaitScript, while the crypto, parser and scanner tests need no SDK start; the @After hook
 * clears the modules between tests.
 */
package com.solvetec.froadsqbk.base.libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.solvetec.froadsqbk.base.libs.crypto.CryptoUtil2;
import com.solvetec.froadsqbk.base.libs.managers.ISocialBankLoginHandler;
import com.solvetec.froadsqbk.base.libs.managers.SocialBankOperationManager;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsBridgeManager;
import com.solvetec.froadsqbk.base.libs.pay.order.PayResultParser;
import com.solvetec.froadsqbk.base.libs.views.SocialBankWebView;
import com.solvetec.froadsqbk.pos.manager.POSManager;
import com.solvetec.froadsqbk.zxing.activity.MipcaActivityCapture;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * e-Life SDK jobs run from a page's bridge call: login state (Q5), receipt print (Q18), QR scan
 * (Q8); and the rules of the page crypto (Q17) and the Alipay result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ElifeModulesTest {

    @org.junit.After
    public void forgetModules() {
        com.brinevik.mbank.app.start.StartDriver.forgetSdkModules(); // one process per run: a later start registers its own
    }

    @Test
    public void pageAsksLoginStateFromTheHostHandler() throws Exception {
        ElifeSdkTest.initSdk();
        // Only getJointLoginData feeds the answer checked below; the other methods return fixed
        // values just so the handler meets the interface.
        SocialBankOperationManager.getInstance().addHandler(2, new ISocialBankLoginHandler() {
            @Override
            public Class getJointLoginActivity() {
                return Activity.class;
            }

            @Override
            public String getJointLoginData() {
                return "{\"custName\":\"Li Lei\"}";
            }

            @Override
            public boolean onLoginResult() {
                return true;
            }

            @Override
            public void jointLogout() {
            }

            @Override
            public boolean forceLogin() {
                return false;
            }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SocialBankWebView webView = ElifeSdkTest.pageWebView(activity);
        assertTrue(JsBridgeManager.getInstance().handleMessage(webView,
                "{\"nativeMethodName\":\"FFT_isLogin_Service\",\"functionName\":\"onLogin\"}"));
        String script = ElifeSdkTest.awaitScript(webView);
        assertTrue(script, script.startsWith("javascript:window.onLogin("));
        // Strips the window.onLogin( prefix and the closing parenthesis, then parses the literal
        // through a one-element JSONArray so its escapes are undone.
        String arg = new org.json.JSONArray("[" + script.substring("javascript:window.onLogin(".length(), script.length() - 1) + "]").getString(0);
        JSONObject answer = new JSONObject(arg);
        assertTrue(answer.getBoolean("success"));
        // The host's login data comes back as a string field, not a nested object, so it is
        // compared as the exact text the handler returned.
        assertEquals("{\"custName\":\"Li Lei\"}", answer.getString("data"));
    }

    @Test
    public void pagePrintsAReceiptOnThePosPrinter() {
        ElifeSdkTest.initSdk();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SocialBankWebView webView = ElifeSdkTest.pageWebView(activity);
        // Counting pages first keeps the check independent of pages printed earlier in the same
        // process.
        int before = POSManager.getInstance().getPrintedPages().size();
        // The print data sits inside a JSON string value, so its quotes are escaped twice, once
        // for Java and once for the outer JSON. After the bridge unescapes it, it is an array of
        // two items: a datatype 1 heading and a datatype 0 key-value line.
        String printData = "[{\\\"datatype\\\":1,\\\"value\\\":\\\"RECEIPT\\\",\\\"justificationType\\\":1},"
                + "{\\\"datatype\\\":0,\\\"key\\\":\\\"Amount\\\",\\\"value\\\":\\\"12.50\\\"}]";
        assertTrue(JsBridgeManager.getInstance().handleMessage(webView,
                "{\"nativeMethodName\":\"FFT_OrderPrint_Service\",\"printData\":\"" + printData + "\"}"));
        List<List<String>> pages = POSManager.getInstance().getPrintedPages();
        // Printing has finished by the time handleMessage returns, since the page count is checked
        // with no looper idle and no wait.
        assertEquals(before + 1, pages.size());
        List<String> lines = pages.get(pages.size() - 1);
        assertEquals("RECEIPT", lines.get(0));
        // A key-value item is expected as the key, two spaces, then the value: Amount and 12.50
        // give Amount  12.50.
        assertTrue(lines.toString(), lines.contains("Amount  12.50"));
    }

    @Test
    public void scannerReturnsTheDecodedText() throws Exception {
        // ZXing encodes the URL into a 200 by 200 matrix. Each set bit becomes an opaque black
        // pixel and each clear bit an opaque white one, giving the ARGB array that
        // RGBLuminanceSource reads.
        BitMatrix m = new QRCodeWriter().encode("https://pay.example/o/42", BarcodeFormat.QR_CODE, 200, 200);
        int[] pixels = new int[200 * 200];
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                pixels[y * 200 + x] = m.get(x, y) ? 0xff000000 : 0xffffffff;
            }
        }
        MipcaActivityCapture scanner = Robolectric.buildActivity(MipcaActivityCapture.class, new Intent()).setup().get();
        // decode returns true on success and, as the next checks show, sets RESULT_OK with the
        // decoded text under the result extra and finishes the activity.
        assertTrue(scanner.decode(new RGBLuminanceSource(200, 200, pixels)));
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals("https://pay.example/o/42", shadowOf(scanner).getResultIntent().getStringExtra("result"));
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void manualInputOnlyWhenTheCallerAllowsIt() {
        MipcaActivityCapture refused = Robolectric.buildActivity(MipcaActivityCapture.class, new Intent()).setup().get();
        // Without the need_maunual_input extra set to true, submitted manual input is refused.
        assertFalse(refused.submitManualInput("6222"));
        Intent allow = new Intent().putExtra("need_maunual_input", true);
        MipcaActivityCapture allowed = Robolectric.buildActivity(MipcaActivityCapture.class, allow).setup().get();
        // The surrounding spaces are trimmed, so " 6222 " comes back as 6222, and the result code
        // is RESULT_MANUAL_INPUT rather than RESULT_OK.
        assertTrue(allowed.submitManualInput(" 6222 "));
        assertEquals(MipcaActivityCapture.RESULT_MANUAL_INPUT, shadowOf(allowed).getResultCode());
        assertEquals("6222", shadowOf(allowed).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void pageCryptoRoundTripsAndSignaturesBindTheData() {
        // A fixed 32-character text key; the test relies only on the same key being used on both
        // sides.
        String key = "11111111111111111111111111111111";
        // encrypt and decrypt each take the same text, factor and key arguments, and the round
        // trip only holds when factor and key both match.
        String cipher = CryptoUtil2.encrypt("{\"name\":\"Li\"}", "f-01", key);
        assertNotNull(cipher);
        assertEquals("{\"name\":\"Li\"}", CryptoUtil2.decrypt(cipher, "f-01", key));
        // another factor gives another work key: the text does not come back
        assertFalse("{\"name\":\"Li\"}".equals(CryptoUtil2.decrypt(cipher, "f-02", key)));
        // verifySign checks the signature against the data it is given, so the original a=1&b=2
        // passes while changing b=2 to b=3 must fail under the same factor and key.
        String sign = CryptoUtil2.sign("a=1&b=2", "s-01", key);
        assertTrue(CryptoUtil2.verifySign(sign, "a=1&b=2", "s-01", key));
        assertFalse(CryptoUtil2.verifySign(sign, "a=1&b=3", "s-01", key));
    }

    @Test
    public void alipayResultIsParsed() {
        // Each field is written as name={value}, and fields are separated by semicolons; the
        // parser returns the text inside the braces with inner quotes kept, as with
        // out_trade_no="7".
        PayResultParser p = new PayResultParser("resultStatus={9000};memo={ok};result={out_trade_no=\"7\"}");
        assertEquals("9000", p.getResultStatus());
        assertEquals("ok", p.getMemo());
        assertEquals("out_trade_no=\"7\"", p.getResult());
    }
}
