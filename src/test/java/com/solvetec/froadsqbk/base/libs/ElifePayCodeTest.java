/*
 * Checks that a page's FFT_GeneratePayCode_Service bridge call, made from the SDK's full-screen
 * activity, starts CodeOnPayActivity and leaves the member code and manual-input flag in
 * CodeOnPayManager. The member code is set as a cookie on the portal's host before the page asks.
 * The main looper is idled after the activity starts and again after the call so posted work runs,
 * and the @After hook clears the SDK modules between tests.
 */
package com.solvetec.froadsqbk.base.libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;

import com.solvetec.froadsqbk.base.libs.codeonpay.CodeOnPayManager;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsBridgeManager;
import com.solvetec.froadsqbk.base.libs.modules.codeonpay.views.CodeOnPayActivity;
import com.solvetec.froadsqbk.base.libs.views.SocialBankWebView;
import com.solvetec.froadsqbk.base.libs.views.SqMainMultiContentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A page asks for the pay code (Q7): the pay-code module takes the member from the portal's
 * cookies and opens the pay-code screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ElifePayCodeTest {

    @org.junit.After
    public void forgetModules() {
        com.brinevik.mbank.app.start.StartDriver.forgetSdkModules(); // one process per run: a later start registers its own
    }

    @Test
    public void pageOpensThePayCodeScreenForTheLoggedInMember() {
        ElifeSdkTest.initSdk();
        // Cookies are set for the host of the configured index URL, so the module can read them
        // back for the same portal.
        String host = java.net.URI.create(SQApplication.getApp().getIndexUrl()).getHost();
        CookieManager.getInstance().setCookie(host, "memberCode=880012");
        CookieManager.getInstance().setCookie(host, "u_login_token=t-5");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SqMainMultiContentActivity.class);
        SqMainMultiContentActivity main = Robolectric.buildActivity(SqMainMultiContentActivity.class, intent).setup().get();
        // Runs the work the activity posted during setup before the page is attached.
        shadowOf(Looper.getMainLooper()).idle();
        SocialBankWebView webView = ElifeSdkTest.pageWebView(main);
        assertTrue(JsBridgeManager.getInstance().handleMessage(webView,
                "{\"nativeMethodName\":\"FFT_GeneratePayCode_Service\",\"functionName\":\"onPay\",\"needManualInput\":\"1\"}"));
        // The start of the pay-code screen may be posted to the main looper, so the looper is run
        // before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(CodeOnPayActivity.class.getName(), next.getComponent().getClassName());
        // 880012 comes from the memberCode cookie set above, and the manual-input flag is the
        // needManualInput value 1 from the bridge JSON.
        assertEquals("880012", CodeOnPayManager.getInstance().getMemberCode());
        assertEquals("1", CodeOnPayManager.getInstance().getManualInput());
    }
}
