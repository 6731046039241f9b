/*
 * Drives KeyboardPlugin as a page would. showKeyBoard takes JSON with an id, a callback and an
 * optional maxLength, and shows the pad in a PopupWindow whose keys carry their labels as view
 * tags. Each key press loads a javascript: URL that calls the page's callback with a JSON string,
 * and the done key sends the value and hides the pad. The plugin also reacts to the
 * close-system-dialogs broadcast, so tearDown stops that receiver and releases the plugin after
 * each test.
 */
package com.brinevik.mbank.app.android.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.brinevik.mbank.app.android.widget.shapeloading.CircleLoadingView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** W1 (KeyboardJs): the page opens the number pad, the typed digits come back to its callback; Home hides it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KeyboardPluginTest {

    private Activity activity;
    private WebView webView;
    private KeyboardPlugin plugin;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new WebView(activity);
        activity.setContentView(webView);
        // A CircleLoadingView is passed as the third argument; this test checks nothing about it.
        plugin = new KeyboardPlugin(activity, webView, new CircleLoadingView(activity));
    }

    @After
    public void tearDown() {
        plugin.stopReceiver();
        plugin.destory();
    }

    private void press(String key) {
        // The newest popup is the pad shown by the last showKeyBoard call.
        PopupWindow window = shadowOf(activity.getApplication()).getLatestPopupWindow();
        window.getContentView().findViewWithTag(key).performClick();
        // The click's effects reach the WebView through the main looper, so it is drained before
        // anything is checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void typedDigitsReachThePage() {
        plugin.showKeyBoard("{\"id\":\"pwd\",\"callback\":\"onPwd\",\"maxLength\":2}");
        shadowOf(Looper.getMainLooper()).idle();
        // ifStart is a static flag, set once the pad is open.
        assertTrue(KeyboardPlugin.ifStart);
        press("1");
        // The per-key callback carries only the id and the current length, never the typed digit.
        assertEquals("javascript:onPwd(\"{\\\"id\\\":\\\"pwd\\\",\\\"length\\\":1}\")", shadowOf(webView).getLastLoadedUrl());
        press("2");
        press("3"); // beyond maxLength: ignored
        // 1 then 2 make "12", 3 is refused at length 2, delete leaves "1", and 7 makes "17".
        press("删除");
        press("7");
        press("完成");
        // The done key sends length 2, value 17 and finish true, with the JSON escaped inside the
        // quoted argument.
        assertEquals("javascript:onPwd(\"{\\\"id\\\":\\\"pwd\\\",\\\"length\\\":2,\\\"value\\\":\\\"17\\\",\\\"finish\\\":true}\")",
                shadowOf(webView).getLastLoadedUrl());
        assertFalse(shadowOf(activity.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void homeKeyHidesTheKeyboard() {
        plugin.showKeyBoard("{\"id\":\"pwd\",\"callback\":\"onPwd\"}");
        shadowOf(Looper.getMainLooper()).idle();
        press("5");
        // ACTION_CLOSE_SYSTEM_DIALOGS is the broadcast the system sends when Home is pressed; the
        // plugin's receiver must hide the pad mid-entry.
        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(activity.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void missingCallbackShowsNothing() {
        plugin.showKeyBoard("{\"id\":\"pwd\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // Without a callback the plugin shows no popup and leaves ifStart false.
        assertNull(shadowOf(activity.getApplication()).getLatestPopupWindow());
        assertFalse(KeyboardPlugin.ifStart);
    }
}
