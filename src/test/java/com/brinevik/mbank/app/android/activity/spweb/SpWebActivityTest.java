package com.brinevik.mbank.app.android.activity.spweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.brinevik.android.application.YTBaseApplication;
import com.brinevik.consts.YTInitConstans;
import com.brinevik.mbank.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** W2 (SpWebActivity): the simple page keeps links in place and hides its loader when a page is loaded. */
@RunWith(RobolectricTestRunner.class)
@Config(application = YTBaseApplication.class)
public class SpWebActivityTest {

    @Test
    public void followsLinksInPlace() {
        YTInitConstans.setAppInit(true);
        SpWebActivity activity = Robolectric.buildActivity(SpWebActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.webview_sp);
        assertFalse(activity.isFinishing());
        // a link tapped on the page opens in the same WebView
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.1/jmbank/page/h5/loan/index.html");
        assertEquals("http://127.0.0.1/jmbank/page/h5/loan/index.html", shadowOf(webView).getLastLoadedUrl());
        // loading done: the progress bar goes away
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, activity.findViewById(R.id.webview_progress).getVisibility());
    }
}
