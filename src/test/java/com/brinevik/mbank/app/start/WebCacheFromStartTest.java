package com.brinevik.mbank.app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import stubs.bankserver.WebCacheServices;

/**
 * W12 from the start: the page cache is switched on in the debug server switch (shake on the home
 * tab); at the next start MyApplication reads the saved switch, SplashActivity starts the H5 cache:
 * the engine unpacks the shipped offline package (assets/jmbank.zip) and its version check asks the
 * bank stand-in (WebCacheServices) for the block versions and the lists of the blocks it lacks; a
 * bank page in WebViewActivity then gets its files through the cache interceptor.
 */
@RunWith(RobolectricTestRunner.class)
public class WebCacheFromStartTest {

    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private StartDriver phone;

    @Before
    public void setUp() throws Exception {
        phone = new StartDriver(new PrintStream(log, true, "UTF-8"));
        // a fresh process: the location helper of an earlier run holds that run's application
        org.robolectric.util.ReflectionHelpers.setStaticField(com.brinevik.utils.location.LocactionGdUtil.class, "instance", null);
    }

    @After
    public void tearDown() throws Exception {
        phone.stop();
        // the cache service of this run's last start holds this run's application and bank
        org.robolectric.util.ReflectionHelpers.setStaticField(com.brinevik.h5cache.H5CacheService.class, "instance", null);
    }

    private String log() {
        return new String(log.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * The process ends and the phone starts the app again: the app's singletons of the last process
     * are gone, its settings and files stay, and the bank is the same server at the same address.
     * Returns where the bank's request list stands.
     */
    private int nextStart() throws Exception {
        int port = phone.bank.port();
        phone.stop();
        phone.bank.start(port);
        org.robolectric.util.ReflectionHelpers.setStaticField(com.brinevik.h5cache.H5CacheService.class, "instance", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(com.brinevik.utils.location.LocactionGdUtil.class, "instance", null);
        phone.app.onCreate();
        int mark = phone.bank.requests().size();
        phone.launch(Duration.ofSeconds(1));
        assertTrue(log(), phone.runTo("MainActivity", 50));
        return mark;
    }

    /** What the app asked the bank since the mark. */
    private java.util.List<String> asked(int mark) {
        java.util.List<String> all = phone.bank.requests();
        return all.subList(mark, all.size());
    }

    /** Lets the cache's check run until the bank has been asked for the path (or a while has passed). */
    private void checkAsks(int mark, String path) throws Exception {
        for (int i = 0; i < 40 && !asked(mark).contains(path); i++) {
            phone.act("wait 200");
        }
        phone.act("wait 500");
    }

    /** Home tab, the notice: its page opens in WebViewActivity, whose WebView is returned. */
    private WebView openNotice() throws Exception {
        phone.act("tap img_welcome_gesture");
        phone.act("tap 年末理财产品发售公告");
        assertEquals(log(), "WebViewActivity", phone.top().getClass().getSimpleName());
        return phone.top().findViewById(com.brinevik.mbank.app.R.id.webView);
    }

    @Test
    public void switchedOnCacheServesTheBankPageFromTheOfflinePackage() throws Exception {
        phone.launch(Duration.ofSeconds(1));
        assertTrue(log(), phone.runTo("MainActivity", 50));
        assertTrue("cache off: no check", !phone.bank.requests().contains("R.version"));
        phone.act("tap img_welcome_gesture");
        phone.act("shake");
        assertEquals(log(), "SettingIpActivity", phone.top().getClass().getSimpleName());
        phone.act("tap cb_webcache");
        phone.act("tap btn_update_cache");
        assertEquals("缓存设置已修改开启", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // meanwhile the bank released a newer app.js (block 0) than the one the app ships
        String newer = "function gotoMBankFun(){return 'mbank2';}";
        WebCacheServices.publish(phone.bank, "/page/h5/app.js", newer);
        int mark = nextStart();
        checkAsks(mark, "R/R.1.conf");
        assertTrue(asked(mark).toString(), asked(mark).containsAll(Arrays.asList("R.version", "R/R.0.conf", "R/R.1.conf")));
        String base = phone.bank.baseUrl();
        File unpacked = new File(phone.app.getFilesDir(), "pnc_h5cache/" + md5(base + "/page/h5/app.css") + md5("body{color:#224488}"));
        assertTrue("offline package unpacked", unpacked.isFile());

        WebView web = openNotice();
        // the page asks for its style sheet and script, as the WebView does for each of its files
        assertEquals("body{color:#224488}", load(web, base + "/page/h5/app.css?v=1"));
        assertEquals(newer, load(web, base + "/page/h5/app.js"));
        assertEquals(newer, load(web, base + "/page/h5/app.js"));
        assertEquals(0, Collections.frequency(asked(mark), "page/h5/app.css"));
        assertEquals(1, Collections.frequency(asked(mark), "page/h5/app.js"));

        // a later start after the bank changed the style sheet: only block 0's list is asked again
        WebCacheServices.publish(phone.bank, "/page/h5/app.css", "body{color:#884422}");
        mark = nextStart();
        checkAsks(mark, "R/R.0.conf");
        assertEquals(Arrays.asList("R.version", "R/R.0.conf"), asked(mark).stream().filter(p -> p.matches("R[./].*")).collect(java.util.stream.Collectors.toList()));
        web = openNotice();
        assertEquals("body{color:#884422}", load(web, base + "/page/h5/app.css"));
        assertEquals(newer, load(web, base + "/page/h5/app.js"));
        assertEquals(1, Collections.frequency(asked(mark), "page/h5/app.css"));
        assertEquals(0, Collections.frequency(asked(mark), "page/h5/app.js"));
    }

    private static String load(WebView web, String url) throws Exception {
        WebResourceResponse r = shadowOf(web).getWebViewClient().shouldInterceptRequest(web, new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return false; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        });
        assertNotNull("not answered from the cache: " + url, r);
        try (InputStream in = r.getData()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String md5(String s) throws Exception {
        return org.bouncycastle.util.encoders.Hex.toHexString(java.security.MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
    }
}
