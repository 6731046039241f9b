/*
 * Runs the offline H5 cache against a local bank server. The service is configured with the
 * server's URL and started, then queried through an H5BaseCacheInterceptor that filters JS and
 * CSS. The test polls the interceptor until the cache can answer. It then checks the file body,
 * that the version check came first, that a second load downloads nothing new, and that unfiltered
 * or unlisted URLs give null.
 */
package com.brinevik.h5cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.webkit.WebResourceResponse;

import com.brinevik.h5cache.intereceptor.H5BaseCacheInterceptor;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.bankserver.BankServer;

/** W12: the offline H5 cache checks the server's block versions, lists and serves the pages' files to the WebView. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class H5CacheServiceTest {

    private BankServer bank;

    @Before
    public void start() throws Exception {
        // Cleared before starting, so a configuration kept from another test class cannot win the
        // first init.
        freshProcess();
        // Port 0 lets the server take any free port, and baseUrl() reports it.
        bank = new BankServer().start(0);
    }

    @After
    public void stop() throws Exception {
        bank.stop();
        freshProcess();
    }

    /** One process per test as on a phone: MyApplication's start in an earlier test keeps its config (first init wins). */
    private static void freshProcess() throws Exception {
        java.lang.reflect.Field f = H5CacheService.class.getDeclaredField("instance");
        f.setAccessible(true);
        // Writes null into the static field, so the service built in a previous test is no longer
        // held.
        f.set(null, null);
    }

    @Test
    public void servesListedFilesFromTheCache() throws Exception {
        // as MyApplication.initH5CacheConfig, with the service base URL of the stand-in
        H5CacheConfig.Builder builder = new H5CacheConfig.Builder(RuntimeEnvironment.getApplication());
        builder.preCache(false);
        builder.checkBaseUrl(bank.baseUrl());
        // Both the version check and the file downloads point at the local server.
        builder.downloadBaseUrl(bank.baseUrl());
        builder.writeDebugLogs(true);
        H5CacheService.getInstance().init(builder.build());
        H5CacheService.getInstance().start(null);

        H5BaseCacheInterceptor interceptor = new H5BaseCacheInterceptor();
        interceptor.setUrlInterceptRegexFilters(Arrays.asList(H5BaseCacheInterceptor.REGEX_URL_JS, H5BaseCacheInterceptor.REGEX_URL_CSS));
        String js = bank.baseUrl() + "/page/h5/app.js?v=2";
        WebResourceResponse response = null;
        // Up to 200 tries about 25 ms apart, with the main looper drained before each; a null
        // response means the cache cannot serve the URL yet.
        for (int i = 0; i < 200 && response == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            response = interceptor.loadUrl(js);
            if (response == null) {
                Thread.sleep(25);
            }
        }
        assertNotNull("cache never became usable", response);
        assertEquals("function gotoMBankFun(){return 'mbank';}", read(response.getData()));
        // The first request the server saw must be the version file, so the check comes before any
        // download.
        assertEquals("R.version", bank.requests().get(0));
        // The number of downloads of the file after the first load; it must not grow after the
        // second load.
        int served = count("page/h5/app.js");
        // second load comes from the disk cache
        assertEquals("function gotoMBankFun(){return 'mbank';}", read(interceptor.loadUrl(js).getData()));
        assertEquals(served, count("page/h5/app.js"));
        // html is not in the filters; an unlisted file is not cached
        assertNull(interceptor.loadUrl(bank.baseUrl() + "/page/h5/loan/index.html"));
        assertNull(interceptor.loadUrl(bank.baseUrl() + "/page/h5/other.js"));
    }

    /**
     * Counts exact path matches in the server's request log, so a file requested with other text
     * around its path is not counted.
     */
    private int count(String path) {
        int n = 0;
        for (String p : bank.requests()) {
            n += p.equals(path) ? 1 : 0;
        }
        return n;
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        // read returns -1 at end of stream, which ends the loop; the collected bytes are then
        // decoded as UTF-8.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
