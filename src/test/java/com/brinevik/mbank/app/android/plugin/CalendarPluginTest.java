/*
 * Exercises CalendarPlugin the way a page would. showCalendarView gets JSON with an id, default
 * text and a callback name, and the picked value comes back as a javascript: URL loaded into the
 * WebView. A date opens a calendar dialog whose day views carry yyyy-MM-dd tags. An HH:mm format
 * opens number wheels with a confirm button instead. Invalid JSON must show nothing and load
 * nothing.
 */
package com.brinevik.mbank.app.android.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.NumberPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** W10: the page calls CalendarJs.showCalendarView(json); the picked date or time comes back as javascript:cb("..."). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CalendarPluginTest {

    private Activity activity;
    private WebView webView;
    private CalendarPlugin plugin;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new WebView(activity);
        activity.setContentView(webView);
        // The plugin gets the activity for its dialog and the WebView that receives the callback
        // URL.
        plugin = new CalendarPlugin(activity, webView);
    }

    @Test
    public void datePickedFromTheCalendar() {
        plugin.showCalendarView("{\"id\":\"startDate\",\"text\":\"2026-02-10\",\"callback\":\"onStartDate\"}");
        // The dialog is shown through the main looper, so the looper is drained before
        // ShadowDialog is asked for it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // the calendar opens on the default day's month; tap the 14th
        View day = dialog.getWindow().getDecorView().findViewWithTag("2026-02-14");
        // Tapping the day alone completes the pick; no confirm button is pressed.
        day.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The callback name from the JSON becomes the function called, with the tapped day's tag
        // as its quoted argument, and the dialog closes.
        assertEquals("javascript:onStartDate(\"2026-02-14\")", shadowOf(webView).getLastLoadedUrl());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void timePickedFromTheWheel() {
        plugin.showCalendarView("{\"id\":\"t\",\"text\":\"08:30\",\"format\":\"HH:mm\",\"callback\":\"onTime\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // The first child of the content frame is the time layout: its child 0 holds the wheels
        // and its child 1 is the confirm button.
        ViewGroup root = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup wheels = (ViewGroup) root.getChildAt(0);
        ((NumberPicker) wheels.getChildAt(1)).setValue(45);
        ((Button) root.getChildAt(1)).performClick();
        // Default 08:30 with the wheel at index 1 moved to 45 gives 08:45, so that wheel is the
        // minutes and the hour stays 08.
        assertEquals("javascript:onTime(\"08:45\")", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void badJsonShowsNothing() {
        plugin.showCalendarView("{not json");
        shadowOf(Looper.getMainLooper()).idle();
        // Neither a dialog nor a callback: the bad input is dropped without touching the page.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(webView).getLastLoadedUrl());
    }
}
