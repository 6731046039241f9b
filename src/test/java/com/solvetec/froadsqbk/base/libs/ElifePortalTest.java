/*
 * Checks two things. First, that the SDK's embedded portal fragment, added to a host
 * FragmentActivity, loads the index URL stored with SQBankInitManager. Second, that starting
 * SqMainMultiContentActivity with a page URL makes it the current full-screen activity in
 * UIHandlerManger. Both tests start the SDK first and idle the main looper so posted loading runs,
 * and the @After hook clears the modules between tests.
 */
package com.solvetec.froadsqbk.base.libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.solvetec.froadsqbk.base.libs.main.SQBankInitManager;
import com.solvetec.froadsqbk.base.libs.views.SqMainMultiContentActivity;
import com.solvetec.froadsqbk.base.libs.views.fragments.SQEmbedWebViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The embedded portal on the host's tab (Q2) and the full-screen view stack (Q3).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ElifePortalTest {

    @org.junit.After
    public void forgetModules() {
        com.brinevik.mbank.app.start.StartDriver.forgetSdkModules(); // one process per run: a later start registers its own
    }

    @Test
    public void embeddedPortalLoadsTheIndexPage() {
        ElifeSdkTest.initSdk();
        // A loopback address on port 9 is stored so no real server is needed; the test only checks
        // which URL was requested.
        SQBankInitManager.setIndexUrl(RuntimeEnvironment.getApplication(), "http://127.0.0.1:9/hebei/m/index");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment portal = SQEmbedWebViewFragment.getFragment();
        // commitNow attaches the fragment synchronously, so its view and web view exist before the
        // idle below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, portal).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = ((SQEmbedWebViewFragment) portal).getWebView();
        assertNotNull(webView);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertNotNull(url);
        // startsWith allows the fragment to append more to the index URL.
        assertTrue(url, url.startsWith("http://127.0.0.1:9/hebei/m/index"));
    }

    @Test
    public void fullScreenViewOpensTheGivenPage() {
        ElifeSdkTest.initSdk();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SqMainMultiContentActivity.class);
        // The extra carries the page the full-screen activity is opened with.
        intent.putExtra(SqMainMultiContentActivity.INTENT_WEBVIEW_LOAD_DEFAULT_URL, "http://127.0.0.1:9/hebei/m/detail");
        SqMainMultiContentActivity activity = Robolectric.buildActivity(SqMainMultiContentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // During setup the activity becomes the current one in UIHandlerManger; this test checks
        // that registration, not the loaded URL.
        assertEquals(activity, com.solvetec.froadsqbk.base.libs.views.UIHandlerManger.getInstance().getCurrentMainMultiContentActivity());
    }
}
