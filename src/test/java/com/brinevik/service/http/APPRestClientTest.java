package com.brinevik.service.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.brinevik.service.param.YTBaseRequestParams;

import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** APPRestClient.post against a loopback server: the parsed bean, and an error status. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class APPRestClientTest {

    public static class NameBean {
        String usrNm;
    }

    private final MockWebServer server = new MockWebServer();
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
        APPRestClient.post(server.url(path).toString(), params, new APPResponseHandler<NameBean>(NameBean.class, null) {
            @Override
            public void onSuccess(NameBean bean) {
                outcome.set("ok:" + bean.usrNm);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                outcome.set("fail:" + errorCode);
            }
        });
        for (int i = 0; i < 500 && outcome.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void postDeliversParsedBeanOnMainLooper() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"STATUS\":\"1\",\"MSG\":\"\",\"usrNm\":\"Alice A\"}"));
        post("/base/login.do");
        assertEquals("ok:Alice A", outcome.get());
        RecordedRequest request = server.takeRequest();
        assertEquals("/base/login.do", request.getPath());
        assertTrue(request.getBody().readUtf8().contains("\"lgnNm\":\"alice\""));
    }

    @Test
    public void errorStatusReachesOnFailure() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        post("/base/login.do");
        assertEquals("fail:500", outcome.get());
    }
}
