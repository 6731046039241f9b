/*
 * Checks two SDK paths under Robolectric. In the first, a page's FFT_Auth bridge call reaches a
 * host handler registered at slot 11, and that handler answers through the slot-12 callback
 * handler, which the page receives as a window.onAuth script. In the second, a gesture drawn on
 * LockPatternView is reported through the OnPatternListener as a string of cells. The auth test
 * uses the ElifeSdkTest helpers to start the SDK, attach a bridge-registered web view and wait for
 * the script, and the @After hook clears the SDK modules so each test starts with fresh
 * registrations.
 */
package com.solvetec.froadsqbk.base.libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.solvetec.froadsqbk.base.libs.managers.ISocialBankChannelAuthCallbackHandler;
import com.solvetec.froadsqbk.base.libs.managers.ISocialBankChannelAuthHandler;
import com.solvetec.froadsqbk.base.libs.managers.SocialBankOperationManager;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsBridgeManager;
import com.solvetec.froadsqbk.base.libs.views.SocialBankWebView;
import com.solvetec.froadsqbk.base.libs.widgets.LockPatternView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Channel auth through the host's handlers (Q6) and drawing a gesture on the lock view (Q11).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ElifeAuthGestureTest {

    @org.junit.After
    public void forgetModules() {
        com.brinevik.mbank.app.start.StartDriver.forgetSdkModules(); // one process per run: a later start registers its own
    }

    @Test
    public void channelAuthGoesThroughTheHostAndBackToThePage() throws Exception {
        ElifeSdkTest.initSdk();
        // The handler adds to this list, so the test can check the exact data and key the bridge
        // passed on. The list is read right after handleMessage returns, so the test expects the
        // call to reach the host before that return.
        final List<String> asked = new ArrayList<>();
        // the host: checks the channel data at its bank and answers through handler 12
        SocialBankOperationManager.getInstance().addHandler(11, new ISocialBankChannelAuthHandler() {
            @Override
            public void auth(Activity activity, String data, String key) {
                // The auth code is the hex hashCode of data plus key, which ties the page's answer
                // to this exact pair; for chan-7 and prod-3 the last assertion recomputes the same
                // value. The cast needs slot 12 to already hold a callback handler, which is why
                // the loop below waits for it.
                asked.add(data + "|" + key);
                ((ISocialBankChannelAuthCallbackHandler) SocialBankOperationManager.getInstance().getOperationHandler(12))
                        .onChannelAuthCallback("{\"authCode\":\"" + Integer.toHexString((data + key).hashCode()) + "\"}");
            }
        });
        // the login module registers handler 12 when the modules start
        for (int i = 0; i < 100 && !(SocialBankOperationManager.getInstance().getOperationHandler(12)
                instanceof ISocialBankChannelAuthCallbackHandler); i++) {
            // Polls up to 100 times at 20 ms, about two seconds, because slot 12 is filled while
            // the modules start, possibly after initSdk has returned; if it never appears the loop
            // simply ends and the cast inside the host handler fails.
            Thread.sleep(20);
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SocialBankWebView webView = ElifeSdkTest.pageWebView(activity);
        // The JSON names onAuth as the page callback, and the answer comes back as a call to
        // window.onAuth; handleMessage's true only says the method name was recognised.
        assertTrue(JsBridgeManager.getInstance().handleMessage(webView,
                "{\"nativeMethodName\":\"FFT_Auth\",\"functionName\":\"onAuth\",\"data\":\"chan-7\",\"key\":\"prod-3\"}"));
        assertEquals("chan-7|prod-3", asked.get(0));
        // The answer reaches the page asynchronously, so awaitScript runs the main looper until a
        // javascript: URL has been loaded.
        String script = ElifeSdkTest.awaitScript(webView);
        assertTrue(script, script.startsWith("javascript:window.onAuth("));
        assertTrue(script, script.contains(Integer.toHexString(("chan-7" + "prod-3").hashCode())));
    }

    /**
     * Builds one synthetic touch with down time and event time both set to now and no meta state,
     * dispatches it, then recycles it because MotionEvent.obtain takes events from a shared pool.
     */
    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void drawnGestureIsReportedAsCellPath() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LockPatternView view = new LockPatternView(activity);
        // Without an explicit layout the view has zero size and every touch would miss the grid;
        // 300 by 300 gives the touch coordinates below real cells to land in.
        view.layout(0, 0, 300, 300);
        final List<String> detected = new ArrayList<>();
        view.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {
            }

            @Override
            public void onPatternCleared() {
            }

            @Override
            public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
            }

            @Override
            public void onPatternDetected(List<LockPatternView.Cell> pattern) {
                detected.add(LockPatternView.patternToString(pattern));
            }
        });
        // top-left, across to top-right (the middle cell is passed over), then down to centre
        touch(view, MotionEvent.ACTION_DOWN, 50, 50);
        touch(view, MotionEvent.ACTION_MOVE, 250, 50);
        touch(view, MotionEvent.ACTION_MOVE, 150, 150);
        touch(view, MotionEvent.ACTION_UP, 150, 150);
        // Cells are numbered row by row from 0, so 0124 is top-left, top middle, top-right, then
        // centre: the passed-over middle cell appears between the two cells it joins.
        assertEquals("0124", detected.get(0));

        // input disabled: nothing is drawn
        view.disableInput();
        // After disableInput, a full down-and-up stroke on cell 0 must not fire onPatternDetected,
        // so the list keeps its single entry.
        touch(view, MotionEvent.ACTION_DOWN, 50, 50);
        touch(view, MotionEvent.ACTION_UP, 50, 50);
        assertEquals(1, detected.size());
    }
}
