package com.brinevik.mbank.app.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.os.Looper;
import android.webkit.WebView;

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
import java.util.Calendar;
import java.util.List;

/** The page date pickers (CalendarJs): a day picked in the calendar, and a time in the page's format, go back to the page's callback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CalendarWidgetsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void calendarPluginPicksADayForThePage() {
        List<String> loaded = new ArrayList<>();
        WebView webView = new WebView(activity) {
            @Override
            public void loadUrl(String url) {
                loaded.add(url);
            }
        };
        CalendarPlugin plugin = new CalendarPlugin(activity, webView);
        plugin.showCalendarView("{\"id\":\"birth\",\"text\":\"2026-03-05\",\"callback\":\"setBirth\"}");
        shadowOf(Looper.getMainLooper()).idle();

        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(5, dialog.getDatePicker().getDayOfMonth());
        dialog.onClick(dialog, DatePickerDialog.BUTTON_POSITIVE);
        shadowOf(Looper.getMainLooper()).idle();
        // the day goes to the page, then the closing calendar hides the page's keyboard
        assertEquals("javascript:setBirth(\"2026-03-05\")", loaded.get(0));
        assertTrue(loaded.get(1).startsWith("javascript:Fw._hideKeyboard("));
    }

    @Test
    public void calendarClosingTellsTheHost() {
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
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(hidden[0]);
    }

    @Test
    public void timePickerAnswersInThePageFormat() {
        YTDatePicker picker = new YTDatePicker(activity, "{\"format\":\"HH:mm\",\"text\":\"08:30\"}");
        String[] got = {null};
        picker.setDatePickerSelectedListener((p, text) -> got[0] = text);
        Calendar chosen = Calendar.getInstance();
        chosen.set(Calendar.HOUR_OF_DAY, 21);
        chosen.set(Calendar.MINUTE, 5);
        picker.select(chosen);
        assertEquals("21:05", got[0]);
    }
}
