/*
 * Checks SDK start-up and the JS bridge, and provides the helpers the other test classes in this
 * package share. initSdk starts the SDK with a fixed appId in the gray environment. pageWebView
 * builds a SocialBankWebView, attaches it, then registers and activates it with JsBridgeManager,
 * and awaitScript polls until the bridge has loaded a javascript: callback into that view. A
 * bridge test therefore calls initSdk, builds a page, sends JSON to handleMessage and waits for
 * the script. The tests here also cover config parsing, the stored index URL override, module
 * creation, a blank appId, and unknown or malformed bridge messages.
 */
package com.solvetec.froadsqbk.base.libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.webkit.WebView;

import com.solvetec.froadsqbk.base.libs.main.SQBankInitManager;
import com.solvetec.froadsqbk.base.libs.main.SdkCustomConfig;
import com.solvetec.froadsqbk.base.libs.managers.ModuleClassNames;
import com.solvetec.froadsqbk.base.libs.managers.ModulesManager;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsBridgeManager;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsEventListener;
import com.solvetec.froadsqbk.base.libs.modules.pay.ThirdPayManager;
import com.solvetec.froadsqbk.base.libs.statistics.StatisticsManager;
import com.solvetec.froadsqbk.base.libs.views.SocialBankWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * e-Life SDK start-up (Q1) and the JS bridge as a page uses it (Q4).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ElifeSdkTest {

    @org.junit.After
    public void forgetModules() {
        com.brinevik.mbank.app.start.StartDriver.forgetSdkModules(); // one process per run: a later start registers its own
    }

    /**
     * Package-private and static so the other test classes share one start-up; the gray
     * environment maps to environment type 1, as the start-up test asserts.
     */
    static void initSdk() {
        Application app = RuntimeEnvironment.getApplication();
        SdkCustomConfig cfg = new SdkCustomConfig();
        cfg.setAppId("hebei");
        cfg.setEnvironmentType(SdkCustomConfig.EnvironmentType.GRAY);
        cfg.setNXYStandard(true);
        SQBankInitManager.init(app, cfg);
    }

    /** Waits for the bridge's drain thread and runs the main looper until the page got a script. */
    static String awaitScript(WebView webView) throws InterruptedException {
        // Up to 100 rounds of 20 ms, about two seconds; each round runs the main looper first so
        // that scripts the bridge posted get loaded.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String url = shadowOf(webView).getLastLoadedUrl();
            if (url != null && url.startsWith("javascript:")) {
                return url;
            }
            Thread.sleep(20);
        }
        // On timeout it returns whatever was last loaded, which may be null or a non-script URL,
        // so the caller's assertion shows what actually arrived.
        return shadowOf(webView).getLastLoadedUrl();
    }

    static SocialBankWebView pageWebView(Activity activity) {
        SocialBankWebView webView = new SocialBankWebView(activity);
        // Attached, so scripts the bridge posts to the view run on the main looper.
        activity.setContentView(webView);
        JsBridgeManager bridge = JsBridgeManager.getInstance();
        // The listener ignores every event; what lets handleMessage answer into this view is the
        // registration and the activation that follows.
        bridge.registerWebView(webView, new JsEventListener() {
            @Override
            public void dispatch(int event, Object input) {
            }
        });
        bridge.activateWebView(webView);
        return webView;
    }

    @Test
    public void startUpParsesConfigAndBuildsModules() {
        // Clearing any stored index URL first lets the environment's default be checked.
        SQBankInitManager.setIndexUrl(RuntimeEnvironment.getApplication(), null);
        initSdk();
        SQApplication sq = SQApplication.getApp();
        assertEquals("hebei", sq.getSocialBank().getAppId());
        assertEquals(1, sq.getSocialBank().getEnvironmentType());
        // With no stored URL, the gray environment gives an index URL on a gray. host; the URL is
        // the failure message if not.
        assertTrue(sq.getSocialBank().getIndexUrl(), sq.getSocialBank().getIndexUrl().startsWith("https://gray."));
        // an index URL the host stored wins over the environment's
        SQBankInitManager.setIndexUrl(RuntimeEnvironment.getApplication(), "http://127.0.0.1:9/hebei/m/index");
        // The already-started SDK sees the newly stored URL without init being called again.
        assertEquals("http://127.0.0.1:9/hebei/m/index", sq.getSocialBank().getIndexUrl());
        ModulesManager modules = ModulesManager.getInstance();
        // After start-up the module manager holds instances under the login, statistics and
        // third-pay class names.
        assertNotNull(modules.getModuleManager(ModuleClassNames.LOGIN_MANAGER));
        assertTrue(modules.getModuleManager(ModuleClassNames.STATISTICS_MANAGER) instanceof StatisticsManager);
        assertTrue(modules.getModuleManager(ModuleClassNames.THIRD_PAY_MANAGER) instanceof ThirdPayManager);
    }

    @Test
    public void startUpRefusesBlankAppId() {
        SdkCustomConfig cfg = new SdkCustomConfig();
        // A single space must be rejected just as an empty appId would be.
        cfg.setAppId(" ");
        cfg.setEnvironmentType(SdkCustomConfig.EnvironmentType.GRAY);
        try {
            SQBankInitManager.init(RuntimeEnvironment.getApplication(), cfg);
            fail("blank appId accepted");
        } catch (RuntimeException expected) {
            // The message is compared exactly, so changing the text that init throws breaks this
            // test.
            assertEquals("appId不能为空", expected.getMessage());
        }
    }

    @Test
    public void pageAsksNetworkInfoAndGetsItsCallback() throws Exception {
        initSdk();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SocialBankWebView webView = pageWebView(activity);
        boolean handled = JsBridgeManager.getInstance().handleMessage(webView,
                "{\"nativeMethodName\":\"FFT_GetNetworkInfo_Service\",\"functionName\":\"onNet\"}");
        assertTrue(handled);
        String script = awaitScript(webView);
        assertNotNull(script);
        assertTrue(script, script.startsWith("javascript:window.onNet("));
    }

    @Test
    public void unknownBridgeCallIsNotHandled() {
        initSdk();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SocialBankWebView webView = pageWebView(activity);
        // An unknown method name and text that is not JSON both make handleMessage return false
        // rather than throw.
        assertTrue(!JsBridgeManager.getInstance().handleMessage(webView, "{\"nativeMethodName\":\"FFT_NoSuch\"}"));
        assertTrue(!JsBridgeManager.getInstance().handleMessage(webView, "not json"));
    }
}
