/*
 * Drives APPRestClient.post against an in-process MockWebServer and checks what the
 * APPResponseHandler callback reports. The post helper sends one login parameter with a fresh
 * random key. It then polls until a callback has recorded an outcome, draining the Robolectric
 * main looper between polls so a result posted to the main thread is seen. The encrypted test
 * installs SM-based static encrypt and decrypt delegates, plus a dispatcher that opens the request
 * and seals its reply with the same seed. The error test queues a bare 500 reply.
 */
package com.brinevik.service.http;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.service.param.YTBaseRequestParams;

import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.bouncycastle.util.encoders.Hex;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** APPRestClient.post against a loopback server: the parsed bean, and an error status. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class APPRestClientTest {

    /**
     * Target type for the parsed reply; the reply's usrNm value ends up in this field, which the
     * success callback reads.
     */
    public static class NameBean {
        String usrNm;
    }

    private final MockWebServer server = new MockWebServer();
    /**
     * Written by whichever callback runs and read by the polling loop; null means no callback has
     * fired yet.
     */
    private final AtomicReference<String> outcome = new AtomicReference<>();

    @Before
    public void start() throws Exception {
        server.start();
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    private void post(String path) throws InterruptedException {
        YTBaseRequestParams params = new YTBaseRequestParams(0, false);
        params.put("lgnNm", "alice");
        // The same key goes to the handler and to post; the dispatcher replies under the seed it
        // recovers from the request, so the handler must hold that key to read the answer.
        String key = CryptoUtil.genRandomKey();
        APPRestClient.post(server.url(path).toString(), params, new APPResponseHandler<NameBean>(NameBean.class, key) {
            @Override
            public void onSuccess(NameBean bean) {
                outcome.set("ok:" + bean.usrNm);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                outcome.set("fail:" + errorCode);
            }
        }, key);
        // At most 500 rounds of 10 ms, about five seconds; if no callback arrives, outcome stays
        // null and the caller's assertion fails on null.
        for (int i = 0; i < 500 && outcome.get() == null; i++) {
            Thread.sleep(10);
            // Runs queued main-looper tasks, where the handler's callbacks are delivered.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Encrypted as MyApplication sets it up; the server side reads the session key with its SM2 key. */
    @Test
    public void postDeliversParsedBeanOnMainLooper() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both delegates capture the test Application and receive the data plus the seed to use.
        APPRestClient.setEncryptDelegate((input, seed) -> CryptoUtil.encryptDataWithSM(app, input, seed));
        APPResponseHandler.setDecryptDelegate((input, seed) -> CryptoUtil.decryptDataWithSM(app, input, seed));
        Properties keys = new Properties();
        // Supplies the privateKey the dispatcher uses to recover the session seed.
        keys.load(getClass().getResourceAsStream("/bankserver/sm2.properties"));
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    // The body is JSON: encKey holds the hex SM2-encrypted seed, and encData holds
                    // the parameters SM4-encrypted under that seed.
                    JSONObject body = new JSONObject(request.getBody().readUtf8());
                    String seed = new String(CryptoUtil.sm2Decrypt(keys.getProperty("privateKey"), Hex.decode(body.getString("encKey"))), "UTF-8");
                    String name = new JSONObject(CryptoUtil.sm4Decrypt(body.getString("encData"), seed)).getString("lgnNm");
                    // Appending " A" to the decrypted name proves the value went through request
                    // encryption, server decryption, reply encryption and client parsing.
                    String answer = "{\"STATUS\":\"1\",\"MSG\":\"\",\"usrNm\":\"" + name + " A\"}";
                    return new MockResponse().setBody(CryptoUtil.sm4Encrypt(answer, seed));
                } catch (Exception e) {
                    // Any decryption or parse failure answers 400, so a broken path fails the
                    // assertion as "fail:400" instead of hanging.
                    return new MockResponse().setResponseCode(400);
                }
            }
        });
        try {
            post("/base/login.do");
        } finally {
            // The delegates are static, so they are cleared even if post throws; otherwise they
            // would leak into the other test.
            APPRestClient.setEncryptDelegate(null);
            APPResponseHandler.setDecryptDelegate(null);
        }
        assertEquals("ok:alice A", outcome.get());
        assertEquals("/base/login.do", server.takeRequest().getPath());
    }

    @Test
    public void errorStatusReachesOnFailure() throws Exception {
        // With no dispatcher set, the queued 500 is served, and its status text becomes the
        // errorCode seen by onFailure.
        server.enqueue(new MockResponse().setResponseCode(500));
        post("/base/login.do");
        assertEquals("fail:500", outcome.get());
    }
}
