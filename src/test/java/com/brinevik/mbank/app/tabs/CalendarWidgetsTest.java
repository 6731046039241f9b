/*
 * Three Robolectric tests drive the page date widgets. CalendarPlugin takes a JSON string with id,
 * text and callback, opens a calendar dialog, and on a day click closes it and sends javascript:
 * URLs through the WebView. A CalendarView closing reports to its CalendarJsImpl host. A
 * YTDatePicker with a yyyy-MM format hands the chosen text to its listener. Each test lets
 * main-looper work run before it asserts.
 */
package com.brinevik.mbank.app.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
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

import com.brinevik.android.widget.calendar.CalendarJsImpl;
import com.brinevik.android.widget.calendar.CalendarView;
import com.brinevik.android.widget.wheel.YTDatePicker;
import com.brinevik.mbank.app.android.plugin.CalendarPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The page date pickers (CalendarJs): a day picked in the calendar, and a year-month on the wheels, go back to the page's callback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CalendarWidgetsTest {

    /**
     * JUnit builds a new test instance for each test, so each test gets its own created, started
     * and resumed activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void calendarPluginPicksADayForThePage() {
        List<String> loaded = new ArrayList<>();
        // loadUrl is overridden to record instead of load, so the test can read the javascript:
        // URLs in the order the plugin sends them.
        WebView webView = new WebView(activity) {
            @Override
            public void loadUrl(String url) {
                loaded.add(url);
            }
        };
        CalendarPlugin plugin = new CalendarPlugin(activity, webView);
        plugin.showCalendarView("{\"id\":\"birth\",\"text\":\"2026-03-05\",\"callback\":\"setBirth\"}");
        // Runs the tasks queued on the main looper so the dialog is up before ShadowDialog is
        // asked for it.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // the calendar opens on the page's day, marked as chosen
        View day = dialog.getWindow().getDecorView().findViewWithTag("2026-03-05");
        assertTrue(day.isSelected());
        day.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the closing calendar hides the page's keyboard, then the day goes to the page
        assertTrue(loaded.get(0).startsWith("javascript:Fw._hideKeyboard("));
        // The callback name comes from the JSON "callback" field, and the day is passed to it as a
        // double-quoted string argument.
        assertEquals("javascript:setBirth(\"2026-03-05\")", loaded.get(1));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void calendarClosingTellsTheHost() {
        // A one-element array lets the anonymous host set a flag that the test can read
        // afterwards.
        boolean[] hidden = {false};
        CalendarView calendar = new CalendarView(activity, new CalendarJsImpl() {
            @Override
            public void showCalendar() {
            }

            @Override
            public void hideCalendar() {
                hidden[0] = true;
            }
        });
        calendar.showCalendarView(false, null, new WebView(activity), "d", "cb", "");
        calendar.dismissCalendarview();
        // The flag is checked only after the looper idles, so the test passes whether hideCalendar
        // is called directly or through posted work.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(hidden[0]);
    }

    @Test
    public void yearMonthPickedFromTheWheel() {
        // The text "2026-03" sets the starting wheels, and the year wheel is then expected at
        // 2026.
        YTDatePicker picker = new YTDatePicker(activity, "{\"format\":\"yyyy-MM\",\"text\":\"2026-03\"}");
        String[] got = {null};
        picker.setDatePickerSelectedListener((p, text) -> got[0] = text);
        picker.showDatePicker();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The casts assume the first child of the content frame is a root whose first child holds
        // the wheels (year, then month) and whose second child is the confirm button.
        ViewGroup root = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup wheels = (ViewGroup) root.getChildAt(0);
        assertEquals(2026, ((NumberPicker) wheels.getChildAt(0)).getValue());
        ((NumberPicker) wheels.getChildAt(1)).setValue(11);
        ((Button) root.getChildAt(1)).performClick();
        // The listener receives nothing until confirm is clicked; the month set to 11 comes back
        // formatted as "2026-11" and the dialog closes.
        assertEquals("2026-11", got[0]);
        assertFalse(dialog.isShowing());
    }
}
