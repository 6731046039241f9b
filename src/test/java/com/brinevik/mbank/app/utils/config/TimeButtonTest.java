/*
 * Checks TimeButton against main-looper time. A tap runs the click listener once and starts a
 * sixty-second countdown. During it the button is disabled, shows the seconds left and ignores
 * taps; at the end the starting text and enabled state come back. With setFlag(true), a tap starts
 * no countdown.
 */
package com.brinevik.mbank.app.utils.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/** The SMS button: a tap asks once, then waits 60 s before it can ask again; a held flag does not count. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TimeButtonTest {

    @Test
    public void tapCountsDownSixtySecondsThenAllowsAnotherCode() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        TimeButton button = new TimeButton(activity);
        button.setTextBefore("获取验证码");
        AtomicInteger asked = new AtomicInteger();
        button.setOnClickListener(v -> asked.incrementAndGet());

        button.performClick();
        assertEquals(1, asked.get());
        assertFalse(button.isEnabled());
        // Ten seconds of looper time leave fifty, which shows in the resend text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("重新发送(50s)", button.getText().toString());
        // The button is disabled, so this tap must not reach the listener.
        button.performClick();
        assertEquals(1, asked.get());

        // 10 + 51 = 61 seconds, one past the sixty, so the last tick has surely run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(51));
        assertTrue(button.isEnabled());
        assertEquals("获取验证码", button.getText().toString());
        button.performClick();
        assertEquals(2, asked.get());
    }

    @Test
    public void heldFlagDoesNotStartTheCountdown() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        TimeButton button = new TimeButton(activity);
        // No click listener is set here; only the enabled state and the text are checked after the
        // tap.
        button.setFlag(true);
        button.setTextBefore("发送");
        button.performClick();
        assertTrue(button.isEnabled());
        assertEquals("发送", button.getText().toString());
    }
}
